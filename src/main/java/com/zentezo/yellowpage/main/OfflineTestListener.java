package com.zentezo.yellowpage.main;

import android.view.View;
import com.zentezo.yellowpage.db.NumberDao;
import java.io.File;

/** Shows how much offline data is stored. */
class OfflineTestListener implements View.OnClickListener {

	private final MoreActivity activity;

	OfflineTestListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		File index = new File(activity.getFilesDir(), "asp_yp_cache/" + DataFiles.INDEX);
		activity.offlineView.setText("离线号码" + NumberDao.getInstance(activity).count() + "条，索引文件"
				+ MoreActivity.formatFileSize(index));
	}
}
