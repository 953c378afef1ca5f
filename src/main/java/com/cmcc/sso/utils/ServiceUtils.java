/*
 * Picks the newest SSO service installed on the device and makes it the one that runs.
 * startService asks findLatestServicePackage for a package, which compares the version each
 * matching service declares in its metadata and caches the winner's package name in a file through
 * FileHashStore. startService then uses findRunningService to stop a service running from another
 * package before starting the chosen one. appContext must be set, by the Context constructor or
 * init, before any instance method runs.
 */
package com.cmcc.sso.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.sso.receiver.BootReceiverDao;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * SSO service start utils
 */
public class ServiceUtils implements BootReceiverDao {
	/**
	 * Shared by all instance methods; it stays null after the no-argument constructor until init
	 * is called.
	 */
	private Context appContext;

	public ServiceUtils() {
	}

	public ServiceUtils(Context context) {
		appContext = context;
	}

	public void init(Context context) {
		appContext = context;
	}

	/**
	 * Compares the first three numeric parts in order (major, then minor, then micro), so majors 2
	 * and 2 with minors 1 and 0 return true. Equal versions also return true because the last step
	 * uses >=. Any parse or index failure returns false.
	 */
	private static boolean isNewerVersion(String versionA, String versionB) {
		boolean ret = false;

		try {
			versionA = versionA.split("")[0];
			versionB = versionB.split("")[0];
			String[] partsA = versionA.split("");
			String[] partsB = versionB.split("");
			int majorA = Integer.parseInt(partsA[0]);
			int majorB = Integer.parseInt(partsB[0]);
			if (majorA != majorB) {
				ret = majorA > majorB;
			} else {
				int minorA = Integer.parseInt(partsA[1]);
				int minorB = Integer.parseInt(partsB[1]);
				if (minorA != minorB) {
					ret = minorA > minorB;
				} else {
					int microA = Integer.parseInt(partsA[2]);
					int microB = Integer.parseInt(partsB[2]);
					ret = microA >= microB;
				}
			}
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * 寻找本地较新的SSO Service包
	 * 
	 * @return the package name of the latest version SsoService
	 * @throws FileNotFoundException
	 */
	private String findLatestServicePackage() throws FileNotFoundException {
		// find latest service version in local
		List<ResolveInfo> services = appContext.getPackageManager().queryIntentServices(new Intent(""), PackageManager.GET_META_DATA);
		SsoLog.info("services " + services);

		// No service answers the query, so there is nothing to start.
		if (services == null || services.size() == 0) {
			return null;
		}

		// read version cached before
		byte[] localServicePackageNameBytes = FileHashStore.readFile("lastpackagenameforsso.txt", appContext);
		// This is the package name cached by an earlier run, or null when readFile returns null.
		String localServicePackageName = localServicePackageNameBytes == null ? null : new String(localServicePackageNameBytes);
		SsoLog.debug("localServicePackageName=" + localServicePackageName);

		String localVersion = null;
		String maxServiceVersion = "";
		String maxServiceVersionPackageName = null;
		// find latest service version in local
		for (int i = 0; i < services.size(); i++) {
			ResolveInfo info = services.get(i);
			Bundle bundle = info.serviceInfo.metaData;

			String versionName = bundle.getString("service_version");

			// Because a tie counts as newer, among services with the same highest version the
			// later one in the list wins.
			if (isNewerVersion(versionName, maxServiceVersion)) {
				maxServiceVersion = versionName;
				maxServiceVersionPackageName = info.serviceInfo.packageName;
			}

			// Records the version of the cached package, if that package is still installed.
			if (info.serviceInfo.packageName.equals(localServicePackageName)) {
				localVersion = versionName;
			}
		}

		SsoLog.debug("BootReceiver:latest SsoService version=" + maxServiceVersion);

		// the cached package already provides the latest version
		if (localVersion != null && maxServiceVersion.equals(localVersion) && localServicePackageName != null) {
			SsoLog.debug("localVersion=" + localVersion);
			return localServicePackageName;
		}

		//Update lastpackagenameforsso.txt with the latest version SDK
		if(maxServiceVersionPackageName != null){
			
			FileHashStore.writeFile("lastpackagenameforsso.txt", maxServiceVersionPackageName.getBytes(), appContext,0);
			
		}

		SsoLog.info("latest version SsoService PackageName : " + maxServiceVersionPackageName);
		return maxServiceVersionPackageName;
	}

	/**
	 * 查找已加载的SsoService
	 * 
	 * @return
	 */
	public final ComponentName findRunningService() {
		ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than 100 running services and returns the first whose class name
		// matches.
		List<RunningServiceInfo> runningServiceInfo = am.getRunningServices(100);
		if (runningServiceInfo != null && runningServiceInfo.size() != 0) {
			for (RunningServiceInfo rsi : runningServiceInfo) {
				ComponentName runningComponent = rsi.service;
				String className = runningComponent.getClassName();
				if ("".equals(className)) {
					return runningComponent;
				}
			}
		}
		return null;
	}

	/**
	 * 启动指定包中的LaunchServiceActivity
	 * 
	 * @param packageName
	 *            包名
	 * @return boolean 是否启动成功
	 */
	public final boolean startLaunchActivity(String packageName) {
		boolean bool = false;
		Intent i = new Intent();
		i.setClassName(packageName, "com.cmcc.sso.sdk.auth.LaunchServiceActivity");
		// NEW_TASK is needed because the activity is started from the application context, which
		// has no task of its own.
		i.addFlags(0x10000000);// add FLAG_ACTIVITY_NEW_TASK flag
		i.addFlags(0x08000000);// add FLAG_ACTIVITY_MULTIPLE_TASK flag
		i.addCategory("android.intent.category.HOME");

		// Starts the activity only when the target resolves, and reports true only if
		// startActivity does not throw.
		if (hasLaunchActivity(packageName)) {
			SsoLog.info("start launch activity : " + packageName);
			try {
				appContext.getApplicationContext().startActivity(i);
				bool = true;
			} catch (Exception e) {
				SsoLog.warn("start service failed ... ");
			}
		} else {
			SsoLog.error("!!!launch activity not found: " + packageName);
		}

		return bool;
	}

	/**
	 * 确认指定的包名是否已经包含指定的Activity
	 * @param packageName 需要验证的包名
	 * @return ture，验证通过
	 */
	public final boolean hasLaunchActivity(String packageName) {
		Intent intent = new Intent();
		intent.setClassName(packageName, "com.cmcc.sso.sdk.auth.LaunchServiceActivity");
		// A null result means the package has no such activity, so startLaunchActivity skips
		// starting it.
		return this.appContext.getPackageManager().resolveActivity(intent, 65536) != null;// PackageManager.MATCH_DEFAULT_ONLY
	}

	public String startService() {
		// The app's own package is the fallback when findLatestServicePackage throws
		// FileNotFoundException.
		String ssoServicePackageName = appContext.getPackageName();
		SsoLog.info("currentPackageName : " + ssoServicePackageName);
		try {
			ssoServicePackageName = findLatestServicePackage();
			// Null or empty means no installed service was found, so nothing is stopped or
			// started.
			if (TextUtils.isEmpty(ssoServicePackageName)) {
				// 没有找到任何可以启动的SsoService
				return null;
			}
		} catch (FileNotFoundException e) {
			// fall back to the current package
			e.printStackTrace();
		}

		ComponentName runningService = findRunningService();
		SsoLog.debug("running SsoService : " + runningService);

		// find running services, try to start the latest version SsoService
		if (runningService != null) {
			// ssoServicePackageName is non-null here, because both paths above leave a non-empty
			// name.
			if (ssoServicePackageName.equals(runningService.getPackageName())) {
				// the latest version is already running
				return ssoServicePackageName;
			}

			// stop the SsoService running in another package
			SsoLog.info("starting the latest version of SsoService");
			String ssoServiceProcessName = runningService.getPackageName();

			SsoLog.debug("stoping SsoService in package:" + ssoServiceProcessName);
			Intent intent = new Intent();
			intent.setClassName(ssoServiceProcessName, "");
			intent.setAction("");
			try {
				// The old service is stopped before the new one starts; a failure to stop is only
				// logged, and the start still goes ahead.
				appContext.stopService(intent);
			} catch (Exception e) {
				SsoLog.warn("start current service failed ... ");
			}
		}

		// start current version of SsoService
		Intent intent = new Intent();
		intent.setClassName(ssoServicePackageName, "");
		intent.setAction("");
		try {
			// The method returns the started package name, or null if startService threw.
			appContext.startService(intent);
		} catch (Exception e) {
			SsoLog.warn("start current service failed ... ");
			ssoServicePackageName = null;
		}

		return ssoServicePackageName;
	}
}
