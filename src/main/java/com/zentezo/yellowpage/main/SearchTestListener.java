package com.zentezo.yellowpage.main;

import android.content.Intent;
import android.view.View;
import com.zentezo.yellowpage.config.ConfigManager;

/** Opens the search. */
class SearchTestListener implements View.OnClickListener {

	private final MoreActivity activity;

	SearchTestListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra("city", ConfigManager.getInstance(activity).getCityName());
		intent.putExtra("lastPage", "morepage");
		activity.startActivity(intent);
	}
}
