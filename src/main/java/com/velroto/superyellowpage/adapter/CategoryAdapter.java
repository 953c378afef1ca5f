package com.velroto.superyellowpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroto.superyellowpage.entity.Category;

import java.util.List;

/**
 * 首页常用号码分类网格
 */
public class CategoryAdapter extends BaseAdapter {
	private final List<Category> categories;
	private final LayoutInflater inflater;

	public CategoryAdapter(Context context, List<Category> categories) {
		this.categories = categories;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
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
		Category item = (Category) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
		return convertView;
	}
}
