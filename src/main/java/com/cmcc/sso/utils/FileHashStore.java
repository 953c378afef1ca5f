/*
 * Keeps a record of file digests so a file can later be checked for change. updateFileHash adds or
 * refreshes an entry "encodedPath___digest" in a JSON array kept on the first line of
 * cmcc_sso_config.dat, and isHashRecorded looks for an exact match of that same string.
 * verifyFileHash compares a file with a digest passed in, while saveFileHash stores its digest
 * through SpUtils instead. writeFile and readFile pick between BaseHelper's internal and external
 * helpers.
 */
package com.cmcc.sso.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.cmcc.sso.sdk.util.SpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FileHashStore extends BaseHelper {
	/**
	 * The record is on external storage whenever its state is "mounted" and in the app's files
	 * directory otherwise, so a change in storage state between calls switches to a different
	 * record file.
	 */
	private static String getConfigPath(Context paramContext) {
		if (Environment.getExternalStorageState().equals("mounted"))
			return Environment.getExternalStorageDirectory().getPath()
					+ "/cmcc_sso_config.dat";
		return paramContext.getFilesDir().getPath() + "/cmcc_sso_config.dat";
	}

	/**
	 * Renames dir/oldName to dir/newName only when the names differ, the old file exists and the
	 * new one does not; other cases only print a message or do nothing.
	 */
	public static void renameFile(String paramString1, String paramString2,
			String paramString3) {
		if (!paramString2.equals(paramString3)) {
			File localFile1 = new File(paramString1 + "/" + paramString2);
			File localFile2 = new File(paramString1 + "/" + paramString3);
			if (localFile1.exists()) {
				if (localFile2.exists())
					System.out.println(paramString3 + "exists！");
				else
					localFile1.renameTo(localFile2);
			}
		} else {
			System.out.println("new name is the same with old...");
		}
	}

	public static boolean isHashRecorded(Context paramContext, File paramFile) {
		boolean bool = false;
		try {
			// Builds the key in the form updateFileHash writes: encoded path, three underscores,
			// digest. Only an exact match counts, so a file changed since it was recorded gives
			// false, as does any read or JSON error.
			String str2 = Base642.encodeBase64(paramFile.getPath().getBytes(
					"utf-8"))
					+ "___"
					+ DigestUtil.computeFileDigest(paramFile);
			String str3 = readHashRecord(paramContext);
			if (!TextUtils.isEmpty(str3)) {
				JSONArray localJSONArray = new JSONArray(str3);
				for (int i = 0; i < localJSONArray.length(); i++) {
					JSONObject localJSONObject = localJSONArray
							.getJSONObject(i);
					if (str2.equals(localJSONObject.getString("FILE_HASH"))) {
						bool = true;
						break;
					}
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return bool;
	}

	/**
	 * True only when the expected digest is non-empty, the file exists and the two digests are
	 * equal ignoring case, so upper and lower hex forms both match.
	 */
	public static boolean verifyFileHash(File paramFile, String paramString) {
		boolean bool = false;
		if ((!TextUtils.isEmpty(paramString)) && (paramFile.exists())) {
			String str1 = DigestUtil.computeFileDigest(paramFile);
			SsoLog.debug("file hash: " + str1);
			SsoLog.debug("dst hash: " + paramString);
			if (paramString.equalsIgnoreCase(str1))
				bool = true;
		}
		return bool;

	}

	/**
	 * Returns only the first line of the record file, which holds the whole array because
	 * updateFileHash writes it as one JSON string; null when the file is empty or cannot be
	 * created or read.
	 */
	private static synchronized String readHashRecord(Context paramContext) {
		File localFile = new File(getConfigPath(paramContext));
		String str1 = null;
		if (!localFile.exists()) {
			try {
				localFile.createNewFile();
			} catch (IOException localIOException1) {
				localIOException1.printStackTrace();
				return str1;
			}
		}
		if (localFile.exists()) {
			BufferedReader localBufferedReader = null;
			try {
				localBufferedReader = new BufferedReader(new FileReader(
						localFile));
				String str2 = localBufferedReader.readLine();
				localBufferedReader.close();
				return str2;
			} catch (Exception localException1) {
				localException1.printStackTrace();
			} finally {
				if (localBufferedReader != null) {
					try {
						localBufferedReader.close();
					} catch (Exception localException3) {
					}
				}
			}
		}
		return str1;
	}

	/**
	 * Stores the digest through SpUtils under the encoded path, not in the record file that
	 * isHashRecorded reads; nothing is stored when the file is missing or its digest is empty.
	 */
	public static void saveFileHash(Context paramContext, File paramFile) {
		if (paramFile.exists()) {
			String str = DigestUtil.computeFileDigest(paramFile);
			if (!TextUtils.isEmpty(str))
				try {
					SpUtils.save2Sp(paramContext,
							Base642.encodeBase64(paramFile.getPath().getBytes(
									"utf-8")), str);
				} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
					localUnsupportedEncodingException.printStackTrace();
				}
		}
	}

	/**
	 * internalOnly from BaseHelper forces internal storage; otherwise external storage is tried
	 * first, and internal storage is used when writeExternal returns false.
	 */
	public static void writeFile(String paramString,
			byte[] paramArrayOfByte, Context paramContext, int useInternally) {
		try {
			if (internalOnly) {
				writeInternal(paramString, paramArrayOfByte, paramContext, 0);
			} else if (!writeExternal(paramString, paramArrayOfByte))
				writeInternal(paramString, paramArrayOfByte, paramContext, 0);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Mirrors writeFile: internal only when internalOnly is set, otherwise external first, then
	 * internal when that yields null; any exception gives null.
	 */
	public static byte[] readFile(String paramString, Context paramContext) {
		byte[] arrayOfByte;
		try {
			if (internalOnly) {
				arrayOfByte = readInternal(paramString, paramContext);
				return arrayOfByte;
			}
			arrayOfByte = readExternal(paramString);
			if (arrayOfByte != null)
				return arrayOfByte;
			arrayOfByte = readInternal(paramString, paramContext);
			return arrayOfByte;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return null;
	}

	public static synchronized void updateFileHash(Context paramContext,
			File paramFile) {
		String str1 = readHashRecord(paramContext);
		String str2 = DigestUtil.computeFileDigest(paramFile);
		if (TextUtils.isEmpty(str2)) {
			SsoLog.debug("file hash is empty: ");
		} else {
			FileOutputStream localFileOutputStream = null;
			try {
				JSONArray localJSONArray;
				if (TextUtils.isEmpty(str1)) {
					localJSONArray = new JSONArray();
				} else {
					localJSONArray = new JSONArray(str1);
				}
				String str3 = Base642.encodeBase64(paramFile.getPath().getBytes(
						"utf-8"));

				// When the record text already contains the encoded path, each entry whose
				// FILE_HASH contains it gets its digest replaced in place, so a file keeps one
				// entry; otherwise a new entry is appended.
				if (!TextUtils.isEmpty(str1) && str1.contains(str3))
					for (int i = 0; i <= -1 + localJSONArray.length(); i++) {
						JSONObject localJSONObject2 = localJSONArray
								.getJSONObject(i);
						if (localJSONObject2.optString("FILE_HASH").contains(
								str3)) {
							localJSONObject2.put("FILE_HASH", str3 + "___"
									+ str2);
						}
					}
				else {
					JSONObject localJSONObject1 = new JSONObject();
					String str5 = str3 + "___" + str2;
					localJSONObject1.put("FILE_HASH", str5);
					localJSONArray.put(localJSONObject1);
				}
				File localFile = new File(getConfigPath(paramContext));
				// FileOutputStream truncates the file, so the whole array is rewritten as one line
				// each time.
				localFileOutputStream = new FileOutputStream(localFile);
				localFileOutputStream.write(localJSONArray.toString()
						.getBytes("utf-8"));
				localFileOutputStream.close();
			} catch (Exception localException) {
				localException.printStackTrace();
			} finally {
				if (localFileOutputStream != null) {
					try {
						localFileOutputStream.close();
						localFileOutputStream = null;
					} catch (Exception localException) {
						localFileOutputStream = null;
					}
				}
			}
		}
	}
}
