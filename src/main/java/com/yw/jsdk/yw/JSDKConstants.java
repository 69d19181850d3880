/*
 * Holds the key names for channel id, game id and game secret, plus endpoint URLs formed by
 * appending paths to HOST, such as HOST plus oauth/token.
 */
package com.yw.jsdk.yw;

/**
 * 常量
 */
public final class JSDKConstants {

    public static String XML_J_CHANNELID = "JY_CHANNEL_ID";
    public static String XML_J_GAMEID = "J_GAME_ID";
    public static String XML_J_GAMESECRET = "J_GAME_SECRET";


    public static class URL {
        public static final String HOST = "https://api.vendor.example/";
        public static final String TOKEN_URL = HOST + "oauth/token";
        public static final String DEMO_NOTIFY = HOST + "pay/demoNotify";
    }
}
