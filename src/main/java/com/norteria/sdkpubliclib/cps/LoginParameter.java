package com.norteria.sdkpubliclib.cps;

/**
 * 登录事件的附加参数(目前插件不读取任何字段)
 */
public class LoginParameter {
}
