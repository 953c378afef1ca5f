/*
 * Reads Android system properties by running the getprop shell command, and uses one of them to
 * detect a vendor build from its display id.
 */
package com.chinamobile.contacts.im.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemPropertyUtils {

	public static boolean isFlyme() {
		String property = getSystemProperty("ro.build.display.id");
		if (TextUtils.isEmpty(property)) {
			return false;
		}
		return property.contains("flyme") || property.toLowerCase().contains("flyme");
	}

	/**
	 * Returns the first output line, or null when there is no output or exec/read throws
	 * IOException; the finally block closes the reader on every path.
	 */
	public static String getSystemProperty(String key) {
		String value = null;
		BufferedReader reader = null;
		try {
			Process process = Runtime.getRuntime().exec("getprop " + key);
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			value = reader.readLine();
			reader.close();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}
		return value;
	}
}
