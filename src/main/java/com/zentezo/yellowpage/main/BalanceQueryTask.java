package com.zentezo.yellowpage.main;

import com.zentezo.yellowpage.data.DataModel;

/** Asks the data service for the balance of the screen's number and hands the answer to its handler. */
class BalanceQueryTask implements Runnable {

	private final BalanceCheckActivity activity;

	BalanceQueryTask(BalanceCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.queryHandler = new DataModel();
		activity.balanceResult = activity.queryHandler.getBalance(activity.phoneNumber);
		activity.balanceText = QueryReply.get(activity.balanceResult, "balance");
		activity.mainHandler.sendEmptyMessage(activity.balanceText == null ? QueryReply.FAILED : QueryReply.DONE);
	}
}
