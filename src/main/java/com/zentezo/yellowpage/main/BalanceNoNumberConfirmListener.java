package com.zentezo.yellowpage.main;

/** Closes the query screen once the user has read that no number is known. */
class BalanceNoNumberConfirmListener extends FinishClickListener {

	BalanceNoNumberConfirmListener(BalanceCheckActivity activity) {
		super(activity);
	}
}
