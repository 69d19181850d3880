package com.brivovex.sdk.union.jsbrdige;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * yy:// 协议的常量和解析
 */
public class BridgeUtil {

    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/"; // yy://return/<函数名>/<数据>
    public static final String JAVASCRIPT_STR = "javascript:";
    public static final String FETCH_QUEUE = "_fetchQueue";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";

    /**
     * yy://return/_fetchQueue/[...] -> _fetchQueue
     */
    public static String parseFunctionName(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int split = rest.indexOf('/');
        return split < 0 ? rest : rest.substring(0, split);
    }

    /**
     * yy://return/_fetchQueue/[...] -> [...]；没有数据时为 null
     */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int split = rest.indexOf('/');
        return split < 0 ? null : rest.substring(split + 1);
    }

    /**
     * 读取 assets 中的脚本，以 javascript: 链接在当前页面执行。
     * javascript: 链接里的换行会被去掉，所以跳过整行注释并按行拼接，脚本每条语句须以分号结束。
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        StringBuilder js = new StringBuilder();
        try (InputStream in = view.getContext().getAssets().open(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only whole-line comments are dropped; a trailing // comment would swallow the
                // rest of the joined script.
                if (line.trim().startsWith("//")) {
                    continue;
                }
                js.append(line).append(' ');
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure nothing is loaded, so a partial script never runs.
            return;
        }
        view.loadUrl(JAVASCRIPT_STR + js);
    }
}
