/*
 * Forwards Application callbacks to the UnionJSDK singleton, each after the superclass call, so
 * CoreApplication's multidex and WebView setup finish before the SDK gets the context. onCreate
 * calls initBuglyReport rather than an onCreate-specific hook.
 */
package com.norteria.jsdk.application;

import android.content.Context;
import android.content.res.Configuration;

import com.norteria.jsdk.UnionJSDK;

//注意 ：播运请牢记在Androidmanifest文件中"application"标签下，加上这个属性
//        android:name="com.norteria.jsdk.application.JSDKApplication"
public class JSDKApplication extends CoreApplication {
    private static final String TAG = "application test";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Passes both the raw base context and this Application, whose own context is attached by
        // now.
        UnionJSDK.getInstance().initApplicationAttachBaseContext(base,this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UnionJSDK.getInstance().initBuglyReport(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        UnionJSDK.getInstance().initApplicationOnTerminate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnionJSDK.getInstance().initApplicationOnConfigurationChanged(this,newConfig);
    }
}
