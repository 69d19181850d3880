/*
 * Drives UserProtocolActivity.toSkip from a bare host activity under Robolectric and follows one
 * agreement run through to the end. The intent the host starts is kept, the agreement page is
 * built from it, and then each clickable span in its text opens and closes a ProtocolWebActivity.
 * After that the test goes through Back, refuse, the tip page and agree. The page's result code
 * goes back to a recreated host using that same intent. A second toSkip is then checked to answer
 * at once through the listener without starting any activity.
 */
package com.yw.lib.view.propocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.run.LocalServerRun;
import testsupport.Page;

/** The user agreement as the SDK's init shows it (UserProtocolActivity.toSkip). */
@RunWith(RobolectricTestRunner.class)
public class UserProtocolTest extends LocalServerRun {

    // Both links open their page; Back is ignored; refuse -> tip page -> agree -> agreed and stored;
    // the caller may be recreated meanwhile; the next toSkip answers at once. (Guidance agree and refuse-twice: GameAppTest.)
    @Test
    public void linksOpenTheirPagesAndAgreeingOnTheTipPageIsStored() {
        ActivityController<Activity> caller = Robolectric.buildActivity(Activity.class).setup();
        Activity host = caller.get();
        // Each listener call is appended in order, so comparing answers.toString() checks both how
        // many answers arrived and which ones.
        List<String> answers = new ArrayList<>();
        OnUserProtocolResponseListener listener = new OnUserProtocolResponseListener() {
            public void agree() {
                answers.add("agree");
            }

            public void unAgree() {
                answers.add("unAgree");
            }
        };
        UserProtocolActivity.toSkip(host, listener);
        // The intent is kept because receiveResult later needs the same intent to route the page's
        // result back to the toSkip caller.
        Intent asked = shadowOf(host).getNextStartedActivity();
        UserProtocolActivity page = Robolectric.buildActivity(UserProtocolActivity.class, asked).setup().get();

        TextView text = page.findViewById(R.id.tv_content);
        Spanned spanned = (Spanned) text.getText();
        Map<String, String> opened = new HashMap<>();
        // Each span opens one web page, which is closed before the next span is clicked, so
        // getNextStartedActivity always returns the intent for the span just clicked.
        for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            link.onClick(text);
            Intent web = shadowOf(page).getNextStartedActivity();
            assertEquals(ProtocolWebActivity.class.getName(), web.getComponent().getClassName());
            ProtocolWebActivity webPage = Robolectric.buildActivity(ProtocolWebActivity.class, web).setup().get();
            // The span's own text is the map key, so the assertion below ties each link title to
            // the URL it loaded.
            String title = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
            opened.put(title, shadowOf((WebView) webPage.findViewById(R.id.yw_mi_web_view)).getLastLoadedUrl());
            webPage.findViewById(R.id.mi_btn_close).performClick();
            assertTrue(webPage.isFinishing());
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("《用户隐私保护协议》", UserProtocolActivity.WX_USER_PRIVATE_PROTOCOL);
        expected.put("《用户服务协议》", UserProtocolActivity.WX_USER_SERVER_PROTOCOL);
        // Comparing whole maps fails on an extra clickable span, a missing span, or two titles
        // whose URLs are swapped.
        assertEquals(expected, opened);

        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.btn_refuse).performClick();
        Page.idle();
        // Refusing once swaps the content for the tip page after the looper idles: the agreement
        // text view is gone, but the activity stays open.
        assertNull(page.findViewById(R.id.tv_content));
        assertFalse(page.isFinishing());
        page.findViewById(R.id.btn_agree).performClick();
        assertTrue(page.isFinishing());
        host = caller.recreate().get(); // e.g. rotated while the agreement was open: the answer still arrives
        // The result is delivered to the recreated instance, yet the answer still reaches the
        // listener passed to the first toSkip.
        shadowOf(host).receiveResult(asked, shadowOf(page).getResultCode(), null);
        assertEquals("[agree]", answers.toString());
        assertTrue(UserProtocolActivity.agree(host));

        // Once agreement is stored, toSkip calls agree synchronously and starts nothing, which is
        // why the next intent is null.
        UserProtocolActivity.toSkip(host, listener);
        assertEquals("[agree, agree]", answers.toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
