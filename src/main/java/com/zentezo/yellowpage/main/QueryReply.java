package com.zentezo.yellowpage.main;

import android.app.ProgressDialog;
import android.view.View;

import org.json.JSONObject;

/** Reads the replies of the balance and data-usage queries and shows their outcome. */
final class QueryReply {

	static final int FAILED = 0;
	static final int DONE = 1;

	private QueryReply() {
	}

	/** The value of the key in the JSON reply, or null when the reply is missing, not JSON or lacks it. */
	static String get(String reply, String key) {
		if (reply == null) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(reply);
			return o.has(key) ? o.getString(key) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Ends the waiting and shows the result, or the failure notice with its retry button; true when done. */
	static boolean show(int what, ProgressDialog progress, View resultLayout, View failLayout) {
		if (progress != null) {
			progress.dismiss();
		}
		boolean done = what == DONE;
		resultLayout.setVisibility(done ? View.VISIBLE : View.INVISIBLE);
		failLayout.setVisibility(done ? View.GONE : View.VISIBLE);
		return done;
	}
}
