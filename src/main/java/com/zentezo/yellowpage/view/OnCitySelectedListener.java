package com.zentezo.yellowpage.view;

/** Told the city the user picked: its name and code. */
public interface OnCitySelectedListener {

	void onCitySelected(String name, int code);
}
