// Stand-in for the UDB sign-in SDK's Base64 helper (one line, no wrapping).
package com.yy.android.udbopensdk.utils;

import android.util.Base64;

public class Base64Tools {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
