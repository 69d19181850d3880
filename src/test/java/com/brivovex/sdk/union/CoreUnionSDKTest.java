/*
 * Robolectric tests of the union SDK's failure paths against the local test server from
 * LocalServerRun. They cover payment pages that end unpaid, cancelled or closed, plus a refused
 * agreement, a closed login page, incomplete role data, a declined quit dialog and a VIP query
 * with the server gone. Each callback writes its result code into a shared one-element array, and
 * the asserts read that array.
 */
package com.brivovex.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.run.LocalServerRun;
import testsupport.Page;

@RunWith(RobolectricTestRunner.class)
public class CoreUnionSDKTest extends LocalServerRun {
    private Activity activity;
    /**
     * A one-element array, so the lambdas can write to it; -1 means no callback has come yet.
     */
    private final int[] code = {-1};

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Starts a payment for the given order with a fixed fee, then returns the page it opened so
     * the test can send it a message or close it.
     */
    private Page pay(String order) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("cp_trade_no", order);
        param.put("total_fee", "6");
        CUSDK.getInstance().onPay(activity, param, (c, json) -> code[0] = c);
        return Page.opened();
    }

    /** Pay page: done but unpaid → 33; cancel → 34; closed without a result → 34. */
    @Test
    public void unpaidCancelledAndClosedPayments() throws Exception {
        // A "done" status makes the SDK query the server for the order before answering, so the
        // code arrives later and is awaited rather than asserted at once.
        pay("o1").send("payResult", new JSONObject().put("status", "done"));
        assertEquals("o1", server.await("pay/query", 5000).field("order_sn"));
        Page.await(() -> code[0] == 33);
        pay("o2").send("payResult", new JSONObject().put("status", "cancel"));
        assertEquals(34, code[0]);
        // Reset because o2 already left 34; without the reset, the closed-page check would pass
        // even if no callback came.
        code[0] = -1;
        pay("o3").close();
        assertEquals(34, code[0]);
    }

    /** Refused agreement, closed login page, role keys missing, quit cancelled, VIP query failing. */
    @Test
    public void refusalsCancelsAndErrors() throws Exception {
        CUSDK.getInstance().init(activity, 6, true, (c, json) -> code[0] = c);
        Intent agreement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Cancels the agreement activity that init started, which must yield 65 through the
        // callback.
        shadowOf(activity).receiveResult(agreement, Activity.RESULT_CANCELED, null);
        assertEquals(65, code[0]);

        CUSDK.getInstance().invokeAction(activity, 33, null, (c, json) -> code[0] = c);
        Page.opened().close();
        assertEquals(2, code[0]);

        HashMap<String, String> role = new HashMap<>();
        role.put("role_id", "r1");
        CUSDK.getInstance().updateRoleInfo(role, (c, json) -> code[0] = c);
        assertEquals(17, code[0]);
        // Waiting 500 ms and getting nothing shows that the incomplete role data was never posted.
        assertNull(server.await("role/update", 500));

        CUSDK.getInstance().invokeAction(activity, 35, null, (c, json) -> code[0] = c);
        // Presses the negative button of the latest dialog; Page.idle() runs before the assert
        // that reads the callback's code.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Page.idle();
        assertEquals(28, code[0]);

        // With the server closed, the VIP query fails, and the callback must still answer, with
        // false.
        server.close();
        // A boxed array, so null can mean the query has not answered yet.
        Boolean[] vip = {null};
        CUSDK.getInstance().isVIP("u1", v -> vip[0] = v);
        Page.await(() -> vip[0] != null);
        assertEquals(false, vip[0]);
    }
}
