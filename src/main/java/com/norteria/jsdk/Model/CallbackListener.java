/*
 * Generic one-method callback that passes a single result of type T.
 */
package com.norteria.jsdk.Model;

/**
 * 带泛型的通用回调接口。
 */
public interface CallbackListener<T> {
    public void callback(T t);
}
