package com.zentezo.yellowpage.main;

import android.view.View;
import com.zentezo.yellowpage.db.CacheDao;
import com.zentezo.yellowpage.entity.ADsEntity;
import com.zentezo.yellowpage.parser.IndexParser;
import java.util.ArrayList;

/** Shows the stored adverts. */
class GetActivitiesListener implements View.OnClickListener {

	private final MoreActivity activity;

	GetActivitiesListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> names = new ArrayList<String>();
		for (ADsEntity ad : new IndexParser().parseAds(CacheDao.getInstance(activity).get("ads.txt"))) {
			names.add(ad.getTitle());
		}
		TestResult.showNames(activity, "活动", names);
	}
}
