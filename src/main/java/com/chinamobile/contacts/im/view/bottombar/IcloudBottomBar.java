package com.chinamobile.contacts.im.view.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;

/**
 * The bar of icon buttons at the bottom of a screen (R.id.icloud_bottom_bar). Each item's view
 * id is its icon's drawable id, so the screen's onClick tells the items apart by
 * {@code case R.drawable.x} and removes one by the same id.
 */
public class IcloudBottomBar extends LinearLayout {

	public IcloudBottomBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public IcloudBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Adds an item: the icon (also the item's id), its label, the icon shown while it is pressed
	 * or disabled.
	 */
	public void addBottomItem(int iconRes, String text, int otherIconRes, View.OnClickListener listener) {
		BottomBarItemView item = new BottomBarItemView(getContext(), iconRes, text, otherIconRes);
		item.setId(iconRes);
		item.setOnClickListener(listener);
		addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public View findBottomItemView(int iconRes) {
		return findViewById(iconRes);
	}

	public void removeBottomItemView(int iconRes) {
		View item = findViewById(iconRes);
		if (item != null) {
			removeView(item);
		}
	}

	public void removeAllBottomItemView() {
		removeAllViews();
	}

	/** Shows or hides the bar, sliding it in or out when {@code animate}. */
	public void setBottomBarVisility(int visibility, boolean animate) {
		if (animate && visibility != getVisibility()) {
			startAnimation(AnimationUtils.loadAnimation(getContext(),
					visibility == VISIBLE ? R.anim.in_bottomtop : R.anim.push_bottom_out));
		}
		setVisibility(visibility);
	}
}
