package com.zentezo.yellowpage.main;

/** Closes the screen (its back button). */
class FlowBackClickListener extends FinishClickListener {

	FlowBackClickListener(FlowCheckActivity activity) {
		super(activity);
	}
}
