package com.chinamobile.contacts.im.utils;

import android.content.Context;

import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.setting.model.SettingOptions;
import com.chinamobile.contacts.im.setting.model.UpdateInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * The installed app's version and the version of a downloaded APK, and the upgrade steps of the
 * "about" and upgrade screens: check the server, download, install. The work is done by
 * {@link ApkUpgrader}; this class keeps the last server answer as {@link #updateInfo}.
 */
public class VersionUtil {

	private static VersionUtil instance;
	private final Context context;

	/** The last answer of {@link #getServerInfo(String)}, null before the first check. */
	public UpdateInfo updateInfo;

	private VersionUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized VersionUtil getInstance(Context context) {
		if (instance == null) {
			instance = new VersionUtil(context);
		}
		return instance;
	}

	public String getVersionName() {
		return ApplicationUtils2.getVersionName(context);
	}

	public static String getApkVersion(Context context, File apkFile) {
		return VersionManager.getApkVersionByPath(context, apkFile);
	}

	public static String getFileVersion(Context context, File apkFile) {
		return VersionManager.getApkVersionByPath(context, apkFile);
	}

	private ApkUpgrader upgrader() {
		return ApkUpgrader.getInstance(context);
	}

	public boolean isDownloading() {
		return upgrader().isDownloading();
	}

	/** The APK of the new version is in the download directory. */
	public boolean isDownloaded() {
		return upgrader().isApkReady();
	}

	public boolean hasDownloadedApk() {
		return upgrader().isApkReady();
	}

	public File getApkFile() {
		return upgrader().getApkFile();
	}

	/** Installs the downloaded APK. */
	public void installApk(Context context) {
		upgrader().installApk(getApkFile());
	}

	public void installFile(File apkFile) {
		upgrader().installApk(apkFile);
	}

	/** Downloads the new version (asks for storage permission first), with a progress dialog when asked. */
	public void download(Context context, boolean showProgress) {
		upgrader().startDownload(context, showProgress);
	}

	/** Where the update check goes (the pim JSON-RPC endpoint, method update/check). */
	public String getCheckUrl() {
		return ServerUrls.pimRpcUrl;
	}

	/**
	 * Asks the server for the newest version (blocking; call it off the main thread). Returns null
	 * when the server could not be asked or answered with an error.
	 */
	public UpdateInfo getServerInfo(String url) {
		ApkUpgrader upgrader = upgrader();
		SettingOptions options = upgrader.parseVersionInfo(upgrader.requestVersionInfo());
		if (options == null) {
			return null;
		}
		UpdateInfo info = new UpdateInfo();
		info.updateType = options.option1;
		info.versionName = options.option2;
		info.descriptions = options.optionList != null ? options.optionList : new ArrayList<String>();
		updateInfo = info;
		return info;
	}
}
