/*
 * Base for CPS plugins; CpsSDKPlugin also instantiates an anonymous subclass of it when no plugin
 * is found, and in that case every reported event is silently dropped.
 */
package com.norteria.sdkpubliclib.cps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norteria.sdkpubliclib.UserParameter;

/**
 * Every CPSSDKInterface method is an empty no-op, so a plugin overrides only the events it reports.
 */
public abstract class AbstractCPSImpl implements CPSSDKInterface {

    @Override
    public void init(Application application) {

    }

    @Override
    public void initAct(Activity activity) {

    }

    @Override
    public void applicationInitParams(CPSBean info) {

    }

    /**
     * The listener is never invoked here, so code waiting for a device id through it gets no
     * callback unless a subclass overrides this.
     */
    @Override
    public void initOaid(Context context, CPSCallbackListener<DeviceIdCallBack> cpsCallbackListener) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void loginEvent(String userId, String sessionId, CPSType.LoginState loginState, LoginParameter loginParameter) {

    }

    @Override
    public void registerEvent(boolean success, CPSType.RegisterType type, String username, UserParameter userParameter, String message) {

    }

    @Override
    public void logoutEvent() {

    }

    @Override
    public void payTrainEvent(String amountMessage, double amount, PayParameter payParameter) {

    }

    @Override
    public void payResultEvent(String amountMessage, boolean success, double amount, CPSType.PayType payType, PayParameter payParameter) {

    }
}
