/*
 * Reads the app's own version code from the package manager, returning 0 if its package cannot be
 * found.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkInfo {

    /**
     * 应用版本号, 取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
