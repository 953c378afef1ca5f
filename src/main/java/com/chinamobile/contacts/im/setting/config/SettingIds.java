/*
 * Holds one fixed, ordered array of integer list IDs as a shared constant.
 */
package com.chinamobile.contacts.im.setting.config;

/**
 * 列表ID
 */
public class SettingIds {

	public static final int[] ids = { 1, 2, 3, 4, 5, 6, 7, 8, 13, 8, 10, 11, 9 };
}
