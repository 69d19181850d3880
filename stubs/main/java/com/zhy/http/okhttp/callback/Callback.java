// Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback), over the real okhttp 3.14.9.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of an asynchronous request: parseNetworkResponse runs on okhttp's thread, onError and
 * onResponse on the main looper.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
