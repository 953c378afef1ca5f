package com.zentezo.yellowpage.main;

import android.view.View;
import com.zentezo.yellowpage.data.DataModel;
import com.zentezo.yellowpage.db.CacheDao;
import com.zentezo.yellowpage.statistics.StatisticsLogger;

/** Sends the usage log to the data service. */
class UploadLogsListener implements View.OnClickListener {

	private final MoreActivity activity;

	UploadLogsListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String logs = CacheDao.getInstance(activity).get(StatisticsLogger.LOG_FILE);
		AppTasks.executor.execute(new Runnable() {
			@Override
			public void run() {
				final boolean sent = logs != null && new DataModel().uploadLogs(logs);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TestResult.show(activity, "上传日志", sent ? "上传成功" : "上传失败");
					}
				});
			}
		});
	}
}
