package sh.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.run.StartRun;
import stubs.server.LocalServer;
import testsupport.Page;

@RunWith(RobolectricTestRunner.class)
public class GameLoginTest {
    private static Thread.UncaughtExceptionHandler previous;
    private LocalServer server;

    @BeforeClass
    public static void keepHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Before
    public void start() throws Exception {
        server = StartRun.server();
    }

    @After
    public void stop() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        server.close();
    }

    @Test
    public void loginGivesJsTheServersUidAndToken() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartRun.drive(game, () -> StartRun.has(game.getWindow().getDecorView(), GLSurfaceView.class));
        game.nativeAndroid.deliverFromJs("jsToNative", "{\"cmd\":\"js_onload\",\"body\":{}}");
        Page page = Page.opened();
        page.send("login", new JSONObject().put("code", 0).put("authorize_code", "abc").put("is_bind_ID_card", "1"));
        LocalServer.Recorded token = server.await("oauth/token", 5000);
        assertEquals("12_jsdk_abc_jsdk_yw_demo_key", token.field("authorize_code"));
        Page.await(() -> game.nativeAndroid.sentToJs().stream().anyMatch(m -> m.contains("js_login")));
        String msg = game.nativeAndroid.sentToJs().stream().filter(m -> m.contains("js_login")).findFirst().get();
        JSONObject body = new JSONObject(msg).getJSONObject("body");
        assertEquals("12_abc", body.getString("uid"));
        assertTrue(body.getString("token").length() > 0);
    }
}
