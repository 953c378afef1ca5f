package com.cmcc.sso.dynamic;

import android.content.Context;

import com.cmcc.sso.receiver.BootReceiverDao;
import com.cmcc.sso.service.LogServiceDao;
import com.cmcc.sso.service.core.LogServiceCore;
import com.cmcc.sso.utils.ServiceUtils;

/**
 * Gives the boot receiver and the log service their implementations (ServiceUtils,
 * LogServiceCore), which the SSO plug-in jar carries.
 */
public final class DynamicDaoFactory {

	public static BootReceiverDao createBootReceiverDao(Context context) {
		BootReceiverDao dao = new ServiceUtils();
		dao.init(context);
		return dao;
	}

	public static LogServiceDao createLogServiceDao(Context context) {
		return new LogServiceCore();
	}
}
