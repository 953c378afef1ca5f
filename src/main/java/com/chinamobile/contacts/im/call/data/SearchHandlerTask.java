/*
 * Loads useful-phone items in the background, filters them by the task's filter text, and shows
 * the outcome in the given ListView. doInBackground loads all items only when the task's own list
 * is still empty, then filters it. onPostExecute runs on the main thread and puts either the whole
 * loaded list or the filtered result into a new UsefulPhoneDetailAdapter. A null result is only
 * logged.
 */
package com.chinamobile.contacts.im.call.data;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ListView;

import com.chinamobile.contacts.im.call.adapter.UsefulPhoneDetailAdapter;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.UsefulPhoneUtils;
import com.chinamobile.contacts.im.utils.UsefulPhoneUtils.UsefulPhoneItemInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchHandlerTask extends
		AsyncTask<Void, Void, List<UsefulPhoneItemInfo>> {
	Context mContext;
	String mFilter;
	private ListView mListView;
	private UsefulPhoneDetailAdapter mAdapter;
	List<UsefulPhoneItemInfo> mDataInfos;
	UsefulPhoneDetailAdapter mResultAdapter;

	public SearchHandlerTask(Context context, String filter,
			ListView UsefulPhone) {
		mContext = context;
		mFilter = filter;
		mListView = UsefulPhone;
		// Starts empty, so each new task instance loads the full item list once in doInBackground.
		mDataInfos = new ArrayList<UsefulPhoneItemInfo>();
		mResultAdapter = new UsefulPhoneDetailAdapter(mContext);
	}

	@Override
	protected List<UsefulPhoneItemInfo> doInBackground(Void... params) {
		if(mDataInfos.isEmpty()){
			mDataInfos =  UsefulPhoneUtils.loadAllUsefulPhoneItems(mContext);
		}
		return UsefulPhoneUtils.filterUsefulPhone(mDataInfos, mFilter);
	}

	@Override
	protected void onPostExecute(List<UsefulPhoneItemInfo> result) {
		// Any text in the filter switches to the filtered result instead.
		if (TextUtils.isEmpty(mFilter)) {
			// An empty filter shows every loaded entry.
			mResultAdapter.changeDataSource(mDataInfos, "");
			mAdapter = mResultAdapter;
			mListView.setAdapter(mAdapter);
		} else {
			if (result != null) {
				// The search string passed is empty, so matches are shown without highlighting.
				mResultAdapter.changeDataSource(result, "");
				mListView.setAdapter(mResultAdapter);
			} else {
				if(result == null){
					LogUtils.v("UsefulPhoneMainActivity", "Result is null");
				}
			}
		}
	}
}
