/*
 * A text check that returns its message when the text is blank after trimming and null when it is
 * not.
 */
package com.yy.yyplaysdk;

import android.widget.EditText;

public class EmptyCheckWatcher extends TextCheckWatcher {
    private final String message;

    public EmptyCheckWatcher(EditText editText, String message) {
        super(editText);
        this.message = message;
    }

    @Override
    protected String check(String text) {
        return text.trim().isEmpty() ? message : null;
    }
}
