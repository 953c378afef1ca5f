package com.zentezo.yellowpage.main;

/** Closes the screen (its back button). */
class BackClickListener extends FinishClickListener {

	BackClickListener(MainActivity activity) {
		super(activity);
	}
}
