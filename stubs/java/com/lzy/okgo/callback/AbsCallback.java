/*
 * Stand-in for OkGo 2.x (com.lzy.okgo, an HTTP library over OkHttp that no registry serves):
 * the callback of a request. Every method runs on the main thread.
 */
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {
    /** turns the response into the value handed to onSuccess (runs on OkHttp's thread) */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no answer came (network error), else the refused answer */
    public void onError(Call call, Response response, Exception e) {
    }

    public void onCacheSuccess(T t, Call call) {
    }

    public void onCacheError(Call call, Exception e) {
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
