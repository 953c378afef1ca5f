package com.zentezo.yellowpage.main;

/** Closes the screen (its back button). */
class BackClickListener2 extends FinishClickListener {

	BackClickListener2(NumSvcDetailActivity activity) {
		super(activity);
	}
}
