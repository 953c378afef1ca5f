package com.zentezo.yellowpage.view;

import android.content.Context;

import com.zentezo.yellowpage.entity.CityEntity;

/** Table of a province's cities; a tapped one is picked. */
public class CityTableBuilder extends TableBuilder<CityEntity> {

	private OnCitySelectedListener listener;

	public CityTableBuilder(Context context) {
		super(context);
	}

	public void setOnCitySelectedListener(OnCitySelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected String getLabel(CityEntity item) {
		return item.getName();
	}

	@Override
	protected void onItemClick(CityEntity item) {
		if (listener != null) {
			listener.onCitySelected(item.getName(), item.getId());
		}
	}
}
