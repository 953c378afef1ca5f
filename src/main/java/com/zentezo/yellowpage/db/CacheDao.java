package com.zentezo.yellowpage.db;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Downloaded data files (index, numbers, ads, cities) kept by name in the app's files. */
public class CacheDao {

	private static CacheDao instance;
	private final File dir;

	private CacheDao(Context context) {
		dir = new File(context.getFilesDir(), "asp_yp_cache");
	}

	public static synchronized CacheDao getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || !instance.dir.equals(new File(app.getFilesDir(), "asp_yp_cache"))) {
			instance = new CacheDao(app);
		}
		return instance;
	}

	/** The file's text, or null when it was never stored. */
	public String get(String name) {
		File file = new File(dir, name);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	public void put(String name, String text) {
		dir.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name));
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
