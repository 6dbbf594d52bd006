/*
 * Lets code refer to resources by name at run time: each public method only fixes the resource
 * type passed to one shared getIdentifier lookup.
 */
package com.yy.yyplaysdk;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's own resources; 0 when there is none.
 */
public class ResourceUtils {
    public static int getViewId(String name) {
        return getId(name, "id");
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getStringId(String name) {
        return getId(name, "string");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static int getDimenId(String name) {
        return getId(name, "dimen");
    }

    public static int getAnimId(String name) {
        return getId(name, "anim");
    }

    private static int getId(String name, String type) {
        // Needs SdkContextHolder.context to be set first, or this line throws
        // NullPointerException.
        Context context = SdkContextHolder.context;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
