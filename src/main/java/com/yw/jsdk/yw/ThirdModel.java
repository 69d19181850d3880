/*
 * Provides one lazily loaded, shared channel implementation. The first call passes a class name
 * and a factory method name to Auto.instance and caches the result only when it is non-null. The
 * lock keeps concurrent callers to one lookup at a time.
 */
package com.yw.jsdk.yw;

import android.app.Activity;
import android.util.Log;

import com.norteria.jsdk.Model.IAPI.AbstractOutCps;
import com.norteria.jsdk.Model.IAPI.IJChannel;
import com.norteria.jsdk.Model.IAPI.IJcallBack;

import site.leojay.tools.sdk.Auto;

public class ThirdModel {

    private static IJChannel channel;
    private static final String TAG = "三方渠道(yw)";

    private synchronized static IJChannel channel() {
        if (channel == null) {
            String path = "com.norteria.jh.third.JSDKTools";
            String callName = "getInstance";
            channel = Auto.instance(IJChannel.class, path, callName);
            if (channel != null) {
                Log.d(TAG, "channel: 渠道 " + channel.toString());
            } else {
                Log.e(TAG, "channel: 未获取到渠道");
                // 未缓存的空实现, 下次调用时重新查找渠道
                return new AbstractOutCps() {
                    @Override
                    public void init(Activity activity, int orientation, boolean debug, IJcallBack callBack) {

                    }
                };
            }
        }
        return channel;
    }

    /**
     * Every call goes through the synchronized lookup, so callers get the cached channel or, while
     * none has been found, a fresh fallback whose init does nothing.
     */
    public static IJChannel getInstance() {
        return channel();
    }
}
