package com.velroto.superyellowpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroto.superyellowpage.entity.SelectObj;

import java.util.List;

/**
 * H5页面单选框的选项列表
 */
public class OptionListAdapter extends BaseAdapter {
	private final List<SelectObj> options;
	private final LayoutInflater inflater;

	public OptionListAdapter(Context context, List<SelectObj> options) {
		this.options = options;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return options == null ? 0 : options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		SelectObj item = (SelectObj) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getValue());
		return convertView;
	}
}
