/*
 * Chooses the native library file to load and returns its path. resolveSoPath tries three sources
 * in order. First is a file named for the client version in the app's private download folder.
 * Next is the newest downloaded file whose stored hash still matches. Last is a copy of the
 * bundled asset version, whose hash it saves. buildSoName and findLatestSo share the layout
 * "libkh_" + CPU ABI + "-" + version + ".so", and findLatestSo ranks versions with compareVersion.
 */
package com.cmcc.sso.lib;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cmcc.sso.config.ApiUrls;
import com.cmcc.sso.sdk.common.Config;
import com.cmcc.sso.sdk.util.SpUtils;
import com.cmcc.sso.utils.Base642;
import com.cmcc.sso.utils.DeviceInfo;
import com.cmcc.sso.utils.FileHashStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class NativeLibLoader {
	private static final String LOCAL_DIR                 = "cmcc_sso_download";
	static {
		Environment.getExternalStorageDirectory();
	}

	/**
	 * Compares up to four dotted parts and returns -1, 1 or 0. A side that runs out of parts first
	 * counts as lower, before any value is compared, so "1.2" against "1.2.5" gives -1 at the
	 * third part. A part that is not a number leaves through the catch and gives 0.
	 */
	public static int compareVersion(String v1, String v2) {
		int maxSize = 4;
		String[] v1Ndots = v1.split("[.]+");
		String[] v2Ndots = v2.split("[.]+");
		try {
			for (int i = 0; i < maxSize; i++) {
				if (v1Ndots.length <= i) {
	                return -1;
				} else if (v2Ndots.length <= i) {
	                return 1;
				} else {
	                int value = Integer.parseInt(v1Ndots[i]);
					int otherValue = Integer.parseInt(v2Ndots[i]);
					if (value != otherValue) {
						if (value < otherValue) {
	                        return -1;
						} else if (value > otherValue) {
	                        return 1;
						}
					}
				}
			}
		} catch (Exception ex) {
			Log.d("CMCC_SSO", "version compare failed...");
		}
		return 0;
	}

	public static InputStream openAssetStream(String name){
		Log.d("CMCC_SSO", "reading from assets: " + name);
		// Resolved against the class loader's classpath, not the Context asset manager, so it
		// yields null when no such entry exists.
		return NativeLibLoader.class.getResourceAsStream("/assets/" + name);
	}

	public static String resolveSoPath(Context context){

		String soPath = null;

		String currentSo = buildSoName(context, ApiUrls.getClientVersion());
		String currentSoPath = getDownloadDir(context) + "/" + currentSo;
		File currSoFile = new File(currentSoPath);
		// This file is taken on existence alone; the hash check applies only to the
		// newest-download branch below.
		if (currSoFile.exists()){
			soPath = currSoFile.getPath();
		}
		if (!TextUtils.isEmpty(soPath)){
			Log.d("CMCC_SSO", "LOAD CURRENT JAR VERSION SO: " + soPath);
		} else {
			String latestSo = null;
			latestSo = findLatestSo(context, getDownloadDir(context));
			Log.d("CMCC_SSO", "latest context so name  " + latestSo);
			if (!TextUtils.isEmpty(latestSo)){
				File latestSoFile = new File(getDownloadDir(context) + "/" + latestSo);
				if (latestSoFile.exists() && FileHashStore.isHashRecorded(context, latestSoFile)){
						soPath = latestSoFile.getAbsolutePath();
				}
			}
			if (!TextUtils.isEmpty(soPath)) {
				Log.d("CMCC_SSO", "LOAD SO: " + soPath);
			} else {
				// Falls back to the bundled version, which is copied out of the assets each time
				// this branch runs; a null result here means the copy failed.
				String assetLatestSo = buildSoName(context, Config.getVersionNum());
				Log.d("CMCC_SSO", "LOAD DEFAULT SO: " + assetLatestSo);
				soPath = copySoFromAssets(context, assetLatestSo);
			}
		}

		return soPath;
	}


	public static String buildSoName(Context context, String version) {
		return "libkh_" + DeviceInfo.getCpuAbiType() + "-" + version + ".so";
	}


	private static String getDownloadDir(Context context) {
		return context.getFilesDir().getPath() + "/" + LOCAL_DIR;
	}


	/**
	 * The target folder is not created here, so it must already exist or opening the output stream
	 * throws and null is returned.
	 */
	private static String copySoFromAssets(Context paramContext, String paramString) {
		String str;
		try {
			byte[] arrayOfByte = new byte[1024];
			File file = new File(getDownloadDir(paramContext) + "/" + paramString);
			if (file.exists()) {
				Log.d("CMCC_SSO", "so existed ");
				file.delete();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			InputStream inputStream = paramContext.getAssets().open(paramString);
			int count = 0;
			while (true) {
				int read = inputStream.read(arrayOfByte);
				if (read > 0){
					fileOutputStream.write(arrayOfByte, 0, read);
					count += read;
				} else {
					break;
				}
			}
			fileOutputStream.flush();
			Log.d("CMCC_SSO", " total " + count);
			fileOutputStream.close();

			if (inputStream != null) {
				inputStream.close();
			}
			FileHashStore.saveFileHash(paramContext, file);
			str = file.getAbsolutePath();
		} catch (Exception exception) {
			exception.printStackTrace();
			str = null;
		}
		return str;
	}


	// Picks the newest downloaded so whose stored hash still matches the file.
	private static String findLatestSo(Context context, String soDir) {
		File dir = new File(soDir);
		// Only files at or above the bundled version count. With baseline "2.0", a "1.9" file is
		// skipped because compareVersion returns 1. A "2.1" file returns -1 and becomes the
		// baseline for files listed after it.
		String latestVersion = Config.getVersionNum();
		boolean hasCurrentVersion = false;
		if (dir.exists()){
			File[] files = dir.listFiles();
			for (File file : files) {
				Log.d("CMCC_SSO", "parsing file: " + file.getAbsolutePath());
				String fileName = file.getName();
				if (!fileName.startsWith("libkh_")){
					continue;
				}
				// The version is the text between the first "-" and ".so", so it is read correctly
				// only if the ABI text holds no "-".
				int index = fileName.indexOf("-");
				int ext = fileName.indexOf(".so");
				if (index > 0 && ext > 0) {
					String version = fileName.substring(index + 1, ext);
					if (compareVersion(latestVersion, version) <= 0){
						boolean verified;
						try {
							// The expected hash is read from shared preferences under the Base64
							// of the file's UTF-8 path, with an empty default when none was
							// stored.
							verified = FileHashStore.verifyFileHash(file, SpUtils.get4Sp(context, Base642.encodeBase64(file.getPath().getBytes("utf-8")), ""));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							continue;
						}
						if (!verified){
							Log.d("CMCC_SSO", "hash don't match: " + file.getAbsolutePath());
							continue;
						}

						latestVersion = version;
						if (latestVersion.equals(Config.getVersionNum())){
							hasCurrentVersion = true;
						}
					}
				}

			}
		} else {
			return null;
		}

		// If no file passed the checks, latestVersion is still the untouched baseline, and null
		// then sends the caller to the asset copy.
		if (latestVersion.equals(Config.getVersionNum()) && !hasCurrentVersion){
			return null;
		}

		Log.d("CMCC_SSO", "latest so version: " + latestVersion);
		String latestSo = "libkh_" + DeviceInfo.getCpuAbiType() + "-" + latestVersion + ".so";

		File soFile = new File(soDir + "/" + latestSo);
		return soFile.exists() ? latestSo : null;
	}

}
