/*
 * Reports user-acquisition events (start, activation, registration and payment) to the GDTAction
 * library and, separately, to a backend logging endpoint over HTTP. Shared fields tie the calls
 * together: applicationInitParams sets the channel, initOaid stores oaid and imei, init builds the
 * base JSON in content, and login or register set user_id. init enables everything else only when
 * both manifest meta-data values are present. Each GDTAction call waits for NetUtils.sdkReport to
 * return a non-empty result, while updateGDTLog posts to the backend without that gate.
 */
package com.norteria.gdtsdk;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.GDTAction;
import com.norteria.core.SDKCommonCallback;
import com.norteria.sdkpubliclib.UserParameter;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.AbstractCPSImpl;
import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.LoginParameter;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.CPSUtil;
import com.norteria.jsdk.Model.Cryptography;
import com.norteria.sdkpubliclib.utils.TimeUtil;
import com.norteria.jsdk.Model.Utils;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.util.NetUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTDataSubmitSDKImpl extends AbstractCPSImpl {

    private static final String TAG="GDT-";
    /**
     * Holds the literal string "null" until init replaces it with the manifest value.
     */
    private String gdtUserActionSetID = "null";
    /**
     * Base event JSON built once in init; each event parses a fresh copy, so fields added for one
     * event do not leak into another.
     */
    private String content;
    /**
     * True only when init found both meta-data values; registerEvent, payResultEvent and onResume
     * return early while it is false.
     */
    private volatile boolean ISGDT=false;
    private String oaid;
    /**
     * Uses the string "null" as a placeholder, which onResume checks for before adding
     * outer_action_id.
     */
    private String user_id = "null";
    private String imei = "null";
    private String jh_channel = "debug";
    /**
     * Kept only in memory, so the 30-second start throttle restarts whenever a new instance is
     * created.
     */
    private long mLastClickTime = 0;
    private static final long TIME_INTERVAL = 30000; // 启动事件上报的最小间隔
    private int sdkChannel = 6;
    /**
     * Set only by a non-empty result from init's report, and it gates the START_APP event sent to
     * GDTAction.
     */
    private boolean isCanReport = false;

    @Override
    public void applicationInitParams(CPSBean info) {
        super.applicationInitParams(info);
        jh_channel = info.getChannelId();
    }

    @Override
    public void initOaid(Context context, CPSSDKInterface.CPSCallbackListener<CPSSDKInterface.DeviceIdCallBack> cpsCallbackListener) {
        super.initOaid(context, cpsCallbackListener);
        // oaid is filled only when this callback fires, so it may still be null when init sends
        // its first report.
        cpsCallbackListener.oaid(new CPSSDKInterface.DeviceIdCallBack() {
            @Override
            public void oaid(String id, boolean supported, String oaid, String extra) {
                GDTDataSubmitSDKImpl.this.oaid = oaid;
            }
        });

        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        imei = deviceInfo.getIMEIDefaultNull();


    }


    @Override
    public void init(Application application) {
        Log.v(TAG, "channel:" + jh_channel);
        gdtUserActionSetID = getGDTUserActionSetID(application.getApplicationContext());
        final String key = getGDTAppSecretKey(application.getApplicationContext());
        // Both values are required; with either one missing the instance stays disabled and
        // content is never built.
        if(TextUtils.isEmpty(gdtUserActionSetID) || TextUtils.isEmpty(key)){
            ISGDT=false;
            return;
        }
        ISGDT=true;
        content = CPSUtil.toContent(application,null);
        // Report type 1; a non-empty result both allows START_APP logging and triggers GDTAction
        // initialization.
        NetUtils.sdkReport(sdkChannel,1,imei,oaid,null,null, null, new SDKCommonCallback() {
            @Override
            public void result(String result) {
                if (!TextUtils.isEmpty(result)) {
                    isCanReport = true;
                    // 通过 Instrumentation 触发 onCreate 来初始化 GDT
                    new Instrumentation().callApplicationOnCreate(new Application(){
                        @Override
                        public void onCreate() {
                            super.onCreate();
                            GDTAction.init(application, gdtUserActionSetID, key);
                        }
                    });
                }

            }
        });
    }

    private String getGDTUserActionSetID(Context applicationContext) {
        return Utils.getMetaData(applicationContext,"GDTUserActionSetID");
    }

    private String getGDTAppSecretKey(Context applicationContext) {
        return Utils.getMetaData(applicationContext,"GDTAppSecretKey");
    }

    @Override
    public void initAct(Activity activity) {
    }

    @Override
    public void loginEvent(String userId, String sessionId, CPSType.LoginState loginState, LoginParameter loginParameter) {
        // Only records the id for later reports; logging in sends no event.
        this.user_id = userId;
    }

    @Override
    public void registerEvent(boolean success, CPSType.RegisterType type, String username, UserParameter userParameter,String message) {
        if (!ISGDT || !success)
            return;
        try {
            // The id from the registration parameters replaces any id stored by loginEvent.
            user_id = userParameter.getUserId();

            final JSONObject jsonObject = new JSONObject(content);

            // Report type 2; REGISTER goes to GDTAction only when the server returns a non-empty
            // result.
            NetUtils.sdkReport(sdkChannel,2,imei,oaid,user_id,null,null,new SDKCommonCallback() {
                @Override
                public void result(String result) {
                    if (!TextUtils.isEmpty(result)){
                        GDTAction.logAction("REGISTER", jsonObject);
                    }
                }
            });

            jsonObject.put("value", "register");
            // This backend log is sent at once, without waiting for the sdkReport result.
            updateGDTLog("5", jsonObject.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logoutEvent() {
    }
    @Override
    public void payTrainEvent(String amountMessage, double amount, PayParameter payParameter) {
        // A train event counts as a successful payment with PayType Other.
        payResultEvent(amountMessage, true, amount, CPSType.PayType.Other, payParameter);
        
    }
    @Override
    public void payResultEvent(String amountMessage, boolean success, double amount, CPSType.PayType payType, PayParameter payParameter) {
        if (!ISGDT || !success)
            return;
        try {
            final JSONObject jsonObject = new JSONObject(content);
            // Converts the amount to cents by rounding, for example 12.34 becomes 1234.
            jsonObject.put("value", (int) Math.round(amount * 100));
            jsonObject.put("name", payParameter.getProduct());
            // Report type 3 sends the amount as a string and amountMessage as the order reference.
            NetUtils.sdkReport(sdkChannel,3,imei,oaid,user_id,String.valueOf(amount),amountMessage,new SDKCommonCallback() {
                @Override
                public void result(String result) {
                    if(!TextUtils.isEmpty(result)){
                        try {
                            JSONObject object = new JSONObject(result);
                            // A price of 0, or a missing price (optInt gives 0), keeps the local
                            // cents value; otherwise the server price is scaled by 100, so 30
                            // becomes 3000.
                            int shouldPrice = object.optInt("price");
                            if (shouldPrice == 0){
                                GDTAction.logAction("PURCHASE", jsonObject);
                            }else {
                                jsonObject.put("value", shouldPrice * 100);
                                GDTAction.logAction("PURCHASE", jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Type 4 uses amountMessage as order_sn and runs before the sdkReport callback, so it
            // carries the locally computed value.
            updateGDTLog("4", jsonObject.toString(), amountMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if(!ISGDT)
            return ;

        BasePreference basePreference = new BasePreference(activity);
        String gdtStartTime = basePreference.getString("GDT_START_APP_DAY");
        boolean hasSecondStartAppDayUp = basePreference.getBoolean("HAS_SECOND_START_APP_DAY_UP");

        String todayString = TimeUtil.nowDay();
        // The first-launch day is written only once; a launch on the following day sets
        // HAS_SECOND_START_APP_DAY_UP the first time it happens.
        if (TextUtils.isEmpty(gdtStartTime)){
            basePreference.setString("GDT_START_APP_DAY",todayString);
        }else {
            //非第一次启动
            //首次启动在昨天且尚未记录时，标记次日启动
            if (TimeUtil.isYesterday(gdtStartTime)){
                if (!hasSecondStartAppDayUp){
                    basePreference.setBoolean("HAS_SECOND_START_APP_DAY_UP",true);
                }
            }
        }
        try {

            final JSONObject jsonObject = new JSONObject(content);
            // Adds outer_action_id only for a real user id, not for an empty value or the "null"
            // placeholder.
            if (!TextUtils.isEmpty(user_id) && !"null".equals(user_id)) {
                jsonObject.put("outer_action_id", user_id);
            }

            // START_APP goes to GDTAction only after init's report succeeded, while the backend
            // start log below is sent either way.
            if(isCanReport){
                GDTAction.logAction("START_APP", jsonObject);
            }


            jsonObject.put("value", "START_APP");
            start_app(activity, jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends activation (type 2) the first time the NorteriaConfig flag is seen, and throttled
     * start reports (type 1) after that.
     */
    private void start_app(Context activity, JSONObject jsonObject){
        SharedPreferences sp = activity.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        //第一次启动上报激活，之后按间隔上报启动
        if (sp.getBoolean("first_start_app", true)) {
            // The flag is cleared before the report is posted, so activation is attempted at most
            // once for these preferences even if the request fails.
            editor.putBoolean("first_start_app", false);
            editor.apply();
            updateGDTLog("2", jsonObject.toString(), null);
        } else {
            long now = System.currentTimeMillis();
            // With a 30000 ms interval, a report at t=0 s means a resume at 20 s is skipped and
            // one at 31 s is sent. The first start report after creation always goes out because
            // mLastClickTime starts at 0.
            if (now - mLastClickTime <= TIME_INTERVAL) {

                return;
            }
            mLastClickTime = now;
            updateGDTLog("1", jsonObject.toString(), null);
        }
    }

    /**
     * @param orderSn 订单号
     */
    private void updateGDTLog(String type,String content,String orderSn){

        // Replaces an empty or "debug" channel with the SDKManager channel id before building the
        // log.
        if(TextUtils.isEmpty(jh_channel) || "debug".equals(jh_channel)){
            jh_channel = SDKManager.getInstance().getChannelId();
        }

        try{
            JSONObject jsonObject = new JSONObject(content);
            jsonObject.put("GDTUserActionSetID",gdtUserActionSetID);
            jsonObject.put("os_version", Build.VERSION.RELEASE);
            jsonObject.put("phone_model", Build.MODEL);
            jsonObject.put("oaid",oaid);
            jsonObject.put("imei",imei);
            // In org.json, putting null removes the key, so only type 4 ends up carrying order_sn.
            jsonObject.put("order_sn",null);

            String tye ;
            // The label is used only in the debug log line; the type code itself is what gets
            // posted.
            switch (type) {
                case "1":
                    tye = "启动";
                    break;
                case "2":
                    tye = "激活";
                    break;
                case "3":
                    tye = "下单";
                    break;
                case "4":
                    tye = "付费";
                    jsonObject.put("order_sn",orderSn);
                    break;
                case "5":
                    tye = "注册";
                    break;
                default:
                    tye = "null";
                    break;
            }

            Log.d(TAG, "GDT日志上报-上报类型："+tye + "  上报内容："+jsonObject.toString());

            // Empty order numbers are sent as the string "null".
            if (TextUtils.isEmpty(orderSn)){
                orderSn = "null";
            }

            // A second fallback sets the channel to "debug" when SDKManager also gave none.
            if(TextUtils.isEmpty(jh_channel)||"null".equals(jh_channel)){
                jh_channel = "debug";
            }
            Log.e(TAG, "GDT上报ChannelId :" + jh_channel);

            // The sign is the MD5 of a fixed string joined with this timestamp in seconds, so it
            // changes every second.
            final String currentTime = String.valueOf(System.currentTimeMillis()/1000);
            String str = "SIGN_SALT_PLACEHOLDER";
            final String sign = Cryptography.md5(str+currentTime);
            // Form POST to COMMON_URL.AD_URL; the outcome is only logged and nothing is retried.
            OkHttpUtils.post().url(COMMON_URL.AD_URL)
                    .addParams("time",currentTime)
                    .addParams("jh_channel",jh_channel)
                    .addParams("user_id",user_id)
                    .addParams("type",type)
                    .addParams("imei",imei)
                    .addParams("oaid",oaid)
                    .addParams("order_sn",orderSn)
                    .addParams("content",jsonObject.toString())
                    .addParams("sign",sign)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "GDT日志上报-接口返回错误："+e.getMessage());
                        }


                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                // The response is expected to be JSON with code and msg, and
                                // anything that does not parse is logged as an exception.
                                JSONObject responseJson = new JSONObject(response);
                                Log.d(TAG, "GDT日志上报-接口返回"+responseJson.optInt("code")+":"+responseJson.optString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d(TAG, "GDT日志上报-接口返回异常："+e.getMessage());
                            }

                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
