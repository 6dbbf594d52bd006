/*
 * Wraps one EditText in a frame so that layouts can place it and read or write its text as plain
 * strings.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A phone number field.
 */
public class PhoneInputView extends FrameLayout {
    private final EditText editText;

    public PhoneInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // TYPE_CLASS_PHONE asks the input method for a phone keypad.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        // Converts the Editable to a String, so an empty field gives "".
        return editText.getText().toString();
    }
}
