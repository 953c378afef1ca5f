package com.chinamobile.contacts.im.sync.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.model.HistoryInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The rows of SyncHistoryActivity: when each sync ran and what it did, newest first. */
public class HistoryAdapter extends BaseAdapter {

	private final Context context;
	private final List<HistoryInfo> items;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public HistoryAdapter(Context context, List<HistoryInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sync_history_item, parent, false);
		}
		HistoryInfo info = items.get(position);
		((TextView) convertView.findViewById(R.id.sync_history_item_time)).setText(format.format(new Date(info.getCreated())));
		((TextView) convertView.findViewById(R.id.sync_history_item_action)).setText(actionText(info.getAction()));
		return convertView;
	}

	private static String actionText(int action) {
		switch (action) {
			case 4:
				return "上传";
			case 5:
				return "下载";
			default:
				return "同步";
		}
	}
}
