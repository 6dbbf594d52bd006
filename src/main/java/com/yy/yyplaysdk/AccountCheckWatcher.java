/*
 * check returns null when the text contains only ASCII letters, digits and underscores, which
 * includes empty text. For any other text it returns the error message.
 */
package com.yy.yyplaysdk;

import android.widget.EditText;

/**
 * Account names: letters, digits and underscores.
 */
public class AccountCheckWatcher extends TextCheckWatcher {
    public AccountCheckWatcher(EditText editText) {
        super(editText);
    }

    @Override
    protected String check(String text) {
        return text.matches("[A-Za-z0-9_]*") ? null : "账号只能包含字母、数字和下划线";
    }
}
