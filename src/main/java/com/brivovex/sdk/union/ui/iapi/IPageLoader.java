/*
 * WebActivityContainer implements this to hide its loading spinner.
 */
package com.brivovex.sdk.union.ui.iapi;

/**
 * 页面加载完成的通知（JsWebviewBaseClient.onPageFinished 调用）
 */
public interface IPageLoader {
    void onPageFinished();
}
