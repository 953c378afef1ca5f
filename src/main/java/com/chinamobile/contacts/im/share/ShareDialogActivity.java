package com.chinamobile.contacts.im.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.chinamobile.contacts.im.prefs.DialerPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The promotional-activity share prompt: opened by ShareActivityManager / ActShare when the
 * server answers that the user's activity is on (status 1). It shows the ShareDialog for the first
 * stored activity (DialerPrefs share info: title, content, url, img) and closes with the dialog.
 */
public class ShareDialogActivity extends Activity {

	private static final String EXTRA_TEXT = "text";

	public static Intent createIntent(Context context, String text) {
		Intent intent = new Intent(context, ShareDialogActivity.class);
		intent.putExtra(EXTRA_TEXT, text);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JSONObject act = null;
		try {
			JSONArray acts = new JSONArray(DialerPrefs.getShareInfo(this));
			act = acts.optJSONObject(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (act == null) {
			finish();
			return;
		}
		String text = getIntent().getStringExtra(EXTRA_TEXT);
		if (TextUtils.isEmpty(text)) {
			text = act.optString("content");
		}
		ShareDialog dialog = new ShareDialog(this, act.optString("title"), text, act.optString("url"),
				act.optString("img"), true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}
}
