/*
 * Server endpoints and H5 page addresses, each built by appending a path to one of two base
 * addresses.
 */
package com.norteria.sdkpubliclib.api;

/**
 * 联运SDK服务端接口与H5页面地址
 */
public class COMMON_URL {
    /**
     * Changing HOST or H5 moves every URL built from it; these are compile-time constants, so
     * classes that use them must be recompiled to see a change.
     */
    public static final String HOST = "https://sdk.union.example/";
    public static final String H5 = "https://h5.alpha-portal.example/";

    public static final String EXCEPTION_LOG = HOST + "log/exception";
    public static final String AD_URL = HOST + "ad/report";
    public static final String SDK_REPORT = HOST + "sdk/report";
    public static final String LOG_REPORT = HOST + "log/report";
    public static final String ROLE_UPDATE = HOST + "role/update";
    public static final String IS_VIP = HOST + "user/isVip";
    public static final String PAY_QUERY = HOST + "pay/query";

    public static final String LOGIN_PAGE = H5 + "login.html";
    public static final String PAY_PAGE = H5 + "pay.html";
    public static final String VIP_PAGE = H5 + "vip.html";
    public static final String REAL_NAME_PAGE = H5 + "realname.html";
    public static final String USER_PAGE = H5 + "user.html";
}
