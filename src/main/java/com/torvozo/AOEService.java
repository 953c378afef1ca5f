/*
 * Runs a background push client as an Android service. On creation it fills default DNS server,
 * port and SMS-number settings, records the LID and highest version, and pushes an initial state
 * onto the shared MsgQueue.CURR_STATUS_MACHINE list before starting the state-machine, timeout and
 * send-success-timeout threads. Every state change inserts at index 0 of that list and calls
 * notifyAll, so index 0 is the current state. Client apps reach the service through the
 * IAOEService binder or through start intents; both become Task objects that saveAndNotify and
 * notitfyTask either answer at once through ProcessorUtil or store and enqueue as an AoeMsg on
 * MsgQueue.sendQueue.
 */
package com.torvozo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.synolor.aoi.config.AoiEnvConfig;
import com.synolor.aoi.config.Params;
import com.synolor.client.sdk.push.db.APP;
import com.synolor.client.sdk.push.db.APPDAO;
import com.synolor.client.sdk.push.db.AoeMsg;
import com.synolor.client.sdk.push.db.DataReceiver;
import com.synolor.client.sdk.push.db.DataReceiverDAO;
import com.synolor.client.sdk.push.db.Task;
import com.synolor.client.sdk.push.db.TaskDAO;
import com.synolor.client.sdk.push.db.Versions;
import com.synolor.client.sdk.push.db.VersionsDAO;
import com.synolor.middle.aoi.handler.MiddleHandler;
import com.synolor.middle.aoi.protocol.IMsgConverter;
import com.synolor.middle.aoi.protocol.MsgConverter;
import com.synolor.middle.aoi.setting.AOEStateMachine;
import com.synolor.middle.aoi.setting.PushSettingSP;
import com.synolor.middle.aoi.thead.AOESendMsgThread;
import com.synolor.middle.aoi.thead.CheckSendSuccTimeOutThread;
import com.synolor.middle.aoi.thead.CheckTimeOutThread;
import com.synolor.middle.aoi.thead.DNSClientThread;
import com.synolor.middle.aoi.thead.DelayThread;
import com.synolor.middle.aoi.thead.SSLThread;
import com.synolor.middle.aoi.thead.SocketClientThread;
import com.synolor.middle.aoi.thead.StatusMachineCheckThread;
import com.synolor.middle.aoi.util.DeviceUtil;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.MsgQueue;
import com.synolor.middle.aoi.util.ProcessorUtil;
import com.synolor.middle.aoi.util.SIMUtil;
import com.synolor.middle.aoi.util.Util;

import java.util.HashMap;
import java.util.List;

public class AOEService extends Service{
	
	
	/**
	 * Shared by all instances; notitfyTask uses it to turn each Task into the message body of its
	 * AoeMsg.
	 */
	private static IMsgConverter converter = new MsgConverter();
	/**
	 * Callbacks keyed by appId and shared process-wide; a second registration for the same appId
	 * replaces the first one.
	 */
	public static final HashMap<String, IMsgReceiverCallBack> AllRegCallBack = new HashMap<String,IMsgReceiverCallBack>();

	/**
	 * Current socket thread, replaced on each buildLongIpPushServiceStart; isConn and
	 * aogMsgSendServiceStart read whatever it holds at call time.
	 */
	SocketClientThread client = null;
	CheckTimeOutThread checktimeout = null;
	CheckSendSuccTimeOutThread checkSuccTimeout = null;
	SSLThread sslThread;
	DNSClientThread dnsClientThread;
	StatusMachineCheckThread machineStatusCheck;
	AOESendMsgThread aogSender;
	
	/**
	 * Every bind gets the same mbinder instance, whatever the intent.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		Log.i("========>>", "bindService");
		return mbinder;
	}

	/**
	 * Registers a new WakeUpSysReceiver for the wake-up action on each call; the receiver is not
	 * kept in a field.
	 */
	private void registerReceiver(Context ctx) {
		final IntentFilter filter = new IntentFilter(
				"com.synolor.aoe.wakeupsys");
		final BroadcastReceiver receiver = new WakeUpSysReceiver();
		ctx.registerReceiver(receiver, filter);
	}

