package com.yw.lib.view.propocol;

/**
 * 注册响应 - 用户协议
 */
public interface OnUserProtocolResponseListener {

    /**
     * 同意
     */
    void agree();

    /**
     * 拒绝
     */
    void unAgree();


}
