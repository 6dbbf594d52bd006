// Stand-in for the UDB sign-in SDK's device helper: the device id it sends with logins, made once
// per process (15 digits, as an IMEI) since the stand-in has no telephony of its own.
package com.yy.android.udbopensdk.utils;

import java.util.Random;

public class CommonUtils {
    private static String imei;

    public static synchronized String getImei() {
        if (imei == null) {
            imei = String.valueOf(100000000000000L + (long) (new Random().nextDouble() * 899999999999999L));
        }
        return imei;
    }
}
