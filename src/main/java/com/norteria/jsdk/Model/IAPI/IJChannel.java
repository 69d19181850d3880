/*
 * Extends the lifecycle hooks of IJAppStatus with the rest of a channel's work: application-level
 * setup, account switching and logout, payment, ads, role data, event reporting and generic
 * actions. Every method here returns void, so results come back through IJcallBack or
 * CallbackListener arguments rather than return values.
 */
package com.norteria.jsdk.Model.IAPI;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norteria.jsdk.CoreUnionJSDK;
import com.norteria.jsdk.Model.AdParams;
import com.norteria.jsdk.Model.CallbackListener;
import com.norteria.jsdk.OpenGamePayPageListener;

import java.util.HashMap;

public interface IJChannel extends IJAppStatus {

    /**
     * Hands the channel its SDK object, which AbstractOutCps keeps in sdkController.
     */
    void setSDK(CoreUnionJSDK sdk);

    void setOpenGamePayPageListener(OpenGamePayPageListener openGamePayPageListener);

    /**
     * The initApplication hooks take the Application rather than an Activity.
     */
    void initApplicationAttachBaseContext(Context base, Application application);

    void initApplicationOnCreate(Application application);

    void initApplicationOnTerminate(Application application);

    void initBugReport(Application application);

    void initApplicationOnConfigurationChanged(Application application, Configuration configuration);

    void isVIP(String accessToken, CallbackListener<Boolean> callbackListener);

    void switchingAccount(Activity context);//注意游戏的切换账号功能是否满足文档的要求，如不满足，请隐藏切换账号按钮

    void onBackGameEntranceBefore();

    void setSwitchingAccountCallBack(IJcallBack callBack);

    void getDeviceId(Context context, IJcallBack callBack);

    void showVIPCustomerWindow(Context context);

    public void onShowFloatWidget(Activity activity);

    public void onCloseFloatWidget();

    void startSplash(Activity context);

    void showStimulateAd(Activity context, AdParams adParams);

    void onPay(Activity context, HashMap<String, Object> payOrder, IJcallBack callBack);

    void logout(boolean flag);

    void updateRoleInfo(HashMap<String, String> infoMap, IJcallBack callBack);

    /**
     * logReport and updateRoleInfo each come in two forms, with and without an Activity, and a
     * concrete implementer must supply both.
     */
    void logReport(int type,HashMap<String,String> extrasMap);

    void initRoleInfo(HashMap<String, Object> roleInfoMap);

    void logReport(Activity context,int type,HashMap<String,String> extrasMap);

    void setStartSwitchingAccountCallback(IJcallBack callback);

    void setRealNameCallbackListener(Activity context,IJcallBack callback);

    void setLogoutCallback(LogoutCallback callback);

    void showTrigAntiIndulgence(Activity context, int type , IJcallBack callBack);
    void updateRoleInfo(Activity context, HashMap<String, String> infoMap, IJcallBack callBack);

    void initUserInfo(String token,String userId,String extra);

    /**
     * act is a bare int code with no values defined here, so callers and implementers must agree
     * on them.
     */
    void invokeAction(Activity context, int act, Bundle bundle, IJcallBack callback);

}
