/*
 * Static helpers around the package manager and activity manager: they classify packages and
 * processes by substring lists or system flags, read process names from /proc, measure filesystem
 * space with StatFs, launch and install APKs, and bring this app's task to the front before
 * starting an intent. The only state written here is AUTHORITY, which init rebuilds from the
 * caller's package name and which getinstallPackageIntent hands to FileProvider, so init should
 * run before any install. installPackageNormal tries a FileProvider install intent, then a
 * silent-install intent, then a plain ACTION_VIEW, and sends each through callInstallActivity.
 * Task queries all pass through getCurrentTask, which retries through the reflective
 * getRunningTasks and finally builds a task from a caller-supplied class.
 */
package elmero.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.IActivityWatcher;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用运行与安装相关的工具类，主要包括：
 * 1、运行   包括service、activity、broadcast等
 * 2、安装   包括普通安装、静默安装
 * 3、进程、任务与存储空间的查询
 */
public class PackageUtil {
	private static final String TAG = "PackageUtil";
	/**
	 * MIME type set on every install intent's data, so installer activities that filter on the APK
	 * type can resolve it.
	 */
	private static final String ApkType = "application/vnd.android.package-archive";
	/**
	 * Type codes read by startIntent to choose startService, startActivity or sendBroadcast; any
	 * other value starts nothing.
	 */
	public static final int TYPE_SERVICE = 0x01;
	public static final int TYPE_ACTIVITY = 0x02;
	public static final int TYPE_BROADCAST = 0x03;

	/**
	 * Default authority, used until init replaces it; FileProvider.getUriForFile needs it to match
	 * a declared provider, so a mismatch makes getinstallPackageIntent throw rather than return
	 * null.
	 */
	private static String AUTHORITY = "elmero.fileprovider";
	public static String [] homeAppPackets; 
	
	/**
	 * Matched by substring, not by prefix, so "com.android.phone" matches and so would any name
	 * that merely contains one of these entries.
	 */
	public static final String[]  INNER_PACKAGE = {"com.android.", "com.htc", "com.miui", "com.motorola", "com.sonyericsson", "com.sony", "com.zte", "com.samsung"};
	
	/**
	 * Also matched by substring, so the entries "home" and "system" match every process whose name
	 * contains those words anywhere.
	 */
	public static String[] EXCLUDE_PROCESS = {"system", "home", "launcher", "android.process", "com.chinamobile.icontacts.im", "cn.com.fetion","com.zentezo.g3wlan.client",
	 "cmcc.kvpioneer","com.obvalin.felio","cn.cj.pe","com.huawei.mobilenotes","com.sec.","com.thunderst.radio","kvpioneer.safecenter","com.autonavi.cmccmap"};

	/**
	 * Sets the provider authority from the running package; call once before installing, because
	 * AUTHORITY is shared by every later install.
	 */
	public static void init(Context context) {
		AUTHORITY = context.getPackageName() + ".fileprovider";
	}

