package com.yy.yyplaysdk;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Checks a field's text as it changes: flags the field's error while the rule fails and clears
 * the error it flagged once the rule holds, leaving other watchers' errors alone.
 */
public abstract class TextCheckWatcher implements TextWatcher {
    protected final EditText editText;
    private String error;

    protected TextCheckWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * @return the error for the text, or null when the text passes
     */
    protected abstract String check(String text);

    /**
     * Checks the field's text now, flagging or clearing its error.
     */
    public boolean isValid() {
        String found = check(editText.getText().toString());
        if (found != null) {
            editText.setError(found);
        } else if (error != null && TextUtils.equals(editText.getError(), error)) {
            editText.setError(null);
        }
        error = found;
        return found == null;
    }

    /**
     * Whether the last check flagged an error.
     */
    public boolean hasError() {
        return error != null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        isValid();
    }
}
