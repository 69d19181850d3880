/*
 * Abstract SDK front end that forwards nearly every Controller call to one IJChannel model, which
 * it gets from the subclass's model() during construction and links back to itself through setSDK.
 * Lifecycle, account, ad and logging calls pass straight through. The class itself keeps the
 * channel id, the init Activity and the logged-in user, which init and initUserInfo must set
 * before onPay can work. Payment is the one flow with its own logic: it throttles repeat calls,
 * validates the order map, registers the order with the server through OkHttpUtils, merges the
 * server's order fields into a copy of the map and only then calls the model's onPay. Subclasses
 * supply the model, per-context Params and the server host.
 */
package com.norteria.jsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norteria.jsdk.Model.AdParams;
import com.norteria.jsdk.Model.CallbackListener;
import com.norteria.jsdk.Model.IAPI.IJChannel;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.IAPI.LogoutCallback;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.Utils;
import com.norteria.jsdk.Model.core.Controller;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Objects;

import okhttp3.Call;

import org.json.JSONObject;

public abstract class CoreUnionJSDK implements Controller {
    /**
     * Platform id read from Params. It stays 0 until init or initBuglyReport runs, is sent to the
     * server as j_channel_id, and decides whether initUserInfo strips the user id prefix.
     */
    private int channel = 0;
    /**
     * Epoch milliseconds of the last onPay call that got past the throttle.
     */
    private long mLastClickTime = 0;
    private static final long TIME_INTERVAL = 1000L;
    private final IJChannel norteriaModel;
    /**
     * Activity from the last successful init. onPay's network handlers show their messages on this
     * Activity, not on the one passed to onPay.
     */
    private Activity mActivity;
    /**
     * Full user id exactly as given to initUserInfo. onPay refuses to run while it is null.
     */
    private String userId;
    private String accessToken;

    protected CoreUnionJSDK() {
        // model() runs during superclass construction, before the subclass's own field
        // initializers, so an override must not depend on subclass instance state.
        norteriaModel = model();
        norteriaModel.setSDK(this);
    }

    @Override
    public Activity getInitContext() {
        return mActivity;
    }

    protected abstract IJChannel model();

    public abstract Params params(Context context);

    public abstract String DEMO_NOTIFY();

    public abstract String TOKEN_URL();

    public String getUserId() {
        return userId;
    }

    @Override
    public void initBuglyReport(Application app) {
        channel = params(app).getPlatformId();
        initChannelBugReport(app);
    }

    @Override
    public void initBuglyReport(Context context) {
        // Any context sets the channel, but only an Application also starts the model's
        // application and bug-report setup.
        channel = params(context).getPlatformId();
        if (context instanceof Application) {
            Application application = (Application) context;
            channel = params(application).getPlatformId();
            initChannelBugReport(application);
        }
    }

    private void initChannelBugReport(Application application) {
        // The model's application onCreate setup runs before its bug-report setup.
        norteriaModel.initApplicationOnCreate(application);
        norteriaModel.initBugReport(application);
    }

    @Override
    public void initApplicationAttachBaseContext(Context base, Application app) {
        norteriaModel.initApplicationAttachBaseContext(base, app);
    }

    @Override
    public void initApplicationOnTerminate(Application app) {
        norteriaModel.initApplicationOnTerminate(app);
    }

    @Override
    public void initApplicationOnConfigurationChanged(Application app, Configuration newConfig) {
        norteriaModel.initApplicationOnConfigurationChanged(app, newConfig);
    }

    @Override
    public void init(Activity activity, int orientation, boolean isRecharge, IJcallBack callBack) {
        // A null Activity is reported to the callback as FAIL and nothing is stored, so callBack
        // itself must not be null here.
        if (activity == null) {
            callBack.onFinished(JConstants.RET.FAIL, Utils.getJsonObj("传入上下文为空"));
            Log.d("ywanSDK", "UnionJSDK---->init---->传入上下文为空");
            return;
        }
        // The channel and Activity are stored before delegating, so later pay requests and message
        // popups can use them.
        channel = params(activity).getPlatformId();
        this.mActivity = activity;
        modelInit(activity, orientation, isRecharge, callBack);
    }

    @Override
    public void setLogoutCallback(LogoutCallback callback) {
        norteriaModel.setLogoutCallback(callback);
    }

