// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp.request), over the real okhttp 3.14.9.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request. The okhttp Call is made on first use from the client that OkHttpUtils holds
 * at that moment.
 */
public class RequestCall {
    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public synchronized Call getCall() {
        if (call == null) {
            call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        }
        return call;
    }

    public int getId() {
        return 0;
    }

    /**
     * Asynchronous; the callback runs on the main looper.
     */
    public void execute(Callback<?> callback) {
        OkHttpUtils.getInstance().execute(this, callback);
    }

    /**
     * Synchronous, for work already off the main thread. The caller closes the response.
     */
    public Response execute() throws IOException {
        return getCall().execute();
    }
}
