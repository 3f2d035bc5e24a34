/*
 * Stand-in for OkGo 2.x (com.lzy.okgo, an HTTP library over OkHttp that no registry serves):
 * a GET request; the params go into the query string.
 */
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    Request.Builder build() {
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) u.addQueryParameter(e.getKey(), e.getValue());
        return new Request.Builder().url(u.build()).get();
    }
}
