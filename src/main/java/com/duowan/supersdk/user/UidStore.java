package com.duowan.supersdk.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.yyplaysdk.SdkContextHolder;

/**
 * Keeps the super SDK uid of the last login in the app's preferences.
 */
public class UidStore {
    private static final String KEY_UID = "uid";

    public static void saveUid(String uid) {
        preferences().edit().putString(KEY_UID, uid).apply();
    }

    public static String getUid() {
        return preferences().getString(KEY_UID, null);
    }

    private static SharedPreferences preferences() {
        return SdkContextHolder.context.getSharedPreferences("supersdk_user", Context.MODE_PRIVATE);
    }
}
