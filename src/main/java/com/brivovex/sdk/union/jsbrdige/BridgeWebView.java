/*
 * A WebView that exchanges JSON messages with the page in both directions. callHandler keeps
 * response callbacks under generated ids, and messages wait in startupMessage while that list is
 * non-null. Page messages arrive when flushMessageQueue asks for the queue and handlerReturnData
 * hands the returned array to the _fetchQueue callback, which answers responses or runs registered
 * handlers.
 */
package com.brivovex.sdk.union.jsbrdige;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带 yy:// 消息队列的 WebView。
 * 页面 -> native：页面把消息放进队列并打开 yy://__QUEUE_MESSAGE__/，native 调 _fetchQueue，
 * 页面以 yy://return/_fetchQueue/<消息数组> 交回消息（见 yw_WebViewJavascriptBridge.js）。
 * native -> 页面：_handleMessageFromNative('<消息>')，页面加载完成前的消息先存在 startupMessage 中。
 */
public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";

    /**
     * Maps callback ids, and the fixed name _fetchQueue, to callbacks that each await one page
     * response; an entry is removed once it is answered.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Map<String, CallBackFunction> messageHandlers = new HashMap<>();
    private List<Message> startupMessage = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    /**
     * 注册页面可调用的处理者
     */
    public void registerHandler(String handlerName, CallBackFunction handler) {
        // Null handlers are ignored, and registering a name again replaces the earlier handler.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用页面注册的处理者，responseCallback 收到页面的回应（可为 null）
     */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        m.setHandlerName(handlerName);
        m.setData(data);
        if (responseCallback != null) {
            // Combines a counter with uptime, so the third callback at 52000 ms gets
            // JAVA_CB_3_52000 and ids stay unique within this view.
            String callbackId = String.format(BridgeUtil.CALLBACK_ID_FORMAT, ++uniqueId + "_" + SystemClock.uptimeMillis());
            responseCallbacks.put(callbackId, responseCallback);
            m.setCallbackId(callbackId);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * 把消息交给页面的 _handleMessageFromNative。
     * 消息放在单引号字符串里：转义反斜杠和单引号；% 写成 \x25，免得 javascript: 链接被当作 URL 解码。
     */
    public void dispatchMessage(Message m) {
        // Backslashes are escaped first so the backslashes added for quotes and percent signs are
        // not doubled; it's 5% becomes it\'s 5\x25.
        String json = m.toJson()
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("%", "\\x25");
        loadUrl(String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, json));
    }

    /**
     * 页面打开 yy://__QUEUE_MESSAGE__/ 后取回它的消息队列
     */
    public void flushMessageQueue() {
        // Registered under a fixed name, so only the latest flush's callback is kept, and it is
        // removed when the queue returns.
        responseCallbacks.put(BridgeUtil.FETCH_QUEUE, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                List<Message> list;
                try {
                    list = Message.toArrayList(data);
                } catch (Exception e) {
                    Log.e(TAG, "bad message queue: " + data);
                    // A malformed queue drops every message in it.
                    return;
                }
                for (Message m : list) {
                    handleMessage(m);
                }
            }
        });
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA);
    }

    private void handleMessage(Message m) {
        String responseId = m.getResponseId();
        // A message with a response id answers an earlier callHandler and never reaches a
        // registered handler.
        if (responseId != null && responseId.length() > 0) {
            // 页面对 native callHandler 的回应
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(m.getResponseData());
            }
            return;
        }
        CallBackFunction handler = messageHandlers.get(m.getHandlerName());
        if (handler == null) {
            Log.w(TAG, "no handler for message: " + m.toJson());
            return;
        }
        handler.onCallBack(m.getData());
        String callbackId = m.getCallbackId();
        if (callbackId != null && callbackId.length() > 0) {
            // 页面等待回应：告诉它消息已处理
            Message response = new Message();
            response.setResponseId(callbackId);
            response.setResponseData("");
            // The acknowledgement goes through queueMessage, so while the startup list exists it
            // waits there.
            queueMessage(response);
        }
    }

    /**
     * 处理 yy://return/<函数名>/<数据>（已 URL 解码）：交给该函数名登记的回调
     */
    public void handlerReturnData(String url) {
        String functionName = BridgeUtil.parseFunctionName(url);
        // Removing the callback makes a repeated return for the same name do nothing until it is
        // registered again.
        CallBackFunction function = responseCallbacks.remove(functionName);
        if (function != null) {
            function.onCallBack(BridgeUtil.getDataFromReturnUrl(url));
        }
    }
}
