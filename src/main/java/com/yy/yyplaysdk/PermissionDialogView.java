/*
 * Builds a permission explanation dialog in code: a white, padded vertical column with a message
 * text above a full-width button. The owner supplies the message, the button label and the click
 * action through the three setters; the view adds no click behaviour of its own.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog that tells why permissions are needed, with one button.
 */
public class PermissionDialogView extends LinearLayout {
    private final TextView textView;
    private final Button confirmButton;

    public PermissionDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16 dp converted to pixels, used on all four sides.
        int padding = DensityUtils.dpToPx(16.0F);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);
        textView = new TextView(context);
        textView.setTextColor(Color.DKGRAY);
        addView(textView);
        confirmButton = new Button(context);
        // Full width makes the single button span the dialog; the text view keeps the default wrap
        // sizing.
        addView(confirmButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
