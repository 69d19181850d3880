/*
 * Toggles the floating ball, shared through FloatWindowSmallView's static fields, on each shake. A
 * visible ball is hidden and its popup closed; a hidden ball is shown, reinitialised and its timer
 * restarted, with isShow tracking the result. Nothing happens until the ball and window manager
 * exist, or while FloatWindowHideGif.isStart is set.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.view.View;
import com.norteria.jsdk.Model.ScreenUtils;

class ShakeToggleListener implements ShakeListener.OnShakeListener {
    final FloatWindowSmallView owner;
    ShakeToggleListener(FloatWindowSmallView owner) {
        this.owner = owner;
    }

    public void onShake() {
        //初始化悬浮窗后，有隐藏和显示 2种状态
        if (FloatWindowSmallView.ballView == null || FloatWindowSmallView.windowManager == null || FloatWindowHideGif.isStart) {
            return;
        } else {
            if (FloatWindowSmallView.ballView.getVisibility() == View.VISIBLE) {
                FloatWindowSmallView.ballView.setVisibility(View.GONE);
                FloatWindowSmallView.onClosePopupWindow();
                FloatWindowSmallView.isShow = false;
            } else {
                FloatWindowSmallView.ballView.setVisibility(View.VISIBLE);
                this.owner.initFloatSetting();
                FloatWindowSmallView.isShow = true;
                //靠近屏幕左右边缘(250以内)时写入1300
                if (FloatWindowSmallView.ballParams.x < 250 || FloatWindowSmallView.ballParams.x > ScreenUtils.getScreenWidth(FloatWindowSmallView.context) - 250) {
                    // Example on a 1080-wide screen: x = 100 or x = 900 sets stickDelay to 1300
                    // before startTime runs, while x = 500 leaves it unchanged.
                    this.owner.stickDelay = 1300;
                }
                owner.startTime();
            }

            //显示和隐藏时震动100毫秒
            this.owner.vibrator.vibrate(100);
        }
    }
}
