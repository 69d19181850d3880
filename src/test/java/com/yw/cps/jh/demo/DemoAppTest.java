/*
 * Runs the demo MainActivity as on a device and presses its buttons one by one. It checks the
 * requests the local server records, the pages the SDK opens, toasts, logs and the float widget.
 * start() builds the demo and lets StartRun.drive take it through splash and agreement until the
 * "union sdk init ok" log. Helpers such as login() press a button and answer the page it opens.
 * After each test, stop() clears the SDK user and the float widget and tears the activity down, so
 * the next test's demo is again the only one in front.
 */
package com.yw.cps.jh.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.norteria.jsdk.Activity.JSplashScreenActivity;
import com.norteria.jsdk.Model.IAPI.IJcallBack;
import com.norteria.jsdk.UnionJSDK;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.yw.ad.network.AdNetwork;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.run.StartRun;
import stubs.server.LocalServer;
import stubs.run.LocalServerRun;
import testsupport.Page;

/** The demo app's calls, each from its button on a started demo, against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class DemoAppTest extends LocalServerRun {
    private ActivityController<MainActivity> controller;
    private MainActivity demo;

    @After
    public void stop() throws Exception {
        // Only tests that built a demo have anything to tear down.
        if (controller != null) {
            UnionJSDK.getInstance().onBackGameEntranceBefore(); // user cleared, float widget closed
            controller.pause().stop().destroy();               // MainActivity.isFront back to false
        }
    }

    /** The demo started as on a device: splash, button screen, SDK init through the user agreement. */
    private void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        demo = controller.get();
        assertTrue(StartRun.drive(demo, () -> logged("玩心", "union sdk init ok")));
    }

    /**
     * True when any log under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private void click(int id) {
        // Idles the main looper after the click so that work the click posted has run before the
        // test checks anything.
        demo.findViewById(id).performClick();
        Page.idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Login button, the SDK login page answers with code and binding; returns the token request. */
    private LocalServer.Recorded login(String code, String bind) throws Exception {
        click(R.id.list_item);
        Page page = Page.opened();
        // R.id.list_item opens the SDK login page. The answer's authorize_code and is_bind_ID_card
        // then drive the demo's token exchange.
        assertTrue(page.url.startsWith(COMMON_URL.LOGIN_PAGE));
        page.send("login", new JSONObject().put("code", 0).put("authorize_code", code).put("is_bind_ID_card", bind));
        // Waits up to 5 s for the token request; a null would mean the demo never exchanged the
        // code.
        LocalServer.Recorded token = server.await("oauth/token", 5000);
        assertNotNull(token);
        return token;
    }

    private Field realNameField() throws Exception {
        // The demo's private callback is read to see whether login registered it. The real-name
        // test replaces it to record its calls.
        Field field = MainActivity.class.getDeclaredField("realNameCallback");
        field.setAccessible(true);
        return field;
    }

    private static void awaitToast(String text) throws InterruptedException {
        Page.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startRunsSplashThenButtonScreenAndInitsSdk() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        demo = controller.get();
        // Instead of showing its buttons, the demo starts the splash for a result with request
        // code 563.
        ShadowActivity.IntentForResult splashIntent = shadowOf(demo).getNextStartedActivityForResult();
        assertEquals(563, splashIntent.requestCode);
        assertEquals(JSplashScreenActivity.class.getName(), splashIntent.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // run here, not by drive
        JSplashScreenActivity splash = Robolectric.buildActivity(JSplashScreenActivity.class, splashIntent.intent)
                .setup().get();
        // The content root's first child is the splash image.
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) root.getChildAt(0)).getDrawable()); // splash/splashscreen_0.png
        assertTrue(splash.isFinishing()); // past its only image (the animation frames run the clock on)
        // The button screen exists only after the splash result is delivered back to the demo.
        assertNull(demo.findViewById(R.id.list_item));
        shadowOf(demo).receiveResult(splashIntent.intent, shadowOf(splash).getResultCode(), null);
        assertNotNull(demo.findViewById(R.id.list_item)); // notification_action_tombstone
        assertTrue(StartRun.drive(demo, () -> logged("玩心", "union sdk init ok"))); // 909 after the agreement
        assertTrue(logged("wzc", JSplashScreenActivity.class.getName() + " onCreated"));
        assertTrue(logged("wzc", MainActivity.class.getName() + " onResumed"));

        // a second demo while this one is in front closes at once, without a splash, and leaves it in front
        MainActivity second = Robolectric.buildActivity(MainActivity.class).create().destroy().get();
        assertTrue(second.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
    }

    @Test
    public void loginButtonExchangesTokenAndSetsSdkUser() throws Exception {
        start();
        LocalServer.Recorded token = login("abc", "0");
        // The login code "abc" reaches oauth/token as "12_jsdk_abc_jsdk_yw_demo_key", together
        // with game id "1001" from the meta-data.
        assertEquals("12_jsdk_abc_jsdk_yw_demo_key", token.field("authorize_code"));
        assertEquals("1001", token.field("j_game_id"));
        // The SDK user is set only when the token answer arrives, so the test waits for a uid.
        Page.await(() -> UserManager.getInstance().getUserInfo().getUid() != null);
        assertEquals("abc", UserManager.getInstance().getUserInfo().getUid());
        assertEquals(new JSONObject(token.response).getJSONObject("content").getString("access_token"),
                UserManager.getInstance().getUserInfo().getAccessToken());
        // After login the demo toasts a JSON object beginning with "oaid", and its value must be
        // non-empty.
        Page.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("{\"oaid\""));
        assertFalse(new JSONObject(ShadowToast.getTextOfLatestToast()).getString("oaid").isEmpty());
        assertNotNull(realNameField().get(demo)); // is_bind_ID_card "0" registers the real-name callback
        assertTrue(FloatWindowSmallView.isShowing());
    }

    // Login branches: bound ID card registers no real-name callback; a refused token shows the server's msg;
    // the real-name page closed with no demo callback must not crash the demo; an unreachable token
    // server gives a toast
    @Test
    public void boundLoginWithRefusedTokenLeavesNoUserAndRealNamePageSafe() throws Exception {
        start();
        // The local server refuses this code, so the demo toasts the error and sets no uid.
        // Because is_bind_ID_card is "1", no real-name callback exists either.
        login("a_jsdk_b", "1");
        awaitToast("demo:authorize_code error");
        assertNull(UserManager.getInstance().getUserInfo().getUid());
        assertNull(realNameField().get(demo));
        // R.id.ll_exit_image opens the real-name page; closing it while no demo callback is set
        // leaves the demo running.
        click(R.id.ll_exit_image);
        Page.opened().close();
        assertFalse(demo.isFinishing());

        // The port is kept before the server closes, because the failure toast names it.
        int port = server.port();
        server.close();
        click(R.id.list_item);
        Page.opened().send("login", new JSONObject().put("code", 0).put("authorize_code", "abc").put("is_bind_ID_card", "1"));
        Page.await(() -> ShadowToast.showedToast("demo:Failed to connect to /127.0.0.1:" + port));
    }

    @Test
    public void payButtonNeedsAmountThenSendsDemoOrderAndOpensPayPage() throws Exception {
        start();
        // Without an amount, the pay button only toasts a request for one.
        click(sh.game.R.id.ll_download);
        assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
        login("abc", "1");
        Page.await(() -> UserManager.getInstance().getUserInfo().getUid() != null);
        ((EditText) demo.findViewById(R.id.fill_horizontal)).setText("6");
        click(sh.game.R.id.ll_download);
        // The demo order carries the typed amount, the full user id, fixed demo role and product
        // values, the demo notify URL and an app order id starting with "demotrade".
        LocalServer.Recorded pay = server.await("pay/pay", 5000);
        assertEquals("6", pay.field("total_fee"));
        assertEquals("12_abc", pay.field("user_id"));
        assertEquals("role_id_test", pay.field("app_role_id"));
        assertEquals("吕布——>虞姬", pay.field("app_role_name"));
        assertEquals("product_id_test", pay.field("product_id"));
        assertEquals("1", pay.field("server_id"));
        assertEquals(UnionJSDK.getInstance().DEMO_NOTIFY(), pay.field("notify_url"));
        assertTrue(pay.field("app_order_id").startsWith("demotrade"));
        // The pay page opens after the pay request, and its cp_trade_no matches the order id that
        // was sent.
        Page.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Uri page = Uri.parse(Page.opened().url);
        assertTrue(page.toString().startsWith(COMMON_URL.PAY_PAGE));
        assertEquals(pay.field("app_order_id"), page.getQueryParameter("cp_trade_no"));
        assertEquals("test_月卡_2", page.getQueryParameter("product"));
    }

    // Switch account: before and after a login, the switch's login page result reaches the demo's switch callback and
    // a token exchange for the new user; a closed page gives 24, a failed one 83.
    @Test
    public void switchAccountButtonLogsTheNewUserIn() throws Exception {
        start();
        // Switches twice, the first time before any login; each switch ends with the new code's
        // token exchange and uid.
        for (String code : new String[]{"s1", "s2"}) {
            click(R.id.message);
            assertTrue(logged("玩心", "switch account start"));
            Page page = Page.opened();
            assertTrue(page.url.startsWith(COMMON_URL.LOGIN_PAGE));
            page.send("login", new JSONObject().put("code", 0).put("authorize_code", code));
            LocalServer.Recorded token = server.await("oauth/token", 5000);
            assertNotNull(token);
            assertEquals("12_jsdk_" + code + "_jsdk_yw_demo_key", token.field("authorize_code"));
            Page.await(() -> code.equals(UserManager.getInstance().getUserInfo().getUid()));
        }
        // The log is cleared so the cancel and fail lines can only come from the next two presses.
        ShadowLog.clear();
        click(R.id.message);
        Page.opened().close();
        assertTrue(logged("玩心", "union sdk login cancel")); // 2 -> 24
        click(R.id.message);
        Page.opened().send("login", new JSONObject().put("code", 1).put("msg", "fail"));
        assertTrue(logged("玩心", "union sdk login fail")); // 1 -> 83
    }

    @Test
    public void floatWidgetShowsTogglesOnShakeOpensUserPageAndCloses() throws Exception {
        start();
        // An accelerometer is added to the shadow sensor manager so the shake readings below reach
        // the widget's listener.
        SensorManager sensors = (SensorManager) demo.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        click(sh.game.R.id.message_tv);
        assertTrue(FloatWindowSmallView.isShowing());
        // The widget is found among the views added to the window manager. Its first child is the
        // ball whose visibility the shakes toggle.
        ShadowWindowManagerImpl windows = Shadow.extract(demo.getWindowManager());
        FloatWindowSmallView widget = (FloatWindowSmallView) windows.getViews().stream()
                .filter(v -> v instanceof FloatWindowSmallView).findFirst().get();
        View ball = widget.getChildAt(0);
        Vibrator vibrator = (Vibrator) demo.getSystemService(Context.VIBRATOR_SERVICE);

        float[] shakes = {0, 10, 30, 0}; // 10 is below the threshold; the 4th comes within 1 s of the 3rd
        int[] seen = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < shakes.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{shakes[i], 0, 9.8f}).build());
            assertEquals("after reading " + i, seen[i], ball.getVisibility());
        }
        // The shake that hid the ball also ran the vibrator for 100 ms.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        // A second of idle ends the 1 s window, so another reading of 30 shows the ball again.
        idleFor(1000);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{30, 0, 9.8f}).build());
        assertEquals(View.VISIBLE, ball.getVisibility());
        // At 1200 ms the re-shown widget is still fully opaque; 200 ms later it has dropped to
        // half alpha.
        idleFor(1200);
        assertEquals(1f, widget.getAlpha(), 0.01);
        idleFor(200); // shown again near the edge: sticks after 1300 ms
        assertEquals(0.5f, widget.getAlpha(), 0.01);

        // Clicking the widget starts the page activity with USER_PAGE as its url extra.
        widget.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(COMMON_URL.USER_PAGE, page.getStringExtra("url"));
        // R.id.left closes the widget, which also removes it from the window manager.
        click(R.id.left);
        assertFalse(FloatWindowSmallView.isShowing());
        assertFalse(windows.getViews().contains(widget));
    }

    @Test
    public void logButtonsReportTypesWithRoleFields() throws Exception {
        start();
        for (int id : new int[]{R.id.line1, R.id.line3, sh.game.R.id.line, R.id.linear, R.id.multiply}) {
            click(id);
        }
        // Reports are keyed by type so the check does not depend on arrival order; the five awaits
        // take one report per press.
        Map<String, LocalServer.Recorded> byType = new HashMap<>();
        for (int i = 0; i < 5; i++) {
            LocalServer.Recorded report = server.await("log/report", 5000);
            byType.put(report.field("type"), report);
        }
        assertEquals(new java.util.HashSet<>(List.of("873", "141", "353", "634", "383")), byType.keySet());
        // The three role types carry the demo role's fields, while 873 carries none.
        for (String type : new String[]{"353", "634", "383"}) {
            LocalServer.Recorded role = byType.get(type);
            assertEquals("1", role.field("role_id"));
            assertEquals("测试用户名", role.field("role_name"));
            assertEquals("21", role.field("server_id"));
            assertEquals("测试公会名", role.field("guild"));
        }
        assertNull(byType.get("873").field("role_id"));
    }

    @Test
    public void vipButtonToastsServersAnswer() throws Exception {
        start();
        login("abc", "0");
        Page.await(() -> UserManager.getInstance().getUserInfo().getUid() != null);
        click(R.id.listMode);
        awaitToast("当前用户非VIP用户");
        // The VIP button queries user/isVip with the full id "12_abc", and flipping the server's
        // flag flips the toast.
        assertEquals("12_abc", server.last("user/isVip").field("identifier"));
        server.setVip("12_abc", true);
        click(R.id.listMode);
        awaitToast("当前用户为VIP用户");
    }

    @Test
    public void customerButtonOpensVipCustomerPage() throws Exception {
        start();
        click(R.id.motion_base);
        assertTrue(Page.opened().url.startsWith(COMMON_URL.VIP_PAGE));
    }

    @Test
    public void realNameButtonsPassIsAdultToDemoCallback() throws Exception {
        start();
        login("abc", "0");
        IJcallBack demoCallback = (IJcallBack) realNameField().get(demo);
        List<String> received = new ArrayList<>();
        // Wraps the demo's callback so each call is recorded and still passed on to it.
        realNameField().set(demo, (IJcallBack) (code, json) -> {
            received.add(code + ":" + json.optString("is_adult"));
            demoCallback.onFinished(code, json);
        });
        // Each pair holds a button id and the type value the real-name page URL must carry.
        for (int[] button : new int[][]{{R.id.ll_exit_image, 1}, {R.id.ll_copy, 4}}) {
            click(button[0]);
            Page page = Page.opened();
            assertTrue(page.url.startsWith(COMMON_URL.REAL_NAME_PAGE));
            assertEquals(String.valueOf(button[1]), Uri.parse(page.url).getQueryParameter("type"));
            page.send("realName", new JSONObject().put("is_adult", "1"));
        }
        assertEquals(List.of("0:1", "0:1"), received);
    }

    @Test
    public void adButtonReachesAdNetworkWithDemoParams() throws Exception {
        start();
        // lastRequest is static, so it is cleared first to show that the request comes from this
        // press.
        AdNetwork.lastRequest = null;
        click(R.id.middle);
        AdNetwork.Request ad = AdNetwork.lastRequest;
        assertEquals("YOUR_AD_CODE_ID", ad.adCodeId);
        assertEquals("0", ad.userId);
        assertEquals("1", ad.extra.get("role_id"));
        assertEquals("test Role", ad.extra.get("role_name"));
        assertEquals("0", ad.extra.get("server_id"));
        assertEquals("test server", ad.extra.get("server_name"));
    }

    // Back key: cancel keeps the demo, confirm finishes it and kills the process
    @Test
    public void backKeyAsksToQuit() throws Exception {
        start();
        // A fixed pid lets the test check that confirming the quit killed this process.
        ShadowProcess.setPid(4321);
        // The negative button comes first and must leave the demo running; the positive press then
        // finishes it.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            demo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            Page.idle();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, demo.isFinishing());
        }
        assertTrue(ShadowProcess.wasKilled(4321));
    }
}
