package com.zentezo.yellowpage.main;

/** Closes the screen (its back button). */
class MoreBackListener extends FinishClickListener {

	MoreBackListener(MoreActivity activity) {
		super(activity);
	}
}
