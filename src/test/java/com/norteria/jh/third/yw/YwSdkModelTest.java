/*
 * Checks the result codes UnionJSDK hands to the game callback for init, quit, login and pay, by
 * clicking the SDK's own agreement activity, quit dialog and web pages. Each callback appends
 * "code authorize_code" to got, so a test compares the whole ordered sequence. A missing
 * authorize_code shows as an empty string after the space, as in "-1 ". agreed() stores the
 * agreement flag first, so init does not stop at the agreement activity.
 */
package com.norteria.jh.third.yw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.UnionJSDK;
import com.yw.lib.view.propocol.R;
import com.yw.lib.view.propocol.UserProtocolActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.run.LocalServerRun;
import testsupport.Page;

/** YwSdkModel's code mappings, driven through UnionJSDK and the SDK's own pages and dialog. */
@RunWith(RobolectricTestRunner.class)
public class YwSdkModelTest extends LocalServerRun {
    private final UnionJSDK sdk = UnionJSDK.getInstance();
    private final List<String> got = new ArrayList<>();
    private final IJcallBack record = (code, json) -> got.add(code + " " + json.optString("authorize_code"));
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void agreed() {
        activity.getSharedPreferences(UserProtocolActivity.USER_PROTOCOL_SP_NAME, 0).edit()
                .putBoolean(UserProtocolActivity.USER_PROTOCOL_AGREE_KEY, true).commit();
    }

    @Test
    public void initAndQuitCodes() throws Exception {
        // refused agreement (65) -> -1
        sdk.init(activity, 183, false, record);
        // Without the flag, init starts UserProtocolActivity. Robolectric only records that start,
        // so the activity is built from the recorded intent by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
        protocol.findViewById(R.id.btn_refuse).performClick();
        Page.idle();
        protocol.findViewById(R.id.btn_refuse).performClick();
        Page.idle();
        ShadowActivity child = shadowOf(protocol);
        // Hands the agreement activity's result back to the launching activity as the system
        // would, which produces the -1 callback.
        shadowOf(activity).receiveResult(intent, child.getResultCode(), child.getResultIntent());
        // agreed (64) -> 909
        agreed();
        sdk.init(activity, 183, false, record);
        // Waits for both init results: -1 from the refusal and 909 after agreeing.
        Page.await(() -> got.size() == 2);
        // quit: confirm 27 -> 322, cancel -> -1, unknown action -> toast
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            sdk.invokeAction(activity, 273, null, record);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            Page.idle();
        }
        // Action 1 is not handled: it only shows the toast and adds nothing to got, which still
        // holds four entries.
        sdk.invokeAction(activity, 1, null, record);
        assertEquals("传入类型错误", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("-1 ", "909 ", "322 ", "-1 "), got);
    }

    @Test
    public void loginCodes() throws Exception {
        agreed();
        sdk.init(activity, 183, false, (code, json) -> { });
        Page.idle();
        sdk.invokeAction(activity, 355, null, record);
        // A successful login returns a transformed authorize_code: "abc" becomes
        // "12_jsdk_abc_jsdk_yw_demo_key". Here "12" and "yw_demo_key" are the JY_CHANNEL_ID and
        // YW_APPKEY meta-data values that HelpersTest reads.
        Page.opened().send("login", new JSONObject().put("code", 0).put("authorize_code", "abc"));
        sdk.invokeAction(activity, 355, null, record);
        Page.opened().send("login", new JSONObject().put("code", 1));
        sdk.invokeAction(activity, 355, null, record);
        // Closing the page without an answer gives 24, following 951 for the success and 83 for
        // code 1.
        Page.opened().close();
        assertEquals(Arrays.asList("951 12_jsdk_abc_jsdk_yw_demo_key", "83 ", "24 "), got);
    }

    @Test
    public void payCodes() throws Exception {
        agreed();
        sdk.init(activity, 183, false, (code, json) -> { });
        sdk.initUserInfo("tok", "12_p", "{}");
        server.setPaid("o5");
        String[] status = {"done", "fail", null};
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1100); // past the 1 s debounce
            HashMap<String, Object> order = new HashMap<>();
            // Each required pay field is set to its key plus "1", such as "server_id1", so none is
            // empty.
            for (String key : new String[]{"notify_url", "product_id", "total_fee", "app_role_id", "server_id", "app_role_name"}) {
                order.put(key, key + "1");
            }
            order.put("cp_trade_no", "o" + (5 + i));
            sdk.onPay(activity, order, record);
            // The pay page starts only after the SDK's pay request, so the test waits for the
            // started activity before taking the page.
            Page.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Page page = Page.opened();
            if (status[i] == null) {
                page.close();
            } else {
                page.send("payResult", new JSONObject().put("status", status[i]));
            }
            int n = i + 1;
            Page.await(() -> got.size() == n);
        }
        // The expected codes are 989 for done, 645 for fail and 867 for a closed page.
        assertEquals(Arrays.asList("989 ", "645 ", "867 "), got);
    }
}
