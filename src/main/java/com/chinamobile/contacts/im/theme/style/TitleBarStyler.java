package com.chinamobile.contacts.im.theme.style;

import android.content.Context;
import android.view.View;

import com.chinamobile.contacts.im.util.AppThemeUtils;

/** Gives a screen's own title bar the top-bar look of the chosen theme. */
public class TitleBarStyler {

	public static void apply(Context context, View titleBar) {
		titleBar.setBackgroundDrawable(AppThemeUtils.getTopBarBg(context));
	}
}
