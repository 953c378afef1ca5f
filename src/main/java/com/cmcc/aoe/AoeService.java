/*
 * Runs a background push service that other components bind to through a Messenger, and that the
 * system starts with intents for connectivity changes, package events and wake-up actions.
 * onCreate seeds random timing values, loads the app registry and starts a startup task.
 * onStartCommand debounces network changes and probes the gateway connection through a
 * state-machine checker. dispatchTask screens each PushTask before queueing it. Checks run in
 * order for a full send queue, already-registered apps, no network and missing gateway data, and
 * the task is queued only if none of them ends it. The shared state machine and the send and
 * receive queues are held in StateHolder.
 */
package com.cmcc.aoe;

import com.synolor.gegw.aoi.protocol.IAoiMessage;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.format.Time;

import com.cmcc.aoe.business.BusinessReceiver;
import com.cmcc.aoe.connection.AoiConnectionBase;
import com.cmcc.aoe.connection.AoiGwConnection;
import com.cmcc.aoe.connection.SendMsgChecker;
import com.cmcc.aoe.connection.SentMsgChecker;
import com.cmcc.aoe.connection.StatusMachineChecker;
import com.cmcc.aoe.datastore.AoiEvent;
import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.datastore.AoePreferences;
import com.cmcc.aoe.datastore.AoeStateMachine;
import com.cmcc.aoe.datastore.QueuedMessage;
import com.cmcc.aoe.datastore.SocketState;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.http.AoeHttpApi;
import com.cmcc.aoe.message.MsgConverter;
import com.cmcc.aoe.receiver.WakeUpSysReceiver;
import com.cmcc.aoe.registry.AoiDataMsg;
import com.cmcc.aoe.registry.AoiDataMsgDao;
import com.cmcc.aoe.registry.AppInfo2;
import com.cmcc.aoe.registry.AppInfoManager;
import com.cmcc.aoe.registry.AppRegistry;
import com.cmcc.aoe.registry.PushTask;
import com.cmcc.aoe.sdk.AoiSDK;
import com.cmcc.aoe.thread.ThreadCallback;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.CallbackUtil;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.NetworkUtil2;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

@NBSInstrumented
public class AoeService extends Service implements ThreadCallback {
	/**
	 * One converter shared by all instances; dispatchTask uses it to build the outgoing message
	 * for each queued task.
	 */
	private static MsgConverter messageBuilder = new MsgConverter();
	public final static HashMap<String, Messenger> taskCache = new HashMap<String, Messenger>();
	/**
	 * Randomised once per onCreate: pushBaseDelay is 22 or 23, pushRetryBase is 11 or 12, and
	 * jitter is 0 to 59.
	 */
	public static int pushBaseDelay;
	public static int pushRetryBase;
	public static int jitter;
	/**
	 * Static counter that supplies msgId values; the first task queued after the class loads gets
	 * "1".
	 */
	private static int taskSequence;
	/**
	 * dispatchTask checks for a missing gateway only when both flags are false.
	 */
	public static boolean messageBusy, gwBusy;
	public Time currentTime = new Time();

	/**
	 * Handles message 0, which onStartCommand posts at once or after a delay when connectivity
	 * changes.
	 */
	Handler networkHandler = new NetworkStateHandler(this);

	BroadcastReceiver actionReceiver = new AoeBroadcastReceiver(this);

	/**
	 * Its binder is what onBind returns to every client.
	 */
	public Messenger messenger = new Messenger(new AoeMessageHandler(this));

	/**
	 * Set to true by registerReceivers so the next connectivity change is handled at once, then
	 * cleared on that change.
	 */
	boolean firstNetworkEvent;
	/**
	 * Created and registered as a state-machine observer in startStateMachine; while it is null,
	 * checkConnectionChannel does nothing.
	 */
	StatusMachineChecker stateMachineChecker;
	Context appContext;
	SendMsgChecker keepAliveTask;
	SentMsgChecker reconnectTask;

