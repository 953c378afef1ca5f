package com.zentezo.yellowpage.main;

import android.view.View;
import com.zentezo.yellowpage.db.CityDao;
import com.zentezo.yellowpage.entity.ProvinceEntity;
import java.util.ArrayList;

/** Shows the provinces. */
class GetProvinceListener implements View.OnClickListener {

	private final MoreActivity activity;

	GetProvinceListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> names = new ArrayList<String>();
		for (ProvinceEntity p : CityDao.getInstance(activity).getProvinces(0)) {
			names.add(p.getId() + " " + p.getName());
		}
		TestResult.showNames(activity, "省份", names);
	}
}
