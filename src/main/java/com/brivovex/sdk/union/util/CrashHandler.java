/*
 * Process-wide singleton that sets up the SDK's libraries and, from init onward, acts as the
 * default uncaught-exception handler. init stores the Application and registers the handler.
 * initAndAgreeUserProtocol also stores it and then sets up ads, device IDs, the channel, CPS and
 * the third-party SDK. On a crash, the handler gathers package and Build data, posts the stack
 * trace with device and app details to the exception-log endpoint, shows a toast, waits four
 * seconds and kills the process. QD3Interceptor is an OkHttp interceptor that adds a version
 * header and, for two host prefixes, merges account fields into form bodies.
 */
package com.brivovex.sdk.union.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hzwx.android.util.picture.loader.Picture;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.utils.Util;
import com.yw.lib.expend.Expend;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.CountingRequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.litepal.LitePal;

import site.leojay.yw.utils.mdid.Device;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Handler that was installed before this one, kept so crashes this class declines can be
     * passed on.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Created lazily by getInstance with double-checked locking on the class.
     */
    private static CrashHandler mInstance;
    /**
     * The crash handler is registered in init only after this is set, so crash handling always has
     * it. Direct calls to saveErrorInfo need one of the init methods to have run first.
     */
    private Application mContext;
    /**
     * Filled by collectErrorInfo. A later crash overwrites the same keys rather than adding new
     * ones.
     */
    private final Map<String, String> mInfo = new HashMap<>();

    private final DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static final String TAG = "CrashHandler";

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (mInstance == null)
            synchronized (CrashHandler.class) {
                if (mInstance == null)
                    mInstance = new CrashHandler();
            }
        return mInstance;
    }


    /**
     * Steps run in a fixed order. The picture loader's failures are only printed, but an mdid
     * failure is rethrown, so init stops before LitePal, handler registration and SdkInfo.
     */
    public void init(Application context) {
        mContext = context;
        SDKManager.getInstance().setContext(context);
        try {
            Picture.getInstance().init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Device.mdidInit(context);
        } catch (Exception e) {
            throw new RuntimeException("没有装备Mdid的库");
        }
        LitePal.initialize(context);
        // The previous handler must be captured before this one is installed; in the other order
        // this handler would be stored as its own fallback.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        SdkInfo.getInstance().initSdk(context);

    }

    public void initAndAgreeUserProtocol(Application context) {
        mContext = context;
        SDKManager.getInstance().getChannelId();
        try {
            Expend.AdShow().init(context, new AdPangolinConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }

        DeviceInfo.init(context);


        String jh_channel = "";
        boolean isXiaomi = false;
        try {
            // Any failure reading the status leaves isXiaomi false, so the channel id is then
            // read.
            isXiaomi = ThirdPartySDKImpl.StatueType.select(SdkInfo.getInstance().getYsdkStatus(context)) == ThirdPartySDKImpl.StatueType.XiaoMi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With XiaoMi status, jh_channel stays the empty string passed on to the CPS params below.
        if (!isXiaomi) {
            try {
                jh_channel = Utils.getChannelId(context.getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            android.util.Log.d(TAG, "init: 小米跳过 获取计划号 初始化");
        }
        CpsSDKPlugin.getCpsSDK().init(mContext);

        // Copied into a final local because the anonymous callback can only capture effectively
        // final variables, and jh_channel is reassigned above.
        final String finalJh_channel = jh_channel;
        // When the CPS SDK asks for device IDs, DeviceInfo fetches them. Its result forwards imei,
        // success, oaid and androidId to the CPS callback, and only then are the CPS application
        // params set with the channel id.
        CpsSDKPlugin.getCpsSDK().initOaid(context, new CPSSDKInterface.CPSCallbackListener<CPSSDKInterface.DeviceIdCallBack>() {
            @Override
            public void oaid(final CPSSDKInterface.DeviceIdCallBack deviceIdCallBack) {
                DeviceInfo.getInstance(context).getDeviceId(new DeviceInfo.DeviceIdGetListener() {
                    @Override
                    public void result(String imei, boolean success, String oaid, String androidId) {
                        deviceIdCallBack.oaid(imei, success, oaid, androidId);
                        SDKManager.getInstance().setContext(context);
                        CpsSDKPlugin.getCpsSDK().applicationInitParams(new CPSBean().setChannelId(finalJh_channel));

                    }
                });
            }
        });
        int sdkStatus = SdkInfo.getInstance().getYsdkStatus(context);
        // Both flags are set on ThirdPartySDKImpl before its init runs: whether to use the
        // third-party SDK, from SDKManager, and the numeric status, from SdkInfo.
        ThirdPartySDKImpl.setIsUseThird(SDKManager.getInstance().getSdkStatus(context));
        ThirdPartySDKImpl.setSDKStatus(sdkStatus);
        ThirdPartySDKImpl.getInstance().init(context);
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for a null throwable, and the previous handler then
        // takes over if there is one. Otherwise, including a null throwable with no previous
        // handler, the process is killed after a 4-second pause that leaves time for the toast
        // thread and the report request.
        if (!handleException(e) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        } else {
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e1) {
                Log.e(TAG, "error", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }

    }

    private boolean handleException(Throwable e) {
        if (e == null)
            return false;
        collectErrorInfo();
        saveErrorInfo("", e);
        // A Toast needs a Looper, and the crashing thread may be the main thread, which can no
        // longer process messages. So a new thread prepares its own Looper, and loop() keeps it
        // alive until the process is killed.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Log.e(TAG, "handleException 全局异常", e);
                Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        return true;
    }

    private void collectErrorInfo(Throwable ex) {
        String msg = ex.getMessage();
        StackTraceElement[] stackTrace = ex.getStackTrace();
        String s1 = "{";
        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement e2 = stackTrace[i];
            s1 += (e2.getFileName() + "\t" + e2.getLineNumber() + "\t" + e2.getClassName() + "\t" + e2.getMethodName());
            if (i != stackTrace.length - 1) s1 += "\r\n";
            else s1 += "}";
        }
    }

    private void collectErrorInfo() {
        PackageManager pm = mContext.getPackageManager();
        try {
            // An empty version name is stored as a "version not set" text, and versionCode is
            // stored as a decimal string.
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                String versionName = TextUtils.isEmpty(info.versionName) ? "未设置版本号" : info.versionName;
                String versionCode = info.versionCode + "";
                mInfo.put("versionName", versionName);
                mInfo.put("versionCode", versionCode);
            }
            // Each public static Build field is read by reflection with get(null). A field whose
            // value is null throws on toString, and that field is logged and skipped.
            Field[] fields = Build.class.getFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    field.setAccessible(true);
                    try {
                        mInfo.put(field.getName(), field.get(null).toString());
                    } catch (IllegalAccessException | NullPointerException e) {
                        Log.e(TAG, "an error occured when collect crash info", e);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
    }

    public void saveErrorInfo(String suffix, Throwable ex) {

        StringBuffer sb = new StringBuffer();
        Log.e("error_msg", ex.toString());
        String msg = ex.getMessage();
        // Example: suffix "[pay] " with message "timeout" gives "[pay] timeout". An empty suffix
        // keeps the message as is, which may be null and is then sent as "".
        String s = TextUtils.isEmpty(suffix) ? msg : suffix + msg;
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // After ex's own output, each cause in the chain is printed again as its own full trace.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        long timestamp = System.currentTimeMillis();
        String time = mDateFormat.format(new Date());
        // Only the crash directory under the app's external files is created here; the report
        // itself is sent over the network below.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = mContext.getExternalFilesDir("crash");
            if (!dir.exists())
                dir.mkdirs();
        }
        final String trace = sb.toString();
        String appKey = SDKManager.getInstance().getAppKey();
        final String game_version = String.valueOf(ApkInfo.getVersionCode(mContext));
        final String sdk_version = SDKManager.getInstance().getSdkVersion();
        final String device_type = AndroidOSInfo.getSystemModel();
        final String network = IntenetUtil.getNetwork(mContext);
        final String op = AndroidOSInfo.getOperator(mContext);
        final String os = "android";
        final String osversion = AndroidOSInfo.getAndroidVersion();
        // Each parameter falls back to "" when null or empty. Exceptions while building or
        // executing are printed, and both callbacks ignore the outcome, so a failed upload does
        // not pass an Exception back to the crash path.
        try {
            OkHttpUtils
                    .post()
                    .url(COMMON_URL.EXCEPTION_LOG)
                    .addParams("appkey", TextUtils.isEmpty(appKey) ? "" : appKey)
                    .addParams("game_version", TextUtils.isEmpty(game_version) ? "" : game_version)
                    .addParams("sdk_version", TextUtils.isEmpty(sdk_version) ? "" : sdk_version)
                    .addParams("device_type", TextUtils.isEmpty(device_type) ? "" : device_type)
                    .addParams("network", TextUtils.isEmpty(network) ? "" : network)
                    .addParams("op", TextUtils.isEmpty(op) ? "" : op)
                    .addParams("os", TextUtils.isEmpty(os) ? "" : os)
                    .addParams("osversion", TextUtils.isEmpty(osversion) ? "" : osversion)
                    .addParams("trace", TextUtils.isEmpty(trace) ? "" : trace)
                    .addParams("msg", TextUtils.isEmpty(s) ? "" : s)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            //上传失败
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            //上传成功
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    public Application getApplication() {
        return mContext;
    }


    /**
     * For URLs with either of two host prefixes, the form or counting body is rebuilt as a
     * FormBody with the original fields plus appkey, and user_id and access_token when known, and
     * a version header is added. Other URLs get only the header. On the matching hosts, bodies of
     * any other type, including a missing body, pass unchanged without the header.
     */
    public static class QD3Interceptor implements Interceptor {
        private final Application context;

        public QD3Interceptor(Application context) {
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            final String url = request.url().toString();
            String id = null;
            String token = null;
            if (url.startsWith("https://h5.alpha-portal.example/") || url.startsWith("https://h5.beta-portal.example/")) {
                Log.d(TAG, "qd three add token ");
                RequestBody requestBody = request.body();
                // Any exception from either user-info lookup leaves that value null, and its field
                // is then left out of the rebuilt body.
                try {
                    token = UserManager.getInstance().getUserInfo().getAccessToken();
                } catch (Exception ignored) {
                }
                try {
                    id = UserManager.getInstance().getUserInfo().getUid();
                } catch (Exception ignored) {
                }
                if (requestBody instanceof FormBody) {
                    FormBody formBody = (FormBody) requestBody;
                    FormBody.Builder builder = new FormBody.Builder();
                    // name(i) and value(i) return decoded pairs that builder.add encodes again, so
                    // the original fields come through unchanged.
                    for (int i = 0; i < formBody.size(); i++) {
                        builder.add(formBody.name(i), formBody.value(i));
                    }
                    builder.add("appkey", Util.getYW_APPKEY(context));
                    if (id != null) {
                        builder.add("user_id", id);
                    }
                    if (token != null) {
                        builder.add("access_token", token);
                    }
                    FormBody body = builder.build();
                    if (url.contains("sdkPackets/rule")) {
                        com.brivovex.sdk.union.common.Log.d(TAG, body.toString());
                    }
                    // method(request.method(), body) keeps the HTTP method while swapping in the
                    // merged body. addHeader appends, so a request that already has a version
                    // header gets a second value.
                    request = request.newBuilder()
                            .addHeader("version", SDKManager.getInstance().getSdkVersion())
                            .method(request.method(), body).build();
                } else if (requestBody instanceof CountingRequestBody) {

                    // The counting body's bytes are copied out as text and parsed as form pairs.
                    // If the text contains a space, only the second space-separated token is kept,
                    // and a leading "text=" is then stripped. Example: "text=a=1&b=x%20y" becomes
                    // a=1 and b="x y".
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    buffer.copyTo(outputStream);
                    String key = outputStream.toString().trim();
                    if (key.contains(" ")) {
                        key = key.split(" ")[1].trim();
                    }
                    if (key.startsWith("text=")) {
                        key = key.substring(5).trim();
                    }
                    FormBody.Builder builder = new FormBody.Builder();
                    String[] split = key.split("&");
                    for (String string : split) {
                        int isKeyIndex = string.indexOf("=");
                        String itemKey;
                        String value = "";
                        // A piece without "=" becomes a key with an empty value, so "flag" adds
                        // flag="". Each piece is URL-decoded here before builder.add encodes it
                        // again.
                        if (isKeyIndex < 0) {
                            itemKey = URLDecoder.decode(string.trim(), "utf-8");
                            value = "";
                        } else {
                            itemKey = URLDecoder.decode(string.substring(0, isKeyIndex).trim(), "utf-8");
                            value = URLDecoder.decode(string.substring(isKeyIndex + 1).trim(), "utf-8");
                        }
                        builder.add(itemKey, value);
                    }
                    builder.add("appkey", Util.getYW_APPKEY(context));
                    if (id != null) {
                        builder.add("user_id", id);
                    }
                    if (token != null) {
                        builder.add("access_token", token);
                    }
                    FormBody body = builder.build();
                    if (url.contains("sdkPackets/rule")) {
                        com.brivovex.sdk.union.common.Log.d(TAG, body.toString());
                    }
                    request = request.newBuilder().
                            addHeader("version", SDKManager.getInstance().getSdkVersion())
                            .method(request.method(), body).build();
                }
            } else {
                request = request.newBuilder().addHeader("version", SDKManager.getInstance().getSdkVersion()).build();
            }
            return chain.proceed(request);

        }


    }

    /**
     * This and the next two methods only forward their arguments to ThirdPartySDKImpl's singleton.
     */
    public void initAttach(Context base, Application application) {
        ThirdPartySDKImpl.getInstance().initAttach(base, application);
    }

    public void initApplicationTerminate() {
        ThirdPartySDKImpl.getInstance().initApplicationTerminate();
    }

    public void initApplicationOnConfigurationChanged(Application application, Configuration newConfig) {
        ThirdPartySDKImpl.getInstance().initApplicationOnConfigurationChanged(application, newConfig);
    }


}
