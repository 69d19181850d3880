/*
 * One-method string result callback; NetUtils.sdkReport passes "" on failure.
 */
package com.norteria.core;

/**
 * SDK内部的通用结果回调
 */
public interface SDKCommonCallback {
    void result(String result);
}
