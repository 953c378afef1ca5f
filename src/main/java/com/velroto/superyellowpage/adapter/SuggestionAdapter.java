package com.velroto.superyellowpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 搜索联想词列表
 */
public class SuggestionAdapter extends BaseAdapter {
	private final List<String> suggestions;
	private final LayoutInflater inflater;

	public SuggestionAdapter(Context context, List<String> suggestions) {
		this.suggestions = suggestions;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public Object getItem(int position) {
		return suggestions.get(position);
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
		String item = (String) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item);
		return convertView;
	}
}
