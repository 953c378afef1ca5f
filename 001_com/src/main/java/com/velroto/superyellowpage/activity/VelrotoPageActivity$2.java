package com.velroto.superyellowpage.activity;

import android.view.View;

import com.velroto.superyellowpage.entity.ButtonEntity;

final class VelrotoPageActivity$2 implements View.OnClickListener {
	final VelrotoPageActivity activity;
	private final ButtonEntity entity;

	VelrotoPageActivity$2(VelrotoPageActivity activity,
			ButtonEntity entity) {
		super();
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public final void onClick(View view) {
		activity.dialFromButton(entity);
	}
}
