package com.velroto.superyellowpage.activity;

import android.view.View;

final class ShopCorrectionActivity$1 implements View.OnLongClickListener {
	
	final ShopCorrectionActivity activity;
	
	ShopCorrectionActivity$1(ShopCorrectionActivity context) {
		activity = context;
	}

	@Override
	public final boolean onLongClick(View v) {
		
		// Returning true consumes every long press, so the WebView's default long-press handling
		// does not run.
		return true;
	}
}
