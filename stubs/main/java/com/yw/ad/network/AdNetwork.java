// Stands in for the rewarded-video ad network SDK behind com.yw.lib.expend.Expend: no ad is loaded; a show records the request and rewards at once.
package com.yw.ad.network;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class AdNetwork {

    public interface Listener {
        void onReward();

        void onClose();
    }

    public static class Request {
        public final String adCodeId;
        public final String userId;
        public final Map<String, String> extra;

        Request(String adCodeId, String userId, Map<String, String> extra) {
            this.adCodeId = adCodeId;
            this.userId = userId;
            this.extra = extra;
        }
    }

    /** The app id given to init, null before init. */
    public static volatile String appId;
    /** The last rewarded-video request, null before any show. */
    public static volatile Request lastRequest;

    public static void init(Context context, String appId) {
        AdNetwork.appId = appId;
    }

    public static void showRewardVideo(Activity activity, String adCodeId, String userId, Map<String, String> extra, Listener listener) {
        lastRequest = new Request(adCodeId, userId, extra);
        listener.onReward();
        listener.onClose();
    }
}
