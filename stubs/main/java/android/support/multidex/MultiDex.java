// Stand-in for the support library's MultiDex (android.support.multidex.MultiDex), which is not
// served. On API 21+ the runtime loads every dex file itself, so there is nothing to install.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
