package com.brivovex.sdk.union;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.jsbrdige.BridgeWebView;
import com.brivovex.sdk.union.jsbrdige.CallBackFunction;
import com.brivovex.sdk.union.model.CallbackListener;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.brivovex.sdk.union.util.CrashHandler;
import com.norteria.core.Controller;
import com.norteria.core.OpenGamePayPageListener;
import com.norteria.core.SDKCommonCallback;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.sdkpubliclib.UserParameter;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.LoginParameter;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.isdk.LogoutCallback;
import com.norteria.sdkpubliclib.utils.Util;
import com.yw.lib.expend.Expend;
import com.yw.lib.expend.ad.RequestParams;
import com.yw.lib.view.propocol.OnUserProtocolResponseListener;
import com.yw.lib.view.propocol.UserProtocolActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联运SDK的逻辑. 结果码: 初始化 64 成功 / 65 未同意协议; 登录 0 成功 / 1 失败 / 2 取消;
 * 退出 27 确认 / 28 取消; 支付 32 已支付 / 33 失败 / 34 取消; 角色更新 0 / 1 / 17 缺少角色字段;
 * OAID 1.
 * <p>
 * SDK页面(WebActivityContainer)通过 JS bridge 回传结果, 每个页面注册一个 handler, data 为 JSON:
 * <ul>
 * <li>登录页 LOGIN_PAGE, handler "login": {"code":0,"authorize_code":"..","is_bind_ID_card":"0"}
 * (code 0/1/2, 可带 "msg"、"user_id"、"user_name"; "is_register":"1" 表示新注册, 另报CPS注册事件);
 * 切换账号同一页面同一 handler.</li>
 * <li>支付页 PAY_PAGE, handler "payResult": {"status":"done"|"cancel"|"fail"}; done 后向 PAY_QUERY
 * 查询订单, 已支付 32, 否则或网络错误 33; cancel 34; 其它 33.</li>
 * <li>实名/防沉迷页 REAL_NAME_PAGE, handler "realName": {"is_adult":"1"} → 回调码 0 与该数据.</li>
 * <li>VIP客服页 VIP_PAGE: 无 handler, 不回传结果.</li>
 * <li>悬浮球打开的用户中心页 USER_PAGE, handler "logout" → logout(), "switchAccount" →
 * switchingAccount(游戏 Activity); 都先关页面.</li>
 * </ul>
 * 页面地址带 query: appkey, orientation(6/7), user_id, 支付页另带订单字段, 实名页另带 type.
 * 未回传结果就关闭的页面算取消: 登录 2, 支付 34, 实名 2.
 */
public class CoreUnionSDK implements Controller {

    private static final String TAG = "CoreUnionSDK";
    public static final int INIT_SUCCESS = 64;
    public static final int INIT_FAIL = 65;
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAIL = 1;
    public static final int LOGIN_CANCEL = 2;
    public static final int QUIT_CONFIRM = 27;
    public static final int QUIT_CANCEL = 28;
    public static final int PAY_SUCCESS = 32;
    public static final int PAY_FAIL = 33;
    public static final int PAY_CANCEL = 34;
    public static final int ACTION_LOGIN = 33;
    public static final int ACTION_QUIT = 35;
    /**
     * updateRoleInfo 必须带的角色字段
     */
    private static final String[] ROLE_KEYS = {JConstants.RoleData.ROLE_ID, JConstants.RoleData.ROLE_NAME,
            JConstants.RoleData.SERVER_ID, JConstants.RoleData.SERVER_NAME, JConstants.RoleData.LEVEL};

    private Activity initContext;
    private int orientation;
    private ICallback loginAccountCallback;
    private ICallback startSwitchingAccountCallback;
    private ICallback switchingAccountCallBack;
    private ICallback realNameCallback;
    private LogoutCallback logoutCallback;
    private OpenGamePayPageListener openGamePayPageListener;

    protected CoreUnionSDK() {
    }

    /**
     * The real link prefix is hidden and not recovered here. This fixed text is
     * one no link starts with, so the branches that test it stay inert.
     */
    public static String wpK() {
        return "\u0000wpk-hidden";
    }

    /**
     * The real link prefix is hidden and not recovered here. This fixed text is one no
     * link starts with, so the branches that test it stay inert.
     */
    public static String qaqaq() {
        return "\u0000qaqaq-hidden";
    }

    /**
     * The real link prefix is hidden and not recovered here. This fixed text is one
     * no link starts with, so the branches that test it stay inert.
     */
    public static String aliPStr() {
        return "\u0000alip-hidden";
    }

