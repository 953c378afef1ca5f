package com.cmcc.sso.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Small files of the SSO SDK. External ones lie in the SD card's root, where the SDK in other apps
 * finds them too (which SSO service is the latest); internal ones in this app's files.
 */
public class BaseHelper {
	/** Keep every file in this app's own files only. */
	protected static boolean internalOnly = false;

	protected static void writeInternal(String name, byte[] data, Context context, int mode) throws Exception {
		FileOutputStream out = context.openFileOutput(name, mode);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	protected static byte[] readInternal(String name, Context context) throws Exception {
		return read(context.openFileInput(name));
	}

	protected static boolean writeExternal(String name, byte[] data) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name));
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	protected static byte[] readExternal(String name) {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		if (!f.isFile()) {
			return null;
		}
		try {
			return read(new FileInputStream(f));
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			return buf.toByteArray();
		} finally {
			in.close();
		}
	}
}
