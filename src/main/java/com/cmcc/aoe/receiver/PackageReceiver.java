/*
 * Keeps the app registry in step with package installs and uninstalls. On a real uninstall of a
 * package that has a VersionDao record, it deletes that package's AppInfo and version record
 * unless the package is this app's own. It also starts the SDK when no running service package can
 * be found. On an install it registers an AppInfo for the package when a version is found, then
 * always sends the connect notification to AOE services. Any exception in the handler is caught by
 * the outer catch and only its message is logged.
 */
package com.cmcc.aoe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmcc.aoe.registry.AoeAppInfo;
import com.cmcc.aoe.registry.AppInfo;
import com.cmcc.aoe.registry.AppInfoManager;
import com.cmcc.aoe.registry.VersionDao;
import com.cmcc.aoe.sdk.AoiSDK;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.Log;

public class PackageReceiver extends BroadcastReceiver {

    private final String tag = "PackageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String action = intent.getAction();
            Log.showTestInfo(tag, "onReceive:" + action + "," + context.getPackageName());
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                /**
                 * EXTRA_REPLACING is set when the removed package is about to be
                 * reinstalled.
                 */
                boolean extraBool = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (!extraBool) {
                    try{
                        // For data "package:com.example.app" the scheme-specific part is
                        // "com.example.app".
                        String removepkg = intent.getData().getSchemeSpecificPart();
                        AoeAppInfo version = VersionDao.getInstance(context).queryByPkgName(removepkg);
                        Log.d(tag, "onPackageRemove remove app name is:" + removepkg);
                        // Packages with no VersionDao record stop here, so no AppInfo cleanup or
                        // SDK start happens for them.
                        if (version == null) {
                            return;
                        }
                        final String runningPackage = AoeServiceUtil.getRunningServicePackage(context);
                        if (!TextUtils.isEmpty(runningPackage)) {
                            if (TextUtils.equals(removepkg, runningPackage)) {
                            }
                        }

                        // This app's own records are kept even when its own package is reported as
                        // removed.
                        if (!TextUtils.equals(removepkg, context.getPackageName())) {
                            AppInfoManager.getInstance(context).removeAppInfo(removepkg);
                            VersionDao.getInstance(context).deleteByPkgName(removepkg);
                        }

                        // When no service package is found running, the SDK is started from this
                        // process.
                        if (TextUtils.isEmpty(runningPackage)) {
                            AoiSDK.start(context);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                } else {
                    String removepkg = intent.getData().getSchemeSpecificPart();
                    AoeAppInfo version = VersionDao.getInstance(context).queryByPkgName(removepkg);
                    Log.d(tag, "onPackageReplace app name is:" + removepkg);
                    if (version != null) {
                        final String runningPackage = AoeServiceUtil.getRunningServicePackage(context);
                        if (!TextUtils.isEmpty(runningPackage)) {
                            if (TextUtils.equals(removepkg, runningPackage)) {
                            }
                        }
                    }

                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                String packagename = intent.getDataString();
                // The length of "package:" is 8, so "package:com.example.app" becomes
                // "com.example.app".
                final int pos = "package:".length();
                packagename = packagename.substring(pos);
                Log.i(tag,"onPackageAdd package name is: "+packagename + ",current packagename:"+context.getPackageName());
                
                AoeAppInfo version = AoeServiceUtil.getVersionByPackage(context, packagename);
                if (version == null) {
                    // Both branches send the same connect notification. They differ only in
                    // whether an AppInfo is registered first.
                    AoeServiceUtil.notifyAoeServices(context, "com.synolor.aoe.package.connect");
                } else {
                	/* add appinfo to appinfomanager */
                    AppInfo appinfo = AppInfoManager.getInstance(context).getAppInfo(packagename);
                	// An AppInfo is added only when none exists for the package, so a repeated
                	// ADDED broadcast does not add a second one.
                	if(appinfo == null){
                		appinfo = new AppInfo(version.appId, packagename);
                        AppInfoManager.getInstance(context).addAppInfo(appinfo);
                	}
                    AoeServiceUtil.notifyAoeServices(context, "com.synolor.aoe.package.connect");
                }
            }
        } catch (Exception e) {
            Log.showTestInfo(tag, "onReceive Exception: "+ e.getMessage());
        }
      
    }
}
