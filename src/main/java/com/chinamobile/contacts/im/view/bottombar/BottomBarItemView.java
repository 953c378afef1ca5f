package com.chinamobile.contacts.im.view.bottombar;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One item of {@link IcloudBottomBar}: an icon over its label. The second icon shows while the
 * item is pressed or disabled.
 */
public class BottomBarItemView extends LinearLayout {

	private final TextView label;

	public BottomBarItemView(Context context, int iconRes, String text, int otherIconRes) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);

		StateListDrawable icon = new StateListDrawable();
		icon.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(otherIconRes));
		icon.addState(new int[]{-android.R.attr.state_enabled}, getResources().getDrawable(otherIconRes));
		icon.addState(new int[0], getResources().getDrawable(iconRes));
		ImageView image = new ImageView(context);
		image.setDuplicateParentStateEnabled(true);
		image.setImageDrawable(icon);
		addView(image);

		label = new TextView(context);
		label.setText(text);
		label.setTextSize(12);
		label.setGravity(Gravity.CENTER);
		addView(label);
	}

	public void setItemTxColor(int colorRes) {
		label.setTextColor(getResources().getColor(colorRes));
	}
}
