package com.zentezo.yellowpage.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/** Small helpers of the yellow-page screens: city names, selectors, device id and dialling. */
public final class CityNameUtils {

	private CityNameUtils() {
	}

	/** The short form of a city or province name: "广州市" gives "广州", "江苏省" gives "江苏". */
	public static String formatCityName(String name) {
		if (TextUtils.isEmpty(name)) {
			return name;
		}
		name = name.trim();
		if (name.length() > 2 && (name.endsWith("市") || name.endsWith("省"))) {
			return name.substring(0, name.length() - 1);
		}
		return name;
	}

	public static boolean contains(String item, String[] items) {
		if (items != null) {
			for (String s : items) {
				if (TextUtils.equals(s, item)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A background that shows the pressed, focused and selected drawables in those states. */
	public static StateListDrawable createSelector(Context context, int normal, int pressed, int focused, int selected) {
		StateListDrawable selector = new StateListDrawable();
		Drawable normalDrawable = context.getResources().getDrawable(normal);
		selector.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(pressed));
		selector.addState(new int[] { android.R.attr.state_focused }, context.getResources().getDrawable(focused));
		selector.addState(new int[] { android.R.attr.state_selected }, context.getResources().getDrawable(selected));
		selector.addState(new int[] {}, normalDrawable);
		return selector;
	}

	/** The device's id for the data service: the Android id, or a UUID made from it. */
	public static String getDeviceUuid(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(androidId)) {
			androidId = "unknown";
		}
		return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
	}

	/** Opens the dialler with the number (the user places the call). */
	public static void dial(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
