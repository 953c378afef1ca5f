package com.zentezo.yellowpage.view;

import com.zentezo.yellowpage.entity.ADsEntity;

/** Told which advert was tapped. */
public interface AdsClickListener {

	void onAdClick(ADsEntity ad);
}
