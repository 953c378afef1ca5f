package com.chinamobile.icloud.im.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks for the sync and push SDK. The SDK runs outside any Activity, so it
 * cannot ask the user: it reports the permissions that are not granted to its callback, and the
 * app asks for them on its own screens.
 */
public class AoeClient {

    /** Told which of the asked permissions are denied (null or empty when all are granted). */
    public interface AoeCallback {
        void onResult(String[] deniedPermissions) throws Exception;
    }

    private static AoeClient instance;

    public static synchronized AoeClient getInstance() {
        if (instance == null) {
            instance = new AoeClient();
        }
        return instance;
    }

    /** The flag is unused; it is kept for the callers' signature. */
    public static boolean checkPermission(Context context, String permission, int flag) {
        return context != null && permission != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context, String permission, int flag) {
        return checkPermission(context, permission, flag);
    }

    /** Calls back with the denied permissions; what the callback throws reaches the caller. */
    public void requestPermissions(Context context, AoeCallback callback, String... permissions) throws Exception {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (!checkPermission(context, permission, 0)) {
                denied.add(permission);
            }
        }
        if (callback != null) {
            callback.onResult(denied.toArray(new String[denied.size()]));
        }
    }
}
