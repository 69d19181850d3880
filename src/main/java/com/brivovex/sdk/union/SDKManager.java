/*
 * Holds process-wide SDK state on one shared instance: the application context set by setContext,
 * a channel id read once and cached, an app key read from that context, and a fixed version
 * string. Until setContext is called, getChannelId and getAppKey return empty strings.
 */
package com.brivovex.sdk.union;

import android.content.Context;
import android.text.TextUtils;

import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.util.Utils;
import com.norteria.sdkpubliclib.utils.Util;

/**
 * SDK的全局信息: 应用Context, 计划号(渠道), appkey, 版本
 */
public class SDKManager {

    private static final String SDK_VERSION = "1.0.0";
    private static final SDKManager INSTANCE = new SDKManager();
    private Context context;
    private String channelId;

    private SDKManager() {
    }

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // Keeps the application context, so an activity passed in is not retained; a null argument
        // throws.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * 计划号, 首次读取后缓存; 取不到时为 ""
     */
    public String getChannelId() {
        // An empty cached value is retried on every call, so a failed read is not remembered.
        if (TextUtils.isEmpty(channelId) && context != null) {
            try {
                channelId = Utils.getChannelId(context);
            } catch (Throwable e) {
                Log.e("getChannelId: " + e);
            }
        }
        return channelId == null ? "" : channelId;
    }

    /**
     * 是否使用第三方渠道SDK; 本包不带第三方SDK, 恒为 0
     */
    public int getSdkStatus(Context context) {
        return 0;
    }

    public String getAppKey() {
        return context == null ? "" : Util.getYW_APPKEY(context);
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
