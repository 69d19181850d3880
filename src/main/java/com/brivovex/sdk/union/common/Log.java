/*
 * Thin wrapper over Android logging that writes every message under one tag; d puts the caller's
 * tag in front of the message instead.
 */
package com.brivovex.sdk.union.common;

/**
 * SDK 日志, 统一使用 "UnionSDK" 标签
 */
public class Log {
    private static final String TAG = "UnionSDK";

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(TAG, tag + ": " + msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
