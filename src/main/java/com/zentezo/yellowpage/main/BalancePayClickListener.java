package com.zentezo.yellowpage.main;

import android.view.View;

/** Opens the recharge service "充话费". */
class BalancePayClickListener implements View.OnClickListener {

	private final BalanceCheckActivity activity;

	BalancePayClickListener(BalanceCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ServiceOpener.openByName(activity, "充话费", "secondpage");
	}
}
