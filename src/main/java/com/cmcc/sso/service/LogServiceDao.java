package com.cmcc.sso.service;

import android.content.Context;

/**
 * The log collection that LogService runs (service.core.LogServiceCore).
 */
public interface LogServiceDao {
	void start(Context context);

	void stop();
}
