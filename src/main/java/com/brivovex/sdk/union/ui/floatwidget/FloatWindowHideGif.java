package com.brivovex.sdk.union.ui.floatwidget;

/**
 * 悬浮球隐藏动画的状态。isStart 为 true 时摇一摇不切换悬浮球（ShakeToggleListener）；
 * 这里的悬浮球没有隐藏动画，所以它保持 false。
 */
public class FloatWindowHideGif {
    public static boolean isStart = false;
}
