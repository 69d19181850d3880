/*
 * Adapts the channel interface defined by AbstractOutCps to the UnionSDK singleton and holds no
 * state of its own. Lifecycle, account, payment, role, logging and ad calls are forwarded almost
 * unchanged. Results come back through ICallback adapters that turn CoreUnionSDK or RoleData codes
 * into JConstants.RET codes for the caller's IJcallBack. Successful login and account-switch
 * results also have their response JSON rewritten with the platform id and game id from
 * sdkController and the YW_APPKEY value read through AppInfo.getMeteData. A successful init
 * resumes UnionSDK on the init activity before INIT_OK is reported.
 */
package com.norteria.jh.third.yw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.norteria.jsdk.Model.AdParams;
import com.norteria.jsdk.Model.AppInfo;
import com.norteria.jsdk.Model.CallbackListener;
import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.IAPI.AbstractOutCps;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.Model.IAPI.LogoutCallback;
import com.norteria.jsdk.Model.Utils;
import com.norteria.jsdk.OpenGamePayPageListener;
import com.norteria.platform.ywsdk.UnionSDK;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.yw.lib.expend.ad.RequestParams;
import com.norteria.jsdk.Activity.JSplashScreenActivity;
import com.brivovex.sdk.union.CoreUnionSDK;
import com.brivovex.sdk.union.util.CrashHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YwSdkModel extends AbstractOutCps {

    /**
     * Log tag for most messages here; the switch-account, real-name and anti-indulgence paths log
     * under their own tags.
     */
    private static final String TAG = "JH-YW";

    /**
     * Translates the orientation, wraps the caller's callback, then starts UnionSDK
     * initialisation; the outcome arrives later through the wrapper, not when this method returns.
     */
    @Override
    public void init(final Activity activity, int orientation, boolean debug, final IJcallBack callback) {
        Log.i(TAG, "init: ");

        ICallback iCallback = new ICallback() {
            @Override
            public void onFinished(int ret, JSONObject obj) {
                // On success, UnionSDK is resumed on the same activity before INIT_OK is passed
                // on, so the caller's handler runs after that resume; any other code is reported
                // as RET.FAIL with the SDK's JSON unchanged.
                if (CoreUnionSDK.INIT_SUCCESS == ret) {
                    YwSdkModel.this.onResume(activity);
                    callback.onFinished(JConstants.RET.INIT_OK, obj);

                } else {
                    callback.onFinished(JConstants.RET.FAIL, obj);
                }
            }
        };
        // LANDSCAPE maps to 6 and PORTAIT maps to 7; any other value passes a message to
        // Utils.show and still initialises with 0, so an unknown orientation does not stop init.
        int norteriaOrientation=0;
        switch (orientation){
            case JConstants.LANDSCAPE:
                norteriaOrientation=6;
                break;
            case JConstants.PORTAIT:
                norteriaOrientation=7;
                break;
            default:
                norteriaOrientation=0;
                Utils.show(activity,"传入方向参数错误");
        }

        UnionSDK.getInstance().init(activity, norteriaOrientation, debug, iCallback);
    }

    /**
     * The lifecycle overrides from here on log where shown and pass the activity straight to the
     * UnionSDK method of the same name; the exceptions are noted on each one.
     */
    @Override
    public void onPause(Activity activity) {
        Log.i(TAG, "onPause: ");
        UnionSDK.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(TAG, "onResume: ");
        UnionSDK.getInstance().onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy: ");
        UnionSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(TAG, "onStop: ");
        UnionSDK.getInstance().onStop(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate: ");
        UnionSDK.getInstance().onCreate(activity);

    }

    /**
     * savedInstanceState is not passed on, so this behaves exactly like the one-argument onCreate.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "onCreate: ");
        UnionSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        UnionSDK.getInstance().onStart(activity);

    }


    /**
     * Back presses are not forwarded to UnionSDK.
     */
    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {
        UnionSDK.getInstance().onRestart(activity);
    }

    /**
     * The activity is dropped and only the intent reaches UnionSDK, which is the same call the
     * one-argument overload makes.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        UnionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        UnionSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UnionSDK.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        UnionSDK.getInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * Saved state is not forwarded to UnionSDK.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Registers a listener with UnionSDK that runs when UnionSDK reports an account-switch result,
     * not during this call.
     */
    @Override
    public void setSwitchingAccountCallBack(final IJcallBack callback) {
        ICallback SwitchingAccountCallBack = new ICallback() {
            @Override
            public void onFinished(int ret, JSONObject response) {
                // Same result mapping as login: 0 becomes 951, 1 becomes 83, 2 becomes 24, and
                // anything else becomes -1. On 0 the result takes the login result's form.
                if (ret == CoreUnionSDK.LOGIN_SUCCESS) {
                    // The callback carries no activity, so the one returned by getInitContext
                    // supplies the sdkController params and metadata used below.
                    Activity activity = UnionSDK.getInstance().getInitContext();
                    try {
                        // authorize_code becomes platform id + "_jsdk_" + original code + "_jsdk_"
                        // + app key; with platform id P, code abc and key K it reads
                        // P_jsdk_abc_jsdk_K. The appkey and ext_info fields both get that same
                        // YW_APPKEY value.
                        response.put("authorize_code", sdkController.params(activity).getPlatformId() + "_jsdk_" + response.getString("authorize_code") + "_jsdk_" + AppInfo.getMeteData(activity, "YW_APPKEY"));
                        response.put("appkey", AppInfo.getMeteData(activity, "YW_APPKEY"));
                        response.put("channel", sdkController.params(activity).getPlatformId());
                        response.put("ext_info", AppInfo.getMeteData(activity, "YW_APPKEY"));
                        response.put("j_game_id", sdkController.params(activity).getGameId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If the response has no authorize_code, getString throws and the method
                        // returns here, so the caller receives no switch result at all.
                        return;
                    }
                    callback.onFinished(JConstants.RET.LOGIN_SUCCESS, response);
                } else if (ret == CoreUnionSDK.LOGIN_FAIL) {
                    callback.onFinished(JConstants.RET.LOGIN_FAIL, response);
                } else if (ret == CoreUnionSDK.LOGIN_CANCEL) {
                    callback.onFinished(JConstants.RET.LOGIN_CANCEL, response);
                } else {
                    callback.onFinished(JConstants.RET.FAIL, response);
                }
            }
        };

        UnionSDK.getInstance().setSwitchingAccountCallBack(SwitchingAccountCallBack);
    }

    /**
     * Only LOGIN and QUIT are supported; each gets its own callback adapter and is mapped to the
     * matching CoreUnionSDK action before the one shared invokeAction call.
     */
    @Override
    public void invokeAction(final Activity activity, int action, Bundle params, final IJcallBack callback) {
        ICallback iCallback;
        int norteriaAction=0;
        // The default branch returns, and that is what lets the compiler accept iCallback as
        // assigned at the final call.
        switch (action){
            case JConstants.ActionType.LOGIN:
                norteriaAction=CoreUnionSDK.ACTION_LOGIN;
                 iCallback = new ICallback() {

                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {
                        Log.i(TAG, "登录: " + i);
                        try {
                            if (i == CoreUnionSDK.LOGIN_SUCCESS) {
                                // This is the same authorize_code rewrite as in the switch-account
                                // listener, but params are read from the activity passed to
                                // invokeAction instead of the init context.
                                jsonObject.put("authorize_code", YwSdkModel.this.sdkController.params(activity).getPlatformId() + "_jsdk_" + jsonObject.getString("authorize_code") + "_jsdk_" + AppInfo.getMeteData(activity, "YW_APPKEY"));
                                jsonObject.put("appkey", AppInfo.getMeteData(activity, "YW_APPKEY"));
                                jsonObject.put("channel", YwSdkModel.this.sdkController.params(activity).getPlatformId());
                                jsonObject.put("ext_info", AppInfo.getMeteData(activity, "YW_APPKEY"));
                                jsonObject.put("j_game_id", YwSdkModel.this.sdkController.params(activity).getGameId());
                                callback.onFinished(JConstants.RET.LOGIN_SUCCESS, jsonObject);
                            } else if (i == CoreUnionSDK.LOGIN_FAIL) {
                                callback.onFinished(JConstants.RET.LOGIN_FAIL, jsonObject);
                            } else if (i == CoreUnionSDK.LOGIN_CANCEL) {
                                callback.onFinished(JConstants.RET.LOGIN_CANCEL, jsonObject);
                            } else {
                                callback.onFinished(JConstants.RET.FAIL, jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };

                break;
            case JConstants.ActionType.QUIT:
                norteriaAction=CoreUnionSDK.ACTION_QUIT;

                iCallback = new ICallback() {

                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {
                        Log.i(TAG, "登出: " + i + " " + jsonObject.toString());
                        // Only QUIT_CONFIRM is reported as RET.QUIT; any other quit outcome
                        // reaches the caller as RET.FAIL.
                        if (i == CoreUnionSDK.QUIT_CONFIRM) {
                            callback.onFinished(JConstants.RET.QUIT, jsonObject);
                        } else {
                            callback.onFinished(JConstants.RET.FAIL, jsonObject);
                        }
                    }
                };
                break;
            default:
                // An unknown action passes a message to Utils.show and returns before UnionSDK is
                // called, so the callback is never invoked.
                Utils.show(activity,"传入类型错误");
                return;
        }
        UnionSDK.getInstance().invokeAction(activity,norteriaAction, params, iCallback);
    }

    @Override
    public void switchingAccount(Activity activity) {
        Log.i("切换账号","switchingAccount: 赤焰调用游戏自己切换按钮2");
        UnionSDK.getInstance().switchingAccount(activity);
    }

    /**
     * The base class keeps the callback as well; UnionSDK gets an adapter of its own
     * LogoutCallback type that just calls logout on it.
     */
    @Override
    public void setLogoutCallback(final LogoutCallback logoutCallback) {
        super.setLogoutCallback(logoutCallback);
        UnionSDK.getInstance().setLogoutCallback(new com.norteria.sdkpubliclib.isdk.LogoutCallback() {
            @Override
            public void logout() {
                logoutCallback.logout();
            }
        });
    }

    @Override
    public void onBackGameEntranceBefore() {
        // The base-class handling runs before UnionSDK is told.
        super.onBackGameEntranceBefore();
        UnionSDK.getInstance().onBackGameEntranceBefore();
    }

    @Override
    public void onShowFloatWidget(Activity activity) {
        Log.i(TAG, "onShowFloatWidget: ");
        UnionSDK.getInstance().onShowFloatWidget(activity);
    }

    /**
     * Payment outcomes are mapped one to one: PAY_SUCCESS, PAY_FAIL and PAY_CANCEL become the RET
     * code with the same name.
     */
    @Override
    public void onPay(Activity activity, HashMap<String, Object> mapPayData, final IJcallBack callback) {
        ICallback yuewancallBack = new ICallback() {

            @Override
            public void onFinished(int result, JSONObject response) {
                Log.i(TAG, "支付: " + result + " " + response.toString());
                if (result == CoreUnionSDK.PAY_SUCCESS) {
                    callback.onFinished(JConstants.RET.PAY_SUCCESS, response);

                } else if (result == CoreUnionSDK.PAY_FAIL) {
                    callback.onFinished(JConstants.RET.PAY_FAIL, response);

                } else if (result == CoreUnionSDK.PAY_CANCEL) {
                    callback.onFinished(JConstants.RET.PAY_CANCEL, response);

                }

            }
        };
        UnionSDK.getInstance().onPay(activity, mapPayData, yuewancallBack);

    }


    /**
     * Results are compared against JConstants.RoleData codes, not CoreUnionSDK ones, and each is
     * mapped to the RET code with the same name.
     */
    @Override
    public void updateRoleInfo(HashMap<String, String> infoLog, final IJcallBack iJcallBack) {
        Log.i(TAG, "updateRoleInfo: ");
        UnionSDK.getInstance().updateRoleInfo(infoLog, new ICallback() {
            @Override
            public void onFinished(int ret, JSONObject response) {

                if (ret == JConstants.RoleData.UPDATE_ROLEDATA_SUCCESS) {
                    iJcallBack.onFinished(JConstants.RET.UPDATE_ROLEDATA_SUCCESS, response);
                } else if (ret == JConstants.RoleData.UPDATE_ROLEDATA_FAIL) {
                    iJcallBack.onFinished(JConstants.RET.UPDATE_ROLEDATA_FAIL, response);
                } else if (ret == JConstants.RoleData.UPDATE_ROLEDATA_ERROR) {
                    iJcallBack.onFinished(JConstants.RET.UPDATE_ROLEDATA_ERROR, response);
                }

            }
        });
    }

    /**
     * Known identifiers are forwarded to UnionSDK: 634, 141, 873 and 353 pass through unchanged,
     * 214 is sent as 383, and any other identifier is dropped. The map is logged first, so a null
     * mapLog throws before the switch is reached.
     */
    @Override
    public void logReport(int identify, HashMap<String, String> mapLog) {
        Log.i(TAG, "logReport: " + mapLog.toString());

        switch (identify) {
            case 634:
                UnionSDK.getInstance().logReport(634, mapLog);
                break;

            case 141:
                UnionSDK.getInstance().logReport(141, mapLog);
                break;
            case 873:
                UnionSDK.getInstance().logReport(873, mapLog);
                break;

            case 214:
                UnionSDK.getInstance().logReport(383, mapLog);
                break;
            case 353:
                UnionSDK.getInstance().logReport(353, mapLog);
                break;

        }


    }

    /**
     * The first two values reach UnionSDK as userId and then token, which is the reverse of this
     * method's parameter order.
     */
    @Override
    public void initUserInfo(String token,String userId,String extra) {
        UnionSDK.getInstance().initUserInfo(userId,token,extra);
    }

    @Override
    public void initRoleInfo(HashMap<String, Object> mapInitRole) {
        UnionSDK.getInstance().initRoleInfo(mapInitRole);
    }

    /**
     * Same as the two-argument updateRoleInfo except that nothing is logged; the activity is not
     * used.
     */
    @Override
    public void updateRoleInfo(Activity activity, HashMap<String, String> infoLog, final IJcallBack iJcallBack) {

        UnionSDK.getInstance().updateRoleInfo(infoLog, new ICallback() {
            @Override
            public void onFinished(int ret, JSONObject response) {
                if (ret == JConstants.RoleData.UPDATE_ROLEDATA_SUCCESS) {
                    iJcallBack.onFinished(JConstants.RET.UPDATE_ROLEDATA_SUCCESS, response);
                } else if (ret == JConstants.RoleData.UPDATE_ROLEDATA_FAIL) {
                    iJcallBack.onFinished(JConstants.RET.UPDATE_ROLEDATA_FAIL, response);
                } else if (ret == JConstants.RoleData.UPDATE_ROLEDATA_ERROR) {
                    iJcallBack.onFinished(JConstants.RET.UPDATE_ROLEDATA_ERROR, response);
                }
            }
        });
    }

    @Override
    public void onCloseFloatWidget() {

        UnionSDK.getInstance().onCloseFloatWidget();
    }

    /**
     * The SDK's state code and response reach the caller untranslated, unlike on the login and pay
     * paths.
     */
    @Override
    public void setStartSwitchingAccountCallback(final IJcallBack saStartCallback) {
        ICallback satartCallback = new ICallback() {

            @Override
            public void onFinished(int state, JSONObject response) {
                saStartCallback.onFinished(state, response);
            }
        };
        UnionSDK.getInstance().setStartSwitchingAccountCallback(satartCallback);
    }

    /**
     * Wraps an IJcallBack as an ICallback that passes state and response through unchanged, the
     * same relay that setStartSwitchingAccountCallback builds inline.
     */
    private ICallback parse2Norteria(final IJcallBack jcallBack) {
        return new ICallback() {

            @Override
            public void onFinished(int state, JSONObject response) {
                jcallBack.onFinished(state, response);
            }
        };
    }

    @Override
    public void startSplash(Activity activity) {
        // Opens the splash screen for a result; what it returns comes back to this activity's
        // onActivityResult with request code 907.
        activity.startActivityForResult(new Intent(activity, JSplashScreenActivity.class),907);
    }

    @Override
    public void initBugReport(Application mApplication) {
        // Installs the crash handler against the whole application rather than against one
        // activity.
        CrashHandler.getInstance().init(mApplication);
    }

    /**
     * Like the other logReport, but with more mappings: 214, 215 and 216 are renumbered to 383,
     * 384 and 385, the other listed identifiers keep their value, and unlisted ones are ignored.
     * The activity is not used.
     */
    @Override
    public void logReport(Activity activity, int identify, HashMap<String, String> mapLog) {
        Log.i(TAG, "logReport: " + mapLog.toString());
        switch(identify){
            case 634://进入游戏
                UnionSDK.getInstance().logReport(634, mapLog);
                break;
            case 141://注册角色
                UnionSDK.getInstance().logReport(141, mapLog);
                break;
            case 873://付费点击
                UnionSDK.getInstance().logReport(873, mapLog);
                break;
            case 214://新手引导
                UnionSDK.getInstance().logReport(383, mapLog);
                break;
            case 215://新手引导_任务
                UnionSDK.getInstance().logReport(384, mapLog);
                break;
            case 216://新手引导_任务结束
                UnionSDK.getInstance().logReport(385, mapLog);
                break;
            case 353://游戏玩家等级
                UnionSDK.getInstance().logReport(353, mapLog);
                break;
            default:
                break;
        }

    }

    @Override
    public void isVIP(String roleId, final CallbackListener<Boolean> isVip) {
        // UnionSDK expects its own CallbackListener type, so the Boolean answer is relayed to the
        // caller's listener as it is.
        UnionSDK.getInstance().isVIP(roleId, new com.brivovex.sdk.union.model.CallbackListener<Boolean>() {
            @Override
            public void callback(Boolean aBoolean) {
                isVip.callback(aBoolean);
            }
        });
    }

    @Override
    public void showVIPCustomerWindow(Context context) {
        // Forwards the context to UnionSDK's showVIPWindows.
        UnionSDK.getInstance().showVIPWindows(context);
    }

    @Override
    public void setRealNameCallbackListener(Activity activity, IJcallBack realNameCallback) {
        // The registered callback logs each response and passes the code and JSON through
        // unchanged.
        UnionSDK.getInstance().setRealNameCallback(new ICallback(){

            @Override
            public void onFinished(int ret, JSONObject response) {
                Log.i("JSDK_realName",response.toString());
                realNameCallback.onFinished(ret,response);

            }
        });
    }

    @Override
    public void showTrigAntiIndulgence(final Activity activity, int antiConfig, final IJcallBack realNameCallback) {
        Log.i("JSDK_DialogUrl","start");
        // The stored dialog value is read only for logging and defaults to "" when absent.
        SharedPreferences preferences = activity.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);

        String str = preferences.getString("antiindulgence_dialog", "");
        Log.i("JSDK_DialogUrl",str);

        // antiConfig goes to UnionSDK untouched, and the result is relayed without translation.
        UnionSDK.getInstance().showTrigAntiIndulgence(activity, antiConfig, new ICallback() {

            @Override
            public void onFinished(int ret, JSONObject response) {
                // A caller without a real-name callback (the demo until a login reports an unbound ID card) drops the result.
                if (realNameCallback != null) realNameCallback.onFinished(ret,response);

            }
        });
    }

    @Override
    public void getDeviceId(Context context, final IJcallBack getDeviceIdCallback) {
        UnionSDK.getInstance().getOaid(context,new ICallback(){

            @Override
            public void onFinished(int ret, JSONObject response) {
               // Only a return code of 1 is forwarded with its response; any other code is
               // reported as 0 with a null response, so callers must check for null.
               if(ret==1){
                  getDeviceIdCallback.onFinished(ret,response);
               }else{
                   getDeviceIdCallback.onFinished(0,null);
               }
            }
        });
    }

    @Override
    public void logout(boolean back) {
        // The base class handles logout first, then UnionSDK receives the same back flag.
        super.logout(back);
        UnionSDK.getInstance().logout(back);
    }

    @Override
    public void showStimulateAd(Activity activity, AdParams adParams) {
        super.showStimulateAd(activity, adParams);
        // The ad request is rebuilt field by field from AdParams: user id, role id and name,
        // server id and name, and ad code id.
        RequestParams requestParams=new RequestParams();
        requestParams.setUserId(adParams.getUserId());
        requestParams.setRoleId(adParams.getRoleId());
        requestParams.setRoleName(adParams.getRoleName());
        requestParams.setServerId(adParams.getServerId());
        requestParams.setServerName(adParams.getServerName());
        requestParams.setAdCodeId(adParams.getAdCodeId());
        UnionSDK.getInstance().showStimulateAd(activity,requestParams);
    }

    @Override
    public void setOpenGamePayPageListener(final OpenGamePayPageListener listener) {
        // After the base class stores the listener, UnionSDK gets an adapter of its own
        // OpenGamePayPageListener type that calls payPageOpen on it.
        super.setOpenGamePayPageListener(listener);
        UnionSDK.getInstance().setOpenGamePayPageListener(new com.norteria.core.OpenGamePayPageListener() {
            @Override
            public void payPageOpen() {
                listener.payPageOpen();
            }
        });
    }
}
