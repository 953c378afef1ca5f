/*
 * Each level method writes the message to logcat through LogUtils, then passes it to writeToFile.
 * Only in debug builds with mounted external storage does writeToFile append a timestamped line to
 * Icloud/Log/feiliao.log. The file is opened, written and closed on every call, so no stream is
 * held between messages. Once the file exceeds 10 MB, it is deleted and recreated before the next
 * write.
 */
package com.chinamobile.contacts.im.feiliao;

import android.os.Environment;

import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtilsFile {
	public static void e(String tag, String msg) {
		// Prefixing "" turns a null msg into the text "null" for logcat.
		LogUtils.e(tag, "" + msg);
		writeToFile("e", tag, msg);
	}

	public static void d(String tag, String msg) {
		LogUtils.d(tag, "" + msg);
		writeToFile("d", tag, msg);
	}

	public static void v(String tag, String msg) {
		LogUtils.v(tag, "" + msg);
		writeToFile("v", tag, msg);
	}

	public static void i(String tag, String msg) {
		LogUtils.i(tag, "" + msg);
		writeToFile("i", tag, msg);
	}

	public static void w(String tag, String msg) {
		LogUtils.w(tag, "" + msg);
		writeToFile("w", tag, msg);
	}

	private static void writeToFile(String logType, String tag, String msg) {
		// A null tag skips the file, though the logcat line above has already been written.
		if (tag == null) {
			return;
		}
		if (!GlobalConfig.DEBUG) {
			return;
		}

		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (!sdCardExist) {
			return;
		}

		FileOutputStream outFileStream = null;
		if (outFileStream == null) {
			String PATH = "";
			String FILE_NAME = "feiliao.log";
			PATH = Environment.getExternalStorageDirectory() + "/Icloud/Log/";
			File file = new File(PATH);

			try {
				file.mkdirs();
				FILE_NAME = Environment.getExternalStorageDirectory()
						+ "/Icloud/Log/feiliao.log";
				File logFile = new File(FILE_NAME);
				if (!logFile.exists()) {
					logFile.createNewFile();
				} else {
					// The limit is 10,485,760 bytes. The check runs before writing, so the file
					// can exceed it by one line until the next call resets it.
					if (logFile.length() > 1024 * 1024 * 10) {
						logFile.delete();
						logFile.createNewFile();
					}
				}

				outFileStream = new FileOutputStream(logFile, true);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		if (outFileStream != null) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd   HH:mm:ss");
			String date = sDateFormat.format(new Date());

			StringBuilder sb = new StringBuilder();
			// Line layout: timestamp, two spaces, level letter, "--", tag, ":", message, then
			// CRLF.
			sb.append(date);
			sb.append("  ");
			sb.append(logType);
			sb.append("--");
			sb.append(tag);
			sb.append(":");
			sb.append(msg);
			try {
				outFileStream.write(sb.toString().getBytes());
				outFileStream.write("\r\n".getBytes());
				outFileStream.flush();
				outFileStream.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
