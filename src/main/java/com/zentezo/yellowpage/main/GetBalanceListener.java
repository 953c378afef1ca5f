package com.zentezo.yellowpage.main;

import android.content.Intent;
import android.view.View;

/** Queries the balance of the typed number. */
class GetBalanceListener implements View.OnClickListener {

	private final MoreActivity activity;

	GetBalanceListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, BalanceCheckActivity.class);
		intent.putExtra("phoneNumber", TestResult.input(activity));
		intent.putExtra("title", "余额查询");
		activity.startActivity(intent);
	}
}
