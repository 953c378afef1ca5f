package com.zentezo.yellowpage.main;

/** Reads a data-usage reply ("residual", "sum", "used", "outOfPackage", "unit", "name") into the screen. */
class FlowQueryRunnable implements Runnable {

	private final FlowCheckActivity activity;
	private final String queryString;

	FlowQueryRunnable(FlowCheckActivity activity, String queryString) {
		this.activity = activity;
		this.queryString = queryString;
	}

	@Override
	public void run() {
		activity.queryResult = queryString;
		String unit = QueryReply.get(queryString, "unit");
		unit = unit == null ? "" : unit;
		String residual = QueryReply.get(queryString, "residual");
		String sum = QueryReply.get(queryString, "sum");
		activity.residualFlow = residual + unit;
		activity.balanceFlowName = QueryReply.get(queryString, "name");
		activity.dataPackageSum = sum + unit;
		activity.dataPackageUsed = QueryReply.get(queryString, "used") + unit;
		activity.outOfPackageUsed = QueryReply.get(queryString, "outOfPackage") + unit;
		try {
			float total = Float.parseFloat(sum);
			activity.progress = total > 0 ? Float.parseFloat(residual) * 100 / total : 0;
		} catch (Exception e) {
			activity.progress = 0;
		}
		activity.mainHandler.sendEmptyMessage(residual == null ? QueryReply.FAILED : QueryReply.DONE);
	}
}
