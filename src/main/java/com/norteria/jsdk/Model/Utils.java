/*
 * Static helpers shared inside the SDK: a reused toast, second-based timestamps, a one-field JSON
 * message, a double-press quit check, account input checks, password hashing, manifest metadata
 * and the app label. normalQuit and quitHandler share the quit flag, which the first press sets
 * and a delayed message clears 2000 ms later.
 */
package com.norteria.jsdk.Model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norteria.jsdk.Model.IAPI.IJcallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK内部工具类
 * Not Reference on outside
 */
public class Utils {

    private static boolean quit = false;
    private static Handler quitHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            quit = false;
            return false;
        }
    });

    public static Toast mToast;

    /**
     * Reuses one Toast so that a new message replaces the text of the current one; the context
     * given on the first call is the one the toast keeps.
     */
    public static void show(Context c, String str) {
        if (mToast == null) {
            mToast = Toast.makeText(c, str, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(str);
        }
        mToast.show();
    }

    /**
     * Truncates milliseconds to whole seconds, for example 12345678 ms gives "12345".
     */
    public static String getSecondsTimestamp() {
        try {
            long ts = System.currentTimeMillis() / 1000;
            return String.valueOf(ts);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Returns an object of the form {"msg": msg}, or null if the put fails.
     */
    public static JSONObject getJsonObj(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    public static void normalQuit(Activity activity, IJcallBack callback) {
        // a second back press within 2 seconds confirms the quit
        if (!quit) {
            show(activity, "再次按下返回键退出游戏");
            quit = true;
            quitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // A second press inside the window reports RET.QUIT with an empty JSON object to the
            // caller's callback.
            callback.onFinished(JConstants.RET.QUIT, new JSONObject());
        }
    }

    /**
     * Pattern.matches needs the whole string to match, so abc_12 passes while the 5-character
     * abc12 and any 17-character name fail.
     */
    public static boolean validateUserName(String username) {
        //只能输入大小写字母/数字/_
        //6 - 16 个字符
        String str = "[0-9a-zA-Z_]{6,16}";
        return Pattern.matches(str, username);
    }

    /**
     * Only the ASCII space is checked, so tabs pass, and an empty string is accepted.
     */
    public static boolean validatePassword(String password) {
        //不能含有中文，不能含有空格
        if (password == null) return false;
        return !password.contains(" ") && !isContainChinese(password);
    }

    /**
     * Finds any character in U+4E00 to U+9FA5, the main CJK ideograph block.
     */
    private static boolean isContainChinese(String str) {
        Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * Hashes the input joined with its own MD5 hex, for example md5("abc" + md5("abc")), giving 32
     * hex characters.
     */
    public static String generatePassword(String str) {
        return Cryptography.md5(str + Cryptography.md5(str));
    }

    /*
      根据meta名称读取配置在清单文件中的<meta-data>元素
     */
    public static String getMetaData(Context context, String name) {
        // Same lookup and id= stripping as AppInfo.getMeteData, with a debug log when context is
        // null or name is empty.
        String result = null;
        if (context == null || TextUtils.isEmpty(name)) {
            Log.d("getMetaData", "context is null");
            return null;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object metaValue = appInfo.metaData == null ? null : appInfo.metaData.get(name);//value是你在清单文件中的android:value的值。
            if (metaValue == null) {
                return null;
            }
            String value = String.valueOf(metaValue);
            if (value.startsWith("id=")) {
                result = value.substring(3);
            } else {
                result = value;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Resolves the label resource; if that throws NotFoundException, it falls back to
     * nonLocalizedLabel, which String.valueOf turns into "null" when the label is absent. Other
     * exceptions, such as a null context, leave the result null.
     */
    public static String getAPP_NAME(Context context){
        String appName = null;
        try {
            try {
                appName = context.getResources().getString(context.getApplicationInfo().labelRes);
            } catch (Resources.NotFoundException e) {
                appName = String.valueOf(context.getApplicationInfo().nonLocalizedLabel);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  appName;
    }

}
