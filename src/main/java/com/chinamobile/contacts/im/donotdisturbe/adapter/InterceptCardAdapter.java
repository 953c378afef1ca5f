/*
 * Feeds a list of InterceptNumberList entries to an AdapterView, drawing each as a
 * BlackWhiteListItemView, and keeps one selected-row index that every bind call receives along
 * with the entry and its position. Callers change the selection through setSelectedPosition; the
 * adapter never calls notifyDataSetChanged itself, so rows only show a new selection once the list
 * redraws them.
 */
package com.chinamobile.contacts.im.donotdisturbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.donotdisturbe.view.BlackWhiteListItemView;

import java.util.List;

public class InterceptCardAdapter extends BaseAdapter{
	private Context context;
	private List<InterceptNumberList> entities;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;// 选中的位置
	
	public InterceptCardAdapter(Context ctx,List<InterceptNumberList> entities){
		this.context = ctx;
		this.entities = entities;
	}
	
	@Override
	public int getCount() {
		return this.entities.size();
	}

	@Override
	public Object getItem(int position) {
		return this.entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new BlackWhiteListItemView(this.context, parent);
		}
		((BlackWhiteListItemView)convertView).bind(entities.get(position),position,getSelectedPosition());
		return convertView;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	public int getSelectedPosition(){
		return selectedPosition;
	}

}
