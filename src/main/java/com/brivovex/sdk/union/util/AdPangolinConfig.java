/*
 * Holds the ad module's app id, fixed at its initial value since nothing here changes it.
 */
package com.brivovex.sdk.union.util;

/**
 * 广告模块配置(Expend.init 使用)
 */
public class AdPangolinConfig {
    private String appId = "yw_ad_demo_app";

    public String getAppId() {
        return appId;
    }
}
