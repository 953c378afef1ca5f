package com.zentezo.yellowpage.main;

import android.view.View;
import com.zentezo.yellowpage.db.ServiceDao;
import com.zentezo.yellowpage.entity.ServiceEntity;
import java.util.ArrayList;

/** Shows the services of the typed catalog id. */
class GetServiceListener implements View.OnClickListener {

	private final MoreActivity activity;

	GetServiceListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> names = new ArrayList<String>();
		for (ServiceEntity s : ServiceDao.getInstance(activity).findByCatalogId(TestResult.input(activity))) {
			names.add(s.getId() + " " + s.getName());
		}
		TestResult.showNames(activity, "服务", names);
	}
}
