package com.zentezo.yellowpage.main;

import android.widget.AbsListView;

/** Hides the keyboard when a list starts scrolling. */
class ListScrollListener implements AbsListView.OnScrollListener {

	private final MainActivity activity;

	ListScrollListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE && activity.inputMethodManager != null) {
			activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
