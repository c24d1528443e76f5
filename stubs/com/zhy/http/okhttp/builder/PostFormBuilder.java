// Stand-in for okhttputils 2.6: POST of a url-encoded form.
package com.zhy.http.okhttp.builder;

import okhttp3.FormBody;
import okhttp3.Request;

import java.util.Map;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    protected Request.Builder request() {
        // Fields only: okhttputils sends added files as a multipart body instead.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return new Request.Builder().post(form.build());
    }
}
