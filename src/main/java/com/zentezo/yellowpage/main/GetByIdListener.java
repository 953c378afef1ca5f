package com.zentezo.yellowpage.main;

import android.view.View;
import com.zentezo.yellowpage.db.CatalogDao;
import com.zentezo.yellowpage.entity.CatalogEntity;
import java.util.ArrayList;

/** Shows the sub-catalogs of the typed catalog id. */
class GetByIdListener implements View.OnClickListener {

	private final MoreActivity activity;

	GetByIdListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> names = new ArrayList<String>();
		for (CatalogEntity c : CatalogDao.getInstance(activity).findByParentId(TestResult.input(activity))) {
			names.add(c.getCatalogId() + " " + c.getName());
		}
		TestResult.showNames(activity, "子目录", names);
	}
}
