/*
 * Builds a text view for centred progress messages: white on translucent black, with static params
 * that centre it in a RelativeLayout.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A line of progress text on a dark box, in the middle of the screen.
 */
public class ProgressTextView extends TextView {
    /**
     * Every instance shares this object, so a change made for one view moves them all.
     */
    public static final RelativeLayout.LayoutParams LAYOUT_PARAMS = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    static {
        LAYOUT_PARAMS.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    public ProgressTextView(Context context) {
        super(context);
        int padding = DensityUtils.dpToPx(16.0F);
        setPadding(padding, padding, padding, padding);
        // An alpha of 0xCC, 204 of 255, gives about 80 percent opacity.
        setBackgroundColor(0xCC000000);
        setTextColor(Color.WHITE);
    }
}
