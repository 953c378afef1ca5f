package com.zentezo.yellowpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentezo.yellowpage.entity.SvcsEntity;

import java.util.ArrayList;

/** Rows of a catalog: services, common numbers (name and phone) and section headers. */
public class SvcsAdapter extends TextListAdapter<SvcsEntity> {

	public SvcsAdapter(Context context, ArrayList<SvcsEntity> rows) {
		super(context, rows);
	}

	@Override
	protected CharSequence getText(SvcsEntity item) {
		switch (item.getType()) {
		case 0:
			return item.getServiceEntity().getName();
		case 1:
			return SearchResultAdapter.describe(item.getNumberEntity());
		default:
			return item.getTypeName();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setBackgroundColor(items.get(position).getType() == 2 ? Color.rgb(238, 238, 238) : Color.WHITE);
		return view;
	}
}
