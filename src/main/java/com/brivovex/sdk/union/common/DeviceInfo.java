/*
 * Collects device identifiers (OAID, IMEI, Android ID, MAC and IP addresses, a derived UUID, a
 * display name) and caches OAID and IMEI in one private SharedPreferences file. A single shared
 * instance uses whatever Context was last passed to getInstance. Missing OAIDs are fetched
 * asynchronously through Device.worker().asyncOAID via initOaid, whose listener both stores the
 * value and hands it to callers. On API levels above P, IMEI lookups fall back to the OAID. The
 * derived UUIDs are built from hash codes of these strings.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norteria.core.SDKCommonCallback;
import com.brivovex.sdk.union.util.NetUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

import site.leojay.yw.utils.mdid.Device;

public class DeviceInfo {
    /**
     * Main-thread handler used by OaidResultListener to deliver queued OAID results on the UI
     * thread.
     */
    public final static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * The class name doubles as the SharedPreferences file name shared by every cache read and
     * write here.
     */
    private final static String SP_Key = DeviceInfo.class.getName();
    private final static String TAG = "DeviceInfo";
    private final static String OAID = "OAID";
    private final static String UUID = "UUID";
    private final static String LOCAL_UUID = "local_uuid";
    private final static String imei = "imei";
    private static DeviceInfo ourInstance = new DeviceInfo();
    /**
     * Matches values made only of '0', '-' and '_' characters, so a zeroed or blank-looking OAID
     * is treated as unavailable.
     */
    static final Pattern OAID_PATTERN = Pattern.compile("[0\\-_]+");
    private static Context context;
    /**
     * Listeners waiting for an OAID; OaidResultListener drains the whole queue on the main thread.
     */
    final Queue<OaidGetListener> oaidListeners = new ConcurrentLinkedQueue<>();
    /**
     * One permit; OaidResultListener releases one after each drain.
     */
    final Semaphore oaidSemaphore = new Semaphore(1);

    private DeviceInfo() {
    }

    /**
     * Each call overwrites the static context, so every later instance method uses the most recent
     * Context.
     */
    public static DeviceInfo getInstance(Context context) {
        DeviceInfo.context = context;
        return ourInstance;
    }

    public static String getMACAddress() {
        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaces) {
                // Only the interface named wlan0 is read; the bytes become uppercase hex pairs
                // joined by colons, e.g. {0x1A, 0x2B} gives "1A:2B".
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception ignored) {
        }
        // Fixed fallback when no wlan0 interface exists or enumeration throws.
        return "02:00:00:00:00:00";
    }

    public static void init(Context context) {
        // Warms the caches in order OAID, IMEI, UUID; each step has its own try so one failure
        // does not stop the rest.
        DeviceInfo deviceInfo = getInstance(context);
        try {
            deviceInfo.getOAID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            deviceInfo.getIMEI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            deviceInfo.getUUIDForOAID();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 优先使用缓存oaid
     * 如果缓存为空则异步获取并写入缓存，本次仍返回缓存中的值
     * @return oaid
     */
    public  String getOAID() {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(SP_Key, Context.MODE_PRIVATE);
        String oaid = sharedPreferences.getString(OAID, "NoOAID");
        // Empty, null and the "NoOAID" default all count as missing; the async result only reaches
        // later calls, this call still returns the missing value.
        if (oaid == null || "".equals(oaid) || "NoOAID".equals(oaid)) {
            android.util.Log.d(TAG, "getOaid. 3 ");
            initOaid(new OaidGetListener() {
                @Override
                public void result(boolean success, String oaid, String androidId) {
                    // On failure initOaid passes the string "null", which is cached like any other
                    // value.
                    sharedPreferences.edit().putString(OAID, oaid).apply();
                    android.util.Log.d(TAG, "result: 初始化 oaid：" + oaid);
                }
            });
        }
        return oaid;
    }

    /**
     * 异步获取oaid
     */
    public  synchronized void getOaid(final SDKCommonCallback oaidCallback) {

        android.util.Log.d(TAG, "getOaid. begin 1");
        final SharedPreferences sharedPreferences = context.getSharedPreferences(SP_Key, Context.MODE_PRIVATE);
        String oaid = sharedPreferences.getString(OAID, "NoOAID");
        android.util.Log.d(TAG, "getOaid. 2 ");
        // With a cached value the callback runs synchronously on the caller's thread; otherwise it
        // runs later from the initOaid listener.
        if (!TextUtils.isEmpty(oaid) && !"NoOAID".equals(oaid)) {
            oaidCallback.result(oaid);
            NetUtils.log(context, "getOaid. 9 ");
        } else {
            initOaid(new OaidGetListener() {
                @Override
                public void result(boolean success, String oaid, String androidId) {
                    NetUtils.log(context, "getOaid. 已获取到OAID ： " + oaid);
                    sharedPreferences.edit().putString(OAID, oaid).apply();
                    android.util.Log.d(TAG, "result: 初始化 oaid：" + oaid);
                    oaidCallback.result(oaid);
                }
            });
        }
    }


    public void clearOaid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_Key, Context.MODE_PRIVATE);
        // An empty string is read as missing by getOAID and getOaid, so the next call starts a
        // fresh fetch.
        sharedPreferences.edit().putString(OAID, "").apply();
    }

    public String getIMEI() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_Key, Context.MODE_PRIVATE);
        String imeiStr = sharedPreferences.getString(imei, "unknown");
        if (imeiStr == null || "".equals(imeiStr) || "unknown".equals(imeiStr)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Above Android P this returns the OAID without caching it under the imei key.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return getOAID();
            }
            imeiStr = this.getIMEIImpl();
            editor.putString(imei, imeiStr);
            editor.apply();
            android.util.Log.d(TAG, "getIMEI: 初始化 imei ："+imeiStr);
        }

        return imeiStr;
    }

    public String getIMEIDefaultNull() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_Key, Context.MODE_PRIVATE);
        // The default here is "null", which the check below does not match, so an absent key
        // returns "null" without any fetch.
        String imeiStr = sharedPreferences.getString(imei, "null");
        if (imeiStr == null || "".equals(imeiStr) || "unknown".equals(imeiStr)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return "null";
            }
            imeiStr = this.getIMEIImpl();
            // An "unknown" result is not cached, so a later call retries the lookup.
            if ("unknown".equals(imeiStr)) {
                return "null";
            }
            editor.putString(imei, imeiStr);
            editor.apply();
            android.util.Log.d(TAG, "getIMEI: 初始化 imei ："+imeiStr);
        }

        return imeiStr;
    }

    /**
     * 使用oaid生成，uuid
     */
    public String getUUIDForOAID() {
        String oaid = getOAID();
        try {
            // Both halves use the same hash, so equal OAID strings always give equal UUIDs; any
            // exception yields "unknown".
            UUID uuid = new UUID(oaid.hashCode(), oaid.hashCode());
            android.util.Log.d(TAG, "getUUIDForOAID: 初始化 new uuid " + uuid.toString());
            return uuid.toString();
        } catch (Exception e) {
            return "unknown";
        }


    }


    public String getDeviceUUID() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice, tmSerial, androidId;
            // Concatenating with "" turns a null result into the text "null" instead of failing.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            android.util.Log.i(TAG, "getDeviceUUID: " + tmDevice + "----" + tmSerial + "-----" + androidId);

            // The serial hash is masked to 32 bits so sign extension of a negative int cannot
            // overwrite the device hash in the upper half when the two are ORed.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));

            Log.e("uuid:" + deviceUuid.toString());
            return deviceUuid.toString();
        } catch (Exception e) {
            //如果上面不行，使用oaid
            String uuidForOaid = getUUIDForOAID();
            android.util.Log.e(TAG, "uuidForOaid:: " + uuidForOaid);
            return uuidForOaid;
        }
    }

    public String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // startsWith is case-sensitive: manufacturer "acme", model "acme X1" gives "Acme X1";
        // model "X1" gives "Acme X1" too.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged; null or empty gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    private String getIMEIImpl() {
        String imei = "unknown";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            /*  取不到或为14位MEID时，改取卡槽1的设备号  */
            if (imei == null || imei.length() == 14) {
                imei = telephonyManager.getDeviceId(TelephonyManager.PHONE_TYPE_GSM);
            }
            if (imei == null || imei.isEmpty()) {
                imei = "unknown";
            }
        } catch (Exception e) {
            android.util.Log.e("Device id", "getIMEIImpl: 获取imei失败：" + e.getMessage());
            imei = "unknown";
        }
        return imei;
    }

    public interface OaidGetListener {
        void result(boolean success, String oaid, String androidId);
    }


    /**
     * The lock covers only starting the request; the listener receives (false, "null", null) for
     * empty or placeholder OAIDs, otherwise (true, oaid, null), and androidId is always null here.
     */
    private synchronized void initOaid(final OaidGetListener listener) {
        {
            android.util.Log.i(TAG, "initOaid: 1");
            Device.worker().asyncOAID(context, new Device.MdidResultListener() {
                @Override
                public void support(String s) {
                    android.util.Log.i(TAG, "initOaid: 2 " + s);
                    if (TextUtils.isEmpty(s) || OAID_PATTERN.matcher(s).matches()) {
                        listener.result(false, "null", null);
                    } else {
                        listener.result(true, s, null);
                    }
                }
            });
        }
    }

    /**
     * 获取oaid有可能耗时，结果通过回调返回
     */
    public void getDeviceId(DeviceIdGetListener oaidListener) {

        initOaid(new OaidGetListener() {
            @Override
            public void result(boolean success, String oaid, String androidId) {
                String meid = null;
                // Above Android P the check short-circuits before getIMEI, so the OAID is used; on
                // older versions an empty or "unknown" IMEI also falls back to the OAID.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || (meid = getIMEI()) == null || meid.isEmpty() || "unknown".equals(meid)) {
                    meid = oaid;
                }

                oaidListener.result(meid, success, oaid, androidId);
            }
        });
    }


    public interface DeviceIdGetListener {
        void result(String imei, boolean success, String oaid, String androidId);
    }


    public String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int i = wifiInfo.getIpAddress();
        return intToIp(i);
    }


    public String getIpAddress() {


        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {

            // For mobile data, the first non-loopback IPv4 address across all interfaces is
            // returned; IPv6 addresses are skipped.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                if (inetAddress instanceof Inet4Address) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    }
                } catch (SocketException ex) {
                    ex.printStackTrace();
                }
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int i = wifiInfo.getIpAddress();
                return intToIp(i);
            }
        }
        // Also reached when no network is connected, the type is neither mobile nor Wi-Fi, or no
        // matching address was found.
        return null;
    }

    /**
     * WifiInfo.getIpAddress holds the address little-endian: the lowest byte is the first part.
     */
    public String intToIp(int i) {
        // For example 0x0101A8C0 gives 192.168.1.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    public String getAndroidId() {
        // Reads the ANDROID_ID key through Settings.System using the Settings.Secure key name.
        return android.provider.Settings.System.getString(context
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
