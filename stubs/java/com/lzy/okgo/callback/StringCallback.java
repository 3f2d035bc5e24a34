/*
 * Stand-in for OkGo 2.x (com.lzy.okgo, an HTTP library over OkHttp that no registry serves):
 * a callback that receives the response body as text.
 */
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
