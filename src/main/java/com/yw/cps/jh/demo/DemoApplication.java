/*
 * Application entry point that runs the JSDKApplication setup and then registers a listener that
 * writes one debug line, tagged wzc, for each activity lifecycle event.
 */
package com.yw.cps.jh.demo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.norteria.jsdk.application.JSDKApplication;

public class DemoApplication extends JSDKApplication {

    @Override
    public void onCreate() {
        // The base class's onCreate also initialises crash reporting, once.
        super.onCreate();
        // Done in onCreate so the listener is in place before any activity is created.
        registerActivityLifecycleCallbacks();
    }

    // Logs every activity lifecycle event.
    private void registerActivityLifecycleCallbacks() {
        // This no-argument helper shares its name with the platform method; the call here passes a
        // callback, so it resolves to Application's overload, not to itself.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // getLocalClassName strips the app's package name when the activity lives under
                // it, otherwise it gives the full class name.
                Log.d("wzc",activity.getLocalClassName()+" onCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d("wzc",activity.getLocalClassName()+" onStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d("wzc",activity.getLocalClassName()+" onResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d("wzc",activity.getLocalClassName()+" onPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d("wzc",activity.getLocalClassName()+" onStopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.d("wzc",activity.getLocalClassName()+" onSaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d("wzc",activity.getLocalClassName()+" onDestroyed");
            }
        });
    }
}
