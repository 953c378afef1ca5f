package com.zentezo.yellowpage.main;

import android.content.Intent;
import com.zentezo.yellowpage.entity.ADsEntity;
import com.zentezo.yellowpage.view.AdsClickListener;

/** Opens the page of a tapped advert. */
class AdsItemClickListener implements AdsClickListener {

	private final MainActivity activity;

	AdsItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClick(ADsEntity ad) {
		Intent intent = new Intent(activity, H5Activity.class);
		intent.putExtra("url", ad.getUrl());
		intent.putExtra("title", ad.getTitle());
		intent.putExtra("urltype", H5Activity.COMMON_URL_TYPE);
		intent.putExtra("lastPage", "firstpage");
		activity.startActivity(intent);
	}
}
