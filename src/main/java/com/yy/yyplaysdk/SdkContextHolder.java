package com.yy.yyplaysdk;

import android.content.Context;

/**
 * The application context the SDK works in. Each SDK screen sets it as it opens
 * (ActivityManager.add); whoever starts the SDK sets it before that.
 */
public class SdkContextHolder {
    public static Context context;
}