	/**
	 * Set on every start from ACTION_USER_PRESENT, and cleared by checkConnectionChannel after one
	 * sync attempt.
	 */
	private boolean userPresent;

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}


	@Override
	public boolean onUnbind(Intent intent) {
		Log.showTestInfo("AoeService", "AoeService onUnbind in:"+this.getPackageName());
		return super.onUnbind(intent);

	}

	/**
	 * Stops the checker and both task flags, unregisters actionReceiver, then kills the whole
	 * process; any exception along the way is only logged.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.showTestInfo("AoeService", "AoeService onDestory in:"+this.getPackageName());
		try {
			shutdownTasks();
			if (actionReceiver != null) {
				unregisterReceiver(actionReceiver);
			}
			android.os.Process.killProcess(android.os.Process.myPid());

		} catch (Exception e) {
			Log.showTestInfo("AoeService", "ondes errr:" + e.getMessage());
		}
		Log.showTestInfo("AoeService", "AoeService onDestory!");
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is swapped for an empty one so the action checks below see a null action
		// instead of failing.
		if (intent == null) {
			Log.showTestInfo("AoeService", " intent errr");
			intent = new Intent();
		}
		// 根据配置决定是否启动Aoe SDK功能
		if ("n".equals(AoeServiceUtil.getAoeNetworkState(this)) && AoiPushSetting.readAoiInit(this) == 0) {
			Log.showTestInfo("AoeService", "AndroidManifest aoe_network_state is disabled...");
			Log.showTestInfo("AoeService", "======Warn### config===" + AoeServiceUtil.getAoeNetworkState(this));
			return START_NOT_STICKY;
		}

		// The platform's default onStartCommand calls the deprecated onStart with this same
		// intent, so package flags are turned into PushTasks from here.
		super.onStartCommand(intent, flags, startId);
		String action = intent.getAction();
		Log.showTestInfo("AoeService", "onstart===act:" + action);
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// 第一次网络事件立即处理，之后的网络变化延迟处理
			if (firstNetworkEvent) {
				firstNetworkEvent = false;
				networkHandler.sendEmptyMessage(0);
			} else {
				Log.showTestInfo("AoeService", "Network State Network change, Processing...");
				// Dropping the pending message before reposting debounces bursts: three changes
				// within ten seconds give one handling, ten seconds after the last.
				networkHandler.removeMessages(0);
				networkHandler.sendEmptyMessageDelayed(0, 10000);
			}
		} else if (("com.synolor.aoe.package.connect".equals(action)
				|| "com.synolor.aoe.user.present.connect".equals(action))
				&& StateHolder.stateMachine.getCurrentState().getBusinessModule() != AoiEvent.AOI_GW_DATA_CONNECTION_OPEN) {
			// A connect request while the gateway data connection is not open restarts the state
			// machine from NETWORK_AVAILABLE and skips the channel check.
			StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_AVAILABLE);
			return START_STICKY;
		}
		Log.showTestInfo("AoeService", intent.getAction() == null ? "" : intent.getAction());
		// Recomputed on each start, so a later intent with another action clears a pending
		// screen-unlock sync.
		userPresent = (intent.getAction() != null && Intent.ACTION_USER_PRESENT
				.equals(intent.getAction())) ? true : false;

		checkConnectionChannel();
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = this.getApplicationContext();
		Log.init(appContext, true);
		Log.d("AoeService", "AoeService OnCreate enter " + this.getPackageName());

		Random sequence = new Random();

		pushBaseDelay = 22 + sequence.nextInt(2);
		pushRetryBase = 11 + sequence.nextInt(2);
		jitter = sequence.nextInt(60);

		// The registry must be initialised with the context before loadApps reads it.
		AppRegistry.init(appContext);
		AppRegistry.loadApps();
		// The startup task goes through the instrumentation wrapper with no parameters.
		StartupTask task = new StartupTask(this);
		String[] params = new String[0];
		if (!(task instanceof AsyncTask)) {
			task.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
		}
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"aoe_sp", Context.MODE_MULTI_PROCESS);
		// The stored Debug flag defaults to true when absent; below API 23 it overrides the
		// setting Log.init applied, and from API 23 it is ignored.
		boolean de = sp.getBoolean("Debug", true);
		Log.mustPrint("AoeService", "onCreate ,debug100:" + Log.isDebugOpen() + "," + de);
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			Log.d("AoeService", "OnCreate log100");
		} else {
			Log.setDebug(de);
		}
		Log.d("AoeService", "OnCreate,,debug:" + Log.isDebugOpen());
		AoeHttpApi.getInstance(appContext).requestMobileKey();
		String pid = ",pid:" + android.os.Process.myPid();
		Log.mustPrint("AoeService", "AoeService OnCreate end, "+pid + ",cur:"+this.getPackageName()+","+AoeVer.Ver);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("AoeService", "==onstartM enter====");
		if (intent == null) {
			Log.showTestInfo("AoeService", "==onstart enter====");
			return;
		}
		String flag = intent.getStringExtra("flag");
		if (flag == null) {
			Log.showTestInfo("AoeService", "==onstart flag null====");
			return;
		}
		// Any flag other than "packageAdd", including unknown values, becomes an "uninstallApp"
		// task.
		String type = "packageAdd".equals(flag) ? "reg" : "uninstallApp";
		String appId = intent.getStringExtra("appId");
		String packageName = intent.getStringExtra("packageName");
		// The task time comes from AoeServiceUtil and later becomes the queued message's taskId.
		String timestamp = AoeServiceUtil.getDelayedTimestamp();

		PushTask pushtask = new PushTask();
		pushtask.appId = appId;
		pushtask.action = type;
		pushtask.packageName = packageName;
		pushtask.time = timestamp;

		dispatchTask(pushtask);
		Log.d("AoeService", "on start package task is:" + pushtask.toString());
	}

	@Override
	public final void onStart2() {
		Log.showTestInfo("AoeService", "resetMessageSend");
	}

	/**
	 * Resets the current state: pending work is cleared, the state is restarted, its business
	 * module goes back to not-run and history is emptied. A new checker is then installed in place
	 * of any old one. Setting AOE_SERVICE_RUNNED last means the new checker is already an observer
	 * when that event fires.
	 */
	public final void startStateMachine() {
		AoeStateMachine stateMachine = StateHolder.stateMachine;
		synchronized (stateMachine.currentState) {
			stateMachine.currentState.clearPending();
		}
		synchronized (stateMachine.currentState) {
			stateMachine.currentState.start();
		}
		synchronized (stateMachine.currentState) {
			stateMachine.currentState.setBusinessModule(AoiEvent.AOE_SERVICE_NOT_RUNNED);

			synchronized(stateMachine.history) {
				stateMachine.history.clear();
			}
		}

		// Removes and releases any earlier checker first, so this service never leaves two of its
		// checkers observing.
		stopStateMachine();

		stateMachineChecker = new StatusMachineChecker(appContext);

		synchronized (stateMachine.observers) {
			stateMachine.observers.add(stateMachineChecker);
		}
		StateHolder.stateMachine.setServiceState(AoiEvent.AOE_SERVICE_RUNNED);
		Log.w("AoeService", "start Status Machine Checker ");
	}

	/**
	 * Safe to call repeatedly; after the first call the field is null and later calls do nothing.
	 */
	private synchronized void stopStateMachine() {
		if (stateMachineChecker != null) {
			AoeStateMachine stateMachine = StateHolder.stateMachine;

			synchronized (stateMachine.observers) {
				stateMachine.observers.remove(stateMachineChecker);
			}

			stateMachineChecker.release();
			stateMachineChecker = null;
		}
	}

	// 注册服务内部动作、自唤醒及业务上报的广播接收器
	void registerReceivers() {
		// Makes the next connectivity broadcast be handled at once rather than after the
		// ten-second delay.
		firstNetworkEvent = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.synolor.aoe.sms.reconnection");
		filter.addAction("com.synolor.aoe.nocard.sleep.closed");
		filter.addAction("com.synolor.aoe.prod.wakeupsys.timeout");
		filter.addAction("com.synolor.aoe.prod.wakeupsys.allregtimeout");
		filter.addAction("com.synolor.aoe.dns.sleep");
		filter.addAction("com.synolor.aoe.pass.sleep");
		filter.addAction("com.synolor.aoe.sendMessage");
		filter.addAction("com.torvozo.action.TO_STOP_AOESERVICE");
		// The highest priority is requested so this receiver gets ordered broadcasts for these
		// actions first.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(actionReceiver, filter);
		IntentFilter wakeUpFilter = new IntentFilter();
		wakeUpFilter.addAction("com.synolor.aoe.prod.wakeupsys");
		wakeUpFilter.addAction("com.synolor.aoe.nocard.sleep");
		registerReceiver(new WakeUpSysReceiver(), wakeUpFilter);
		IntentFilter businessFilter = new IntentFilter();
		businessFilter.addAction("com.cmcc.aoe.business.report");
		registerReceiver(new BusinessReceiver(), businessFilter);
	}

	/**
	 * Only clears the running flags of the two tasks; stopping them relies on their own loops
	 * checking those flags.
	 */
	private synchronized void shutdownTasks() {
		stopStateMachine();
		if (keepAliveTask != null) {
			keepAliveTask.running = false;
		}
		if (reconnectTask != null) {
			reconnectTask.running = false;
		}
	}

	/**
	 * Tasks pass several checks in order. A full send queue is rejected with MSG_UP_FULL. A
	 * registration is dropped if it is already queued, or answered from cache if the app has a
	 * token. With no network the task gets NO_NETWORK. A post with no gateway data gets POSTFAILD.
	 * Only a task that passes every check gets a msgId and is queued.
	 */
	final synchronized void dispatchTask(PushTask task) {
		if (StateHolder.sendQueue.isFull()) {
			try {
				Log.showTestInfo("AoeService", "===warn==callRes full");
				CallbackUtil.sendResponse(appContext,
						task.appId,
						"MSG_UP_FULL",
						task.content, null);
			} catch (RemoteException e) {
				Log.showTestInfo("AoeService", "==warn===callResError:" + e.getMessage());
				e.printStackTrace();
			}
			return;
		}

		if ("reg".equals(task.action)) {
			Log.showTestInfo("AoeService", "settask===reg");
			// A registration already in the send or receive queue for this appId is dropped
			// silently, so duplicates do not stack.
			if (StateHolder.sendQueue.containsSession(task.appId)) {
				Log.showTestInfo("AoeService", "===Warn==setTask: checkAoiMsg");
				return;
			} else if (StateHolder.receiveQueue.containsSession(task.appId)) {
				Log.showTestInfo("AoeService", "===Warn==setTask: checkAoiMsg22");
				return;
			} else {
				AppInfo2 app = AppInfoManager.getInstance(appContext).getAppInfo(task.appId);
				if (app != null) {
					if (app.token != null && !app.token.equals("")) {
						try {
							Log.showTestInfo("AoeService", "return token ==" + app.token);
							Log.showTestInfo("AoeService", "return appId ==" + app.appId);
							// The cached token is sent back and the stored "reg" record deleted;
							// if the callback fails, the app is woken with the token instead and
							// the record is kept.
							CallbackUtil.sendRegisterResult(
									appContext, app.appId, "reg",
									app.token, app.extra);
							Log.showTestInfo("AoeService", "del" + AoiDataMsgDao
									.getInstance(appContext)
									.deleteByAppIdAndType(app.appId, "reg"));
						} catch (RemoteException e) {
							Log.showTestInfo("AoeService", "call errr:" + e.getMessage());
							CallbackUtil.wakeUp(appContext,
									app.appId, "reg",
									app.token.getBytes(), null,
									null, null, app.extra);
							e.printStackTrace();
						}

						// 回调缓存的通知消息
						List<AoiDataMsg> dataMsgs = AoiDataMsgDao.getInstance(appContext)
								.queryByAppId(task.appId);
						// Only rows of type notiResp are sent back, and each is deleted by msgId
						// after a successful callback. A failed callback wakes the app and leaves
						// the row stored. Other row types are skipped.
						if (dataMsgs.size() > 0) {
							for (AoiDataMsg msg : dataMsgs) {
								if ("notiResp".equals(msg.type)) {
									try {
										CallbackUtil.sendNotification(
												appContext,
												app.appId,
												Integer.parseInt(msg.pushType),
												msg.pushProperty,
												"notiResp",
												msg.content,
												msg.msgId, msg.taskId);
										Log.showTestInfo("AoeService", app.appId +
												" callbackNOTI Msgid = " + msg.msgId
												+ " ");
										Log
												.showTestInfo(
														"AoeService",
														"warn===success?====="
																+ msg.msgId
																+ "----"
																+ msg.rowId);
										Log.showTestInfo("AoeService", "delhandled:"
												+ AoiDataMsgDao
												.getInstance(appContext)
												.deleteByMsgId(msg.msgId));
									} catch (RemoteException e) {
										Log.showTestInfo("AoeService",
												"call errr100:" + e.getMessage());
										CallbackUtil.wakeUp(appContext,
												app.appId,
												"notiResp",
												msg.content,
												msg.pushProperty, msg.pushType,
												msg.msgId, msg.taskId);
										e.printStackTrace();
									}
								}
							}
							// In both branches an app that already has a token is handled without
							// contacting the network or queueing anything.
							return;
						} else {
							Log.showTestInfo("AoeService", "===app no cache====" + app);
							return;
						}
					} else {
						// With a null or empty token, the registration falls through to the
						// network check and is queued like a new one.
						Log.showTestInfo("AoeService", "===warn===== findapp===token null:" + app);
					}
				} else {
					Log.showTestInfo("AoeService", "warn ===app null:" + task.appId);
				}
			}
		}
		else
		{
			// Tasks that are not registrations skip the cache lookup and go straight to the
			// network check.
			Log.showTestInfo("AoeService", "====warn======type:" + task.action);
		}

		if (!NetworkUtil2.isNetworkAvailable(appContext)) {
			try {
				Log.showTestInfo("AoeService", "call ==nonet");
				CallbackUtil.sendResponse(appContext,
						task.appId,
						"NO_NETWORK", // 判断没网络后会直接丢弃消息
						task.content, null);
			} catch (RemoteException e) {
				Log.showTestInfo("AoeService", "call errr101:" + e.getMessage());
				e.printStackTrace();
			}
			return;
		}

		// When either busy flag is set, the missing-gateway check is skipped and the task is
		// queued anyway.
		boolean back = false;
		if ((messageBusy == false) && (gwBusy == false))
			back = handlePostWithoutGateway(task);
		Log.showTestInfo("AoeService", "===back:" + back);
		if (back)
			return;
		AoeStateMachine stateMachine = StateHolder.stateMachine;
		SocketState bstate = stateMachine.getCurrentState().getSocketModule();
		Log.showTestInfo("AoeService", "===bstate:" + bstate);
		// Only a post on a disconnected socket starts a new connection attempt; the task is queued
		// after this check in every case.
		if (bstate == SocketState.AOE_SOCK_DISCONNECTED) {
			if ("post".equals(task.action)) {
				Log.showTestInfo("AoeService", "===Post===setstate");
				// 如果未连接，设置状态机进入NETWORK AVAILABLE
				StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_AVAILABLE);
			}
		}

		taskSequence++;
		task.msgId = String.valueOf(taskSequence);

		QueuedMessage queued = new QueuedMessage();
		queued.msgId = task.msgId;
		// The task's time string serves as taskId, while msgId is the local sequence number.
		queued.taskId = task.time;
		queued.packet = task;
		queued.message = messageBuilder.convert(task, appContext);
		StateHolder.sendQueue.enqueue(queued);
	}

	/**
	 * Returns true only when gateway info or the passkey is missing and the task is a post, after
	 * reporting POSTFAILD. Any other action returns false so the caller goes on to queue it.
	 */
	private boolean handlePostWithoutGateway(PushTask task) {
		if (AoiPushSetting.readAoiGwInfo(appContext) != null && AoiPushSetting
				.readAoiGwPasskey(appContext) != null) {
			return false;
		}

		if ("post".equals(task.action)) {
			try {
				CallbackUtil.sendResponse(appContext,
						task.appId,
						"POSTFAILD",
						task.content, null);
			} catch (RemoteException e) {
				Log.showTestInfo("AoeService", "call errr105:" + e.getMessage());
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	@Override
	public final void onStop() {
		Log.showTestInfo("AoeService", "resetGwConnection");
	}

	// 重置状态机，并根据网络状态重新驱动
	@Override
	public final void onRelease() {
		Log.showTestInfo("AoeService", "reset serv");
		AoeStateMachine stateMachine = StateHolder.stateMachine;
		// Clears every observer, not just this service's checker, before startStateMachine
		// installs a new one.
		synchronized (stateMachine.observers) {
			stateMachine.observers.clear();
		}
		if (stateMachineChecker != null) {
			stateMachineChecker.release();
			stateMachineChecker = null;
		}
		// After the reset, the current network state picks which event drives the state machine.
		startStateMachine();
		if (NetworkUtil2.isNetworkAvailable(appContext)) {
			StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_AVAILABLE);
		} else {
			Log.showTestInfo("AoeService", "reset----net isno");
			StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_NOT_AVAILABLE);
		}
	}

	/**
	 * Runs on every start intent that reaches it. It returns early with no checker, no network, no
	 * stored passkey or a connection already in progress. A missing client, or a disconnected
	 * client while the business module is not open, restarts the state machine from
	 * NETWORK_AVAILABLE.
	 */
	private synchronized void checkConnectionChannel() {

		if (stateMachineChecker == null) {
			Log.showTestInfo("AoeService", "AOE State Machine is null");
			return;
		}

		Log.showTestInfo("AoeService", "check connection channel state in");

		// 首先判断网络是否可用！
		if (NetworkUtil2.isNetworkAvailable(this)) {
			Log.showTestInfo("AoeService", "check connection channel,Network is available..");
		} else {
			Log.showTestInfo("AoeService", "check connection channel,Network is no");
			return;
		}

		// 取出注册信息/gwPasskey
		String gwPasskey = AoiPushSetting.readAoiGwPasskey(appContext);
		if (gwPasskey != null) {
			if (StateHolder.stateMachine.getCurrentState().getSocketModule() == SocketState
					.AOE_SOCK_CONNETING) {
				Log.showTestInfo("AoeService", "check Connection channel is conneting");
				return;
			}
			// The checker supplies the live connection; null means none has been created yet.
			AoiConnectionBase client = stateMachineChecker.getConnectionInfo();
			if (client != null) {
				if (client.isConnected()) {

					AoiEvent state = StateHolder.stateMachine.getCurrentState().getBusinessModule();
					Log.showTestInfo("AoeService", "check connection channel state is " + state);

					if (state == AoiEvent.AOI_GW_DATA_CONNECTION_OPEN) {
						// 点亮屏幕拿数据
						Log.showTestInfo("AoeService", "isUserPresent:" + userPresent);
						if (userPresent) {
							// 心跳间隔在3-7分钟
							long heartinteval = System.currentTimeMillis()
									- AoePreferences.getHeartbeat(appContext);
							// Both bounds are exclusive. With 250 seconds since the last heartbeat
							// a sync is requested; at 100 or 500 seconds only a warning is logged.
							if (heartinteval < (410 * 1000) && heartinteval > (180 * 1000)) {
								AoiSDK.syncMessage(this);
								Log.showTestInfo("AoeService",
										"screenOnSyncMsg syncMessage:" + heartinteval);
							} else {
								Log.showTestInfo("AoeService",
										"screenOnSyncMsg warn====" + " no:" + heartinteval);
							}
							// Cleared whether or not a sync ran, so one unlock gives at most one
							// attempt.
							userPresent = false;
						}
						if (client instanceof AoiGwConnection) {
							// 距上次心跳超过590秒则断开本连接
							AoiGwConnection gwcClient = (AoiGwConnection) client;
							long interval = System.currentTimeMillis() - AoePreferences
									.getHeartbeat(gwcClient.context3);
							// The heartbeat time is read through the connection's own context3;
							// for example 600 seconds since the last heartbeat is over the
							// 590-second limit.
							if (interval > (590 * 1000)) {
								gwcClient.cleanupDisconnect();
							} else {
								Log.showTestInfo("AoiGwConnection",
										"Warn###====send no heart the interval time :" + interval);
							}
						}
					}
				} else if (StateHolder.stateMachine.getCurrentState().getBusinessModule()
						!= AoiEvent.AOI_GW_DATA_CONNECTION_OPEN) {
					// 状态异常，需要重新注册
					Log.showTestInfo("AoeService", "check connection channel state is not" +
							" normal,need reset");
					StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_AVAILABLE);

				} else {
					Log.showTestInfo("AoeService", "check connection channel state,def");
				}
			} else {
				// 客户端都没创建，需要reg
				Log.showTestInfo("AoeService", "check connection channel state,client is null," +
						"need reging..");
				StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_AVAILABLE);
			}
		} else {
			Log.showTestInfo("AoeService", "warn:GwPasskey null");
		}
	}
}
