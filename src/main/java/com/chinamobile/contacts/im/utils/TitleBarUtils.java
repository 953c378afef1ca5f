package com.chinamobile.contacts.im.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

/**
 * The screens' own title bar (R.id.titlebar, used where the action bar is hidden): a back icon
 * and title on the left (R.id.iab_back_area, R.id.iab_title), a text (R.id.iab_tv_finish) or an
 * icon (R.id.iab_ib_more) on the right. Parts a layout leaves out are skipped.
 */
public class TitleBarUtils {

	public static void setLeftButton(View titleBar, int iconRes, String title, View.OnClickListener listener) {
		ImageView icon = (ImageView) titleBar.findViewById(R.id.iab_back_area);
		if (icon != null) {
			icon.setImageResource(iconRes);
			icon.setVisibility(View.VISIBLE);
			icon.setOnClickListener(listener);
		}
		TextView text = (TextView) titleBar.findViewById(R.id.iab_title);
		if (text != null) {
			text.setText(title);
			text.setOnClickListener(listener);
		}
	}

	public static void setRightButton(View titleBar, String text, View.OnClickListener listener) {
		TextView button = (TextView) titleBar.findViewById(R.id.iab_tv_finish);
		if (button != null) {
			button.setText(text);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(listener);
		}
	}

	public static void setRightButton(View titleBar, int iconRes, View.OnClickListener listener) {
		ImageView button = (ImageView) titleBar.findViewById(R.id.iab_ib_more);
		if (button != null) {
			button.setImageResource(iconRes);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(listener);
		}
	}

	/**
	 * Under a header picture the bar starts clear and turns solid as the page scrolls the header
	 * away: at the header's height it is fully opaque.
	 */
	public static void onScroll(View titleBar, View header, int x, int y, int oldx, int oldy) {
		if (titleBar.getBackground() == null) {
			return;
		}
		int height = header == null ? 0 : header.getHeight();
		int alpha = height <= 0 ? 255 : Math.min(255, Math.max(0, y * 255 / height));
		titleBar.getBackground().mutate().setAlpha(alpha);
	}
}
