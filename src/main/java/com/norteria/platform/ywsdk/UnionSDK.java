/*
 * Second entry point delegating to CUSDK, so both names yield one shared object.
 */
package com.norteria.platform.ywsdk;

import com.brivovex.sdk.union.CUSDK;

/**
 * 联运SDK入口, 交出与 CUSDK.getInstance() 相同的单例
 */
public class UnionSDK {

    public static CUSDK getInstance() {
        return CUSDK.getInstance();
    }
}
