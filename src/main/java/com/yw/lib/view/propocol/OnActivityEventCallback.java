/*
 * Actions the guidance fragments ask their hosting activity to perform.
 */
package com.yw.lib.view.propocol;

/**
 * Activity事件回调
 */
interface OnActivityEventCallback {
    void agreeProtocol();
    void disagreeProtocol();

    void replaceToTip();
}
