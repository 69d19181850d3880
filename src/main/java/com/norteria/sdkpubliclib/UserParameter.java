/*
 * Immutable holder for a user id passed with CPS registration events.
 */
package com.norteria.sdkpubliclib;

public class UserParameter {
    private final String userId;

    public UserParameter(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
