/*
 * Classifies the active network connection into one of three labels.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IntenetUtil {

    /**
     * 当前网络: "wifi", "mobile", 未连接或其他网络为 "none"
     */
    public static String getNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or one that is not connected all yield
        // "none".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Connected networks of other types, such as ethernet, also report "none".
        return "none";
    }
}
