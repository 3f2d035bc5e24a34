/*
 * Stand-in for OkGo 2.x (com.lzy.okgo, an HTTP library over OkHttp that no registry serves):
 * builds requests (OkGo.post / OkGo.get), sends them with OkHttp 3, hands the answers to the
 * callbacks on the main thread, cancels calls by tag and keeps an in-memory cache by cache key.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object[]> cache = new HashMap<>();//key -> {value, expiry time or -1}

    public static synchronized OkGo getInstance() {
        if (instance == null) instance = new OkGo();
        return instance;
    }

    /** called by the Application: a fresh client and an empty cache */
    public static synchronized void init(Application app) {
        instance = new OkGo();
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /** cancels the queued and running calls with this tag; their callbacks are not called */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Handler getDelivery() {
        return mainHandler;
    }

    public synchronized Object getCache(String key) {
        Object[] e = cache.get(key);
        if (e == null) return null;
        long expiry = (Long) e[1];
        if (expiry != -1 && System.currentTimeMillis() > expiry) {
            cache.remove(key);
            return null;
        }
        return e[0];
    }

    public synchronized void putCache(String key, Object value, long cacheTime) {
        cache.put(key, new Object[]{value, cacheTime > 0 ? System.currentTimeMillis() + cacheTime : -1L});
    }
}
