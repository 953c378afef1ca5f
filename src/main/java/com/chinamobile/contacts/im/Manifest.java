package com.chinamobile.contacts.im;

/**
 * Permission name strings defined by this app, kept as constants.
 */
public final class Manifest {
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
		public static final String SEND_RESPOND_VIA_MESSAGE = "android.permission.SEND_RESPOND_VIA_MESSAGE";
	}
}
