/*
 * Keeps one shared login session for a chat client. One task gets credentials by registering when
 * none are stored, asks a navigation handler for a TCP address, opens the socket and logs on,
 * retrying each step. Progress is tracked in mState (register, nav, connect, logon, done).
 * Failures loop back through delayed retries on a single-thread executor, and the wait grows with
 * reConnectCount. The singleton holds the client, the user, the logon and kicked flags, and two
 * wake locks. Listeners hear when login succeeds or the credentials are rejected, and
 * callKeepAlive sends keepalives whose failure re-enters the reconnect path.
 */
package com.chinamobile.contacts.im.feiliao;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cinclient.ICinWakeLock;
import com.dalnetix.cinclient.service.CinUser;
import com.dalnetix.cinclient.service.event.Event4KeepAlive;
import com.dalnetix.cinclient.socket.ICinSocketCallback;
import com.dalnetix.http.HttpClient;
import com.dalnetix.reg.BaseRegHandler;
import com.dalnetix.reg.GetNavHandler;
import com.dalnetix.reg.RequestBuilder;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.FeiliaoSP;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;
import com.chinamobile.contacts.im.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CinLoginUtils {
	private static final String TAG = "CinLoginUtils";

	/**
	 * Created lazily by getInstance with the application context and reused for every login
	 * afterwards.
	 */
	private static CinLoginUtils mFeiliaoLoginUtils;

	private Context mContext;
	private List<CinLoginListener> listeners;
	String navUrl = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/feiliao/";
	static String CLIENT_VERSION = "android_1.0.0000";

	private CinUser currentUser;
	private CinClient cinClient;
	private String token;
	private String password;

	private Long oemTag = 1000L;
	private Long ability = 5L;

	/**
	 * Becomes true only in onLoginOk; stopTask, processDisconnected and a failed keepalive all set
	 * it back to false.
	 */
	private boolean isLogon = false;

	/**
	 * Set by showOfflineNotification when Main is already in front, instead of posting a
	 * notification; cleared when a login starts and when logon succeeds.
	 */
	private boolean bKicked = false;

	/**
	 * Acquired at the start of doInBackground and released once connect hands off to the socket,
	 * or by stopTask. It is not reference counted, so one release drops it however many acquires
	 * came before.
	 */
	private PowerManager.WakeLock powerWakeLock;
	/**
	 * Driven only by the client library, through the wakeLock adapter passed to
	 * CinClient.newInstance.
	 */
	private PowerManager.WakeLock powerWakeLockForSDK;
	/**
	 * All delayed retries and the credential reset run on this one thread, one at a time, so their
	 * sleeps never block the caller or the AsyncTask.
	 */
	protected static ExecutorService mSingleExecutor = Executors
			.newSingleThreadExecutor();
	/**
	 * Base step in milliseconds for retry back-off; each wait is retry count times this value.
	 */
	private final int sleepTime = 2000;
	private final long connetTimeOut = 1000 * 10;
	private final int httpConnectCount = 10;

	private CinDialogsManager mDialogsManager;
	private long mLastKeepaliveTime;

	/**
	 * The most recent task started by login; logOut stops and drops it, and a failed keepalive
	 * routes reconnects through it.
	 */
	private FeiliaoLoginTask _currentTask;

	private CinLoginUtils(Context context) {
		mContext = context;
		PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		powerWakeLock = pm
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
						"CinLoginUtilsService");
		powerWakeLock.setReferenceCounted(false);

		powerWakeLockForSDK = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				"CinLoginUtilsService");
		powerWakeLockForSDK.setReferenceCounted(false);
		listeners = new ArrayList<CinLoginListener>();

		HttpClient.initialize(connetTimeOut, httpConnectCount);
	}

	public static CinLoginUtils getInstance() {
		if (mFeiliaoLoginUtils == null) {
			mFeiliaoLoginUtils = new CinLoginUtils(App.getAppContext());
		}
		return mFeiliaoLoginUtils;
	}

	public interface CinLoginListener {
		public void notifyLoginCompleted();
	}

	/**
	 * A listener already in the list is not added a second time.
	 */
	public void addListener(CinLoginListener l) {
		synchronized (listeners) {
			if (!listeners.contains(l))
				listeners.add(l);
		}
	}

	public void removeListener(CinLoginListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	public boolean isLogon() {
		return isLogon;
	}

	public boolean isKicked() {
		return bKicked;
	}

	public void setKicked(boolean isKicked) {
		bKicked = isKicked;
	}

	/**
	 * Callbacks run on whatever thread reports the outcome (an executor or client-library thread)
	 * while the list lock is held.
	 */
	private void notifyListener() {
		synchronized (listeners) {
			for (CinLoginListener l : listeners) {
				l.notifyLoginCompleted();
			}
		}
	}

	/**
	 * Stops the current task, which disconnects and clears the client, the user and the dialogs
	 * manager, then forgets the task.
	 */
	public void logOut() {
		if (_currentTask != null) {
			_currentTask.stopTask();
		}
		_currentTask = null;
	}

	public boolean isStopped() {
		// A task counts as stopped from construction until doInBackground runs, because its
		// constructor sets stopped to true.
		return _currentTask == null || _currentTask.stopped;
	}

	public long getKeepaliveTime() {
		return mLastKeepaliveTime;
	}

	public void setKeepaliveTime(long mLastKeepaliveTime) {
		this.mLastKeepaliveTime = mLastKeepaliveTime;
	}

	public CinDialogsManager getDialogManager() {
		return mDialogsManager;
	}

	/**
	 * Long.valueOf throws NumberFormatException for a non-numeric mobile before any task is
	 * created; otherwise a new task replaces _currentTask and starts.
	 */
	public void login(String mobile) {
		setKeepaliveTime(System.currentTimeMillis());
		_currentTask = new FeiliaoLoginTask(Long.valueOf(mobile));
		_currentTask.execute();
	}

	class FeiliaoLoginTask extends AsyncTask<Void, Void, String> implements
			GetNavHandler.GetNavListener, CinClientEventImpl.LoginListener {
		/**
		 * The task owns one login attempt and its retries. reConnectCount is shared by the nav and
		 * connect steps and is reset to 0 whenever nav or logon succeeds.
		 */
		private long mobile;
		private GetNavHandler nvHandler;
		private String tcpAddr;
		private boolean stopped;

		private int reConnectCount = 0;
		private Integer mState = 0;
		private static final int registerState = 0;
		private static final int navState = 1;
		private static final int connectState = 2;
		private static final int logonState = 3;
		private static final int doneState = 4;

		private final int maxReCount = 5;

		private final int maxNavCount = 3;
		private final int maxRegisterCount = 3;

		public FeiliaoLoginTask(long mobile) {
			this.mobile = mobile;

			stopped = true;
		}

		/**
		 * Every later callback checks stopped, so after this the pending retries and SDK callbacks
		 * become no-ops. Resetting reConnectCount gives a fresh budget if the same task is driven
		 * again.
		 */
		public void stopTask() {
			LogUtilsFile.d(TAG, "stopTask");
			releaseWakeLock();
			stopped = true;
			isLogon = false;
			if (cinClient != null) {
				cinClient.disconnect(false);
				cinClient.setDialogManger(null);
				CinClient.stopProcess();
			}
			currentUser = null;
			mDialogsManager = null;

			cinClient = null;
			reConnectCount = 0;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs registration and nav synchronously on the AsyncTask thread; connect and logon
			// then continue on SDK callbacks.
			bKicked = false;
			stopped = false;
			powerWakeLock.acquire();

			password = FeiliaoSP.getPassword(mContext);
			token = FeiliaoSP.getToken(mContext);
			LogUtilsFile.d(TAG, "pass empty: " + TextUtils.isEmpty(password)
					+ " ; token empty: " + TextUtils.isEmpty(token));
			if (!ApplicationUtils.isNetworkAvailable(mContext)) {
				LogUtilsFile.e(TAG, "isNetworkAvailable false");
				stopTask();
			} else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(token)) {
				// no stored credentials yet, register first
				mState = registerState;
				registerUser();
			} else {
				mState = navState;
				getNav(navUrl, CLIENT_VERSION, mobile);
			}
			return null;
		}

		/**
		 * Builds a JSON-RPC 2.0 request carrying session, device and version data; any exception
		 * makes it return an empty string.
		 */
		private String createGetUserInfoJosonString(boolean isAdd) {
			JSONObject json = new JSONObject();
			try {
				json.put("jsonrpc", "2.0");
				JSONObject psb = new JSONObject();
				json.put("method", "ccpb/user/add");
				psb.put("session",
						ContactAccessor.getAuth(mContext).getSession());
				psb.put("client_id", "4");
				psb.put("useCache", isAdd ? "1" : "0");
				psb.put("device_id", ApplicationUtils.getUUID(mContext));
				psb.put("from", ApplicationUtils.getChannel(mContext));
				psb.put("version", ApplicationUtils.getVersionName(mContext));
				json.put("params", psb);
				json.put("id", ApplicationUtils.generateString(2));
				return json.toString();
			} catch (Exception e) {
				e.printStackTrace();
				LogUtilsFile.e(TAG, "createGetUserInfoJosonString:"
						+ e.toString());
			}
			return "";
		}

		/**
		 * Posts the request up to maxRegisterCount (3) times. Example: two null responses wait 0
		 * ms and then 2000 ms, and a third null response leaves tryCount at 3, so stopTask runs. A
		 * "result" object breaks out early with tryCount below 3.
		 */
		private void registerUser() {
			LogUtilsFile.d(TAG, "registerUser, state: " + mState);

			String resultStr = null;
			String request = createGetUserInfoJosonString(false);
			int tryCount = 0;
			for (; tryCount < maxRegisterCount && !stopped; tryCount++) {
				try {
					LogUtilsFile.d(TAG, request);
					String jsonString = NetworkUtilities.doPost(mContext,
							GlobalAPIURLs.BASE_PIM_URL, request);
					LogUtilsFile.d(TAG, "response empty: " + TextUtils.isEmpty(jsonString));
					if (jsonString != null && jsonString.contains("error")) {
						JSONObject obj = new JSONObject(jsonString);
						JSONObject error = obj.getJSONObject("error");
						String errCode = error.getString("code");
						LogUtilsFile.d(TAG, "errCode:" + errCode);
						// For these two codes the account is logged out and tryCount is forced to
						// the limit, so stopTask runs below with no more attempts.
						if (errCode.equals("-32032") || errCode.equals("-32034")) {
							{
								ContactAccessor.getInstance().loginOut();
							}
							tryCount = maxRegisterCount;
							break;
						}
					} else if (jsonString != null) {
						JSONObject obj = new JSONObject(jsonString);
						JSONObject result = obj.getJSONObject("result");
						resultStr = result.toString();
						break;
					}

					// Reached on a null response or an error with any other code; the delay grows
					// 0, 2000, 4000 ms as tryCount rises.
					Thread.sleep(tryCount * sleepTime);
				} catch (Throwable e) {
					LogUtilsFile.e(TAG, e.toString());
				}
			}

			if (tryCount >= maxRegisterCount) {
				stopTask();
			}

			// Registration that failed or was stopped skips this block; missing "pwd" or "token"
			// keys leave the credentials empty, so stopTask runs below.
			if (!stopped) {
				if (!TextUtils.isEmpty(resultStr)) {
					try {
						JSONObject resultJson = new JSONObject(resultStr);
						String pwd = resultJson.getString("pwd");
						String newToken = resultJson.getString("token");

						FeiliaoSP.savePassword(mContext, pwd);
						FeiliaoSP.saveToken(mContext, newToken);

						password = pwd;
						token = newToken;
					} catch (Exception e) {
						e.printStackTrace();
						LogUtilsFile.e(TAG, "registerUser:" + e.toString());
					}
				}

				if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(token)) {
					mState = navState;
					// Registration retries are separate from nav retries, so the nav counter
					// starts from zero.
					reConnectCount = 0;
					getNav(navUrl, CLIENT_VERSION, mobile);
				} else {
					stopTask();
				}
			}
		}

		/**
		 * Stops once reConnectCount reaches maxNavCount (3). nvHandler.handle() reports through
		 * getNavOk or onHandleFailed, and a thrown exception retries at once with the counter
		 * raised.
		 */
		private void getNav(String strNavUrl, String clientVersion, long mobile) {
			LogUtilsFile.d(TAG, "getNav reConnectCount: " + reConnectCount);
			if (maxNavCount <= reConnectCount) {
				stopTask();
				return;
			}

			LogUtilsFile.d(TAG, "stopped : " + stopped);
			if (!stopped) {
				HttpClient.initialize(connetTimeOut, httpConnectCount);
				// The handler is built once per task and reused on retries, so a change to the
				// URL, version or mobile after the first call has no effect.
				if (nvHandler == null) {
					RequestBuilder builder = new RequestBuilder();
					builder.setClientTypeVersion(clientVersion);
					builder.setMobileNo(mobile);
					nvHandler = new GetNavHandler(builder);
					nvHandler.setServerBaseUrl(strNavUrl);
				}
				// Re-attached on every call because getNavOk detaches it.
				nvHandler.setListener(this);
				try {
					nvHandler.handle();
				} catch (Throwable e) {
					e.printStackTrace();
					LogUtilsFile.e(TAG, "getNav Exception : " + e.toString());
					reConnectCount++;
					getNav(strNavUrl, clientVersion, mobile);
				}
			}
		}

		/**
		 * Builds the client only once per task. The stored password goes through
		 * ApplicationUtils.encrypt with "MD5" before it is turned into bytes, and the token is
		 * used as given.
		 */
		private void createCinClient() {
			if (cinClient == null) {
				CinClientEventImpl event = new CinClientEventImpl(this);
				currentUser = new CinUser(mobile, CinHelper.toByteArray(ApplicationUtils
						.encrypt("MD5", password)), CinHelper.toByteArray(token));

				if (GlobalConfig.DEBUG) {
					CinClient.setTracer(new CinTraceEx(currentUser));
				}

				cinClient = CinClient.newInstance(currentUser, event,
						wakeLock);
				cinClient.setClientVersion(CLIENT_VERSION);
				cinClient.setOemTag(oemTag);
				cinClient.setClientAbility(ability);
				mDialogsManager = new CinDialogsManager(App.getAppContext());
				cinClient.setDialogManger(mDialogsManager);
			}
		}

		@Override
		public void getNavOk(String tcpAddr, String cfsAddr) {
			LogUtilsFile.d(TAG, "getNavOk: " + tcpAddr + " ;cfsaddr: "
					+ cfsAddr + " ;stopped : " + stopped);
			reConnectCount = 0;
			nvHandler.setListener(null);
			if (!stopped) {
				FeiliaoSP.saveNavAddr(mContext, tcpAddr);
				mState = connectState;
				this.tcpAddr = tcpAddr;
				createCinClient();
				connect();
			}
		}

		@Override
		public void onHandleFailed(BaseRegHandler handler) {

			LogUtilsFile.e(TAG, "onHandleFailed stopped : " + stopped);
			if (!ApplicationUtils.isNetworkAvailable(mContext)) {
				LogUtilsFile.e(TAG, "isNetworkAvailable false");
				stopTask();
			} else {
				if (!stopped) {
					reConnectCount++;
					String addr = null;
					if (maxNavCount <= reConnectCount) {
						// fall back to the last saved address
						addr = FeiliaoSP.getNavAddr(mContext);
						LogUtilsFile.d(TAG, "tcpaddr: " + addr);
					}
					if (TextUtils.isEmpty(addr)) {
						Runnable r = new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(reConnectCount * sleepTime);
									if (!stopped) {
										getNav(navUrl, CLIENT_VERSION, mobile);
									}
								} catch (Throwable e) {
									LogUtilsFile.e(TAG, e.toString());
								}
							}
						};
						mSingleExecutor.execute(r);
					} else {
						getNavOk(addr, null);
					}
				}
			}
		}

		/**
		 * Socket events from the client library. A successful connect moves the state to logon and
		 * sends the logon request; a disconnect or failed connect goes through the shared
		 * reconnect path.
		 */
		private ICinSocketCallback callback = new ICinSocketCallback() {

			@Override
			public void onconnected() {
				LogUtilsFile.d(TAG, "onconnected : " + stopped + "; state: "
						+ String.valueOf(mState));
				if (!stopped) {
					synchronized (mState) {
						mState = logonState;
					}
					LogUtilsFile.d(TAG, "cinClient.logon()");
					cinClient.logon();
				}
			}

			@Override
			public void onSendBack(int commId) {
				LogUtilsFile.d(TAG, "onSendBack : " + commId);
			}

			@Override
			public void onRecvBack(int commId) {
				LogUtilsFile.d(TAG, "onRecvBack : " + commId);
			}

			@Override
			public void disconnected() {
				LogUtilsFile.e(TAG, "disconnected");
				processDisconnected();
			}

			@Override
			public void connectFailed() {
				LogUtilsFile.e(TAG, "connectFailed");

				processDisconnected();
			}
		};

		/**
		 * Wraps powerWakeLockForSDK so the client library can hold the CPU awake around its own
		 * socket work.
		 */
		private ICinWakeLock wakeLock = new ICinWakeLock() {

			@Override
			public void release() {
				LogUtilsFile
						.d(TAG,
								"wakeLock release: "
										+ (powerWakeLockForSDK == null ? null
												: powerWakeLockForSDK.isHeld()));
				if (powerWakeLockForSDK != null && powerWakeLockForSDK.isHeld()) {
					powerWakeLockForSDK.release();
				}
			}

			@Override
			public boolean isHeld() {
				LogUtilsFile.d(TAG,
						"wakeLock isHeld: " + powerWakeLockForSDK.isHeld());
				return powerWakeLockForSDK.isHeld();
			}

			@Override
			public void acquire(long timeout) {
				LogUtilsFile.d(TAG, "wakeLock acquire : " + timeout);
				powerWakeLockForSDK.acquire(timeout);
			}

			@Override
			public void acquire() {
				LogUtilsFile.d(TAG, "wakeLock acquire");
				powerWakeLockForSDK.acquire();
			}
		};

		/**
		 * Gives up once reConnectCount reaches maxReCount (5). It expects tcpAddr as "host:port",
		 * and a value without a colon makes parts[1] throw.
		 */
		private void connect() {
			LogUtilsFile.d(TAG, "connect, state: " + mState + "; reconnectCount:" + reConnectCount);
			if (maxReCount <= reConnectCount) {
				stopTask();
				return;
			}

			LogUtilsFile.d(TAG, "stopped : " + stopped);
			if (!stopped) {
				LogUtilsFile.d(TAG,
						"main wakeLock isHeld: " + powerWakeLock.isHeld());
				// The main lock covers only the work up to this point; after this, only the client
				// library's own lock keeps the CPU awake.
				releaseWakeLock();

				if (!ApplicationUtils.isNetworkAvailable(mContext)) {
					LogUtilsFile.e(TAG, "isNetworkAvailable false");
					stopTask();
				} else {
					String[] parts = tcpAddr.split(":");
					cinClient.connect(parts[0], Integer.valueOf(parts[1]),
							10000, callback);
				}
			}
		}

		@Override
		public void onLoginOk() {
			LogUtilsFile.d(TAG, "onLoginOk");
			reConnectCount = 0;
			synchronized (mState) {
				if (mState != logonState) {
					LogUtilsFile.e(TAG, "mState is not logonState: " + mState);
					return;
				}
				mState = doneState;
				isLogon = true;
				bKicked = false;
				stopped = false;
			}

			CinContacts.getInstance().setCinClient(cinClient);

			notifyListener();
		}

		/**
		 * Marks the session offline and schedules a reconnect after reConnectCount × 2000 ms.
		 * Example: from 0 the delays run 0, 2000, 4000, 6000 and 8000 ms, and then connect stops
		 * the task at count 5. The retry is skipped if the task stopped or the state changed while
		 * it waited.
		 */
		private void processDisconnected() {
			LogUtilsFile.e(TAG, "processDisconnected : " + mState);
			synchronized (mState) {
				isLogon = false;
				mState = connectState;
			}
			Runnable r = new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(reConnectCount * sleepTime);

						LogUtilsFile.d(TAG, "stopped : " + stopped
								+ "; mState: " + String.valueOf(mState));
						if (!stopped && mState == connectState) {
							if (cinClient != null) {
								cinClient.disconnect(false);
							}
							reConnectCount++;
							connect();
						}
					} catch (Throwable e) {
						LogUtilsFile.e(TAG, e.toString());
					}
				}
			};
			mSingleExecutor.execute(r);
		}

		@Override
		public void onLoginFailed(boolean isPwdError) {
			LogUtilsFile.e(TAG, "onLoginFailed needRegister: " + isPwdError
					+ "; stopped: " + stopped);
			if (!isPwdError) {
				processDisconnected();
			} else {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						try {
							FeiliaoSP.savePassword(mContext, "");
							FeiliaoSP.saveToken(mContext, "");

							stopTask();

							notifyListener();
						} catch (Exception e) {
							e.printStackTrace();
							LogUtilsFile.e(TAG, e.toString());
						}
					}

				};
				mSingleExecutor.execute(r);
			}
		}

		@Override
		public void forceUpdate() {
			LogUtilsFile.e(TAG, "forceUpdate");
		}
	}

	/**
	 * Safe to call repeatedly; it releases only while the lock is held.
	 */
	private void releaseWakeLock() {
		LogUtilsFile.d(TAG, "main releaseWakeLock: "
				+ (powerWakeLock == null ? null : powerWakeLock.isHeld()));
		if (powerWakeLock != null && powerWakeLock.isHeld()) {
			powerWakeLock.release();
		}
	}

	/**
	 * Looks only at the frontmost task. If the app's Main activity is on top, it just sets bKicked
	 * for the UI to read; otherwise it posts a notification.
	 */
	public void showOfflineNotification() {
		final ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos.get(0).baseActivity.getPackageName().contains(
				"com.chinamobile.contacts.im") && runningTaskInfos.get(0).topActivity
				.getClassName().equals("com.chinamobile.contacts.im.Main")) {
			bKicked = true;
		} else {
			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = "本机网络信息收发功能被关闭";
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);

			notification.defaults = Notification.DEFAULT_SOUND;

			notification.flags = Notification.FLAG_NO_CLEAR
					| Notification.FLAG_AUTO_CANCEL;
			Context context = mContext;
			CharSequence contentTitle = "手机号已在另一台手机上启用";
			CharSequence contentText = "本机网络信息收发功能被关闭";
			Intent notificationIntent = new Intent(mContext, Main.class);
			// Main is opened with this extra when the notification is tapped; FLAG_UPDATE_CURRENT
			// replaces the extras of an earlier pending intent.
			notificationIntent.putExtra("FeiliaoKicked", "1");
			PendingIntent contentIntent = PendingIntent.getActivity(mContext,
					0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);
			notificationManager.notify(2268586, notification);
		}
	}

	/**
	 * A failed keepalive closes the socket and feeds into the current task's reconnect path, so
	 * keepalive and socket failures share one retry budget.
	 */
	private Event4KeepAlive event4KeepAlive = new Event4KeepAlive() {
		@Override
		public void onKeepAliveFailed() {
			LogUtilsFile.e(TAG, "onKeepAliveFailed");
			if (cinClient != null) {
				cinClient.disconnect(false);
			}
			isLogon = false;

			if (_currentTask != null) {
				_currentTask.processDisconnected();
			}
		}

		@Override
		public void onKeepAliveOK() {
			LogUtilsFile.d(TAG, "onKeepAliveOK");
		}
	};

	/**
	 * Refreshes the keepalive timestamp and sends a keepalive only when both the client and the
	 * user exist, which is from createCinClient until stopTask.
	 */
	public void callKeepAlive() {
		if (powerWakeLock != null) {
			LogUtilsFile.d(TAG,
					"callKeepAlive mainWakeLock isHeld: "
							+ powerWakeLock.isHeld());
		}
		if (powerWakeLockForSDK != null) {
			LogUtilsFile.d(TAG,
					"callKeepAlive sdk isHeld: " + powerWakeLockForSDK.isHeld());
		}
		if (cinClient == null) {
			LogUtilsFile.e(TAG, "cinClient null");
		} else if (currentUser == null) {
			LogUtilsFile.e(TAG, "currentUser null");
		} else {
			setKeepaliveTime(System.currentTimeMillis());
			LogUtilsFile.d(TAG, "connected :" + cinClient.isConnected());
			currentUser.keepAlive(event4KeepAlive);
		}
	}
}
