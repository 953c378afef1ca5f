package com.velroto.superyellowpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroto.superyellowpage.entity.CustomMenu;

import java.util.List;

/**
 * 分类列表中的自定义菜单：标题和副标题
 */
public class CustomMenuAdapter extends BaseAdapter {
	private final List<CustomMenu> menus;
	private final LayoutInflater inflater;

	public CustomMenuAdapter(List<CustomMenu> menus, Context context) {
		this.menus = menus;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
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
		CustomMenu item = (CustomMenu) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getSubTitle());
		return convertView;
	}
}
