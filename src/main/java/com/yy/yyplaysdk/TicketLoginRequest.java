package com.yy.yyplaysdk;

import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.yyplaysdk.serversdk.module.account.LoginType;

/**
 * Hands a YY login's ticket to the SDK server, which answers with the SDK account of that YY
 * account; the game is then logged in with the YY login type.
 */
public class TicketLoginRequest {
    public void login(String gameId, String authToken, LoginAck2 loginAck2, String ticket, String imei, String userName) {
        LoginManager.getInstance().serverLogin("account/yy", gameId, LoginType.LoginType_YY,
                "yyuid", String.valueOf(loginAck2.yyuid), "ticket", ticket, "authToken", authToken,
                "imei", imei, "account", userName);
    }
}
