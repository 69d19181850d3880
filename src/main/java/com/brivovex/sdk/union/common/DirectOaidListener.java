/*
 * Adapts a Device library OAID result to DeviceInfo.OaidGetListener, always reporting success and
 * substituting "unknown" for empty or placeholder OAIDs.
 */
package com.brivovex.sdk.union.common;

import android.text.TextUtils;

import site.leojay.yw.utils.mdid.Device;

class DirectOaidListener implements Device.MdidResultListener {
    final DeviceInfo info;
    final DeviceInfo.OaidGetListener oaidListener;

    DirectOaidListener(DeviceInfo info, DeviceInfo.OaidGetListener oaidListener) {
        this.info = info;
        this.oaidListener = oaidListener;
    }

    @Override
    public void support(String s) {
        android.util.Log.i("DeviceInfo", "directCall: 2");
        // Unlike initOaid, which reports false with "null" for these values.
        if (TextUtils.isEmpty(s) || DeviceInfo.OAID_PATTERN.matcher(s).matches()) {
            oaidListener.result(true, "unknown", null);
        } else {
            oaidListener.result(true, s, null);
        }
    }
}
