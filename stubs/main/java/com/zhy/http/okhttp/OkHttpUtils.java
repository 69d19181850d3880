// Stand-in for the okhttputils library (com.zhy.http.okhttp, hongyangAndroid/okhttputils), which is
// not served: only the members this project calls, over the real okhttp 3.14.9.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Holds the shared OkHttpClient. Asynchronous results are handed to the callback on the main
 * looper, because the callers touch the UI there.
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    public OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    /**
     * Replaces the shared client; requests built afterwards use the new one.
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        // Unlike the library, whose initClient creates the instance only when none exists yet and
        // otherwise keeps the first client, this stub replaces the instance on every call.
        synchronized (OkHttpUtils.class) {
            mInstance = new OkHttpUtils(okHttpClient);
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(null);
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * Runs the call on okhttp's dispatcher. A non-2xx answer or a failing parse is an error.
     */
    public void execute(final RequestCall requestCall, final Callback<?> callback) {
        final int id = requestCall.getId();
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFailResult(call, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    // The library asks the callback's validateReponse, which a subclass may
                    // override, whether the answer counts as success; here any non-2xx code is
                    // always an error.
                    if (!response.isSuccessful()) {
                        sendFailResult(call, new IOException("request failed , response's code is : " + response.code()), callback, id);
                        return;
                    }
                    Object o = callback.parseNetworkResponse(response, id);
                    sendSuccessResult(o, callback, id);
                } catch (Exception e) {
                    sendFailResult(call, e, callback, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendFailResult(final Call call, final Exception e, final Callback<?> callback, final int id) {
        if (callback == null) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessResult(final Object object, final Callback<?> callback, final int id) {
        if (callback == null) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                ((Callback<Object>) callback).onResponse(object, id);
            }
        });
    }
}
