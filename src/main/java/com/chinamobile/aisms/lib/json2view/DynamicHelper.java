package com.chinamobile.aisms.lib.json2view;

import android.content.Context;

/**
 * Looks up the host app's resources by name, so that the SDK's views work with the layouts and
 * ids that the app ships.
 */
public class DynamicHelper {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
