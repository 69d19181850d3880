/*
 * Contract between the SDK and an attribution plugin. The SDK forwards application and activity
 * lifecycle points, then account and payment events, and each event carries its CPSType enum and
 * parameter object. The two nested interfaces carry the device-id exchange that initOaid sets up.
 */
package com.norteria.sdkpubliclib.cps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norteria.sdkpubliclib.UserParameter;

/**
 * CPS(广告归因)插件接口, 由 CpsSDKPlugin 找到的实现接收 SDK 的事件
 */
public interface CPSSDKInterface {

    void init(Application application);

    void initAct(Activity activity);

    void applicationInitParams(CPSBean info);

    /**
     * 插件通过 listener 拿到一个 DeviceIdCallBack, 设备id取到后由 SDK 回调它
     */
    void initOaid(Context context, CPSCallbackListener<DeviceIdCallBack> cpsCallbackListener);

    void onResume(Activity activity);

    void loginEvent(String userId, String sessionId, CPSType.LoginState loginState, LoginParameter loginParameter);

    void registerEvent(boolean success, CPSType.RegisterType type, String username, UserParameter userParameter, String message);

    void logoutEvent();

    void payTrainEvent(String amountMessage, double amount, PayParameter payParameter);

    void payResultEvent(String amountMessage, boolean success, double amount, CPSType.PayType payType, PayParameter payParameter);

    /**
     * Generic one-method listener; initOaid uses it with T bound to DeviceIdCallBack.
     */
    interface CPSCallbackListener<T> {
        void oaid(T t);
    }

    interface DeviceIdCallBack {
        /**
         * All device-id results arrive in a single call rather than separate callbacks.
         */
        void oaid(String id, boolean supported, String oaid, String extra);
    }
}
