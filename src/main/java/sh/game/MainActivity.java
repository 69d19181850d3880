/*
 * Hosts an HTML5 game in a native player view and connects it to a union SDK for login, payment,
 * role reporting and quitting. onCreate turns away a second instance through a static flag, then
 * starts the SDK; only when SDK init succeeds does it register the switch-account handler and call
 * the inherited initialize(). When the page sends "js_onload" over "jsToNative", login runs. The
 * login callback's authorize code goes into a signed POST in accessUserInfo, and on success
 * gotoGame sends uid and token back over "nativeToJs" and removes the loading overlay. The logout,
 * switch-account and login-cancel paths set isLogout and ask the page to reload through
 * "js_reload".
 */
package sh.game;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.IAPI.LogoutCallback;
import com.norteria.jsdk.UnionJSDK;
import com.norteria.jsdk.Model.Cryptography;
import com.norteria.jsdk.Model.JConstants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses nativeAndroid, localVersion and remoteVersion without declaring them here, so they come
 * from BaseActivity, as do the onUpdateCompleted, checkUIMsg and setExternalInterfaces hooks it
 * overrides.
 */
public class MainActivity extends BaseActivity {
    public static String TAG = MainActivity.class.getSimpleName();
    /**
     * Static and written only by the login callback, so it holds the authorize code from the most
     * recent successful login across all instances.
     */
    private static String authroizeCode;

    public ImageView iv_bar;
    public TextView txt_version;
    public TextView txt_tip;
    /**
     * Filled from the second verification response and read by gotoGame; both stay null until a
     * response with ret 1 arrives.
     */
    private String uid, token;
    private static String userName;
    private boolean isregister;
    private int age_status;
    private ImageView imageView = null;
    /**
     * Set to true by the logout, cancel, switch-account and js_logout paths; nothing in this class
     * sets it back to false.
     */
    private boolean isLogout = false;
    /**
     * Static, so it is shared by every instance: true from the first instance's onCreate until
     * that instance's onDestroy.
     */
    private static boolean isFront = false;
    /**
     * Marks an instance that finished at once in onCreate, so that its onDestroy skips SDK
     * teardown and leaves isFront alone.
     */
    private boolean isDuplicate = false;