    /**
     * @param orientation 6 横屏 / 7 竖屏, SDK页面按此方向显示
     */
    @Override
    public void init(final Activity activity, int orientation, boolean debug, final ICallback iCallback) {
        Log.d(TAG, "init orientation=" + orientation + " debug=" + debug);
        initContext = activity;
        this.orientation = orientation;
        SDKManager.getInstance().setContext(activity);
        UserProtocolActivity.toSkip(activity, new OnUserProtocolResponseListener() {
            @Override
            public void agree() {
                CrashHandler.getInstance().initAndAgreeUserProtocol(activity.getApplication());
                iCallback.onFinished(INIT_SUCCESS, json("msg", "初始化成功"));
            }

            @Override
            public void unAgree() {
                iCallback.onFinished(INIT_FAIL, json("msg", "未同意用户协议"));
            }
        });
    }

    /**
     * SDK页面的显示方向(6/7, 未初始化为 0)
     */
    public int getOrientation() {
        return orientation;
    }

    @Override
    public Activity getInitContext() {
        return initContext;
    }

    @Override
    public void invokeAction(Activity activity, int type, Bundle order, final ICallback iCallback) {
        if (type == ACTION_LOGIN) {
            loginAccountCallback = iCallback;
            login(activity, iCallback);
        } else if (type == ACTION_QUIT) {
            new AlertDialog.Builder(activity)
                    .setTitle("退出游戏")
                    .setMessage("确定要退出游戏吗？")
                    .setCancelable(false)
                    .setPositiveButton("确定", (dialog, which) -> iCallback.onFinished(QUIT_CONFIRM, json("msg", "退出")))
                    .setNegativeButton("取消", (dialog, which) -> iCallback.onFinished(QUIT_CANCEL, json("msg", "取消退出")))
                    .show();
        } else {
            Log.d(TAG, "invokeAction: unknown type " + type);
        }
    }

    private void login(Activity activity, final ICallback callback) {
        WebActivityContainer.open(activity, pageUrl(COMMON_URL.LOGIN_PAGE, null), new ResultPage("login") {
            @Override
            void onResult(JSONObject data) {
                int code = data.optInt("code", LOGIN_FAIL);
                if (code == LOGIN_SUCCESS && TextUtils.isEmpty(data.optString(JConstants.KEY.AUTHORIZE_CODE))) {
                    code = LOGIN_FAIL;
                }
                if (code == LOGIN_SUCCESS) {
                    try {
                        if (!data.has(JConstants.KEY.IS_BIND_ID_CARD)) {
                            data.put(JConstants.KEY.IS_BIND_ID_CARD, "1");
                        }
                    } catch (JSONException ignored) {
                    }
                    String authorizeCode = data.optString(JConstants.KEY.AUTHORIZE_CODE);
                    String userId = data.optString(JConstants.KEY.USER_ID, authorizeCode);
                    if ("1".equals(data.optString("is_register"))) {
                        CpsSDKPlugin.getCpsSDK().registerEvent(true, CPSType.RegisterType.Other,
                                data.optString(JConstants.KEY.USER_NAME), new UserParameter(userId), "register");
                    }
                    CpsSDKPlugin.getCpsSDK().loginEvent(userId, authorizeCode, CPSType.LoginState.Success, new LoginParameter());
                }
                callback.onFinished(code, data);
            }

            @Override
            void cancel() {
                callback.onFinished(LOGIN_CANCEL, json("msg", "取消登录"));
            }
        });
    }

    @Override
    public void setStartSwitchingAccountCallback(ICallback iCallback) {
        startSwitchingAccountCallback = iCallback;
    }

    @Override
    public void setSwitchingAccountCallBack(ICallback iCallback) {
        switchingAccountCallBack = iCallback;
    }

    /**
     * 先回调切换开始, 再打开登录页; 结果交给切换回调(未设置时交给登录回调)
     */
    @Override
    public void switchingAccount(Activity context) {
        if (startSwitchingAccountCallback != null) {
            startSwitchingAccountCallback.onFinished(0, json("msg", "切换账号"));
        }
        ICallback callback = switchingAccountCallBack != null ? switchingAccountCallBack : loginAccountCallback;
        login(context, callback != null ? callback : (code, json) -> Log.d(TAG, "switch result " + code));
    }

    @Override
    public ICallback getLoginAccountCallback() {
        return loginAccountCallback;
    }

    @Override
    public void setLoginAccountCallback(ICallback loginAccountCallback) {
        this.loginAccountCallback = loginAccountCallback;
    }

    @Override
    public void setRealNameCallback(ICallback realNameCallback) {
        this.realNameCallback = realNameCallback;
    }

    @Override
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    @Override
    public void setOpenGamePayPageListener(OpenGamePayPageListener openGamePayPageListener) {
        this.openGamePayPageListener = openGamePayPageListener;
    }

