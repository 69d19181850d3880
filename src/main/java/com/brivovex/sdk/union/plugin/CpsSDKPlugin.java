/*
 * Supplies the process-wide CPS reporting object, looked up lazily on first use and cached in a
 * static field.
 */
package com.brivovex.sdk.union.plugin;

import com.brivovex.sdk.union.common.Log;
import com.norteria.sdkpubliclib.cps.AbstractCPSImpl;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;

import site.leojay.tools.sdk.Auto;

public class CpsSDKPlugin {

    private static CPSSDKInterface cpsSDK;

    /**
     * 通过反射查找 CPS 插件(com.brivovex.sdk.cps.CPSTools.getInstance), 没有打包插件时返回空实现
     */
    public synchronized static CPSSDKInterface getCpsSDK() {
        // synchronized makes the first lookup happen once across threads; after it returns cpsSDK
        // is never null, and a fallback chosen once is kept, so the lookup is not retried.
        if (cpsSDK == null) {
            cpsSDK = Auto.instance(CPSSDKInterface.class, "com.brivovex.sdk.cps.CPSTools", "getInstance");
            if (cpsSDK == null) {
                Log.e("CpsSDKPlugin: 未获取到CPS插件");
                cpsSDK = new AbstractCPSImpl() {
                };
            }
        }
        return cpsSDK;
    }
}
