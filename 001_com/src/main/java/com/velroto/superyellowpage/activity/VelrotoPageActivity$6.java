package com.velroto.superyellowpage.activity;

import android.view.View;

final class VelrotoPageActivity$6 implements View.OnLongClickListener {
	final VelrotoPageActivity activity;

	VelrotoPageActivity$6(VelrotoPageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		return true;
	}
}
