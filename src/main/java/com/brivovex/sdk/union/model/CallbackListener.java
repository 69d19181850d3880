/*
 * Generic one-argument callback whose result type each user chooses.
 */
package com.brivovex.sdk.union.model;

/**
 * 单值结果回调
 */
public interface CallbackListener<T> {
    void callback(T t);
}
