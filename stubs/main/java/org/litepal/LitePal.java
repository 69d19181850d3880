// Stand-in for the LitePal ORM (org.litepal.LitePal), which is not served. The project only calls
// initialize and keeps no tables through it, so there is no database to open.
package org.litepal;

import android.content.Context;

public class LitePal {

    public static void initialize(Context context) {
        // Nothing to set up: no caller stores data through LitePal.
    }
}