	/**
	 * Returns true when str contains any non-empty entry; a null or empty str returns false at
	 * once, and strs itself must be non-null.
	 */
	public static boolean isContainsString(String str, String[] strs) {
		if (!TextUtils.isEmpty(str)) {
			for (String tmp : strs) {
				// Empty entries are skipped because every string contains "", which would make any
				// input match.
				if (!TextUtils.isEmpty(tmp)) {
					if (str.contains(tmp)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public static boolean isInnerPackage(String packName){
		return isContainsString(packName, INNER_PACKAGE);
	}

	public static boolean isExcludeProcess(String processName) {
		return isContainsString(processName, EXCLUDE_PROCESS);
	}
	
	/**
	 * 判断当前的进程是否是系统应用的进程。
	 * ApplicationInfo: flags：FLAG_SYSTEM(0x00000001):系统软件，包括系统安装和用户使用覆盖安装
	 *  FLAG_UPDATED_SYSTEM_APP(0x00000080)：系统软件安装到了手机里面但是不是系统安装的。
	 *  以上两种情况都认为是系统进程。
	 * @param context
	 * @param processName
	 * @return
	 */
	public static boolean isSystemProcess(Context context, String processName) {
		// The process name is looked up as a package name, so a process such as "pkg:remote" is
		// not found and the method returns false.
		PackageManager pm = context.getPackageManager();
		ApplicationInfo pi = null;
		try {
			pi = pm.getApplicationInfo(processName, 0);
		} catch (NameNotFoundException e) {
			AspLog.e(TAG, "not found this process, processName = " + processName);
			return false;
		}

		if (pi == null) {
			return false;
		}

		// Either flag is enough: updated system apps are tested first, and the last line returns
		// true whenever FLAG_SYSTEM is set.
		if ((pi.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			return true;
		}

		return !((pi.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
	}

	public static synchronized PackageInfo archievePackageInfo(Context context, String filePath) throws Exception {
		// Parses an APK file that is not installed; GET_ACTIVITIES fills the activities array, and
		// the platform returns null when the file cannot be parsed.
		return context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
	}

	/**
	 * 根据packagename获取该包所在的存储路径
	 * 
	 * @param context
	 * @param packname
	 * @return
	 */
	public static String getPackageSourceDir(Context context, String packname) {
		PackageInfo info;
		try {
			// An unknown package throws NameNotFoundException and yields null; otherwise
			// publicSourceDir is the APK path that other apps can read.
			info = context.getPackageManager().getPackageInfo(packname, 0);
		} catch (NameNotFoundException e) {
			return null;
		}

		if (info == null) {
			return null;
		}

		if (info.applicationInfo == null) {
			return null;
		}

		return info.applicationInfo.publicSourceDir;
	}

	/**
	 * 判断系统当前的service是否已经开启
	 * @param context
	 * @param component
	 * @return
	 */
	public static synchronized boolean isServiceRunning(Context context, ComponentName component) {

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 running services are examined, so a running service past that count
		// is reported as not running; equals needs both the package and the class to match.
		List<ActivityManager.RunningServiceInfo> serviceInfo = manager.getRunningServices(100);
		if (serviceInfo == null) {
			return false;
		}

		for (ActivityManager.RunningServiceInfo s : serviceInfo) {
			if (s.service.equals(component)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 通过{@link ActivityManager#getRunningServices(int)}获取
	 * {@link ActivityManager.RunningServiceInfo}
	 * @param context
	 * @param info
	 * @return
	 */
	public static synchronized boolean stopService(Context context, ActivityManager.RunningServiceInfo info) {
		// Returns the result of Context.stopService; any exception is logged and leads to false.
		boolean ret = false;
		try {
			Intent intent = new Intent();
			intent.setComponent(info.service);
			ret = context.stopService(intent);
			AspLog.d(TAG, "stopService: " + info.service + " result=" + ret);
		} catch (Exception e) {
			AspLog.w(TAG, Log.getStackTraceString(e));
		}

		return ret;
	}


	public static synchronized void killPackageProcess(Context context, String processName) {
		// The process name is passed to restartPackage as a package name; any exception is logged
		// and swallowed, so callers get no sign of failure.
		try {
			AspLog.v(TAG, "killPackageProcess: " + processName);
			((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(processName);
		} catch (Exception e) {
			AspLog.w(TAG, Log.getStackTraceString(e));
		}
	}

	public static synchronized List<ResolveInfo> getAllLauncherPackage(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		// ACTION_MAIN with CATEGORY_HOME resolves home-screen activities, and MATCH_DEFAULT_ONLY
		// keeps only those that also declare CATEGORY_DEFAULT.
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		final List<ResolveInfo> launcherList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		return launcherList;
	}
	
	public static String[] getActivePackages(Context context) {
		android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A set is used because one process can host several packages through pkgList and several
		// processes can share a package; only processes at foreground importance count.
		Set<String> activePackages = new HashSet<String>();
		for (android.app.ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
			if (process.importance ==  android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				activePackages.addAll(Arrays.asList(process.pkgList));
			}
		}
		
		return activePackages.toArray(new String[activePackages.size()]);
	}

	/**
	 * 查询Home应用
	 *
	 * @param context
	 * @return
	 */
	public static String[] queryHomeAppPackets(Context context) {
		// The same home query as getAllLauncherPackage, reduced to distinct package names and
		// skipping entries that lack activity or application info.
		Set<String> hPackets = new HashSet<String>();
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> homes = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo pack : homes) {
			if (pack.activityInfo != null
					&& pack.activityInfo.applicationInfo != null && pack.activityInfo.applicationInfo.packageName != null) {
				hPackets.add(pack.activityInfo.applicationInfo.packageName);
			}
		}
		return hPackets.toArray(new String[hPackets.size()]);
	}

	public static ActivityManager.RunningAppProcessInfo getProcess(Context context, int pid) {
		AspLog.d(TAG, "getProcess: " + pid);
		final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Linear search over the running app processes; returns null when no process has this pid.
		List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo proc : procList) {
			if (proc.pid == pid) {
				AspLog.v(TAG, "get process: " + proc.processName + " " + proc.pid + " " + proc.importance);
				return proc;
			}
		}

		return null;
	}
	/**
	 * /proc/<pid>/cmdline holds the arguments separated by NUL bytes, so the text before the first
	 * NUL is the process name; at most 1024 bytes are read, and any exception, such as a process
	 * that has exited, returns null.
	 */
	public static String getProcessName(int pid) {
		FileInputStream in = null;
		try {
			byte[] b = new byte[1024];
			String processName = null;
			in = new FileInputStream("/proc/" + pid + "/cmdline");
            int len = in.read(b);  //读取长度
			int flag = -1;
			for (int i = 0; i < len; i++)
			{ // 查找第一个结束符
				// For example, for the bytes "com.foo:bg" followed by NUL, flag becomes 10 and the
				// name is "com.foo:bg".
				if(b[i] == 0){
					flag = i;
					break;
				}	
			}
			// When no NUL is found, or it sits at index 0, the whole 1024-byte buffer is decoded
			// instead.
			if(flag > 0)
				processName = new String(b, 0, flag);
			else 
				processName = new String(b); 
			
			return processName;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	public static String getCurrentProgressName(Context context){
		// Looks up the name of the calling process by its own pid through /proc.
		int pid = android.os.Process.myPid();
		return getProcessName(pid);
	}

	public static synchronized boolean isLauncherProcess(Context context, int pid) {
		boolean result = false;
		RunningAppProcessInfo info = getProcess(context, pid);
		if (info != null) {
			// A name heuristic: a process counts as a launcher when its lower-cased name contains
			// "launcher" or "home"; a pid missing from the running list gives false.
			String lowerName = info.processName.toLowerCase();
			if (lowerName.contains("launcher") || lowerName.contains("home")) {
				result = true;
			}
		}

		AspLog.v(TAG, "isLauncherProcess: pid = " + pid + " result = " + result);
		return result;
	}

	/**
	 * 进程是否在运行
	 *
	 * @param pid
	 * @return
	 */
	public static synchronized boolean isProcessRunning(int pid) {
		// A live process has a /proc/<pid> directory; zero and negative pids give false without
		// touching the filesystem.
		if (pid > 0) {
			File dir = new File("/proc/" + pid);
			return dir != null && dir.exists() && dir.isDirectory();
		}

		return false;
	}
	
	public static boolean isSystemApplication(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			// Checks only FLAG_SYSTEM, unlike isSystemProcess, which also accepts
			// FLAG_UPDATED_SYSTEM_APP; an unknown package prints the stack trace and falls through
			// to false.
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				AspLog.d(TAG, "package:["+ packageName +"] is system app");
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AspLog.d(TAG, "package:["+ packageName +"] is not system app");
		return false;
	}

	/**
	 * 通过反射调用PackageParser解析APK文件，获取其PackageInfo
	 */
	public static PackageInfo getPackageArchiveInfo(String apkPath, int flags) {

		// Finds the nested Package class, looks up the constructor taking a String, parsePackage,
		// collectCertificates and the static generatePackageInfo by their exact signatures, and
		// calls them in that order; any missing class or signature throws, is logged, and gives
		// null.
		String PARSE_PACKAGE_NAME = "android.content.pm.PackageParser$Package";
		String packageParserClassName = "android.content.pm.PackageParser";
		Class<? extends Object> packageParserClass = null;
		Object packageParser = null;
		Class<? extends Object> packageClass = null;
		Object pkg = null;
		DisplayMetrics mDisplayMetrics = null;
		File sourceFile = new File(apkPath);

		try {
			// 应用程序信息包, 这个公开的类, 不能从外部访问到.
			packageParserClass = Class.forName(packageParserClassName);
			Class<?>[] innerClasses = packageParserClass.getDeclaredClasses();

			for (Class<?> innerClass : innerClasses) {
				// compareTo returning 0 means an exact match of the binary name, which uses "$"
				// for the nested class.
				if (0 == innerClass.getName().compareTo(PARSE_PACKAGE_NAME)) {
					packageClass = innerClass;
					break;
				}
			}

			Constructor<?> packageParserConstructor = packageParserClass.getConstructor(String.class);
			Method parsePackageMethod = packageParserClass.getDeclaredMethod("parsePackage", File.class, String.class, DisplayMetrics.class, int.class);

			Method collectCertificatesMethod = packageParserClass.getDeclaredMethod("collectCertificates", packageClass, int.class);

			Method generatePackageInfoMethod = packageParserClass.getDeclaredMethod("generatePackageInfo", packageClass, int[].class, int.class, long.class, long.class);

			// The hidden members may not be public, so access is opened before any call.
			packageParserConstructor.setAccessible(true);
			parsePackageMethod.setAccessible(true);
			collectCertificatesMethod.setAccessible(true);
			generatePackageInfoMethod.setAccessible(true);

			packageParser = packageParserConstructor.newInstance(apkPath);
			mDisplayMetrics = new DisplayMetrics();
			// parsePackage needs a DisplayMetrics argument, so default metrics are supplied.
			mDisplayMetrics.setToDefaults();

			pkg = parsePackageMethod.invoke(packageParser, sourceFile, apkPath, mDisplayMetrics, 0);

			if (null == pkg) {
				return null;
			}
			// Certificates are gathered only when GET_SIGNATURES is requested, so that
			// generatePackageInfo can copy them into the result.
			if ((flags & PackageManager.GET_SIGNATURES) != 0) {
				collectCertificatesMethod.invoke(packageParser, pkg, 0);
			}

			// The receiver is null because generatePackageInfo is static; the gids are null and
			// both install times are 0.
			return (PackageInfo) generatePackageInfoMethod.invoke(null, pkg, null, flags, 0, 0);

		} catch (Exception e) {

			Log.e("Signature Monitor", "android.content.pm.PackageParser reflection failed: " + e.toString());
		}
		return null;
	}

	public static Intent getSilentInstallIntent(Context context, Uri uri){
		// The intent is returned only when an activity in the named package handles this action
		// for APK data; NEW_TASK is added so a non-Activity context can start it, and null tells
		// installPackageNormal to fall back.
		Intent intent = new Intent("android.intent.action.SILENT_INSTALL_PACKAGE");
		intent.setPackage("com.zentezo.silentinstaller");
		intent.setDataAndType(uri, ApkType);
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		if(infos != null && infos.size() > 0){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return intent;
		}
		
		return null;
	}
	
	@SuppressWarnings("deprecation")
	public static boolean isMMApp(PackageInfo packageInfo){
		if(packageInfo == null){
			return false;
		}
		
		Signature[] signatures = packageInfo.signatures;
		if(signatures == null || signatures.length == 0){
			return false;
		}
		
		if(!"com.zentezo.mm".equals(packageInfo.packageName)){
			return false;
		}
		
		StringBuilder buf = new StringBuilder();
		try {
			for(Signature sig : signatures){
				if(buf.length() > 0){
					buf.append("\n");
				}
				
				buf.append(sig.toCharsString());
			}
			
			String signatureMD5 = toMD5HexStr(buf.toString().getBytes());
			return "EAE55D9068DA271B1134B8BBAEBE8836".equals(signatureMD5);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Turns each digest byte into two hex digits, giving 32 characters for MD5's 16 bytes,
	 * upper-cased at the end to match the stored constant.
	 */
	private static String toMD5HexStr(byte[] bytes) throws Exception{
		MessageDigest md5 = MessageDigest.getInstance("MD5"); 
        byte[] bs = md5.digest(bytes); 

        StringBuffer hexs = new StringBuffer(32); 
        int c = 0; 
        for(int i = 0; i < bs.length; i++){ 
            c = bs[i]; 

            // Maps the signed byte into 0 to 255; one addition is always enough because the lowest
            // byte is -128. For example, -1 becomes 255, which is written as "ff" and then "FF".
            while(c < 0){ 
                c += 256; 
            } 

            // Values below 16 get a leading zero, so the byte 10 is written "0a" rather than "a"
            // and every byte takes exactly two digits.
            if(c < 16){ 
                hexs.append('0'); 
            } 

            hexs.append(Integer.toString(c, 16)); 
        } 
        
        return hexs.toString().toUpperCase();
	}
	
	/**
	 * 获取Internal Storage(内部存储)剩余空间 <br/>
	 */
	public static float getDataStorageAvailableSize() {
		// The data directory's filesystem is the internal app storage that StatFs measures.
		String path = Environment.getDataDirectory().getPath();
		return getStatFsAvailableSize(path);
	}
	/**
	 * 获取Internal Storage(内部存储)总空间 <br/>
	 */
	public static float getDataStorageTotalSize() {
		String path = Environment.getDataDirectory().getPath();
		return getStatFsTotalSize(path);
	}
	
	public static float getExternalStoragetTotalSize(Context context){
		// Sums the total size of every external storage directory that Utils reports; a null list
		// gives 0.
		String[] paths = Utils.getExternalStorageDirectories(context);
		if(paths == null){
			return 0;
		}
		
		float totalSize = 0;
		for(String path : paths){
			totalSize += getStatFsTotalSize(path);
		}
		
		return totalSize;
	}

	/**
	 * 获取External Storage（外部存储）剩余空间 <br/>
	 * 可能会有两个地方，一个是内置的SD，一个可能是外置的SD
	 */
	public static float getExternalStoragetAvailableSize(Context context) {
		// Same summing as the total-size method, but over the available space of each directory.
		String[] paths = Utils.getExternalStorageDirectories(context);
		if (paths == null)
			return 0;

		float size = 0;
		for (String path : paths)
			size += getStatFsAvailableSize(path);
		return size;
	}

	private static float getStatFsTotalSize(String path){
		// StatFs needs a directory on the filesystem, so a file path is replaced by its parent;
		// for example "/sdcard/a.apk" becomes "/sdcard".
		if (!new File(path).isDirectory())
			path = new File(path).getParent();

		// 得到路径对应的文件系统的总空间
		AspLog.i(TAG, "getStatFsAvailableSize: path = " + path);
		android.os.StatFs statFs = new android.os.StatFs(path);
		long blockSize = statFs.getBlockSize();
		long totalBlocks = statFs.getBlockCount();
		// Size in bytes is block size times block count, computed as a long and returned as a
		// float.
		long size = blockSize * totalBlocks;
		AspLog.d(TAG, "getStatFstotalSize: " + size);
		return size;
	}
	
	/**
	 * 是否有足够的可用存储大小（以byte计算）
	 *
	 * @param path
	 * @param byteCount
	 * @return
	 */
	public static boolean hasEnoughAvailableSize(String path, long byteCount) {
		AspLog.v(TAG, "hasEnoughAvailableSize: " + path + " " + byteCount);
		// An empty path or a count of zero or less is rejected with IllegalArgumentException
		// rather than answered.
		if (TextUtils.isEmpty(path)) {
			throw new IllegalArgumentException("path = " + path);
		}

		if (byteCount <= 0) {
			throw new IllegalArgumentException("length = " + byteCount);
		}

		// Strictly less than: needing 100 bytes with exactly 100 available returns false.
		return byteCount < PackageUtil.getStatFsAvailableSize(path);
	}

	public static float getStatFsAvailableSize(String path){
		if (!new File(path).isDirectory())
			path = new File(path).getParent();

		// 得到路径对应的文件系统的可用空间
		AspLog.i(TAG, "getStatFsAvailableSize: path = " + path);
		android.os.StatFs statFs = new android.os.StatFs(path);
		long blockSize = statFs.getBlockSize();
		// getAvailableBlocks counts the blocks open to ordinary apps, so the result can be lower
		// than the raw free space.
		long availableBlocks = statFs.getAvailableBlocks();
		long size = blockSize * availableBlocks;
		AspLog.d(TAG, "getStatFsAvailableSize: " + size);
		return size;
	}
	
	/**
	 * 获取Root目录(/system)下的可用空间 <br/>
	 *
	 * @return
	 */
	public static float getRootStorageAvailableSize() {
		// Measures the system partition that Environment.getRootDirectory returns.
		return getStatFsAvailableSize(Environment.getRootDirectory().getPath());
	}

	public static boolean startPackage(Context context, String pack) {
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Scans every launcher activity and starts the first one whose package equals pack, so
		// pack must be non-null; returns false when none matches.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
		if (list != null) {
			ResolveInfo info = null;

			int count = list.size();
			for (int i = 0; i < count; i++) {
				info = list.get(i);
				ActivityInfo activity = info.activityInfo;
				if (pack.equals(activity.packageName)) {
					String name = activity.name;
					AspLog.i(TAG, "startPackage: " + pack + " & " + name);
					ComponentName componentName = new ComponentName(activity.packageName, name);
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(componentName);
					// NEW_TASK is needed because the context may not be an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					return true;
				}
			}
		}

		return false;
	}
	
	
	public static Intent getinstallPackageIntent(Context context, File apkFile){
		// Returns null unless both the app's target SDK and the device are Nougat or later; only
		// then is a content URI from FileProvider used, and earlier setups take the file-URI path
		// in installPackageNormal.
		if(context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N || Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
			return null;
		}
		
		// Read permission on the URI is granted so the installer can open content it does not own.
		Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE).setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, apkFile), ApkType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		// null when no installer activity resolves, which makes installPackageNormal fall back to
		// the other intents.
		if(infos == null || infos.size() == 0){
			return null;
		}
		
		return intent;
	}
	
	
	/**
	 * Returns false only when the file does not exist; every other path starts an install activity
	 * and returns true.
	 */
	public static boolean installPackageNormal(Context context, String apkFilePath){
		File apkFile = new File(apkFilePath);
		if(!apkFile.exists()){
			return false;
		}
		
		Intent intent = getinstallPackageIntent(context, apkFile);
		if(intent != null){
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    PackageUtil.callInstallActivity(context, intent);
		    return true;
		}

		// A file URI is used on this path, since the content-URI route was not taken.
		Uri uri = Uri.fromFile(apkFile);
		//先使用静默安装intent
		Intent silentIntent = PackageUtil.getSilentInstallIntent(context, uri);
		if(silentIntent == null){
			//没有静默安装的intent就直接使用文件安装
			silentIntent = new Intent(Intent.ACTION_VIEW);
			silentIntent.setDataAndType(uri, ApkType);
		}

        //这里标记此次安装不是"安装未知来源应用"
		silentIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
		silentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callInstallActivity(context, silentIntent);
		return true;
	}

    /**
     * 获取当前的RunningTaskInfo
     *
     * @param context
     * @return
     */
    public synchronized static RunningTaskInfo getCurrentTask(Context context, Class<?> clazzHome) {
        // Asks for up to 100 tasks; on an exception or an empty list it sleeps 500 ms, blocking
        // the caller while holding the class lock, and retries through the reflective
        // getRunningTasks. It prefers the first task that isMyTask accepts, otherwise the first
        // task in the list, and when both attempts give nothing it builds a task whose base and
        // top are clazzHome with counts of 1.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> rList = null;
        try {
            rList = am.getRunningTasks(100);
        } catch (Exception e) {
            AspLog.w(TAG, "getRunningTasks fail,reasion=" + e);
        }
        if (rList == null || rList.isEmpty()) {
            AspLog.w(TAG, "RunningTaskInfo list is null or empty, reload!");
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            rList = getRunningTasks(100);
        }

        if (rList != null && !rList.isEmpty()) {
            RunningTaskInfo currentAct = rList.get(0);
            for (RunningTaskInfo runningInfo : rList) {
                if (isMyTask(context, runningInfo)) {
                    currentAct = runningInfo;
                    AspLog.v(TAG, "getCurrentTask: " + currentAct.topActivity);
                    return currentAct;
                }
            }

            AspLog.v(TAG, "getCurrentTask2: " + currentAct.topActivity);
            return currentAct;
        }

        AspLog.w(TAG, "RunningTaskInfo list is null or empty, create self RunningTaskInfo!");
        RunningTaskInfo currentAct = new RunningTaskInfo();
        currentAct.baseActivity = new ComponentName(context, clazzHome);
        currentAct.numActivities = 1;
        currentAct.topActivity = new ComponentName(context, clazzHome);
        currentAct.numRunning = 1;

        return currentAct;
    }
    
	public synchronized static boolean isMyTask(Context context, RunningTaskInfo taskInfo){
		// Null arguments return false; the task's base and top activities must be non-null,
		// because both are dereferenced.
		if(taskInfo == null || context == null){
			return false;
		}
		
		String self = context.getPackageName();
		if(self == null){
			return false;
		}
		
		return self.equals(taskInfo.baseActivity.getPackageName()) || self.equals(taskInfo.topActivity.getPackageName());
	}

    /**
     * 获取当前任务顶部的Activity
     *
     * @return
     */
    public synchronized static String getTopActivity(Context context, Class<?> clazzHome) throws Exception {
        // When no task list is available, this is clazzHome's class name, taken from the task that
        // getCurrentTask builds.
        RunningTaskInfo currentAct = getCurrentTask(context, clazzHome);
        String name = currentAct.topActivity.getClassName();
        AspLog.v(TAG, "getTopActivity: " + name);
        return name;
    }

    /**
     * 参考getTopActivity
     *
     * @param context
     * @return
     */
    public synchronized static String getBaseActivity(Context context, Class<?> clazzHome) {
        // Uses the same task choice as getTopActivity but reads the base activity.
        RunningTaskInfo currentAct = getCurrentTask(context, clazzHome);
        String name = currentAct.baseActivity.getClassName();
        AspLog.v(TAG, "getBaseActivity: " + name);
        return name;
    }

    /**
     * 参考getTopActivity
     *
     * @param context
     * @return
     */
    public synchronized static int getNumActities(Context context, Class<?> clazzHome) {
        // With the built fallback task the count is 1.
        RunningTaskInfo currentAct = getCurrentTask(context, clazzHome);
        int numActivities = currentAct.numActivities;
        AspLog.v(TAG, "getNumActities: " + numActivities);
        return numActivities;
    }

    public static List<RunningTaskInfo> getRunningTasks(int possibleCount) {
        // NOTE: reflectively calls the hidden getTasks of the activity manager service
        Object am = ReflectHelper.callStaticMethod("android.os.ServiceManager", "getService", new Class[] {String.class}, new Object[] {Context.ACTIVITY_SERVICE});
        if (am == null) {
            return null;
        }

        Object amobj = ReflectHelper.callStaticMethod("android.app.ActivityManagerNative", "asInterface", new Class[] {IBinder.class}, new Object[] {am});
        if (amobj == null) {
            return null;
        }

        Class iThumbnailReceiver;
        try {
            iThumbnailReceiver = Class.forName("android.app.IThumbnailReceiver");
        } catch (ClassNotFoundException e) {
            AspLog.e(TAG, "Class 'android.app.IThumbnailReceiver' not found!");
            return null;
        }

        List<RunningTaskInfo> tasks = (List<RunningTaskInfo>) ReflectHelper.callMethod(amobj, "getTasks", new Class[] {int.class, int.class, iThumbnailReceiver}, new Object[] {possibleCount, 0, null});
        return tasks;
    }

    /**
     * Finds this app's task; if there is none the intent is started at once. Otherwise it
     * registers a watcher, moves the task to the front, and posts message 1 (arg1 task id, arg2 1,
     * obj watcher). A message with arg2 1 retries the move and reposts itself. The watcher's
     * message has arg2 0 and ends the chain: it unregisters the watcher and calls startIntent.
     */
    public static void startActivityInService(final Context context, final Intent intent, final int type) {
        AspLog.v(TAG, "model==" + Build.MODEL);

        final Object amobj = ReflectHelper.callStaticMethod("android.app.ActivityManagerNative", "getDefault", null, null);
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final Handler handler = new Handler(context.getMainLooper()) {
            // Counts messages handled with arg2 1: the counts 1, 2 and 3 each retry the move and
            // repost, and the count 4 ends the chain, so there are at most three retries.
            int mFailCount = 0;

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Drops any pending copy so that only one chain of message 1 is ever queued.
                    removeMessages(1);
                    boolean failed;
                    if (msg.arg2 == 0 || ++mFailCount >= 4) {
                        failed = true;
                    } else {
                        AspLog.i(TAG, "moveTaskToFront fail,try count=" + mFailCount);
                        // The retry needs the watcher API; without it the handler gives up and
                        // starts the intent directly.
                        if (!ReflectHelper.methodSupported(amobj, "registerActivityWatcher", new Class[] {IActivityWatcher.class})) {
                            failed = true;
                            AspLog.e(TAG, "registerActivityWatcher not support!");
                        } else if (ReflectHelper.methodSupported(amobj, "moveTaskToFront", new Class[] {int.class})) {
                            ReflectHelper.callMethod(amobj, "moveTaskToFront", new Class[] {int.class}, new Object[] {msg.arg1});
                            failed = false;
                        } else if (ReflectHelper.methodSupported(amobj, "moveTaskToFront", new Class[] {int.class, int.class})) {
                            ReflectHelper.callMethod(amobj, "moveTaskToFront", new Class[] {int.class, int.class}, new Object[] {msg.arg1, 1});
                            failed = false;
                        } else if (ReflectHelper.methodSupported(amobj, "moveTaskToFront", new Class[] {int.class, int.class, Bundle.class})) {
                            ReflectHelper.callMethod(amobj, "moveTaskToFront", new Class[] {int.class, int.class, Bundle.class}, new Object[] {msg.arg1, 1, null});
                            failed = false;
                        } else {
                            failed = true;
                            AspLog.e(TAG, "moveTaskToFront not support!");
                        }

                        if (!failed) {
                            // A copy is sent because the message being handled is recycled once
                            // handleMessage returns and cannot be queued again.
                            msg = Message.obtain(msg);
                            sendMessageDelayed(msg, 0);
                        }
                    }

                    if (failed) {
                        // msg.obj is the watcher for both senders, the initial post and the
                        // watcher's own message, so the correct instance is unregistered.
                        ReflectHelper.callMethod(amobj, "unregisterActivityWatcher", new Class[] {IActivityWatcher.class}, new Object[] {msg.obj});
                        PackageUtil.startIntent(context, intent, type);
                    }
                } else {
                    super.handleMessage(msg);
                }
            }
        };

        // Start time of the call, read later by the watcher to work out how much time has passed.
        final long callingtime = System.currentTimeMillis();
        final long delayedtime = 0;
        int delay = 0;

        IActivityWatcher.Stub watcher = new IActivityWatcher.Stub() {

            @Override
            public void activityResuming(int topActivityId) throws RemoteException {
                // A delayed start is scheduled only when the base activity of the top task belongs
                // to this package, which means the move to the front has taken effect.
                List<RunningTaskInfo> rList = am.getRunningTasks(1);
                if (rList == null || rList.size() == 0) {
                    rList = PackageUtil.getRunningTasks(1);
                }

                if (rList != null && rList.size() > 0 && context.getPackageName().equals(rList.get(0).baseActivity.getPackageName())) {
                    // Cancels the handler's retry chain so that the watcher's arg2 0 message,
                    // which starts the intent, is the one that runs.
                    handler.removeMessages(1);
                    Message msg = handler.obtainMessage(1, this);
                    msg.arg1 = rList.get(0).id;
                    msg.arg2 = 0;
                    // 按调用后经过的时间计算延迟，最多600ms
                    long elapsed = System.currentTimeMillis() - callingtime - delayedtime;
                    // The delay starts at 600 ms, drops to 200 ms when no time is measured as
                    // elapsed or delayedtime is 0, and keeps 600 ms whenever the computed value
                    // would exceed it.
                    long delayTime = 600;
                    // Worked case: with elapsed 300 and delayedtime 100, computed is 200 + (3 *
                    // 100 + 200) = 700, which is above 600, so 600 is kept; with elapsed 50 the
                    // division gives 0 and the delay is 400.
                    if (elapsed > 0 && delayedtime > 0) {
                        long computed = 200 + (elapsed / delayedtime * 100 + 200);
                        if (computed <= 600) {
                            delayTime = computed;
                        }
                    } else {
                        delayTime = 200;
                    }
                    AspLog.i(TAG, "moveTaskToFront success! startActivity after " + delayTime + "ms");
                    handler.sendMessageDelayed(msg, delayTime);
                }
            }

            @Override
            public void closingSystemDialogs(String reason) throws RemoteException {
            }

        };

        int taskId = -1;
        // The task is chosen by base-activity package, matching the test the watcher applies
        // later.
        List<ActivityManager.RunningTaskInfo> runTaskInfos = am.getRunningTasks(100);
        if (runTaskInfos != null) {
            for (RunningTaskInfo info : runTaskInfos) {
                if (context.getPackageName().equals(info.baseActivity.getPackageName())) {
                    taskId = info.id;
                    break;
                }
            }
        }

        if (taskId < 0) {
            startIntent(context, intent, type);
        } else {
            if (!ReflectHelper.methodSupported(amobj, "registerActivityWatcher", new Class[] {IActivityWatcher.class})) {
                // Without watcher support, the first retry waits 1200 ms to give the move time to
                // happen, since no resume callback will cancel it.
                delay = 1200;
                AspLog.e(TAG, "registerActivityWatcher not support!");
            }

            ReflectHelper.callMethod(amobj, "registerActivityWatcher", new Class[] {IActivityWatcher.class}, new Object[] {watcher});
            if (ReflectHelper.methodSupported(amobj, "moveTaskToFront", new Class[] {int.class})) {
                ReflectHelper.callMethod(amobj, "moveTaskToFront", new Class[] {int.class}, new Object[] {taskId});
            } else if (ReflectHelper.methodSupported(amobj, "moveTaskToFront", new Class[] {int.class, int.class})) {
                ReflectHelper.callMethod(amobj, "moveTaskToFront", new Class[] {int.class, int.class}, new Object[] {taskId, 1});
            } else if (ReflectHelper.methodSupported(amobj, "moveTaskToFront", new Class[] {int.class, int.class, Bundle.class})) {
                ReflectHelper.callMethod(amobj, "moveTaskToFront", new Class[] {int.class, int.class, Bundle.class}, new Object[] {taskId, 1, null});
            } else {
                // When no moveTaskToFront variant exists, the first handler pass runs after 500
                // ms; the declared methods are logged to show which signatures the device offers.
                delay = 500;
                AspLog.e(TAG, "moveTaskToFront not support!");

                // 打印ActivityManager支持的方法，便于排查
                Method[] methods = amobj.getClass().getDeclaredMethods();
                for (Method m : methods) {
                    AspLog.i(TAG, "method=" + m.toString());
                }
            }

            Message msg = handler.obtainMessage(1, watcher);
            msg.arg1 = taskId;
            // arg2 1 marks a message from the handler's own retry chain, as opposed to the
            // watcher's 0.
            msg.arg2 = 1;
            handler.sendMessageDelayed(msg, delay);
        }
    }

    public static void callInstallActivity(Context context, Intent intent) {
        // Below Nougat, startActivities with a one-element array is called through reflection when
        // the context offers it; otherwise, and on all later versions, startActivity is used.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && ReflectHelper.methodSupported(context, "startActivities", new Class[] { Intent[].class })) {
            Intent[] startIntents = new Intent[1];
            startIntents[0] = intent;
            ReflectHelper.callMethod(context, "startActivities", new Class[] { Intent[].class }, new Object[] { startIntents });
        } else {
            context.startActivity(intent);
        }
    }

    protected static void startIntent(Context context, Intent intent, int type) {
        // A null intent or an unknown type does nothing.
        if (intent != null) {
            if (type == TYPE_SERVICE) {
                context.startService(intent);
            } else if (type == TYPE_ACTIVITY) {
                context.startActivity(intent);
            } else if (type == TYPE_BROADCAST) {
                context.sendBroadcast(intent);
            }
        }
    }
}
