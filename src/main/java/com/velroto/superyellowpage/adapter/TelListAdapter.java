package com.velroto.superyellowpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroto.superyellowpage.entity.TelephoneNum;

/**
 * 商户的更多号码列表：说明和号码
 */
public class TelListAdapter extends BaseAdapter {
	private final TelephoneNum[] tels;
	private final LayoutInflater inflater;

	public TelListAdapter(TelephoneNum[] tels, Context context) {
		this.tels = tels;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return tels == null ? 0 : tels.length;
	}

	@Override
	public Object getItem(int position) {
		return tels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		TelephoneNum item = (TelephoneNum) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTelDesc());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getTelNum());
		return convertView;
	}
}
