/*
 * Declares the controller that HostConfig.getInstance hands out. It covers the same lifecycle,
 * account, payment, ad and reporting calls as IJChannel, but as a separate interface with no
 * parent. It differs in a few places: both logReport overloads return a boolean, logout also has a
 * no-argument form, getInitContext returns an Activity, and the initBuglyReport setup is split
 * into Context and Application overloads. Unlike IJChannel, it has no setSDK and no
 * initApplicationOnCreate.
 */
package com.norteria.jsdk.Model.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norteria.jsdk.Model.AdParams;
import com.norteria.jsdk.Model.CallbackListener;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.IAPI.LogoutCallback;
import com.norteria.jsdk.OpenGamePayPageListener;

import java.util.HashMap;

public interface Controller {

    /**
     * Here the third argument is a logout-button flag, whereas IJChannel.init takes a debug flag
     * in that position.
     */
    void init(Activity context, int orientation, boolean showLogoutButton, IJcallBack callBack);

    void setRealNameCallbackListener(Activity context, IJcallBack callback);

    void setOpenGamePayPageListener(OpenGamePayPageListener openGamePayPageListener);

    void initApplicationAttachBaseContext(Context base, Application application);

    void isVIP(String accessToken, CallbackListener<Boolean> callbackListener);

    void getDeviceId(Context context, IJcallBack callBack);

    void showVIPCustomerWindow(Context context);

    void showStimulateAd(Activity context, AdParams adParams);

    void logout(boolean flag);

    void logout();

    void switchingAccount(Activity context);

    void setSwitchingAccountCallBack(IJcallBack callBack);

    Activity getInitContext();

    void onRestart(Activity mActivity);

    void onBackGameEntranceBefore();

    /**
     * 初始化BUGLY
     */
    void initBuglyReport(Context context);

    /**
     * 初始化BUGLY上报参数
     */
    void initBuglyReport(Application context);


    void onCreate(Activity mActivity, Bundle savedInstanceState);

    void onCreate(Activity mActivity);

    void onStart(Activity mActivity);

    void onResume(Activity context);

    void onStop(Activity context);

    void onPause(Activity context);

    void onDestroy(Activity context);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    public void onNewIntent(Activity activity, Intent intent);

    public void onConfigurationChanged(Activity activity, Configuration newConfig);

    public void onSaveInstanceState(Activity activity, Bundle bundle);

    public void onNewIntent(Intent intent);

    public void onBackPressed(Activity mActivity);

    void onPay(Activity context, HashMap<String, Object> payOrder, IJcallBack callBack);

    /**
     * Returns a boolean where IJChannel's logReport returns void, and the meaning of that value is
     * not fixed by this interface.
     */
    boolean logReport(int type, HashMap<String,String> extrasMap);

    /**
     * Deprecated, and the Activity-taking updateRoleInfo is the other way to pass role data.
     */
    @Deprecated
    void initRoleInfo(HashMap<String, Object> roleInfoMap);

    boolean logReport(Activity context, int type, HashMap<String,String> extrasMap);

    void setStartSwitchingAccountCallback(IJcallBack callback);

    void setLogoutCallback(LogoutCallback callback);

    void showTrigAntiIndulgence(Activity context , int type , IJcallBack callBack);

    void initApplicationOnConfigurationChanged(Application application, Configuration configuration);

    void initApplicationOnTerminate(Application application);

    void updateRoleInfo(Activity context, HashMap<String, String> infoMap, IJcallBack callBack);

    void onShowFloatWidget(Activity activity);

    void onCloseFloatWidget();

    void initUserInfo(String token,String userId,String extra);

    /**
     * Has the same signature as IJChannel.invokeAction, so a call can be forwarded unchanged.
     */
    void invokeAction(Activity context, int act, Bundle bundle, IJcallBack callback);
}
