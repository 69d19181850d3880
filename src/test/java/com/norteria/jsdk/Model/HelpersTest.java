/*
 * Checks small helpers directly: hashing, password derivation, name and password validation,
 * manifest meta-data lookups and the two-press quit of Utils.normalQuit. Meta-data values come
 * from the test application's manifest. The last step removes that meta-data bundle to check that
 * the lookups return null rather than fail.
 */
package com.norteria.jsdk.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** H1: Cryptography, Utils and AppInfo rules. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void helperRules() {
        // These are the well-known MD5 and SHA-256 digests of "abc", as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Cryptography.md5("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Cryptography.sha256("abc"));
        // The generated password is the md5 of the plain text followed by its own md5.
        assertEquals(Cryptography.md5("pw" + Cryptography.md5("pw")), Utils.generatePassword("pw"));
        // Letters, digits and underscore pass; a four-character name or a hyphen fails.
        assertTrue(Utils.validateUserName("Abc_123"));
        assertFalse(Utils.validateUserName("ab12"));
        assertFalse(Utils.validateUserName("abc-1234"));
        // Symbols pass; a space, non-ASCII characters or null fail.
        assertTrue(Utils.validatePassword("p@ss"));
        assertFalse(Utils.validatePassword("pa ss"));
        assertFalse(Utils.validatePassword("密码abc"));
        assertFalse(Utils.validatePassword(null));
        assertEquals("m", Utils.getJsonObj("m").optString("msg"));

        Context app = RuntimeEnvironment.getApplication();
        assertEquals("1001", Utils.getMetaData(app, "J_GAME_ID"));
        assertEquals("yw_demo_key", Utils.getMetaData(app, "YW_APPKEY"));
        assertNull(Utils.getMetaData(app, "NO_SUCH_KEY"));
        assertNull(Utils.getMetaData(null, "J_GAME_ID"));
        assertEquals("12", AppInfo.getMeteData(app, "JY_CHANNEL_ID"));
        assertEquals("卡布奇诺", Utils.getAPP_NAME(app));

        // normalQuit: a second back press within 2 s quits (322)
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> quit = new ArrayList<>();
        Utils.normalQuit(activity, (code, json) -> quit.add(code));
        assertEquals("再次按下返回键退出游戏", ShadowToast.getTextOfLatestToast());
        // Idling past 2 s lets the first press's window lapse, so the next press counts as a first
        // press again and quits nothing. Only the press right after it gives 322.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Utils.normalQuit(activity, (code, json) -> quit.add(code));
        assertTrue(quit.isEmpty());
        Utils.normalQuit(activity, (code, json) -> quit.add(code));
        assertEquals(List.of(322), quit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        // undeclared meta-data is null, also when the app declares none
        assertNull(AppInfo.getMeteData(app, "NO_SUCH_KEY"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertNull(AppInfo.getMeteData(app, "J_GAME_ID"));
        assertNull(Utils.getMetaData(app, "J_GAME_ID"));
    }
}
