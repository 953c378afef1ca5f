package com.velroto.superyellowpage.activity;

import android.view.View;
import android.webkit.JsResult;

final class VelrotoPageActivity$10 implements View.OnClickListener {
	final VelrotoPageActivity activity;
	private final JsResult result;

	VelrotoPageActivity$10(VelrotoPageActivity activity,
			JsResult result) {
		super();
		this.activity = activity;
		this.result = result;
	}

	@Override
	public final void onClick(View view) {
		result.cancel();
		activity.pendingJsResult = null;
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
	}
}
