package com.chinamobile.contacts.im.utils;

import android.content.Context;

import java.io.File;

/** The installed app's version and the version of a downloaded APK. */
public class VersionUtil {

	private static VersionUtil instance;
	private final Context context;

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
}
