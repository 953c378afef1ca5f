/*
 * Shows the first tab's list of sync-log contact entries in a ListView that falls back to an empty
 * view when it has no rows. setData may run before or after onCreateView. mList keeps the latest
 * list, so whichever adapter exists, or is created next, receives it.
 */
package com.chinamobile.contacts.im.sync;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.adapter.HistoryDetailAdapter;
import com.chinamobile.contacts.im.sync.model.RawContactEx;

import java.util.List;

public class MobileDetailFragment extends Fragment {
	private View mView;
	private ListView mListView;
	private HistoryDetailAdapter mAdapter;
	private List<RawContactEx> mList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater
				.inflate(R.layout.sync_mobile_fragment, container, false);
		mListView = (ListView) mView.findViewById(R.id.listview);
		mListView.setEmptyView(mView.findViewById(R.id.empty_view));
		// A new adapter is built each time the view is created, so the cached list is re-applied
		// below rather than lost.
		mAdapter = new HistoryDetailAdapter(getActivity());
		if (mList != null) {
			mAdapter.changeDataSet(mList);
		}
		mListView.setAdapter(mAdapter);
		return mView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Data can arrive before the view is created; in that case the list is stored and
	 * onCreateView hands it to the new adapter.
	 */
	public void setData(List<RawContactEx> list) {
		mList = list;
		if (mAdapter != null) {
			mAdapter.changeDataSet(list);
		}
	}
}
