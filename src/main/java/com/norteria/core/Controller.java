/*
 * Declares the SDK's controller contract: initialization with an Activity, the floating widget,
 * account switching, login, logout and real-name callbacks, payment, user info, device and SDK
 * info, VIP queries, event reporting, the anti-indulgence form and rewarded ads.
 */
package com.norteria.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.isdk.LogoutCallback;
import com.yw.lib.expend.ad.RequestParams;
import com.brivovex.sdk.union.model.CallbackListener;

import java.util.HashMap;

/**
 * Because it extends Lifecycle, any implementation must provide both these SDK operations and the
 * inherited lifecycle hooks on one object.
 */
public interface Controller extends  Lifecycle{

    /**
     * 初始化
     */
    void init(Activity context, int orientation, boolean bgamePadFloatView, ICallback iCallback);

    /**
     * 显示悬浮球
     */
    void onShowFloatWidget(Activity context);
    /**
     * 关闭悬浮球
     */
    void onCloseFloatWidget();

    /**
     * 返回游戏的入口
     */
    void onBackGameEntranceBefore();
    /**
     * 返回初始化的Activity
     */
    Activity getInitContext();
    /**
     * 设置切换账号显示账号切换UI
     */
    void setStartSwitchingAccountCallback(ICallback iCallback);

    /**
     * 设置切換回调
     */
    void setSwitchingAccountCallBack(ICallback iCallback);
    /**
     * 切换账号
     */
    void switchingAccount(Activity context);
    /**
     * 登出游戏
     */
    void logout();
    /**
     * 登出游戏
     */
    void logout(boolean gamePadSwitcher);
    /**
     * 获取游戏登录成功的回调
     */
    ICallback getLoginAccountCallback();
    /**
     * 设置游戏登录成功的回调
     */
    void setLoginAccountCallback(ICallback loginAccountCallback);
    /**
     * 设置实名认证回调
     */
    void setRealNameCallback(ICallback realNameCallback);
    /**
     * 设置登出回调
     */
    void setLogoutCallback(LogoutCallback logoutCallback);
    /**
     * 支付
     */
    public void onPay(Activity activity, HashMap<String,Object> param, ICallback iCallback);

    /**
     * 初始化用户信息
     */
    void initUserInfo(String userId,String token,String extra);

    /**
     * Results come back through the callback instead of a return value, so callers must not expect
     * the OAID to be ready when the call returns.
     */
    void getOaid(Context context, final ICallback iCallback);

    /**
     * Like getOaid, this reports through the ICallback rather than returning the SDK details.
     */
    void getSDKInfo(Context context, ICallback iCallback);

    /**
     * 设置SDK内部调用支付页的监听
     */
    void setOpenGamePayPageListener(OpenGamePayPageListener openGamePayPageListener);
    /**
     * 显示VIP信息窗口
     */
    void showVIPWindows(Context context);

    /**
     * 用户是否是VIP
     */
    void isVIP(String identifier,CallbackListener<Boolean> callbackListener);
    /**
     * 通用事件上报
     * @param type 上报类型
     */
    void invokeAction(Activity activity,int type,Bundle order,final ICallback iCallback);

    /**
     * 显示防沉迷身份信息采集界面
     */
    void showTrigAntiIndulgence(Context context,int type, ICallback callback);

    /**
     * 显示激励广告
     */
    void showStimulateAd(Activity activity, RequestParams param);
}
