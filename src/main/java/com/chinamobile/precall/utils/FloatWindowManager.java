package com.chinamobile.precall.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Whether the app may draw the call-show overlays over other apps. */
public class FloatWindowManager {

    public static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
