/*
 * Gives TextCheckWatcher the rule for SMS code fields.
 */
package com.yy.yyplaysdk;

import android.widget.EditText;

/**
 * SMS verification codes: 6 digits.
 */
public class VerifyCodeWatcher extends TextCheckWatcher {
    public VerifyCodeWatcher(EditText editText) {
        super(editText);
    }

    @Override
    protected String check(String text) {
        // \d matches only ASCII digits and the whole text must match, so "123456" passes while
        // "12345" gets the message.
        return text.matches("\\d{6}") ? null : "请输入6位数字验证码";
    }
}
