// Stand-in for okhttputils' GetBuilder (com.zhy.http.okhttp.builder), over the real okhttp 3.14.9.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET request: the params are appended to the url's query.
 */
public class GetBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    /**
     * The library's builder also carries headers, a tag and an id; only url and params reach this
     * request.
     */
    public RequestCall build() {
        HttpUrl httpUrl = HttpUrl.get(url);
        if (!params.isEmpty()) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            httpUrl = builder.build();
        }
        return new RequestCall(new Request.Builder().url(httpUrl).get().build());
    }
}
