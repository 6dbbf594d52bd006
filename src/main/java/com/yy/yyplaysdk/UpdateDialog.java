/*
 * Builds the update dialog in code and leaves its texts and click actions to the caller through
 * the setters; until those are set the buttons are blank and do nothing.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The update dialog: what the update brings, over a cancel and a confirm button.
 */
public class UpdateDialog extends LinearLayout {
    private final TextView textView;
    private final Button cancelButton;
    private final Button confirmButton;

    public UpdateDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DensityUtils.dpToPx(16.0F);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);
        textView = new TextView(context);
        textView.setTextColor(Color.DKGRAY);
        addView(textView);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        // Zero width with weight 1 on both buttons splits the row evenly, so each takes half the
        // width whatever its label.
        buttons.addView(cancelButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        confirmButton = new Button(context);
        buttons.addView(confirmButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The row spans the dialog's width so that the weights have room to share.
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    /**
     * Each setter replaces the button's previous listener; passing null removes it.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
