/*
 * Checks an edited text's length: check yields an error message naming the minimum when the text
 * is too short, otherwise null.
 */
package com.yy.yyplaysdk;

import android.widget.EditText;

public class LengthWatcher extends TextCheckWatcher {
    private final int minLength;

    public LengthWatcher(EditText editText, int minLength) {
        super(editText);
        this.minLength = minLength;
    }

    @Override
    protected String check(String text) {
        // With minLength 6, "abc" (length 3) gives the message with 6, while a six-character text
        // gives null.
        return text.length() < minLength ? "不能少于" + minLength + "位" : null;
    }
}
