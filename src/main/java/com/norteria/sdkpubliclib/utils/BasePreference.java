/*
 * Thin wrapper over the private SharedPreferences file "NorteriaCPS". Every read falls back to a
 * default, and every write goes through apply(), which returns before the disk write finishes.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * CPS 插件的本地记录, 未写入的键读出 "" 或 false
 */
public class BasePreference {
    private final SharedPreferences sp;

    public BasePreference(Context context) {
        sp = context.getSharedPreferences("NorteriaCPS", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void setString(String key, String value) {
        // apply() updates the in-memory copy at once, so a following getString already sees the
        // new value.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
