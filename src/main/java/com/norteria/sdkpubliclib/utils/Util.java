/*
 * A single lookup helper that returns the manifest value CPSUtil puts in report bodies as
 * "appkey".
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;

public class Util {

    /**
     * 清单文件 meta-data YW_APPKEY
     */
    public static String getYW_APPKEY(Context context) {
        return com.norteria.jsdk.Model.Utils.getMetaData(context, "YW_APPKEY");
    }
}
