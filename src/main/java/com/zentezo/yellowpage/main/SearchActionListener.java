package com.zentezo.yellowpage.main;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** Searches when the keyboard's search key is pressed. */
class SearchActionListener implements TextView.OnEditorActionListener {

	private final MainActivity activity;

	SearchActionListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			activity.onSearchClicked();
			return true;
		}
		return false;
	}
}
