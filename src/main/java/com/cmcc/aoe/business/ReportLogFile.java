/*
 * Keeps per-key report logs in a hidden .AOE folder on external storage, plus an index file that
 * lists each log's path, one per line. writeLog overwrites a log and registers it in the index,
 * while appendLog only adds to it. Size checks, bulk deletion and the combined read all walk the
 * index, so a log whose path is not indexed is invisible to them.
 */
package com.cmcc.aoe.business;

import android.os.Environment;

import com.cmcc.aoe.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ReportLogFile {

	public final static String logIndexPath = Environment
			.getExternalStorageDirectory() + "/.AOE/.report_log_index.txt";

	public static boolean ensureIndexFile() {
		return ensureFile(logIndexPath);
	}

	/**
	 * Returns every index line, or null when the index is not a regular file or a read fails;
	 * callers treat null as no logs.
	 */
	private static ArrayList readIndexLines() {
		try {
			File file = new File(logIndexPath);
			if (file.isFile()) {
				FileInputStream fis = new FileInputStream(logIndexPath);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				String tmp = "";
				ArrayList list = new ArrayList();
				try {
					while ((tmp = br.readLine()) != null)
						list.add(tmp);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}

				return list;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Creates only the single .AOE folder level and then the file; returns false only when file
	 * creation throws.
	 */
	public static boolean ensureFile(String path) {
		File logDir = new File(Environment.getExternalStorageDirectory()
				+ "/.AOE");
		if (!logDir.exists()) {
			logDir.mkdir();
		}
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private static boolean writeIndex(String content) {

		File file = new File(logIndexPath);

		try {

			FileWriter fWriter = new FileWriter(file);
			fWriter.write(content);
			fWriter.flush();
			fWriter.close();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Sums the on-disk lengths of the indexed files; a missing file counts as 0, and no index
	 * gives 0.
	 */
	public static long getTotalLogSize() {
		List lines = readIndexLines();
		long totalLength = 0;

		if (lines != null) {
			for (Iterator iter = lines.iterator(); iter.hasNext();) {
				String path = (String) iter.next();
				Log.v("LogFileUtil", path);
				File file = new File(path);
				totalLength += file.length();
			}

		}

		return totalLength;
	}

	/**
	 * Appends a comma and the content with no line break, so the log stays one line; date is only
	 * logged. Example: a1,v,x becomes a1,v,x,y.
	 */
	public static boolean appendLog(String key, String date, String content) {
		Log.v("LogFileUtil", key + "|" + date + "|" + content);

		String logPath = getLogPath(key);

		try {

			FileWriter fWriter = new FileWriter(logPath, true);

			fWriter.write(",");
			fWriter.write(content);
			fWriter.flush();
			fWriter.close();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Null arguments become empty text; the path is indexed once, and then the log is overwritten
	 * with key,date,content.
	 */
	public static boolean writeLog(String key, String date, String content) {

		if (content == null) {
			content = "";
		}
		if (key == null) {
			key = "";
		}
		if (date == null) {
			date = "";
		}

		String logPath = getLogPath(key);

		if (!fileExists(logIndexPath)) {
			ensureFile(logIndexPath);
		}

		List lines = readIndexLines();

		// If the index cannot be read, it is left alone, but the log is still written.
		if (lines != null) {

			// 检测是否存在
			if (!lines.contains(logPath)) {
				lines.add(logPath);
			}

			// 重新写入index
			String newContent = "";

			for (Iterator iter = lines.iterator(); iter.hasNext();) {
				newContent += iter.next();
				newContent += "\n";
			}

			writeIndex(newContent);
		}

		try {

			// write log content
			FileWriter fWriter = new FileWriter(logPath);
			fWriter.write(key);
			fWriter.write(",");
			fWriter.write(date);
			fWriter.write(",");
			fWriter.write(content);
			fWriter.flush();
			fWriter.close();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Rejects with IllegalArgumentException any key whose canonical path would leave the .AOE
	 * folder, such as a key with segments that climb out of it.
	 */
	public static String getLogPath(String key) {
		String path = Environment.getExternalStorageDirectory() + "/.AOE/." + key
				+ ".log";
		try {
			File base = new File(Environment.getExternalStorageDirectory()
					+ "/.AOE").getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			if (!target.getPath().startsWith(base.getPath() + File.separator)) {
				throw new IllegalArgumentException("invalid log key: " + key);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("invalid log key: " + key, e);
		}
		return path;
	}

	public static boolean fileExists(String path) {
		File file = new File(path);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	public static boolean isLogSizeExceeded() {
		long totalLogSize = getTotalLogSize();

		if (totalLogSize >= 2 * 1024) {
			return true;
		}

		return false;
	}

	// delete all logs once their total size reaches 4K
	public static boolean cleanupIfFull() {
		long totalLogSize = getTotalLogSize();

		if (totalLogSize >= 2 * 2 * 1024) {
			deleteAllLogs();

			return true;
		}

		return false;
	}

	/**
	 * Indexed files are deleted first because the index is needed to find them.
	 */
	public static void deleteAllLogs() {
		List lines = readIndexLines();

		if (lines != null) {
			for (Iterator iter = lines.iterator(); iter.hasNext();) {
				String path = (String) iter.next();
				File file = new File(path);
				file.delete();
			}
		}

		File file = new File(logIndexPath);
		file.delete();
	}

	/**
	 * Joins the first line of each log, with newlines between logs and a comma after the last;
	 * e.g. logs a1,v,x and b2,w,y give a1,v,x, a newline, then b2,w,y,.
	 */
	public static String readAllLogContent() {

		String content = "";

		List lines = readIndexLines();

		if (lines != null && lines.size() > 0) {
			for (int i = 0; i < lines.size(); i++) {
				content += readFirstLine((String) lines.get(i));
				if (i == lines.size() - 1) {
					content += ",";
				} else {
					content += "\n";
				}
			}
		}

		return content;
	}

	/**
	 * Returns empty text if the file is missing or unreadable; an empty file gives null, which the
	 * caller appends as null.
	 */
	private static String readFirstLine(String path) {
		FileInputStream fis;
		try {
			fis = new FileInputStream(path);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);

			String tmp = "";

			try {
				tmp = br.readLine();
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			}

			return tmp;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return "";
	}
}
