package com.brivovex.sdk.union.jsbrdige;

import android.webkit.WebViewClient;

/**
 * BridgeWebView 的 WebViewClient 基类。
 * yy:// 链接的分发、桥接脚本的注入和启动消息的分发都在子类 JsWebviewBaseClient 中完成。
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
