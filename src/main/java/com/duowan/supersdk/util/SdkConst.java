package com.duowan.supersdk.util;

/**
 * The game's app id, as last given to DwSuperPlatform.init.
 */
public class SdkConst {
    private static String currentAppId;

    public static String getCurrentAppId() {
        return currentAppId;
    }

    public static void setCurrentAppId(String appId) {
        currentAppId = appId;
    }
}
