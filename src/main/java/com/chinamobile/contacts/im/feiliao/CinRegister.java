/*
 * Registers the current user with the "ccpb/user/add" JSON-RPC 2.0 method and reports the outcome
 * to a listener on the main thread. loadData stores the listener and builds the request from the
 * saved session and device details. It starts a background FeiLiaoRegisterTask only when the
 * request string is non-empty. The task posts the request, then either fills errCode/errMsg from
 * the reply's "error" object or returns the reply's "result" object as text. onPostExecute passes
 * all three values to whichever listener the singleton holds at that moment.
 */
package com.chinamobile.contacts.im.feiliao;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import org.json.JSONObject;

public class CinRegister {
	private static final String TAG = "CinCheckUserInfo";
	private static CinRegister mCinCheckUserInfo;
	public static Context mContext;
	private CinRegisterListener listener;
	
	private CinRegister(Context context){
		mContext = context;
	}
	/**
	 * Only the first call's context is kept; the context passed on later calls is ignored.
	 */
	public static CinRegister getInstance(Context context){
		if(mCinCheckUserInfo == null){
			mCinCheckUserInfo = new CinRegister(context);
		}
		return mCinCheckUserInfo;
	}

	/**
	 * Any exception thrown while filling the request makes this return "", which loadData treats
	 * as "nothing sent".
	 */
	private String createGetUserInfoJosonString() {
		JSONObject data = new JSONObject();
		String rect = "";
		try {
			data.put("jsonrpc", "2.0");
			JSONObject params = new JSONObject();
			data.put("method", "ccpb/user/add");
			params.put("session", ContactAccessor.getAuth(mContext).getSession());
			params.put("client_id", "4");
			params.put("device_id", ApplicationUtils.getUUID(mContext));
			params.put("from", ApplicationUtils.getChannel(mContext));

			params.put("version", ApplicationUtils.getVersionName(mContext));
			data.put("params", params);

			data.put("id", ApplicationUtils.generateString(2));
			rect = data.toString();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return rect;
	}

	class FeiLiaoRegisterTask extends AsyncTask<Void, Void, String> {

		private String data;
		private String errMsg = null;
		private String errCode = null;
		public FeiLiaoRegisterTask(String data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(Void... params) {
			StringBuffer result = null;
			try {
				String rsp = NetworkUtilities.doPost(mContext,
						GlobalAPIURLs.BASE_PIM_URL,
						data);
				LogUtils.d(TAG, rsp);
				// A plain substring test picks this branch. If the text contains "error" but has
				// no top-level "error" object, getJSONObject throws, and the catch below returns
				// null.
				if (rsp != null && rsp.contains("error")) {
					JSONObject rspJson = new JSONObject(rsp);
					LogUtils.e(TAG, rsp);
					JSONObject result_json = rspJson.getJSONObject("error");
					errCode = result_json.getString("code");
					// The logout runs before "message" is read, so it still happens if the reply
					// has no message.
					if(errCode.equals("-32032") || errCode.equals("-32034")){// 出现这两个错误码时注销登录
						ContactAccessor.getInstance().loginOut();
					}
					errMsg = result_json.getString("message");
				} else if (rsp != null) {
					JSONObject rspJson = new JSONObject(rsp);
					result = new StringBuffer(rspJson.getJSONObject("result")
							.toString());
					
				}
			} catch (Exception e) {
				LogUtils.e(TAG, e.toString());
				return null;
			}
			// Reached with a null result for a null reply or the error branch; in the error
			// branch, errCode and errMsg are set for the listener.
			if (result == null) {
				return null;
			}
			
			return result.toString();

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The listener is a single field on the singleton, so a later loadData call replaces
			// it and an earlier task's result goes to the newer listener.
			if(listener != null){
				listener.doRegisterResponse(result, errMsg, errCode);
			}
		}

	}

	public interface CinRegisterListener {
		public void doRegisterResponse(String result, String errMsg, String errCode);
	}
	
	
	/**
	 * Returns true only when a request was built and the task started; the actual outcome arrives
	 * later through the listener.
	 */
	public boolean loadData(CinRegisterListener listener){
		boolean rect = false;
		this.listener = listener;
		String jasonString = createGetUserInfoJosonString();
		LogUtils.d(TAG, "jason data length: " + jasonString.length());
		if(!TextUtils.isEmpty(jasonString)){
			new FeiLiaoRegisterTask(jasonString).execute();
			rect = true;
		}
		return rect;
	}
	
	
}
