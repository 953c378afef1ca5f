package com.zentezo.yellowpage.main;

import android.content.Intent;
import android.view.View;

/** Opens the query services. */
class CheckMoneyListener implements View.OnClickListener {

	private final MoreActivity activity;

	CheckMoneyListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, StartFeiXinCheckActivity.class);
		activity.startActivity(intent);
	}
}
