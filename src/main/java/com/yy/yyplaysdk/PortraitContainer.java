/*
 * Places the fragment container as a centred 260 by 320 box for portrait screens.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.widget.RelativeLayout;

public class PortraitContainer extends FragmentContainer {

    public PortraitContainer(Context context) {
        super(context);
    }

    @Override
    public RelativeLayout.LayoutParams createLayoutParams() {
        // Width first, then height, passed to the base class's centred helper.
        return centred(260.0F, 320.0F);
    }
}
