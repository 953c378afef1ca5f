package com.zentezo.yellowpage.main;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the yellow-page screens: makes the application context known to the page's helpers
 * (AppTasks) before the screen builds its views.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppTasks.init(this);
		super.onCreate(savedInstanceState);
	}
}
