/*
 * Abstract Application base with no members of its own; only a concrete subclass can be
 * instantiated.
 */
package com.yw.jh.third.lib;

import android.app.Application;

public abstract class ChannelApplication extends Application {
}
