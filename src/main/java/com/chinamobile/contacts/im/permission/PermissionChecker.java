/*
 * Reports which runtime permissions are not granted, through a chained call: create stores the
 * context, permissions stores the array, and check fills a list of denied entries and hands it to
 * the listener. Each lookup goes through checkSelfPermissionEquals, which calls
 * checkSelfPermission on the context by reflection and compares the integer result. Below Android
 * M, or with no permissions set, check reports an empty list, so callers read an empty list as
 * everything granted.
 */
package com.chinamobile.contacts.im.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查类
 * @use
 * PermissionChecker.create(context).permissions().check()
 */
public class PermissionChecker {

    private Context context;
    private String[] permissions;

    private PermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * 检查某个权限的检查结果是否等于指定值
     * @param yesFoundInt - PackageManager.PERMISSION_GRANTED || PackageManager.PERMISSION_DENIED
     */
    public static boolean checkSelfPermissionEquals(Context rawFromContext, String permission, int yesFoundInt) {
        // 通过反射调用 checkSelfPermission
        Object result = elmero.util.ReflectHelper.callMethod(rawFromContext, "checkSelfPermission", new Class[]{String.class}, new Object[]{permission});
        // Stays false when the reflective call returns null or a non-Integer, so a failed lookup
        // counts as not matching; for isGranted that means not granted.
        boolean equals = false;
        if (result != null && result instanceof Integer) {
            equals = (((Integer) result) == yesFoundInt);
        }
        return equals;
    }

    public static PermissionChecker create(Context context) {
        return new PermissionChecker(context);
    }

    /**
     * permissions
     * @return the self, using for call chain
     */
    public PermissionChecker permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * check the permissions
     * @param listCallback {@link PermissionListCallback}
     */
    public void check(PermissionListCallback listCallback) {
        // With no listener nothing runs, not even the permission lookups.
        if (listCallback == null) {
            return;
        }
        List<String> deniedPermissions = new ArrayList<>();
        if (isPreMarshmallow()) {
            listCallback.result(deniedPermissions);
            return;
        }
        if(isEmptyArray(permissions)) {
            listCallback.result(deniedPermissions);
            return;
        }

        // The denied list keeps the order of the permissions array, and a repeated denied
        // permission appears once per occurrence.
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                deniedPermissions.add(permission);
            }
        }

        listCallback.result(deniedPermissions);
    }

    private boolean isGranted(String permission) {
        return checkSelfPermissionEquals(context, permission, PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Same lookup as the private isGranted, for callers that have a context but no checker
     * instance.
     */
    public static boolean isGranted(Context context, String permission) {
        return checkSelfPermissionEquals(context, permission, PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isEmptyArray(String[] list) {
        return list == null || list.length == 0;
    }

    /**
     * Runtime permission checks only apply from Android M on, so older versions are treated as
     * granted everywhere in this package.
     */
    public static boolean isPreMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
