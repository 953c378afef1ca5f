/*
 * Builds, but does not show, a custom Toast from the imagetoast layout with an optional icon and a
 * message; makeText is the resource-id shortcut, and the caller must still call show().
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;

public class ImageToast {
	public static Toast makeText(Context context, int resId, int resIcon,
			int duration) {
		return setToast(context, null, resId, resIcon, duration);
	}

	public static Toast setToast(Context context, CharSequence text, int resId,
			int resIcon, int duration) {
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.imagetoast, null);
		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		TextView tv = (TextView) v.findViewById(R.id.message);
		// Literal text wins over resId, which is only read when text is null; text shorter than 12
		// characters, such as "Saved" (5), is centred, and longer text is left-aligned.
		if (text != null) {
			tv.setText(text);
			if (text.length() < 12) {
				tv.setGravity(Gravity.CENTER);
			} else {
				tv.setGravity(Gravity.LEFT);
			}
		} else {
			tv.setText(context.getString(resId));
		}
		// Passing -1 hides the icon instead of setting a background.
		if (resIcon != -1) {
			icon.setBackgroundResource(resIcon);
		} else {
			icon.setVisibility(View.GONE);
		}
		toast.setView(v);
		toast.setDuration(duration);
		return toast;
	}
}
