package com.cmcc.sso.sdk.util;

import android.content.Context;

import com.cmcc.sso.sdk.common.Property;
import com.cmcc.sso.utils.SsoLog;

/**
 * Runs when a service of the SSO SDK is created, before it builds its dao: it reads the SDK
 * settings (config.properties through Property) and logs the version and environment the
 * service runs with.
 */
public final class ServiceInitHelper {

	public static void initialize(Context context) {
		SsoLog.info(context.getClass().getSimpleName() + " sdk " + Property.VERSION_NUM
				+ " env " + Property.ENVIRONMENT);
	}
}
