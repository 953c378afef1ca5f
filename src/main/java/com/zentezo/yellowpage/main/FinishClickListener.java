package com.zentezo.yellowpage.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/** Closes its screen when its view or dialog button is tapped (the back buttons of the screens). */
class FinishClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

	private final Activity activity;

	FinishClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
