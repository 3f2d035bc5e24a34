/*
 * Stand-in for OkGo 2.x (com.lzy.okgo, an HTTP library over OkHttp that no registry serves):
 * a POST request: a form, or multipart when asked for or when it carries files.
 */
package com.lzy.okgo.request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private boolean isMultipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    public PostRequest addFileParams(String key, List<File> files) {
        if (!params.fileParamsMap.containsKey(key)) params.fileParamsMap.put(key, new ArrayList<File>());
        params.fileParamsMap.get(key).addAll(files);
        return this;
    }

    @Override
    Request.Builder build() {
        RequestBody body;
        if (isMultipart || !params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) b.addFormDataPart(e.getKey(), v == null ? "" : v);
            }
            for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
                for (File f : e.getValue()) {
                    b.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(MediaType.get(type(f)), f));
                }
            }
            body = b.build();
        } else {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) b.add(e.getKey(), v == null ? "" : v);
            }
            body = b.build();
        }
        return new Request.Builder().url(url).post(body);
    }

    private static String type(File f) {
        String n = f.getName().toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }
}
