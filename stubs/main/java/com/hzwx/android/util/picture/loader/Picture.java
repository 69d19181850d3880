// Stand-in for the hzwx picture loader (com.hzwx.android.util.picture.loader.Picture), which is not
// served. The project only initialises it and loads no pictures through it.
package com.hzwx.android.util.picture.loader;

import android.content.Context;

public class Picture {
    private static final Picture INSTANCE = new Picture();

    public static Picture getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Nothing to set up: no caller loads a picture through this stand-in.
    }
}
