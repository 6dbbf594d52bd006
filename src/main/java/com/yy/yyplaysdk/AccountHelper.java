package com.yy.yyplaysdk;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Identify tokens: an SDK screen opens only with the token that this process issued for its game.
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
}
