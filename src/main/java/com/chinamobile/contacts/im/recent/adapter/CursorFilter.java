/*
 * Hands filtering to a client: performFiltering asks the client to query for the constraint and
 * wraps the list with its size, then publishResults gives that list back to the client as its new
 * data source.
 */
package com.chinamobile.contacts.im.recent.adapter;

import com.chinamobile.contacts.im.call.adapter.Filter;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.List;

class CursorFilter extends Filter {

	interface CursorFilterClient {
		List<?> runQueryOnBackgroundThread(CharSequence constraint);

		void changeDataSource(List<?> data);

		List<?> getDataSource();
	}

	CursorFilterClient mClient;

	CursorFilter(CursorFilterClient client) {
		mClient = client;
	}

	@Override
	public boolean isNo2update() {
		return no2update;
	}

	// When set, filter results are not pushed back to the client.
	private boolean no2update = false;

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		LogUtils.e("lzt", "CursorFilter performFiltering constraint="
				+ constraint);
		List<?> data = mClient.runQueryOnBackgroundThread(constraint);
		LogUtils.e("lzt", "CursorFilter performFiltering data.size="
				+ (data != null ? data.size() : 0));
		FilterResults results = new FilterResults();

		// A null list gives count 0 and null values, so publishResults leaves the client's data
		// untouched.
		if (data != null) {
			results.count = data.size();
			results.values = data;
		} else {
			results.count = 0;
			results.values = null;
		}
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		List<?> oldData = mClient.getDataSource();

		// Skips the update when no2update is set, when there is no list, or when the list is the
		// same object the client already holds.
		if (false == isNo2update() && null != results.values
				&& results.values != oldData) {
			mClient.changeDataSource((List<?>) results.values);
		}
	}

	@Override
	public void setNo2update(boolean no2update) {
		this.no2update = no2update;
	}
}
