package com.zentezo.yellowpage.main;

/** Closes the query screen once the user has read that no number is known. */
class FlowNoNumberConfirmListener extends FinishClickListener {

	FlowNoNumberConfirmListener(FlowCheckActivity activity) {
		super(activity);
	}
}
