package com.zentezo.yellowpage.main;

import android.view.View;
import android.widget.AdapterView;
import com.zentezo.yellowpage.db.CityDao;

/** Shows the cities of the tapped province to pick from. */
class ProvinceItemClickListener implements AdapterView.OnItemClickListener {

	private final ChooseCityActivity activity;

	ProvinceItemClickListener(ChooseCityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedProvince = activity.provinces.get(position);
		activity.provinceName = activity.selectedProvince.getName();
		activity.provinceId = activity.selectedProvince.getId();
		activity.cities = CityDao.getInstance(activity).getCities(activity.provinceId);
		activity.showProvinceDialog();
	}
}
