/*
 * Runs phone-number login: builds either a query-string URL (authenticate) or a JSON-RPC body
 * (authenticateForMultiDevices), sends it on an AsyncTask, and turns the response into an Auth
 * that goes to the registered LoginListener. The mode, username and password are kept in instance
 * fields set by the authenticate call. The task callbacks and the ObtainInfo observer callbacks
 * read these fields later on the main thread, so setLoginListener must run before any authenticate
 * call. In SMS-fetch mode the manager also registers with ObtainInfo, whose update or onTimeout
 * can later report through the same listener.
 */
package com.chinamobile.contacts.im.login.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.icloud.im.sync.contact.SyncResponseParser;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import android.util.Base64;
import com.chinamobile.contacts.im.utils.HexDump;
import com.chinamobile.contacts.im.util.ObtainInfo;
import com.chinamobile.contacts.im.util.VersionManager;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactManager;
import com.chinamobile.icloud.im.sync.platform.VCardParser;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager implements ObtainInfo.Observer{
	// The legacy auth hosts follow the app's server setting (ServerUrls.BASE_URL, -Dcontacts.server).
	private HashMap<String, String> jsonMap;
	/**
	 * Placeholders are filled in order with channel, version and mobile number.
	 */
	private static final String SMS_GET_URI = ServerUrls.BASE_URL + "/mcontact_api.php?from=%s&platform=mcontact&client_id="
			+ "4&version=%s&action=sendAuthSmsOld&mobile=%s";
	/**
	 * Placeholders are filled in order with auth type, channel, username, encoded password and
	 * version.
	 */
	private static final String LOGIN_URI = ServerUrls.BASE_URL + "/auth.php?authType=%s&platform=mcontact"
			+ "&from=%s&username=%s&password=%s&version=%s&client_id=4";

	public static final String BASE_URL = ServerUrls.BASE_URL + "/";
	public static final String ACTION_GET_PASSWORW = "fuck_your_two_process";

	/**
	 * @interface 登录成功
	 * */
	public static final int LOGINSUCCES = 7;

	/**
	 * @interface 网络错误，登陆失败
	 * */
	public static final int TIMEOUTERRORCODE = 8;

	// 跳过短信登录
	public static final int SKIP = 6;
	/**
	 * Mode codes are passed as action to both authenticate methods and come back as the type in
	 * onLoginEnd; SKIP and UPDATEAPK are used only by getListener.
	 */
	public static final int SMSGETTINGMODE = 2;
	public static final int SMSLOGINMODE = 4;
	public static final int WEIBOLOGINMODE = 3;

	public static final int UPDATEAPK = 5;
	private String username, password;
	private Context mContext;
	/**
	 * The shared instance is created lazily without synchronization, and it keeps the context of
	 * the first caller; later contexts are ignored.
	 */
	private static LoginManager manager;

	/**
	 * The tasks read this when their callbacks run, not when they start, so a newer authenticate
	 * call changes how an earlier task's result is reported.
	 */
	private int action;

	private LoginManager(Context context) {
		super();
		mContext = context;
	}

	public static LoginManager getInstance(Context context) {
		if(manager==null){
			manager=new LoginManager(context);
		}
		return manager;
	}

	/**
	 * 用户登录
	 * 
	 * @param action
	 *            登录方式
	 * @param params
	 *            用户名，以及密码
	 */
	public void authenticate(final int action, String... params) {

		String loginUrl = null;
		this.action = action;
		// params[0] is always the username; the two login modes also read params[1] as the
		// password.
		username = params[0];

		if (action == WEIBOLOGINMODE || action == SMSLOGINMODE) {

			jsonMap = new HashMap<String, String>();
			password = params[1];
			if (!TextUtils.isEmpty(password)) {
				int authType = 0;
				// WEIBOLOGINMODE maps to authType 2 and SMSLOGINMODE to 1.
				authType = action == WEIBOLOGINMODE ? 2 : (action == SMSLOGINMODE ? 1 : 0);
				// The password goes out as Base64 of its hex text. For example, "ab" gives bytes
				// 0x61 0x62, hex "6162", then "NjE2Mg==". NO_WRAP keeps the encoded text free of
				// line breaks inside the query string.
				String passwdhex = HexDump.toHexString(password.getBytes());
				String passwdhexbase64 = Base64.encodeToString(passwdhex.getBytes(), Base64.NO_WRAP);
				loginUrl = String
						.format(LOGIN_URI, String.valueOf(authType), ApplicationUtils.getChannel(mContext),
								username, passwdhexbase64, ContactManager.getInstance().getVersion());

			}
		}

		else if (action == SMSGETTINGMODE) {
			// Cleared so that LoginTask copies a null password into the Auth for an SMS request.
			password = null;
			loginUrl = String.format(SMS_GET_URI, ApplicationUtils.getChannel(mContext), ContactManager.getInstance()
					.getVersion(), username);

		}
		new LoginTask(loginUrl).execute();

	}
	
	
	private static String ICLOUD_CONN_SERVER_ID = "9999";
	
	// multi-devices中auth请求地址列表
	private static final String C_MULTI_DEVICES_AUTH_URI = ServerUrls.BASE_URL + "/dev/c/jsonrpc_api.php";
	
	private static final String AUTH_URI = ServerUrls.BASE_URL + "/auth.php";
	
	public static final String MULTI_DEVICES_AUTH_URI = ServerUrls.BASE_URL + "/dev/mcloud/jsonrpc_api.php";

	// ConnServer ID
	public static final String getConnServerID() {
		// Each call replaces the shared static value, so a caller must keep the returned ID rather
		// than call again to read it.
		ICLOUD_CONN_SERVER_ID = ApplicationUtils.generateString(2);
		return ICLOUD_CONN_SERVER_ID;
	}

	/**
	 * 解析登录后返回的结果，并填入auth
	 * */
	private void initAuth(Auth auth, String responseBody, boolean isLogin) {
		// A "code" key marks failure: result 0, with its value as the error code. Without it the
		// result is 1. For example, {"code":"401","message":"x"} gives result 0 and error 401. A
		// numeric field that holds non-numeric text throws NumberFormatException.
		HashMap<String, String> jsonMap = VCardParser.getLoginMap(responseBody);
		NetworkUtilities.pLog("jsonMap==" + jsonMap.keySet());
		
		int resultCode = 1;
		if (jsonMap.get("code") != null) {
			resultCode = 0;
		}
		auth.setResult_code(resultCode);
		if (resultCode == 0) {
			Object obj = jsonMap.get("code");
			auth.setError_code(Integer.parseInt(obj == null ? "0" : obj.toString()));
		}
		Object statusObj = jsonMap.get("upgrade_status");
		auth.setUpgrade_status(Integer.parseInt(statusObj == null ? "0" : statusObj.toString()));
		auth.setError_message(jsonMap.get("message"));
		auth.setUpgrade_title(jsonMap.get("title"));
		auth.setUpgrade_content(jsonMap.get("content"));
		auth.setUpgrade_url(jsonMap.get("upgrade_url"));
		if (isLogin) {
			// The session is copied only for login responses.
			auth.setSession(jsonMap.get("session"));
		}
		// Auto-sync is on only for the exact string "1"; a missing key means off.
		auth.setAutoSync("1".equals(jsonMap.get("auto_sync_status")));
		auth.setSession_key(jsonMap.get("session_key"));
		auth.setUser_id_139(jsonMap.get("user_id"));

		auth.setCcid(jsonMap.get("ccid"));
		auth.setmContact_session(jsonMap.get("mcontact_session"));
		if (jsonMap.get("password") != null) {
			auth.setPasswordState(Integer.parseInt(jsonMap.get("password").toString()));
		}
		auth.setUsername(jsonMap.get("mobile"));
		auth.setContactUserId(jsonMap.get("contact_user_id"));
		jsonMap.clear();

	}
	
	
	
	/**
	 * Posts a JSON body instead of a GET, and parses the reply with this class's initAuth rather
	 * than ContactManager's.
	 */
	class LoginTaskForMultiDevices extends AsyncTask<Void, Void, String> {
		private String url;
		private JSONObject jsonObj;

		LoginTaskForMultiDevices(String url, JSONObject jsonObj) {
			super();
			this.url = url;
			this.jsonObj = jsonObj;
		}

		@Override
		protected String doInBackground(Void... nothing) {
			return NetworkUtilities.connServerForResult(mContext, url, jsonObj);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String msg = null;
			// SMS-fetch mode registers this manager with ObtainInfo and starts its delayed timer,
			// so the incoming password or a timeout can be reported later. The login modes fall
			// into default after setting their tip. The listener must already be set.
			switch (action) {
			case SMSGETTINGMODE:
				msg = mContext.getResources().getString(R.string.setting_quick_login_msg);
				ObtainInfo.getInstance().addObserver(LoginManager.this);
				ObtainInfo.getInstance().postDelayed();
				break;

			case SMSLOGINMODE:
			case WEIBOLOGINMODE:
				msg = mContext.getResources().getString(R.string.login_tips);
			default:
				break;
			}
			listener.onLoginStart(msg);
		}

		@Override
		protected void onPostExecute(String response) {

			if (action == WEIBOLOGINMODE || action == SMSLOGINMODE || action == SMSGETTINGMODE) {
				Auth auth = new Auth();
				// With no usable JSON, SMS-fetch mode ends quietly and leaves reporting to the
				// ObtainInfo observer. Login modes report TIMEOUTERRORCODE with a network message.
				if (response == null || VCardParser.getJsonObj(response) == null) {
					if (action == SMSGETTINGMODE) {
						return;
					}
					auth.setResult_code(0);
					auth.setError_code(TIMEOUTERRORCODE);
					switch (action) {
					case SMSGETTINGMODE:
						auth.setError_message("网络不稳定，请稍候重试");
						break;
					case SMSLOGINMODE:
						auth.setError_message("登录失败：请检查网络配置");
						break;
					case WEIBOLOGINMODE:
						auth.setError_message("登录失败：请检查网络配置");
						break;

					default:

						break;
					}
					listener.onLoginEnd(action, auth);
					return;
				} else if (response == "network io exception"
						|| response == "client procotol exception") {
					auth.setError_message("登录失败：请检查网络配置");
					listener.onLoginEnd(SMSGETTINGMODE, auth);
				}
				initAuth(auth, response, true);
				auth.setUsername(username);
				// Login modes always report under their own mode. An SMS fetch reports under its
				// own mode only on result 0, and then drops its observer so no later update or
				// timeout reports again.
				if (action == WEIBOLOGINMODE || action == SMSLOGINMODE || auth.getResult_code() == 0) {
					Log.w("long", "action=" + action + ", auth.getResult_code()" + auth.getResult_code());
					listener.onLoginEnd(action, auth);
	
					if (action == SMSGETTINGMODE){
						ObtainInfo.getInstance().deleteObservers();
					}
					super.onPostExecute(response);
				}

				else if (auth.getResult_code() == 1) {
					// Result 1 for an SMS fetch is reported, but the observer stays registered to
					// wait for the password.
					listener.onLoginEnd(SMSGETTINGMODE, auth);
				}
			}
		}
	}

	/**
	 * GET counterpart of LoginTaskForMultiDevices. It parses with ContactManager.initAuth and also
	 * copies the password into the Auth.
	 */
	class LoginTask extends AsyncTask<Void, Void, String> {

		private String url;

		LoginTask(String url) {
			super();
			this.url = url;
		}

		@Override
		protected String doInBackground(Void... nothing) {
			return NetworkUtilities.doGet(mContext, url);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String msg = null;
			switch (action) {
			case SMSGETTINGMODE:
				msg = mContext.getResources().getString(R.string.setting_quick_login_msg);
				ObtainInfo.getInstance().addObserver(LoginManager.this);
				ObtainInfo.getInstance().postDelayed();
				break;

			case SMSLOGINMODE:
			case WEIBOLOGINMODE:
				msg = mContext.getResources().getString(R.string.login_tips);
			default:
				break;
			}
			listener.onLoginStart(msg);
		}

		@Override
		protected void onPostExecute(String response) {

			if (action == WEIBOLOGINMODE || action == SMSLOGINMODE || action == SMSGETTINGMODE) {
				Auth auth = new Auth();
				if (response == null || VCardParser.getJsonObj(response) == null) {
					if (action == SMSGETTINGMODE) {
						return;
					}
					auth.setResult_code(0);
					auth.setError_code(TIMEOUTERRORCODE);
					switch (action) {
					case SMSGETTINGMODE:
						auth.setError_message("网络不稳定，请稍候重试");
						break;
					case SMSLOGINMODE:
						auth.setError_message("登录失败：请检查网络配置");
						break;
					case WEIBOLOGINMODE:
						auth.setError_message("登录失败：请检查网络配置");
						break;

					default:

						break;
					}
					listener.onLoginEnd(action, auth);
					return;
				}
				ContactManager.getInstance().initAuth(auth, response, true);
				auth.setUsername(username);
				auth.setPassword(password);
				if (action == WEIBOLOGINMODE || action == SMSLOGINMODE || auth.getResult_code() == 0) {

					listener.onLoginEnd(action, auth);

					if (action == SMSGETTINGMODE){
						ObtainInfo.getInstance().deleteObservers();
					}
					super.onPostExecute(response);
				}

				else if (auth.getResult_code() == 1) {
					listener.onLoginEnd(SMSGETTINGMODE, auth);
				}
			}
		}
	}

	/**
	 * Every callback dereferences this without a check, so it must be set before a request starts.
	 */
	private LoginListener listener;
	/**
	 * Always returns false.
	 */
	public boolean getJsonObject() {
		return false;
	};

	public void setLoginListener(LoginListener listener) {
		this.listener = listener;
	}

	public interface LoginListener {
		public void onLoginStart(String msg);

		public void onLoginEnd(int type, Auth mAuth);
	}

	@Override
	public void onTimeout() {
		// Removing every observer first means a later update cannot report after the timeout.
		// Result 0 is reported with a prompt to enter the SMS password by hand.
		ObtainInfo.getInstance().deleteObservers();
		Auth auth = new Auth();
		auth.setResult_code(0);
		auth.setError_message("请查收短信,手动输入密码");
		listener.onLoginEnd(action, auth);

	}

	@Override
	public void update(ObtainInfo o, Object arg) {
		ObtainInfo.getInstance().deleteObservers();
		// The observed value's text is taken as the password and reported as result 1, so the
		// listener can log in with it; a null arg throws.
		String pwd = arg.toString();
		Auth auth = new Auth();
		auth.setResult_code(1);
		auth.setPassword(pwd);
		listener.onLoginEnd(action, auth);

	}
	
	// 创建登陆JSonOB
	private JSONObject createLoginJSonObj(int loginMode, String userName, String password){
		NetworkUtilities.pLog("createJSonOB");
		// Request types: SMS fetch 9, SMS login 5, Weibo 6, and any other mode 0.
		int type = 0;
		switch (loginMode) {
		case SMSGETTINGMODE:
			type = 9;
			break;
		case SMSLOGINMODE:
			type = 5;
			break;
		case WEIBOLOGINMODE:
			type = 6;
			break;
		default:
			break;
		}
		
		JSONObjectFactory mFactory = JSONObjectFactory.getInstance();
		
		return mFactory.createLoginJSONObjectEx(type, userName, password, ApplicationUtils.getUUID(mContext), ApplicationUtils.getChannel(mContext), ApplicationUtils.getVersionName(mContext), null, null);
	}
	
	/**
	 * Recursively flattens nested objects into jsonMap at the top level, so for example
	 * {"a":{"b":"1"},"c":"2"} yields b=1 and c=2. A repeated key keeps the value visited last.
	 * jsonMap is created only by the login-mode branches of the two authenticate methods.
	 */
	public void getMap4Json(JSONObject jSONObject) {
		try {
			Iterator<String> keys = null;
			keys = jSONObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object obj = jSONObject.get(key);
				if (obj == null) {
					continue;
				}
				JSONObject inner = SyncResponseParser.parseJsonOrNull(obj.toString());
				if (inner != null) {
					getMap4Json(inner);

				} else {
					jsonMap.put(key, obj.toString());
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Modes other than the three handled here leave url empty and jsonObj null, and the task is
	 * still started.
	 */
	public void authenticateForMultiDevices(int loginMode, String... params) {
		String url = "";
		JSONObject jsonObj = null;
		this.action = loginMode;
		username = params[0];

		
		if (loginMode == LoginManager.WEIBOLOGINMODE) {
			url = ServerUrls.BASE_URL + "/c/jsonrpc_api.php";
			jsonMap = new HashMap<String, String>();
			password = params[1];
			// The Weibo password is hex-then-Base64 encoded as in authenticate, while SMS login
			// below sends params[1] unchanged.
			if (!TextUtils.isEmpty(password) && loginMode == LoginManager.WEIBOLOGINMODE) {
				String passwdhex = HexDump.toHexString(password.getBytes());
				String passwdhexbase64 = Base64.encodeToString(passwdhex.getBytes(), Base64.NO_WRAP);
				jsonObj = createLoginJSonObj(loginMode, username, passwdhexbase64);
			}
		} else if (loginMode == LoginManager.SMSGETTINGMODE) {
			
			// SMS fetch goes to the mcloud endpoint with no password, so the reply only triggers
			// the SMS; the password itself arrives through ObtainInfo.
			url = ServerUrls.mcloudRpcEndpoint;
			jsonObj = createLoginJSonObj(loginMode, username, null);
			
		} else if (loginMode == LoginManager.SMSLOGINMODE) {
			url = ServerUrls.BASE_URL + "/c/jsonrpc_api.php";
			password = params[1];
			jsonObj = createLoginJSonObj(loginMode, username, password);
		}
		
		NetworkUtilities.pLog(", url==" + url);
		
		new LoginTaskForMultiDevices(url, jsonObj).execute();
	}
	
	/**
	 * For UPDATEAPK, the positive button downloads and installs the newest APK. For SKIP, it sets
	 * result 7 (the same value as LOGINSUCCES) and finishes, which needs c to be an Activity. Any
	 * other action does nothing.
	 */
	public BaseDialog.ButtonListener getListener(final int action, final Context c) {
		return new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String editTextText) {
				if (action == UPDATEAPK) {

					VersionManager.getInstance(c).downloadNewestVersionApkAndInstall();

				} else if (action == SKIP) {
					((Activity) c).setResult(7);
					((Activity) c).finish();

				}

			}
		};

	}
}
