package com.zentezo.yellowpage.main;

import android.view.View;
import android.widget.AdapterView;
import com.zentezo.yellowpage.entity.SvcsEntity;

/** Opens the tapped service or common number of a catalog. */
class ServiceItemClickListener implements AdapterView.OnItemClickListener {

	private final NumSvcActivity activity;

	ServiceItemClickListener(NumSvcActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SvcsEntity row = activity.services.get(position);
		if (row.getType() == 0) {
			activity.reportTabEvent(activity, row.getServiceEntity().getName());
		}
		ServiceOpener.openRow(activity, row, activity.title, "secondpage");
	}
}
