package com.yy.yyplaysdk;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The float window in portrait: the lower part of the screen, the tab indicators along its bottom.
 */
public class PortraitTabView extends TabIndicatorView {
    public PortraitTabView(Context context) {
        super(context, VERTICAL);
    }

    @Override
    public RelativeLayout.LayoutParams getContentLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(400.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return params;
    }
}
