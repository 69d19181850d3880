/*
 * Keeps the signed-in user and role data in memory on one shared instance. setUserInfo replaces
 * the whole immutable UserInfo, and clear resets both to the signed-out state, where getUserInfo
 * still returns an object whose fields are null.
 */
package com.brivovex.sdk.union.account;

import java.util.HashMap;

/**
 * 当前登录用户与角色信息(内存中). 未登录时 getUserInfo() 的各字段为 null.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();
    /**
     * Starts as an empty UserInfo rather than null, so callers can read getUid without a null
     * check.
     */
    private UserInfo userInfo = new UserInfo(null, null);
    private HashMap<String, Object> roleInfo;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String uid, String accessToken) {
        userInfo = new UserInfo(uid, accessToken);
    }

    public void clear() {
        userInfo = new UserInfo(null, null);
        roleInfo = null;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show here.
     */
    public void setRoleInfo(HashMap<String, Object> roleInfo) {
        this.roleInfo = roleInfo;
    }

    public HashMap<String, Object> getRoleInfo() {
        return roleInfo;
    }

    public static class UserInfo {
        private final String uid;
        private final String accessToken;

        UserInfo(String uid, String accessToken) {
            this.uid = uid;
            this.accessToken = accessToken;
        }

        public String getUid() {
            return uid;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
