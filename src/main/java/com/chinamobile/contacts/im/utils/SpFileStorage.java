/*
 * Stores one text string in a single fixed file on external storage, ignoring the context and name
 * arguments. writeSpFile creates the directories and file when missing, then replaces the
 * contents, and readSpFile returns the whole file as one string. Both methods use the same path,
 * so every name reads back the last content written.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SpFileStorage {

	/**
	 * Always reads one fixed path on external storage, whatever the arguments. Returns "" on any
	 * failure.
	 */
	public static String readSpFile(final Context context,
			final String spFileName) {
		StringBuffer content = new StringBuffer();
		FileInputStream fis = null;
		try {
			String filePath = Environment.getExternalStorageDirectory()
					+ "/Icloud/Sp/sp.txt";
			File file = new File(filePath);
			fis = new FileInputStream(file);
			byte[] b = new byte[128];
			int l = 0;
			// Chunks are gathered in memory and decoded once, so a multibyte character split
			// across two 128-byte reads still decodes correctly.
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			while ((l = fis.read(b)) != -1) {
				bout.write(b, 0, l);
			}
			content.append(bout.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// A file that was never written lands here too, so it reads as empty.
			return "";
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return content.toString();
	}

	public static void writeSpFile(final Context context, final String spName,
			final String content) {
		FileOutputStream fos = null;
		try {
			String filePath = Environment.getExternalStorageDirectory()
					+ "/Icloud/Sp/sp.txt";
			File file = new File(filePath);
			// Parent directories are created first, because creating the file fails without them.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// Overwrites the whole file, using the default charset. Errors are printed and
			// swallowed.
			fos = new FileOutputStream(file);
			fos.write(content.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
