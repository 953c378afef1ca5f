package com.zentezo.yellowpage.adapter;

import android.content.Context;

import com.zentezo.yellowpage.entity.ProvinceEntity;

import java.util.ArrayList;

/** The provinces to pick a city from. */
public class ProvinceAdapter extends TextListAdapter<ProvinceEntity> {

	public ProvinceAdapter(Context context, ArrayList<ProvinceEntity> provinces) {
		super(context, provinces);
	}

	@Override
	protected CharSequence getText(ProvinceEntity item) {
		return item.getName();
	}
}
