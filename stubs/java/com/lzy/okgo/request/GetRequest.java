/*
 * Stand-in for OkGo 2.x (com.lzy.okgo, an HTTP library over OkHttp that no registry serves):
 * a GET request; the params go into the query string.
 */
package com.lzy.okgo.request;

import java.util.List;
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
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String v : e.getValue()) u.addQueryParameter(e.getKey(), v);
        }
        return new Request.Builder().url(u.build()).get();
    }
}
