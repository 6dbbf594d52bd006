package com.yy.yyplaysdk;

/**
 * Facts about the game the SDK runs in.
 */
public class GameUtils {
    static String authToken;

    /**
     * The game's key, as the game gave it at init.
     */
    public static String getAuthToken() {
        return authToken;
    }

    /**
     * The platform's own apps live under the SDK maker's packages (com.yy., com.duowan.); a game
     * of any other package is not one.
     */
    public static boolean isPlatformPackage(String packageName) {
        return packageName != null
                && (packageName.startsWith("com.yy.") || packageName.startsWith("com.duowan."));
    }
}