    /**
     * Login result callback.
     */
    IJcallBack callback = new IJcallBack() {
        // On success the floating widget is shown and the second verification starts. If
        // authorize_code is missing, the JSONException is only printed and the game is never
        // entered. Failure only logs. Cancel is treated like a logout: it sets the flag and asks
        // the page to reload.
        @Override
        public void onFinished(int responseCode, JSONObject jsonObject) {
            if(responseCode == JConstants.RET.LOGIN_SUCCESS){//951  The login is success
                Log.i(TAG,"login success");
                UnionJSDK.getInstance().onShowFloatWidget(MainActivity.this);

                try {

                    authroizeCode = jsonObject.getString("authorize_code");//You get the AuthorizeCode
                    accessUserInfo(authroizeCode);//Start a two-time authentication

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }else if(responseCode == JConstants.RET.LOGIN_FAIL){//83 The login is failed
                Log.i(TAG,"union sdk login fail");

            }else if(responseCode == JConstants.RET.LOGIN_CANCEL){//24The login is cancel
                Log.i(TAG,"union sdk login cancel");
                isLogout = true;
                refreshJSScript();
            }

        }
    };

    /**
     * Registered only after SDK init succeeds. The response code and data are ignored, so any call
     * runs the logout path.
     */
    IJcallBack saStartCallBack = new IJcallBack() {   //Game switch account operation is the same as the logout
        @Override
        public void onFinished(int i, JSONObject jsonObject) {
            isLogout = true;
            refreshJSScript();
            Log.i(TAG, "switch account start");
        }
    };
    /**
     * Exit result callback; 322 means the player confirmed quitting
     */
    IJcallBack quitCallback = new IJcallBack() {
        @Override
        public void onFinished(int i, JSONObject jsonObject) {
            // Any other code is ignored and the activity stays open. On QUIT the activity is
            // finished first and then the whole process is killed, which ends every other activity
            // in it too.
            if (i == JConstants.RET.QUIT) {
                MainActivity.this.finish();
                int pid = android.os.Process.myPid();
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static flag is shared across instances. If another instance is already up, this one
        // finishes without setting anything up. The flag is cleared again in the first one's onDestroy.
        if (isFront) {
            isDuplicate = true;
            finish();
            return;
        }
        isFront = true;
        setContentView(R.layout.activity_main);

        //Need: init UnionSdk
        UnionJSDK.getInstance().onCreate(this, savedInstanceState);

        //Need: crash reporting
        UnionJSDK.getInstance().initBuglyReport(this);


        //Need: SDK initialization
        UnionJSDK.getInstance().init(this, JConstants.LANDSCAPE, true, new IJcallBack() {
            @Override
            public void onFinished(int i, JSONObject jsonObject) {
                // Any result other than INIT_OK only logs, so initialize() never runs and the
                // player is never set up.
                if (JConstants.RET.INIT_OK == i) {
                    UnionJSDK.getInstance().setStartSwitchingAccountCallback(saStartCallBack);
                    MainActivity.this.initialize();//init js_lib
                } else {
                    Log.e(TAG, "union sdk init fail");
                }
            }
        });

        // The view lookups in initView need the activity_main layout set above.
        initView();

        // The SDK's logout runs the same reset path as switching account: it sets the flag and
        // sends js_reload to the page.
        UnionJSDK.getInstance().setLogoutCallback(new LogoutCallback() {
            @Override
            public void logout() {
                isLogout = true;
                refreshJSScript();
            }
        });
    }

    /**
     * Call the sdk login interface
     */
    public void login() {
        // The login action takes no extra parameters, and its outcome arrives in callback. The
        // device-id callback is empty, so its result is discarded.
        UnionJSDK.getInstance().invokeAction(MainActivity.this, JConstants.ActionType.LOGIN, null, callback);
        UnionJSDK.getInstance().getDeviceId(this, new IJcallBack() {  //get DeviceId
            @Override
            public void onFinished(int i, JSONObject jsonObject) {

            }
        });
    }

    /**
     * Gets the timestamp
     */
    public static String unixTimeString() {
        // Stays the fallback only if the block throws. Otherwise it becomes seconds since the
        // epoch, for example 1700000000123 ms becomes "1700000000".
        String timeString = "19970701";
        try {
            long currentTime = System.currentTimeMillis();
            timeString = String.valueOf(currentTime / 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeString;
    }

    /**
     * The Back button listener
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;

        // The do/while(false) lets break jump to the return of bRet. A first back press opens the
        // SDK quit flow and is consumed, while held-key repeats and all other keys fall through to
        // the superclass.
        do {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                UnionJSDK.getInstance().invokeAction(MainActivity.this, JConstants.ActionType.QUIT, null, quitCallback);
                bRet = true;
                break;
            }

            return super.onKeyDown(keyCode, event);
        } while (false);

        return bRet;
    }

    /**
     * Initiate a secondary authentication request with the AuthorizeCode
     * @param authorizeCode ：AuthorizeCode
     */
    public void accessUserInfo(String authorizeCode) {
        //Assemble the parameters（authorize_code, j_game_id, time, sign）
        String time = MainActivity.unixTimeString();
        // The sign is the MD5 of a string with fixed key names in a fixed order. The game secret
        // is part of that string but is not posted, so renaming or reordering any key changes the
        // hash.
        String jgameid = UnionJSDK.getInstance().params(this).getGameId();
        String sign = Cryptography.md5("authorize_code=" + authorizeCode + "&j_game_id=" + jgameid + "&j_game_secret=" + UnionJSDK.getInstance().params(this).getGameSecret() + "&time=" + time);
        Log.d(TAG, "accessUserInfo: 二次验证 " + jgameid+" "+sign);
        final String url = UnionJSDK.getInstance().TOKEN_URL();
        Log.i(TAG, "accessUserInfo: " + url);

        // Posts four form fields: authorize_code, j_game_id, time and sign. The result comes back
        // in one of the two callbacks below.
        OkHttpUtils.post().
                url(url).addParams("authorize_code", String.valueOf(authorizeCode)).
                addParams("j_game_id", jgameid).addParams("time", time).
                addParams("sign", sign).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network or transport failure only logs and shows a toast; the player stays on
                // the loading overlay.
                Log.e(TAG, "onR esponse: " + e.getMessage());
                e.printStackTrace();
                Toast.makeText(MainActivity.this, "demo:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d(TAG, "onResponse: ret=" + jsonObject.optInt("ret", 0));
                    // A missing "ret" reads as 0 and goes down the failure branch.
                    int status_code = jsonObject.optInt("ret", 0);

                    // Only ret 1 counts as success. If any of the three content fields is missing,
                    // getString throws into the catch below, so neither initUserInfo nor gotoGame
                    // runs.
                    if (status_code == 1) {
                        JSONObject list = jsonObject.getJSONObject("content");
                        token = list.getString("access_token");
                        uid = list.getString("user_id");
                        userName = list.getString("user_name");

                        //help record two authentication access_token,user_id,user_name
                        UnionJSDK.getInstance().initUserInfo(token, uid, userName);

                        //Enter the game
                        gotoGame();

                    } else {
                        // A failure response without "msg" also throws into the catch, so no toast
                        // is shown.
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(MainActivity.this, "demo:" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });
    }

    /**
     * Runs the base hook first, then swaps the screen over to the game player.
     */
    protected void onUpdateCompleted() {
        super.onUpdateCompleted();
        loadJSScript();
    }

    @Override
    protected void checkUIMsg(Message msg) {
        // Codes 1 to 6 drive the update screen: 1 shows the version text and starts the spinner, 2
        // updates download progress, 3 adds the remote version, 4 hides tip and spinner, and 5 and
        // 6 report unpacking and an unpacking failure. Other codes do nothing.
        switch (msg.what) {
            case 1:
                txt_version.setVisibility(View.VISIBLE);
                txt_tip.setVisibility(View.VISIBLE);
                txt_version.setText("当前版本:" + localVersion);
                txt_tip.setText("正在检测版本信息");
                iv_bar.setVisibility(View.VISIBLE);
                startAni();
                break;
            case 2:
                Bundle bundle = msg.getData();
                int total = bundle.getInt("total");
                int contentLength = bundle.getInt("contentLength");
                // For example, total 512 and contentLength 2048 give 25.0, shown as "25.00". A
                // contentLength of 0 makes the float division yield Infinity or NaN instead of
                // throwing.
                float progress = (float) total / (float) contentLength * 100;

                txt_tip.setText("正在下载中(" + String.format("%.2f", progress) + "%)");
                break;
            case 3:
                txt_version.setText("当前版本:" + localVersion +
                        "\n最新版本:" + remoteVersion);
                break;
            case 4:
                txt_tip.setVisibility(View.INVISIBLE);
                iv_bar.setVisibility(View.INVISIBLE);
                iv_bar.clearAnimation();
                txt_version.setText("当前版本:" + localVersion);
                break;

            case 5:
                txt_tip.setText("正在解压资源包！");
                break;
            case 6:
                txt_tip.setText("解压失败，请重启再试！");
                break;
        }
    }

    protected void refreshJSScript() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Sends {"cmd":"js_reload"} with no body to the page.
            jsonObject.put("cmd", "js_reload");
            nativeAndroid.callExternalInterface("nativeToJs", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void loadJSScript() {
        // Keeps the screen on while the game runs, then makes the player's root layout the whole
        // content. The overlay added afterwards is placed beside it in the content frame, on top.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(nativeAndroid.getRootFrameLayout());
        showLoadingView();
    }

    /**
     * to h5则将函数放入以下回调进行处理
     *
     */
    @Override
    protected void setExternalInterfaces() {
        super.setExternalInterfaces();
        // Every message must carry "cmd" and an object "body", even commands that never use the
        // body. Any JSONException, from parsing or from a handler's getString, is caught and
        // logged, so a report with a missing field is never sent. Unknown commands are ignored.
        nativeAndroid.setExternalInterface("jsToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    String cmd = json.getString("cmd");
                    JSONObject body = json.getJSONObject("body");
                    Log.e("jsToNative", json.toString());
                    switch (cmd) {
                        case "js_onload":  //登录
                            // The overlay stays up until gotoGame runs after a successful
                            // verification.
                            showLoadingView();
                            login();
                            break;
                        case "js_pay":    //支付
                            sdkPay(body);
                            break;
                        case "js_serverpage":   //进入服务器页面
                            onServerPage();
                            break;
                        case "js_createpage":  //行为上报
                            onRoleCreate();
                            break;
                        case "js_create":   //创建角色成功
                            onRoleCreateSuccess(body);
                            break;
                        case "js_entergame":   //进入游戏
                            onEnterGame(body);
                            break;
                        case "js_rolelevel":  //角色升级
                            role_UPGRADE(body);
                            break;
                        case "js_logout":    //注销
                            // Unlike the SDK-driven logout, this path tells the SDK and sets the
                            // flag but sends no js_reload to the page.
                            UnionJSDK.getInstance().onBackGameEntranceBefore();
                            isLogout = true;
                            break;
                        case "js_exit":   //退出
                            sdkExit();
                            break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
            }
        });
    }

    private void sdkExit() {
        UnionJSDK.getInstance().invokeAction(this, JConstants.ActionType.QUIT, null, quitCallback);
    }

    /**
     * 调用h5的登录成功接口
     */
    private void gotoGame() {

        // Builds {"cmd":"js_login","body":{"uid":...,"token":...}} for the page.
        JSONObject jtc = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("uid", uid);
            param.put("token", token);
            jtc.put("cmd", "js_login");
            jtc.put("body", param);
            nativeAndroid.callExternalInterface("nativeToJs", jtc.toString());
            // The overlay is removed only after the login message has been passed to the player.
            hideLoadingView();
            Log.e(TAG, "loginSuccess");
        } catch (JSONException e) {
            Log.e(TAG, " onState message failed to analyze");
        }
    }

    private void initView() {
        txt_version = findViewById(R.id.txt_version);
        txt_tip = findViewById(R.id.txt_tip);
        iv_bar = findViewById(R.id.iv_bar);
        // All three stay hidden until update message 1 shows them.
        txt_version.setVisibility(View.INVISIBLE);
        txt_tip.setVisibility(View.INVISIBLE);
        iv_bar.setVisibility(View.INVISIBLE);
    }

    private void startAni() {
        // Spins the bar about its own centre, one full turn every ten seconds at constant speed,
        // with no end. Message 4 clears it.
        Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(10 * 1000);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        iv_bar.startAnimation(animation);
    }

    private void onServerPage() {              //进入服务器页面
        HashMap<String, String> rolemap = new HashMap<String, String>();
        // The server-page report carries an empty map.
        UnionJSDK.getInstance().logReport(this, JConstants.LogType.SERVER_PAGE, rolemap);// server choose
    }

    private void onRoleCreate() {             //创建角色

        HashMap<String, String> rolemap = new HashMap<String, String>();
        UnionJSDK.getInstance().logReport(this, JConstants.LogType.ROLE_CREATE_PAGE, rolemap);// role create
    }

    /**
     * Maps page field names to report keys: money becomes balance, unionid becomes guild, vip
     * becomes vip_level, power becomes battle_power, and yuan becomes total_recharge.
     * Server_created_at is always empty. Every value is read with getString, so a missing field
     * aborts the report.
     */
    private void onRoleCreateSuccess(JSONObject body) throws JSONException {    //创建角色成功

        HashMap<String, String> rolemap = new HashMap<String, String>();
        rolemap.put("role_id", body.getString("role_id"));
        rolemap.put("role_name", body.getString("role_name"));
        rolemap.put("server_id", body.getString("server_id"));
        rolemap.put("server_name", body.getString("server_name"));
        rolemap.put("Server_created_at", "");
        rolemap.put("level", body.getString("level"));
        rolemap.put("balance", body.getString("money"));
        rolemap.put("guild", body.getString("unionid"));
        rolemap.put("vip_level", body.getString("vip"));
        rolemap.put("battle_power", body.getString("power"));
        rolemap.put("total_recharge", body.getString("yuan"));
        UnionJSDK.getInstance().logReport(this, JConstants.LogType.ROLE_CREATE_SUCCESS, rolemap);// role create success

    }

    /**
     * Builds the same map as onRoleCreateSuccess; only the log type differs.
     */
    private void onEnterGame(JSONObject body) throws JSONException {           //进入游戏

        HashMap<String, String> rolemap = new HashMap<String, String>();
        rolemap.put("role_id", body.getString("role_id"));
        rolemap.put("role_name", body.getString("role_name"));
        rolemap.put("server_id", body.getString("server_id"));
        rolemap.put("server_name", body.getString("server_name"));
        rolemap.put("Server_created_at", "");
        rolemap.put("level", body.getString("level"));
        rolemap.put("balance", body.getString("money"));
        rolemap.put("guild", body.getString("unionid"));
        rolemap.put("vip_level", body.getString("vip"));
        rolemap.put("battle_power", body.getString("power"));
        rolemap.put("total_recharge", body.getString("yuan"));
        UnionJSDK.getInstance().logReport(this, JConstants.LogType.ENTER_GAME, rolemap);  //enter game
    }

    /**
     * Builds the same map again, reported under the role-upgrade log type.
     */
    private void role_UPGRADE(JSONObject body) throws JSONException {      //角色升级

        HashMap<String, String> rolemap = new HashMap<String, String>();
        rolemap.put("role_id", body.getString("role_id"));
        rolemap.put("role_name", body.getString("role_name"));
        rolemap.put("server_id", body.getString("server_id"));
        rolemap.put("server_name", body.getString("server_name"));
        rolemap.put("Server_created_at", "");
        rolemap.put("level", body.getString("level"));
        rolemap.put("balance", body.getString("money"));
        rolemap.put("guild", body.getString("unionid"));
        rolemap.put("vip_level", body.getString("vip"));
        rolemap.put("battle_power", body.getString("power"));
        rolemap.put("total_recharge", body.getString("yuan"));
        UnionJSDK.getInstance().logReport(this, JConstants.LogType.ROLE_UPGRADE, rolemap);  //role UPGRADE

    }


    protected void onResume() {
        super.onResume();
        //页面恢复的时候重绘页面
        UnionJSDK.getInstance().onResume(this);
        // Restarts GL rendering after the SDK resume, so the game view draws again.
        gamePageRush(this);
    }

    public static void gamePageRush(Activity temactivity) {
        // Looks at the first child of the content frame. If it is a FrameLayout, each direct
        // GLSurfaceView child is set to render continuously and resumed. Deeper descendants and
        // any other root view are left untouched.
        FrameLayout rootLayout = temactivity.findViewById(android.R.id.content);
        if (rootLayout.getChildCount() > 0) {
            View child = rootLayout.getChildAt(0);
            if (child instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) child;
                int count = frameLayout.getChildCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        View childTmp = frameLayout.getChildAt(i);
                        if (childTmp instanceof GLSurfaceView) {
                            GLSurfaceView glSurfaceView = (GLSurfaceView) childTmp;
                            glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                            glSurfaceView.onResume();
                        }
                    }
                }
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // A duplicate instance never set up the SDK, and it must not clear isFront, which belongs
        // to the running instance.
        if (isDuplicate) {
            return;
        }
        UnionJSDK.getInstance().onCloseFloatWidget();
        UnionJSDK.getInstance().onDestroy(this);
        Log.i(TAG, "onDestroy: ");
        isFront = false;
    }

    protected void onPause() {
        super.onPause();
        UnionJSDK.getInstance().onPause(this);
        Log.i(TAG, "onPause: ");
    }

    private void sdkPay(JSONObject body) throws JSONException {

        HashMap<String, Object> payMap = new HashMap<String, Object>();

        // Maps page fields to SDK payment keys: trade_no becomes cp_trade_no, price becomes
        // total_fee (passed as a string), goodsdesc becomes body, platform2cp becomes product_id,
        // and props_name becomes product. The exchange rate and notify URL are fixed here.
        payMap.put("cp_trade_no", body.getString("trade_no"));
        payMap.put("server_id", body.getString("server_id"));
        payMap.put("app_role_id", body.getString("role_id"));
        payMap.put("app_role_name", body.getString("role_name"));
        payMap.put("total_fee", body.getString("price"));
        payMap.put("exchange_rate", 10000);
        payMap.put("body", body.getString("goodsdesc"));
        payMap.put("product_id", body.getString("platform2cp"));
        payMap.put("product", body.getString("props_name"));
        payMap.put("notify_url", "http://pay.game.example/pay/33");

        UnionJSDK.getInstance().onPay(MainActivity.this, payMap, payCallback);

    }

    private IJcallBack payCallback = new IJcallBack() {
        @Override
        public void onFinished(int responseCode, JSONObject jsonObject) {
            // Each outcome is only logged; nothing is sent back to the page.
            if (responseCode == JConstants.RET.PAY_SUCCESS) {//When payment is made success
                Log.i(TAG, "union sdk pay success");
            } else if (responseCode == JConstants.RET.PAY_FAIL) {
                Log.i(TAG, "union sdk pay fail");
            } else if (responseCode == JConstants.RET.PAY_CANCEL) {//Pay for cancel
                Log.i(TAG, "union sdk pay cancel");
            }
        }
    };

    private void showLoadingView() {
        // The null check means repeated calls, such as from loadJSScript followed by js_onload,
        // add only one overlay.
        if (imageView == null) {
            imageView = new ImageView(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            );

            imageView.setImageResource(R.drawable.bg_loading_01);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            addContentView(imageView, layoutParams);
        }
    }

    private void hideLoadingView() {
        if (imageView != null) {
            // The overlay is removed from its own parent: addContentView put it in the content
            // frame, beside the player's root layout.
            ((android.view.ViewGroup) imageView.getParent()).removeView(imageView);
            // Detaches the drawable and drops the view reference, so the next showLoadingView
            // builds a fresh overlay.
            Drawable drawable = imageView.getDrawable();
            imageView.setImageDrawable(null);
            drawable.setCallback(null);
            imageView = null;
        }
    }
}
