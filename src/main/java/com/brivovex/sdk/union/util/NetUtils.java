/*
 * Wraps SDK debug logging and the CPS event report: sdkReport posts a form to the report endpoint
 * and hands the outcome to a string result callback.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.Log;
import com.norteria.core.SDKCommonCallback;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class NetUtils {

    private static final String TAG = "NetUtils";

    /**
     * 只写调试日志
     */
    public static void log(Context context, String msg) {
        // context is unused; the message only goes to the debug log under the NetUtils tag.
        Log.d(TAG, msg);
    }

    /**
     * 上报SDK事件(CPS): 回调服务端返回的内容, 出错时回调 ""
     */
    public static void sdkReport(int channel, int type, String imei, String oaid, String userId, String amount,
                                 String orderSn, final SDKCommonCallback callback) {
        // Null string arguments are sent as empty values, and the app key is read from SDKManager
        // at call time.
        OkHttpUtils.post()
                .url(COMMON_URL.SDK_REPORT)
                .addParams("channel", String.valueOf(channel))
                .addParams("type", String.valueOf(type))
                .addParams("imei", orEmpty(imei))
                .addParams("oaid", orEmpty(oaid))
                .addParams("user_id", orEmpty(userId))
                .addParams("amount", orEmpty(amount))
                .addParams("order_sn", orEmpty(orderSn))
                .addParams("appkey", SDKManager.getInstance().getAppKey())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "sdkReport error: " + e.getMessage());
                        // Both paths call callback, so it must be non-null; an error yields "",
                        // the same as an empty or null body, so callers cannot tell the two apart.
                        callback.result("");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.result(response == null ? "" : response);
                    }
                });
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
