package com.zentezo.yellowpage.main;

/** Closes the screen (its back button). */
class SvcTableBackListener extends FinishClickListener {

	SvcTableBackListener(MoreSvcTableActivity activity) {
		super(activity);
	}
}
