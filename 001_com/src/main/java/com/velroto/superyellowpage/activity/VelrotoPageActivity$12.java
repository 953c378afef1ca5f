package com.velroto.superyellowpage.activity;

import android.view.View;

import com.velroto.superyellowpage.entity.ButtonEntity;

final class VelrotoPageActivity$12 implements View.OnClickListener {
	final VelrotoPageActivity activity;
	private final ButtonEntity e;

	VelrotoPageActivity$12(VelrotoPageActivity activity,
			ButtonEntity buttonEntity) {
		this.activity = activity;
		e = buttonEntity;
	}

	@Override
	public final void onClick(View view) {
		activity.dialFromButton(e);
	}
}
