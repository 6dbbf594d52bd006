/*
 * Builds the float window's frame in code. Each tab gets a clickable title in a strip, and a
 * FrameLayout takes the remaining space to host a fragment. A click only calls the listener, which
 * decides what to show. Subclasses choose the orientation and say how the whole frame is placed.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The float window's frame: an indicator for each of FloatTabs.TABS beside the container that
 * holds the selected tab's fragment.
 */
public abstract class TabIndicatorView extends LinearLayout {
    /**
     * Told which tab's indicator was tapped; this view does no selecting or highlighting itself.
     */
    public interface IndicatorSelectListener {
        void onSelect(FloatTabs.TabItem tab);
    }

    private final FrameLayout container;
    private IndicatorSelectListener indicatorSelectListener;

    /**
     * @param orientation HORIZONTAL puts the indicators in a column on the left, VERTICAL in a
     *                    row at the bottom
     */
    protected TabIndicatorView(Context context, int orientation) {
        super(context);
        setOrientation(orientation);
        setBackgroundColor(Color.WHITE);
        LinearLayout indicators = new LinearLayout(context);
        // The strip runs across the frame's axis, so a horizontal frame gets a vertical column of
        // indicators.
        indicators.setOrientation(orientation == HORIZONTAL ? VERTICAL : HORIZONTAL);
        indicators.setBackgroundColor(Color.LTGRAY);
        // Indicators appear in whatever order FloatTabs.TABS.values() iterates.
        for (final FloatTabs.TabItem tab : FloatTabs.TABS.values()) {
            TextView indicator = new TextView(context);
            indicator.setText(tab.title);
            indicator.setTextColor(Color.BLACK);
            indicator.setGravity(Gravity.CENTER);
            int padding = DensityUtils.dpToPx(12.0F);
            indicator.setPadding(padding, padding, padding, padding);
            indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is set are ignored.
                    if (indicatorSelectListener != null) {
                        indicatorSelectListener.onSelect(tab);
                    }
                }
            });
            indicators.addView(indicator);
        }
        container = new FrameLayout(context);
        // The id comes from a resource name so that fragment transactions can target this
        // container through getFragmentContainerId; a missing resource gives 0.
        container.setId(ResourceUtils.getViewId("ypd_float_fragment_container"));
        // Width 0, height 0 and weight 1 let the weight fix the main-axis size, giving the
        // container all the space the strip leaves; the cross-axis size is set below.
        LayoutParams containerParams = new LayoutParams(0, 0, 1);
        if (orientation == HORIZONTAL) {
            containerParams.height = LayoutParams.MATCH_PARENT;
            addView(indicators, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(container, containerParams);
        } else {
            containerParams.width = LayoutParams.MATCH_PARENT;
            addView(container, containerParams);
            addView(indicators, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * How the frame lies on the activity's dimmed layer.
     */
    public abstract RelativeLayout.LayoutParams getContentLayoutParams();

    public int getFragmentContainerId() {
        return container.getId();
    }

    public void setIndicatorSelectListener(IndicatorSelectListener listener) {
        this.indicatorSelectListener = listener;
    }
}
