/*
 * Sets up a cache folder holding an SDK jar and native libraries, then loads classes from that
 * jar. The constructor picks the source once: a staged update, the existing cache or the app's
 * assets. It records the chosen file names in preferences so later runs can reuse them.
 * loadClass() injects the jar into the app's own class loader on its first call. The static so
 * paths are shared by all instances.
 */
package com.cmic.cmccssolibrary.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.cmccssolibrary.util.CpuInfo;
import com.cmic.cmccssolibrary.util.DexInjector;
import com.cmic.cmccssolibrary.util.FileUtils;
import com.cmic.cmccssolibrary.util.Logger;
import com.cmic.cmccssolibrary.util.PrefsHelper;

import dalvik.system.PathClassLoader;

import java.io.File;

public class DynamicLoader {

    /**
     * These are static, so they hold whatever the most recent successful load set. They stay null
     * until a load succeeds.
     */
    private static String soPath = null, tempSoPath = null;
    private boolean loaded;
    private String sdkJarPath;
    private Context appContext;
    private PathClassLoader classLoader;
    private String cacheDir;
    private String cpuAbi;
    private String tempSoName;

    public DynamicLoader(Context context) {
        appContext = context.getApplicationContext();
        cacheDir = context.getFilesDir().getAbsolutePath()
                + File.separatorChar + "cmic_sso_sdk";
        cpuAbi = CpuInfo.getCpuAbi();
        // The load runs in the constructor, so loadClass() only reports what was prepared here.
        loadLocalSdk(true);
    }

    /**
     * Returns null for an empty name or a failed load. ClassNotFoundException is still thrown when
     * the jar lacks the class.
     */
    public Class loadClass(String name) throws ClassNotFoundException {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (!loaded) {
            Logger.info("DynamicLoader", "动态加载失败");
            return null;
        }
        if (classLoader == null) {
            loadDexClassLoader();
        }
        if (classLoader != null) {
            return classLoader.loadClass(name);
        } else {
            Logger.info("DynamicLoader", "动态加载失败");
            return null;
        }
    }

