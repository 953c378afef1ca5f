package com.zentezo.yellowpage.view;

import android.content.Context;

import com.zentezo.yellowpage.entity.ProvinceEntity;

/** Table of municipalities; a tapped one is picked as the city. */
public class ProvinceTableBuilder extends TableBuilder<ProvinceEntity> {

	private OnCitySelectedListener listener;

	public ProvinceTableBuilder(Context context) {
		super(context);
	}

	public void setOnCitySelectedListener(OnCitySelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected String getLabel(ProvinceEntity item) {
		return item.getName();
	}

	@Override
	protected void onItemClick(ProvinceEntity item) {
		if (listener != null) {
			listener.onCitySelected(item.getName(), item.getId());
		}
	}
}
