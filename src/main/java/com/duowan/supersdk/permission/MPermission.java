package com.duowan.supersdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The game's runtime permission requests (Android 6 and later).
 */
public class MPermission {
    private static final String TAG = "MPermission";

    /**
     * Logs whether each permission asked for under the request code was granted.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, "request " + requestCode + ": " + permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
