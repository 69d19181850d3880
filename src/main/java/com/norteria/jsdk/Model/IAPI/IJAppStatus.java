/*
 * Declares the Activity lifecycle hooks a channel receives, plus init, which takes the launch
 * Activity, an orientation int, a debug flag and a callback. Every hook takes the Activity it
 * concerns, except the onNewIntent overload that takes only the Intent.
 */
package com.norteria.jsdk.Model.IAPI;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IJAppStatus {

    void init(Activity context, int orientation, boolean debug, IJcallBack callBack);

    void onCreate(Activity mActivity, Bundle savedInstanceState);

    void onCreate(Activity mActivity);

    void onStart(Activity mActivity);

    void onResume(Activity context);

    void onPause(Activity context);

    void onStop(Activity context);

    void onDestroy(Activity context);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data); //添加到activity的onActivityResult中

    public void onNewIntent(Activity activity, Intent intent);

    public void onNewIntent(Intent intent);

    public void onConfigurationChanged(Activity activity, Configuration newConfig);

    public void onSaveInstanceState(Activity activity, Bundle bundle);

    void onRestart(Activity context);

    public void onBackPressed(Activity mActivity);

}
