/*
 * Static lookups of the device model, network operator name and Android release string, read from
 * Build and the telephony service.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class AndroidOSInfo {

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 运营商名称, 无SIM卡时为空
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back to an empty string when no telephony service is returned.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * 系统版本, 如 "14"
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
