package com.zentezo.yellowpage.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.zentezo.yellowpage.db.CatalogDao;
import com.zentezo.yellowpage.db.ServiceDao;

/** Builds the home page once its data is stored (1014), and shows the adverts once they are fetched. */
class MainHandler extends Handler {

	static final int READ_FROM_CACHE_SUCCESS = 1014;
	static final int ADS_LOADED = 1015;

	private final MainActivity activity;

	MainHandler(MainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == READ_FROM_CACHE_SUCCESS) {
			ServiceDao services = ServiceDao.getInstance(activity);
			activity.services = services.findByQuick("1");
			activity.nearServices = services.findByCategory("near");
			activity.catalogs = CatalogDao.getInstance(activity).findByParentId("0");
			activity.initServiceViews();
			activity.progressDialog.dismiss();
			activity.loadNetworkData();
			activity.refreshWeeklyData();
		} else if (msg.what == ADS_LOADED) {
			activity.loadAdsFromFile();
			if (activity.ads != null && activity.ads.size() > 0) {
				activity.adsSlideView.setAds(activity.ads, activity.adsClickListener);
			}
		}
	}
}
