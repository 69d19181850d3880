/*
 * Base Application that enables multidex while its base context is attached. On Android 9 and
 * above, it also gives WebView a per-process data directory suffix when the process name differs
 * from a fixed one. It finds the current process name by matching its pid among the running app
 * processes.
 */
package com.norteria.jsdk.application;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.webkit.WebView;

import com.yw.jh.third.lib.ChannelApplication;

public abstract class CoreApplication extends ChannelApplication{
    private static final String TAG = "application test";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here so secondary dex files load before other classes are needed, and it comes
        // after super because it needs the attached base context.
        MultiDex.install(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            // WebView data directories must differ between processes other than the main one
            if (!"com.yc.kabuqinuo".equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
}
