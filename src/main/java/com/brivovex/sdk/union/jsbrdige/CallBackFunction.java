package com.brivovex.sdk.union.jsbrdige;

/**
 * 桥接回调：页面消息的处理者，或页面对 native 消息的回应
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
