package com.zentezo.yellowpage.utils;

/** Settings shared by the yellow-page screens. */
public final class Constants {

	/** Placeholder of a value the index leaves empty. */
	public static final String DEFAULT_VALUE = "";
	/** Search order: most recently updated first. */
	public static final String SORT_ORDER_BY_UPDATE = "update";
	/** Where the yellow-page data service is, unless the config names another (ConfigManager.getServerUrl). */
	public static final String SERVER_URL = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/yellowpage-data/api";

	private Constants() {
	}
}
