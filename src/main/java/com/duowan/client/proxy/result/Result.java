package com.duowan.client.proxy.result;

public class Result {

    /**
     * Error codes start at 1, so a code of 0 can only be the field default.
     */
    public static final int ERR_UNKNOWN = 1;
    public static final int ERR_SDK_NOT_INSTALL = 2;
    public static final int ERR_SDK_LOW_VERSION = 3;
    public static final int ERR_SDK_INIT_FAILED = 4;
    public static final int ERR_GAME_UPDATE_FAILED = 5;
    public static final int ERR_PAY_FAILED = 6;
    public static final int ERR_PAY_USER_CANCELED = 7;
    public static final int ERR_PAY_NOT_CONFIRMED = 8;
    public static final int CATEGORY_INIT = 0;
    public static final int CATEGORY_LOGIN = 1;
    public static final int CATEGORY_LOGOUT = 2;
    public static final int CATEGORY_PAY = 3;
    public int category;
    public int code;
    public int innerErrCode;
    public String reason;
    public boolean success;
    /**
     * A successful login's account uid and the session token the SDK server issued at that login.
     */
    public long uid;
    public String token;
    /**
     * A pay result's order: the game's own order id.
     */
    public String orderId;

    /**
     * A new result starts as a success with code 0 and a null reason. A failure must set success
     * to false explicitly.
     */
    public Result(int category) {
        this.category = category;
        this.success = true;
    }

    @Override
    public String toString() {
        return String.format("[Category:%d][success:%s][code:%d][innerErr:%d][reason:%s]",
                category,String.valueOf(success),code,innerErrCode,reason);
    }
}
