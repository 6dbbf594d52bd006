/*
 * Builds the download bar in code: white status text above a horizontal progress bar, on a
 * translucent black strip, with shared params that pin it to the parent's bottom edge.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The download bar: a status line over a bar from 0 to 100, across the bottom of the screen.
 */
public class ProgressBarView extends LinearLayout {
    /**
     * One static params object is shared by every instance and only suits a RelativeLayout parent,
     * so changing it changes it for all of them.
     */
    public static final RelativeLayout.LayoutParams LAYOUT_PARAMS = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    static {
        LAYOUT_PARAMS.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    public final TextView statusView;
    private final ProgressBar progressBar;

    public ProgressBarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DensityUtils.dpToPx(16.0F);
        setPadding(padding, padding, padding, padding);
        // An alpha of 0xCC is 204 of 255, so the black is about 80 percent opaque.
        setBackgroundColor(0xCC000000);
        statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        addView(statusView);
        // The horizontal style attribute is needed, because a plain ProgressBar is an
        // indeterminate spinner with no visible progress value.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 makes setProgress take a percentage, and ProgressBar clamps values outside
        // 0 to 100.
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
