/*
 * Looks for signs of two runtime method-hooking frameworks through three independent checks:
 * installed packages, libraries mapped into this process, and the current call stack. detectHook
 * runs them in that order and stops at the first positive, so later checks are skipped once one
 * reports a hit. Most positive findings append a message to the caller's Bundle through Logger2
 * before returning true.
 */
package com.cmic.sso.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HookDetector {

    private static boolean checkInstalledHooks(Context mContext, Bundle bundle) {
        // GET_META_DATA asks for metadata as well, though only packageName is compared; the first
        // exact match ends the scan with true.
        List<ApplicationInfo> installedApplications = mContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo installedApplication : installedApplications) {
            // Xposed installer
            if (installedApplication.packageName.equals("de.robv.android.xposed.installer")) {
                Logger2.logDebug("HookChecker", "Xposed found on the system.", bundle);
                return true;
            }

            // Android Substrate
            if (installedApplication.packageName.equals("com.saurik.substrate")) {
                Logger2.logDebug("HookChecker", "Substrate found on the system.", bundle);
                return true;
            }
        }
        return false;
    }

    private static boolean checkHookLibraries(Bundle bundle) {
        try {
            Set<String> libraries = new HashSet<>();
            // The maps file of the current process lists each memory mapping, one per line, with
            // the backing file path as the last space-separated field.
            String mapsFilename = "/proc/" + Process.myPid() + "/maps";
            BufferedReader reader = new BufferedReader(new FileReader(mapsFilename));
            String line;

            while ((line = reader.readLine()) != null) {
                // Only lines ending in .so or .jar are kept, and the text after the last space is
                // taken as the path. The set drops duplicates, since the same file can be mapped
                // more than once.
                if (line.endsWith(".so") || line.endsWith(".jar")) {
                    int n = line.lastIndexOf(" ");
                    libraries.add(line.substring(n + 1));
                }
            }
            reader.close();

            for (String library : libraries) {
                // Substrate
                if (library.contains("com.saurik.substrate")) {
                    Logger2.logDebug("HookChecker", "Substrate shared object found: " + library, bundle);
                    return true;
                }

                // Xposed
                if (library.contains("XposedBridge.jar")) {
                    Logger2.logDebug("HookChecker", "Xposed JAR found: " + library, bundle);
                    return true;
                }
            }

        } catch (Exception e) {
            // Any failure, such as the maps file being unreadable, is logged without the Bundle
            // and treated as no hook found.
            Logger2.logDebug("HookChecker", e.toString());
        }
        return false;
    }

    /* Using an exception to get an accurate stack trace */
    private static boolean checkStackTrace(Bundle bundle) {
        try {
            throw new Exception("findhook");
        } catch (Exception e) {
            // Frames are matched by exact class and method name, and the first matching rule
            // returns true.
            int zygoteInitCount = 0;
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if (stackTraceElement.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                    // The counter spans the whole stack, so a second ZygoteInit frame anywhere
                    // triggers a hit, while a single frame does not.
                    zygoteInitCount++;
                    if (zygoteInitCount == 2) {
                        Logger2.logDebug("HookChecker", "Substrate is active on the device.", bundle);
                        return true;
                    }
                }

                if (stackTraceElement.getClassName().equals("com.saurik.substrate.MS$2") &&
                    stackTraceElement.getMethodName().equals("invoked")) {
                    Logger2.logDebug("HookChecker", "A method on the stack trace has been hooked using Substrate.", bundle);
                    return true;
                }

                if (stackTraceElement.getClassName().equals("de.robv.android.xposed.XposedBridge") &&
                    stackTraceElement.getMethodName().equals("main")) {
                    Log.d("", "Xposed is active on the device.");
                    return true;
                }

                if (stackTraceElement.getClassName().equals("de.robv.android.xposed.XposedBridge") &&
                    stackTraceElement.getMethodName().equals("handleHookedMethod")) {
                    Logger2.logDebug("HookChecker", "A method on the stack trace has been hooked using Xposed.", bundle);
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean detectHook(Context context, Bundle bundle) {
        try {
            // Short-circuit || keeps the order installed packages, then mapped libraries, then
            // stack; any exception escaping the checks yields false.
            return checkInstalledHooks(context,bundle) || checkHookLibraries(bundle) || checkStackTrace(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
