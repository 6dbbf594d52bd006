package com.yy.yyplaysdk;

import android.util.Log;

/**
 * The SDK's log, under one tag. The owner (an object or a tag string) leads the message.
 */
public class LogUtil {
    public static final String TAG = "yyplaysdk";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void info(Object owner, String message) {
        Log.i(TAG, nameOf(owner) + ": " + message);
    }

    public static void error(Object owner, String message) {
        Log.e(TAG, nameOf(owner) + ": " + message);
    }

    private static String nameOf(Object owner) {
        return owner instanceof String ? (String) owner : owner.getClass().getSimpleName();
    }
}
