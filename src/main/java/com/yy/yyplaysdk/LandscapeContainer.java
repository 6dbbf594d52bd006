/*
 * Gives the landscape fragment container its layout parameters: the inherited centred helper with
 * 360 by 230.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.widget.RelativeLayout;

public class LandscapeContainer extends FragmentContainer {

    public LandscapeContainer(Context context) {
        super(context);
    }

    @Override
    public RelativeLayout.LayoutParams createLayoutParams() {
        return centred(360.0F, 230.0F);
    }
}
