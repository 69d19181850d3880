package com.norteria.jsdk.Model.IAPI;

/**
 * Single-method callback passed to setLogoutCallback, so a lambda fits it.
 */
public interface LogoutCallback {

    void logout();
}
