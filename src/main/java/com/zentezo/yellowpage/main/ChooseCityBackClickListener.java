package com.zentezo.yellowpage.main;

/** Closes the screen (its back button). */
class ChooseCityBackClickListener extends FinishClickListener {

	ChooseCityBackClickListener(ChooseCityActivity activity) {
		super(activity);
	}
}
