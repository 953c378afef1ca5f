/*
 * Pairs a request's extras Bundle with one completion callback, either an IPC callback or an HTTP
 * callback. It also looks up stored per-app info.
 */
package com.cmcc.sso.auth;

import android.content.Context;
import android.os.Bundle;

import com.cmcc.sso.service.IPCCallback;
import com.cmcc.sso.service.SimpleQuickHttpRequest;
import com.cmcc.sso.utils.ConfigStore;
import com.cmcc.sso.utils.SsoLog;

/**
 * <p>
 * 认证服务请求数据
 * </p>
 */
public class AuthRequestData {

	private Bundle extras;

	private IPCCallback ipcCallback;

	private SimpleQuickHttpRequest.Callback httpCallback;

	/**
	 * Reads the value stored under appId and splits it on commas. For example, "a,b,c" gives three
	 * elements. Returns null when nothing is stored; trailing empty fields are dropped by split.
	 */
	public static String[] queryAppInfo(Context context, String appId) {
		String appInfo = ConfigStore.getString2(context, appId, null);
		SsoLog.info("appinfo query========================" + appInfo);

		if (appInfo != null) {
			String[] appInfos = appInfo.split(",");
			return appInfos;
		}
		return null;
	}

	private AuthRequestData() {
		super();
	}

	// constructors

	public AuthRequestData(Bundle extras, IPCCallback callback) {
		super();
		this.extras = extras;
		this.ipcCallback = callback;
	}

	public AuthRequestData(Bundle extras, SimpleQuickHttpRequest.Callback callback) {
		super();
		this.extras = extras;
		this.httpCallback = callback;
	}

	public Bundle getExtras() {
		return extras;
	}

	public IPCCallback getIpcCallback() {
		return ipcCallback;
	}

	public SimpleQuickHttpRequest.Callback getHttpCallback() {
		return httpCallback;
	}
}
