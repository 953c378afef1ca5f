package com.zentezo.yellowpage.main;

import android.view.View;
import com.zentezo.yellowpage.db.CityDao;
import com.zentezo.yellowpage.entity.CityEntity;
import java.util.ArrayList;

/** Shows the cities of the typed province id. */
class GetCityListener implements View.OnClickListener {

	private final MoreActivity activity;

	GetCityListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> names = new ArrayList<String>();
		try {
			for (CityEntity c : CityDao.getInstance(activity).getCities(Integer.parseInt(TestResult.input(activity)))) {
				names.add(c.getId() + " " + c.getName());
			}
		} catch (NumberFormatException e) {
			names.clear();
		}
		TestResult.showNames(activity, "城市", names);
	}
}
