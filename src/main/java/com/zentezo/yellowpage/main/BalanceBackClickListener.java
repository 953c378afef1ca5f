package com.zentezo.yellowpage.main;

/** Closes the screen (its back button). */
class BalanceBackClickListener extends FinishClickListener {

	BalanceBackClickListener(BalanceCheckActivity activity) {
		super(activity);
	}
}
