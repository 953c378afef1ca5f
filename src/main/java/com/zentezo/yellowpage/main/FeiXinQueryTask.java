package com.zentezo.yellowpage.main;

import com.zentezo.yellowpage.data.DataModel;

/** Asks the data service for the balance ("yecx") or the data usage of the screen's number. */
class FeiXinQueryTask implements Runnable {

	private final FeiXinCheckActivity activity;

	FeiXinQueryTask(FeiXinCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dataModel = new DataModel();
		String reply;
		if ("yecx".equals(activity.type)) {
			reply = activity.dataModel.getBalance(activity.phoneNumber);
			activity.balanceFlow = QueryReply.get(reply, "balance");
			activity.balanceFlowName = "账户余额";
			activity.balanceFlowUnit = "元";
		} else {
			reply = activity.dataModel.getFlow(activity.phoneNumber);
			activity.balanceFlow = QueryReply.get(reply, "residual");
			activity.balanceFlowName = QueryReply.get(reply, "name");
			activity.balanceFlowUnit = QueryReply.get(reply, "unit");
			activity.dataPackageSum = QueryReply.get(reply, "sum");
			activity.dataPackageUsed = QueryReply.get(reply, "used");
			activity.outOfPackageUsed = QueryReply.get(reply, "outOfPackage");
		}
		activity.queryResult = reply;
		activity.mainHandler.sendEmptyMessage(activity.balanceFlow == null ? QueryReply.FAILED : QueryReply.DONE);
	}
}
