package com.zentezo.yellowpage.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zentezo.yellowpage.main.AppTasks;

/** Whether the device is online now. */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	public static boolean isNetworkAvailable() {
		Context context = AppTasks.getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
