package com.chinamobile.contacts.im.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.donotdisturbe.model.PhoneInterceptEntity;
import com.chinamobile.contacts.im.setting.view.PhoneInterceptListItemView;

import java.util.List;

/**
 * Adapter for intercepted calls, one PhoneInterceptListItemView a row.
 */
public class PhoneInterceptAdapter extends BaseAdapter {

	private Context mContext;
	private List<PhoneInterceptEntity> phoneList;

	public PhoneInterceptAdapter(Context context, List<PhoneInterceptEntity> phoneList) {
		mContext = context;
		this.phoneList = phoneList;
	}

	@Override
	public int getCount() {
		return phoneList.size();
	}

	@Override
	public Object getItem(int position) {
		return phoneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhoneInterceptListItemView view = convertView instanceof PhoneInterceptListItemView
				? (PhoneInterceptListItemView) convertView : new PhoneInterceptListItemView(mContext, parent);
		view.bindView(phoneList.get(position), position);
		return view;
	}
}
