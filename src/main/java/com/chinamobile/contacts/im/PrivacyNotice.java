package com.chinamobile.contacts.im;

import android.app.Activity;
import android.content.SharedPreferences;

import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;

/**
 * Before a feature first asks for permissions, tells the user what they are for. Each notice
 * (by its key) shows once; once read, the feature goes straight on.
 */
public class PrivacyNotice {

	public static void show(Activity activity, String key, String message) {
		show(activity, key, message, null);
	}

	public static void show(Activity activity, final String key, String message, final BaseDialog.ButtonListener then) {
		final SharedPreferences prefs = activity.getSharedPreferences("privacy_notice", Activity.MODE_PRIVATE);
		if (prefs.getBoolean(key, false)) {
			if (then != null) {
				then.OnPositiveButtonClickListener(null);
			}
			return;
		}
		HintsDialog dialog = new HintsDialog(activity, "权限说明", message);
		dialog.setpositive("知道了");
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String content) {
				prefs.edit().putBoolean(key, true).apply();
				if (then != null) {
					then.OnPositiveButtonClickListener(content);
				}
			}
		});
		dialog.show();
	}
}
