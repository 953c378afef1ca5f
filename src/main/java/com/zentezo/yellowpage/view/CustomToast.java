package com.zentezo.yellowpage.view;

import android.content.Context;
import android.widget.Toast;

/** One short toast at a time: a new message replaces the one showing. */
public class CustomToast {

	private static CustomToast instance;
	private final Context context;
	private Toast toast;

	private CustomToast(Context context) {
		this.context = context;
	}

	public static synchronized CustomToast getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new CustomToast(context.getApplicationContext());
		}
		return instance;
	}

	public void show(String message) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}
}
