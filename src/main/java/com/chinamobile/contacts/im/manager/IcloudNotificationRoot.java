package com.chinamobile.contacts.im.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens what the newest of the app's stacked notifications points at, then closes.
 */
public class IcloudNotificationRoot extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent latest = NotificationHelper.getInstance(this).getLatestIntent();
		if (latest != null) {
			startActivity(latest);
		}
		finish();
	}
}
