/*
 * Provides an abstract channel base that does nothing by default. Apart from setSDK, which stores
 * the CoreUnionJSDK it is given, every method declared here has an empty body. A concrete channel
 * extends it and overrides only the calls it handles, and the rest are ignored. Callers reach an
 * instance through IJChannel and IJAppStatus. The empty bodies never touch their callback
 * arguments, so a caller waiting on a callback gets no reply until the matching method is
 * overridden.
 */
package com.norteria.jsdk.Model.IAPI;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norteria.jsdk.CoreUnionJSDK;
import com.norteria.jsdk.Model.AdParams;
import com.norteria.jsdk.Model.CallbackListener;
import com.norteria.jsdk.OpenGamePayPageListener;

import java.util.HashMap;

public abstract class AbstractOutCps implements IJChannel {

    /**
     * Protected so subclasses can use it. It stays null until setSDK is called, so any override
     * that reads it depends on that call coming first.
     */
    protected CoreUnionJSDK sdkController;

    /**
     * Replaces any earlier value, so the last call wins, and passing null clears it.
     */
    public void setSDK(CoreUnionJSDK sdk) {
        sdkController = sdk;
    }

    @Override
    public void init(Activity context, int orientation, boolean debug, IJcallBack callBack) {
        
    }

    @Override
    public void setOpenGamePayPageListener(OpenGamePayPageListener openGamePayPageListener) {

    }

    @Override
    public void initApplicationAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void initApplicationOnCreate(Application application) {

    }

    @Override
    public void initApplicationOnTerminate(Application application) {

    }

    @Override
    public void initBugReport(Application context) {

    }

    @Override
    public void initApplicationOnConfigurationChanged(Application application, Configuration configuration) {

    }

    /**
     * callbackListener is never invoked here, so a caller waiting for the VIP answer gets none
     * unless this is overridden.
     */
    @Override
    public void isVIP(String accessToken, CallbackListener<Boolean> callbackListener) {

    }

    @Override
    public void switchingAccount(Activity activity) {

    }

    @Override
    public void setSwitchingAccountCallBack(IJcallBack callBack) {

    }

    @Override
    public void getDeviceId(Context context, IJcallBack callBack) {

    }

    @Override
    public void showVIPCustomerWindow(Context context) {

    }

    @Override
    public void onShowFloatWidget(Activity activity) {

    }

    @Override
    public void onCloseFloatWidget() {

    }

    @Override
    public void startSplash(Activity activity) {

    }

    @Override
    public void showStimulateAd(Activity activity, AdParams adParams) {

    }

    /**
     * Ignores payOrder and never calls callBack, so nothing happens for a payment unless a
     * subclass overrides this.
     */
    @Override
    public void onPay(Activity context, HashMap<String, Object> payOrder, IJcallBack callBack) {

    }

    @Override
    public void logout(boolean flag) {

    }

    @Override
    public void updateRoleInfo(HashMap<String, String> infoMap, IJcallBack callBack) {

    }

    /**
     * The two logReport overloads share no code, so overriding one leaves the other a no-op.
     */
    @Override
    public void logReport(int type, HashMap<String, String> extrasMap) {

    }

    @Override
    public void initRoleInfo(HashMap<String, Object> roleInfoMap) {

    }

    @Override
    public void logReport(Activity context, int type, HashMap<String, String> extrasMap) {

    }

    /**
     * Separate from the updateRoleInfo above that takes no Activity, so each needs its own
     * override.
     */
    @Override
    public void updateRoleInfo(Activity activity, HashMap<String, String> data, IJcallBack callBack) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void setStartSwitchingAccountCallback(IJcallBack callBack) {

    }

    @Override
    public void setRealNameCallbackListener(Activity activity, IJcallBack callBack) {

    }

    @Override
    public void setLogoutCallback(LogoutCallback callback) {

    }

    @Override
    public void showTrigAntiIndulgence(Activity activity, int type, IJcallBack callBack) {

    }

    /**
     * Independent of onNewIntent(Activity, Intent), so a subclass that wants both must override
     * both.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onCreate(Activity mActivity, Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Activity mActivity) {

    }

    @Override
    public void onStart(Activity mActivity) {

    }

    @Override
    public void onBackPressed(Activity mActivity) {

    }

    @Override
    public void onBackGameEntranceBefore() {

    }

    @Override
    public void initUserInfo(String token, String userId, String extra) {

    }

    /**
     * The default ignores the action code and bundle and never answers through callback.
     */
    @Override
    public void invokeAction(Activity context, int action, Bundle bundle, IJcallBack callback) {

    }

}
