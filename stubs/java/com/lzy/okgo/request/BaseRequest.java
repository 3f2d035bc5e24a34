/*
 * Stand-in for OkGo 2.x (com.lzy.okgo, an HTTP library over OkHttp that no registry serves):
 * the settings every request shares, and execute(), which sends it with OkHttp and answers the
 * callback on the main thread, honouring the cache mode.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    private Object tag;
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private long connTimeOut;

    BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.urlParamsMap.putAll(params.urlParamsMap);
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** how long a cached answer stays fresh, in ms; -1 for ever */
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public R connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return (R) this;
    }

    abstract okhttp3.Request.Builder build();

    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        OkHttpClient client = okGo.getOkHttpClient();
        if (connTimeOut > 0) client = client.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build();
        final Call call = client.newCall(build().tag(tag).build());
        final String key = cacheKey != null ? cacheKey : url + "?" + params;
        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
            final T cached = (T) okGo.getCache(key);
            if (cached != null) {
                deliver(call, new Runnable() {
                    public void run() {
                        callback.onCacheSuccess(cached, call);
                    }
                });
                return;
            }
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                failed(call, null, e, callback, key);
            }

            @Override
            public void onResponse(Call c, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    failed(call, response, new IllegalStateException("HTTP " + response.code()), callback, key);
                    return;
                }
                final T t;
                try {
                    t = callback.convertSuccess(response);
                } catch (Exception e) {
                    failed(call, response, e, callback, key);
                    return;
                }
                // Answers are cached only in OkGo's in-memory map and are lost when the process
                // ends, whereas OkGo itself keeps cache entries in a local database.
                if (cacheMode != CacheMode.NO_CACHE) okGo.putCache(key, t, cacheTime);
                deliver(call, new Runnable() {
                    public void run() {
                        callback.onSuccess(t, call, response);
                    }
                });
            }
        });
    }

    private <T> void failed(final Call call, final Response response, final Exception e, final AbsCallback<T> callback, String key) {
        final T cached = cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE ? (T) OkGo.getInstance().getCache(key) : null;
        deliver(call, new Runnable() {
            public void run() {
                callback.onError(call, response, e);
                if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                    if (cached != null) callback.onCacheSuccess(cached, call);
                    else callback.onCacheError(call, e);
                }
            }
        });
    }

    /** runs r on the main thread unless the call was cancelled by then */
    private static void deliver(final Call call, final Runnable r) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            public void run() {
                if (!call.isCanceled()) r.run();
            }
        });
    }
}
