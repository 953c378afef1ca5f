package com.zentezo.yellowpage.main;

import android.view.View;
import com.zentezo.yellowpage.data.DataModel;
import com.zentezo.yellowpage.entity.NumberEntity;
import java.util.ArrayList;

/** Searches the stored numbers for the typed keyword. */
class SearchFromDdListener implements View.OnClickListener {

	private final MoreActivity activity;

	SearchFromDdListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<NumberEntity> found = new DataModel().getAllSearchedData(TestResult.input(activity));
		for (int i = 0; found != null && i < found.size(); i++) {
			names.add(found.get(i).getName());
		}
		TestResult.showNames(activity, "离线搜索", names);
	}
}
