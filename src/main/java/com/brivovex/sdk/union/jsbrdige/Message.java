/*
 * Converts bridge messages between Java objects and JSON text: toArrayList parses the array the
 * page returns into Messages through toObject, and toJson serialises a Message to send back. Every
 * field is kept as text, so object-valued data from the page arrives as its JSON string. A single
 * Message is a call or a response depending on which fields are set.
 */
package com.brivovex.sdk.union.jsbrdige;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 桥接消息：调用（handlerName、data、callbackId）或回应（responseId、responseData）
 */
public class Message {

    private static final String HANDLER_NAME = "handlerName";
    private static final String DATA = "data";
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";

    private String handlerName;
    private String data;
    private String callbackId;
    private String responseId;
    private String responseData;

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    /**
     * 转成 JSON 文本，空字段不写入
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // A call with handlerName "logout", callbackId "cb_1" and null data serialises as
            // {"handlerName":"logout","callbackId":"cb_1"}.
            json.put(HANDLER_NAME, handlerName);
            json.put(DATA, data);
            json.put(CALLBACK_ID, callbackId);
            json.put(RESPONSE_ID, responseId);
            json.put(RESPONSE_DATA, responseData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static Message toObject(JSONObject json) {
        Message m = new Message();
        m.setHandlerName(text(json, HANDLER_NAME));
        m.setData(text(json, DATA));
        m.setCallbackId(text(json, CALLBACK_ID));
        m.setResponseId(text(json, RESPONSE_ID));
        m.setResponseData(text(json, RESPONSE_DATA));
        return m;
    }

    /**
     * 解析页面 _fetchQueue 返回的消息数组
     */
    public static List<Message> toArrayList(String jsonStr) throws JSONException {
        List<Message> list = new ArrayList<>();
        // Throws JSONException if jsonStr is not a JSON array or an element is not an object; "[]"
        // yields an empty list, and list order follows array order.
        JSONArray array = new JSONArray(jsonStr);
        for (int i = 0; i < array.length(); i++) {
            list.add(toObject(array.getJSONObject(i)));
        }
        return list;
    }

    // 页面传来的 data 可能是对象，统一转成文本；缺失或 null 时为 null
    private static String text(JSONObject json, String key) {
        Object value = json.opt(key);
        // opt gives null for a missing key and JSONObject.NULL for an explicit null, and both
        // become null; otherwise toString is used, so 5 becomes "5" and {"a":1} becomes its JSON
        // text.
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
