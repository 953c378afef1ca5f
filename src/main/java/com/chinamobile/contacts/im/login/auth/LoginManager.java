/*
 * Drives account login through three routes: token requests to the SSO helper (automatic, SIM
 * quick login and SMS-code token), SMS-code sending, and RPC login posts that LoginTask sends.
 * Every reply ends in handleLoginResult or report. The server reply is parsed into a SyncInfo
 * whose pageSize serves as the success flag, 1 or 0, and extra_data fields are saved to
 * LoginPrefs. If a LoginCallback is set, the screen gets the result; with no callback,
 * onLoginSuccess runs the post-login chain or the attempt is retried, and the handler gets message
 * 9999 or 10000. The singleton keeps shared mutable state (loginType, autoLoginType, loggingIn,
 * pwdFromIntercept) that later asynchronous callbacks read, so each entry point must set loginType
 * before its reply arrives. Registering with PasswordWatcher is paired with removeAllListeners on
 * failure, on timeout or when a code is received.
 */
package com.chinamobile.contacts.im.login.auth;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.call.calllog2.CallLogLoader;
import com.chinamobile.contacts.im.call.tips.FamilyNetHelper;
import com.chinamobile.contacts.im.call.tips.VmessageStatusHelper;
import com.chinamobile.contacts.im.cloudserver.PlugInManager;
import com.chinamobile.contacts.im.contacts.cancel.CancelPhoneHelper;
import com.chinamobile.contacts.im.contacts.cancel.ContactCache;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDataManager;
import com.chinamobile.contacts.im.feiliao.FeiliaoLogger;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.mms2.voicesms.VoiceSmsBindManager;
import com.chinamobile.contacts.im.mobilecard.dao.OneCardDao;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.multicall.MultiCallManager;
import com.chinamobile.contacts.im.multicall.api.MultiCallApi;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.service.PushService;
import com.chinamobile.contacts.im.setting.MainSettingActivity;
import com.chinamobile.contacts.im.setting.SidebarConfigLoader;
import com.chinamobile.contacts.im.setting.manager.ConfigureSwitchEvent;
import com.chinamobile.contacts.im.setting.manager.SectionUpdater;
import com.chinamobile.contacts.im.setting.manager.SettingManager;
import com.chinamobile.contacts.im.sync.manager.RecycleBinManager;
import com.chinamobile.contacts.im.sync.manager.SyncCounter;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CryptoUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.PasswordWatcher;
import com.chinamobile.contacts.im.utils.WebTrendsUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.icloud.im.statistics.model.SyncOperation;
import com.chinamobile.icloud.im.common.init.AppInitializer;
import com.chinamobile.icloud.im.sync.contacts.SyncHttpClient;
import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.chinamobile.icloud.im.sync.contact.LabeledItem;
import com.chinamobile.icloud.im.sync.contact.SyncResponseParser;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.precall.utils.ApplicationUtils;
import com.cmic.sso.sdk.authn.AuthnHelper;
import com.cmic.sso.sdk.authn.TokenListener;
import com.jeremyfeinstein.slidingmenu.lib.SideMenuHeader;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import com.chinamobile.contacts.im.utils.PrivilegeChecker;

/**
 * 登录管理：SSO取token登录、短信验证码登录及登录结果处理
 */
public class LoginManager implements PasswordWatcher.PasswordCallback, TokenListener {
	
	/**
	 * Keys written by buildLoginJsonBase and read back by checkLoginSwitch, which checks
	 * ACTION_KEY for actions 9 and 11 to decide whether to post the progress message.
	 */
	public static String ACTION_KEY = "loginAction";
	public static String USER_NAME_KEY = "userName";
	public static String PASSWORD_KEY = "password";
	//sso登录成功码
	public static int RESULT_CODE_SUCCESS = 103000;
	/**
	 * Replaced by generateSessionId with a new random number string; nothing else in this class
	 * reads it.
	 */
	private static String sessionId = "9999";
	private Context context;
	/**
	 * Created lazily by getInstance and holds only the application context, so it can outlive any
	 * activity.
	 */
	private static LoginManager instance;
	/**
	 * When set, results go to the screen through report. When null, handleLoginResult treats the
	 * login as a background one and itself runs onLoginSuccess or retryAutoLogin.
	 */
	private LoginCallback callback;
	private String phone;
	private String smsCode;
	/**
	 * Reused for each failed attempt: when the reply is null, handleLoginResult sets operation
	 * type 2 and result -99 on it and queues it with AppInitializer.
	 */
	private SyncOperation loginStat = new SyncOperation();
	/**
	 * Set when PasswordWatcher delivers a code. buildLoginJson then attaches the saved device id
	 * as auth code for action 11, and LoginTask clears the flag after an action-11 reply.
	 */
	private boolean pwdFromIntercept;
	/**
	 * Used to post SSO failures and LoginResultCallback replies onto its thread. With no callback
	 * it also receives what 9999 on success or 10000 on failure, carrying the username.
	 */
	private Handler handler = null;
	/**
	 * Action of the request in flight. Each entry point sets it, and the asynchronous result paths
	 * read it later to choose messages, listener cleanup and the type given to report. A newer
	 * request overwrites it, so overlapping requests share one value.
	 */
	private int loginType;
	/**
	 * 0 marks a background attempt from autoLoginWithType(0). It is the only type retryAutoLogin
	 * restarts, and it broadcasts LOGIN_SUCCESS_ONE on success; 1 posts LoginedSuccess on EventBus
	 * instead.
	 */
	private int autoLoginType;
	/**
	 * True while a token request from autoLoginWithType is outstanding. It blocks a second
	 * automatic start and sends SSO failures to retryAutoLogin instead of the callback. It is
	 * cleared by onLoginSuccess, by retryAutoLogin, or by a token reply that arrives while already
	 * logged in.
	 */
	private boolean loggingIn = false;
	/**
	 * Seconds left in the countdown started by startSmsCountdown, rewritten on every tick and set
	 * to 0 at the end.
	 */
	private int smsCodeCountDownTime = 0;
	/**
	 * Only incremented, in retryAutoLogin, which stops restarting once it reaches 2.
	 */
	public static int autoLoginRetryCount;
	/**
	 * Holds the code given to startSmsCountdown until the 60-second timer finishes, then goes back
	 * to null.
	 */
	private String smsCodeCache = null;
	
