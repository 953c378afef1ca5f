/*
 * Reads cached text files from the app's private files directory through one lazily created
 * instance bound to the application context. readFile returns the whole file as a string, and ""
 * when the file is absent or reading fails.
 */
package com.chinamobile.contacts.im.localdata;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件缓存类
 *
 */
public class FileStore {
	private static FileStore instance = null;
	/**
	 * Path built from the external storage root plus "/data/"; readFile does not use it.
	 */
	public static final String dataDir = Environment
			.getExternalStorageDirectory().toString() + "/data/";
	private Context context = null;

	private FileStore(Context context) {
		this.context = context;
	}

	public static FileStore getInstance(Context context) {
		if (instance == null)
			instance = new FileStore(context.getApplicationContext());
		return instance;
	}

	/**
	 * 读取文件缓存
	 */
	public String readFile(String fileName) {
		String result = "";
		try {
			File file = new File(context.getFilesDir() + "/" + fileName);
			if (!file.exists())
				return result;
			FileInputStream fin = context.openFileInput(fileName);
			byte[] bytes = new byte[1024];
			int i = 0;
			StringBuilder sb = new StringBuilder("");
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			while ((i = fin.read(bytes)) > 0) {
				bout.write(bytes, 0, i);
			}
			sb.append(bout.toString());
			if (fin != null)
				fin.close();
			result = sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
