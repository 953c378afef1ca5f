/*
 * Holds one version record: a status string to compare with the three update-level constants, plus
 * text fields, a download url, a version number and a list of update lines.
 */
package com.chinamobile.contacts.im.setting.model;

import java.util.List;

public class Version {
	/** 不需要更新 */
	public static String NO_NEED_UPDATE = "0";
	/** 普通更新 */
	public static String NORMAL_UPDATE = "1";
	/** 强制更新 */
	public static String FORCE_UPDATE = "2";

	public String status;
	public String title;
	public String content;
	public String url;
	public String versionNumber;

	public List<String> updates;
}
