package com.yy.yyplaysdk;

import android.app.Activity;

public class ScreenHelper {
    /**
     * The screen orientation the activity is locked to (an ActivityInfo.SCREEN_ORIENTATION_*
     * value: 1 and 9 are portrait).
     */
    public static int getScreenType(Activity activity) {
        return activity.getRequestedOrientation();
    }
}
