/*
 * Maps contact group names to display names. Four well-known English group names become Chinese
 * labels. Names matching starred, system, favorite, blacklist, frequent or VIP patterns become
 * empty. Any other name passes through unchanged.
 */
package com.chinamobile.icloud.im.sync.contacts;

import android.text.TextUtils;

public class GroupNameUtils {

	/**
	 * A group counts as usable when its translated name is non-empty: "Coworkers" gives true, "My
	 * Favorites" gives false.
	 */
	public static boolean isUsableGroup(String gid) {
		String gname = translateGroupName(gid);
		if (!TextUtils.isEmpty(gname)) {
			return true;
		}
		return false;
	}

	public static String translateGroupName(String name) {
		if (TextUtils.isEmpty(name))
			return "";

		// Exact names are compared case-insensitively; the filters after them use substring
		// matches, checked in this order.
		if (name.equalsIgnoreCase("Friends"))
			return "朋友";
		else if (name.equalsIgnoreCase("Family"))
			return "家庭";
		else if (name.equalsIgnoreCase("Contacts"))
			return "联系人";
		else if (name.equalsIgnoreCase("Coworkers"))
			return "同事";
		else if (name.equalsIgnoreCase("Starred in Android"))
			return "";
		else if (name.toLowerCase().contains("system"))
			return "";
		else if (name.toLowerCase().contains("favorite"))
			return "";
		else if (name.contains("黑名单"))
			return "";
		else if (name.toUpperCase().contains("FREQUENT"))
			return "";
		else if (name.toUpperCase().contains("VIP"))
			return "";

		if (name.length() == 0)
			return "";
		return name;
	}

}
