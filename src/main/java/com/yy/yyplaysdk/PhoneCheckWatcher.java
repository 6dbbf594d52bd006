/*
 * Gives TextCheckWatcher the rule for phone-number fields.
 */
package com.yy.yyplaysdk;

import android.widget.EditText;

/**
 * Mobile numbers: 11 digits, 1 then 3 to 9 first.
 */
public class PhoneCheckWatcher extends TextCheckWatcher {
    public PhoneCheckWatcher(EditText editText) {
        super(editText);
    }

    @Override
    protected String check(String text) {
        // String.matches needs the whole text to match, so "13800138000" passes but
        // "+8613800138000" or a trailing space gets the message.
        return text.matches("1[3-9]\\d{9}") ? null : "请输入正确的手机号";
    }
}
