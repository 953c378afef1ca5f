package com.zentezo.yellowpage.main;

/** Closes the screen (its back button). */
class BackButtonListener extends FinishClickListener {

	BackButtonListener(H5Activity activity) {
		super(activity);
	}
}