    @Override
    public void logout() {
        onBackGameEntranceBefore();
        CpsSDKPlugin.getCpsSDK().logoutEvent();
        if (logoutCallback != null) {
            logoutCallback.logout();
        }
    }

    @Override
    public void logout(boolean gamePadSwitcher) {
        logout();
    }

    @Override
    public void onBackGameEntranceBefore() {
        UserManager.getInstance().clear();
        FloatWindowSmallView.close();
    }

    @Override
    public void onShowFloatWidget(Activity context) {
        FloatWindowSmallView.show(context);
    }

    @Override
    public void onCloseFloatWidget() {
        FloatWindowSmallView.close();
    }

    /**
     * 打开支付页, 订单字段放进 query(cp_trade_no, total_fee, product_id, ...)
     */
    @Override
    public void onPay(Activity activity, HashMap<String, Object> param, final ICallback iCallback) {
        final String orderSn = String.valueOf(param.get(JConstants.PayParams.ORDER_ID));
        final String userId = uid();
        final Object product = param.get(JConstants.PayParams.PRODUCT_NAME);
        double amount = 0;
        try {
            amount = Double.parseDouble(String.valueOf(param.get(JConstants.PayParams.AMOUNT)));
        } catch (NumberFormatException ignored) {
        }
        final double total = amount;
        if (openGamePayPageListener != null) {
            openGamePayPageListener.payPageOpen();
        }
        WebActivityContainer.open(activity, pageUrl(COMMON_URL.PAY_PAGE, param), new ResultPage("payResult") {
            @Override
            void onResult(JSONObject data) {
                String status = data.optString("status");
                if ("cancel".equals(status)) {
                    cancel();
                } else if (!"done".equals(status)) {
                    payResult(PAY_FAIL, "支付失败");
                } else {
                    post(COMMON_URL.PAY_QUERY).addParams("order_sn", orderSn).addParams("cp_trade_no", orderSn)
                            .addParams("user_id", userId).build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    payResult(PAY_FAIL, "网络错误");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    JSONObject content = content(response);
                                    boolean paid = content != null && content.optBoolean("paid");
                                    payResult(paid ? PAY_SUCCESS : PAY_FAIL, paid ? "支付成功" : "支付未完成");
                                }
                            });
                }
            }

            @Override
            void cancel() {
                payResult(PAY_CANCEL, "取消支付");
            }

