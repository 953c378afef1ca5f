package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The app's toast: plain text or a string resource, the given duration.
 */
public class BaseToast {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				text, duration);
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getText(resId), duration);
	}

	public static Toast makeTextShowCenter(Context context, CharSequence text, int duration) {
		Toast toast = makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
}
