package com.yy.yyplaysdk;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The float window in landscape: the left part of the screen, the tab indicators down its left.
 */
public class LandscapeTabView extends TabIndicatorView {
    public LandscapeTabView(Context context) {
        super(context, HORIZONTAL);
    }

    @Override
    public RelativeLayout.LayoutParams getContentLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(360.0F), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        return params;
    }
}
