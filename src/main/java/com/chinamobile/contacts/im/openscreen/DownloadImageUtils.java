package com.chinamobile.contacts.im.openscreen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the images of the open-screen ads and the side-bar banner and keeps them in the
 * app's image folder on external storage.
 */
public class DownloadImageUtils {

	public static final String ALBUM_PATH = Environment.getExternalStorageDirectory()
			+ "/mcontact/ads/";

	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The image at the URL, or null when it cannot be fetched or decoded. */
	public static Bitmap getNetWorkBitmap(String url, String imgType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Writes the image as ALBUM_PATH + fileName, PNG for "png" and JPEG otherwise. */
	public static void saveFile(Bitmap bitmap, String fileName, String imgType) throws IOException {
		File dir = new File(ALBUM_PATH);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + ALBUM_PATH);
		}
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			bitmap.compress("png".equalsIgnoreCase(imgType) ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
