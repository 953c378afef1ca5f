package com.chinamobile.contacts.im.setting.model;

import java.util.List;

/**
 * The server's answer to an update check (update/check): the kind of update, the new version
 * and what it brings. The kinds are compared as strings, like Version's status.
 */
public class UpdateInfo {
	/** 无需升级 */
	public static final String UPDATE_NONEED = "0";
	/** 选择升级 */
	public static final String UPDATE_OPTIONAL = "1";
	/** 强制升级 */
	public static final String UPDATE_FORCE = "2";

	public String updateType;
	public String versionName;
	public List<String> descriptions;
}
