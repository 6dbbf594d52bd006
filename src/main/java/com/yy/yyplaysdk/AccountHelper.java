package com.yy.yyplaysdk;

import android.content.Intent;

import com.yy.yyplaysdk.loginregister.activity.CustomerServiceActivity;
import com.yy.yyplaysdk.loginregister.activity.PhoneRegisterFromVisitorActivity;
import com.yy.yyplaysdk.loginregister.activity.SetPasswordActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Identify tokens: an SDK screen opens only with the token that this process issued for its game.
 * Opens the game's SDK screens with them.
 */
public class AccountHelper {
    private static final Map<String, String> TOKENS = new HashMap<>();

    /**
     * The game's token: random, issued once per game id in this process.
     */
    public static synchronized String identityFor(String gameId) {
        String token = TOKENS.get(gameId);
        if (token == null) {
            token = UUID.randomUUID().toString();
            TOKENS.put(gameId, token);
        }
        return token;
    }

    public static synchronized boolean isValidIdentify(String token) {
        return TOKENS.containsValue(token);
    }

    /**
     * Opens the password step of a phone registration (reset false) with the verified phone's SMS
     * token and the picture code sent before (the screen takes no uid).
     */
    public static void startSetPassword(String gameId, long uid, String phone, String smsToken, String picCode,
                                        boolean hideTip, boolean reset) {
        // the extras SetPasswordActivity reads
        start(gameId, SetPasswordActivity.class, new Intent().putExtra("phone", phone).putExtra("smsToken", smsToken)
                .putExtra("piccode", picCode).putExtra("hide", hideTip).putExtra("reset", reset));
    }

    /**
     * Opens the password step of a forgotten password (reset true).
     */
    public static void startResetPassword(String gameId, long uid, String phone, String smsToken, String picCode,
                                          boolean hideTip, boolean reset) {
        startSetPassword(gameId, uid, phone, smsToken, picCode, hideTip, reset);
    }

    /**
     * Opens the customer service page (it reads the session's account itself).
     */
    public static void openCustomerService(String gameId, long uid) {
        start(gameId, CustomerServiceActivity.class, new Intent());
    }

    /**
     * A phone is bound: the bind screen closes.
     */
    public static void onBindSuccess(String gameId) {
        ActivityManager.getInstance().finish(PhoneRegisterFromVisitorActivity.class);
    }

    private static void start(String gameId, Class<?> screen, Intent intent) {
        SdkContextHolder.context.startActivity(intent.setClass(SdkContextHolder.context, screen)
                .putExtra("intent_key_id", gameId)
                .putExtra("intent_key_identify", identityFor(gameId))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
