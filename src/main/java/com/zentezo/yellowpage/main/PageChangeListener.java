package com.zentezo.yellowpage.main;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import androidx.viewpager.widget.ViewPager;

/** Moves the tab cursor under the page turned to. */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final NumSvcPageActivity activity;

	PageChangeListener(NumSvcPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		int step = activity.cursorOffset * 2 + activity.tabWidth;
		Animation animation = new TranslateAnimation(step * activity.currentIndex, step * position, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		activity.cursor.startAnimation(animation);
		activity.currentIndex = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