	/**
	 * isTestEnv为true时打开测试开发者账号
	 * 不为true时关闭掉
	 */
	private static boolean isTestEnv = true;
	
	/**
	 * Created once by initSsoHelper. autoLogin, autoLoginWithType and requestTokenByPhone use it
	 * directly and rely on the constructor having created it.
	 */
	private AuthnHelper ssoHelper;
	private LoginSuccessListener loginSuccessListener;
	
	/**
	 * Sent as the app prefix with every token registration, both in onResult and in
	 * loginByOtherToken.
	 */
	public static final String APP_ID_PREFIX = isTestEnv ? "YOUR_APP_ID_PREFIX" : "YOUR_APP_ID_PREFIX";

	/**
	 * Passed with APP_KEY to the SSO helper's init in initSsoHelper; the test pair is chosen while
	 * isTestEnv is true.
	 */
	public static final String APP_ID = 
			isTestEnv ? "YOUR_TEST_APP_ID" : "YOUR_APP_ID";
	public static final String APP_KEY = 
			isTestEnv ? "YOUR_TEST_APP_KEY" : "YOUR_APP_KEY";
	/**
	 * Gets one message per second from startSmsCountdown with arg1 set to the seconds left, then a
	 * final one with arg1 0.
	 */
	public Handler uiHandler;

	/**
	 * onMessage carries progress text, which is null for action 1 in LoginTask. onResult gets a
	 * SyncInfo whose result code is 1 on success and 0 on failure, with total holding the error
	 * code.
	 */
	public interface LoginCallback {
		public void onMessage(String message);
		/**
		 * 登录结果回调函数
		 *
		 * @param info 登录结果对象，SyncInfo中包含登录成功后的返回结果
		 */
		public void onResult(int type, SyncInfo info);
	}

	/**
	 * Only the application context is kept, so the singleton does not hold on to an activity; the
	 * SSO helper is set up here so later calls can use it.
	 */
	private LoginManager(Context context) {
		this.context = context.getApplicationContext();
		initSsoHelper();
	}
	
	/**
	 * Setting the specified handler which should be called back on.
	 *
	 * @param handler the specified handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Singleton method
	 *
	 * @param context application context
	 * @return an instance of LoginManager
	 */
	public static LoginManager getInstance(Context context) {
		// Not synchronized. The first caller's context is kept and contexts from later calls are
		// ignored.
		if (instance == null)
			instance = new LoginManager(context);
		return instance;
	}

