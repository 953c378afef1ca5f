package com.zentezo.yellowpage.main;

/** Closes the screen (its back button). */
class PageBackClickListener extends FinishClickListener {

	PageBackClickListener(NumSvcPageActivity activity) {
		super(activity);
	}
}
