/*
 * Runnable that, when run, sets the static FloatWindowSmallView.canStick flag to true.
 */
package com.brivovex.sdk.union.ui.floatwidget;

class EnableFlagRunnable implements Runnable{
    final FloatWindowSmallView owner;
    EnableFlagRunnable(FloatWindowSmallView owner) {
        this.owner = owner;
    }

    public void run() {
        FloatWindowSmallView.canStick = true;
    }
}
