package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

import java.util.List;

/** The rows of a drop-down choice list ({@link AspPopupWindowBuilder}): one TextView per option. */
public class AspPopupWindowAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<String> mItems;

	public AspPopupWindowAdapter(Context context, List<String> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public String getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(mContext);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					mContext.getResources().getDisplayMetrics());
			row.setPadding(padding, padding, padding, padding);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			row.setTextColor(mContext.getResources().getColor(R.color.black));
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		row.setText(getItem(position));
		return row;
	}
}