	/**
	 * setting callback
	 *
	 * @param callback the callback function which should be called back on
	 */
	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}
	
	/**
	 * Starts a token request with loginType 16 and autoLoginType 1 when not logged in, online and
	 * with no automatic login running. Unlike autoLoginWithType it leaves loggingIn false, so an
	 * SSO failure takes the callback branch of onResult rather than retryAutoLogin.
	 */
	public void autoLogin() {
		if (!LoginPrefs.isLoggedIn(context)
				&& ApplicationUtils2.isNetworkAvailable(context) && !this.loggingIn) {
			loggingIn = false;
			loginType = 16;
			FeiliaoLogger.logInfo("LoginManager", "autoLogin-----auto type:" + this.autoLoginType);
			this.autoLoginType = 1;
			try {
				ClickStatistics.recordClick(context, "auto_login_count");
				// Any exception from the SDK is dropped, so a request that cannot start sends no
				// result and leaves the state set above.
				ssoHelper.release();
				ssoHelper.loginAuth("3", this);
			} catch (Exception e) {
			}
		}
	}

    /**
     * Entry point for background login. Type 0 is skipped after a manual logout. It sets loggingIn
     * so failures in onResult and handleLoginResult go through retryAutoLogin, and stores type in
     * autoLoginType for the success and retry paths.
     */
    public void autoLoginWithType(int type) {
		if(MainSettingActivity.loggedOut && type == 0){
			// 手工注销后不立即发起自动登录
			FeiliaoLogger.logInfo("LoginManager", "autoLogin-----islogoutManual : true");
			return;
		}

		if (!LoginPrefs.isLoggedIn(context)
				&& ApplicationUtils2.isNetworkAvailable(context) && !this.loggingIn) {
			loggingIn = true;
			this.loginType = 0;
			FeiliaoLogger.logInfo("LoginManager", "autoLogin-----auto type:" + this.autoLoginType);
            this.autoLoginType = type;
            try {
				ClickStatistics.recordClick(context, "auto_login_count");
				Logger2.info("gyptest", "authHelper.getTokenImp type=" + type);
				// The SDK's stored key info is released before a new token request starts.
				ssoHelper.release();
				// The SDK answers through onResult(JSONObject) on this object.
				ssoHelper.loginAuth("3", this);
			} catch (Exception e) {
			}
		}
	}
    
    /**
     * Clears the SDK's stored data. handleLoginResult calls it when a background login fails,
     * before retrying.
     */
    public void cancelAuth(){
    	try {
    		if (ssoHelper != null) {
    			ssoHelper.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * SSO取token完成回调
	 */
	@Override
	public void onResult(JSONObject t) {
		// Handles the SSO token answer for autoLogin, autoLoginWithType, requestAccessToken and
		// requestTokenByPhone. A valid token is passed to registerUserAsync, and the server's
		// reply reaches handleLoginResult through LoginResultCallback.
		FeiliaoLogger.logInfo("LoginManager", "onGetTokenComplete-----" + t.optString("resultDesc"));
		
		// A login completed in the meantime, so this token is dropped and the automatic attempt
		// ends.
		if (LoginPrefs.isLoggedIn(context)) {
			FeiliaoLogger.logInfo("Forest", "onGetTokenComplete:onGetTokenComplete but isLogin");
			loggingIn = false;
			return;
		}
		FeiliaoLogger.logInfo("LoginManager",
				"onGetTokenComplete--resultCode: " + t.optInt("resultCode"));
		
		int rs = t.optInt("resultCode");
		String resultDesc = t.optString("resultDesc");
		//sso用户登录失败
		if (rs != RESULT_CODE_SUCCESS) {
			// An automatic attempt is retried silently. Otherwise the screen gets pageSize 0, the
			// SDK result code as total, and either the SDK text or a default message; action 11,
			// the SMS token login, gets its own default.
			if (loggingIn)  {
				retryAutoLogin(autoLoginType);
			} else {
				if (callback != null) {
					SyncInfo info = new SyncInfo();
					info.setPageSize(0);
					info.setTotal(rs);
					if (TextUtils.isEmpty(resultDesc)) {
						if (loginType == 11) {
							info.setNetworkErrorMsg("登录失败，请稍后重试");
						} else {
							info.setNetworkErrorMsg("请求超时：请检查网络配置");
						} 
					} else {
						info.setNetworkErrorMsg(resultDesc);
					}
					// Listener removal runs on the handler's thread; in this branch it is skipped
					// when there is no handler.
					if (handler != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								PasswordWatcher.getInstance().removeAllListeners();
							}
						});
					}
					report(loginType, info);
				}
			}
			return;
		}
		String token = t.optString("token");
		// optString returns an empty string for a missing token, so the length test is what
		// catches it; the case is handled like an SSO failure.
		if ( token == null || token.length() <=0) {
			if (loggingIn)  {
				retryAutoLogin(autoLoginType);
			} else {
				if (callback != null) {
					SyncInfo info = new SyncInfo();
					info.setPageSize(0);
					info.setTotal(rs);
					if (TextUtils.isEmpty(resultDesc)) {
						if (loginType == 11) {
							info.setNetworkErrorMsg("登录失败，请稍后重试");
						} else {
							info.setNetworkErrorMsg("请求超时：请检查网络配置");
						} 
					} else {
						info.setNetworkErrorMsg(resultDesc);
					}
					PasswordWatcher.getInstance().removeAllListeners();
					report(loginType, info);
				}
			}
			return;
		} 
		// Builds the registration request from the app version, saved device id and channel, plus
		// the extra fields the server should return. handleLoginResult reads these back from
		// extra_data.
		SyncInfo info = new SyncInfo();
		info.setVersion(ApplicationUtils2.getVersionName(this.context));
		info.setDeviceId(ApplicationUtils2.getSavedDeviceId(this.context));
		info.setFrom(ApplicationUtils2.getMobileChannel(this.context));
		List<String> extraItems = new ArrayList<String>(); 
		extraItems.add("mobile"); // 手机号码 
		extraItems.add("is_vip");
		extraItems.add("mobile_net");
		extraItems.add("charge"); // 充值信息 
		extraItems.add("ims_flag"); // IMS开关
		extraItems.add("vnet_flag"); // vnet开关
		// Unlike loginByOtherToken, this route adds the SDK version string to the requested items.
		extraItems.add(ssoHelper.getSdkVersion());
		
		Logger2.debug("pwh", "执行loginByOtherToken，参数已改为使用UUID");
		// Runs asynchronously; the reply arrives in LoginResultCallback.onStatusDetail, which
		// calls handleLoginResult.
		ContactSyncManager.getInstance().registerUserAsync(info, token , "RCS", APP_ID_PREFIX,				
				ApplicationUtils2.getSavedDeviceId(this.context), extraItems, 
				(LoginResultCallback) new LoginResultCallback().setLabel("RCS"));
		return;
	}
	
	/** The screens read the outcome under the login answer's names: result 1 or 0, and its message. */
	private void report(int type, SyncInfo info) {
		// Dereferences callback, so every caller in this class checks callback first.
		info.setResult_code(info.getPageSize());
		info.setError_message(info.getNetworkErrorMsg());
		callback.onResult(type, info);
	}

	/**
	 * Asks the SDK to send an SMS code to params[0]. This object is registered with
	 * PasswordWatcher and its timer started first, so an intercepted code or a timeout reaches
	 * onPasswordReceived or onTimeout. Success is reported with pageSize 1. On failure the
	 * listeners are removed and the SDK code and message are reported.
	 */
	public void requestSmsCode(final int type, String... params) {
		FeiliaoLogger.logInfo("LoginManager", "cmcc so get sms code");
		initSsoHelper();
		loginType = type;
		PasswordWatcher.getInstance().addListener(this);
		PasswordWatcher.getInstance().startTimer();
		ssoHelper.sendSMS(params[0], new TokenListener(){
			@Override
			public void onResult(JSONObject obj) {
				int rc = obj.optInt("resultCode");
				String message = obj.optString("resultString");
				FeiliaoLogger.logInfo("LoginManager", "cmcc so get sms code complete:" + rc + "->" + message);
				if (callback != null) {
					SyncInfo info = new SyncInfo();
					if (rc == RESULT_CODE_SUCCESS) {
						info.setPageSize(1);
					} else {
						info.setPageSize(0);
						info.setTotal(rc);
						if (TextUtils.isEmpty(message)) {
							info.setNetworkErrorMsg("请求超时：请检查网络配置");
						} else {
							info.setNetworkErrorMsg(message);
						} 
						PasswordWatcher.getInstance().removeAllListeners();
					} 
					report(type, info);
				}
			}});
	}
	
	/**
	 * get access token
	 */
	public void requestAccessToken(final int type, String... params) {
		FeiliaoLogger.logInfo("LoginManager", "cmcc so get access token by :" + type);
		initSsoHelper();
		loginType = type;
		PasswordWatcher.getInstance().addListener(this);
		PasswordWatcher.getInstance().startTimer();
		if (callback != null) {
			callback.onMessage("正在登录，请稍候");
		}
		if (type == 11) {
			ssoHelper.getTokenBySms(params[0], params[1], this);
		} 

	}

    /**
     * Builds the RPC body for the action and starts LoginTask. params[0] is always read as the
     * phone. Actions 9, 11 and 12 also read params[1], and 12 reads params[2]. For 9 and 12 an
     * empty code leaves json null, and an action with no branch leaves url empty; LoginTask is
     * started in every case.
     */
    public void login(int action, String ... params) {
    	this.loginType = action;
    	
		String url = "";
		JSONObject json = null;
		phone = params[0];
		if (action == 9) {
			url = ServerUrls.pimRpcUrl;
			smsCode = params[1];
			if (!TextUtils.isEmpty(smsCode)) {
				// Action 9 sends the SHA-1 hex of a fixed prefix joined to the code as the
				// password, and the raw code as the extra field.
				String password = SyncHttpClient.sha1Hex("fetion.com.cn:"
					+ smsCode);
				json = buildLoginJson(action, phone, password,
						smsCode);
			}
		} else if (action == 10) {
			url = ServerUrls.pimRpcUrl;
			json = buildLoginJson(action, phone, null,
					null);
		} else if (action == 1
				|| action == 2) {
			url = ServerUrls.pimRpcUrl;
			json = buildLoginJson(action, phone, null,
					null);
		} else if (action == 11) {
			url = ServerUrls.pimRpcUrl;
			smsCode = params[1];
			json = buildLoginJson(action, phone, smsCode,
					null);
			Logger2.error("ContactManager", "login json built, action: " + action);
		} else if (action == 12) {
			smsCode = params[1];
			String authinfo = params[2];
			if (!TextUtils.isEmpty(smsCode)) {
				url = ServerUrls.pimRpcUrl;
				String encryPhone = "", encrySms = "";
				try {
					// If encryption throws, the empty strings are sent.
					encryPhone = CryptoUtil.encrypt(phone, "YOUR_PHONE_ENCRYPT_KEY");
					encrySms = CryptoUtil.encrypt(smsCode, "YOUR_PHONE_ENCRYPT_KEY");
				} catch (Exception e) {
					e.printStackTrace();
				}
				json = buildLoginJsonWithCode(action, encryPhone, encrySms, authinfo);
			}
		} else if (action == 13) {
			//获取统一认证凭证
			url = ServerUrls.pimRpcUrl;
			// Sends the stored session as the password. onLoginSuccess starts this action with an
			// empty phone.
			String artifact = LoginPrefs.getSession(context);
			json = buildLoginJson(13, null, artifact,
					null);
		}else if(action == 14){
			url = ServerUrls.pimRpcUrl;
			// Sends the current auth session; buildLoginJsonWithCode adds no code for action 14.
			String artifact = ContactAccessor.getAuth(context).getSession();
			json = buildLoginJsonWithCode(action,phone,artifact , "");
		}
		new LoginTask(url, json).executeOnMainExecutor();
    }
    
	/**
	 * Runs the RPC post off the main thread and passes the raw reply to handleLoginResult.
	 * onPreExecute reads loginType, so it must already be set when the task starts, as login does.
	 */
	class LoginTask extends MainExecutorTask<Void, Void, String> {
		private String url;
		private JSONObject params;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String message = null;
			// Actions 1, 2 and 10 start listening for an intercepted SMS code. Action 1 sets no
			// message, so onMessage receives null.
			switch (loginType) {
			case 1:
				PasswordWatcher.getInstance().addListener(LoginManager.this);
				PasswordWatcher.getInstance().startTimer();
				break;
			case 2:
				message = "正在登录，请稍候";
				PasswordWatcher.getInstance().addListener(LoginManager.this);
				PasswordWatcher.getInstance().startTimer();
				break;
			case 10:
				message = "正在登录，请稍候";
				PasswordWatcher.getInstance().addListener(LoginManager.this);
				PasswordWatcher.getInstance().startTimer();
				break;
			case 9:
				message = "正在登录，请稍候";
				break;
			case 11:
				message = "正在登录，请稍候";
				break;
			case 12:
				message = "账号注册中......";
				break;
			case 13:
				message = "正在获取统一认证凭证...";
				break;
			default:
				break;
			}
			if (callback != null) {
				callback.onMessage(message);
			}
		}

		LoginTask(String url, JSONObject params) {
			this.url = url;
			this.params = params;
		}

		protected String requestLogin(Void... arg0) {
			return SyncNetwork.getUrlWithParams(context, url, params);
		}

		/**
		 * handleLoginResult treats a null reply, or exactly "network io exception" or "client
		 * procotol exception", as a network failure.
		 */
		protected void handleResult(String result) {
			LoginManager.this.handleLoginResult(result);
			// After an action-11 reply the intercepted-code flag is reset, so the next action-11
			// request does not attach the device id.
			if (loginType == 11) {
				if(pwdFromIntercept){
					pwdFromIntercept = false;
				}
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			return requestLogin(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}
	}

    /**
     * Builds the base body, then puts code into its params object for every action except 14.
     */
    private JSONObject buildLoginJsonWithCode(int action, String userName, String password, String code) {
		JSONObject json = buildLoginJson(action, userName, password, null);
		try {
			JSONObject param = json.optJSONObject("params");
			if (action != 14) {
				param.put("code", code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Maps the client action to the server login type: for example, action 11 becomes 17, actions
	 * 1 and 2 both become 9, and an unknown action sends 0. Device id, channel and version are
	 * always added. auth_code is non-null only for action 11 with an intercepted code.
	 */
	private JSONObject buildLoginJson(int action, String userName, String password, String extra) {
		String auth_code = null;
		int type = 0;
		switch (action) {
		case 1:
		case 2:
			type = 9;
			break;
		case 3:
			type = 6;
			break;
		case 4:
			type = 5;
			break;
		case 9:
			type = 15;
			break;
		case 10:
			type = 16;
			break;
		case 11:
			type = 17;
			// 验证码来自短信拦截时附带设备ID
			if (pwdFromIntercept) {
				auth_code = ApplicationUtils2.getSavedDeviceId(context);
			}
			break;
		case 12:
			type = 18;
			break;
		case 13:
			type = 19;
			break;
		case 14:
			type = 22;
			break; 
		default:
			break;
		}
		return JSONObjectFactory.getInstance().createLoginJSONObjectEx(type, userName, password, ApplicationUtils2.getSavedDeviceId(context),
				ApplicationUtils2.getMobileChannel(context), ApplicationUtils2.getVersionName(context), extra , auth_code);
	}

	/**
	 * Values that already pass the phone-number check come back unchanged. Others are decrypted,
	 * and if decryption throws, the input is returned as it was.
	 */
	private String decryptMobile(String exis1) {
		if (!ApplicationUtils2.isMobileNumber(exis1)) {
			try {
				exis1 = CryptoUtil.decrypt(exis1, "YOUR_MOBILE_DECRYPT_KEY");
			} catch (Exception e) {
				// ignore
			}
		}
		return exis1;
	}

	/**
	 * Shared handler for replies from LoginTask and LoginResultCallback. For action 13 it only
	 * parses the artifact reply and returns. Otherwise it stores extra_data fields, turns network
	 * failures into a timeout message, and parses the reply with parseLoginResult. It then reports
	 * to the callback, or on the background path runs onLoginSuccess or cancels and retries. Any
	 * Throwable is caught and printed, which ends the flow without a report.
	 */
	private void handleLoginResult(String result) {
		try {
			FeiliaoLogger.logInfo("Forest", "action: "+loginType+ "    result length: " + (result == null ? -1 : result.length()));
			if (loginType == 13) {
				if (!TextUtils.isEmpty(result)) {
					JSONObject main = NBSJSONObjectInstrumentation.init(result);
					JSONObject res = main.optJSONObject("result");
					if (res != null) {
						String artifact = res.optString("artifact", "");
						String sso_id = res.optString("sso_id", ""); 
						String prefix = res.optString("pass_id", ""); }
				}
				return;
			}
			SyncInfo info = null;
			// A null reply is recorded on loginStat and replaced with the network marker, so the
			// check below reports it as a timeout.
			if (result == null) {
				loginStat.setOperationType(String.valueOf(2));
				loginStat.setResultCode(String.valueOf(-99));
				AppInitializer.getInstance().addOperation(loginStat);
				result = "network io exception";
			}
			// Only replies containing extra_data update the stored mobile, VIP, network, charge
			// and switch values.
			if (result != null && (result.indexOf("extra_data") > 0)) {
				HashMap<String, String> extraMap = SyncResponseParser.parseFlatMap(result);
				String exis1 = extraMap.get("mobile");
				FeiliaoLogger.logInfo("Forest", "mobile_exis1" + exis1);
				if (!TextUtils.isEmpty(exis1)) {
					exis1 = decryptMobile(exis1);
				}
				String exis2 = null;
				// mobile_net and charge are stored only when their names appear in the reply text.
				// mobile and is_vip are stored even when absent, as null.
				if (result.indexOf("mobile_net") > 0) {
					exis2 = extraMap.get("mobile_net");
					LoginPrefs.setMobileNet(context, exis2);
				}
				String exis4 = null;
				if (result.indexOf("charge") > 0) {
					exis4 = extraMap.get("charge");
					LoginPrefs.setMobileCharge(context, exis4);
				}
				FeiliaoLogger.logInfo("Forest", "mobile_exis2" + exis1);
				LoginPrefs.setMobile(context, exis1);
				String isVip = extraMap.get("is_vip");
				LoginPrefs.setIsVip(context, isVip);
				// exis1 is null when "mobile" is absent. decryptMobile is not called on an empty
				// value, and a null here is treated as not bound.
				if (!TextUtils.isEmpty(exis1)) {
					LoginPrefs.setBunding(context, true);
				} else {
					LoginPrefs.setBunding(context, false);
					AutoSyncNotifier.getInstance().notifyObservers(Integer.valueOf(8227));
				}
				// ims_flag and vnet_flag are saved as Integer prefs under the same names; the
				// three parallel arrays must keep the same order.
				String[] values = new String[] {
						extraMap.get("ims_flag"),extraMap.get("vnet_flag")};
				String[] keys = new String[] {
						"ims_flag","vnet_flag"};
				Class<?>[] classes = new Class<?>[] {
						Integer.class, Integer.class};
				SettingManager settingManager = SettingManager.getInstance();
				// The item is shown for any "ims_flag" value, and a missing flag no longer throws.
				settingManager.setItemVisible(9, true);
				SettingManager.getInstance().saveConfig();
				LoginPrefs.saveValues(context, keys, classes, values);
			}
			FeiliaoLogger.logInfo("Forest", "result length: " + result.length());
			info = new SyncInfo();
			// Only exact matches count; any other text goes to parseLoginResult. Actions 1, 2 and
			// 10 get a different message and also stop listening for SMS codes.
			if ("network io exception".equals(result)
					|| "client procotol exception".equals(result)) {
				info.setNetworkErrorMsg("登录超时：请检查网络配置");
				if ((loginType == 10) 
						|| (loginType == 2) || (loginType == 1)) {
					info.setNetworkErrorMsg("请求超时：请检查网络配置");
					PasswordWatcher.getInstance().removeAllListeners();
				}
				if (callback != null) {
					report(loginType, info);
				} else {
					// On the background path a network failure only sends 10000 to the handler; no
					// retry is started here.
					if (handler != null) {
						handler.obtainMessage(10000,
								info.getUsername()).sendToTarget();
					}
				}
				return;
			}
			// Passing true also copies the session into info, and onLoginSuccess saves it from
			// there.
			parseLoginResult(info, result, true);
			// 登录失败, 需要取消监听器
			if ((info.getPageSize() == 0)
					&& (loginType == 10)) {
				PasswordWatcher.getInstance().removeAllListeners();
			}
			// With a callback set this method reports and stops; onLoginSuccess runs only on the
			// background path below.
			if (callback != null) {
				FeiliaoLogger.logInfo("Forest", "66666666666");
				report(loginType, info);
			} else {
				if (info.getPageSize() == 1) {
					onLoginSuccess(info);
					// 判断是不是UI过来的消息
					if (handler != null) {
						FeiliaoLogger
								.logInfo("Forest",
										"-------send successfully autologin message------");
						handler.obtainMessage(
								9999,
								info.getUsername()).sendToTarget();
					}
				} else {
					// Background failure: clear the SDK state, then retry if autoLoginType is 0
					// and retries remain.
					cancelAuth();
					FeiliaoLogger.logInfo("Forest",
							"-------send fail to autologin message ------");
					retryAutoLogin(autoLoginType);
					if (handler != null)
						handler.obtainMessage(
								10000,
								info.getUsername()).sendToTarget();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
    
    /**
     * Flattens the reply into a key/value map and copies fields into SyncInfo slots reused under
     * other names. upgrade_status goes to retryCount, message to networkErrorMsg, artifact to ua,
     * title to hint, content to region, upgrade_url to locale, user_id to token, pass_id to
     * sdkName, mcontact_session to sourceId and contact_user_id to phone. A null map leaves info
     * untouched.
     */
    private void parseLoginResult(SyncInfo info,String result,boolean isInitingAuth) {
    	HashMap<String, String> jsonResult = SyncResponseParser.parseFlatMap(result);
		
        if (jsonResult == null) {
            return;
        }
        // A "code" key in the response marks failure. pageSize is reused as the success flag: 1
        // means logged in and 0 means failed; report hands it to the screens as the result code.
        int pageSize = jsonResult.get("code") == null ? 1 : 0;
        FeiliaoLogger.logInfo("Forest", "result_code:"+pageSize);
        info.setPageSize(pageSize);

        // 登录失败, 需要获取错误码
        if (pageSize == 0) {
            int errorCode = 0;
            Object obj = jsonResult.get("code");
            try {
            	// A non-numeric code leaves errorCode at 0; for example, code "E1" gives total 0
            	// while pageSize stays 0.
            	errorCode = Integer.parseInt(obj == null ? "0" : obj.toString());
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
            info.setTotal(errorCode);
            FeiliaoLogger.logInfo("Forest", "errorCode:"+errorCode);
        }

        Object upgrade_status = jsonResult.get("upgrade_status");
        // A missing upgrade_status counts as 0.
        int status = Integer.parseInt(upgrade_status == null ? "0" : upgrade_status.toString());

        info.setRetryCount(status);
        info.setNetworkErrorMsg(jsonResult.get("message"));
        FeiliaoLogger.logInfo("Forest", "errorCode:"+jsonResult.get("message"));
        info.setUa(jsonResult.get("artifact"));
        info.setHint(jsonResult.get("title"));
        info.setRegion(jsonResult.get("content"));
        info.setLocale(jsonResult.get("upgrade_url")); //升级地址

        if (isInitingAuth) {
            info.setSession(jsonResult.get("session"));
            try {
            	FeiliaoLogger.logInfo("Forest", "initAuth jsonResult length:"+result.length());
            	FeiliaoLogger.logInfo("Forest", "initAuth Auth.SESSION set:"+!TextUtils.isEmpty(info.getSession()));
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
        info.setEnableLog("1".equals(jsonResult.get("auto_sync_status")));
        info.setToken(jsonResult.get("user_id"));
        info.setSdkName(jsonResult.get("pass_id")); //PASSID
        info.setSourceId(jsonResult.get("mcontact_session"));
        // When present, password is parsed as an integer into errorCode.
        if(jsonResult.get("password")!=null) {
        	info.setErrorCode(Integer.parseInt(jsonResult.get("password").toString()));
        }
        String encryPhone = jsonResult.get("mobile");
        //解码
        encryPhone = TextUtils.isEmpty(encryPhone) ? encryPhone : decryptMobile(encryPhone);
        info.setUsername(encryPhone);
        Logger2.info("Forest", "auth.setUsername："+info.getUsername());
        info.setPhone(jsonResult.get("contact_user_id"));

        jsonResult.clear();
    
    }

	/**
	 * Replaces the shared session id with the string from randomNumberString(2) and returns it.
	 */
	public static final String generateSessionId() {
		sessionId = ApplicationUtils2.randomNumberString(2);
		return sessionId;
	}
	
	@Override
	public void onPasswordReceived(PasswordWatcher watcher, Object password) {
		PasswordWatcher.getInstance().removeAllListeners();
		String pwd = password.toString();
		SyncInfo info = new SyncInfo();
		info.setPageSize(1);
		info.setLastSyncTime(pwd);
		pwdFromIntercept = true;
		Logger2.info("jjw", "isPwdFromIntercept = true;");
		if (callback != null) {
			report(loginType, info);
		}
	}

	@Override
	public void onTimeout() {
		// Acts only while the login screen is active, and asks the user to type the code by hand;
		// action 10 gets different wording. Actions 1 and 2 get no report, only listener removal.
		if ( SettingNewLoginMainActivity.isActive) {
			PasswordWatcher.getInstance().removeAllListeners();
			SyncInfo info = new SyncInfo();
			info.setPageSize(0);
			if (loginType == 10) {
				info.setNetworkErrorMsg("请查收短信,手动输入验证码");
			} else {
				info.setNetworkErrorMsg("请查收短信,手动输入动态密码");
			} 
			if (loginType != 2 && loginType != 1 && callback != null) {
				report(loginType, info);
			}
		}
	}
	
	/**
	 * Background success path from handleLoginResult. The previous username is read first, for
	 * EnterpriseDataManager, and the session, logged-in flag and username are saved before any
	 * follow-up work. It then clears per-account caches, starts push, sync and config tasks,
	 * notifies listeners, and requests the artifact with login(13). An exception stops the
	 * remaining steps without a report.
	 */
	private void onLoginSuccess(SyncInfo info) {
		try {
			String oldUserName = LoginPrefs.getPreUsername(context);
			LoginPrefs.setSession(context, info.getSession());
			LoginPrefs.setLoggedIn(context, true);
			// Ends the automatic attempt so that a later autoLoginWithType is allowed to start.
			if (loggingIn) {
				loggingIn = false;
			}
			SyncNetwork.notifySwitchState(context, info);
			LoginPrefs.setUsername(context, info.getUsername());
			LoginPrefs.setPreUsername(context, info.getUsername());
			ApplicationUtils2.saveLocation(context, info.getUsername());
			CancelPhoneHelper.queryUserStatus(context, false);
			CancelPhoneHelper.uploadCancelNumbers(context, false);
			ApplicationUtils.setMobileByLogin(context, info.getUsername());
			// Sidebar config loads on Main.executor. Multi-call data is initialised and
			// ConfigureSwitchEvent posted only after the config has loaded.
			Main.executor.execute(new Runnable() {
				@Override
				public void run() {
					SidebarConfigLoader.loadSidebarConfig(context, new SidebarConfigLoader.ConfigCallback() {
						@Override
						public void onConfigLoaded(String config) {
							Logger2.info("wxp", "autologin initMultiCallData");
							MultiCallManager.getInstance().initMultiCallData(context);
							EventBus.getDefault().post(new ConfigureSwitchEvent());
						}
					});
				}
			});
			if (ApplicationUtils2.isChinaMobileNumber(info.getUsername())) {
				LoginPrefs.setBunding(context, true);
			}
			LoginPrefs.setFirstLoginVnet(context, true);
			// The sub-phone cache and one-card table are emptied before reloading, so data from a
			// previous account is not reused.
			SubPhonesCache.getInstance().clearCache();
			new OneCardDao(App.getAppContext()).deleteAll();
			SubPhonesCache.getInstance().startLoadingSubPhones(null);
			new VmessageStatusHelper.VmessageStatusSaveTask(context).execute();
			new FamilyNetHelper.FamilyStatusTask(context).execute();

			CallLogLoader.getInstance().clearCachedCallLogs();

			// 发送登录成功消息
			AutoSyncNotifier.getInstance().notifyObservers(
					Integer.valueOf(8226));

			// 启动push服务
			PushService.start(context);
			//语音短信
			VoiceSmsBindManager.getInstance().bind();

			//打开离线统计上传锁
			OfflineDataUploader.getInstance().getStatsPrefs()
					.setLoginFrequency(OfflineDataUploader.uploadSequence++);

			//同步手机联系人
			ContactCache.uploadCachedContacts(context, 0L);

			//同步回收站
			if (AppConfig.isUpdateCheckEnabled) {
				RecycleBinManager.getInstance().uploadTrashMsgs();
			}
			FeiliaoLogger.logError("su", "自动登录");
			SideMenuHeader.lastCloudSyncTime = 0L;
			PlugInManager.getInstance().updateNetPlugInsInBackground();

			if (!DialerPrefs.getFirstLogin(context)) {
				DialerPrefs.setFirstLogin(context, true);
			}

			if (loginSuccessListener != null) {
				loginSuccessListener.onSuccess();
			}
			// autoLoginType 0 broadcasts LOGIN_SUCCESS_ONE; type 1 posts LoginedSuccess further
			// down instead.
			if (autoLoginType == 0) {
				Intent reconnect = new Intent(
						"com.chinamobile.contacts.im.LOGIN_SUCCESS_ONE");
				context.sendBroadcast(reconnect);
			}

			SettingsPrefs.setWifiAutoLogin(context, false);
			EnterpriseDataManager.onAccountChanged(context, oldUserName);
			PrivilegeChecker.getInstance().syncPrivilege(context);
			SideMenuHeader.lastCloudSyncTime = 0L;
			// 请求统一认证凭证
			LoginManager.getInstance(context).login(13, "");
			SectionUpdater.fetchSideAdvert(context);

			if (autoLoginType == 1) {
				EventBus.getDefault().post("LoginedSuccess");
			}
			WebTrendsUtils.initWebTrendsSession(context);
			// 发送到EventBus
			SyncCounter counter = new SyncCounter(info.getPageSize());
			EventBus.getDefault().post(counter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Runs on Main.executor. It clears loggingIn, then restarts autoLoginWithType(0) only when the
     * stored autoLoginType is 0, the app is still logged out and fewer than two retries have been
     * made. The type argument is not read.
     */
    public void retryAutoLogin(final int type) {
		Main.executor.execute(new Runnable() {

			@Override
			public void run() {
				loggingIn = false;
				if (autoLoginType == 0
						&& !LoginPrefs.isLoggedIn(context)
						&& autoLoginRetryCount < 2) {
					autoLoginRetryCount ++;
					autoLoginWithType(0);
				} 
			}
		});
    }

    /**
     * Asks the SDK for SIM info and delivers the answer to listener.
     */
    public void setSsoListener(TokenListener listener) {
		initSsoHelper();
		ssoHelper.getSimInfo(listener);
	}

    /**
     * Registers an externally obtained token the same way onResult does, without the SDK version
     * item; an empty token does nothing. The reply goes through LoginResultCallback to
     * handleLoginResult with whatever loginType is current.
     */
    public void loginByOtherToken(String token) {
		if (TextUtils.isEmpty(token)) {
			return;
		}
		SyncInfo info = new SyncInfo();
		info.setVersion(ApplicationUtils2.getVersionName(this.context));
		info.setDeviceId(ApplicationUtils2.getSavedDeviceId(this.context));
		info.setFrom(ApplicationUtils2.getMobileChannel(this.context));
		List<String> extraItems = new ArrayList<String>();
		extraItems.add("mobile"); // 手机号码
		extraItems.add("is_vip");
		extraItems.add("mobile_net");
		extraItems.add("charge"); // 充值信息
		extraItems.add("ims_flag"); // IMS开关
		extraItems.add("vnet_flag"); // vnet开关
		ContactSyncManager.getInstance().registerUserAsync(info, token , "RCS", APP_ID_PREFIX,
				ApplicationUtils2.getSavedDeviceId(this.context), extraItems,
				(LoginResultCallback) new LoginResultCallback().setLabel("RCS"));

	}
    
    /**
     * Receives the registration reply and ignores onStatus. onStatusDetail passes the raw result
     * to handleLoginResult, on the handler's thread when a handler is set and otherwise on the
     * calling thread.
     */
    public class LoginResultCallback extends LabeledItem {
    	
		@Override
		public void onStatus(String code) {
		}

		@Override
		public void onStatusDetail(String code, final String result) {
			try {
				if (handler != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							FeiliaoLogger.logInfo("Forest", "mHandler processResult");
							LoginManager.this.handleLoginResult(result);
						}
					});
				} else {
					FeiliaoLogger.logInfo("Forest", "processResult noUI");
					handleLoginResult(result);
				}
			} catch (Exception e) {
				FeiliaoLogger.logError("Forest", "processResult Exception:"
						+ e.toString());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * onSuccess is called from onLoginSuccess after the push, sync and plug-in steps, when a
	 * listener is set.
	 */
	public interface LoginSuccessListener {
		void onSuccess();
	}
    
    public String getSmsCodeCache() {
		return smsCodeCache;
	}

	/**
	 * Keeps the code for 60 seconds and sends the seconds left to uiHandler once per tick; a tick
	 * with 59400 ms left sends arg1 59 because the division truncates. CountDownTimer needs a
	 * thread with a Looper, and each call starts a separate timer.
	 */
	public void startSmsCountdown(final String smsCode) {
		smsCodeCache = smsCode;
		CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				smsCodeCountDownTime = (int) (millisUntilFinished / 1000);
				Logger2.info("gyptest",
						"caculateTime onTick smsCodeCountDownTime="
								+ smsCodeCountDownTime);
				if (uiHandler != null) {
					Message message = uiHandler.obtainMessage();
					message.arg1 = smsCodeCountDownTime;
					message.sendToTarget();
					Logger2.info("gyptest", "caculateTime handler send="
							+ smsCodeCountDownTime);
				}
			}

			@Override
			public void onFinish(){
				smsCodeCountDownTime = 0;
				smsCodeCache = null;
				Logger2.info("gyptest",
						"caculateTime onFinish smsCodeCountDownTime="
								+ smsCodeCountDownTime);
				if (uiHandler != null) {
					Message message = uiHandler.obtainMessage();
					message.arg1 = 0;
					message.sendToTarget();
					Logger2.info("gyptest", "caculateTime handler send=0");
				}
			}
		};
		timer.start();
	}

	public boolean isLoggingIn() {
		return loggingIn;
	}

	public void setLoggingIn(boolean loggingIn) {
		this.loggingIn = loggingIn;
	}

	/**
	 * With no network it shows a toast and sends nothing. Otherwise, for actions 9 and 11 in json,
	 * it posts what 2 with the progress text, then queries sms/loginSwitchGet on Main.executor
	 * with 5-second timeouts. The handler gets what 1 with the original json only when
	 * result.data.status is "2". Every other outcome, including an empty reply, missing fields or
	 * an exception, gets what 0 with json.
	 */
	public void checkLoginSwitch(final Context context, final Handler handler,
			final JSONObject json) {
		try {
			boolean isNetworkAvailable = ApplicationUtils2
					.isNetworkAvailable(context);
			if (!isNetworkAvailable) {
				BaseToast
						.makeText(context, "网络不给力,请检查网络设置", 1000)
						.show();
				return;
			} else if(handler != null){
				Message message = new Message();
				message.what = 2;
				message.obj = "";
				if (json!=null && (9 == json.optInt(ACTION_KEY) || 
					11 == json.optInt(ACTION_KEY)) ) {
					message.obj = "正在登录，请稍候";
					handler.sendMessage(message);
				}
			}
			Main.executor.execute(new Runnable() {
				@Override
				public void run() {
					String mResponse = MultiCallApi.postWithParamsAndTimeout(
							context, "sms/loginSwitchGet", null, 5000, 5000);
					if (TextUtils.isEmpty(mResponse)) {
						if (handler != null) {
							Message message = new Message();
							message.what = 0;
							message.obj = json;
							handler.sendMessage(message);
						}
						return;
					}
					try {
						JSONObject mainObj = NBSJSONObjectInstrumentation.init(mResponse);
						if (mainObj == null) {
							if (handler != null) {
								Message message = new Message();
								message.what = 0;
								message.obj = json;
								handler.sendMessage(message);
							}
						} else if (mainObj.has("result")) {
							JSONObject result = mainObj.optJSONObject("result");
							if (result != null && result.has("data")) {
								JSONObject data = result.optJSONObject("data");
								if (data != null && data.has("status")) {
									String status = data.optString("status");
									if ("2".equals(status)) {
										if (handler != null) {
											Message message = new Message();
											message.what = 1;
											message.obj = json;
											handler.sendMessage(message);
										}
									} else {
										if (handler != null) {
											Message message = new Message();
											message.what = 0;
											message.obj = json;
											handler.sendMessage(message);
										}
									}
								} else {
									if (handler != null) {
										Message message = new Message();
										message.what = 0;
										message.obj = json;
										handler.sendMessage(message);
									}
								}
							} else {
								if (handler != null) {
									Message message = new Message();
									message.what = 0;
									message.obj = json;
									handler.sendMessage(message);
								}
							}
						} else {
							if (handler != null) {
								Message message = new Message();
								message.what = 0;
								message.obj = json;
								handler.sendMessage(message);
							}
						}

					} catch (Exception e) {
						if (handler != null) {
							Message message = new Message();
							message.what = 0;
							message.obj = json;
							handler.sendMessage(message);
						}
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			if (handler != null) {
				Message message = new Message();
				message.what = 0;
				message.obj = json;
				handler.sendMessage(message);
			}
			e.printStackTrace();
		}
	}

	/**
	 * Builds the small request object that checkLoginSwitch reads. A null userName or password
	 * leaves that key out, since JSONObject.put with a null value removes the key.
	 */
	public JSONObject buildLoginJsonBase(int loginAction,
			String userName, String password) {
		JSONObject json = new JSONObject();
		try {
			json.put(ACTION_KEY, loginAction);
			json.put(USER_NAME_KEY, userName);
			json.put(PASSWORD_KEY, password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public boolean isLoginBusy() {
		return loggingIn;
	}

	/**
	 * Created once; later calls keep the existing helper and its settings. Requests time out after
	 * 12000 ms.
	 */
	private void initSsoHelper() {
		if (ssoHelper == null) {
			ssoHelper =	AuthnHelper.getInstance(context);
			ssoHelper.setLogEnabled(AppConfig.isDebugMode);
			ssoHelper.init(APP_ID, APP_KEY);
			ssoHelper.setTimeout(12000);
		}
	}
	
	/**
	 * Uses loginType 15 and a 60000 ms timeout. The token arrives in onResult(JSONObject) like the
	 * other SSO paths, using the helper the constructor created.
	 */
	public void requestTokenByPhone(String phoneNum) {
		loginType = 15;
		ssoHelper.simQuickLogin(60000, phoneNum, this);
	}
	
}
