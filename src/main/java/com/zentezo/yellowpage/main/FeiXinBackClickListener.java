package com.zentezo.yellowpage.main;

/** Closes the screen (its back button). */
class FeiXinBackClickListener extends FinishClickListener {

	FeiXinBackClickListener(FeiXinCheckActivity activity) {
		super(activity);
	}
}
