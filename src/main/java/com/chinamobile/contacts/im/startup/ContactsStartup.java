package com.chinamobile.contacts.im.startup;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.jni.Jni;

/**
 * What the end of the first-run guide starts before the main screen opens: the number-location
 * data is loaded on the shared pool, so the call log shows locations from the first screen on.
 */
public class ContactsStartup {

	public static void start() {
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				Jni.init(App.getAppContext());
			}
		});
	}
}
