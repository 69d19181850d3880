/*
 * Installs the shared HTTP client used by the SDK's form requests and reports a third-party SDK
 * status that is fixed at 0.
 */
package com.brivovex.sdk.union.common;

import android.app.Application;
import android.content.Context;

import com.brivovex.sdk.union.util.CrashHandler;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;

/**
 * SDK启动时的网络设置与第三方SDK状态
 */
public class SdkInfo {

    private static final SdkInfo INSTANCE = new SdkInfo();

    private SdkInfo() {
    }

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    /**
     * 给共用的 OkHttp 客户端装上 QD3Interceptor(H5接口补 appkey/user_id/access_token, 其余加 version 头)
     */
    public void initSdk(Context context) {
        // Builds a new client whose only interceptor is this one and installs it for later
        // requests made through the helper; the application context must be an Application, as the
        // cast requires.
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .addInterceptor(new CrashHandler.QD3Interceptor((Application) context.getApplicationContext()))
                .build());
    }

    /**
     * 第三方SDK类型(ThirdPartySDKImpl.StatueType.select 的参数); 本包不带第三方SDK, 恒为 0
     */
    public int getYsdkStatus(Context context) {
        return 0;
    }
}
