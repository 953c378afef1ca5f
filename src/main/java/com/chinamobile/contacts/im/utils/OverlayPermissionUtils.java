/*
 * Decides whether the app may draw overlay windows and which window type an overlay should use.
 * canDrawOverlays checks only on API levels above 24 and answers true below that.
 * checkOverlayPermission reflects into AppOpsManager.checkOp on Flyme and into
 * Settings.canDrawOverlays elsewhere; a failure gives false on the Flyme path and true on the
 * other. getWindowType picks the layout type from the API level and, on middle levels, from the
 * lock-screen state.
 */
package com.chinamobile.contacts.im.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class OverlayPermissionUtils {
    
    private static final String CHECK_OP_NO_THROW = "checkOp";
    
    /**
     * Android 7.0以上的弹框权限校验
     */
    @SuppressLint("NewApi")
    public static boolean canDrawOverlays(Context context) {
        // Levels up to and including 24 return true without any check.
        if (Build.VERSION.SDK_INT > 24) {
            // 24 => Android 7.0
            return checkOverlayPermission(context);
        } else {
            return true;
        }
    }

    @SuppressLint("NewApi")
    private static boolean checkOverlayPermission(Context context) {
        // The branch depends on SystemPropertyUtils.isFlyme. Only the Flyme path compares an
        // app-op result with MODE_ALLOWED.
        if (SystemPropertyUtils.isFlyme()) {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class<?> cls = AppOpsManager.class;
                Class[] typeArgs = new Class[3];
                typeArgs[0] = int.class;
                typeArgs[1] = int.class;
                typeArgs[2] = String.class;
                // checkOp(int, int, String) is found by reflection; a missing method, an access
                // failure or a bad cast all land in the catch and give false.
                Method cmethod = cls.getDeclaredMethod(CHECK_OP_NO_THROW, typeArgs);
                Object result = cmethod.invoke(appOpsMgr, 24, Binder.getCallingUid(), context.getPackageName());
                return AppOpsManager.MODE_ALLOWED == (Integer) result;
            } catch (Exception e) {
                return false;
            }
        } else {
            // Settings.canDrawOverlays is reached by reflection; on this path an exception or an
            // API level below 23 is treated as permitted.
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    Class<?> clazz = Settings.class;
                    Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                    return (Boolean) canDrawOverlays.invoke(null, context);
                } catch (Exception e) {
                    return true;
                }
            } else {
                return true;
            }
        }
    }
    
    /**
     * Below 19 it returns TYPE_SYSTEM_ALERT. From 19 to 25 a locked keyguard gives
     * TYPE_SYSTEM_ERROR; otherwise level 25 gives TYPE_PHONE and lower levels give TYPE_TOAST.
     * From 26 on, TYPE_APPLICATION_OVERLAY is used, the only overlay type the platform accepts
     * there for ordinary apps.
     */
    public static int getWindowType(Context mContext) {
        if (android.os.Build.VERSION.SDK_INT < 19) {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else if (android.os.Build.VERSION.SDK_INT < 26) {
            KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            } else {
                if (android.os.Build.VERSION.SDK_INT < 25) {
                    return WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    return WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
        } else {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
    }
}
