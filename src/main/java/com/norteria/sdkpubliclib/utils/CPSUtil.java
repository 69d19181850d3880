/*
 * Builds the JSON text of a report body by adding the app's package name and the manifest appkey
 * to a given or a new object.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CPSUtil {

    /**
     * 上报内容的基础 JSON: 在 base(可为 null)上加应用包名与 appkey
     */
    public static String toContent(Context context, JSONObject base) {
        // A non-null base is changed in place, so the caller's object also gains both keys.
        JSONObject content = base == null ? new JSONObject() : base;
        try {
            content.put("package_name", context.getPackageName());
            content.put("appkey", Util.getYW_APPKEY(context));
        } catch (JSONException e) {
            // A JSON failure is only printed, and the keys added so far are still returned in the
            // text.
            e.printStackTrace();
        }
        return content.toString();
    }
}
