/*
 * Robolectric tests of DeviceInfo: the OAID reached through UnionJSDK, its caching and reuse for
 * the IMEI, and the MAC, IP and device-name helpers. The expected OAID is whatever is stored in
 * the "mdid_device" preferences. Page.await polls until each asynchronous lookup has delivered its
 * result.
 */
package com.brivovex.sdk.union.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.norteria.jsdk.UnionJSDK;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.run.LocalServerRun;
import testsupport.Page;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest extends LocalServerRun {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns null if nothing has been stored under "mdid_device" yet.
     */
    private String deviceOaid() {
        return activity.getSharedPreferences("mdid_device", 0).getString("oaid", null);
    }

    /** JSDK getDeviceId → SDK getOaid → the device's OAID (ret 1), then cached. */
    @Test
    public void jsdkGetDeviceIdGivesTheOaid() throws Exception {
        AtomicReference<JSONObject> got = new AtomicReference<>();
        // The array and AtomicReference let the callback lambda leave results that the test reads
        // after waiting.
        int[] ret = {-1};
        UnionJSDK.getInstance().getDeviceId(activity, (code, json) -> {
            ret[0] = code;
            got.set(json);
        });
        // The callback sets ret before got, so once got is non-null, ret is filled too.
        Page.await(() -> got.get() != null);
        assertEquals(1, ret[0]);
        assertEquals(deviceOaid(), got.get().getString("oaid"));
        // The same id must now also be cached in the DeviceInfo singleton.
        assertEquals(deviceOaid(), DeviceInfo.getInstance(activity).getOAID());
    }

    /** OAID cache: first "NoOAID", then the cached id; IMEI falls back to it; clearOaid fetches again. */
    @Test
    public void oaidIsCachedAndStandsInForTheImei() throws Exception {
        DeviceInfo info = DeviceInfo.getInstance(activity);
        // Right after getInstance no OAID is cached yet, so "NoOAID" comes back while the lookup
        // runs.
        assertEquals("NoOAID", info.getOAID());
        Page.await(() -> !"NoOAID".equals(info.getOAID()));
        String oaid = deviceOaid();
        assertEquals(oaid, info.getOAID());
        assertEquals(oaid, info.getIMEI());
        AtomicReference<String> id = new AtomicReference<>();
        info.getDeviceId((imei, success, o, androidId) -> id.set(imei + " " + success + " " + o));
        Page.await(() -> id.get() != null);
        // The callback joins its first three arguments, so the expected text shows that the first
        // and third both carry the OAID and the second is true.
        assertEquals(oaid + " true " + oaid, id.get());
        // Each UUID getter is called twice to check that it returns the same value every time.
        assertEquals(info.getUUIDForOAID(), info.getUUIDForOAID());
        assertEquals(info.getDeviceUUID(), info.getDeviceUUID());

        info.clearOaid(activity);
        AtomicReference<String> again = new AtomicReference<>();
        info.getOaid(again::set);
        Page.await(() -> again.get() != null);
        // After clearOaid, a fresh getOaid must come back with the same id and fill the cache
        // again.
        assertEquals(oaid, again.get());
        assertEquals(oaid, info.getOAID());
    }

    /** MAC format, Wi-Fi IP, device name. */
    @Test
    public void macIpAndDeviceName() throws Exception {
        // The pattern accepts either an empty string or six pairs of upper-case hex digits joined
        // by five colons.
        assertTrue(DeviceInfo.getMACAddress().matches("|([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        // Gives the Wi-Fi connection a known IP and marks the active network as connected Wi-Fi,
        // so both IP getters must report that address.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        DeviceInfo info = DeviceInfo.getInstance(activity);
        assertEquals("192.168.1.5", info.getIpAddress());
        assertEquals("192.168.1.5", info.getLocalIpAddress());
        // A model that does not begin with the manufacturer is prefixed with the manufacturer and
        // a space.
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 5");
        assertEquals("Google Pixel 5", info.getDeviceName());
        // A lower-case manufacturer that the model already begins with is not repeated; the model
        // comes back with its first letter upper-cased.
        ShadowBuild.setManufacturer("xiaomi");
        ShadowBuild.setModel("xiaomi 13");
        assertEquals("Xiaomi 13", info.getDeviceName());
    }
}
