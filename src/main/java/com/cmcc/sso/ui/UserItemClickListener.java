/*
 * Moves QuickLoginView's selection to a tapped user row and reads that row's username; a tap on
 * the already selected row does nothing. owner.selectedUserView must be set before the first
 * click.
 */
package com.cmcc.sso.ui;

import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UserItemClickListener implements View.OnClickListener {

	private final JSONArray users;
	private QuickLoginView owner;

	UserItemClickListener(QuickLoginView owner, JSONArray accounts) {
		this.owner = owner;
		this.users = accounts;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() != owner.selectedUserView.getId()) {
			owner.styleUserItem(owner.selectedUserView, false);
			owner.selectedUserView = (TextView) view;
			owner.styleUserItem(owner.selectedUserView, true);
			try {
				// The row id minus 1193046 gives its index in users, so id 1193048 reads entry 2.
				// A bad index or a missing username is only printed, which leaves the old name in
				// place.
				JSONObject jsonObject = users.getJSONObject(view.getId()
						- 1193046);
				owner.selectedUsername = jsonObject.getString("username");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
