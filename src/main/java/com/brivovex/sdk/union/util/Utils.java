/*
 * Reads the channel id from manifest meta-data through the SDK's metadata helper.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;

public class Utils {

    /**
     * 渠道号(计划号), 清单文件 meta-data JY_CHANNEL_ID
     */
    public static String getChannelId(Context context) {
        return com.norteria.jsdk.Model.Utils.getMetaData(context, "JY_CHANNEL_ID");
    }
}
