/*
 * A single-method interface, so a lambda taking the code and the JSON fits it.
 */
package com.norteria.sdkpubliclib.isdk;

import org.json.JSONObject;

/**
 * SDK结果回调: 结果码和结果数据
 */
public interface ICallback {
    void onFinished(int code, JSONObject json);
}
