/*
 * Exposes one eagerly created, shared instance of the union SDK logic.
 */
package com.brivovex.sdk.union;

/**
 * 联运SDK单例
 */
public class CUSDK extends CoreUnionSDK {

    private static final CUSDK INSTANCE = new CUSDK();

    private CUSDK() {
    }

    public static CUSDK getInstance() {
        return INSTANCE;
    }
}
