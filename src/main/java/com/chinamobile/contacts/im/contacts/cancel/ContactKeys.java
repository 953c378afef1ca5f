/*
 * Holds one process-wide set of selected key strings in static state, plus helpers that mark a
 * key's type with a leading '1' or '2' character.
 */
package com.chinamobile.contacts.im.contacts.cancel;

import java.util.HashSet;

public class ContactKeys {

	private static HashSet<String> selectedKeys = new HashSet<String>();
	private static long lastSyncTime;

	public static HashSet<String> getSelectedKeys() {
		return selectedKeys;
	}

	public static void addKey(String key) {
		selectedKeys.add(key);
	}

	public static boolean containsKey(String key) {
		return selectedKeys.contains(key);
	}

	public static void clearKeys() {
		selectedKeys.clear();
	}

	public static int countKeys() {
		return selectedKeys.size();
	}

	public static void setLastSyncTime(Long time) {
		lastSyncTime = time;
	}
	
	public static String makeTypeOneKey(String originKey) {
		return "1" + originKey;
	}
	
	public static String makeTypeTwoKey(String originKey) {
		return "2" + originKey;
	}
	
	public static boolean isTypeOneKey(String originKey) {
		// Only the first character is checked; null and empty keys are not type one, while
		// makeTypeOneKey("5") gives "15", which returns true.
		if (originKey == null || originKey.length() == 0) return false;
		return originKey.charAt(0) == '1' ? true : false;
	}
}
