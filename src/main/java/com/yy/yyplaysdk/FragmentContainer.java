package com.yy.yyplaysdk;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The panel that holds a screen's fragments, centred over the game; its size is the
 * orientation's.
 */
public abstract class FragmentContainer extends FrameLayout {

    public FragmentContainer(Context context) {
        super(context);
        // The same id each time, so fragments restored into a recreated screen find it.
        setId(ResourceUtils.getViewId("ypd_fragment_container"));
        setBackgroundColor(Color.WHITE);
    }

    public int getFragmentContainerId() {
        return getId();
    }

    public abstract RelativeLayout.LayoutParams createLayoutParams();

    protected RelativeLayout.LayoutParams centred(float widthDp, float heightDp) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(widthDp), DensityUtils.dpToPx(heightDp));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }
}
