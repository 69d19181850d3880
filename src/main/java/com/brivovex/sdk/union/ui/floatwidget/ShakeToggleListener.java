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
        if (FloatWindowSmallView.access$800() == null || FloatWindowSmallView.access$900() == null || FloatWindowHideGif.isStart) {
            return;
        } else {
            if (FloatWindowSmallView.access$800().getVisibility() == View.VISIBLE) {
                FloatWindowSmallView.access$800().setVisibility(View.GONE);
                FloatWindowSmallView.onClosePopupWindow();
                FloatWindowSmallView.access$1002(false);
            } else {
                FloatWindowSmallView.access$800().setVisibility(View.VISIBLE);
                this.owner.initFloatSetting();
                FloatWindowSmallView.access$1002(true);
                //靠近屏幕左右边缘(250以内)时写入1300
                if (FloatWindowSmallView.access$1100().x < 250 || FloatWindowSmallView.access$1100().x > ScreenUtils.getScreenWidth(FloatWindowSmallView.access$300()) - 250) {
                    FloatWindowSmallView.access$1202(this.owner, 1300);
                }
                owner.startTime();
            }

            //显示和隐藏时震动100毫秒
            FloatWindowSmallView.access$1300(this.owner).vibrate(100);
        }
    }
}
