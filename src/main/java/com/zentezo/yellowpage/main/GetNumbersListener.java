package com.zentezo.yellowpage.main;

import android.view.View;
import com.zentezo.yellowpage.db.NumberDao;
import com.zentezo.yellowpage.entity.NumberEntity;
import java.util.ArrayList;

/** Shows the common numbers of the typed catalog id. */
class GetNumbersListener implements View.OnClickListener {

	private final MoreActivity activity;

	GetNumbersListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> names = new ArrayList<String>();
		for (NumberEntity n : NumberDao.getInstance(activity).findByCatalogId(TestResult.input(activity))) {
			names.add(n.getPageId() + " " + n.getName());
		}
		TestResult.showNames(activity, "常用号码", names);
	}
}
