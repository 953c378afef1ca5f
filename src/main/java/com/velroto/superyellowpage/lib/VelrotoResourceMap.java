package com.velroto.superyellowpage.lib;

import android.content.Context;

/**
 * The yellow-page SDK finds its layouts, views, strings and other resources by name in the host
 * app's resources, so it can be bundled without a resource class of its own. 0 means "no such
 * resource".
 */
public class VelrotoResourceMap {

    public static int getLayoutId(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return id(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return id(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return id(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return id(context, name, "anim");
    }

    public static int getDimenId(Context context, String name) {
        return id(context, name, "dimen");
    }

    public static int getStyleId(Context context, String name) {
        return id(context, name, "style");
    }

    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
