// Stand-in for the leojay MDID wrapper (site.leojay.yw.utils.mdid.Device, over the MSA OAID SDK),
// which is not served. There is no device identifier service here: the OAID it answers is a random
// id made once for this install and kept in the app's SharedPreferences.
package site.leojay.yw.utils.mdid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Device {

    public interface MdidResultListener {
        void support(String oaid);
    }

    private static final String PREFS = "mdid_device";
    private static final String KEY_OAID = "oaid";
    private static final Device WORKER = new Device();
    private static volatile Context appContext;

    public static void mdidInit(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Device worker() {
        return WORKER;
    }

    /**
     * Answers the OAID on a background thread; "" when no context is known.
     */
    public void asyncOAID(final Context context, final MdidResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context c = context != null ? context.getApplicationContext() : appContext;
                listener.support(c == null ? "" : oaid(c));
            }
        }, "mdid-oaid").start();
    }

    private static synchronized String oaid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = sp.getString(KEY_OAID, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_OAID, oaid).commit();
        }
        return oaid;
    }
}
