package com.zentezo.yellowpage.main;

import android.view.View;

/** Turns to the page of the tapped tab. */
class TabClickListener implements View.OnClickListener {

	private final NumSvcPageActivity activity;
	private final int index;

	TabClickListener(NumSvcPageActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(index);
	}
}
