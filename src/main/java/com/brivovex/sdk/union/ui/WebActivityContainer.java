/*
 * Hosts one SDK web page in a full-screen Activity. open stores the caller's handlers statically
 * and starts the Activity; onCreate takes them, registers bridge handlers on a new BridgeWebView
 * and loads the URL; onDestroy tears the view down and reports closure. The static current field
 * lets finshActivity close the open page from elsewhere, such as from inside a bridge handler.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brivovex.sdk.union.CUSDK;
import com.brivovex.sdk.union.jsbrdige.BridgeWebView;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBaseClient;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;

/**
 * SDK 页面容器：BridgeWebView + JsWebviewBaseClient，页面加载完成前显示进度圈。
 * 一次只开一个页面：open 把 PageHandlers 放在静态字段里交给新开的 Activity。
 */
public class WebActivityContainer extends Activity {

    private static final String KEY_URL = "url";

    public interface PageHandlers {           // SDK 为一个页面提供的处理
        void register(BridgeWebView webView); // 注册桥接处理者：webView.registerHandler(name, CallBackFunction)
        void onClosed();                      // 页面 Activity 已销毁
    }

    private static PageHandlers pendingHandlers;
    private static WebActivityContainer current;

    private PageHandlers handlers;
    private BridgeWebView webView;

    /**
     * handlers 可为 null（只显示页面）
     */
    public static void open(Context context, String url, PageHandlers handlers) {
        // If open is called again before the previous Activity reaches onCreate, the later
        // handlers replace the earlier ones.
        pendingHandlers = handlers;
        Intent intent = new Intent(context, WebActivityContainer.class);
        intent.putExtra(KEY_URL, url);
        // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 关闭当前打开的页面
     */
    public static void finshActivity() {
        if (current != null) {
            current.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        // The handlers are taken once and then cleared, so any later onCreate that did not come
        // from open starts with null handlers and registers nothing.
        handlers = pendingHandlers;
        pendingHandlers = null;
        // SDK 页面按初始化时的方向显示(6 横屏 / 7 竖屏, 即 ActivityInfo 的 sensor 方向)
        int orientation = CUSDK.getInstance().getOrientation();
        // 0 leaves the orientation to the system.
        if (orientation != 0) {
            setRequestedOrientation(orientation);
        }

        FrameLayout root = new FrameLayout(this);
        webView = new BridgeWebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar progress = new ProgressBar(this);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        JsWebviewBaseClient client = new JsWebviewBaseClient(webView);
        client.setPageLoader(new IPageLoader() {
            @Override
            public void onPageFinished() {
                progress.setVisibility(View.GONE);
            }
        });
        webView.setWebViewClient(client);
        // Handlers are registered after the client is set and before loadUrl, so they are in place
        // before the page starts loading.
        if (handlers != null) {
            handlers.register(webView);
        }
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points at this instance, so a newer page that already
        // replaced current stays closable.
        if (current == this) {
            current = null;
        }
        webView.destroy();
        super.onDestroy();
        // onClosed runs only after the WebView is destroyed and super.onDestroy has returned.
        if (handlers != null) {
            handlers.onClosed();
        }
    }
}
