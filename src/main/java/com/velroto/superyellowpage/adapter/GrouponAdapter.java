package com.velroto.superyellowpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroto.superyellowpage.entity.Groupon;

import java.util.List;

/**
 * 商户详情页的团购列表
 */
public class GrouponAdapter extends BaseAdapter {
	private final List<Groupon> groupons;
	private final LayoutInflater inflater;

	public GrouponAdapter(Context context, List<Groupon> groupons) {
		this.groupons = groupons;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return groupons == null ? 0 : groupons.size();
	}

	@Override
	public Object getItem(int position) {
		return groupons.get(position);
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
		Groupon item = (Groupon) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getPrice());
		return convertView;
	}
}