            private void payResult(int code, String msg) {
                if (code == PAY_SUCCESS) {
                    PayParameter payParameter = new PayParameter();
                    payParameter.setProduct(product == null ? "" : String.valueOf(product));
                    CpsSDKPlugin.getCpsSDK().payResultEvent(orderSn, true, total, CPSType.PayType.Other, payParameter);
                }
                JSONObject result = json("msg", msg);
                try {
                    result.put(JConstants.PayParams.ORDER_ID, orderSn);
                } catch (JSONException ignored) {
                }
                iCallback.onFinished(code, result);
            }
        });
    }

    @Override
    public void initUserInfo(String userId, String token, String extra) {
        UserManager.getInstance().setUserInfo(userId, token);
    }

    public void initRoleInfo(HashMap<String, Object> roleInfo) {
        UserManager.getInstance().setRoleInfo(roleInfo);
    }

    /**
     * 回调 (1, {"oaid": id}), 在主线程
     */
    @Override
    public void getOaid(Context context, final ICallback iCallback) {
        DeviceInfo.getInstance(context).getOaid(new SDKCommonCallback() {
            @Override
            public void result(final String oaid) {
                DeviceInfo.MAIN_HANDLER.post(() -> iCallback.onFinished(1, json("oaid", oaid)));
            }
        });
    }

    /**
     * 回调 (1, {"version","appkey","channel"})
     */
    @Override
    public void getSDKInfo(Context context, ICallback iCallback) {
        JSONObject info = json("version", SDKManager.getInstance().getSdkVersion());
        try {
            info.put("appkey", Util.getYW_APPKEY(context));
            info.put("channel", SDKManager.getInstance().getChannelId());
        } catch (JSONException ignored) {
        }
        iCallback.onFinished(1, info);
    }

    @Override
    public void showVIPWindows(Context context) {
        WebActivityContainer.open(context, pageUrl(COMMON_URL.VIP_PAGE, null), null);
    }

    /**
     * 服务端 ret 1 且 content.vip 为 true 时回调 true; 其它情况(含网络错误)回调 false
     */
    @Override
    public void isVIP(String identifier, final CallbackListener<Boolean> callbackListener) {
        post(COMMON_URL.IS_VIP).addParams("identifier", identifier == null ? "" : identifier).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callbackListener.callback(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject content = content(response);
                        callbackListener.callback(content != null && content.optBoolean("vip"));
                    }
                });
    }

    /**
     * 实名/防沉迷页, 结果(is_adult)交给 callback, callback 为空时交给 setRealNameCallback 设置的回调
     */
    @Override
    public void showTrigAntiIndulgence(Context context, int type, ICallback callback) {
        final ICallback target = callback != null ? callback : realNameCallback;
        HashMap<String, Object> query = new HashMap<>();
        query.put("type", type);
        WebActivityContainer.open(context, pageUrl(COMMON_URL.REAL_NAME_PAGE, query), new ResultPage("realName") {
            @Override
            void onResult(JSONObject data) {
                if (target != null) {
                    target.onFinished(0, data);
                }
            }

            @Override
            void cancel() {
                if (target != null) {
                    target.onFinished(2, json("msg", "取消实名认证"));
                }
            }
        });
    }

    @Override
    public void showStimulateAd(Activity activity, RequestParams param) {
        Expend.AdShow().show(activity, param);
    }

    /**
     * 日志上报: type 与各字段, 加 appkey、user_id、device_id
     */
    public void logReport(int type, HashMap<String, String> params) {
        PostFormBuilder builder = post(COMMON_URL.LOG_REPORT).addParams("type", String.valueOf(type));
        addAll(builder, params);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "logReport error: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "logReport: " + response);
            }
        });
    }

    /**
     * 缺少角色字段回调 17(不发送); 服务端 ret 1 回调 0, 否则(含网络错误)回调 1
     */
    public void updateRoleInfo(HashMap<String, String> params, final ICallback iCallback) {
        for (String key : ROLE_KEYS) {
            if (params == null || !params.containsKey(key)) {
                iCallback.onFinished(JConstants.RoleData.UPDATE_ROLEDATA_ERROR, json("msg", "缺少角色参数: " + key));
                return;
            }
        }
        PostFormBuilder builder = post(COMMON_URL.ROLE_UPDATE);
        addAll(builder, params);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                iCallback.onFinished(JConstants.RoleData.UPDATE_ROLEDATA_FAIL, json("msg", "网络错误"));
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject answer = parse(response);
                iCallback.onFinished(answer.optInt("ret") == 1 ? JConstants.RoleData.UPDATE_ROLEDATA_SUCCESS
                        : JConstants.RoleData.UPDATE_ROLEDATA_FAIL, answer);
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        CpsSDKPlugin.getCpsSDK().initAct(activity);
    }

    @Override
    public void onResume(Activity activity) {
        CpsSDKPlugin.getCpsSDK().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
    }

    // ---------------------------------------------------------------- helpers

    /**
     * 一个回传一次结果的SDK页面: 收到 handler 的数据先关页面再 onResult; 未回传就关闭算 cancel
     */
    private abstract static class ResultPage implements WebActivityContainer.PageHandlers {
        private final String handlerName;
        private boolean answered;

        ResultPage(String handlerName) {
            this.handlerName = handlerName;
        }

        @Override
        public void register(BridgeWebView webView) {
            webView.registerHandler(handlerName, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (answered) {
                        return;
                    }
                    answered = true;
                    WebActivityContainer.finshActivity();
                    onResult(parse(data));
                }
            });
        }

        @Override
        public void onClosed() {
            if (!answered) {
                answered = true;
                cancel();
            }
        }

        abstract void onResult(JSONObject data);

        abstract void cancel();
    }

    private String pageUrl(String page, Map<String, ?> extra) {
        Uri.Builder builder = Uri.parse(page).buildUpon()
                .appendQueryParameter("appkey", SDKManager.getInstance().getAppKey())
                .appendQueryParameter("orientation", String.valueOf(orientation))
                .appendQueryParameter("user_id", uid());
        if (extra != null) {
            for (Map.Entry<String, ?> entry : extra.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    /**
     * SDK服务端的 POST, 带 appkey、user_id、device_id
     */
    private PostFormBuilder post(String url) {
        Context context = initContext != null ? initContext : SDKManager.getInstance().getContext();
        return OkHttpUtils.post().url(url)
                .addParams("appkey", Util.getYW_APPKEY(context))
                .addParams("user_id", uid())
                .addParams("device_id", DeviceInfo.getInstance(context).getOAID());
    }

    private static void addAll(PostFormBuilder builder, HashMap<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParams(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
    }

    private static String uid() {
        String uid = UserManager.getInstance().getUserInfo().getUid();
        return uid == null ? "" : uid;
    }

    private static JSONObject json(String key, Object value) {
        JSONObject object = new JSONObject();
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
        }
        return object;
    }

    private static JSONObject parse(String data) {
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * 服务端应答 ret 1 时的 content, 否则 null
     */
    private static JSONObject content(String response) {
        JSONObject answer = parse(response);
        return answer.optInt("ret") == 1 ? answer.optJSONObject("content") : null;
    }
}
