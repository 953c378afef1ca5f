package com.velroto.superyellowpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroto.superyellowpage.entity.ShopItem;

import java.util.List;

/**
 * 商户列表：名称和地址
 */
public class ShopListAdapter extends BaseAdapter {
	private final List<ShopItem> shops;
	private final LayoutInflater inflater;

	public ShopListAdapter(List<ShopItem> shops, Context context) {
		this.shops = shops;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return shops.size();
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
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
		ShopItem item = (ShopItem) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getAddress());
		return convertView;
	}
}
