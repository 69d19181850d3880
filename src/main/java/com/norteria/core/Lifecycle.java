/*
 * Callbacks the game forwards from its Activity lifecycle so the SDK can react to each stage.
 */
package com.norteria.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏Activity的生命周期, 由游戏转发给SDK
 */
public interface Lifecycle {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    /**
     * Unlike the other callbacks, this one receives only the Intent and no Activity.
     */
    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);
}
