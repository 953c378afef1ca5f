package com.zentezo.yellowpage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** A list of items shown as one line of text each. */
public abstract class TextListAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected List<T> items;

	protected TextListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	protected abstract CharSequence getText(T item);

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
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(32, 24, 32, 24);
		view.setTextSize(16);
		view.setText(getText(items.get(position)));
		return view;
	}
}
