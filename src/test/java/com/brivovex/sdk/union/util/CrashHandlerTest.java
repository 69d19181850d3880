/*
 * Robolectric tests of what follows user consent in the union SDK, and of process-wide hooks that
 * the game sets up: an uncaught-exception handler that posts crash reports, and request rewriting
 * that adds account fields to form posts for some hosts. Results are checked through the local
 * server's recorded requests and through the static fields AdNetwork.appId and GDTAction.ACTIONS.
 */
package com.brivovex.sdk.union.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.brivovex.sdk.union.CUSDK;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.qq.gdt.action.GDTAction;
import com.yw.ad.network.AdNetwork;
import com.yw.lib.view.propocol.UserProtocolActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.CountingRequestBody;

import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okio.BufferedSink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.LocalServer;
import stubs.run.LocalServerRun;
import stubs.run.StartRun;
import testsupport.Page;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest extends LocalServerRun {

    /** The user agrees → ads, device ids, CPS plugin (after its sdk/report answer) are set up. */
    @Test
    public void agreementStartsAdsDeviceIdsAndCps() throws Exception {
        // Static state is cleared first, so values left by other tests cannot satisfy the checks
        // below.
        AdNetwork.appId = null;
        GDTAction.ACTIONS.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("AgreementResult-key-namne", 0).edit().putBoolean("userAgreementResult", true).commit();
        int[] code = {0};
        CUSDK.getInstance().init(activity, 6, true, (c, json) -> code[0] = c);
        // With the agreement already stored, init answers 64 before returning, so the code is
        // asserted without waiting.
        assertEquals(64, code[0]);
        assertEquals("yw_ad_demo_app", AdNetwork.appId);
        // The report goes out on another thread, so the test waits for the server to record it.
        LocalServer.Recorded report = server.await("sdk/report", 5000);
        assertEquals("1", report.field("type"));
        assertEquals("yw_demo_key", report.field("appkey"));
        // Polled because the recorded action list fills only after the report's answer.
        Page.await(() -> GDTAction.ACTIONS.contains("init 1108000000"));
        // Waits until DeviceInfo has written a non-empty OAID into its own preferences file, named
        // after the class; that cached value must equal the stored device OAID.
        Page.await(() -> !activity.getSharedPreferences(DeviceInfo.class.getName(), 0).getString("OAID", "").isEmpty());
        assertEquals(activity.getSharedPreferences("mdid_device", 0).getString("oaid", null),
                DeviceInfo.getInstance(activity).getOAID());
        assertEquals("12", com.brivovex.sdk.union.SDKManager.getInstance().getChannelId());
    }

    /**
     * An uncaught exception on a thread of the started game reaches the handler the app installs, which
     * POSTs it to log/exception before it ends the process (its exit refused here); H5 portal forms get
     * appkey/user/token (https only; a counting body's form decoded part by part), other hosts only "version".
     */
    @Test
    @SuppressWarnings("removal")
    public void crashIsReportedAndPortalRequestsGetTheUser() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sh.game.MainActivity game = Robolectric.buildActivity(sh.game.MainActivity.class).setup().get();
        // drive must return true once the agreement step has run, meaning the game's startup has
        // finished.
        assertTrue(StartRun.drive(game, () -> UserProtocolActivity.agree(game)));
        List<Integer> exits = new ArrayList<>();
        // Allows every permission but refuses System.exit, recording the status, so the handler's
        // exit call cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Throwing is how checkExit refuses; the exception stays on the crashing thread
                // and does not stop the process.
                throw new SecurityException("exit refused in the test");
            }
        });
        try {
            // A plain thread without a handler of its own, so its exception goes to the default
            // handler the game installed.
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            LocalServer.Recorded crash = server.await("log/exception", 5000);
            assertEquals("boom", crash.field("msg"));
            assertTrue(crash.field("trace").startsWith("java.lang.IllegalStateException: boom"));
            // The trace must include this test class, so the frames of the crashing lambda were
            // sent.
            assertTrue(crash.field("trace").contains("CrashHandlerTest"));
            assertEquals("yw_demo_key", crash.field("appkey"));
            // join returns only after the handler has finished on that thread, so the recorded
            // exits are complete: exactly one, with status 1.
            crashing.join();
            assertEquals(Collections.singletonList(1), exits);
        } finally {
            // Restored in finally, so later tests get normal exit handling even if an assert
            // failed.
            System.setSecurityManager(null);
        }

        // This user id and token are what the rewritten portal requests must carry.
        CUSDK.getInstance().initUserInfo("u7", "tok7", "");
        // An https portal form keeps its own field and gains appkey, user_id and access_token, and
        // the request also gets the version header.
        OkHttpUtils.post().url("https://h5.alpha-portal.example/api/rule").addParams("a", "1").build().execute(null);
        LocalServer.Recorded portal = server.await("api/rule", 5000);
        assertEquals("1", portal.field("a"));
        assertEquals("yw_demo_key", portal.field("appkey"));
        assertEquals("u7", portal.field("user_id"));
        assertEquals("tok7", portal.field("access_token"));
        assertEquals("1.0.0", portal.headers.get("version"));
        // Another host keeps only its own field but still gets the version header.
        OkHttpUtils.post().url("https://other.example/api/other").addParams("a", "1").build().execute(null);
        LocalServer.Recorded other = server.await("api/other", 5000);
        assertEquals("{a=1}", other.fields.toString());
        assertEquals("1.0.0", other.headers.get("version"));
        // A portal-style host over plain http is left unchanged.
        OkHttpUtils.post().url("http://h5.beta-portal.example/api/beta").addParams("a", "1").build().execute(null);
        assertEquals("{a=1}", server.await("api/beta", 5000).fields.toString());
        // The counting body is sent straight through the client, so the rewriter has to decode its
        // raw form pair by pair.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url("https://h5.alpha-portal.example/api/count")
                .post(new CountingRequestBody() {
                    @Override
                    public MediaType contentType() {
                        return MediaType.parse("application/x-www-form-urlencoded");
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        // "name=a%26b+c" decodes to "a&b c", since %26 is '&' and '+' is a space;
                        // the bare "flag" gets an empty value, and the three account fields follow
                        // in that order.
                        sink.writeUtf8("name=a%26b+c&flag");
                    }
                }).build()).execute().close();
        assertEquals("{name=a&b c, flag=, appkey=yw_demo_key, user_id=u7, access_token=tok7}",
                server.await("api/count", 5000).fields.toString());
        // Logs out so the user set above does not stay in the SDK singleton.
        CUSDK.getInstance().logout();
    }
}
