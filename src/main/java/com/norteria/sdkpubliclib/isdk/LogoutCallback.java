/*
 * A single-method notification with no arguments, so a no-argument lambda fits it.
 */
package com.norteria.sdkpubliclib.isdk;

/**
 * 登出回调
 */
public interface LogoutCallback {
    void logout();
}
