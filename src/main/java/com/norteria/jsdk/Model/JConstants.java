/*
 * Groups the SDK's fixed values: integer codes for orientation, splash hand-off, log types,
 * results and actions, plus string keys for payment, account and role data.
 */
package com.norteria.jsdk.Model;

/**
 * This is a class having constants
 *
 */
public class JConstants {
    
    /**
     * Screen orientation codes, with distinct values for the two orientations.
     */
    public static final int LANDSCAPE = 0xB7;// 橫向
    public static final int PORTAIT = 0x263;// 竖向

    private static final String jsdk_version = "1.1.6";

    /**
     * Request and result codes that JSplashScreenActivity passes to its own onActivityResult when
     * the splash sequence ends.
     */
    public static final int SPLASH_REQUEST = 0x233;
    public static final int SPLASH_RESULT = 0x1D2;

    /**
     * Codes for the kinds of game events being logged, each a distinct number.
     */
    public static class LogType {
        public static final int BATTLE_POWER = 215;
        public static final int ENTER_GAME = 634;
        public static final int ROLE_CREATE_PAGE = 141;
        public static final int ROLE_CREATE_SUCCESS = 353;
        public static final int ROLE_UPGRADE = 214;
        public static final int SERVER_PAGE = 873;
        public static final int TOTAL_RECHARGE = 216;
    }

    /**
     * Result codes handed to callbacks; Utils.normalQuit, for example, reports QUIT through
     * IJcallBack.onFinished. FAIL is the only negative code, and some values repeat within this
     * group (TOKEN_SUCCESS and UPDATE_ROLEDATA_FAIL are both 1), so a code alone may not identify
     * the operation.
     */
    public static class RET {
        public static final int FAIL = -1;
        public static final int INIT_OK = 0x38D;
        public static final int LOGIN_SUCCESS = 0x3B7;
        public static final int LOGIN_FAIL = 0x53;
        public static final int LOGIN_CANCEL = 0X18;
        public static final int PAY_FAIL = 0X285;
        public static final int PAY_CANCEL = 0X363;
        public static final int PAY_SUCCESS = 0X3DD;
        public static final int QUIT = 0x142;
        public static final int TOKEN_SUCCESS = 0x01;
        public static final int UPDATE_ROLEDATA_SUCCESS = 0;
        public static final int UPDATE_ROLEDATA_FAIL = 1;
        public static final int UPDATE_ROLEDATA_ERROR = 16;
    }

    /**
     * Relative path for the payment request, written without a leading slash.
     */
    public static class URL {
        public static final String PAY_URL = "pay/pay";
    }

    /**
     * Codes for the login and quit actions, whose values differ from RET.QUIT.
     */
    public static class ActionType {
        public static final int LOGIN = 0x163;
        public static final int QUIT = 0X111;
    }


    /**
     * Key names for payment parameters such as amount, signature, time and token; the string
     * values, not the constant names, are the actual keys.
     */
    public static class PayParams {
        public static final String APP_ID = "jh_app_id";
        public static final String RATE = "exchange_rate";
        public static final String EXPIRE_IN ="it_b_pay";
        public static final String PAY_INFO ="body";
        public static final String AMOUNT ="total_fee";
        public static final String NOTIFY_URL = "notify_url";
        public static final String SIGN = "sign";
        public static final String TYPE = "type";
        public static final String TIME ="time";
        public static final String ACCESS_TOKEN ="access_token";

        /**
         * The fields below describe the game's order: order id, product, role, server and extra
         * data.
         */
        public static final String ORDER_ID = "cp_trade_no";
        public static final String ROLE_NAME ="app_role_name";
        public static final String PRODUCT_ID ="product_id";
        public static final String ROLE_ID ="app_role_id";
        public static final String SERVER_ID ="server_id";
        public static final String ROLE_LEVEL ="role_level";
        public static final String SERVER_NAME ="server_name";
        public static final String PRODUCT_NAME = "product";
        public static final String EXTRA = "extra";
        public static final String ORDER_DATA = "order_data";
        public static final String EXTENSION="extension";
        public static final String EXTRA_DATA="extra_data";

    }

    /**
     * Keys for account data and for the ret, content and msg fields of a result object.
     */
    public static class KEY{


        public static final String ACCESS_TOKEN = "access_token";
        public static final String AUTHORIZE_CODE ="authorize_code";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME ="user_name";
        public static  String IS_ADULT = "is_adult";
        public static final String IS_BIND_ID_CARD ="is_bind_ID_card";

        public static final String RET = "ret";
        public static final String CONTENT = "content";
        public static final String MSG = "msg";
    }

    /**
     * Keys for role data reports, such as role, server, level and currency fields, together with
     * the status codes for a role update.
     */
    public static class RoleData{
        public static final int UPDATE_ROLEDATA_SUCCESS = 0;
        public static final int UPDATE_ROLEDATA_FAIL = 1;
        public static final int UPDATE_ROLEDATA_ERROR = 17;
        public static final String UID ="uid";//玩家账号
        public static final String ROLE_ID ="role_id";//角色ID
        public static final String ROLE_NAME ="role_name";//角色名
        public static final String LEVEL ="level";//角色等级
        public static final String SERVER_ID ="server_id";//区服ID
        public static final String SERVER_NAME ="server_name";//区服名称
        public static final String VIP_LEVEL ="vip_level";//VIP等级

        public static final String BALANCE ="balance";//游戏币余额

        public static final String MONEY = "money";//元宝数量

        public static final String GUILD ="guild";//帮派

        public static final String ROLE_CREATETIME ="role_createtime";//角色创建时间
        public static final String ROLE_LEVELTIME ="role_leveltime";//角色升级时间
        public static final String TOTAL_RECHARGE="total_recharge";//角色总充值

        public static final String BATTLE_POWER = "battle_power";//角色战斗力

        public static final String APPKEY="appkey";
        public static final String ACCESSTOKEN="access_token";

        /**
         * This key starts with a capital S, unlike every other key in this group.
         */
        public static final String SERVER_CREATED_TIME="Server_created_at";//服务器创建时间

        public static final String CONTENT = "content";
        public static final String MSG = "msg";
    }
}
