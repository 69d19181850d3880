/*
 * Process-wide singleton, reached through AdShow, that starts the ad network with the app id from
 * an AdPangolinConfig and then shows rewarded videos. show passes the ad slot and user id directly
 * and packs the role and server fields of a RequestParams into a string map. Its listener only
 * logs the reward and close events, so callers are not told the outcome.
 */
package com.yw.lib.expend;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brivovex.sdk.union.util.AdPangolinConfig;
import com.yw.ad.network.AdNetwork;
import com.yw.lib.expend.ad.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告模块: 把 SDK 的激励视频请求交给广告网络
 */
public class Expend {
    private static final String TAG = "Expend";
    /**
     * Built eagerly at class load, so AdShow returns the same instance without any locking.
     */
    private static final Expend instance = new Expend();

    private Expend() {
    }

    public static Expend AdShow() {
        return instance;
    }

    public void init(Context context, AdPangolinConfig config) {
        // The application context is passed, so nothing here hands a short-lived activity to the
        // network.
        AdNetwork.init(context.getApplicationContext(), config.getAppId());
    }

    /**
     * 激励视频: 广告位与用户单独传, 角色和区服放在附加参数里
     */
    public void show(Activity activity, RequestParams params) {
        // Any field left unset in params is stored as a null value; HashMap accepts null values.
        Map<String, String> extra = new HashMap<>();
        extra.put("role_id", params.getRoleId());
        extra.put("role_name", params.getRoleName());
        extra.put("server_id", params.getServerId());
        extra.put("server_name", params.getServerName());
        AdNetwork.showRewardVideo(activity, params.getAdCodeId(), params.getUserId(), extra, new AdNetwork.Listener() {
            @Override
            public void onReward() {
                // Both callbacks log the slot id, so the log can tell rewards and closes for
                // different slots apart.
                Log.d(TAG, "onReward: " + params.getAdCodeId());
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose: " + params.getAdCodeId());
            }
        });
    }
}
