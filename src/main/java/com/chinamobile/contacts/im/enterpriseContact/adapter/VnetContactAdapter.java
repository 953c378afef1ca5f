/*
 * Shows a list of KeyValuePair entries, one row per entry, with the key as the name and the value
 * as the number. getView inflates the row layout only when no recycled view is given and stores a
 * VnetViewHolder in its tag; bindView then refills both texts from the entry at that position.
 * setEntries swaps the list and redraws.
 */
package com.chinamobile.contacts.im.enterpriseContact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.enterpriseContact.model.KeyValuePair;

import java.util.List;

public class VnetContactAdapter extends BaseAdapter {

	protected Context context;

	/**
	 * Held by reference, not copied; getCount assumes it is non-null.
	 */
	private List<KeyValuePair> entries;

	public VnetContactAdapter(Context context, List<KeyValuePair> entries) {
		this.context = context;
		this.entries = entries;
	}

	public void setEntries(List<KeyValuePair> entries) {
		this.entries = entries;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	public KeyValuePair getEntry(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.svnet_item, parent, false);
			TextView nameView = (TextView) view.findViewById(R.id.name);
			TextView numberView = (TextView) view.findViewById(R.id.vnetnumber);
			view.setTag(new VnetViewHolder(nameView, numberView));
		}
		bindView(view, position);
		return view;
	}

	private void bindView(View view, int position) {
		final KeyValuePair entry = entries.get(position);
		VnetViewHolder holder = (VnetViewHolder) view.getTag();
		// A null or empty key shows "*" so the row never has a blank name; the value is shown
		// exactly as stored.
		holder.nameView
				.setText(TextUtils.isEmpty(entry.getKey()) ? "*" : entry
						.getKey());

		holder.numberView.setText(entry.getValue());

	}

	private class VnetViewHolder {
		public VnetViewHolder(TextView nameView, TextView numberView) {
			super();
			this.nameView = nameView;
			this.numberView = numberView;
		}

		public TextView nameView;
		public TextView numberView;
	}

}
