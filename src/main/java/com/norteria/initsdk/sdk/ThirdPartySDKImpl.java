/*
 * Keeps the third-party channel flags in static fields set before use, and its lifecycle hooks
 * only write them to the debug log.
 */
package com.norteria.initsdk.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

/**
 * 第三方渠道 SDK 状态: 记录 SDK 给出的状态; 本工程没有接入第三方渠道 SDK, 各初始化只记录日志
 */
public class ThirdPartySDKImpl {
    private static final String TAG = "ThirdPartySDK";
    private static final ThirdPartySDKImpl instance = new ThirdPartySDKImpl();
    /**
     * Static, so values given to the static setters are seen by the shared instance's methods;
     * isUseThird is only ever logged.
     */
    private static int isUseThird;
    private static int sdkStatus;

    public enum StatueType {
        None(0), XiaoMi(1);

        private final int status;

        StatueType(int status) {
            this.status = status;
        }

        /**
         * 未知的状态值为 None
         */
        public static StatueType select(int status) {
            // Linear search over the constants: select(1) gives XiaoMi, while 0 or any unmatched
            // value such as 5 gives None.
            for (StatueType type : values()) {
                if (type.status == status) {
                    return type;
                }
            }
            return None;
        }
    }

    public static ThirdPartySDKImpl getInstance() {
        return instance;
    }

    public static void setIsUseThird(int useThird) {
        isUseThird = useThird;
    }

    public static void setSDKStatus(int status) {
        sdkStatus = status;
    }

    public void init(Context context) {
        // The status is logged by constant name, so any unknown value logs as None.
        Log.d(TAG, "init: isUseThird=" + isUseThird + " status=" + StatueType.select(sdkStatus));
    }

    public void initAttach(Context base, Application application) {
        Log.d(TAG, "initAttach: status=" + StatueType.select(sdkStatus));
    }

    public void initApplicationTerminate() {
        Log.d(TAG, "initApplicationTerminate");
    }

    public void initApplicationOnConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(TAG, "initApplicationOnConfigurationChanged: " + newConfig);
    }
}
