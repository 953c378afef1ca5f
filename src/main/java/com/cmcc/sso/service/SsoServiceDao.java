package com.cmcc.sso.service;

import android.content.Context;
import android.os.Bundle;

/**
 * The login engine as the SSO service runs it (service.core.BusinessThread): started once, then
 * fed one request after another; each result goes to the request's callback.
 */
public interface SsoServiceDao {
	void start(Context context);

	void addPacket(Bundle data, IPCCallback callback);
}
