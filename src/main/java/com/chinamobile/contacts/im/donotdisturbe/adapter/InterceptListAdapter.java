/*
 * Binds InterceptNumberList entries to BlackListItemView rows, passing each row its entry, its
 * position and the stored selection. Selection changes through setSelectedPosition take effect
 * only when the list redraws.
 */
package com.chinamobile.contacts.im.donotdisturbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.donotdisturbe.view.BlackListItemView;

import java.util.List;

public class InterceptListAdapter extends BaseAdapter {
	private Context context;
	private List<InterceptNumberList> entities;
	/**
	 * -1 means no row is selected; no range check is made against the list size.
	 */
	private int selectedPosition = -1;

	public InterceptListAdapter(Context ctx, List<InterceptNumberList> list) {
		this.context = ctx;
		this.entities = list;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new BlackListItemView(this.context, parent);
		}
		((BlackListItemView) convertView).bind(entities.get(position), position, getSelectedPosition());
		return convertView;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

}
