/*
 * Sends each message to Logger2 and, in debug mode, also appends it as a line to one log file
 * under the Icloud folder on external storage. Each log method passes a one-letter level code (e,
 * d, v, i, w) to writeToFile. The short aliases only forward to these methods. writeToFile first
 * runs a storage permission check. It then makes the folder and trims the file by size before
 * appending one entry.
 */
package com.chinamobile.contacts.im.feiliao;

import android.Manifest;
import android.os.Build;
import android.os.Environment;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.permission.PermissionChecker;
import com.chinamobile.contacts.im.permission.PermissionListCallback;
import com.chinamobile.contacts.im.utils.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeiliaoLogger {

	public static void logError(String tag, String msg) {
		// Appending "" turns a null msg into the text "null" for Logger2; writeToFile gets the raw
		// msg, which StringBuffer also writes as "null".
		Logger2.error(tag, msg + "");
		writeToFile("e", tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		Logger2.debug(tag, msg + "");
		writeToFile("d", tag, msg);
	}

	public static void logVerbose(String tag, String msg) {
		Logger2.verbose(tag, msg + "");
		writeToFile("v", tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		Logger2.info(tag, msg + "");
		writeToFile("i", tag, msg);
	}

	public static void logWarn(String tag, String msg) {
		Logger2.warn(tag, msg + "");
		writeToFile("w", tag, msg);
	}

	/**
	 * Both log and debug forward to logDebug, so their entries carry level "d".
	 */
	public static void log(String tag, String msg) {
		logDebug(tag, msg);
	}

	public static void debug(String tag, String msg) {
		logDebug(tag, msg);
	}

	public static void info(String tag, String msg) {
		logInfo(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		logVerbose(tag, msg);
	}

	public static void error(String tag, String msg) {
		logError(tag, msg);
	}

	private static void writeToFile(String logType, String TAG, String content) {
		try {
			// The permission callback takes no action either way; writing goes on below
			// regardless.
			if (Build.VERSION.SDK_INT > 22) {
				PermissionChecker.create(App.getAppContext()).permissions(
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.check(new PermissionListCallback() {
							@Override
							public void result(List<String> denied) {
								if (denied.isEmpty()) {
								} else {
								}
							}
						});
			}
			// A null tag skips only the file write; the caller's Logger2 call has already run.
			if (TAG == null) {
				return;
			}
			FileOutputStream fileOutputStream = null;
			// File logging happens only in debug mode and only with external storage mounted.
			if (AppConfig.isDebugMode) {
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					return;
				}

				String path = Environment.getExternalStorageDirectory() + "/Icloud/Log/";
				File file = new File(path);
				try {
					file.mkdirs();
					file = null;
					file = new File(Environment.getExternalStorageDirectory()+"/Icloud/Log/feiliao.log");
					if (!file.exists()) {
						file.createNewFile();
					} else if (file.length() > 1024 * 1024 * 3) { //3M
						file.delete();
						file.createNewFile();
					}
					// Opened in append mode; each entry is opened, written and closed on every
					// call.
					fileOutputStream = new FileOutputStream(file, true);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (Throwable t) {
					t.printStackTrace();
				}
				// A null stream means the folder or file could not be made or opened; the
				// exception has been printed and this entry is dropped.
				if (fileOutputStream == null) {
					return;
				}
				// Each line looks like "date  type--TAG:content" and ends in CRLF.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
				Date curDate = new Date();
				String date = formatter.format(curDate);
				StringBuffer sb = new StringBuffer();

				sb.append(date);
				sb.append("  ");
				sb.append(logType);
				sb.append("--");
				sb.append(TAG);
				sb.append(":");
				sb.append(content);

				try {
					// getBytes uses the platform default charset, so non-ASCII tags or content are
					// encoded that way.
					fileOutputStream.write(sb.toString().getBytes());
					fileOutputStream.write("\r\n".getBytes());
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
