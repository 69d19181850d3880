/*
 * Runs MainActivity under Robolectric against the local server provided by LocalServerRun
 * (`server`), one scenario per test. launch builds the activity and hooks TextWatchers onto
 * txt_tip and txt_version to record every text shown. It then lets StartRun.drive run the start
 * until a condition holds. end tears down the activity and clears the recordings; it runs after
 * each test and between the iterations of the bad-zip loop. js injects a {cmd, body} message as if
 * it came from JS, and toJs counts what the native side has sent back. login chains js_onload, the
 * SDK login page's reply and the wait for js_login.
 */
package sh.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.norteria.platform.ywsdk.UnionSDK;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.yw.lib.view.propocol.UserProtocolActivity;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.run.StartRun;
import stubs.server.LocalServer;
import stubs.run.LocalServerRun;
import testsupport.Page;

/** The game app (sh.game.MainActivity), each part from a start through the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest extends LocalServerRun {
    /**
     * This is the tip text the update shows when unzipping fails. The bad-zip test waits for
     * exactly this text as its done condition.
     */
    private static final String UNZIP_FAILED = "解压失败，请重启再试！";
    private ActivityController<MainActivity> controller;
    private MainActivity game;
    /**
     * tips and spinning are filled together by the same watcher, so spinning.get(i) tells whether
     * the spinner turned when tips.get(i) was shown.
     */
    private final List<String> tips = new ArrayList<>();
    private final List<String> versions = new ArrayList<>();
    private final List<Boolean> spinning = new ArrayList<>();

    /**
     * Running end after every test destroys the activity even when an assertion failed midway, so
     * the next test starts from a fresh state.
     */
    @After
    public void stop() throws Exception {
        end();
    }

    /** Starts the game, records what the update texts show, runs it (agreeing) until done holds. */
    private void launch(BooleanSupplier done) throws Exception {
        UnionSDK.getInstance().setSwitchingAccountCallBack(null); // the game registers none; other tests may have
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        record(game.txt_tip, tips, spinning);
        record(game.txt_version, versions, new ArrayList<>());
        // drive must report that done became true; otherwise the scenario stops here.
        assertTrue(StartRun.drive(game, done));
    }

    private void launch() throws Exception {
        // The default done condition is a GLSurfaceView anywhere under the decor view, meaning the
        // game player has been shown.
        launch(() -> StartRun.has(game.getWindow().getDecorView(), GLSurfaceView.class));
    }

    private void end() {
        // The isDestroyed guard skips teardown for tests that already destroyed the activity
        // themselves, such as the lifecycle test, so the controller is not destroyed twice.
        if (controller != null && !game.isDestroyed()) controller.pause().stop().destroy();
        tips.clear();
        versions.clear();
        spinning.clear();
    }

    /** Records each text the view shows, and whether the spinner turns then. */
    private void record(TextView view, List<String> texts, List<Boolean> spins) {
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
                // A text counts as spinning only when iv_bar is both visible and carries an
                // animation. A visible but static bar records false.
                spins.add(game.iv_bar.getVisibility() == View.VISIBLE && game.iv_bar.getAnimation() != null);
            }
        });
    }

    private void js(String cmd, Object body) {
        // The body is pasted in as raw text, so it must already be JSON: js("js_exit", "{}")
        // delivers {"cmd":"js_exit","body":{}}, and a JSONObject passes through its toString.
        game.nativeAndroid.deliverFromJs("jsToNative", "{\"cmd\":\"" + cmd + "\",\"body\":" + body + "}");
    }

    private long toJs(String cmd) {
        // The command is matched inside quotes and the count covers every message sent so far in
        // the test, so asserted counts add up across the steps of one test.
        return game.nativeAndroid.sentToJs().stream().filter(m -> m.contains("\"" + cmd + "\"")).count();
    }

    private static boolean logged(String msg) {
        // Only an exact message under the tag "MainActivity" counts; a log that merely contains
        // the text does not.
        return ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** The player logs in on the SDK page with code "abc". */
    private JSONObject login() throws Exception {
        js("js_onload", "{}");
        Page.opened().send("login", new JSONObject().put("code", 0).put("authorize_code", "abc"));
        Page.await(() -> toJs("js_login") > 0);
        // findFirst returns the earliest js_login message, so a later call in the same test would
        // still return the first login's body.
        String msg = game.nativeAndroid.sentToJs().stream().filter(m -> m.contains("js_login")).findFirst().get();
        return new JSONObject(msg).getJSONObject("body");
    }

    // Start and resource update: agreement, 909, version check, download with progress, unzip, player shown.
    @Test
    public void startUpdatesTheGameAndShowsThePlayerUnderTheLoadingImage() throws Exception {
        // A fixed seed makes the 60000 bytes repeatable, and random bytes barely compress, so the
        // downloaded zip stays about that size.
        byte[] big = new byte[60000];
        new Random(7).nextBytes(big);
        server.setGame("1.0.1", Collections.singletonMap("index.html", big));
        // The main looper waits for the update thread, so the screen shows its messages only after it ended.
        launch(() -> {
            // The done check joins every thread named "game-update". It is true only once version
            // "1.0.1" is stored in the "game_update" preferences.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals("game-update")) {
                    try {
                        t.join();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            return "1.0.1".equals(game.getSharedPreferences("game_update", 0).getString("version", null));
        });
        assertTrue(StartRun.has(game.getWindow().getDecorView(), GLSurfaceView.class));
        FrameLayout content = game.findViewById(android.R.id.content);
        // Before login the content has two children: the player's root frame at index 0 and the
        // loading image above it at index 1.
        assertEquals(2, content.getChildCount());
        assertSame(game.nativeAndroid.getRootFrameLayout(), content.getChildAt(0));
        assertTrue(content.getChildAt(1) instanceof ImageView);
        // The game URL is a file URI that resolves to files/game/index.html, and its length proves
        // the whole downloaded page was unpacked.
        File entry = new File(URI.create(game.nativeAndroid.getGameUrl()));
        assertEquals(new File(game.getFilesDir(), "game/index.html"), entry);
        assertEquals(big.length, entry.length());

        // The version text goes from 0 alone, to 0 with the latest 1.0.1, to 1.0.1 once the update
        // is stored.
        assertEquals(Arrays.asList("当前版本:0", "当前版本:0\n最新版本:1.0.1", "当前版本:1.0.1"), versions);
        assertEquals("正在检测版本信息", tips.get(0));
        assertEquals("正在解压资源包！", tips.get(tips.size() - 1));
        // Everything between the first tip (checking) and the last tip (unzipping) must be a
        // download progress text.
        List<String> progress = tips.subList(1, tips.size() - 1);
        assertTrue(progress.toString(), progress.size() > 2);
        double last = 0;
        for (String p : progress) {
            assertTrue(p, p.matches("正在下载中\\(\\d{1,3}\\.\\d\\d%\\)"));
            // This strips the six-character prefix up to "(" and the trailing "%)", so
            // "正在下载中(42.50%)" gives 42.50.
            double value = Double.parseDouble(p.substring(6, p.length() - 2));
            // Progress must rise strictly, so a repeated percentage fails just like a drop.
            assertTrue(progress.toString(), value > last);
            last = value;
        }
        assertEquals("正在下载中(100.00%)", progress.get(progress.size() - 1));
        // Every tip after the first was shown while the spinner turned; the first tip's spinner
        // state is not checked.
        assertEquals(Collections.nCopies(tips.size() - 1, true), spinning.subList(1, tips.size()));
        assertEquals(View.INVISIBLE, game.txt_tip.getVisibility());
        assertEquals(View.INVISIBLE, game.iv_bar.getVisibility());
        assertNull(game.iv_bar.getAnimation());
    }

    // Update rules: a zip entry leaving the game folder or a zip without index.html stops with message 6
    // (nothing written outside, version not stored, no player); the same version is not downloaded.
    @Test
    public void badGameZipStopsTheUpdateAndTheSameVersionIsNotDownloaded() throws Exception {
        byte[] page = "<html>game</html>".getBytes();
        // There are two bad archives: one whose entry "../x" points out of the game folder, and
        // one with no index.html.
        for (Map<String, byte[]> files : Arrays.asList(Collections.singletonMap("../x", page),
                Collections.singletonMap("readme.txt", page))) {
            server.setGame("1.0.2", files);
            launch(() -> UNZIP_FAILED.equals(game.txt_tip.getText().toString()));
            assertFalse(StartRun.has(game.getWindow().getDecorView(), GLSurfaceView.class));
            assertNull(game.nativeAndroid.getGameUrl());
            // Seen from files/game, "../x" would land at files/x, so this file must not exist.
            assertFalse(new File(game.getFilesDir(), "x").exists());
            end();
        }
        // Nothing was stored by the failed runs, so the server's version "0" equals the current
        // one. server.clear makes last() see only this launch's requests.
        server.setGame("0", Collections.singletonMap("index.html", page));
        server.clear();
        launch();
        assertEquals("当前版本:0", game.txt_version.getText().toString());
        assertTrue(server.last("game/version") != null);
        // The version is still asked for, but no archive is fetched.
        assertNull(server.last("game/game.zip"));
    }

    // Init failure, and the agreement refused twice: no agreement stored, no update, only a log.
    @Test
    public void refusingTheAgreementTwiceStartsNoUpdate() throws Exception {
        // launch is not used here because it agrees to the agreement, and this test must refuse it
        // by hand.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        // The agreement intent is taken from the application's record of started activities, not
        // from the game activity's record.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserProtocolActivity agreement = Robolectric.buildActivity(UserProtocolActivity.class, asked).setup().get();
        agreement.findViewById(com.yw.lib.view.propocol.R.id.btn_refuse).performClick();
        Page.idle();
        assertFalse(agreement.isFinishing());
        agreement.findViewById(com.yw.lib.view.propocol.R.id.btn_refuse).performClick();
        // The first refuse only shows the tip page; the second one finishes the agreement page.
        assertTrue(agreement.isFinishing());
        shadowOf(game).receiveResult(asked, shadowOf(agreement).getResultCode(), null);
        Page.await(() -> logged("union sdk init fail"));
        // The pause and extra idle give any work posted after the failure log a chance to run
        // before the test asserts that no update began.
        Thread.sleep(300);
        Page.idle();
        assertFalse(UserProtocolActivity.agree(game));
        assertNull(server.last("game/version"));
        assertEquals(View.INVISIBLE, game.txt_tip.getVisibility());
        assertNull(game.nativeAndroid.getGameUrl());
    }

    // Login: js_onload -> SDK login page -> token exchange -> js_login to JS, loading image removed, float shown.
    @Test
    public void loginGivesJsTheServersUidAndToken() throws Exception {
        launch();
        JSONObject body = login();
        LocalServer.Recorded token = server.last("oauth/token");
        // The code "abc" reaches oauth/token in this wrapped form, while JS receives the uid
        // "12_abc".
        assertEquals("12_jsdk_abc_jsdk_yw_demo_key", token.field("authorize_code"));
        assertEquals("12_abc", body.getString("uid"));
        assertTrue(body.getString("token").length() > 0);
        FrameLayout content = game.findViewById(android.R.id.content);
        // After login the loading image is removed, leaving only the player's root frame.
        assertEquals(1, content.getChildCount());
        assertSame(game.nativeAndroid.getRootFrameLayout(), content.getChildAt(0));
        assertTrue(FloatWindowSmallView.isShowing());
    }

    // Login branches: page closed -> js_reload; login failure -> log only; token server refuses or is
    // unreachable -> toast.
    @Test
    public void loginCancelReloadsJsAndARefusedCodeShowsTheServersMessage() throws Exception {
        launch();
        js("js_onload", "{}");
        Page.opened().close();
        // Closing the login page without logging in sends exactly one js_reload to JS.
        assertEquals(1, toJs("js_reload"));

        js("js_onload", "{}");
        Page.opened().send("login", new JSONObject().put("code", 1));
        assertTrue(logged("union sdk login fail"));

        js("js_onload", "{}");
        Page.opened().send("login", new JSONObject().put("code", 0).put("authorize_code", "a_jsdk_b"));
        // The server answers this code with ret 0, and the game shows the server's message as a
        // "demo:" toast. It sends neither js_login nor another js_reload, so the reload count
        // stays 1 from the close above.
        assertEquals(0, new JSONObject(server.await("oauth/token", 5000).response).getInt("ret"));
        Page.await(() -> "demo:authorize_code error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, toJs("js_login"));
        assertEquals(1, toJs("js_reload"));

        // With the server closed, the token request cannot connect, and the toast carries the
        // connection error instead.
        server.close();
        js("js_onload", "{}");
        Page.opened().send("login", new JSONObject().put("code", 0).put("authorize_code", "abc"));
        Page.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("demo:Failed to connect"));
        assertEquals(0, toJs("js_login"));
    }

    // Pay: js_pay -> pay/pay with the mapped fields -> SDK pay page -> done, unpaid -> 645; a JS
    // message missing a field sends nothing.
    @Test
    public void payOrdersFromTheServerAndOpensTheSdkPayPage() throws Exception {
        launch();
        login();
        JSONObject pay = new JSONObject().put("trade_no", "T0").put("server_id", "s1").put("role_id", "r1")
                .put("role_name", "hero").put("price", "6").put("goodsdesc", "60 gems").put("platform2cp", "p60");
        js("js_pay", pay);
        // The first message lacks props_name and sends no order, so T1 is the only pay/pay
        // request, as the 100 ms wait at the end confirms.
        js("js_pay", pay.put("trade_no", "T1").put("props_name", "gems"));
        LocalServer.Recorded order = server.await("pay/pay", 5000);
        assertEquals("T1", order.field("app_order_id"));
        assertEquals("12_abc", order.field("user_id"));
        assertEquals("s1", order.field("server_id"));
        assertEquals("r1", order.field("app_role_id"));
        assertEquals("hero", order.field("app_role_name"));
        assertEquals("6", order.field("total_fee"));
        assertEquals("p60", order.field("product_id"));
        // notify_url is not taken from the JS message; it comes from the game's configuration.
        assertEquals("http://pay.game.example/pay/33", order.field("notify_url"));

        // This waits until the SDK pay page activity has been started, so Page.opened finds it.
        Page.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Page page = Page.opened();
        // The pay page URL carries the order as query parameters, with the space in "60 gems"
        // encoded as %20.
        assertTrue(page.url, page.url.contains("cp_trade_no=T1") && page.url.contains("product=gems")
                && page.url.contains("body=60%20gems") && page.url.contains("exchange_rate=10000"));
        page.send("payResult", new JSONObject().put("status", "done"));
        // A "done" result triggers pay/query for the same order. The unpaid answer then logs a pay
        // failure and finishes the pay page.
        assertEquals("T1", server.await("pay/query", 5000).field("order_sn"));
        Page.await(() -> logged("union sdk pay fail"));
        assertTrue(page.controller.get().isFinishing());
        assertNull(server.await("pay/pay", 100));
    }

    // Role report: js_rolelevel -> log/report type 383 with the role fields; missing "level" sends nothing;
    // js_serverpage (no role fields) -> type 873.
    @Test
    public void roleReportsReachTheSdkServer() throws Exception {
        launch();
        JSONObject role = new JSONObject().put("role_id", "r1").put("role_name", "hero").put("server_id", "s1")
                .put("server_name", "S one").put("money", "10").put("unionid", "u1").put("vip", "2")
                .put("power", "300").put("yuan", "6");
        js("js_rolelevel", role);
        // The first report lacked "level" and sent nothing, so this is the only report of type
        // 383.
        js("js_rolelevel", role.put("level", "7"));
        LocalServer.Recorded report = server.await("log/report", 5000);
        assertEquals("383", report.field("type"));
        assertEquals("7", report.field("level"));
        assertEquals("r1", report.field("role_id"));
        assertEquals("hero", report.field("role_name"));
        assertEquals("S one", report.field("server_name"));
        assertEquals("10", report.field("balance"));
        assertEquals("u1", report.field("guild"));
        assertEquals("2", report.field("vip_level"));
        assertEquals("300", report.field("battle_power"));
        assertEquals("6", report.field("total_recharge"));
        js("js_serverpage", "{}");
        assertEquals("873", server.await("log/report", 5000).field("type"));
        // Only the two reports above were sent; no third one follows.
        assertNull(server.await("log/report", 200));
    }

    // Logout: js_logout clears the user and the float widget (no reload). On the float ball's user page,
    // "switchAccount" reloads JS and the login page logs the new user in; "logout" clears the user and
    // the ball and reloads JS.
    @Test
    public void logoutClearsTheUserAndTheBallsPageSwitchesOrLogsOut() throws Exception {
        launch();
        login();
        js("js_logout", "{}");
        assertNull(UserManager.getInstance().getUserInfo().getUid());
        assertFalse(FloatWindowSmallView.isShowing());
        // js_logout sends no js_reload, so the later reload counts are caused by the ball page
        // alone.
        assertEquals(0, toJs("js_reload"));

        js("js_onload", "{}");
        Page.opened().send("login", new JSONObject().put("code", 0).put("authorize_code", "abc"));
        // This is the second js_login of the test, the first having come from login().
        Page.await(() -> toJs("js_login") == 2);
        ballPage().send("switchAccount", new JSONObject());
        assertEquals(1, toJs("js_reload"));
        Page.opened().send("login", new JSONObject().put("code", 0).put("authorize_code", "xyz"));
        Page.await(() -> toJs("js_login") == 3);
        // JS gets the wrapped uid "12_xyz", while UserManager keeps the plain code "xyz" as its
        // uid.
        assertTrue(game.nativeAndroid.sentToJs().get(game.nativeAndroid.sentToJs().size() - 1).contains("\"12_xyz\""));
        assertEquals("xyz", UserManager.getInstance().getUserInfo().getUid());

        ballPage().send("logout", new JSONObject());
        assertNull(UserManager.getInstance().getUserInfo().getUid());
        assertFalse(FloatWindowSmallView.isShowing());
        assertEquals(2, toJs("js_reload"));
    }

    /** The player taps the float ball; the SDK's user page that it opens. */
    private Page ballPage() {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        // The float ball is found among the window manager's views and tapped; this opens the SDK
        // user page.
        windows.getViews().stream().filter(v -> v instanceof FloatWindowSmallView).findFirst().get().performClick();
        Page page = Page.opened();
        assertEquals(COMMON_URL.USER_PAGE, page.url);
        return page;
    }

    // Quit: Back and js_exit open the SDK quit dialog; cancel keeps the game, confirm finishes it and
    // kills the process (Robolectric's ShadowProcess only records the kill).
    @Test
    public void backAndJsExitAskBeforeQuitting() throws Exception {
        launch();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(back.isShowing());
        // The negative button cancels, and after idling the game is still running.
        back.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Page.idle();
        assertFalse(game.isFinishing());

        js("js_exit", "{}");
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // js_exit opens a new dialog rather than reusing the one from Back.
        assertNotSame(back, exit);
        // The pid is set so that the kill done by the positive button can be checked afterwards.
        ShadowProcess.setPid(4321);
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Page.idle();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(4321));
    }

    // Lifecycle: resume puts the player's GL view back to continuous rendering; destroy closes the float widget
    // (a second instance's does not).
    @Test
    public void resumeRedrawsThePlayerAndDestroyClosesTheFloatWidget() throws Exception {
        launch();
        login();
        GLSurfaceView gl = (GLSurfaceView) game.nativeAndroid.getRootFrameLayout().getChildAt(0);
        // After login the player's GL view renders only when dirty; pause and resume switch it
        // back to continuous.
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, gl.getRenderMode());
        controller.pause().resume();
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, gl.getRenderMode());
        assertTrue(FloatWindowSmallView.isShowing());
        // a second game activity finishes at once and leaves the first one's SDK, ball and flag alone
        MainActivity second = Robolectric.buildActivity(MainActivity.class).create().destroy().get();
        assertTrue(second.isFinishing());
        assertSame(game, UnionSDK.getInstance().getInitContext());
        assertTrue(FloatWindowSmallView.isShowing());
        // A third instance also finishes at once, so the rule holds for every extra instance, not
        // just the first one.
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
        controller.pause().stop().destroy();
        // Destroying the original activity is what closes the float widget.
        assertFalse(FloatWindowSmallView.isShowing());
    }
}
