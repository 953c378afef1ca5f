/*
 * Connects the contact sync engine (ContactManager) to the app's screens and to a remote auto-sync
 * client: it starts manual and automatic syncs, receives the engine's SyncListener callbacks, and
 * turns each one into dialog, progress, notification and broadcast updates. Manual syncs drive
 * SyncDialog and CloudDialog, while auto syncs show nothing and instead set the hasLoseTask and
 * hasTimeOutTask flags. When an Auth reports getThirdPart, most callbacks are also forwarded
 * through the AIDL callback. Screen work is posted to a Handler made in the constructor, and the
 * counts that httpResponseText stores are read later by onProgress and onSync. The auto-sync
 * switch is kept in preferences and confirmed with the server by MultiDevicesAsyncTask, which
 * turns the switch back off when the server does not accept an opening.
 */
package com.chinamobile.contacts.im.sync.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.service.IAutoSyncActionListenerCallback;
import com.chinamobile.contacts.im.service.PushService;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.setting.SettingNewLoginSuccess;
import com.chinamobile.contacts.im.sync.view.SyncDialog;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.util.ContactStats;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.util.VersionManager;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.CloudDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.ProgressNotification;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactManager;
import com.chinamobile.icloud.im.sync.platform.VCardParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager implements ContactManager.SyncListener, View.OnClickListener {
	/**
	 * Singleton set only by init; getInstance returns null until init has run.
	 */
	private static SyncManager manager;
	/**
	 * 在自动同步时使用callback在aidl中调用显示并通知UI显示同步结果
	 */
	private IAutoSyncActionListenerCallback callback;
	
	/**
	 * Action code of the current sync: the dialog titles treat 2 as merge, 3 as update, 4 as
	 * upload and 5 as download, and startAutoSyncTask stores 21. It picks titles, progress text,
	 * failure messages and result summaries.
	 */
	private int syncAction;
	/**
	 * Auth of the current sync, loaded from ContactAccessor by startSyncTask and
	 * openAutoSyncSwitch or passed to startAutoSyncTask. getAuthToken and httpResponseText
	 * dereference it, so it must be set before the engine calls back.
	 */
	private Auth syncAuth;
	public static final String SWITCH_STATUS = "switch_status";
	public static final String SYNC_SWITCH_STATE = "sync_switch_state";
	public static final String AUTO_SYNC_COMPLETE = "auto_sync_complete";
	public static final String SYNC_SWITCH_STATE_FOR_THIRD = "sync_switch_state_for_third";// 自动同步开关状态变化的广播
	public static final String USERID = "userid";
	public static final String USERNAME = "username";
	public static final int AUTO_SYNC_REQUEST_LOGIN = 1000;
	/**
	 * Action code that httpResponseText passes to SyncHistoryUtil for auto syncs; getSyncLogString
	 * builds no summary for it.
	 */
	public static final int CONTACT_AUTOSYNC = 6;
	private static final String TAG = "SyncManager";

	/**
	 * Progress notification used for auto syncs; onSync cancels it when an auto sync ends.
	 */
	private ProgressNotification notification;
	private SyncDialog syncDialog;
	private Handler syncHandler;
	private String progressText;
	/**
	 * Local add, replace and delete counts from the last successful response. fmax starts as their
	 * sum, stage 16 in onProgress overwrites it with the engine's max, and it is the denominator
	 * of the progress percentage.
	 */
	private int add, fmax, rep, del;
	/**
	 * Sum of the server add, update, delete and fail counts. When it and fmax are both zero,
	 * onSync skips saving history for an auto sync.
	 */
	private int serverUpdate;
	/**
	 * 是否有无网络时候的任务
	 */
	private boolean hasLoseTask = false;
	/**
	 * Set when an auto sync hits an IOException, or when onAuthSession sees result code 0 on its
	 * non-dialog path; onSync clears it together with hasLoseTask.
	 */
	private boolean hasTimeOutTask = false;
	public boolean hasTimeOutTask() {
		return hasTimeOutTask;
	}

	public void setHasTimeOutTask(boolean hasTimeOutTask) {
		this.hasTimeOutTask = hasTimeOutTask;
	}
	public boolean hasLoseTask() {
		return hasLoseTask;
	}


	public void setHasLoseTask(boolean hasLoseTask) {
		this.hasLoseTask = hasLoseTask;
	}

	/**
	 * Last parsed server response from SyncHistoryUtil.CreateMap plus a result flag;
	 * getSyncLogString reads it and onSync saves it as history.
	 */
	private ContentValues values;
	private Context mContext;

	/**
	 * Action codes for getListener's positive button; they are separate from the sync action codes
	 * in syncAction.
	 */
	private static final int LOGIN_TIME_OUT = 1;
	private static final int NEED_UPDATE_APP = 2;
	private static final int SESSION_ERROR = 3;
	private static final int RESYNC = 4;
	private static final int UNRESYNC = 5;
	
	private SyncActionListener mSyncActionListener;
	/**
	 * Both hooks are called directly inside onAuthSession and onSync rather than through
	 * syncHandler, so they run on the thread that delivered the engine callback.
	 */
	public interface SyncActionListener {

		/**
		 * 同步之前的其他操作
		 */
		public void onSyncPreStart();

		/**
		 * 同步结束之后的操作
		 */
		public void onSyncPreEnd();
	}
	
	public void setSyncActionListener(SyncActionListener listener) {
		mSyncActionListener = listener;
	}
	
	/**
	 * Builds a dialog button listener bound to one action code; only the positive button does any
	 * work. RESYNC turns on the engine's retry and restarts syncContacts with this manager as
	 * listener, and UNRESYNC turns retry off.
	 */
	private BaseDialog.ButtonListener getListener(final int action) {
		return new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String msg) {
				switch (action) {
				case LOGIN_TIME_OUT:
					mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					break;
				case NEED_UPDATE_APP:
					VersionManager.getInstance(mContext).downloadNewestVersionApkAndInstall();
					break;
				case SESSION_ERROR:
					mContext.startActivity(new Intent(mContext, SettingNewLoginSuccess.class));
					break;
				case RESYNC:
					ContactManager.getInstance().setRetry(true);
					ContactManager.getInstance().syncContacts(SyncManager.this);
					break;
				case UNRESYNC:
					ContactManager.getInstance().setRetry(false);
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * Passes the failing action to the remote client; any exception from that call is printed and
	 * swallowed, so a dead remote process does not interrupt the local error handling.
	 */
	private void OnThrowExceptionRemote(final Auth auth, int action, Exception e) {
		try {
			if (callback != null) {
				callback.onThrowException(action);
			}
			e.printStackTrace();
		} catch (DeadObjectException e2) {
			e2.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * This and the other Remote helpers forward one event to the AIDL callback only when one is
	 * registered, and print DeadObjectException or RemoteException instead of rethrowing them.
	 */
	private void onAuthSessionRemote(final Auth auth, boolean timeout) {
		try {
			if (callback != null) {
				callback.onAuthSession(timeout);
			}
		} catch (DeadObjectException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void onExecutingRemote(Auth auth) {
		try {
			if (callback != null) {
				// Sends the stored syncAction, not the action argument that the engine passed to
				// onExecuting.
				callback.onExecuting(syncAction);
			}
		} catch (DeadObjectException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	private void onIsRunningRemote(Auth auth) {
		try {
			if (callback != null) {
				callback.isRuning();
			}
		} catch (DeadObjectException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	private void onPreExecuteAuthSessionRemote(Auth auth) {
		try {
			if (callback != null)
				callback.onPreExecuteAuthSession();
		} catch (DeadObjectException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	private void onProgressRemote(int update, int progress, int max) {
		try {
			if (callback != null)
				callback.onProgress(update, progress, max);
		} catch (DeadObjectException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	public void onSyncRemote(Auth auth, int action, boolean result) {
		try {
			if (callback != null) {
				callback.onSync(action, result);
			}
		} catch (DeadObjectException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so init must run on a thread that has
	 * one, and all dialog work runs there. The sync dialog cannot be cancelled, and its interrupt
	 * button routes to onClick.
	 */
	private SyncManager(Context context) {
		mContext = context;
		syncHandler = new Handler();
		syncDialog = new SyncDialog(mContext);
		notification = new ProgressNotification(mContext);
		syncDialog.setCancelable(false);
		syncDialog.setInterruptListener(this);
	}

	/**
	 * Replaces any existing instance, so a registered callback, the listener and the switch flags
	 * from a previous instance are lost.
	 */
	public static void init(Context context) {
		manager = new SyncManager(context);
	}

	/**
	 * Set listener for receive call back info for autosync.
	 */
	public void setCallBackListener(
			IAutoSyncActionListenerCallback listener) {
		callback = listener;
	}

	/**
	 * 获取同步结果显示内容
	 * 
	 * @return
	 */
	private String getSyncLogString() {
		// 解析显示相应结果日志
		StringBuffer sb = new StringBuffer();
		String resultLog = null;
		// All counts come from values, so this must run after httpResponseText has filled it.
		Object objServerAddIds = values.get("serverAddIds");
		Object objServerUpdateIds = values.get("serverUpdateIds");
		Object objServerDeleteIds = values.get("serverDeleteIds");
		Object objServerSkips = values.get("serverskip");
		// A missing skip count is treated as "0", so ignoredFormat is not appended.
		if (null == objServerSkips) {
			objServerSkips = "0";
		}
		Object objLocalAdd = values.get("locadd");
		Object objLocalReplace = values.get("locreplace");
		Object objLocalDelete = values.get("locdelete");
		// The argument order differs per action: merge and update pass local add, replace and
		// delete, then server add, update and delete, then skips. Upload passes only the server
		// counts and skips, and download only the local counts. String.format ignores surplus
		// arguments, so passing skips without ignoredFormat does no harm.
		switch (syncAction) {
		case 2:
		case 3:
			sb.append(com.chinamobile.contacts.im.sync.manager.SyncManager.summaryFormat);
			if (!objServerSkips.toString().equals("0"))
				sb.append(com.chinamobile.contacts.im.sync.manager.SyncManager.ignoredFormat);
			resultLog = String.format(sb.toString(), objLocalAdd,
					objLocalReplace, objLocalDelete, objServerAddIds,
					objServerUpdateIds, objServerDeleteIds, objServerSkips);
			break;
		case 4:
			sb.append(com.chinamobile.contacts.im.sync.manager.SyncManager.cloudSummaryFormat);
			if (!objServerSkips.toString().equals("0"))
				sb.append(com.chinamobile.contacts.im.sync.manager.SyncManager.ignoredFormat);
			resultLog = String.format(sb.toString(),
					objServerAddIds, objServerUpdateIds, objServerDeleteIds,
					objServerSkips);

			break;
		case 5:
			resultLog = String.format(com.chinamobile.contacts.im.sync.manager.SyncManager.localSummaryFormat,
					objLocalAdd, objLocalReplace, objLocalDelete);
			break;
		// For CONTACT_AUTOSYNC and any unlisted code resultLog stays null, and onSync then shows
		// no dialog because the text is empty.
		case CONTACT_AUTOSYNC:
			break;
		}
		return resultLog;
	}

	public boolean isHasLoseTask() {
		return hasLoseTask;
	}

	public boolean isHasTimeOutTask() {
		return hasTimeOutTask;
	}

	@Override
	public void isRuning(Auth auth) {
		if (!auth.isAutoSync()) {
			syncHandler.post(new Runnable() {
				@Override
				public void run() {
					syncDialog.dismiss();
					CloudDialog.showDialog(mContext,
							mContext.getString(R.string.sync_error_hint), "已有进行中的任务",
							CloudDialog.STYLESINGLEBUTTON, null,
							mContext.getString(R.string.ok), null, null);
				}
			});
		} else {
			getInstance().setHasLoseTask(true);
		}
		if (auth.getThirdPart()) {
			onIsRunningRemote(auth);
		}
	}

	public boolean isRunning() {
		return ContactManager.getInstance().isRunning();
	}

	/**
	 * Reads the same "auto_sync" preference that saveAutoSyncData writes; it is false when the
	 * preference was never saved.
	 */
	private boolean isAutoSync() {
		return ApplicationUtils.getSettingNamePreferences(mContext).getBoolean(
				"auto_sync", false);
	}

	public void clearRelation(Context context, String relation) {
		Log.e("ContactManager", "clear relation:" + relation);
		ContactManager.clearAutoSyncRelationMap(context, relation);
	}

	/**
	 * 关闭自动同步
	 */
	public void closeAutoSyncSwitch(Context context) {
		// With no user id on syncAuth, falls back to the stored login, and changes nothing if that
		// has no user id either. A third-party syncAuth is switched off locally, any running sync
		// is cancelled and the remote client gets onSyncRemote with action -100, with no server
		// call.
		Auth userInfo = ContactAccessor.getAuth(mContext);
		if (syncAuth == null || syncAuth.getUserId() == null) {
			if (userInfo != null && userInfo.getUserId() != null) {
				saveAutoSyncData(false, false);
				new MultiDevicesAsyncTask(userInfo, false, context).execute();
			}
		} else {
			// The preference is turned off before the server replies; the close branch of
			// MultiDevicesAsyncTask writes it again when the server answers.
			saveAutoSyncData(false, false);
			if (syncAuth != null && !syncAuth.getThirdPart()) {
				// 更新状态
				new MultiDevicesAsyncTask(syncAuth, false, context).execute();
			} else {
				ContactManager.getInstance().cancel();
				onSyncRemote(syncAuth, -100, false);
			}
		}
	}
	
	/**
	 * Returns the engine's count of changed contacts for auth.
	 */
	public int getContentChangedCounts(Auth auth) {
		if (getInstance() == null) {
			ContactManager.getInstance();
			ContactManager.init(mContext);
		}
		int count = ContactManager.getInstance().getContectChanged(auth);
		return count;
	}

	@Override
	public int getAction() {
		return this.syncAction;
	}

	@Override
	public Auth getAuth() {
		return syncAuth;
	}

	/**
	 * Ignored; the action is set only by startSyncTask or startAutoSyncTask.
	 */
	@Override
	public void setAction(int action) {

	}

	@Override
	public String getAuthToken() {
		// Requires syncAuth to be set by a prior sync start.
		return syncAuth.getToken();
	}

	/**
	 * Sends the wanted switch state to the server off the main thread and applies the outcome in
	 * onPostExecute. Only an opening shows a progress dialog.
	 */
	public class MultiDevicesAsyncTask extends
			AsyncTask<Void, Void, String> {

		private ProgressDialog progressDlg;
		private boolean sync_switch;
		private Auth auth;
		/**
		 * Shadows the outer mContext with the constructor's context, used for dialogs, toasts,
		 * preferences and broadcasts.
		 */
		private Context mContext;

		MultiDevicesAsyncTask(Auth auth, boolean sync_switch, Context context) {
			this.sync_switch = sync_switch;
			this.auth = auth;
			mContext = context;
		}

		@Override
		protected String doInBackground(Void... params) {
			// The returned text is either the server's JSON or an error string; onPostExecute
			// checks both.
			String jsonData = NetworkUtilities.updateAutoSyncState(mContext,
					auth, sync_switch);
			return jsonData;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDlg != null) {
				progressDlg.dismiss();
			}
			boolean accepted = false;
			// A null result skips all parsing; for an opening it still ends in the revert below.
			if (result != null) {
				JSONObject jsonObj = VCardParser.getJsonObj(result);

				if (result == "client procotol exception"
						|| result == "network io exception") {
					BaseToast
							.makeText(
									mContext,
									"当前无网络或网络不稳定，请检查后重试！",
									1000).show();
				}

				try {
					// Any non-null "result" field counts as success. JSONObject.getString throws
					// JSONException when the key is absent, which is caught below and leaves
					// accepted false.
					if (null != jsonObj
							&& null != jsonObj.getString("result")) {
						// A confirmed opening marks auth and preferences on, starts the
						// push-driven auto sync, records the first install, and at once runs one
						// auto sync with the same auth.
						if (sync_switch) {// 服务器端返回成功
							accepted = true;
							auth.setAutoSync(true);
							saveAutoSyncData(true, false);
							PushService.startAoeAutoSync(mContext);
							BaseToast
									.makeText(
											mContext,
											mContext.getResources()
													.getString(
															R.string.auto_sync_open_string),
											1000).show();

							// 保存开关打开过
							ContactStats.getInstance(mContext).firstInstall();

							// 取出通讯录，同步一次
							SyncManager.getInstance().startAutoSyncTask(mContext, auth);

						} else {
							// A confirmed close marks auth and preferences off and writes false to
							// a separate close-request flag.
							auth.setAutoSync(false);
							saveAutoSyncData(false, false);
							ApplicationUtils
									.getSettingNamePreferences(mContext)
									.edit()
									.putBoolean("auto-sync close requst",
											false).commit();
						}

						// 通知设置界面更新开关状态
						mContext.sendBroadcast(new Intent(
								SYNC_SWITCH_STATE));
					} else if (jsonObj != null
							&& jsonObj.getJSONObject("error") != null) {// 服务器端返回失败
						BaseToast.makeText(mContext,
								"设置失败," + jsonObj.getJSONObject("error").get("message"), 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// An opening the server did not confirm (null result, error response or JSON failure)
			// resets the switch to off and broadcasts so the settings screen redraws it. A failed
			// close leaves the local off state as it is.
			if (sync_switch && !accepted) {
				// 服务器未开启，恢复开关为关闭
				saveAutoSyncData(false, false);
				mContext.sendBroadcast(new Intent(SYNC_SWITCH_STATE));
			}
		}

		@Override
		protected void onPreExecute() {
			// The non-cancelable progress dialog appears only for an opening, so onPostExecute
			// checks it for null.
			if (sync_switch) {
				progressDlg = new ProgressDialog(mContext,
						mContext
								.getString(R.string.auto_sync_openning_string));
				progressDlg.setCancelable(false);
				progressDlg.show();
			}
			super.onPreExecute();
		}
	}

	/**
	 * saveAutoSyncData--保存自动同步的开关状态和是否是第一次打开自动同步
	 */
	public void saveAutoSyncData(boolean status, boolean isFirst) {
		// The comparison must come before the write, or a change would never be seen. The
		// third-party broadcast goes out only when status differs from the stored value, and
		// carries user id and name only when the stored login has result code 1.
		if (ApplicationUtils.getSettingNamePreferences(mContext)
				.getBoolean("auto_sync", false) != status) {
			LogUtils.e("syncManager", "status=" + status);
			Intent sendIntent = new Intent(SYNC_SWITCH_STATE_FOR_THIRD);
			sendIntent.putExtra(SWITCH_STATUS, status);
			Auth userInfo = ContactAccessor.getAuth(mContext);
			if (null != userInfo && userInfo.getResult_code() == 1) {
				LogUtils.e("syncManager",
						"userInfo.getUserId()=" + userInfo.getUserId()
								+ " userInfo.getUsername()="
								+ userInfo.getUsername());
				sendIntent.putExtra(USERID, userInfo.getUserId());
				sendIntent.putExtra(USERNAME, userInfo.getUsername());
			}
			mContext.sendBroadcast(sendIntent);
		}
		// Preferences are written whether or not the state changed. The first-switch flag key has
		// ApplicationUtils.getSubscriberId appended, so each subscriber id keeps its own flag.
		ApplicationUtils
				.getSettingNamePreferences(mContext)
				.edit()
				.putBoolean("auto_sync", status)
				.putBoolean(
						"is_first_switch_auto_sync"
								+ ApplicationUtils.getSubscriberId(mContext),
						isFirst).commit();
	}

	/**
	 * 打开自动同步
	 */
	public void openAutoSyncSwitch(Context context) {
		// syncAuth is replaced even when nothing else happens. Only a login with result code 1 and
		// the switch currently off goes on; the preference is turned on at once and reverted by
		// MultiDevicesAsyncTask if the server does not accept.
		syncAuth = ContactAccessor.getAuth(mContext);
		if (syncAuth != null && syncAuth.getResult_code() == 1) {
			if (!isAutoSync()) {// 原来自动同步是为关闭的
				saveAutoSyncData(true, false);

				new MultiDevicesAsyncTask(syncAuth, true, context)
						.execute();
			}
		}
	}

	@Override
	public String getFrom() {
		return ApplicationUtils.getChannel(mContext);
	}
	
	@Override
	public String getUser() {
		return null;
	}

	// The old sync driver shows nothing between the server's acknowledgement steps.
	@Override
	public void onPreAck(Auth auth) {
	}

	/**
	 * Also a no-op.
	 */
	@Override
	public void onAck(Auth auth, String xml) {
	}

	/**
	 * Returns null until init has run.
	 */
	public static SyncManager getInstance() {
		return manager;
	}
	
	/**
	 * Manual sync: records the action, reloads the stored auth, stamps it with the app's UUID as
	 * device id, then hands this manager to the engine as its listener.
	 */
	public void startSyncTask(Context context, int action) {
		syncAction = action;
		syncAuth = ContactAccessor.getAuth(context);
		syncAuth.setDeviceId(ApplicationUtils.getUUID(context));
		StringBuffer sb = new StringBuffer();
		sb.append(" username:" + syncAuth.getUsername())
				.append(" session:" + syncAuth.getSession())
				.append(" userId:" + syncAuth.getUserId())
				.append(" sessionkey:" + syncAuth.getSessionkey())
				.append(" message:" + syncAuth.getMessage())
				.append(" imei:" + syncAuth.getImei())
				.append(" deviceId:" + syncAuth.getDeviceId())
				.append(" token:" + syncAuth.getToken())
				.append(" version:  ")
				.append(" mContact_session:"
						+ syncAuth.getmContact_session())
				.append(" enableSync:" + syncAuth.getEnableSync())
				.append(" isAutoSync:" + syncAuth.isAutoSync())
				.append(" syncSn:" + syncAuth.getSyncSn())
				.append(" aoiToken:" + syncAuth.getAoiToken())
				.append(" Token:" + syncAuth.getToken())
				.append(" contactUserId:" + syncAuth.getContactUserId())
				.append(" isLocalIntent:" + syncAuth.isLocalIntent())
				.append(" auth:" + syncAuth.isAuth())
				.append("").toString();
		ContactManager.getInstance().syncContacts(this);
	}

	/**
	 * If a sync is already running, this only logs. Otherwise it stores action 21 and the given
	 * auth, sets device id and channel, and starts the engine.
	 */
	public void startAutoSyncTask(Context context, Auth auth) {
		if (!ContactManager.getInstance().isRunning()) {
			syncAction = 21;
			syncAuth = auth;
			syncAuth.setDeviceId(ApplicationUtils.getUUID(context));
			String channelId = ApplicationUtils.getChannel(context);
			syncAuth.setChannelId(channelId);
			LogUtils.e(TAG, "now startAutoSyncTask..channel:" + channelId);
			ContactManager.getInstance().syncContacts(this);
		} else {
			LogUtils.e(TAG, "startAutoSyncTask find sync isRunning..");
		}
	}

	public void stopAutoSyncTask() {
		ContactManager.getInstance().cancel();
	}
	
	/**
	 * 点击中断同步响应
	 */
	@Override
	public void onClick(View v) {
		syncDialog.dismiss();
		// Retry is cleared before cancelling, the same state the UNRESYNC button leaves.
		ContactManager.getInstance().setRetry(false);
		ContactManager.getInstance().cancel();
		// 同步过程中中断弹出提示框
		CloudDialog.showDialog(mContext,
				mContext.getString(R.string.sync_error_hint), "任务已中止",
				CloudDialog.STYLESINGLEBUTTON, null,
				mContext.getString(R.string.ok), null, null);
		// 通知刷新
		AutoSyncNotifier.getInstance().notifyObservers(null);
	}
	@Override
	public void httpResponseText(String result,String errer_code) {
		if (callback != null) {
			try {
				callback.httpResponseText(result);
			} catch (DeadObjectException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		int action = syncAction;
		// Auto syncs are parsed with CONTACT_AUTOSYNC whatever syncAction holds.
		if (syncAuth.isAutoSync()) {
			action = CONTACT_AUTOSYNC;
		}
		values = SyncHistoryUtil.CreateMap(result,action);
		values.put("result", (errer_code.equals("1"))?1:0);
		if (!TextUtils.isEmpty(errer_code) && errer_code.equals("1")) {
			add = values.getAsInteger("locadd");
			rep = values.getAsInteger("locreplace");
			del = values.getAsInteger("locdelete");
			// Example: locadd 3, locreplace 2 and locdelete 1 give fmax 6, which stays the
			// progress denominator until stage 16 replaces it.
			fmax = add + rep + del;
			serverUpdate = values.getAsInteger("serverAddIds") + values.getAsInteger("serverUpdateIds") + values.getAsInteger("serverDeleteIds") + values.getAsInteger("serverfail");
			// Removing sync_token keeps the token out of the history that onSync saves.
			if (null != syncAuth && null != values.getAsString("sync_token")) {
				syncAuth.setToken(values.getAsString("sync_token"));
				values.remove("sync_token");
			}
		}
	}

	@Override
	public void onAuthSession(final Auth auth, final boolean timeout) {
		if(auth.getThirdPart()){
			onAuthSessionRemote(auth, timeout);
		}
		// 开始同步
		syncHandler.post(new Runnable() {
			@Override
			public void run() {
				if (auth.getResult_code() != 1 && !auth.isAutoSync()) {
					syncDialog.dismiss();
					String msg = "";
					String config = "";
					BaseDialog.ButtonListener listener = null;
					if (timeout) {
						msg = "身份验证超时，请检查网络设置！";
						config = mContext.getString(R.string.menu_settings);
						listener = getListener(LOGIN_TIME_OUT);
					} else if (auth.getError_code() == 3) {
						msg = auth.getUpgrade_content();
						config = mContext.getString(R.string.check_update);
						listener = getListener(NEED_UPDATE_APP);
					} else if (auth.getError_code() == -3) {
						msg = null;
						config = null;
						listener = null;
					} else {
						msg = "身份验证失败，请重新登录!";
						config = mContext.getString(R.string.setting_login);
						listener = getListener(SESSION_ERROR);
					}
					CloudDialog.showDialog(
							mContext,
							mContext.getString(R.string.sync_error_hint),
							msg, CloudDialog.STYLEDEFAULT,
							listener,
							config,
							null,
							mContext.getString(R.string.cancel));
				} else {
					if (auth.getError_code() == -32034) {
						ContactAccessor.getInstance().loginOut();
					} else if (auth.getResult_code() == 0) {
						SyncManager.getInstance().setHasTimeOutTask(true);
					}
				}
			}
		});
		// Called right away rather than inside the posted runnable, so it can run before the
		// dialog work above.
		if (mSyncActionListener != null) {
			mSyncActionListener.onSyncPreStart();
		}
	}

	@Override
	public void onExecuting(Auth auth, int action) {
		if (auth.getThirdPart()) {
			onExecutingRemote(auth);
		}
		if (!auth.isAutoSync()) {
			syncHandler.post(new Runnable() {
				@Override
				public void run() {
					if (syncAction == 4) {
						progressText = String.format(
								mContext.getString(R.string.sync_rate3_upload),
								"");
					} else {
						progressText = String.format(
								mContext.getString(R.string.sync_rate3_unupload),
								"");
					}
					syncDialog.setPercentTxt(progressText);
					syncDialog.setProgress(100);
				}
			});
		}
	}

	@Override
	public void onPreExecuteAuthSession(Auth auth) {
		if (auth.getThirdPart()) {
			onPreExecuteAuthSessionRemote(auth);
		}
		if (!auth.isAutoSync()) {
			syncHandler.post(new Runnable() {

				@Override
				public void run() {
					if (syncAction == 4) { // 上传
						syncDialog.setTitle("正在上传通讯录");
					} else if (syncAction == 5) {
						// 下载
						syncDialog.setTitle("正在下载通讯录");
					} else if (syncAction == 2) { // 合并
						syncDialog.setTitle("正在合并通讯录");
					} else if (syncAction == 3) {
						syncDialog.setTitle("正在更新通讯录");
					}
					syncDialog.show();
					syncDialog.setProgress(0);
					progressText = String.format(
							mContext.getString(R.string.sync_rate1), "");
					syncDialog.setPercentTxt(progressText);
				}
			});
		}
	}

	@Override
	public void onProgress(Auth auth, final int update, int cur, int max) {
		if (auth.getThirdPart()) {
			onProgressRemote(update, cur, max);
		}
		// Copies into finals for the runnable; the local fmax shadows the field, so the field is
		// reached through SyncManager.this.
		final int value = cur;
		final int fmax = max;
		if (!auth.isAutoSync()) {
			syncHandler.post(new Runnable() {
				@Override
				public void run() {
					// 按阶段累计已处理的数量
					float percent = value;
					switch (update) {
					case 18:
						percent += add;
						break;
					case 19:
						percent += add + rep;
						break;
					case 16:
						SyncManager.this.fmax = fmax;
						break;
					}
					// The division is in float, so an fmax of 0 gives Infinity or NaN, which the
					// int cast turns into Integer.MAX_VALUE or 0.
					float rate = percent / SyncManager.this.fmax * 100;
					syncDialog.setProgress((int) rate);

					// Stage 16 shows its own count against the engine's max; the other stages show
					// the running count against the stored fmax.
					if (update == 16) {
						progressText = String
								.format(mContext
										.getString(R.string.sync_rate2), ((int) percent)
										+ "/" + fmax);
					} else {
						progressText = String
								.format(
										mContext
												.getString(R.string.sync_rate4),
										(int) percent + "/"
												+ SyncManager.this.fmax);
					}
					syncDialog.setPercentTxt(progressText);
				}
			});
		}
	}

	@Override
	public void onSync(Auth auth, int action, boolean result) {
		if (auth.getThirdPart()) {
			onSyncRemote(auth, action, result);
		}
		syncHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!auth.isAutoSync()) {
					syncDialog.dismiss();

					String log = null;
					// 根据result显示布局框
					if (result) {
						log = getSyncLogString();
					} else {
						log = auth.getError_message();
					}
					if (!TextUtils.isEmpty(log)) {
						CloudDialog.showDialog(mContext,
								mContext.getString(R.string.sync_error_hint),
								log, CloudDialog.STYLESINGLEBUTTON, null,
								mContext.getString(R.string.ok), null, null);
					}
					// 通知刷新
					AutoSyncNotifier.getInstance().notifyObservers(8217);
					if (syncAction == 5 ||
							syncAction == 2) {
						AutoSyncNotifier.getInstance().notifyObservers(8215);
					}
				} else {
					notification.cancel();
					if (result) {
						AutoSyncNotifier.getInstance().notifyObservers(8226);
					}
				}
				
				//重置
				SyncManager.getInstance().setHasLoseTask(false);
				SyncManager.getInstance().setHasTimeOutTask(false);
				// History is skipped only for an auto sync whose serverUpdate and fmax are both 0.
				if(!(auth.isAutoSync() && 0 == serverUpdate && 0 == fmax))
					SyncHistoryUtil.saveHistoryInfo(values, mContext);
			}
		});
		//同步成功更新标记
		if (result) {
			ContactStats.getInstance(mContext, true).setContactChangedNotice(
					false);
		}
		
		if (mSyncActionListener != null) {
			mSyncActionListener.onSyncPreEnd();
		}
		
		//同步完成
		Intent intent = new Intent(AUTO_SYNC_COMPLETE);
		intent.putExtra("result", true);
		mContext.sendBroadcast(intent);
		
		// App.isEnabled asks for one more auto sync after this one. It is cleared before
		// restarting, and onThrowException also clears it, so no follow-up runs after an
		// exception.
		if (App.isEnabled) {
			App.isEnabled = false;
			// 需要重新同步
			SyncManager.getInstance().startAutoSyncTask(mContext, auth);
		}
	}

	@Override
	public void onThrowException(final Auth auth, final int action,
			final Exception e) {
		e.printStackTrace();
		if (auth.getThirdPart()) {
			OnThrowExceptionRemote(auth, action, e);
		}
		App.isEnabled = false;
		syncHandler.post(new Runnable() {
			@Override
			public void run() {
				if (syncDialog != null) {
					syncDialog.dismiss();
				}
				if (e instanceof IOException) {
					if (!auth.isAutoSync()) {
						String content = "备份出现异常，是否续传"
								+ "(请确保网络设置是否正确)";
						CloudDialog.showDialog(mContext, "提示", content,
								CloudDialog.STYLEDEFAULT, getListener(RESYNC), mContext
										.getString(R.string.ok), getListener(UNRESYNC), mContext
										.getString(R.string.cancel));
					} else {
						hasTimeOutTask = true;
						try {
							if (callback != null) {
								callback.onThrowException(action);
							}
						} catch (DeadObjectException e) {
							e.printStackTrace();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (!auth.isAutoSync()) {
						String msg = null;
						// Actions other than 2 to 5 leave msg null.
						switch (syncAction) {
						case 4:
							msg = "通讯录上传失败";
							break;
						case 2:
						case 3:
							msg = "通讯录同步失败";
							break;
						case 5:
							msg = "通讯录下载失败";
							break;
						}
						CloudDialog.showDialog(mContext,
								mContext.getString(R.string.sync_error_hint),
								msg, CloudDialog.STYLESINGLEBUTTON, null,
								mContext.getString(R.string.ok), null, null);
					}
					ContactManager.getInstance().setRetry(false);
				}
			}
		});
	}
}
