// Stand-in for the Testin Bugout crash-report SDK (no report service here): it keeps what the game
// gives it (key and channel, config, user info, extras, breadcrumbs, uploaded exceptions, the
// shake switch, the activity it last saw resumed) and logs each call.
package com.testin.agent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Bugout {
    private static final String TAG = "Bugout";
    public static String appKey;
    public static String channel;
    public static BugoutConfig config;
    public static String userInfo;
    public static final Map<String, String> extras = new LinkedHashMap<>();
    public static final List<String> breadcrumbs = new ArrayList<>();
    public static final List<String> uploads = new ArrayList<>();
    public static Activity resumed;
    public static int touches;
    public static BugoutUncaughtExceptionHandler handler;
    private static boolean shake;

    /**
     * Only the key and channel are kept; unlike the real SDK, no crash capture or reporting starts
     * here.
     */
    public static void init(Activity activity, String key, String appChannel) {
        Log.i(TAG, "init " + key + " " + appChannel);
        appKey = key;
        channel = appChannel;
    }

    public static void init(BugoutConfig bugoutConfig) {
        Log.i(TAG, "init config " + bugoutConfig.appKey + " " + bugoutConfig.userInfo);
        config = bugoutConfig;
        userInfo = bugoutConfig.userInfo;
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
        touches++;
    }

    public static void setUserInfo(String info) {
        userInfo = info;
    }

    public static void addExtraInfo(String key, String value) {
        extras.put(key, value);
    }

    public static boolean getShakeStatus(Context context) {
        return shake;
    }

    public static void setShakeStatus(Context context, boolean open) {
        shake = open;
    }

    /**
     * The handler is only stored and never called, since this stub catches no crashes.
     */
    public static void setBugoutUncaughtExceptionHandler(BugoutUncaughtExceptionHandler h) {
        handler = h;
    }

    public static void leaveBreadcrumb(String breadcrumb) {
        breadcrumbs.add(breadcrumb);
    }

    public static void uploadException(Context context, String message, Throwable throwable) {
        Log.i(TAG, "uploadException " + message, throwable);
        uploads.add(message);
    }
}
