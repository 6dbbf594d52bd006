/*
 * Checks a password text, returning an error message when any character falls outside the allowed
 * set.
 */
package com.yy.yyplaysdk;

import android.widget.EditText;

/**
 * Passwords: visible ASCII characters, no spaces.
 */
public class PasswordCheckWatcher extends TextCheckWatcher {
    public PasswordCheckWatcher(EditText editText) {
        super(editText);
    }

    @Override
    protected String check(String text) {
        // The range 0x21 to 0x7E excludes space and control characters, and the star lets an empty
        // text match, so empty gives null.
        return text.matches("[\\x21-\\x7E]*") ? null : "密码只能包含字母、数字和符号";
    }
}
