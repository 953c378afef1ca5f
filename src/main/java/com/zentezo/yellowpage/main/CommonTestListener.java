package com.zentezo.yellowpage.main;

import android.content.Intent;
import android.view.View;

/** Opens the services and numbers of the typed catalog id. */
class CommonTestListener implements View.OnClickListener {

	private final MoreActivity activity;

	CommonTestListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, NumSvcActivity.class);
		intent.putExtra("catalogId", TestResult.input(activity));
		intent.putExtra("title", "常用号码");
		intent.putExtra("lastPage", "morepage");
		activity.startActivity(intent);
	}
}
