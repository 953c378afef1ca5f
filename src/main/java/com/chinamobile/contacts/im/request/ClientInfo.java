/*
 * Holds the client channel, version name and SDK version, each read once when the class
 * initializes, so the app context must exist by first use.
 */
package com.chinamobile.contacts.im.request;

import com.zentezo.strangecallssdk.StrangeCallsManager;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

/**
 * 固化一些不变的参数
 * 
 * 
 */
public final class ClientInfo {

	public static final String channel = ApplicationUtils2
			.getMobileChannel(App
					.getAppContext());
	public static final String version = ApplicationUtils2
			.getVersionName(App.getAppContext());
	public static final String sdkVersion = StrangeCallsManager.getSdkVersion();
}
