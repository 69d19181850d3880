/*
 * Drives a demo game screen for a union SDK. onCreate launches a splash activity for a result, and
 * the activity sets its layout, binds its buttons and initialises the SDK only when that result
 * returns. The login and account-switch callbacks hand the returned authorize code to
 * accessUserInfo. That method signs the code with the game id and secret, posts it to the token
 * URL, stores the access token, user id and user name in static fields, and passes them to the
 * SDK. Buttons route through onClick to pay, report, float-widget, VIP, anti-indulgence and ad
 * calls, and lifecycle events are forwarded to the SDK after the platform's own handling.
 */
package com.yw.cps.jh.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norteria.jsdk.Activity.JSplashScreenActivity;
import com.norteria.jsdk.CoreUnionJSDK;
import com.norteria.jsdk.Model.AdParams;
import com.norteria.jsdk.Model.CallbackListener;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.IAPI.LogoutCallback;
import com.norteria.jsdk.Model.JConstants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button, so onClick dispatches on the view id alone.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "玩心";
    /**
     * 玩心SDK
     */
    private final CoreUnionJSDK unionJSDK = BuildConfig.SDK;
    /**
     * Runs when the SDK answers the quit request sent from onKeyDown. Only the QUIT code finishes
     * this activity and then kills the whole process; any other code leaves the game running.
     */
    IJcallBack quitCallback = (code, result) -> {
        if (JConstants.RET.QUIT == code) {
            finish();
            int pid = android.os.Process.myPid();
            if (pid != 0) {
                android.os.Process.killProcess(pid);
            }
        }
    };
    private Context mContext = this;
    /**
     * Assigned only in onActivityResult after the splash returns. The login callbacks, the
     * real-name registration and the quit request all pass it to the SDK, so they rely on the
     * splash having finished first.
     */
    private Activity mActivity;
    private Button j_btn_login;
    private Button j_btn_pay;
    private Button j_btn_sa;
    private Button j_btn_show;
    private Button j_btn_close;
    /**
     * Its text is sent unchanged as total_fee by pay(), and only emptiness is checked.
     */
    private EditText etMoney;
    private Button j_btn_enter_chose_server;
    private Button j_btn_enter_create_role;
    private Button j_btn_create_role_success;
    private Button j_btn_enter_game;
    private Button j_btn_update_role_date;
    private Button j_btn_isVIP;
    private Button j_btn_show_customer;
    private Button j_btn_real, j_btn_night;
    private Button j_btn_show_ad;
    /**
     * Filled from the token response in accessUserInfo. Because these fields are static, they
     * outlive this activity instance within the process. uid is read by the VIP check and stays
     * null until a token exchange succeeds.
     */
    private static String accessToken;
    private static String uid;
    private static String userName;
    /**
     * Stays null until a login reports no ID binding. showTrigAntiIndulgence passes whatever this
     * field holds at click time.
     */
    private IJcallBack realNameCallback;
    /**
     * Registered in init only after the SDK reports INIT_OK; it just logs the start of an account
     * switch.
     */
    IJcallBack saStartCallBack = new IJcallBack() {

        @Override
        public void onFinished(int retCode, JSONObject mapValue) {
            Log.i(TAG, "switch account start");
        }
    };
    /**
     * 切换账号回调
     */
    IJcallBack saCallBack = new IJcallBack() {

        @Override
        public void onFinished(int retCode, JSONObject mapValue) {
            // Unlike the login callback, this path neither stores the code in authroizeCode nor
            // checks ID binding; it goes straight to the token exchange.
            if (JConstants.RET.LOGIN_SUCCESS == retCode) {
                Log.i(TAG, "login success");
                //登录成功显示悬浮窗
                unionJSDK.onShowFloatWidget(mActivity);
                try {
                    // getString throws JSONException when the key is absent. That skips the token
                    // exchange and only prints the stack trace.
                    String authorizeCode = mapValue.getString("authorize_code");
                    //写demo只用对authorizeCode进行二次登录
                    accessUserInfo(authorizeCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (JConstants.RET.LOGIN_FAIL == retCode) {
                Log.i(TAG, "union sdk login fail");
            } else if (JConstants.RET.LOGIN_CANCEL == retCode) {
                Log.i(TAG, "union sdk login cancel");
            }
        }
    };
    /**
     * 登录回调
     */
    IJcallBack callback = new IJcallBack() {

        @Override
        public void onFinished(int retCode, JSONObject mapValue) {
            if (JConstants.RET.LOGIN_SUCCESS == retCode) {
                Log.i(TAG, "login success" + mapValue);
                //登录成功显示悬浮窗
                unionJSDK.onShowFloatWidget(mActivity);
                try {
                    // The code is kept in a static field as well as passed on. is_bind_ID_card is
                    // read before accessUserInfo is called, so a missing binding key also aborts
                    // the token exchange.
                    authroizeCode = mapValue.getString("authorize_code");
                    String isBindIDCard = mapValue.getString("is_bind_ID_card");
                    // Only the text "0" registers the real-name callback; any other value leaves
                    // realNameCallback as it was.
                    if (isBindIDCard.equals("0")) {
                        setRealNameCallback();
                    }
                    //写demo只用对authorizeCode进行二次登录
                    accessUserInfo(authroizeCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (JConstants.RET.LOGIN_FAIL == retCode) {
                Log.i(TAG, "union sdk login fail");
            } else if (JConstants.RET.LOGIN_CANCEL == retCode) {
                Log.i(TAG, "union sdk login cancel");
            }
        }
    };
    private static String authroizeCode;

    /**
     * Returns whole seconds since the epoch as decimal text, using integer division of the
     * millisecond clock; for example, 1234567890 ms becomes "1234567". The result is both the time
     * value signed in accessUserInfo and the suffix of the demo trade number, so that trade number
     * changes only once per second.
     */
    public static String unixTimeString() {
        try {
            Long t = System.currentTimeMillis() / 1000;
            return t.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "19970701";
    }

    /**
     * 实名制回调
     */
    private void setRealNameCallback() {
        // Each call builds a new callback that replaces any earlier one, then registers it with
        // the SDK for mActivity. showTrigAntiIndulgence later reuses the same object.
        realNameCallback = new IJcallBack() {
            @Override
            public void onFinished(int code, JSONObject mapValue) {
                try {
                    // A missing is_adult key throws, and the exception is only logged.
                    String isAdult = mapValue.getString(JConstants.KEY.IS_ADULT);
                    if (isAdult.equals("0")) {
                        //根据实名认证结果处理支付、防沉迷或游戏时长限制等逻辑
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        unionJSDK.setRealNameCallbackListener(mActivity,realNameCallback);
    }

    /**
     * 游戏订单和支付回调结果
     */
    private IJcallBack payCallback = new IJcallBack() {

        @Override
        public void onFinished(int retCode, JSONObject mapValue) {
            // Only the three known pay outcomes are logged; any other code is ignored.
            if (JConstants.RET.PAY_SUCCESS == retCode) {
                Log.i(TAG, "union sdk pay success");
            } else if (JConstants.RET.PAY_FAIL == retCode) {
                Log.i(TAG, "union sdk pay fail");
            } else if (JConstants.RET.PAY_CANCEL == retCode) {
                Log.i(TAG, "union sdk pay cancel");
            }
        }
    };
    /**
     * Static, so every instance in the process shares it. One instance sets it true after
     * finishing splash setup, and onDestroy clears it only in an instance that did not mark itself
     * duplicate.
     */
    private static boolean isFront;
    /**
     * Per instance. True means this instance found isFront already set and finished itself, so its
     * onDestroy must not clear the flag owned by the live instance.
     */
    private boolean isDuplicate;
    /**
     * Encodes each byte as two lowercase hex digits, high nibble first. Masking with 0xFF first
     * maps signed bytes to 0..255. For example, byte -85 becomes 171; 171>>>4 = 10 gives 'a' and
     * 171&0x0F = 11 gives 'b', so the pair is "ab". The output is always twice the input length.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second instance started while another is already set up finishes itself at once. It
        // still reaches the SDK onCreate call below.
        if (isFront){
            isDuplicate = true;
            finish();
        }
        if (!isFront) {
            //调用开屏
            Intent initSdk = new Intent();
            initSdk.setClass(MainActivity.this, JSplashScreenActivity.class);
            startActivityForResult(initSdk, JConstants.SPLASH_REQUEST);
        }
        unionJSDK.onCreate(this, savedInstanceState);
    }

    /**
     * Must run after setContentView in onActivityResult, because findViewById finds nothing before
     * a layout is set. Each id bound here must match the id onClick switches on for the same
     * button.
     */
    public void initView() {
        j_btn_login = findViewById(R.id.list_item);
        j_btn_pay = findViewById(R.id.ll_download);
        j_btn_sa = findViewById(R.id.message);
        j_btn_show = findViewById(R.id.message_tv);
        j_btn_close = findViewById(R.id.left);
        j_btn_enter_chose_server = findViewById(R.id.line1);
        j_btn_enter_create_role = findViewById(R.id.line3);
        j_btn_create_role_success = findViewById(R.id.line);
        j_btn_enter_game = findViewById(R.id.linear);
        j_btn_update_role_date = findViewById(R.id.multiply);
        j_btn_isVIP = findViewById(R.id.listMode);
        j_btn_show_customer = findViewById(R.id.motion_base);
        etMoney = findViewById(R.id.fill_horizontal);
        j_btn_real = findViewById(R.id.ll_exit_image);
        j_btn_night = findViewById(R.id.ll_copy);
        j_btn_show_ad = findViewById(R.id.middle);

        j_btn_login.setOnClickListener(this);
        j_btn_pay.setOnClickListener(this);
        j_btn_sa.setOnClickListener(this);
        j_btn_show.setOnClickListener(this);
        j_btn_close.setOnClickListener(this);
        j_btn_enter_chose_server.setOnClickListener(this);
        j_btn_enter_create_role.setOnClickListener(this);
        j_btn_create_role_success.setOnClickListener(this);
        j_btn_enter_game.setOnClickListener(this);
        j_btn_update_role_date.setOnClickListener(this);
        j_btn_isVIP.setOnClickListener(this);
        j_btn_show_customer.setOnClickListener(this);
        j_btn_real.setOnClickListener(this);
        j_btn_night.setOnClickListener(this);
        j_btn_show_ad.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two anti-indulgence buttons differ only in the trigger case passed to the SDK, 1 or
        // 4.
        switch (v.getId()) {
            case R.id.motion_base:
                showVIPCustomerWindow();
                break;
            case R.id.message://sa
                switchingAccount();
                break;
            case R.id.left://close
                closeFloatWidget();
                break;
            case R.id.list_item://login
                login();
                break;
            case R.id.ll_download://pay
                pay();
                break;
            case R.id.message_tv://show
                showFloatWidget();
                break;
            case R.id.line1:
                onServerPage();
                break;
            case R.id.line3:
                onRoleCreate();
                break;
            case R.id.line:
                onRoleCreateSuccess();
                break;
            case R.id.linear:
                onEnterGame();
                break;
            case R.id.multiply:
                onRoleUpgrade();
                break;
            case R.id.listMode:
                // uid is the static value set by the token exchange, so it is null until a login
                // or account switch has completed that exchange.
                isVip(uid);
                break;
            case R.id.ll_exit_image:
                showTrigAntiIndulgence(1);
                break;
            case R.id.ll_copy:
                showTrigAntiIndulgence(4);
                break;
            case R.id.middle:
                showStimulateAd();
                break;
            default:
                break;
        }
    }


    /**
     * Fills AdParams with fixed test values and a placeholder ad code id before asking the SDK to
     * show the ad.
     */
    private void showStimulateAd() {
        AdParams params = new AdParams();
        params.setAdCodeId("YOUR_AD_CODE_ID");
        params.setRoleId("1");
        //测试角色
        params.setRoleName("test Role");
        //相关的服务器 ID
        params.setServerId("0");
        //测试服务器
        params.setServerName("test server");
        //相关的用户 ID
        params.setUserId("0");
        unionJSDK.showStimulateAd(this,params);
    }
    private void showTrigAntiIndulgence(int triggerCase) {
        unionJSDK.showTrigAntiIndulgence(mActivity, triggerCase,realNameCallback);
    }

    /**
     * Reports the server page with an empty map, while the role-based reports below send the map
     * from getRoleInfo.
     */
    private void onServerPage() {
        Log.d(TAG, "onServerPage: ");
        HashMap<String,String> map=new HashMap<>();
        unionJSDK.logReport(this, JConstants.LogType.SERVER_PAGE,map);
    }

    private void onRoleCreate() {
        //数据传参
        HashMap<String, String> map = new HashMap<>();
        unionJSDK.logReport(this, JConstants.LogType.ROLE_CREATE_PAGE,map);
        Log.d(TAG, "onRoleCreate: ");
    }

    private void onRoleCreateSuccess() {
        HashMap<String, String> map = getRoleInfo();
        unionJSDK.logReport(this, JConstants.LogType.ROLE_CREATE_SUCCESS, map);
        Log.d(TAG, "onRoleCreateSuccess: "+map.toString());
    }

    private void onEnterGame() {
        HashMap<String, String> map = getRoleInfo();
        unionJSDK.logReport(this, JConstants.LogType.ENTER_GAME, map);
        Log.d(TAG, "onEnterGame: "+map.toString());
    }

    private void onUpdateRoleInfo(){
        HashMap<String,String> paramMap=new HashMap<String, String>();
        paramMap.put("server_id","123456");
        paramMap.put("server_name","测试服");
        paramMap.put("role_id","111111");
        paramMap.put("role_name","test_name");
        paramMap.put("level","1");
        paramMap.put("guild","公会");
        paramMap.put("money","10");
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
        String date=sdf.format(System.currentTimeMillis()-60*60*24*1000);
        paramMap.put("Server_created_at",date);

        unionJSDK.updateRoleInfo(this, paramMap, new IJcallBack() {
            @Override
            public void onFinished(int code, JSONObject mapValue) {
                if(code==JConstants.RET.UPDATE_ROLEDATA_SUCCESS  || code==JConstants.RET.UPDATE_ROLEDATA_FAIL){
                }else{
                    String msg=mapValue.optString("msg");
                }
            }
        });
    }

    private void onRoleUpgrade() {
        HashMap<String, String> map = getRoleInfo();
        unionJSDK.logReport(this, JConstants.LogType.ROLE_UPGRADE, map);
        Log.d(TAG, "onRoleUpgrade: "+map.toString());
    }

    /**
     * Builds a fresh map of fixed test role values on each call. The server creation date is the
     * current time minus 86,400,000 ms (60*60*24*1000, one day, which fits in an int), formatted
     * as yyyy-MM-dd in the device's default time zone; the locale affects only formatting.
     */
    private HashMap<String, String> getRoleInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("role_id","1");
        map.put("role_name","测试用户名");
        map.put("server_id","21");
        map.put("server_name","测试服务器名");
        map.put("Server_created_at",new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis() - 60 * 60 * 24 * 1000));
        map.put("level","1");
        map.put("balance","500");
        map.put("guild","测试公会名");
        map.put("vip_level","1");
        map.put("battle_power","30");
        map.put("total_recharge","100");
        return map;
    }

    /**
     * Called from onActivityResult after the splash. The account-switch callbacks are registered
     * only in the INIT_OK branch, so a failed init leaves switching without these handlers.
     */
    public void init() {
        //初始化成功后，需要注册切换账号接口

        unionJSDK.init(this, JConstants.LANDSCAPE, true, new IJcallBack() {

            @Override
            public void onFinished(int retCode, JSONObject mapValue) {
                if (JConstants.RET.INIT_OK == retCode) {
                    //注册切换账号中的sa开始回调
                    unionJSDK.setStartSwitchingAccountCallback(saStartCallBack);
                    unionJSDK.setSwitchingAccountCallBack(saCallBack);
                    Log.i(TAG, "union sdk init ok");
                } else {
                    Log.e(TAG, "union sdk init fail");
                }
            }
        });
    }

    /**
     * Starts the SDK login with the callback field as its result handler. It then makes a separate
     * device id request and shows the returned JSON in a toast; neither request waits for the
     * other.
     */
    public void login() {
        unionJSDK.invokeAction(this, JConstants.ActionType.LOGIN, null, callback);
        unionJSDK.getDeviceId(this, new IJcallBack() {
            @Override
            public void onFinished(int code, JSONObject mapValue) {
                Toast.makeText(MainActivity.this, mapValue.toString(), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * 切换账号
     */
    public void switchingAccount() {
        unionJSDK.switchingAccount(this);
    }

    /**
     * 调用支付
     */
    public void pay() {
        String money = etMoney.getText().toString();
        if (TextUtils.isEmpty(money)) {
            Toast.makeText(this, "请输入支付金额", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> valuesHashMap = new HashMap<>();

        // The trade number is a fixed prefix followed by the current second from unixTimeString.
        valuesHashMap.put("cp_trade_no", "demotrade" + unixTimeString());
        valuesHashMap.put("server_id", 1);
        valuesHashMap.put("app_role_id", "role_id_test");
        valuesHashMap.put("app_role_name", "吕布——>虞姬");
        valuesHashMap.put("total_fee", money);
        valuesHashMap.put("exchange_rate", 10);
        valuesHashMap.put("body", "春节优惠包");//微端充值界面描述
        valuesHashMap.put("product_id", "product_id_test");
        valuesHashMap.put("product", "test_月卡_2");
        valuesHashMap.put("notify_url", unionJSDK.DEMO_NOTIFY());
        unionJSDK.onPay(this, valuesHashMap, payCallback);

        unionJSDK.setLogoutCallback(new LogoutCallback() {
            @Override
            public void logout() {
            }
        });
        // Runs right after the pay request and the logout handler registration, in that order.
        unionJSDK.onBackGameEntranceBefore();
    }

    /**
     * 二次验证,申请AccessToken
     */
    public void accessUserInfo(String authroizeCode) {
        // The same time string has to appear in both the signed text and the POST, so it is read
        // once here.
        String time = MainActivity.unixTimeString();
        String j_game_id = unionJSDK.params(this).getGameId();
        String j_game_secret = unionJSDK.params(this).getGameSecret();
        StringBuilder buffer = new StringBuilder();
        //加密方式
        buffer.append("authorize_code=");
        buffer.append(authroizeCode);
        buffer.append("&j_game_id=");
        buffer.append(j_game_id);
        buffer.append("&j_game_secret=");
        buffer.append(j_game_secret);
        buffer.append("&time=");
        buffer.append(time);
        // The signed text is authorize_code, j_game_id, j_game_secret and time joined in this
        // fixed order. Changing the order or any value changes the 32-character hex sign. The
        // secret goes only into the signed text; the POST carries the code, game id, time and
        // sign.
        String sign = generateMD5String(buffer.toString());
        Log.d(TAG, "accessUserInfo: 二次验证 "+j_game_id+" "+sign);

        final String tokenUrl = unionJSDK.TOKEN_URL();
        Log.d(TAG, "登录二次验证url: "+unionJSDK.TOKEN_URL());

        // String.valueOf turns a null code into the text "null", which is the same text
        // StringBuilder appended for the sign. Failed requests reach onError and bodies reach
        // onResponse, and both show toasts.
        OkHttpUtils.post()
                .url(tokenUrl)//
                .addParams("authorize_code", String.valueOf(authroizeCode))//
                .addParams("j_game_id", j_game_id)
                .addParams("time", time)
                .addParams("sign", sign)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onResponse: "+e.getMessage());
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "demo:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObj = null;

                        try {
                            jsonObj = new JSONObject(response);
                            // optInt defaults to 0 when ret is missing or not numeric, so only an
                            // explicit 1 counts as success.
                            int ret = jsonObj.optInt("ret", 0);
                            //不打印完整响应，避免access_token写入日志
                            Log.d(TAG, "onResponse: ret="+ret);
                            if (ret == 1) {
                                JSONObject content = jsonObj.getJSONObject("content");

                                // The fields are assigned one at a time. A missing later field
                                // throws into the catch, which leaves the earlier static fields
                                // already updated and skips initUserInfo.
                                accessToken = content.getString("access_token");
                                uid = content.getString("user_id");
                                userName = content.getString("user_name");

                                /**demo中需要调用初始化用户信息接口
                                 * */
                                unionJSDK.initUserInfo(accessToken,uid,userName);

                            } else {
                                // A failure body without msg also throws into the catch, so no
                                // toast is shown in that case.
                                String msg = jsonObj.getString("msg");
                                Toast.makeText(MainActivity.this, "demo:" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Also catches parse errors when the response is not a JSON object.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 显示悬浮球
     */
    public void showFloatWidget() {
        unionJSDK.onShowFloatWidget(this);
    }

    /**
     * 关闭悬浮球
     */
    public void closeFloatWidget() {
        unionJSDK.onCloseFloatWidget();
    }


    private void isVip(String uid) {
        unionJSDK.isVIP(uid, new CallbackListener<Boolean>() {
            @Override
            public void callback(Boolean aBoolean) {
                // Picks one of two toast messages from the Boolean that the SDK passes to the
                // listener.
                String msg = aBoolean ? "当前用户为VIP用户" : "当前用户非VIP用户";
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 打开VIP专属客服窗口
     */
    private void showVIPCustomerWindow() {
        unionJSDK.showVIPCustomerWindow(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press asks the SDK to quit and consumes the event.
        // Auto-repeat events with a repeat count above 0, and all other keys, go to the platform.
        // The actual exit happens in quitCallback.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            unionJSDK.invokeAction(mActivity, JConstants.ActionType.QUIT,null,quitCallback);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hashes the UTF-8 bytes with MD5 and hex-encodes the 16-byte digest into 32 lowercase
     * characters. If the algorithm is unavailable, bytes stays the zero-length array and the
     * result has no characters.
     */
    public String generateMD5String(String source) {
        byte[] bytes = new byte[0];
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");

            md.reset();
            md.update(source.getBytes(StandardCharsets.UTF_8));
            bytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return bytesToHex(bytes);
    }



    @Override
    protected void onResume() {
        // Each lifecycle override calls super first and then forwards the same event to the SDK,
        // keeping the SDK's state in step with the activity.
        super.onResume();
        unionJSDK.onResume(this);
        Log.i(TAG, "onResume: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        unionJSDK.onStop(this);
        Log.i(TAG, "onStop: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        unionJSDK.onPause(this);
        Log.i(TAG, "onPause: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unionJSDK.onDestroy(this);
        Log.i(TAG, "onDestroy: ");
        // A duplicate instance skips this, so the flag held by the running instance stays set.
        // Otherwise clearing it lets a later launch show the splash again.
        if (!isDuplicate) {
            isFront=false;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
        unionJSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        unionJSDK.onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Setup runs for the splash request whatever its result code is. isFront is set last,
        // marking this instance as the one that has been set up.
        if(requestCode==JConstants.SPLASH_REQUEST){
            setContentView(R.layout.notification_action_tombstone);
            mContext = this;
            mActivity = this;

            initView();
            init();
            isFront=true;
        }
        // Every result, including the splash one, is also forwarded to the SDK.
        unionJSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        unionJSDK.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        unionJSDK.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        unionJSDK.onSaveInstanceState(this,outState);
    }

    @Override
    public void onBackPressed() {
        // The platform handles the press before the SDK sees it.
        super.onBackPressed();
        unionJSDK.onBackPressed(this);
    }
}
