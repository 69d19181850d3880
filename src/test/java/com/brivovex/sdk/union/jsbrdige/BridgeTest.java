/*
 * Robolectric tests of the bridge between the SDK's web pages and native code. They cover page
 * messages reaching native handlers, responses matched to native calls by callback id, and
 * navigation to links that are not web pages.
 */
package com.brivovex.sdk.union.jsbrdige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivovex.sdk.union.CUSDK;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.run.LocalServerRun;
import testsupport.Page;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends LocalServerRun {
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores the agreement as accepted before init, so init goes ahead as if the user had
        // agreed.
        activity.getSharedPreferences("AgreementResult-key-namne", 0).edit().putBoolean("userAgreementResult", true).commit();
        CUSDK.getInstance().init(activity, 6, true, (c, json) -> { });
    }

    /** The page's queue as its script hands it back: yy://return/_fetchQueue/<encodeURIComponent(json)>. */
    private static String queue(JSONArray messages) throws Exception {
        // URLEncoder writes a space as '+' while encodeURIComponent writes %20; a literal '+' is
        // already encoded as %2B, so only former spaces are replaced. For example, "a b" becomes
        // "a+b" and then "a%20b".
        return "yy://return/_fetchQueue/" + URLEncoder.encode(messages.toString(), "UTF-8").replace("+", "%20");
    }

    /** Page messages reach the SDK's handler; several queued messages; a response to a native call. */
    @Test
    public void pageMessagesReachTheirHandlers() throws Exception {
        String[] result = {null};
        CUSDK.getInstance().showTrigAntiIndulgence(activity, 1, (code, json) -> result[0] = code + " " + json);
        // The realName data reaches the callback unchanged: code 0 with the sent JSON as text.
        Page.opened().send("realName", new JSONObject().put("is_adult", "1"));
        assertEquals("0 {\"is_adult\":\"1\"}", result[0]);

        CUSDK.getInstance().showVIPWindows(activity);
        Page page = Page.opened();
        List<String> got = new ArrayList<>();
        // Registers a native echo handler, then makes one native-to-page call; its callback id is
        // taken from the last startup message, which is the one just queued.
        page.webView.registerHandler("echo", got::add);
        page.webView.callHandler("native", "ping", data -> got.add("response " + data));
        List<Message> startup = page.webView.getStartupMessage();
        String callbackId = startup.get(startup.size() - 1).getCallbackId();
        // Non-ASCII text, '+', a space and '%' together test the encoding round trip.
        String text = new JSONObject().put("t", "中文 a+b 100%").toString();
        // The WebView client consumes both bridge links and returns true for each.
        assertTrue(page.navigate("yy://__QUEUE_MESSAGE__/"));
        // Three queued messages: a string to echo with a callback id, an object to echo without
        // one, and the response to the earlier native call.
        assertTrue(page.navigate(queue(new JSONArray()
                .put(new JSONObject().put("handlerName", "echo").put("data", text).put("callbackId", "cb_1"))
                .put(new JSONObject().put("handlerName", "echo").put("data", new JSONObject().put("n", 2)))
                .put(new JSONObject().put("responseId", callbackId).put("responseData", "pong")))));
        assertEquals(3, got.size());
        assertEquals(text, got.get(0));
        // Object data reaches the handler as JSON text.
        assertEquals(2, new JSONObject(got.get(1)).getInt("n"));
        assertEquals("response pong", got.get(2));
        // The echo message's callbackId comes back as the response id of the last message queued
        // for the page.
        assertEquals("cb_1", startup.get(startup.size() - 1).getResponseId());
    }

    /** Other links open the matching app, or toast when none is installed; http stays in the WebView. */
    @Test
    public void linksOpenApps() throws Exception {
        CUSDK.getInstance().showVIPWindows(activity);
        Page page = Page.opened();
        // A non-web scheme is consumed and opened with an ACTION_VIEW intent that carries the link
        // unchanged.
        assertTrue(page.navigate("weixin://dl/business/?t=1"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://dl/business/?t=1", view.getDataString());

        // With activity checking on, starting an activity that nothing resolves fails, so the next
        // link shows the toast and returns false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(page.navigate("mqqwpa://im/chat?uin=1"));
        assertEquals("无法打开超链接，请检查是否安装对应app", ShadowToast.getTextOfLatestToast());
        // An https link returns false, so the WebView loads it itself.
        assertFalse(page.navigate("https://h5.alpha-portal.example/user.html"));
    }
}
