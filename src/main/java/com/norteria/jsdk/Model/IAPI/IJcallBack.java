package com.norteria.jsdk.Model.IAPI;

import org.json.JSONObject;

/**
 * Result callback of the JSDK calls: a result code and its data (may be null). A single method,
 * so a lambda fits it.
 */
public interface IJcallBack {

    void onFinished(int code, JSONObject json);
}
