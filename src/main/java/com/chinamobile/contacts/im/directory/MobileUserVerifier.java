package com.chinamobile.contacts.im.directory;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.icloud.im.sync.model.SyncInfo;

/**
 * Stand-in for the operator's billing sign-in (the monthly "directory edition" membership that
 * DirectoryIntroduceActivity subscribes and unsubscribes). The billing service is not rebuilt: a
 * sign task always answers "not done" (unpaid), with the reason in the result message's "message"
 * data, so no membership can be bought or cancelled through it.
 */
public class MobileUserVerifier {

	private static final String UNAVAILABLE = "订购服务暂不可用";

	private static MobileUserVerifier instance;

	public static synchronized MobileUserVerifier getInstance() {
		if (instance == null) {
			instance = new MobileUserVerifier();
		}
		return instance;
	}

	private MobileUserVerifier() {
	}

	/** No network: the user is told so, nothing is sent. */
	public void verify(Context context) {
		BaseToast.makeText(context, "网络异常，请检查网络是否顺畅。", 1000).show();
	}

	/** The signed request body of a billing call: request code and the user's session. */
	public String getSignature(Context context, SyncInfo auth, int code) {
		String session = auth == null ? "" : auth.getSession();
		return "code=" + code + "&session=" + (session == null ? "" : session);
	}

	/**
	 * Sends a billing request (params: app id, signature) and posts the result message with obj =
	 * Boolean.FALSE: the stand-in refuses every order.
	 */
	public static class SignTask extends MainExecutorTask<String, Void, Boolean> {

		private final int code;
		private Message resultMessage;

		public SignTask(int code, Context context) {
			this.code = code;
		}

		public void setResultMessage(Message message) {
			this.resultMessage = message;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return Boolean.FALSE;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (resultMessage == null) {
				return;
			}
			resultMessage.obj = result;
			Bundle data = new Bundle();
			data.putString("message", UNAVAILABLE);
			data.putInt("code", code);
			resultMessage.setData(data);
			resultMessage.sendToTarget();
		}
	}
}
