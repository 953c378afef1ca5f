package com.velroto.superyellowpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroto.superyellowpage.entity.ServiceItem;

import java.util.List;

/**
 * 首页服务入口网格
 */
public class ServiceAdapter extends BaseAdapter {
	private final List<ServiceItem> services;
	private final LayoutInflater inflater;

	public ServiceAdapter(Context context, List<ServiceItem> services) {
		this.services = services;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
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
		ServiceItem item = (ServiceItem) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
		return convertView;
	}
}
