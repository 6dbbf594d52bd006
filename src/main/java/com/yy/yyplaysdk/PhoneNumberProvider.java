package com.yy.yyplaysdk;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device's own line number.
 */
public class PhoneNumberProvider {
    private final Context context;

    public PhoneNumberProvider(Context context) {
        this.context = context;
    }

    /**
     * The number without the country code +86; empty when the line has none or the phone state
     * may not be read.
     */
    public String getPhoneNumber() {
        try {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            if (number == null) {
                return "";
            }
            return number.startsWith("+86") ? number.substring(3) : number;
        } catch (SecurityException e) {
            return "";
        }
    }
}
