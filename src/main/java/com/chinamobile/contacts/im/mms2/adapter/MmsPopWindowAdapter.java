/*
 * Supplies a pop-up list with one text row per string from CommonTools.getMmsGroups(), read once
 * in the constructor, so later changes to that source are not shown. Rows reuse recycled views
 * through a Holder kept in each view's tag.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;

public class MmsPopWindowAdapter extends BaseAdapter{
	
	private LayoutInflater mLayoutInflater;
	/**
	 * Sole row source: its length is the row count, positions index straight into it, and each
	 * item's id is its position.
	 */
	private String[] mms_pop;

	public MmsPopWindowAdapter(Context context) {
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mms_pop = CommonTools.getInstance().getMmsGroups();
	}

	@Override
	public int getCount() {
		return mms_pop.length;
	}

	@Override
	public Object getItem(int position) {
		return mms_pop[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.mms_pop, null);
			holder.tv = (TextView) convertView.findViewById(R.id.group_name);
			// The tag carries the holder, so a recycled view skips findViewById and only has its
			// text replaced.
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.tv.setText(mms_pop[position]);	
		return convertView;
	}
	
	private class Holder{
		TextView tv;
	}

}