    /**
     * The retry flag allows one more pass after a failure, and that pass runs with retry false so
     * it cannot recurse again.
     */
    private void loadLocalSdk(boolean retry) {
        String assetSdkSoName, assetSdkJarName = null
                , loadedSdkSoName, loadedSdkJarName = null;

        loadedSdkJarName = PrefsHelper.getString(appContext, "loaded_sdk_jar_name", null);
        loadedSdkSoName = PrefsHelper.getString(appContext, "loaded_sdk_so_name", null);
        tempSoName = PrefsHelper.getString(appContext, "temp_sdk_so_name", null);

        assetSdkJarName = FileUtils.findAssetFileName(appContext, "quick_login_android");
        Logger.debug("DynamicLoader", "加载jar包和so包|assetSdkJarName： " + assetSdkJarName);
        Logger.debug("DynamicLoader", "加载判断|loadedSdkJarName： " + loadedSdkJarName);

        // Names are compared as strings. For example, an asset name ending in 1 against a stored
        // name ending in 2 gives a negative result, so the cache or update path is kept instead of
        // the assets.
        if (!TextUtils.isEmpty(loadedSdkJarName)
                && assetSdkJarName.compareTo(loadedSdkJarName) <= 0) {
            String updateVerNum = PrefsHelper.getString(appContext, "cache_update_version_number", null);

            // A stored update version number means an update was staged in the update directory.
            // It takes priority over the current cache.
            if (!TextUtils.isEmpty(updateVerNum)) {
                String updateDirPath = PrefsHelper.getString(appContext, "cache_update_dir_path", null);
                String updateCipherXml = FileUtils.findFileName(updateDirPath, "quick_login_android");
                String updateSoFile = FileUtils.findFileName(updateDirPath, "libkh_" + cpuAbi);

                // "arm" is tested first, so any ABI string containing it uses the armeabi_ prefix.
                // If no branch matches, tempSoName keeps the value read from preferences.
                if (cpuAbi.contains("arm")) {
                    tempSoName = FileUtils.findFileName(updateDirPath, "libkh_armeabi_");
                } else if (cpuAbi.contains("mips")) {
                    tempSoName = FileUtils.findFileName(updateDirPath, "libkh_mips_");
                } else if (cpuAbi.contains("x86")) {
                    tempSoName = FileUtils.findFileName(updateDirPath, "libkh_x86_");
                }
                // && binds tighter than ||, so the copy succeeds either when the jar is copied and
                // no ABI-specific so exists, or when the jar and both so files are copied. The
                // cache is emptied before anything is copied.
                if (FileUtils.clearDirectory(cacheDir)
                        && FileUtils.copyFile(updateDirPath, updateCipherXml, cacheDir)
                        && (TextUtils.isEmpty(updateSoFile)
                        || FileUtils.copyFile(updateDirPath, updateSoFile, cacheDir)
                        && FileUtils.copyFile(updateDirPath, tempSoName, cacheDir))) {
                    // After a successful copy, the staged files and update keys are removed so the
                    // same update is not applied twice.
                    FileUtils.clearDirectory(updateDirPath);
                    loadedSdkJarName = updateCipherXml;
                    loadedSdkSoName = updateSoFile;

                    PrefsHelper.putString(appContext, "loaded_sdk_jar_name", loadedSdkJarName);
                    PrefsHelper.putString(appContext, "loaded_sdk_so_name", loadedSdkSoName);
                    PrefsHelper.putString(appContext, "temp_sdk_so_name", tempSoName);

                    PrefsHelper.remove(appContext, "cache_update_version_number");
                    PrefsHelper.remove(appContext, "cache_update_dir_path");
                    loaded = true;
                }
            } else {
                // With no staged update, the existing cache counts as loaded only if the jar file
                // is really there.
                String sdkCachedFiles = FileUtils.findFileName(cacheDir, "quick_login_android");

                if (!TextUtils.isEmpty(sdkCachedFiles) && new File(cacheDir, sdkCachedFiles).exists()) {
                    loaded = true;
                }
            }
        } else {
            // Either no name was stored or the asset jar name sorts after the stored one, so the
            // jar and so files are copied fresh from the assets.
            assetSdkSoName = FileUtils.findAssetFileName(appContext, "libkh_" + cpuAbi);
            if (cpuAbi.contains("arm")) {
                tempSoName = FileUtils.findAssetFileName(appContext, "libkh_armeabi_");
            } else if (cpuAbi.contains("mips")) {
                tempSoName = FileUtils.findAssetFileName(appContext, "libkh_mips_");
            } else if (cpuAbi.contains("x86")) {
                tempSoName = FileUtils.findAssetFileName(appContext, "libkh_x86_");
            }
            if (FileUtils.clearDirectory(cacheDir)
                    && FileUtils.copyAssetFile(appContext, assetSdkJarName, cacheDir)
                    && (TextUtils.isEmpty(assetSdkSoName)
                    || FileUtils.copyAssetFile(appContext, assetSdkSoName, cacheDir)
                    && FileUtils.copyAssetFile(appContext, tempSoName, cacheDir))) {

                PrefsHelper.putString(appContext, "loaded_sdk_jar_name", assetSdkJarName);
                PrefsHelper.putString(appContext, "loaded_sdk_so_name", assetSdkSoName);
                PrefsHelper.putString(appContext, "temp_sdk_so_name", tempSoName);

                loadedSdkJarName = assetSdkJarName;
                loadedSdkSoName = assetSdkSoName;
                loaded = true;
            }
        }
        // Paths are built from cacheDir plus the chosen names, so they point at the copies in the
        // cache.
        if (loaded) {
            sdkJarPath = cacheDir + File.separatorChar
                    + loadedSdkJarName;
            soPath = cacheDir
                    + File.separatorChar + loadedSdkSoName;
            tempSoPath = cacheDir
                    + File.separatorChar + tempSoName;
            Logger.info("DynamicLoader", sdkJarPath + " " + soPath);
        } else {
            // The stored names are set to null before the retry, so the retry does not reuse the
            // names that just failed.
            PrefsHelper.putString(appContext, "loaded_sdk_jar_name", null);
            PrefsHelper.putString(appContext, "loaded_sdk_so_name", null);
            PrefsHelper.putString(appContext, "temp_sdk_so_name", null);

            if (retry) {
                loadLocalSdk(false);
            }
        }
    }

    private void loadDexClassLoader() {

        // Without a jar path or jar file the method returns early and classLoader stays null, so
        // loadClass() tries again on its next call.
        if (TextUtils.isEmpty(sdkJarPath)) {
            Logger.info("DynamicLoader", sdkJarPath + " empty");
            return;
        }
        if (!new File(sdkJarPath).exists()) {
            Logger.info("DynamicLoader", sdkJarPath + " not exist");
            return;
        }
        try {
            // Errors from the injection are only printed, and classLoader is still assigned below.
            DexInjector.inject(sdkJarPath, cacheDir);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Classes are then loaded through the loader that loaded DynamicLoader itself, into which
        // the jar was passed.
        classLoader = (PathClassLoader) DynamicLoader.class.getClassLoader();
    }

    /**
     * Reads the static path set by the latest successful load, whichever instance ran it.
     */
    public static String getSoPath() {
        return soPath;
    }

    public static String getTempSoPath() {
        return tempSoPath;
    }
}