    @Override
    public void onBackGameEntranceBefore() {
        Log.i("切换账号", "switchingAccount: 赤焰调用游戏自己切换按钮0");
        norteriaModel.onBackGameEntranceBefore();
    }

    private void modelInit(Activity activity, int orientation, boolean isRecharge, IJcallBack callBack) {
        norteriaModel.init(activity, orientation, isRecharge, callBack);
    }

    @Override
    public void onPause(Activity activity) {
        norteriaModel.onPause(activity);
    }


    @Override
    public void onResume(Activity activity) {
        norteriaModel.onResume(activity);
    }


    @Override
    public void onDestroy(Activity activity) {
        norteriaModel.onDestroy(activity);

    }


    @Override
    public void onStop(Activity activity) {
        norteriaModel.onStop(activity);

    }


    @Override
    public void onCreate(Activity activity) {
        norteriaModel.onCreate(activity);

    }


    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        norteriaModel.onCreate(activity, savedInstanceState);

    }


    @Override
    public void onStart(Activity activity) {
        norteriaModel.onStart(activity);

    }

    @Override
    public void onRestart(Activity activity) {
        norteriaModel.onRestart(activity);
    }


    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        norteriaModel.onNewIntent(activity, intent);

    }


    @Override
    public void onNewIntent(Intent intent) {
        norteriaModel.onNewIntent(intent);

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        norteriaModel.onActivityResult(activity, requestCode, resultCode, data);

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        norteriaModel.onSaveInstanceState(activity, outState);

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        norteriaModel.onConfigurationChanged(activity, newConfig);

    }

    @Override
    public void onBackPressed(Activity activity) {
        norteriaModel.onBackPressed(activity);
    }

    @Override
    public void setSwitchingAccountCallBack(IJcallBack callback) {
        norteriaModel.setSwitchingAccountCallBack(callback);
    }

    @Override
    public void setStartSwitchingAccountCallback(IJcallBack callback) {
        norteriaModel.setStartSwitchingAccountCallback(callback);
    }

    @Override
    public void invokeAction(Activity activity, int action, Bundle paramBundle, IJcallBack callBack) {
        norteriaModel.invokeAction(activity, action, paramBundle, callBack);
    }

    @Override
    public void switchingAccount(Activity activity) {
        Log.i("切换账号", "switchingAccount: 赤焰调用游戏自己切换按钮1");
        norteriaModel.switchingAccount(activity);
    }

    @Override
    public void onShowFloatWidget(Activity activity) {
        norteriaModel.onShowFloatWidget(activity);
    }

    @Override
    public void onPay(final Activity activity, HashMap<String, Object> payInfo, final IJcallBack iJcallBack) {
        // Calls within one second of the last accepted call are dropped silently. For example, a
        // second tap 800 ms after the first returns at once, while one 1200 ms later proceeds.
        long now = System.currentTimeMillis();
        if (now - mLastClickTime <= TIME_INTERVAL) {
            return;
        }
        // The timestamp is updated before validation, so a call rejected below still blocks
        // retries for a second.
        mLastClickTime = now;
        // Working on a copy means the server merge below never alters the caller's map.
        final HashMap<String, Object> clone = new HashMap<>(payInfo);
        Log.i("test4j", clone.toString());
        // initUserInfo must have run first, because the server order is keyed by this user id.
        if (userId == null) {
            Utils.show(activity, "未初始化用户信息");
            return;
        }
        HashMap<Boolean, String> hashMap = checkPayParams(clone);
        // A non-empty map means a check failed, and its message is stored under the key false.
        if (!hashMap.isEmpty()) {
            Utils.show(activity, hashMap.get(false));
            return;
        }
        // A missing extension is sent as an empty tp.
        final String tp = Objects.toString(clone.get("extension"), "");
        // cp_trade_no is sent as app_order_id. Keys that checkPayParams does not check, such as
        // cp_trade_no, become the text "null" through String.valueOf when absent.
        OkHttpUtils
                .post()
                .url(getHost() + "pay/pay")
                .addParams("user_id", userId)
                .addParams("j_game_id", params(activity).getGameId())
                .addParams("notify_url", String.valueOf(clone.get("notify_url")))
                .addParams("product_id", String.valueOf(clone.get("product_id")))
                .addParams("total_fee", String.valueOf(clone.get("total_fee")))
                .addParams("app_role_id", String.valueOf(clone.get("app_role_id")))
                .addParams("app_order_id", String.valueOf(clone.get("cp_trade_no")))
                .addParams("server_id", String.valueOf(clone.get("server_id")))
                .addParams("app_role_name", String.valueOf(clone.get("app_role_name")))
                .addParams("j_channel_id", String.valueOf(this.channel))
                .addParams("tp", tp)
                .build()
                .execute(new StringCallback() {
                    // A network failure only shows a message; iJcallBack is not called.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Utils.show(mActivity, "网络不稳定或无法使用,请检查网络设置后再尝试~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing ret defaults to -1, so only an explicit 1 counts as
                            // success.
                            int ret = jsonObject.optInt("ret", -1);
                            if (ret == 1) {
                                JSONObject conMap = jsonObject.getJSONObject("content");
                                // The server's notify_url replaces the caller's value in the copy.
                                String notify_url = conMap.getString("notify_url");
                                clone.put("notify_url", notify_url);
                                JSONObject order_info = conMap.optJSONObject("order_info");
                                Log.d("pay", "onResponse pay/pay content: " + conMap);
                                String app_order_id = order_info.optString("app_order_id");
                                String app_role_id = order_info.optString("app_role_id");
                                String server_id = order_info.optString("server_id");
                                String app_role_name = order_info.optString("app_role_name");
                                String total_fee = order_info.optString("total_fee");
                                String product_id = order_info.optString("product_id");

                                // Each server field wins only when non-empty. For example, if
                                // order_info has server_id "" and the caller sent "s7", "s7" is
                                // kept.
                                clone.put("cp_trade_no", TextUtils.isEmpty(app_order_id) ? clone.get("cp_trade_no") : app_order_id);
                                clone.put("server_id", TextUtils.isEmpty(server_id) ? clone.get("server_id") : server_id);
                                clone.put("app_role_id", TextUtils.isEmpty(app_role_id) ? clone.get("app_role_id") : app_role_id);
                                clone.put("app_role_name", TextUtils.isEmpty(app_role_name) ? clone.get("app_role_name") : app_role_name);
                                clone.put("total_fee", TextUtils.isEmpty(total_fee) ? clone.get("total_fee") : total_fee);
                                clone.put("product_id", TextUtils.isEmpty(product_id) ? clone.get("product_id") : product_id);
                                // The model receives the merged copy, not the caller's original
                                // map.
                                norteriaModel.onPay(activity, clone, iJcallBack);
                            } else {
                                // getString throws when msg is absent, which sends control to the
                                // catch below.
                                Utils.show(mActivity, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure, such as a missing content object or notify_url,
                            // shows the exception's message instead of paying.
                            Utils.show(mActivity, e.getMessage());
                        }
                    }
                });
    }

    /**
     * Checks six required keys, treating a missing key the same as an empty string. Every failure
     * uses the same key false, so the map holds at most one entry and a later failure overwrites
     * an earlier message. For example, if both product_id and server_id are missing, only the
     * server_id message is shown.
     */
    private HashMap<Boolean, String> checkPayParams(HashMap<String, Object> map) {
        HashMap<Boolean, String> hashMap = new HashMap<>();
        // A missing key fails like an empty string.
        if (TextUtils.isEmpty(Objects.toString(map.get("notify_url"), ""))) {
            hashMap.put(false, "请检查支付回传地址");
        }
        if (TextUtils.isEmpty(Objects.toString(map.get("product_id"), ""))) {
            hashMap.put(false, "请检查商品id");
        }
        if (TextUtils.isEmpty(Objects.toString(map.get("total_fee"), ""))) {
            hashMap.put(false, "请检查金额");
        }
        if (TextUtils.isEmpty(Objects.toString(map.get("app_role_id"), ""))) {
            hashMap.put(false, "请检查角色id信息");
        }
        if (TextUtils.isEmpty(Objects.toString(map.get("server_id"), ""))) {
            hashMap.put(false, "请检查服务器id信息");
        }
        if (TextUtils.isEmpty(Objects.toString(map.get("app_role_name"), ""))) {
            hashMap.put(false, "请检查角色名称信息");
        }
        return hashMap;
    }

    @Override
    public void initUserInfo(String token, String userId, String extra) {
        // The fields keep the full, unstripped id. onPay sends this full value to the server.
        this.userId = userId;
        this.accessToken = token;
        Log.i("testj", userId + ">>>>" + extra);
        // Outside channel 1, only the part after the first underscore goes to the model. For
        // example, "3_abc_d" becomes "abc_d". userId must not be null, because contains would
        // throw.
        if (channel != 1 && userId.contains("_")) {
            userId = userId.substring(userId.indexOf("_") + 1);
        }
        norteriaModel.initUserInfo(token, userId, extra);
    }

    @Override
    public void onCloseFloatWidget() {
        norteriaModel.onCloseFloatWidget();
    }

    /**
     * Shows the init-error text followed by the given number on the init Activity.
     */
    private void alertInitWrong(int which) {
        Utils.show(mActivity, "初始化错误" + which);
    }

    @Deprecated
    @Override
    public void initRoleInfo(HashMap<String, Object> map) {
        norteriaModel.initRoleInfo(map);
    }

    @Override
    public void updateRoleInfo(Activity activity, HashMap<String, String> jsonObject, IJcallBack callBack) {
        norteriaModel.updateRoleInfo(activity, jsonObject, callBack);
    }

    @Override
    public boolean logReport(Activity activity, int type, HashMap<String, String> params) {
        Log.i("testj", String.valueOf(type));
        // When the check fails, the method shows a message, returns false and never calls the
        // model.
        if (!checkLogParams(params, type)) {
            Utils.show(mActivity, "日志参数有误，请检查参数");
            return false;
        }
        norteriaModel.logReport(activity, type, params);
        return true;
    }

    @Override
    public boolean logReport(int type, HashMap<String, String> params) {
        Log.i("testj", String.valueOf(type));
        if (!checkLogParams(params, type)) {
            Utils.show(mActivity, "日志参数有误，请检查参数");
            return false;
        }
        norteriaModel.logReport(type, params);
        return true;
    }

    /**
     * The three role log types need all eight role keys. Any other type passes unchecked.
     */
    private boolean checkLogParams(HashMap<String, String> params, int type) {

        //提交角色相关日志时，参数是否符合要求
        if (type == JConstants.LogType.ROLE_UPGRADE || type == JConstants.LogType.ENTER_GAME
                || type == JConstants.LogType.ROLE_CREATE_SUCCESS) {
            // containsKey only tests for presence, so a key mapped to null still passes.
            if (!params.containsKey("role_id") ||
                    !params.containsKey("role_name") ||
                    !params.containsKey("server_id") ||
                    !params.containsKey("server_name") ||
                    !params.containsKey("level") ||
                    !params.containsKey("balance") ||
                    !params.containsKey("vip_level") ||
                    !params.containsKey("guild")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces null values with the text "null" in place. Replacing the value of an existing key
     * is not a structural change to a HashMap, so iterating keySet while doing so does not throw.
     */
    private void handleParams(HashMap<String, String> params) {

        for (String key : params.keySet()) {

            String value = params.get(key);

            if (value == null) {
                value = "null";
                params.put(key, value);

            }
        }

    }


    @Override
    public void isVIP(String userId, CallbackListener<Boolean> callbackListener) {
        norteriaModel.isVIP(userId, callbackListener);
    }

    @Override
    public void showVIPCustomerWindow(Context context) {
        norteriaModel.showVIPCustomerWindow(context);
    }

    @Override
    public void setRealNameCallbackListener(Activity activity, IJcallBack listener) {
        norteriaModel.setRealNameCallbackListener(activity, listener);
    }

    @Override
    public void showTrigAntiIndulgence(Activity activity, int type, IJcallBack listener) {
        norteriaModel.showTrigAntiIndulgence(activity, type, listener);
    }

    @Override
    public void getDeviceId(Context context, IJcallBack listener) {
        norteriaModel.getDeviceId(context, listener);
    }

    protected abstract String getHost();


    @Override
    public void logout() {
        // Same as logout(false).
        norteriaModel.logout(false);
    }

    @Override
    public void showStimulateAd(Activity activity, AdParams ad) {
        norteriaModel.showStimulateAd(activity, ad);
    }

    @Override
    public void setOpenGamePayPageListener(OpenGamePayPageListener listener) {
        norteriaModel.setOpenGamePayPageListener(listener);
    }

    @Override
    public void logout(boolean reLogin) {
        norteriaModel.logout(reLogin);
    }
}
