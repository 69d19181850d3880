/*
 * Runnable that, when run, clears the static isShow flag shared through FloatWindowSmallView.
 */
package com.brivovex.sdk.union.ui.floatwidget;

class DisableFlagRunnable implements Runnable{
    final FloatWindowSmallView owner;
    DisableFlagRunnable(FloatWindowSmallView owner) {
        this.owner = owner;
    }

    public void run() {
        FloatWindowSmallView.isShow = false;
    }
}
