/*
 * Shows a short toast through the SDK's stored application context.
 */
package com.yy.yyplaysdk;

import android.widget.Toast;

public class ToastUtils {
    public static void show(String text) {
        Toast.makeText(SdkContextHolder.context, text, Toast.LENGTH_SHORT).show();
    }
}
