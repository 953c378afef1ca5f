package com.chinamobile.contacts.im.sync.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.model.RawContactEx;
import com.chinamobile.contacts.im.sync.view.HistoryDetailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact changes of one sync log (phone or cloud side), one HistoryDetailItem a change.
 */
public class HistoryDetailAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<RawContactEx> items = new ArrayList<RawContactEx>();

	public HistoryDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void changeDataSet(List<RawContactEx> list) {
		items = list != null ? list : new ArrayList<RawContactEx>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryDetailItem item = convertView instanceof HistoryDetailItem ? (HistoryDetailItem) convertView
				: (HistoryDetailItem) inflater.inflate(R.layout.sync_history_detail_item, parent, false);
		item.bind(items.get(position), position);
		return item;
	}
}
