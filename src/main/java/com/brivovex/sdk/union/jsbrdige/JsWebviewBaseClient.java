/*
 * Routes WebView navigation for the JS bridge. URL-decoded bridge schemes go to BridgeWebView,
 * either to read return data or to flush its message queue. Other links that do not start with
 * http are opened with an ACTION_VIEW intent from the SDK's init context, and http(s) links load
 * normally. After each page finishes, the client injects the bridge script, dispatches messages
 * queued before the load and notifies the IPageLoader, which must be set through setPageLoader
 * before the first page ends. Every intercepted request is offered first to a WebResCache.
 */
package com.brivovex.sdk.union.jsbrdige;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.hzwx.android.util.lib.web.cache.WebResCache;
import com.brivovex.sdk.union.CUSDK;
import com.brivovex.sdk.union.CoreUnionSDK;
import com.brivovex.sdk.union.common.Log;
import com.norteria.jsdk.Model.Utils;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public class JsWebviewBaseClient extends BridgeWebViewClient {

    public static final String TAG = "chromium";
    private BridgeWebView webView;
    private IPageLoader pageLoader;
    /**
     * Value of the first query parameter of the latest wpK() link seen by the String overload of
     * shouldOverrideUrlLoading.
     */
    private String prepayId;
    /**
     * Resource cache consulted by shouldInterceptRequest; its URL rule is set in the constructor.
     */
    private WebResCache resCache = new WebResCache();


    public JsWebviewBaseClient(BridgeWebView webView) {
        super(webView);
        resCache.setRule(Pattern.compile("(?=http[s]?://).*ttf"));
        this.webView = webView;
        webView.getSettings();
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String decode = url;
        try {
            // Bridge prefixes are matched on the decoded form so percent-encoded prefixes still
            // match; if decoding throws, the raw url is used.
            decode = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (decode.startsWith(BridgeUtil.YY_RETURN_DATA)) { // 如果是返回数据
            webView.handlerReturnData(decode);
            return true;
        } else if (decode.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
            webView.flushMessageQueue();
            return true;
        } else {
            //非http、https开头的链接交给外部应用打开
            if (!url.startsWith("http") && !url.startsWith("https")) {
                if (url.startsWith(CoreUnionSDK.wpK())) {
                    try {
                        // Example: a link decoded to prefix?id=abc&x=1 splits on ?, then &, then
                        // =, giving abc.
                        prepayId = URLDecoder.decode(url, "utf-8").split("\\?")[1].split("&")[0].split("=")[1];
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // On a successful launch, closeOrderFrame tells the page to close its order popup
                // for wpK() links. If startActivity throws, for instance because no app handles
                // the scheme, the catch picks the result by prefix.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    CUSDK.getInstance().getInitContext().startActivity(intent);
                    closeOrderFrame(url);
                } catch (Exception e) {
                    Log.i(e.getMessage());
                    if (url.startsWith(CoreUnionSDK.qaqaq())) {
                        Utils.show(CUSDK.getInstance().getInitContext(), "未安装QQ，请检查");
                        // Returning false lets the WebView try the link itself after the toast,
                        // while aliPStr() links fail silently with navigation cancelled.
                        return false;
                    } else if (url.startsWith(CoreUnionSDK.aliPStr())) {
                        return true;
                    } else {
                        Utils.show(CUSDK.getInstance().getInitContext(), "无法打开超链接，请检查是否安装对应app");
                        return false;
                    }
                }
                // true cancels the WebView load because the intent has taken over the link.
                return true;
            }
            return false;
        }
    }

    /**
     * Catches wpK() links that reach the WebView as resource loads rather than navigations. A
     * launch stops the current load; a failure closes the web activity container and shows a
     * toast.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        if (url.startsWith(CoreUnionSDK.wpK())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                CUSDK.getInstance().getInitContext().startActivity(intent);
                webView.stopLoading();
            } catch (Exception e) {
                WebActivityContainer.finshActivity();
                Utils.show(CUSDK.getInstance().getInitContext(), "未安装微信，请检查");
            }
        } else {
            super.onLoadResource(view, url);
        }
    }

    /**
     * Gives the same routing as the String overload on API 24 and above, except that wpK() links
     * are not parsed into prepayId. Below API 24 the request goes to the superclass.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            String decode = url;
            try {
                decode = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (decode.startsWith(BridgeUtil.YY_RETURN_DATA)) { // 如果是返回数据
                webView.handlerReturnData(decode);
                return true;
            } else if (decode.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
                webView.flushMessageQueue();
                return true;
            } else {
                //非http、https开头的链接交给外部应用打开
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        CUSDK.getInstance().getInitContext().startActivity(intent);
                        closeOrderFrame(url);
                    } catch (Exception e) {
                        Log.i(e.getMessage());
                        if (url.startsWith(CoreUnionSDK.qaqaq())) {
                            Utils.show(CUSDK.getInstance().getInitContext(), "未安装QQ，请检查");
                            return false;
                        } else if (url.startsWith(CoreUnionSDK.aliPStr())) {
                            return true;
                        } else {
                            Utils.show(CUSDK.getInstance().getInitContext(), "无法打开超链接，请检查是否安装对应app");
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            }
        }

        return super.shouldOverrideUrlLoading(view, request);
    }


    /**
     * 链接以wpK()开头时通知页面关闭订单弹窗
     */
    private void closeOrderFrame(String url) {
        if (url.startsWith(CoreUnionSDK.wpK())) {
            // The page receives handler name closeOrderFrame with data "1", and its reply is only
            // logged.
            webView.callHandler("closeOrderFrame", "1", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.d("closeOrderFrame", data);
                }
            });
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The bridge script is injected again on every page finish, so each newly loaded page has
        // the bridge before the queued startup messages are dispatched to it.
        BridgeUtil.webViewLoadLocalJs(view, "yw_WebViewJavascriptBridge.js");
        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                //分发页面加载前缓存的消息
                webView.dispatchMessage(m);
            }
            // Clearing the list after dispatch stops a later page finish from sending the same
            // messages again.
            webView.setStartupMessage(null);
        }

        // pageLoader has no default, so setPageLoader must be called before any page finishes or
        // this throws NullPointerException.
        pageLoader.onPageFinished();
    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        // The callback lets the cache fall back to the superclass's interception for this request.
        return resCache.load(view.getContext(), request, new WebResCache.ResGatherDefaultCallback() {
            @Override
            public WebResourceResponse defaultInvoke() {
                return JsWebviewBaseClient.super.shouldInterceptRequest(view,request);
            }
        });
    }
}
