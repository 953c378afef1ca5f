/*
 * Writes diagnostic details to the test log through Log.showTestInfo. It first logs this app's
 * version name and code from PackageManager, then uses reflection to log a chosen set of static
 * Build fields, and finally logs the SDK level.
 */
package com.cmcc.aoe.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class DebugInfoCollector {
    public static void dumpDeviceInfo(Context context) {

        StringBuffer buffer = new StringBuffer(100);
        try {
            String packageName = "";
            // Always null here, so the else branch picks the context's own package name.
            String customPackageName = null;
            PackageInfo packageInfo = null;
            PackageManager packageManager = context.getPackageManager();
            if (!TextUtils.isEmpty(customPackageName)) {
                packageName = customPackageName;
            } else {
                packageName = context.getPackageName();
            }
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                // No separator is added between the parts, so a version 1.0 with code 3 logs as
                // "versionName:1.0versionCode:3".
                buffer.append("versionName:").append(versionName).append("versionCode:").append(versionCode);
                Log.showTestInfo("debugutil", "pack:" + buffer);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged straight to the platform log, and collection continues
            // with the Build fields.
            android.util.Log.e("debugutil", "an error occured when collect package info", e);
        }

        // getDeclaredFields also returns non-public fields, which is why each field is made
        // accessible before it is read.
        Field[] fields = Build.class.getDeclaredFields();// 反射机制

        List<String> fieldNameList = new ArrayList<String>();
        fieldNameList.add("BRAND");// 品牌
        fieldNameList.add("");
        fieldNameList.add("");
        fieldNameList.add("DEVICE");
        fieldNameList.add("MODEL");// 设备型号

        for (Field field : fields) {
            try {
                field.setAccessible(true);
                String name = field.getName();
                // Only fields whose names appear in the list are read, so any other Build field is
                // skipped silently.
                if (fieldNameList.contains(name)) {
                    // A null receiver works only for static fields. Any reflection failure goes to
                    // the catch below, which logs it and moves on to the next field.
                    Object value = field.get(null);// 仅获取static字段
                    Log.showTestInfo("debugutil", name + " : " + value);
                }
            } catch (Exception e) {
                Log.showTestInfo("debugutil", "collect dinfo errr:" + e.getMessage());
            }
        }
        // The SDK level is read directly from Build.VERSION, not through the reflection loop.
        Log.showTestInfo("debugutil", "osver:" + Build.VERSION.SDK_INT);
    }
}
