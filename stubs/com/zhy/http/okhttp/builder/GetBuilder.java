// Stand-in for okhttputils 2.6: GET with its parameters in the query string.
package com.zhy.http.okhttp.builder;

import okhttp3.HttpUrl;
import okhttp3.Request;

import java.util.Map;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    protected Request.Builder request() {
        if (!params.isEmpty()) {
            HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
            url = b.build().toString();
        }
        return new Request.Builder().get();
    }
}
