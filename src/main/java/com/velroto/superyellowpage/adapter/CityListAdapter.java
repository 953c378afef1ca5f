package com.velroto.superyellowpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroto.superyellowpage.entity.City;

import java.util.List;

/**
 * 城市搜索结果列表
 */
public class CityListAdapter extends BaseAdapter {
	private List<City> cities;
	private final LayoutInflater inflater;

	public CityListAdapter(Context context, List<City> cities) {
		this.cities = cities;
		inflater = LayoutInflater.from(context);
	}

	/** 换成新的搜索结果并刷新 */
	public void refreshData(List<City> cities) {
		this.cities = cities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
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
		City item = (City) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
		return convertView;
	}
}