	/**
	 * Order matters here: defaults are written before anything reads DNS settings, the state list
	 * is cleared before the initial state is pushed, and the threads start last so they find that
	 * state at index 0.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("========>>", "aoiservice.onCreate");
		initDnsReg();
		/**
		 * 注册唤醒广播。
		 */
		registerReceiver(getApplicationContext());
		// The list is static, so it can still hold states from an earlier service instance in the
		// same process; clearing makes the pushed state the only entry.
		MsgQueue.CURR_STATUS_MACHINE.clear();
		Versions ver = VersionsDAO.getInstance(getApplicationContext()).getVersionByPackageName(Util.getLocalPackageName(getApplicationContext()));
		if(ver != null){
			PushSettingSP.updateHightestVersionInfo(ver, getApplicationContext());
		}
		// The LID is written only when none is stored, so it stays fixed across restarts.
		if(PushSettingSP.readLID(getApplicationContext()) == null){
			PushSettingSP.updateLID(DeviceUtil.getLIDSummary(getApplicationContext()), getApplicationContext());
		}
		// Runs after the LID is written, so a deleteAOI triggered by an IMSI change may also
		// remove it, depending on PushSettingSP.
		synSetting(getApplicationContext());
		// With a network the service starts building the long connection and marks need-process
		// "0"; without one it starts in NO_NETWORK and marks "1".
		if (Util.isNetworkAvailable(getApplicationContext())) {
			PushSettingSP.updateNeedProcessStatus("0", getApplicationContext());
			synchronized (MsgQueue.CURR_STATUS_MACHINE) {
				MsgQueue.CURR_STATUS_MACHINE.add(0,
						AOEStateMachine.BUILDLONGIP_STATE);
				MsgQueue.CURR_STATUS_MACHINE.notifyAll();
			}
		} else {
			PushSettingSP.updateNeedProcessStatus("1", getApplicationContext());
			synchronized (MsgQueue.CURR_STATUS_MACHINE) {
				MsgQueue.CURR_STATUS_MACHINE.add(0,
						AOEStateMachine.NO_NETWORK_STATE);
				MsgQueue.CURR_STATUS_MACHINE.notifyAll();
			}
		}
		startStatusMachineThreadStart();
		startCheckTimeOutThread();
		startSendSuccCheckTimeOutThread();
	}
	
	/****
	 * 初始化DNS服务器地址、端口及短信号码的默认值
	 */
	private void initDnsReg(){
		// Each branch writes a value only when the stored one is null, so settings already saved
		// survive. All branches use the same host; the port and SMS number depend on the
		// environment, and the default branch reuses the online port.
		switch (AoiEnvConfig.aoiEnv) {
		case SYNOLOR_ONLINE_ENV:
			if (PushSettingSP.readLDnsIp(getApplicationContext()) == null) {
				PushSettingSP.updateDnsIp(com.chinamobile.contacts.im.prefs.ServerUrls.BASE_HOST,
						getApplicationContext());
			};
			if (PushSettingSP.readDnsPort(getApplicationContext()) == null) {
				PushSettingSP.updateDnsPort(Params.SYNOLOR_ONLINE_ENV_AOI_DNS_SERVER_PORT+"",
						getApplicationContext());
			}
			if(PushSettingSP.readSmsNumber(getApplicationContext()) == null){
				PushSettingSP.updateSmsNumber("10650000001",
						getApplicationContext());
			}
			break;
		case SYNOLOR_TEST_ENV:
			if (PushSettingSP.readLDnsIp(getApplicationContext()) == null) {
				PushSettingSP.updateDnsIp(com.chinamobile.contacts.im.prefs.ServerUrls.BASE_HOST,
						getApplicationContext());
			};
			if (PushSettingSP.readDnsPort(getApplicationContext()) == null) {
				PushSettingSP.updateDnsPort(Params.SYNOLOR_TEST_ENV_AOI_DNS_SERVER_PORT+"",
						getApplicationContext());
			}
			if(PushSettingSP.readSmsNumber(getApplicationContext()) == null){
				PushSettingSP.updateSmsNumber("10650000002",
						getApplicationContext());
			}
			break;
		case SYNOLOR_DEV_ENV:
			if (PushSettingSP.readLDnsIp(getApplicationContext()) == null) {
				PushSettingSP.updateDnsIp(com.chinamobile.contacts.im.prefs.ServerUrls.BASE_HOST,
						getApplicationContext());
			};
			if (PushSettingSP.readDnsPort(getApplicationContext()) == null) {
				PushSettingSP.updateDnsPort(Params.SYNOLOR_DEV_ENV_AOI_DNS_SERVER_PORT+"",
						getApplicationContext());
			}
			if(PushSettingSP.readSmsNumber(getApplicationContext()) == null){
				PushSettingSP.updateSmsNumber("10650000002",
						getApplicationContext());
			}
			break;
		case CMCC_ENV:
			if (PushSettingSP.readLDnsIp(getApplicationContext()) == null) {
				PushSettingSP.updateDnsIp(com.chinamobile.contacts.im.prefs.ServerUrls.BASE_HOST,
						getApplicationContext());
			};
			if (PushSettingSP.readDnsPort(getApplicationContext()) == null) {
				PushSettingSP.updateDnsPort(Params.CMCC_ENV_AOI_DNS_SERVER_PORT+"",
						getApplicationContext());
			}
			if(PushSettingSP.readSmsNumber(getApplicationContext()) == null){
				PushSettingSP.updateSmsNumber("10650000003",
						getApplicationContext());
			}
			break;
		default:
			if(PushSettingSP.readSmsNumber(getApplicationContext()) == null){
				PushSettingSP.updateSmsNumber("10650000001",
						getApplicationContext());
			}
			if (PushSettingSP.readLDnsIp(getApplicationContext()) == null) {
				PushSettingSP.updateDnsIp(com.chinamobile.contacts.im.prefs.ServerUrls.BASE_HOST,
						getApplicationContext());
			};
			if (PushSettingSP.readDnsPort(getApplicationContext()) == null) {
				PushSettingSP.updateDnsPort(Params.SYNOLOR_ONLINE_ENV_AOI_DNS_SERVER_PORT+"",
						getApplicationContext());
			}
			break;
		}
	}
	
	/*****
	 * 设置文件只有在IMSI有改变的时候 才能删除
	 * 保证设置文件在更新后不被删除
	 * @param context
	 */
	private void synSetting(Context context){
		// Settings are deleted only when compareIMSI reports a different SIM; for example, stored
		// "A" and current "B" give false, so deleteAOI runs.
		if(!compareIMSI(context)){
			PushSettingSP.deleteAOI(context);
		}
	}
	
	@Override  
    public void onDestroy() {  
        // Stops every worker thread this service started, through stopServiceThread.
        super.onDestroy();
        Log.i("========>>", "aoiservice.onDestroy");
        stopServiceThread();
    } 
	
	/***
	 * 比对IMSI
	 * true：相同 或者当前为空   false：不相同
	 * @param context
	 * @return
	 */
	private boolean compareIMSI(Context context)
	{
		// A stored IMSI of null never equals a non-null current IMSI, so settings with no IMSI
		// recorded count as changed and are deleted.
		String regImsi = PushSettingSP.readLongIpPushSetting(context).getIMSI();
		String currImsi = SIMUtil.getIMSI(context);
		// With no readable SIM IMSI the check returns true, so the stored settings are kept.
		if(currImsi != null){
			return currImsi.equals(regImsi);
		}else{
			//当前IMSI为空时返回true
			return true;
		}
		
	}
	
	/**
	 * Reads four string extras, NETWORKSTATUS, SMS, flag and SMSNONETWORK; an intent carrying none
	 * of them does nothing. Several can be handled in one call, in the order below.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);		
		if(intent == null) return;
		final String networkstatus = intent.getStringExtra("NETWORKSTATUS");
		final String sms_flag = intent.getStringExtra("SMS");
		final String flag = intent.getStringExtra("flag");
		final String smsNoNetwork = intent.getStringExtra("SMSNONETWORK");
		if ((networkstatus == null) && (sms_flag == null) && (flag == null) && (smsNoNetwork == null))
			return;
		if (networkstatus != null) {
			// Marks need-process "1" when the stored IMSI fails SIMUtil.isCMCCSim, no server
			// password is available, or no push IP address is stored; the network change is then
			// handled regardless.
			if(!SIMUtil.isCMCCSim(PushSettingSP.readLongIpPushSetting(getApplicationContext()).getIMSI()) ||
					Util.getAoiServerPass(getApplicationContext()) == null ||
					PushSettingSP.readLongIpPushSetting(getApplicationContext()).getIpPushIPAddress() == null){
				PushSettingSP.updateNeedProcessStatus("1", getApplicationContext());
			}
			processNetworkChange(networkstatus);
		}
		// An SMS wake-up is pushed only when the current state is none of connecting, registering
		// or building the long connection, so it cannot interrupt a connection attempt.
		if (sms_flag != null
				&& "SMS".equals(sms_flag)
				&& MsgQueue.CURR_STATUS_MACHINE.get(0) != AOEStateMachine.CONNECTING_STATE
				&& MsgQueue.CURR_STATUS_MACHINE.get(0) != AOEStateMachine.REGISTERING_STATE
				&& MsgQueue.CURR_STATUS_MACHINE.get(0) != AOEStateMachine.BUILDLONGIP_STATE) {
			synchronized (MsgQueue.CURR_STATUS_MACHINE) {
				MsgQueue.CURR_STATUS_MACHINE
						.add(0, AOEStateMachine.SMS_WAKEUP_STATE);
				MsgQueue.CURR_STATUS_MACHINE.notifyAll();
			}
		}
		
		// NO_NETWORK is pushed unless it is already on top, so repeated intents do not stack
		// copies; the size check covers an empty list.
		if (smsNoNetwork != null
				&& "SMSNONETWORK".equals(smsNoNetwork)
				&& (MsgQueue.CURR_STATUS_MACHINE.size() == 0 || MsgQueue.CURR_STATUS_MACHINE
						.get(0) != AOEStateMachine.NO_NETWORK_STATE)) {
			synchronized (MsgQueue.CURR_STATUS_MACHINE) {
				MsgQueue.CURR_STATUS_MACHINE//添加到栈头
						.add(0, AOEStateMachine.NO_NETWORK_STATE);
				MsgQueue.CURR_STATUS_MACHINE.notifyAll();
			}
		}

		// Package removal becomes an unInstallApp task and package addition a REG task, both with
		// status appREGsubmit.
		if (flag != null && "packageRemove".equals(flag)) {//卸载
			String appid = intent.getStringExtra("appId");
			String packagename = intent.getStringExtra("packageName");
			// The timeout is an epoch time in milliseconds stored as a string; at a current time
			// of 1000 it is "11000".
			Task task = new Task(appid,"unInstallApp",null,packagename,"appREGsubmit",System.currentTimeMillis()+TIMEOUT+"");
			saveAndNotify(getApplicationContext(),task);
		}else if(flag != null && "packageAdd".equals(flag)){//安装
			String appid = intent.getStringExtra("appId");
			String packagename = intent.getStringExtra("packageName");
			Task task = new Task(appid,"REG",null,packagename,"appREGsubmit",System.currentTimeMillis()+TIMEOUT+"");
			saveAndNotify(getApplicationContext(),task);
		}
	}

	/***
	 * 处理网络状态改变
	 * @param status
	 */
	private synchronized void processNetworkChange(String status) {
		// Acts only when the status is "1" and the current state is NO_NETWORK; needReconn then
		// decides between building the long connection and DISCONNECT. Any other status value is
		// ignored.
		if ("1".equals(status)
				&& (MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.NO_NETWORK_STATE)) {
			if (PushSettingSP.needReconn(getApplicationContext())) {
				synchronized (MsgQueue.CURR_STATUS_MACHINE) {
					MsgQueue.CURR_STATUS_MACHINE.add(0,
							AOEStateMachine.BUILDLONGIP_STATE);
					MsgQueue.CURR_STATUS_MACHINE.notifyAll();
				}
			} else {
				synchronized (MsgQueue.CURR_STATUS_MACHINE) {
					MsgQueue.CURR_STATUS_MACHINE.add(0,
							AOEStateMachine.DISCONNECT_STATE);
					MsgQueue.CURR_STATUS_MACHINE.notifyAll();
				}
			}
		}
	}

	public synchronized void startStatusMachineThreadStart() {
		// Each call creates and starts a new thread that receives this service.
		machineStatusCheck = new StatusMachineCheckThread(this);
		machineStatusCheck.start();
	}
	
	/**
	 * Closes the socket and SSL threads, the state thread and both timeout threads, then calls
	 * notifyAll on both message queues to wake any thread waiting on them.
	 */
	public synchronized void stopServiceThread(){
		buildLongIpPushServiceClose();
		buildLongSSLlose();
		if(machineStatusCheck != null){
			machineStatusCheck.close();
		}
		stopCheckTimeOutThread();
		stopSuccCheckTimeOutThread();
		synchronized (MsgQueue.sendQueue) {
			MsgQueue.sendQueue.notifyAll();
		}
		synchronized (MsgQueue.aleadySendQueue) {
			MsgQueue.aleadySendQueue.notifyAll();
		}
	}
	
	/***
	 * 启动SSL安全连接
	 */
	public  void buildLongSSLStart() {
		// The previous SSL thread is closed before the field is replaced.
		buildLongSSLlose();
		String sslIp = PushSettingSP.readNOSIMLongIpPushSetting(getApplicationContext()).getIpPushIPAddress();
		// The port is read from the system setting "SSLPORT"; when it is absent or blank, 6943 is
		// used, and a non-numeric value makes parseInt throw.
		String tmpSslPort = Settings.System.getString(this.getApplicationContext().getContentResolver(), "SSLPORT");
		int sslport = 0;
		if(tmpSslPort != null && !("".equals(tmpSslPort.trim()))){
			sslport = Integer.parseInt(tmpSslPort);
		}else{
			sslport = 6943;//为空则使用默认端口
		}
		// Logs the SSL address and port the new SSLThread will use.
		Log.i("========>>", "SSL IP AND PORT =" + sslIp + ":" + sslport);
		sslThread = new SSLThread(new MiddleHandler(getApplicationContext()),
				this, sslIp,sslport);
		sslThread.start();
	}
	
	/***
	 * 关闭SSL连接
	 */
	public void buildLongSSLlose(){
		if(sslThread != null) sslThread.close();//关闭SSL线程
	}
	
	/***
	 * 启动普通PUSH连接
	 */
	public synchronized void buildLongIpPushServiceStart() {
		// 取得IPPUSHSETTING
		String securityIp = PushSettingSP
				.readNOSIMLongIpPushSetting(getApplicationContext())
				.getIpPushIPAddress();
		String securityport = PushSettingSP
				.readNOSIMLongIpPushSetting(getApplicationContext())
				.getIpPushPort();
		// The socket thread starts only when both address and port are stored; otherwise client
		// keeps its previous value.
		if (securityIp != null && securityport != null) {
			client = new SocketClientThread(new MiddleHandler(
					getApplicationContext()), this, securityIp, Integer
					.parseInt(securityport));
			client.start();

		}

	}

	/***
	 * 关闭普通PUSH连接
	 */
	public synchronized void buildLongIpPushServiceClose() {
		// Does nothing when no socket thread has been created.
		if (client != null) {
			client.close();
		}
	}

	public synchronized void aogMsgSendServiceStart() {
		// Passes the client held at call time, so calling this before buildLongIpPushServiceStart
		// hands the sender the previous socket thread or null.
		aogSender = new AOESendMsgThread(client);
		aogSender.start();
	}
	
	public synchronized void aogMsgSendServiceClose(){
		if(aogSender != null) {
			aogSender.close();
		}
	}

	/**
	 * Static, so it can be called without a service instance; it uses the same push-to-front and
	 * notifyAll pattern as the rest of the class.
	 */
	public static void changeStateMachine(AOEStateMachine status) {
		synchronized (MsgQueue.CURR_STATUS_MACHINE) {
			MsgQueue.CURR_STATUS_MACHINE.add(0,
					status);
			MsgQueue.CURR_STATUS_MACHINE.notifyAll();
		}

	}

	/**
	 * Ten seconds, used as the deadline of most tasks and as the expiry of each queued AoeMsg.
	 */
	final int TIMEOUT = 10 * 1000;
	/**
	 * Upper bound checked against MsgQueue.sendQueue in notitfyTask.
	 */
	final int MAX_SENDQUEUE_SIZE = 20;
	/**
	 * Each request method builds a Task and passes it to saveAndNotify, except the callback
	 * methods, which only change AllRegCallBack.
	 */
	private final IAOEService.Stub mbinder = new IAOEService.Stub() {
		/**
		 * 注册APP。
		 * 
		 * @param appId
		 * @param packageName
		 */
		@Override
		public void registerApp(String appId, String packageName) throws RemoteException {
			// The registration deadline is now plus 100000 ms, that is 100 seconds.
			Task task = new Task(appId,"REG",null,packageName,"appREGsubmit",System.currentTimeMillis()+100000+"");
			Log.d("========>>","387");
			saveAndNotify(AOEService.this.getApplicationContext(),task);
		}

		/**
		 * 上报APP状态
		 * @param appId
		 * @param status
		 */
		@Override
		public void pushStatus(String appId, String status) throws RemoteException {
			// The status string becomes both the task type and part of its status; for example
			// "STOP" gives type "STOP" and status "appSTOPsubmit".
			Task task = new Task(appId,status,null,null,"app"+status+"submit",System.currentTimeMillis()+TIMEOUT+"");
			saveAndNotify(AOEService.this.getApplicationContext(),task);
		}

		/**
		 * 发送上行消息。
		 * 
		 * @param appId
		 * @param msg
		 */
		@Override
		public void post(String appId, byte[] msg) throws RemoteException {
			// The raw bytes travel as the task content and are later converted together with the
			// task.
			Task task = new Task(appId,"POST",msg,null,"appPOSTsubmit",System.currentTimeMillis()+TIMEOUT+"");
			saveAndNotify(AOEService.this.getApplicationContext(),task);
		}
		/**
		 * 注销基于 appId 的通知回掉方法
		 * @param appId
		 * @param msgCallBack
		 */
		@Override
		public void unregisterCallBack(String appId, IMsgReceiverCallBack msgCallBack) throws RemoteException {
			// Removal is by appId only; the callback argument is not compared.
			AllRegCallBack.remove(appId);
		}
		/**
		 * 这里的回调方法是一个接口，IMsgReceiverCallBack需要进程实现，以供进程接收消息回复。
		 * 注册进程的一个监听方法
		 * @param appId
		 * @param msgCallBack
		 */
		@Override
		public void registerCallBack(String appId, IMsgReceiverCallBack msgCallBack) throws RemoteException {
			AllRegCallBack.put(appId, msgCallBack);
			// After storing the callback, delivers any data held for this appId.
			callback2app(getApplicationContext(),appId,msgCallBack);
		}
		
		private void callback2app(Context ctx,String appId,IMsgReceiverCallBack msgCallBack){
			// All stored rows for the appId are deleted before delivery, so REG rows and rows of
			// any other type are discarded, and a NOTIRESP whose delivery throws RemoteException
			// is only logged and not kept.
			List<DataReceiver> resp = DataReceiverDAO.getInstance(ctx).getDataReceiveByAppId(appId);
			DataReceiverDAO.getInstance(ctx).deleteReceiverByAppId(appId);
			for(DataReceiver msg : resp){
				if("REG".equals(msg.getType())){
					continue;
				}else if("NOTIRESP".equals(msg.getType())){
					try {
						msgCallBack.processReceiveData(msg.getContent());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public String getStateMachine() throws RemoteException {
			return null;
		}

		@Override
		public String getMessageQueue() throws RemoteException {
			return null;
		}

		
		
	};

	/**
	 * Starts a new timeout checker bound to the application context.
	 */
	public void startCheckTimeOutThread(){
		checktimeout = new CheckTimeOutThread(getApplicationContext());
		checktimeout.start();
	}
	
	public void stopCheckTimeOutThread(){
		if(checktimeout != null){
			checktimeout.close();
		}
	}
	
	/**
	 * Starts a new send-success timeout checker bound to the application context.
	 */
	public void startSendSuccCheckTimeOutThread(){
		checkSuccTimeout = new CheckSendSuccTimeOutThread(getApplicationContext());
		checkSuccTimeout.start();
	}
	
	public void stopSuccCheckTimeOutThread(){
		if(checkSuccTimeout != null){
			checkSuccTimeout.close();
		}
	}
	
	/**
	 * Reads the stored DNS address and port. Any exception, such as parseInt on a null port,
	 * switches to the environment defaults that initDnsReg would have written, so the thread
	 * always starts.
	 */
	public void dnsClientServiceStart(){
		String dnsServerIp;
		int dnsServerPort;
		try {
			dnsServerIp = PushSettingSP.readLDnsIp(getApplicationContext());
			dnsServerPort = Integer.parseInt(PushSettingSP.readDnsPort(getApplicationContext()));
		} catch (Exception e) {
			// 读取失败时使用当前环境的默认DNS服务器
			switch (AoiEnvConfig.aoiEnv) {
			case SYNOLOR_ONLINE_ENV:
				dnsServerIp = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_HOST;
				dnsServerPort = Params.SYNOLOR_ONLINE_ENV_AOI_DNS_SERVER_PORT;
				break;
			case SYNOLOR_TEST_ENV:
				dnsServerIp = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_HOST;
				dnsServerPort = Params.SYNOLOR_TEST_ENV_AOI_DNS_SERVER_PORT;
				break;
			case SYNOLOR_DEV_ENV:
				dnsServerIp = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_HOST;
				dnsServerPort = Params.SYNOLOR_DEV_ENV_AOI_DNS_SERVER_PORT;
				break;
			case CMCC_ENV:
				dnsServerIp = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_HOST;
				dnsServerPort = Params.CMCC_ENV_AOI_DNS_SERVER_PORT;
				break;
			default:
				dnsServerIp = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_HOST;
				dnsServerPort = Params.SYNOLOR_ONLINE_ENV_AOI_DNS_SERVER_PORT;
				break;
			}
			Log.e("========>>","Exception: "+e.toString());
			e.printStackTrace();
		}
		dnsClientThread = new DNSClientThread(getApplicationContext(),dnsServerIp,dnsServerPort,
				new MiddleHandler(getApplicationContext()));
		dnsClientThread.start();
	}
	
	/**
	 * True only when a socket thread exists and its thread is still running.
	 */
	public boolean isConn(){
		if (client != null && client.isAlive()) {
			return true;
		}
		return false;
		
	}
	
	/**
	 * 延迟连接
	 */
	public void delayConn(){
		// Each call starts a separate delay thread.
		DelayThread delay = new DelayThread(getApplicationContext());
		delay.start();
	}

	/**
	 * For REG tasks, exactly one stored record with status appRegSucc and a non-null dt is
	 * answered at once by callback and returns. With no record, the task is inserted and dropped
	 * while a connection or registration is in progress. Several records or an unsuccessful one
	 * fall through.
	 */
	private synchronized void saveAndNotify(Context context, Task task){
		if("REG".equals(task.getType())){
			List<APP> list = APPDAO.getInstance(context).getTaskByTypeAndAppId("REG", task.getAppId());
			if(list != null && list.size() == 1){//已注册成功则直接回调
					APP regTask = list.get(0);
					if("appRegSucc".equals(regTask.getStatus()) && regTask.getDt() != null){
						try {
							ProcessorUtil.callbackREG(context, regTask.getAppId(), regTask.getType(), regTask.getDt());
							return;
						} catch (RemoteException e) {
							e.printStackTrace();
							return;
						}
					}
			}else if(list == null || list.size() == 0){//增加数据
					APPDAO.getInstance(context).insert(new APP(task.getAppId(),task.getType(),task.getContent(),task.getPackageName(),task.getStatus(),task.getTimeout()));
					if (MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.CONNECTING_STATE
					|| MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.REGISTERING_STATE) { //处于注册状态中不重复添加
				return;
					}
			}
		}
		// REG and unInstallApp tasks for the app id of the stored highest-version info are stopped
		// here and never sent.
		if("REG".equals(task.getType()) || "unInstallApp".equals(task.getType())){
			Versions hver = PushSettingSP.readHightestVersionInfo(context);
			String sysAppId = hver.getAppid();
			if(sysAppId != null && sysAppId.equals(task.getAppId())){
				return;
			}
		}
		try {
			notitfyTask(task,context);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * With no network the caller gets NO_NETWORK. Without a server password a POST gets
	 * POSTFAILED, and a DISCONNECT state is reset to building the long connection, but the task is
	 * not queued. With a password the task is stored and queued unless the queue is full.
	 */
	public void notitfyTask(Task task,Context context) throws RemoteException{
		if (MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.NO_NETWORK_STATE) {
			ProcessorUtil.callbackResult(context, task.getAppId(),
					"NO_NETWORK", task.getContent());
			Log.d("========>>", "ERRCODE=100 DESC=NO_NETWORK");
		} else {
			if (Util.getAoiServerPass(context) == null
					|| "".equals(Util.getAoiServerPass(context))) {
				if("POST".equals(task.getType())){
					ProcessorUtil.callbackResult(context, task.getAppId(),
							"POSTFAILED", task.getContent());
				}
				if (MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.DISCONNECT_STATE) {
					// Clearing before pushing leaves BUILDLONGIP as the only state in the list.
					MsgQueue.CURR_STATUS_MACHINE.clear();
					synchronized (MsgQueue.CURR_STATUS_MACHINE) {
						MsgQueue.CURR_STATUS_MACHINE.add(0,
								AOEStateMachine.BUILDLONGIP_STATE);
						MsgQueue.CURR_STATUS_MACHINE.notifyAll();
					}
				}
			} else {// 有网络 有密码
				synchronized (MsgQueue.sendQueue) {
					// The test is strictly greater than 20, so a queue holding 20 messages still
					// accepts one more, reaching 21.
					if (MsgQueue.sendQueue.size() > MAX_SENDQUEUE_SIZE) {
						ProcessorUtil.callbackResult(context, task.getAppId(),
								"MSG_UP_FULL", task.getContent());
						Log.d("========>>", "ERRCODE=500 DESC=MSG_UP_FULL");
						return;
					} else if (MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.DISCONNECT_STATE) {
						synchronized (MsgQueue.CURR_STATUS_MACHINE) {
							MsgQueue.CURR_STATUS_MACHINE.add(0,
									AOEStateMachine.BUILDLONGIP_STATE);
							MsgQueue.CURR_STATUS_MACHINE.notifyAll();
						}
					}
				}
				// The database id becomes both the task id and the message id, linking the stored
				// row to the queued message.
				Long id = TaskDAO.getInstance(context).insert(task);
				task.setId(""+id);
				AoeMsg msg = new  AoeMsg();
				msg.setId(id);
				msg.setAppId(task.getAppId());
				msg.setMsgType(task.getType());
				msg.setExpire(System.currentTimeMillis()+TIMEOUT);
				msg.setContent(task.getContent());
				// Runs after setId, so the converter receives the task with its id set.
				msg.setMsg(converter.converte(task,context));
				// notifyAll wakes any thread waiting on the send queue.
				synchronized (MsgQueue.sendQueue) {//加入发送队列
					MsgQueue.sendQueue.addElement(msg);
					MsgQueue.sendQueue.notifyAll();
				}
			}
		}
	}
}
