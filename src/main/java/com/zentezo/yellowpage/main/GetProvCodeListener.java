package com.zentezo.yellowpage.main;

import android.view.View;
import com.chinamobile.contacts.im.jni.Jni;

/** Shows where the typed number is registered. */
class GetProvCodeListener implements View.OnClickListener {

	private final MoreActivity activity;

	GetProvCodeListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String loc = Jni.findLoc(TestResult.input(activity));
		TestResult.show(activity, "号码归属地", loc == null || loc.length() == 0 ? "未知" : loc);
	}
}
