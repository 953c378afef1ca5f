/*
 * Runs one worker thread that takes authentication requests (Bundles) from a bounded queue and
 * routes each by its "commandid" to a login, token, registration, password, SMS-code,
 * account-list, compatibility or version flow. Each packet's bundle and reply callbacks are copied
 * into shared fields, which the flow methods and the asynchronous request callbacks then read and
 * update, so one flow is expected to finish before the next packet is taken. Flows end in
 * callbackResult or callbackToken, which write result keys into that same bundle and hand it to
 * the IPC or local callback. UI work is posted as messages to a handler on the main looper, and
 * some flows re-enqueue the bundle with a new commandid to chain steps.
 */
package com.cmcc.sso.service.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.cmcc.sso.auth.AccountStore;
import com.cmcc.sso.auth.AppSignQuery;
import com.cmcc.sso.auth.AuthRequestData;
import com.cmcc.sso.auth.BtidRequest;
import com.cmcc.sso.auth.ChangePasswordHttp;
import com.cmcc.sso.auth.CheckSmsHttp;
import com.cmcc.sso.auth.HandshakeHttp;
import com.cmcc.sso.auth.KeyHandlerNative;
import com.cmcc.sso.auth.QueryAppPasswordHttp;
import com.cmcc.sso.auth.RegisterRequest;
import com.cmcc.sso.auth.ResetPasswordRequest;
import com.cmcc.sso.auth.SmsHandshakeRequest;
import com.cmcc.sso.auth.UserLoginRequest;
import com.cmcc.sso.auth.ValidateCodeHttp;
import com.cmcc.sso.auth.VerifyCodeRequest;
import com.cmcc.sso.auth.VersionRequest;
import com.cmcc.sso.auth.WpAuth;
import com.cmcc.sso.config.ApiUrls;
import com.cmcc.sso.service.IPCCallback;
import com.cmcc.sso.service.SimpleQuickHttpRequest;
import com.cmcc.sso.service.SsoServiceDao;
import com.cmcc.sso.sim.SimChecker;
import com.cmcc.sso.ui.CommandDialog;
import com.cmcc.sso.ui.PromptDialog;
import com.cmcc.sso.utils.AesCipher;
import com.cmcc.sso.utils.ConfigStore;
import com.cmcc.sso.utils.DeviceInfo;
import com.cmcc.sso.utils.DigestUtil;
import com.cmcc.sso.utils.PackageSignatureUtil;
import com.cmcc.sso.utils.Sha256Util;
import com.cmcc.sso.utils.SsoLog;
import com.cmcc.sso.utils.UpgradeChecker;
import com.cmcc.sso.values.ResString;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessThread extends Thread implements SsoServiceDao {
	/**
	 * Holds at most 30 pending requests; enqueue uses put, which blocks the caller while the queue
	 * is full.
	 */
	private BlockingQueue packetQueue = new LinkedBlockingQueue<AuthRequestData>(30);

	/**
	 * Checked only at the top of each loop pass in run, so clearing it takes effect after the
	 * current take() returns and that packet is handled.
	 */
	private boolean running = true;

	/**
	 * Same object as this; passed to CommandDialog so the dialog can feed requests back into this
	 * thread.
	 */
	private BusinessThread self = null;

	// 返回结果后重置为true
	boolean ready = true;

	// 远程调用返回数据
	IPCCallback callback;
	// 本地简单调用返回数据
	SimpleQuickHttpRequest.Callback simpleCallback;

	Context context;

	/**
	 * Replaced on every startGba call; its accepting flag, changed under its own lock, lets
	 * handleGbaFailure run the fallback once per GBA attempt.
	 */
	private GbaProxyCallback gbaTask;
	
	// 定时超时return
	Timer timer = new Timer();
	
	/**
	 * Bound to the main looper, so every dialog and view message sent through it runs on the UI
	 * thread, not on this worker thread.
	 */
	Handler handler = new BusinessHandler(this, Looper.getMainLooper());
	// service传来的参数集合

	private static HashMap pendingBundles = new HashMap();
	
	public static void init() {
	}

	// 原始业务传输据，在各个流程中使用
	Bundle requestBundle;
	
	PromptDialog progressDialog = null;

	/**
	 * Records this in self for later use by showCommandDialog.
	 */
	public BusinessThread() {
		self = this;
	}

	/**
	 * If the put is interrupted, the current request fails with result code 102299 instead of
	 * being queued.
	 */
	private void enqueue(AuthRequestData data) {
		try {
			packetQueue.put(data);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// 底层错误，直接结束流程
			callbackResult(102299, null, 0);
		}
	}

	/**
	 * Takes a comma-separated list of SDK versions and looks for an exact match with the bundle's
	 * "sdkVersion"; entries are not trimmed. For "2.0,2.1" and version "2.1" the bundle is moved
	 * on one step (commandid takes nextcommandid, nextcommandid takes thirdcommandid) and queued
	 * again. No match gives 102224, and an empty list or version gives 102299.
	 */
	void compareSdkVersion(String sVList) {
		String currentSdkVersion = requestBundle.getString("sdkVersion");
		if (!TextUtils.isEmpty(sVList) && !TextUtils.isEmpty(currentSdkVersion)) {

			Log.d("CMCC_SSO", "compareSDK " + currentSdkVersion + " in list " + sVList);
			String sV[] = sVList.split(",");

			for (String v : sV) {
				if (v.equals(currentSdkVersion)) {
					requestBundle.putInt("commandid", requestBundle.getInt("nextcommandid"));
					requestBundle.putInt("nextcommandid", requestBundle.getInt("thirdcommandid"));
					addPacket(requestBundle, callback);
					return;
				}
			}

			callbackResult(102224, null, 0);

		} else {
			callbackResult(102299, null, 0);
		}
	}

	/**
	 * Sends message 2 to the UI handler and starts a BusinessTaskRunnable thread before replying.
	 * The IPC callback takes priority over the local one, and only the local path stops this
	 * worker thread afterwards.
	 */
	private void dispatchCallback(Bundle result) {

		SsoLog.info("starting callback with bundle");
		handler.sendEmptyMessage(2);
		new Thread(new BusinessTaskRunnable(this)).start();
		if (callback != null) {// 绑定服务的，通过ipc回调

			SsoLog.info("callback with normal callback");
			try {
				callback.callback(result);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (simpleCallback != null) { // 本地整个结束流程后返回

			SsoLog.info("callback with simple callback");
			try {
				simpleCallback.callback(result);
				cancelThread();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Wraps the bundle with an IPC callback; run later reads it back through getIpcCallback.
	 */
	public void addPacket(Bundle data, IPCCallback callback) {
		enqueue(new AuthRequestData(data, callback));
	}

	public void addSimplePacket(Bundle data, SimpleQuickHttpRequest.Callback callback) {
		enqueue(new AuthRequestData(data, callback));
	}

	/**
	 * The context must be set before the thread starts, because run and every flow use it. The
	 * native key library is loaded here and again for each packet.
	 */
	public void start(Context context) {
		this.context = context;
		KeyHandlerNative.loadLibrary(this.context);
		start();
	}

	public void cancelThread() {
		this.running = false;
	}

	@Override
	public void run() {
		SsoLog.info("BusinessThread start.");
		while (running) {
			try {
				// Blocks until a packet arrives. Overwriting requestBundle, callback and
				// simpleCallback here means any still-running asynchronous callback from the
				// previous request will now see the new request's state.
				AuthRequestData requestData = (AuthRequestData) packetQueue.take();
				requestBundle = requestData.getExtras();
				callback = requestData.getIpcCallback();
				simpleCallback = requestData.getHttpCallback();
				int commandid = requestBundle.getInt("commandid");
				SsoLog.info("commandid = " + commandid);
				KeyHandlerNative.loadLibrary(context);
				// Runs before the switch so that bundles from older SDKs are normalised before any
				// flow reads them.
				excuteVersionCheck();
				switch (commandid) {
				case 1:
					procAutoLogin();
					break;

				case 2:
					procAppSignCheck();
					break;

				case 3:
					postResult(ResString.str_login_loading);
					procGetToken();
					break;
				case 4:
					postResult(ResString.str_login_loading);
					procGetTokenBySelected();
					break;

				case 5:
					postResult(ResString.str_login_loading);
					procGetTokenByPassword();
					break;

				case 6:
					postResult(ResString.str_login_loading);
					procGetTokenBySmsCode();
					break;

				case 7:
					// Answers at once with the stored account list; no network call is made.
					callbackResult(102000, AccountStore.getUserInfoList(context), 0);
					break;

				case 8:
					removeUserFromList();
					break;

				case 9:
					startCleanSSO();
					break;

				case 10:
					postResult(ResString.str_register_loading);
					startMobileRegister();
					break;

				case 11:
					postResult(ResString.str_resetpwd_loading);
					startMobileResetPwd();
					break;

				case 12:
					postResult(ResString.str_changepwd_loading);
					startMobileChangePwd();
					break;

				case 13:
					startMobileValidCode();
					break;

				case 14:
					callbackResult(102301, null, 0);
					break;
				case 16:
					postResult(ResString.str_login_loading);
					startDataSmsForSelect();
					break;
				case 17:
					startDataSmsCheck();
					break;
				case 18:
					postResult(ResString.str_register_loading);
					startEmailRegister();
					break;
				case 19:
					postResult(ResString.str_resetpwd_loading);
					startEmailResetPwd();
					break;
				case 33:
					// Changes the server address and SMS port for later requests and sends no
					// reply.
					ApiUrls.setServer(requestBundle.getString("connectUrl"),requestBundle.getString("connectSmsPort"));
					break;
				case 34:
					procCheckCompatibility();
					break;

				case 35:
					checkNewVersion();
					break;

				default:
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A bundle without "sdkVersion" is treated as coming from an older client. Setting "isdefault"
	 * to false turns off posted UI, so postResult does nothing and account-list or error views
	 * become direct result callbacks. For command 8 the username is blanked, which makes
	 * removeUserFromList return the full list unchanged.
	 */
	private void excuteVersionCheck() {
		String currentSdkVersion = requestBundle.getString("sdkVersion");
		SsoLog.info("excuteVersionCheck() sdkVersion: " + currentSdkVersion);
		if (currentSdkVersion == null || currentSdkVersion.length() <= 0) {
			SsoLog.info("++++++++++OLD VERSION : starting process... ");
			requestBundle.putBoolean("isdefault", false);
			String username = requestBundle.getString("username");
			if (!TextUtils.isEmpty(username)) {
				requestBundle.putString("showuname", username);
			}
			int commandid = requestBundle.getInt("commandid");
			SsoLog.info("excuteVersionCheck(), commandid = " + commandid);
			switch (commandid) {
			case 8:
				requestBundle.putString("username", "");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Requires appid, appkey and packagename in the bundle. When appid is not 8 characters, the
	 * key is cut to its first 16 characters, so a shorter appkey throws here. The stored appsign
	 * must decrypt to the calling package name. That package's signature is then digested (SHA-256
	 * for non-8-character ids, DigestUtil otherwise), encrypted with the same key and compared
	 * case-insensitively with the stored sign.
	 */
	boolean checkAppSign(String appsign, String sign) {
		boolean checkResult = false;
		String key = requestBundle.getString("appid");
		String appKey = requestBundle.getString("appkey");
		String packagename = requestBundle.getString("packagename");
		if (key.length() != 8) {
			appKey = appKey.substring(0, 16);
		}
		String decAppsign = AesCipher.decrypt(appKey, appsign);
		if (!packagename.equals(decAppsign)) {
			SsoLog.info("checkAppSign, package is error.");
			return checkResult;
		}
		byte[] signByte = PackageSignatureUtil.getPackageSignature(context,decAppsign);
		if (null == signByte) {
			SsoLog.info("checkAppSign, signByte is null.");
			return checkResult;
		}
		String signValue = DigestUtil.computeBytesDigest(signByte);
		String encryptSign = AesCipher.encrypt(appKey, key.length() != 8 ? Sha256Util.sha256(signByte) : signValue);
		if (!encryptSign.equalsIgnoreCase(sign)) {
			SsoLog.info("checkAppSign, sign is error.");
			return checkResult;
		}
		checkResult = true;
		SsoLog.info(" app ckeck ok.");
		return checkResult;
	}

	/**
	 * Re-enables GBA on every result, which undoes any disableGba done by a fallback during this
	 * request. "resultString" is added only for codes other than 102000, the user list only when
	 * non-empty, and randomsso only when positive.
	 */
	final void callbackResult(int code, String userlist, long randomsso) {
		AccountStore.enableGba(context);
		ready = true;
		requestBundle.putInt("resultCode", code);

		if (102000 != code) {
			requestBundle.putString("resultString", ResString.getResultString(code));
		}
		if (!TextUtils.isEmpty(userlist)) {
			requestBundle.putString("userlist", userlist);
		}
		if (randomsso > 0) {
			requestBundle.putLong("randomsso", randomsso);
		}
		dispatchCallback(requestBundle);
	}

	/**
	 * Success reply for token flows; the bundle keeps the request's own keys and gains the
	 * account, passid, token and password.
	 */
	final void callbackToken(String accountNo, String pwd, String passid, String token) {
		requestBundle.putInt("resultCode", 102000);
		requestBundle.putString("username", accountNo);
		requestBundle.putString("passid", passid);
		requestBundle.putString("token", token);
		requestBundle.putString("password", pwd);
		dispatchCallback(requestBundle);
	}

	/**
	 * The accepting flag is tested and cleared under gbaTask's lock, so when the timeout task and
	 * the wait loop both report failure, only the first one continues. GBA is then disabled, and
	 * the flow that started it (1 for auto login, 3 for get token) is run again so it can pick
	 * another channel.
	 */
	void handleGbaFailure(int commandId) {
		synchronized (gbaTask) {
			if (!gbaTask.accepting) {
				return;
			}
			gbaTask.setAccepting(false);
		}
		Log.d("CMCC_SSO", "gba failed, try other type of auto ks!");
		try {
			// Timer.cancel may throw if the timer is in a bad state; the fallback must still run,
			// so any error here is only logged.
			timer.cancel();
		} catch (Exception ex) {
			Log.w("CMCC_SSO", "gba callback overdue timer state invalid!");
		}
		AccountStore.disableGba();
		if (commandId == 1) {
			procAutoLogin();
		} else if (commandId == 3) {
			procGetToken();
		}
	}

	/**
	 * Clears the field after cancelling, so the next showProgressDialog creates a new dialog.
	 */
	static void dismissProgressDialog(BusinessThread bt) {
		if (bt.progressDialog != null) {
			bt.progressDialog.cancel();
			bt.progressDialog = null;
		}
	}

	/**
	 * Reuses an existing dialog, so a later message while one is shown does not replace its text;
	 * show failures are only logged.
	 */
	static void showProgressDialog(BusinessThread bt, String message) {
		if (bt.progressDialog == null) {
			bt.progressDialog = new PromptDialog(bt.context, message);
			try {
				bt.progressDialog.show();
			} catch (Exception e) {
				Log.w("CMCC_SSO", "showProgressDialog(String message) don't need to show dialog");
			}
		}
	}

	/**
	 * 修改密码业务
	 */
	private void startMobileChangePwd() {
		String appId = requestBundle.getString("appid");
		String phoneNo = requestBundle.getString("username");
		String oldPassword = requestBundle.getString("password");
		String newPassword = requestBundle.getString("newpassword");
		// Each of these account flows checks the username format with isValidFormatC first and
		// replies 103106 without any network call when it fails.
		if (!DigestUtil.isValidFormatC(phoneNo)) {
			callbackResult(103106, null, 0);
			return;
		}

		new ChangePasswordHttp(context, phoneNo, oldPassword, newPassword, appId)
				.execute(new GbaResultCallback(this));
	}

	/**
	 * 获取验证码业务
	 */
	private void startMobileValidCode() {
		String appId = requestBundle.getString("appid");
		String phoneNo = requestBundle.getString("username");
		String validType = requestBundle.getString("busitype");

		if (!DigestUtil.isValidFormatC(phoneNo)) {
			callbackResult(103106, null, 0);
			return;
		}
		// Requests a verification code of the given "busitype"; the outcome is reported through
		// ValidCodeCallback.
		new ValidateCodeHttp(context, phoneNo, validType, appId).execute(new ValidCodeCallback(this));
	}

	/**
	 * 手机号重置密码业务
	 */
	private void startMobileResetPwd() {
		String appId = requestBundle.getString("appid");
		String phoneNo = requestBundle.getString("username");
		String password = requestBundle.getString("password");
		String validCode = requestBundle.getString("validcode");

		if (!DigestUtil.isValidFormatC(phoneNo)) {
			callbackResult(103106, null, 0);
			return;
		}

		// The validation code goes in the fourth argument for phone-number resets; the email reset
		// passes it in the fifth instead.
		new ResetPasswordRequest(context, phoneNo, password, validCode, null, appId)
				.execute(new AuthResultCallback(this));
	}

	/**
	 * 邮箱重置密码业务
	 */
	private void startEmailResetPwd() {
		String appId = requestBundle.getString("appid");
		String phoneNo = requestBundle.getString("username");
		String password = requestBundle.getString("password");
		String validCode = requestBundle.getString("validcode");

		if (!DigestUtil.isValidFormatC(phoneNo)) {
			callbackResult(103106, null, 0);
			return;
		}

		new ResetPasswordRequest(context, phoneNo, password, null, validCode, appId)
				.execute(new AuthResultCallback(this));
	}

	/**
	 * 手机号注册业务
	 */
	private void startMobileRegister() {
		String appId = requestBundle.getString("appid");
		String phoneNo = requestBundle.getString("username");
		String password = requestBundle.getString("password");
		String validCode = requestBundle.getString("validcode");

		if (!DigestUtil.isValidFormatC(phoneNo)) {
			callbackResult(103106, null, 0);
			return;
		}

		new RegisterRequest(context, phoneNo, password, validCode, null, appId)
				.execute(new MobileResultCallback(this));
	}
	
	/**
	 * 邮箱注册业务
	 */
	private void startEmailRegister() {
		String appId = requestBundle.getString("appid");
		String phoneNo = requestBundle.getString("username");
		String password = requestBundle.getString("password");
		String validCode = requestBundle.getString("validcode");

		if (!DigestUtil.isValidFormatC(phoneNo)) {
			callbackResult(103106, null, 0);
			return;
		}

		// Email registration passes the code in the fifth argument and, unlike phone registration,
		// reports through TokenResultCallback.
		new RegisterRequest(context, phoneNo, password, null, validCode, appId)
				.execute(new TokenResultCallback(this));
	}

	private void startDataSmsCheck() {
		String phoneNo = requestBundle.getString("username");
		String validCode = requestBundle.getString("validcode");
		String validType = requestBundle.getString("busitype");
		String appId = requestBundle.getString("appid");
		// Checks an SMS validation code for the given business type; SmsResultCallback reports the
		// outcome.
		new CheckSmsHttp(context, phoneNo, validCode, validType, appId).execute(new SmsResultCallback(this));
	}

	/**
	 * Second half of the dual-SIM data-SMS login begun in handleShake. The stashed bundle is found
	 * by its randomsso key and the new packet's "reqestNumber" is copied into it. The stashed
	 * bundle then replaces requestBundle, so the handshake and its callback use the original
	 * request's sourceid, issipapp, username and appid. An unknown or already-used key gives
	 * 102299.
	 */
	private void startDataSmsForSelect() {

		long randomsso = requestBundle.getLong("randomsso");
		int simno = requestBundle.getInt("simno");
		long number = requestBundle.getLong("reqestNumber");

		Bundle localRequestBundle = (Bundle) pendingBundles.remove(randomsso);
		if (null == localRequestBundle) {
			// pendingBundles 找不到数据
			SsoLog.info("procDataSmsForSelect, mBundleMap is null for key = " + randomsso);
			callbackResult(102299, null, 0);
			return;
		}
		localRequestBundle.putLong("reqestNumber", number);
		requestBundle = localRequestBundle;

		String issipapp = requestBundle.getString("issipapp");
		String sourceid = requestBundle.getString("sourceid");
		String username = requestBundle.getString("username");
		String appId = requestBundle.getString("appid");
		new HandshakeHttp(context, issipapp, appId).executeWithKeyCheck(new LoginValidateCallback(this, sourceid,
				issipapp, username, "datasms"), simno);
	}

	/**
	 * Runs only when no master user is stored and the stored login type is "gba" or "wap". In
	 * every other case it returns without dispatching anything.
	 */
	private void procAutoLogin() {
		SsoLog.info("procAutoLogin start");
		JSONObject userInfo = AccountStore.getMasterUserInfo(context);
		if (null == userInfo) {
			String loginType = AccountStore.getLoginType(context);
			if ("gba".equals(loginType)
					|| "wap".equals(loginType)) {
				loginByChannel(loginType);
			}
		}
	}

	/**
	 * Tries cached key material before any handshake. A user with a positive counter sqn gets a
	 * session token for counter sqn+1; the new counter is saved only if a token comes back, so
	 * stored 5 gives a token for 6 and then saves 6. The named user is tried first, then the
	 * master user, and, when the client allows "mannal", the last or first stored user.
	 */
	private void procAutoLoginWithAccount(String[] appinfo, String username) {
		if (!TextUtils.isEmpty(username)) {
			JSONObject userInfo = AccountStore.findUserInfo(context, username);
			long sqn = AccountStore.getLongPref(context, username);
			if (null != userInfo && 0 < sqn) {
				sqn++;
				String session_token = KeyHandlerNative.getSessionToken(context, username, appinfo[0], sqn);
				if (!TextUtils.isEmpty(session_token)) {
					AccountStore.saveBtidSqn(context, username, sqn);
					AccountStore.setLastUsername(context, username);
					callbackToken(username, null, userInfo.optString("passid"), session_token);
					return;
				}
			} else {
				// A named user without cached keys is refused when a different master user exists:
				// the account chooser is shown if manual login is allowed, otherwise the reply is
				// 102210. If the name matches the master, the flow goes on to the handshake.
				JSONObject masterInfo = AccountStore.getMasterUserInfo(context);
				if (null != masterInfo && !username.equals(masterInfo.optString("username"))) {
					if (requestBundle.getString("logintype").indexOf("mannal") != -1) {
						showAccountList(null);
						return;
					}
					callbackResult(102210, null, 0);
					return;
				}
			}
		} else {
			JSONObject userInfo = AccountStore.getMasterUserInfo(context);
			if (null != userInfo) {
				username = userInfo.optString("username");
				String passid = userInfo.optString("passid");
				long sqn = AccountStore.getLongPref(context, username);
				if (0 < sqn) {
					sqn++;
					String session_token = KeyHandlerNative.getSessionToken(context, username, appinfo[0], sqn);
					if (!TextUtils.isEmpty(session_token)) {
						AccountStore.saveBtidSqn(context, username, sqn);
						AccountStore.setLastUsername(context, username);
						callbackToken(username, null, passid, session_token);
						return;
					}
				}
			}
			if (requestBundle.getString("logintype").indexOf("mannal") != -1) {
				// This fallback replaces username with the stored user, so even when no token is
				// produced, that user name is the one passed to the handshake below.
				userInfo = AccountStore.getLastOrFirstUser(context);
				if (null != userInfo) {
					username = userInfo.optString("username");
					String passid = userInfo.optString("passid");
					long sqn = AccountStore.getLongPref(context, username);
					if (0 < sqn) {
						sqn++;
						String session_token = KeyHandlerNative.getSessionToken(context, username, appinfo[0], sqn);
						if (!TextUtils.isEmpty(session_token)) {
							AccountStore.saveBtidSqn(context, username, sqn);
							callbackToken(username, null, passid, session_token);
							return;
						}
					}
				}
			}
		}
		// 缓存不命中，直接走握手流程
		String loginType = selectChannel();
		handleShake(appinfo[0], appinfo[1], username, loginType);
	}

	/**
	 * Picks a channel from the stored service mode and the client's "logintype". If GBA is the
	 * mode but the client does not allow it, GBA is disabled and the new mode is tried once more.
	 * A "disabled" mode replies 102101, and no usable channel replies 102205.
	 */
	private String selectChannel() {
		String svcMode = AccountStore.getLoginType(context);
		String loginType = "disabled";
		if ("disabled".equals(svcMode)) {
			callbackResult(102101, null, 0);
		} else {
			loginType = chooseLoginChannel(svcMode);
			if ("disabled".equals(loginType)) {
				if ("gba".equals(svcMode)) {
					AccountStore.disableGba();
					svcMode = AccountStore.getLoginType(context);
					if ("disabled".equals(svcMode)) {
						callbackResult(102101, null, 0);
					} else {
						loginType = chooseLoginChannel(svcMode);
						if ("disabled".equals(loginType)) {
							callbackResult(102205, null, 0);
						}
					}
				} else {
					callbackResult(102205, null, 0);
				}
			}
		}
		return loginType;
	}

	/**
	 * Starts the handshake for the chosen channel. GBA waits on this thread through startGba with
	 * command 3, while WAP and SMS handshakes report to LoginValidateCallback with the same source
	 * id, sip flag and username. "mannal" shows the account chooser, and any other value does
	 * nothing.
	 */
	final void handleShake(String appid, String sipapp, String username, String loginType) {
		SsoLog.info("key handleShake start, loginChannel is [" + loginType + "].");
		if ("gba".equals(loginType)) {
			Bundle bundle = new Bundle();
			bundle.putString("sourceId", appid);
			bundle.putString("isSipApp", sipapp);
			bundle.putString("username", username);
			bundle.putString("loginChannel", loginType);
			startGba(bundle, 3);
		} else if ("wap".equals(loginType)) {
			String appId = requestBundle.getString("appid");
			WpAuth wpAuth = new WpAuth(context, sipapp, appId);
			wpAuth.execute(new LoginValidateCallback(this, appid, sipapp, username, loginType));
		} else if ("datasms".equals(loginType)) {
			// With two SIMs the bundle is stashed under the current time in milliseconds.
			// SimChecker result 1 or 2 means a single usable card, and the request is queued again
			// as command 16 with that card number. Otherwise a UI client gets a message 3 carrying
			// only the key, and a non-UI client gets 102300 with randomsso so it can send command
			// 16 itself.
			if (requestBundle.getBoolean("isDoubleSim")) {
				requestBundle.putString("issipapp", sipapp);
				requestBundle.putString("sourceid", appid);
				requestBundle.putString("username", username);
				long randomsso = System.currentTimeMillis();
				pendingBundles.put(randomsso, requestBundle);
				int simno = new SimChecker(context).getDualSimStatus();
				if (1 == simno || 2 == simno) {
					// 单张移动卡, 直接进行短信登录流程
					Log.d("CMCC_SSO", "simple cmcc card, use this card [" + simno
							+ "] for sms login directly...");
					requestBundle.putInt("commandid", 16);
					requestBundle.putInt("simno", simno);
					requestBundle.putLong("randomsso", randomsso);
					addPacket(requestBundle, callback);
					return;
				} else {
					if (requestBundle.getBoolean("isdefault", true)) {
						Bundle requestData = new Bundle();
						requestData.putInt("commandid", 16);
						requestData.putLong("randomsso", randomsso);
						requestData.putLong("reqestNumber", requestBundle.getLong("reqestNumber"));
						Message message = new Message();
						message.what = 3;
						message.obj = new AuthRequestData(requestData, callback);
						handler.sendMessage(message);
						return;
					} else {
						callbackResult(102300, null, randomsso);
						return;
					}
				}
			}
			String appId = requestBundle.getString("appid");
			SmsHandshakeRequest smsHandshake = new SmsHandshakeRequest(context, sipapp, appId);
			smsHandshake.execute(new LoginValidateCallback(this, appid, sipapp, username, loginType));
		} else if ("mannal".equals(loginType)) {
			if ("2".equals(sipapp)) {
				// A null list makes showAccountList pick command 5 rather than the stored-accounts
				// command 4.
				showAccountList(null);
			} else {
				showAccountList(AccountStore.getUserInfoList(context));
			}
		}
	}

	/**
	 * 获取令牌业務
	 */
	private void procGetToken() {
		// Compares the current IMSI string with the saved one before any token work. A comma marks
		// two IMSIs and so a dual-SIM phone, and an empty value is stored as "nosimcard". If the
		// saved value differs, for example one IMSI becoming two, all stored users are cleared and
		// the new value is saved.
		SsoLog.info("startGetToken start");
		// 判断是否双卡手机及SIM卡是否更换
		SsoLog.info("checkSimSame start.");
		String imsi = DeviceInfo.getSubscriberId2(context);
		SsoLog.info("new imsi: " + imsi);
		if (TextUtils.isEmpty(imsi)) {
			imsi = "nosimcard";
		}
		if (imsi.contains(",")) {
			requestBundle.putBoolean("isDoubleSim", true);
		}

		String savedImsi = ConfigStore.getString2(context, "IMSI", null);
		if (TextUtils.isEmpty(savedImsi)) {
			ConfigStore.putString(context, "IMSI", imsi);
		} else if (!imsi.equals(savedImsi)) {
			// 用户更换SIM卡
			SsoLog.info("local simcard is changed, imei [" + savedImsi + "] to [ " + imsi
					+ " ].");
			// 清空所有用户信息
			AccountStore.clearAllUsers(context);
			ConfigStore.putString(context, "IMSI", imsi);
		}

		String appid = requestBundle.getString("appid");
		// Index 0 is used as the source id for tokens, index 1 as the sip flag ("2" takes the
		// branch below), and indexes 2 and 3 as the stored appsign and sign in checkAppSign.
		String[] appinfo = AuthRequestData.queryAppInfo(context, appid);
		if (null == appinfo) {
			SsoLog.info("appinfo is null.");
			callbackResult(102299, null, 0);
			return;
		}
		String username = requestBundle.getString("username");
		String sipapp = requestBundle.getString("issipapp");
		// For sip apps not marked "1", a token is derived the same way as in
		// procAutoLoginWithAccount, but the counter is not saved here. Instead a found token is
		// handed with sqn to QueryAppPasswordHttp and PasswordSaveCallback; without a token the
		// handshake runs.
		if ("2".equals(appinfo[1])) {// sip
			// 若外面没有传sip过来需要设置sip标记为默认
			if (!"1".equals(sipapp)) {
				if (TextUtils.isEmpty(sipapp)) {
					requestBundle.putString("issipapp", "2");
				}
				String session_token = "";
				String passid = "";
				long sqn = 0;
				if (!TextUtils.isEmpty(username)) {
					JSONObject userInfo = AccountStore.findUserInfo(context, username);
					sqn = AccountStore.getLongPref(context, username);
					if (null != userInfo && 0 < sqn) {
						sqn++;
						session_token = KeyHandlerNative.getSessionToken(context, username, appinfo[0], sqn);
						passid = userInfo.optString("passid");
					} else {
						JSONObject masterInfo = AccountStore.getMasterUserInfo(context);
						if (null != masterInfo && !username.equals(masterInfo.optString("username"))) {
							if (requestBundle.getString("logintype").indexOf("mannal") != -1) {
								showAccountList(null);
								return;
							}
							callbackResult(102210, null, 0);
							return;
						}
					}
				} else {
					JSONObject userInfo = AccountStore.getMasterUserInfo(context);
					if (null != userInfo) {
						username = userInfo.optString("username");
						passid = userInfo.optString("passid");
						sqn = AccountStore.getLongPref(context, username);
						if (0 < sqn) {
							sqn++;
							session_token = KeyHandlerNative.getSessionToken(context, username, appinfo[0], sqn);
						}
					}
				}
				if (!TextUtils.isEmpty(session_token)) {
					new QueryAppPasswordHttp(context, username, requestBundle.getString("appid")).execute(new PasswordSaveCallback(this, username, sqn, passid,
							session_token));
					return;
				}
				String loginType = selectChannel();
				handleShake(appinfo[0], appinfo[1], username, loginType);
				return;
			} else {
				procAutoLoginWithAccount(appinfo, username);
			}
		} else {
			procAutoLoginWithAccount(appinfo, username);
		}
	}

	/**
	 * A UI client gets the error as message 3 with the result code and the username to show;
	 * otherwise the code is returned directly.
	 */
	static void showErrorView(BusinessThread bt, int code) {
		if (bt.requestBundle.getBoolean("isdefault", true)) {
			bt.requestBundle.putInt("resultCode", code);
			bt.requestBundle.putString("showuname", bt.requestBundle.getString("username"));
			Message message = new Message();
			message.what = 3;
			message.obj = new AuthRequestData(bt.requestBundle, bt.callback);
			bt.handler.sendMessage(message);
		} else {
			bt.callbackResult(code, null, 0);
		}
	}

	/** A channel login (gba, wap) stored the user's key store: the next failure starts the retry over. */
	void onLoginSuccess() {
		ready = true;
	}

	/** A background channel login failed; no request waits for it, so it is only logged. */
	static void onLoginFailed() {
		SsoLog.info("channel login failed.");
	}

	/**
	 * Background login used by procAutoLogin. GBA runs with no request bundle and command 1, and
	 * WAP runs with sip flag "1" and reports through LoginResultCallback.
	 */
	void loginByChannel(String loginType) {
		if ("gba".equals(loginType)) {
			startGba(null, 1);
		} else if ("wap".equals(loginType)) {
			String appId = requestBundle.getString("appid");
			WpAuth wpAuth = new WpAuth(context, "1", appId);
			wpAuth.execute(new LoginResultCallback(this, loginType));
		}
	}

	/**
	 * Checks the caller locally first using the cached app info. On success a new-SDK bundle moves
	 * to nextcommandid and is queued again with whichever callback it came with, while an old-SDK
	 * bundle gets 102000. A failed check or missing cache falls through to the network query.
	 */
	private void procAppSignCheck() {
		SsoLog.info("procAppSignCheck start");
		String appId = requestBundle.getString("appid");
		String[] appinfo = AuthRequestData.queryAppInfo(context, appId);
		if (appinfo != null) {
			SsoLog.info("procAppSignCheck, not first login.");
			if (checkAppSign(appinfo[2], appinfo[3])) {
				String currentSdkVersion = requestBundle.getString("sdkVersion");
				SsoLog.info("SSO Local sign check success, sdkVersion: " + currentSdkVersion);
				if (currentSdkVersion != null && currentSdkVersion.length() > 0) {
					SsoLog.info("++++++++App Sign Check NEW VERSION starting next process");
					requestBundle.putInt("commandid", requestBundle.getInt("nextcommandid"));
					if (null != callback) {
						addPacket(requestBundle, callback);
					} else {
						addSimplePacket(requestBundle, simpleCallback);
					}
				} else {
					SsoLog.info("++++++++App Sign Check OLD VERSION starting callback");
					callbackResult(102000, null, 0);
				}
				return;
			}
			else
            {
                SsoLog.info("procAppSignCheck, loacl app check sign failed, go network check.");
            }
		}

        SsoLog.info("procAppSignCheck, first login.");
		if (!DeviceInfo.isNetworkAvailable(context)) {
			SsoLog.info("procAppSignCheck, network unavailable.");
			callbackResult(102101, null, 0);
			return;
		}
		String sign = null;
		// For appids not 8 characters long, the SHA-256 of this service's own package signature is
		// sent with the query; 8-character ids send a null sign.
		if (appId.length() != 8) {
			byte[] signByte = PackageSignatureUtil.getPackageSignature(context, context.getPackageName());
			if (null == signByte) {
				SsoLog.info("checkAppSign, signByte is null.");
				callbackResult(102202, null, 0);
			}
			sign = Sha256Util.sha256(signByte);
		}
		AppSignQuery appSignQuery = new AppSignQuery(context, appId, sign);
		appSignQuery.execute(new AppSignCheckCallback(this, appId));
	}

	/**
	 * Password login: the app info gives the sip flag for the request and the source id for the
	 * callback. The channel is reported as "mannal" so the result is handled like a manual login.
	 */
	private void procGetTokenByPassword() {
		SsoLog.info("procGetTokenByPassword start");
		String appid = requestBundle.getString("appid");
		String username = requestBundle.getString("username");
		String password = requestBundle.getString("password");
		String sipApp = requestBundle.getString("issipapp");
		String[] appinfo = AuthRequestData.queryAppInfo(context, appid);

		if (null == appinfo) {
			SsoLog.info("appinfo is null.");
			callbackResult(102299, null, 0);
			return;
		}
		String appId = requestBundle.getString("appid");
		new UserLoginRequest(context, username, password, appinfo[1], appId).execute(new LoginValidateCallback(this, appinfo[0],
				sipApp, username, "mannal"));
	}
	
	/**
	 * Same path as password login, but the second credential is checked as an SMS verification
	 * code.
	 */
	private void procGetTokenBySmsCode() {
		SsoLog.info("procGetTokenBySmsCode start");
		String appid = requestBundle.getString("appid");
		String username = requestBundle.getString("username");
		String password = requestBundle.getString("password");
		String sipApp = requestBundle.getString("issipapp");
		String[] appinfo = AuthRequestData.queryAppInfo(context, appid);

		if (null == appinfo) {
			SsoLog.info("appinfo is null.");
			callbackResult(102299, null, 0);
			return;
		}
		String appId = requestBundle.getString("appid");
		new VerifyCodeRequest(context, username, password, appinfo[1], appId).execute(new LoginValidateCallback(this, appinfo[0],
				sipApp, username, "mannal"));
	}

	/**
	 * Logs in as an account picked from the stored list. It needs app info, a cached user and a
	 * non-zero counter (102299 otherwise), and sip apps are refused with 102207. A token is
	 * derived for counter sqn+1, and that counter is saved only when a token is returned;
	 * otherwise the reply is 102206.
	 */
	private void procGetTokenBySelected() {
		SsoLog.info("procGetTokenBySelected start");
		String appid = requestBundle.getString("appid");
		String username = requestBundle.getString("username");
		String[] appinfo = AuthRequestData.queryAppInfo(context, appid);
		JSONObject userInfo = AccountStore.findUserInfo(context, username);
		long sqn = AccountStore.getLongPref(context, username);

		if (null == appinfo || null == userInfo || 0 == sqn) {
			SsoLog.info("appinfo is null or sqn is 0 or username is no exist.");
			callbackResult(102299, null, 0);
			return;
		}

		if ("2".equals(appinfo[1])) {
			SsoLog.info("sip app not support selected login type.");
			callbackResult(102207, null, 0);
			return;
		}

		sqn++;
		String session_token = KeyHandlerNative.getSessionToken(context, username, appinfo[0], sqn);
		if (null != session_token) {
			AccountStore.saveBtidSqn(context, username, sqn);
			AccountStore.setLastUsername(context, username);
			callbackToken(username, null, userInfo.optString("passid"), session_token);
			return;
		}
		callbackResult(102206, null, 0);
		return;
	}

	/**
	 * Returns channelPolicy when the client's "logintype" string contains it. Otherwise it steps
	 * down: wap to datasms, then to mannal; datasms to mannal; anything else to "disabled". For
	 * example, policy "wap" with client "datasms,mannal" gives "datasms". "logintype" must be
	 * present, or indexOf throws.
	 */
	final String chooseLoginChannel(String channelPolicy) {
		String clientPolicy = requestBundle.getString("logintype");
		SsoLog.info("loginChannel is " + clientPolicy);
		String loginType = channelPolicy;
		// 如果没有包含
		if (clientPolicy.indexOf(channelPolicy) == -1) {
			if ("gba".equals(channelPolicy)) {
				if (clientPolicy.indexOf("gba") != -1) {
					loginType = "gba";
				} else {
					loginType = "disabled";
				}
			} else if ("wap".equals(channelPolicy)) {
				if (clientPolicy.indexOf("datasms") != -1) {
					loginType = "datasms";
				} else if (clientPolicy.indexOf("mannal") != -1) {
					loginType = "mannal";
				} else {
					loginType = "disabled";
				}
			} else if ("datasms".equals(channelPolicy)) {
				if (clientPolicy.indexOf("mannal") != -1) {
					loginType = "mannal";
				} else {
					loginType = "disabled";
				}
			} else {
				loginType = "disabled";
			}
		}
		return loginType;

	}

	/**
	 * A UI client gets message 3 with resultCode 0: command 4 with the stored list when no
	 * username was given and a list exists, or command 5 otherwise. A non-UI client gets 102201
	 * with the list.
	 */
	final void showAccountList(String userlist) {
		if (requestBundle.getBoolean("isdefault", true)) {
			if (TextUtils.isEmpty(requestBundle.getString("username")) && !TextUtils.isEmpty(userlist)) {
				// 使用已有帐号
				Log.d("CMCC_SSO", "use existing accounts list ++++ " + userlist);
				requestBundle.putInt("commandid", 4);
				requestBundle.putString("userlist", userlist);
			} else {
				// 使用默认界面
				Log.d("CMCC_SSO", "use UP view");
				requestBundle.putInt("commandid", 5);
			}
			requestBundle.putInt("resultCode", 0);
			Message message = new Message();
			message.what = 3;
			message.obj = new AuthRequestData(requestBundle, callback);
			handler.sendMessage(message);
		} else {
			callbackResult(102201, userlist, 0);
		}
	}

	private void removeUserFromList() {
		String userlist = AccountStore.getUserInfoList(context);
		String deluser = requestBundle.getString("username");
		// The indexOf check is only a quick substring filter; the loop below removes only entries
		// whose "username" equals deluser exactly. If the JSON cannot be parsed, the list is
		// returned unchanged.
		if (!TextUtils.isEmpty(userlist) && !TextUtils.isEmpty(deluser)
				&& userlist.indexOf(deluser) != -1) {
			try {
				JSONArray newList = new JSONArray();
				JSONArray accounts = new JSONArray(userlist);
				for (int i = 0; i < accounts.length(); i++) {
					JSONObject jsonObject = accounts.getJSONObject(i);
					String name = jsonObject.optString("username", "");
					if (!name.equals(deluser)) {
						newList.put(jsonObject);
					}
				}

				userlist = "";
				if (newList.length() > 0) {
					userlist = newList.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Uses the same command 4 or 5 choice as showAccountList, depending on whether any
		// accounts remain.
		if (requestBundle.getBoolean("isdefault", true)) {
			requestBundle.putString("userlist", userlist);
			requestBundle.putInt("resultCode", 0);
			if (!TextUtils.isEmpty(userlist)) {
				requestBundle.putInt("commandid", 4);
			} else {
				requestBundle.putInt("commandid", 5);
			}
			Message message = new Message();
			message.what = 3;
			message.obj = new AuthRequestData(requestBundle, callback);
			handler.sendMessage(message);
		} else {
			callbackResult(102000, userlist, 0);
		}
	}

	/**
	 * Finds the user that owns the given passid; when either is missing, the reply is 102000 and
	 * nothing else is done. For the master user the username is sent as null, and
	 * ResponseCheckCallback receives the passid to finish the flow.
	 */
	private void startCleanSSO() {
		String clientappid = requestBundle.getString("appid");
		String passid = requestBundle.getString("passid");
		String username = AccountStore.getUsernameByPassId(context, passid);
		if (TextUtils.isEmpty(passid) || TextUtils.isEmpty(username)) {
			callbackResult(102000, null, 0);
			return;
		}
		SsoLog.info("startCleanSSO, passid = " + passid + ", username = " + username);
		if (AccountStore.isMasterUser(context, username)) {
			username = null;
		}
		BtidRequest checkMobileNoHttp = new BtidRequest(context, username, clientappid);
		checkMobileNoHttp.execute(new ResponseCheckCallback(this, passid));
	}

	/**
	 * Uses the cached "sdkCompat" version list when one exists; otherwise it asks for the list and
	 * lets SdkCompatCallback continue.
	 */
	private void procCheckCompatibility() {
		String compact = ConfigStore.getString2(context, "sdkCompat", null);
		if (TextUtils.isEmpty(compact)) {
			SsoLog.info("procCheckCompatibility-->no config, query sdk info...");
			UpgradeChecker.queryCompatSdk(context, new SdkCompatCallback(this));
			return;
		}
		compareSdkVersion(compact);
	}

	/**
	 * Blocks this worker thread for 25 sleeps of 500 ms, 12.5 s in all, with a timer task
	 * scheduled at 10 s. A new Timer is made each time because a cancelled java.util.Timer cannot
	 * schedule again. Both the timer task and the end of the wait can reach handleGbaFailure, and
	 * its accepting check lets only the first one continue.
	 */
	private void startGba(Bundle newBundle, int commandid) {
		final int GBA_WAIT_PERIOD = 500;
		final int GBA_TIMEOUT = 10000;
		final int GBA_MAX_WAITS = 25;
		gbaTask = new GbaProxyCallback(this, newBundle, commandid);
		gbaTask.setAccepting(true);
		try {
			timer = new Timer();
			timer.schedule(new GbaTimeoutTask(this, commandid), GBA_TIMEOUT);
			int numOfWait = 0;
			while (numOfWait < GBA_MAX_WAITS) {
				numOfWait++;
				Log.d("CMCC_SSO", "the " + numOfWait + "th wait, " + (numOfWait + 1) * GBA_WAIT_PERIOD
						+ "ms total");
				// 等待gba结束运行
				Thread.sleep(GBA_WAIT_PERIOD);
			}
			Log.d("CMCC_SSO", "open gba proxy failed , start trying other types..." );
			handleGbaFailure(commandid);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CMCC_SSO", "gba initialize error!");
			handleGbaFailure(commandid);
		}
	}

	/**
	 * Progress text is shown only for UI clients; it goes out as message 1 with the given
	 * resource.
	 */
	private void postResult(final Object message) {

		if (requestBundle.getBoolean("isdefault", true)) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = message;
			handler.sendMessage(msg);
		}
	}

	public final void showCommandDialog(Bundle data, IPCCallback callback) {
		new CommandDialog(context, self, data, callback).show();
	}

	/**
	 * Skips the query when the stored "lastCheckTime" millisecond value falls on the same day of
	 * the month and the same month as now. A value that cannot be parsed is ignored, and the query
	 * runs.
	 */
	final void checkNewVersion() {
		final String LAST_CHECK_TIME = "lastCheckTime";
		String lastnct = ConfigStore.getString2(context, LAST_CHECK_TIME, "");
		Log.d("CMCC_SSO", "last check time: " + lastnct);
		if (!TextUtils.isEmpty(lastnct)) {
			try {
				Date lastdate = new Date(Long.valueOf(lastnct));
				Date nowdate = new Date();
				if (lastdate.getDate() == nowdate.getDate() && lastdate.getMonth() == nowdate.getMonth()) {
					Log.d("CMCC_SSO", "last new version check time is today, skip this...");
					return;
				}
			} catch (Exception e) {
				Log.d("CMCC_SSO", "last new version check time is empty...");
			}
		}
		Log.d("CMCC_SSO", "start query...");
		Log.d("CMCC_SSO", "file path..." + context.getFilesDir().getPath());
		VersionRequest versionRequest = new VersionRequest(context);
		versionRequest.execute(new UpdateDownloadCallback(this));
	}
}
