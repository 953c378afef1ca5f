package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.vip.VipClient;
import com.chinamobile.icloud.im.sync.model.SyncInfo;

/**
 * Keeps the logged-in user's member (VIP) privilege up to date. The state is read from the server
 * ("user/vip/get" through {@link VipClient}) and stored as {@link LoginPrefs#setIsVip} "1"/"0",
 * the value login stores too.
 */
public class PrivilegeChecker {

	private static final String TAG = "PrivilegeChecker";
	private static final int MSG_RESULT = 1;
	private static PrivilegeChecker instance;

	private PrivilegeChecker() {
	}

	public static synchronized PrivilegeChecker getInstance() {
		if (instance == null) {
			instance = new PrivilegeChecker();
		}
		return instance;
	}

	/** Refreshes the stored privilege in the background (after login or a payment). */
	public void syncPrivilege(Context context) {
		request(context, null);
	}

	/**
	 * Refreshes the stored privilege and then sends {@code resultHandler} a message whose what is
	 * 0 when the server answered and 1 when it could not be asked (offline, not logged in, error).
	 */
	public void requestPrivilege(Context context, Handler resultHandler) {
		request(context, resultHandler);
	}

	private void request(Context context, final Handler resultHandler) {
		if (context == null) {
			reply(resultHandler, 1);
			return;
		}
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SyncInfo auth = null;
		try {
			auth = ContactAccessor.getAuth(appContext);
		} catch (RuntimeException e) {
			LogUtils.e(TAG, "no auth: " + e);
		}
		String json = auth == null ? null : VipClient.getInstance().buildRequestJson(appContext, auth, 1);
		if (json == null) {
			reply(resultHandler, 1);
			return;
		}
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_RESULT && msg.obj instanceof Boolean) {
					LoginPrefs.setIsVip(appContext, ((Boolean) msg.obj) ? "1" : "0");
					reply(resultHandler, 0);
				} else {
					reply(resultHandler, 1);
				}
			}
		};
		VipClient.VipRequestTask task = new VipClient.VipRequestTask(1, appContext);
		task.setCallback(handler.obtainMessage(MSG_RESULT));
		task.executeOnMainExecutor(new String[] { ServerUrls.pimRpcUrl, json });
	}

	private static void reply(Handler handler, int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
