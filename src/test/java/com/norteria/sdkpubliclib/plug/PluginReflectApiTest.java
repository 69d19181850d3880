/*
 * Exercises PluginReflectApi.invoke on a small subclass chain: Base adds an inherited public
 * method, and Plugin adds a throwing public method and two private ones. Calls go by name alone or
 * with parameter types and arguments, on the caller itself or on another object. Each failed
 * lookup or failed call shown here gives null.
 */
package com.norteria.sdkpubliclib.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** H2: invoke finds a public method (also inherited), else a declared one, else gives null. */
@RunWith(RobolectricTestRunner.class)
public class PluginReflectApiTest {

    public static class Base extends PluginReflectApi {
        public String inherited() {
            return "inherited";
        }
    }

    public static class Plugin extends Base {
        int runs;

        public String fails() {
            runs++;
            throw new IllegalStateException("fails");
        }

        private String hidden(Integer n) {
            return "hidden" + n;
        }

        private String secret() {
            return "secret";
        }
    }

    @Test
    public void invokeForms() {
        Plugin p = new Plugin();
        assertEquals("inherited", p.invoke("inherited"));
        assertEquals("secret", p.invoke("secret"));
        assertEquals("hidden1", p.invoke("hidden", new Class<?>[]{Integer.class}, new Object[]{1}));
        // Parameter types must match exactly, so the int.class signature does not find
        // hidden(Integer).
        assertNull(p.invoke("hidden", new Class<?>[]{int.class}, new Object[]{1}));
        assertNull(p.invoke("missing"));
        assertNull(p.invoke("fails")); // a public method that throws runs once
        // runs stays at 1, so the failing call is not retried through the declared-method lookup.
        assertEquals(1, p.runs);
        assertEquals("secret", p.invoke(new Plugin(), "secret"));
        assertEquals("inherited", p.invoke(new Plugin(), "inherited"));
        assertEquals("hidden2", p.invoke(new Plugin(), "hidden", new Class<?>[]{Integer.class}, new Object[]{2}));
        // Base declares no secret, so the lookup on it gives null.
        assertNull(p.invoke(new Base(), "secret"));
    }
}
