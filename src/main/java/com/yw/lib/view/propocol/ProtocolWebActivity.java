/*
 * Full-screen page that loads a document URL in a WebView. skip packs the URL under the "url"
 * extra and starts the activity. onCreate reads the URL back and loads it, and the close button
 * finishes the page.
 */
package com.yw.lib.view.propocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;

/**
 * 用户协议WebView
 */
public class ProtocolWebActivity extends Activity {

    public static void skip(Context context, String url) {
        Intent intent = new Intent(context, ProtocolWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name in the app's own package at runtime, so
        // those resource names must exist there.
        setContentView(getResources().getIdentifier("iyw_lib_view_protocol_web", "layout", getPackageName()));
        WebView webView = findViewById(getResources().getIdentifier("yw_mi_web_view", "id", getPackageName()));
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");
        webView.loadUrl(url);
        ImageButton btnBack = findViewById(getResources().getIdentifier("mi_btn_close", "id", getPackageName()));
        btnBack.setOnClickListener(v -> finish());
    }
}
