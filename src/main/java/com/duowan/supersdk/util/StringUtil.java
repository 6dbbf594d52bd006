package com.duowan.supersdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.yy.yyplaysdk.ToastUtils;

public class StringUtil {
    /**
     * The application's meta-data value for the key, as text; null when it is not there.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Shows the server's login notice to the player (nothing when there is no text).
     */
    public static void showTips(String tips) {
        if (!isEmpty(tips)) {
            ToastUtils.show(tips);
        }
    }
}
