/*
 * Drives the CPS union SDK through one long scenario against the local server: init, three
 * resumes, a login answered as a registration, failed register and pay events, and a completed
 * payment. Each step is checked through the "ad/report" requests LocalServer records and the
 * action strings the GDTAction stub collects in its static ACTIONS list. The plugin behind the
 * CPSTools proxy is reached through the proxy's invocation handler, so its private oaid and
 * mLastClickTime fields can be read and reset. The steps must keep this order, because later ones
 * read preferences and plugin state that earlier ones wrote.
 */
package com.norteria.gdtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.brivovex.sdk.cps.CPSTools;
import com.brivovex.sdk.union.CUSDK;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.norteria.sdkpubliclib.UserParameter;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.qq.gdt.action.GDTAction;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LocalServer;
import stubs.run.LocalServerRun;
import testsupport.Page;

@RunWith(RobolectricTestRunner.class)
public class CpsTest extends LocalServerRun {

    /** GDT init, activation then start reports on resume (30 s apart), register and pay events. */
    @Test
    public void activationStartRegisterAndPayAreReported() throws Exception {
        // ACTIONS is static and survives earlier tests in the same JVM, so it is emptied first;
        // otherwise the contains and anyMatch checks could match another test's actions.
        GDTAction.ACTIONS.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("AgreementResult-key-namne", 0).edit().putBoolean("userAgreementResult", true).commit();
        CUSDK.getInstance().init(activity, 6, true, (c, json) -> { });
        // The stub's init entry can appear after init returns, so Page.await polls until it is
        // logged with exactly this argument.
        Page.await(() -> GDTAction.ACTIONS.contains("init 1108000000"));
        GDTDataSubmitSDKImpl gdt = null;
        // CPSTools.getInstance() is a java.lang.reflect.Proxy, and the handler's fields are
        // scanned for the one of type GDTDataSubmitSDKImpl. If several fields had that type, the
        // last one scanned would win; if none does, gdt stays null.
        Object handler = Proxy.getInvocationHandler(CPSTools.getInstance());
        for (Field f : handler.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getType() == GDTDataSubmitSDKImpl.class) gdt = (GDTDataSubmitSDKImpl) f.get(handler);
        }
        Field oaidField = GDTDataSubmitSDKImpl.class.getDeclaredField("oaid");
        oaidField.setAccessible(true);
        String oaid = null;
        // The loop polls every 10 ms for up to 5 s, sleeping in its update step, until the OAID
        // saved in "mdid_device" equals the plugin's field. If the two never match, oaid keeps the
        // last value read, which is the "?" default when nothing was saved.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            oaid = activity.getSharedPreferences("mdid_device", 0).getString("oaid", "?");
            if (oaid.equals(oaidField.get(gdt))) break; // the agreement's setup hands this install's OAID to the plugin
        }
        // Stores the day before today as the last start day, so the next resume counts as a start
        // on a later day; the HAS_SECOND_START_APP_DAY_UP check depends on this.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        BasePreference days = new BasePreference(activity);
        days.setString("GDT_START_APP_DAY", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(yesterday.getTime()));

        CUSDK.getInstance().onResume(activity);
        LocalServer.Recorded activation = server.await("ad/report", 5000);
        assertEquals("2", activation.field("type"));
        assertEquals("START_APP", new JSONObject(activation.field("content")).getString("value"));
        assertEquals("12", activation.field("jh_channel"));
        assertEquals(oaid, activation.field("oaid"));
        assertTrue(GDTAction.ACTIONS.stream().anyMatch(a -> a.startsWith("START_APP ")));
        assertTrue(days.getBoolean("HAS_SECOND_START_APP_DAY_UP"));
        Field last = GDTDataSubmitSDKImpl.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(gdt, 0); // no start report in the last 30 s (the field outlives tests)
        // With the timer reset, the second resume reports type "1". The third comes within 30 s of
        // it, so no report arrives within the 500 ms wait.
        CUSDK.getInstance().onResume(activity);
        assertEquals("1", server.await("ad/report", 5000).field("type"));
        CUSDK.getInstance().onResume(activity);
        assertNull(server.await("ad/report", 500));

        // Action 33 opens the SDK page, which is answered with a successful login flagged
        // is_register "1". That answer yields a type "5" report with the user id and a REGISTER
        // action.
        CUSDK.getInstance().invokeAction(activity, 33, null, (c, json) -> { });
        Page.opened().send("login", new JSONObject().put("code", 0).put("authorize_code", "abc")
                .put("user_id", "12_abc").put("is_register", "1"));
        LocalServer.Recorded register = server.await("ad/report", 5000);
        assertEquals("5", register.field("type"));
        assertEquals("12_abc", register.field("user_id"));
        Page.await(() -> GDTAction.ACTIONS.stream().anyMatch(a -> a.startsWith("REGISTER ")));

        // a failed registration or payment is reported as neither; the SDK's own exception reaches the caller
        CPSSDKInterface cps = CpsSDKPlugin.getCpsSDK();
        cps.registerEvent(false, CPSType.RegisterType.Other, "u", new UserParameter("12_abc"), "register");
        cps.payResultEvent("o8", false, 6, CPSType.PayType.Other, new PayParameter());
        assertNull(server.await("ad/report", 500));
        try {
            cps.initOaid(activity, null);
            fail();
        } catch (NullPointerException expected) {
        }

        server.setPaid("o9");
        HashMap<String, Object> order = new HashMap<>();
        order.put("cp_trade_no", "o9");
        order.put("total_fee", "6");
        order.put("product", "gem");
        // A one-element array is used because the lambda can only capture effectively final
        // locals; Page.await polls it until pay code 32 arrives.
        int[] code = {0};
        CUSDK.getInstance().onPay(activity, order, (c, json) -> code[0] = c);
        Page.opened().send("payResult", new JSONObject().put("status", "done"));
        Page.await(() -> code[0] == 32);
        LocalServer.Recorded pay = server.await("ad/report", 5000);
        assertEquals("4", pay.field("type"));
        assertEquals("o9", pay.field("order_sn"));
        // The total_fee of "6" arrives as 600 in the content value, a hundred times the order
        // amount. The PURCHASE action then carries the product name "gem".
        assertEquals(600, new JSONObject(pay.field("content")).getInt("value"));
        Page.await(() -> GDTAction.ACTIONS.stream().anyMatch(a -> a.startsWith("PURCHASE ") && a.contains("\"gem\"")));
        CUSDK.getInstance().logout();
    }
}
