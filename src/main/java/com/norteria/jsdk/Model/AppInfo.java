/*
 * Reads one value from the app's manifest meta-data and returns it as text.
 */
package com.norteria.jsdk.Model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppInfo {
    /*
      根据meta名称读取配置在清单文件中的<meta-data>元素
     */
    public static String getMeteData(Context context, String name) {
        String result = null;
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        // Returns null when there is no metadata bundle, when there is no entry for name, or when
        // the package lookup fails.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object metaValue = appInfo.metaData == null ? null : appInfo.metaData.get(name);//value是你在清单文件中的android:value的值。
            if (metaValue == null) {
                return null;
            }
            // String.valueOf turns non-string values such as integers into text, and a leading id=
            // is stripped, so id=12345 becomes 12345.
            String value = String.valueOf(metaValue);
            if (value.startsWith("id=")) {
                result = value.substring(3);
            } else {
                result = value;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
