/*
 * Tests UnionJSDK's game-facing calls against the local server: role updates, log reports, role
 * info and logout, the switch-account and real-name listeners, lifecycle forwarding, the channel
 * proxy and the pay rules. Before each test the agreement is stored as accepted and init runs
 * until its 909 callback; got is then cleared, so each test sees only its own entries. Requests
 * are read with server.await, and a null from a short await shows that nothing more was sent. The
 * UnionJSDK and UserManager singletons keep state between tests in the JVM, so payRules resets the
 * user first.
 */
package com.norteria.jsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.brivovex.sdk.union.account.UserManager;
import com.norteria.jh.third.JSDKTools;
import com.norteria.platform.ywsdk.UnionSDK;
import com.yw.jsdk.yw.ThirdModel;
import com.yw.lib.view.propocol.UserProtocolActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LocalServer;
import stubs.run.LocalServerRun;
import testsupport.Page;

@RunWith(RobolectricTestRunner.class)
public class UnionJSDKTest extends LocalServerRun {
    private final UnionJSDK sdk = UnionJSDK.getInstance();
    private final List<String> got = new ArrayList<>();
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences(UserProtocolActivity.USER_PROTOCOL_SP_NAME, 0).edit()
                .putBoolean(UserProtocolActivity.USER_PROTOCOL_AGREE_KEY, true).commit();
        sdk.init(activity, 183, false, (code, json) -> got.add("init " + code));
        Page.await(() -> got.contains("init 909"));
        got.clear();
    }

    /**
     * Builds a role with seven fields set to key plus "1", such as "level1", plus the given
     * role_id: eight keys in all.
     */
    static HashMap<String, String> role(String roleId) {
        HashMap<String, String> role = new HashMap<>();
        for (String key : new String[]{"role_name", "server_id", "server_name", "level", "balance", "vip_level", "guild"}) {
            role.put(key, key + "1");
        }
        role.put("role_id", roleId);
        return role;
    }

    @Test
    public void updateRoleInfoGivesServerAnswerOrMissingKeys() throws Exception {
        sdk.updateRoleInfo(activity, role("r1"), (code, json) -> got.add("ok " + code));
        assertEquals("server_name1", server.await("role/update", 5000).field("server_name"));
        Page.await(() -> got.size() == 1);
        // An empty role_id is still sent, as the empty role_id on the second request shows, and
        // the answer gives 1. A role without level gives 16 without sending anything, so exactly
        // two role/update requests arrive.
        sdk.updateRoleInfo(activity, role(""), (code, json) -> got.add("refused " + code));
        Page.await(() -> got.size() == 2);
        HashMap<String, String> missing = role("r1");
        missing.remove("level");
        sdk.updateRoleInfo(activity, missing, (code, json) -> got.add("missing " + code));
        assertEquals(Arrays.asList("ok 0", "refused 1", "missing 16"), got);
        assertEquals("", server.await("role/update", 5000).field("role_id"));
        assertNull(server.await("role/update", 300));
    }

    @Test
    public void logReportRoleInfoAndLogout() throws Exception {
        // The report for 214 reaches log/report with type "383", not the number passed in, and
        // with the role's fields.
        assertTrue(sdk.logReport(214, role("r2")));
        LocalServer.Recorded report = server.await("log/report", 5000);
        assertEquals("383", report.field("type"));
        assertEquals("r2", report.field("role_id"));
        HashMap<String, Object> info = new HashMap<>(role("r2"));
        sdk.initRoleInfo(info);
        // initRoleInfo keeps the very map it was given, not a copy.
        assertSame(info, UserManager.getInstance().getRoleInfo());
        sdk.setLogoutCallback(() -> got.add("logout"));
        // logout clears the role info and runs the logout callback. logout(true) runs the callback
        // again, which gives two entries.
        sdk.logout();
        assertNull(UserManager.getInstance().getRoleInfo());
        sdk.logout(true);
        assertEquals(Arrays.asList("logout", "logout"), got);
    }

    // Rule: role reports 214/634/353 need all eight keys; other types need none.
    @Test
    public void roleReportsNeedAllEightKeys() throws Exception {
        // Each of the three role types fails once guild is removed: logReport returns false and
        // shows the parameter toast. Type 873 with an empty map is accepted and sent with its type
        // unchanged, and it is the only request.
        for (int type : new int[]{214, 634, 353}) {
            HashMap<String, String> role = role("r3");
            role.remove("guild");
            assertFalse(sdk.logReport(type, role));
            assertEquals("日志参数有误，请检查参数", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(sdk.logReport(873, new HashMap<>()));
        assertEquals("873", server.await("log/report", 5000).field("type"));
        assertNull(server.await("log/report", 300));
    }

    @Test
    public void listenersAndLifecycleReachTheSdk() throws Exception {
        sdk.setSwitchingAccountCallBack((code, json) -> got.add("switch " + code + " " + json.optString("authorize_code")));
        sdk.switchingAccount(activity);
        // The switch's login answer reaches the switch callback as 951 with the composed code
        // "12_jsdk_s1_jsdk_yw_demo_key".
        Page.opened().send("login", new JSONObject().put("code", 0).put("authorize_code", "s1"));
        sdk.setRealNameCallbackListener(activity, (code, json) -> got.add("real " + code + " " + json.optString("is_adult")));
        UnionSDK.getInstance().showTrigAntiIndulgence(activity, 1, null);
        Page.opened().send("realName", new JSONObject().put("is_adult", "1"));
        assertEquals(Arrays.asList("switch 951 12_jsdk_s1_jsdk_yw_demo_key", "real 0 1"), got);

        // Clears earlier logs so only the forwarded lifecycle calls are compared. Each call logs
        // under the tag "UnionSDK" with a "CoreUnionSDK: " prefix, which is stripped before
        // comparing; both onNewIntent overloads log the same text.
        ShadowLog.clear();
        sdk.onNewIntent(new Intent());
        sdk.onNewIntent(activity, new Intent());
        sdk.onActivityResult(activity, 5, 6, null);
        sdk.onConfigurationChanged(activity, new Configuration());
        sdk.onStart(activity);
        sdk.onStop(activity);
        sdk.onRestart(activity);
        assertEquals(Arrays.asList("onNewIntent", "onNewIntent", "onActivityResult 5 6", "onConfigurationChanged",
                "onStart", "onStop", "onRestart"), ShadowLog.getLogsForTag("UnionSDK").stream()
                .map(l -> l.msg.replace("CoreUnionSDK: ", "")).collect(Collectors.toList()));
    }

    // The channel is JSDKTools' proxy, forwarding to YwSdkModel and on to the SDK.
    @Test
    public void channelIsTheJsdkToolsProxy() throws Exception {
        assertSame(JSDKTools.getInstance(), ThirdModel.getInstance());
        assertTrue(Proxy.isProxyClass(ThirdModel.getInstance().getClass()));
        // Records the code and whether oaid is empty, so "1 false" means code 1 with a non-empty
        // OAID.
        sdk.getDeviceId(activity, (code, json) -> got.add(code + " " + json.optString("oaid").isEmpty()));
        Page.await(() -> !got.isEmpty());
        assertEquals("1 false", got.get(0));
        try {
            ThirdModel.getInstance().logReport(634, null); // the model's own exception, not the proxy's wrapper
            fail();
        } catch (NullPointerException expected) {
        }
    }

    /**
     * Builds an order with all seven pay fields set, so it passes the field checks in payRules.
     */
    static HashMap<String, Object> order(String tradeNo) {
        HashMap<String, Object> order = new HashMap<>();
        order.put("cp_trade_no", tradeNo);
        order.put("notify_url", "https://game.example/notify");
        order.put("product_id", "p1");
        order.put("total_fee", "6");
        order.put("app_role_id", "r1");
        order.put("server_id", "s1");
        order.put("app_role_name", "hero");
        return order;
    }

    // Rules of JSDK pay: user set, field checks, 1 s debounce, pay/pay merged into the page, user id per channel, network error.
    @Test
    public void payRules() throws Exception {
        Field user = CoreUnionJSDK.class.getDeclaredField("userId");
        user.setAccessible(true);
        user.set(sdk, null); // a user left by an earlier test in this JVM
        sdk.setOpenGamePayPageListener(() -> got.add("page"));
        // Sleeps past the 1 s debounce so an earlier pay cannot swallow this one; the same sleep
        // comes before each later pay.
        Thread.sleep(1100);
        sdk.onPay(activity, order("o1"), (code, json) -> got.add("pay " + code));
        // With no user set, pay stops at this toast and makes no callback.
        assertEquals("未初始化用户信息", ShadowToast.getTextOfLatestToast());

        sdk.initUserInfo("tok", "12_abc_d", "{}");
        // initUserInfo drops the leading "12_" from "12_abc_d", so the SDK user's uid is "abc_d".
        assertEquals("abc_d", UserManager.getInstance().getUserInfo().getUid());
        Thread.sleep(1100);
        HashMap<String, Object> bad = order("o1");
        bad.put("product_id", "");
        bad.put("server_id", "");
        // With both product_id and server_id empty, the toast names the server id.
        sdk.onPay(activity, bad, (code, json) -> got.add("pay " + code));
        assertEquals("请检查服务器id信息", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1100);
        sdk.onPay(activity, order("o2"), (code, json) -> got.add("pay " + code));
        // o3 follows o2 within the debounce, so only o2 reaches pay/pay, as the final empty await
        // confirms.
        sdk.onPay(activity, order("o3"), (code, json) -> got.add("pay " + code));
        LocalServer.Recorded pay = server.await("pay/pay", 5000);
        assertEquals("12_abc_d", pay.field("user_id"));
        assertEquals("o2", pay.field("app_order_id"));
        Page.await(() -> got.contains("page"));
        Uri page = Uri.parse(Page.opened().url);
        // The page gets a notify_url that differs from the order's own. It also gets the bare uid,
        // while pay/pay received the full "12_abc_d".
        assertEquals("https://sdk-api.example/pay/demoNotify", page.getQueryParameter("notify_url"));
        assertEquals("o2", page.getQueryParameter("cp_trade_no"));
        assertEquals("abc_d", page.getQueryParameter("user_id"));
        assertNull(server.await("pay/pay", 300));

        // With the server closed, the pay request fails. Only the network toast appears and no pay
        // callback is added, so got keeps its single "page" entry.
        server.close();
        Thread.sleep(1100);
        sdk.onPay(activity, order("o4"), (code, json) -> got.add("pay " + code));
        Page.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络不稳定"));
        assertEquals(Arrays.asList("page"), got);
    }
}
