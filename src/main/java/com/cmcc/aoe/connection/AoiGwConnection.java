/*
 * Keeps the long-lived gateway connection: on connect it builds a REG message with the device id,
 * a user agent, the SIM IMSI and mobile key when present, the APN and the accepted app ids,
 * records a "reg" task, sends it and arms a registration-timeout alarm. Received bytes pass two
 * stages: decodingParser splits and decrypts packets with the passkey, then parser yields protocol
 * messages that sessionInfo processes, and any reply is written back. cleanupDisconnect sends an
 * ACT heartbeat and arms a heartbeat-timeout alarm, while onDisconnect cancels all three alarms.
 * writeMessage and onDataReceived share stateLock, and writeMessage needs state EConnected, which
 * onConnect sets before it sends.
 */
package com.cmcc.aoe.connection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.datastore.AoePreferences;
import com.cmcc.aoe.http.AoeHttpApi;
import com.cmcc.aoe.message.LongIpPushMessageProcessor;
import com.cmcc.aoe.message.MsgConverter;
import com.cmcc.aoe.net.AlarmHelper;
import com.cmcc.aoe.net.BackoffTimer;
import com.cmcc.aoe.net.SocketEventListener;
import com.cmcc.aoe.registry.AoeAppInfo;
import com.cmcc.aoe.registry.AppInfoManager;
import com.cmcc.aoe.registry.AppRegistry;
import com.cmcc.aoe.registry.PushTask;
import com.cmcc.aoe.registry.VersionDao;
import com.cmcc.aoe.thread.MonitorThreadType;
import com.cmcc.aoe.thread.ThreadMonitor;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.DebugInfoCollector;
import com.cmcc.aoe.util.DeviceWakeUtil;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.SimCardUtil;
import com.cmcc.aoe.util.WifiUtil;
import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.parser.CodingBufferedMessageParser;
import com.synolor.gegw.aoi.parser.DecodingBufferedMessageParser;
import com.synolor.gegw.aoi.protocol.ACT;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.REG;
import com.synolor.gegw.aoi.protocol.StatusCode;
import com.synolor.gegw.aoi.protocol.UserType;
import com.synolor.gegw.aoi.protocol.factory.BaseFactory;
import com.synolor.gegw.aoi.protocol.factory.UserAgent;
import com.synolor.gegw.aoi.util.ByteUtil;

import java.util.List;

/**
 * This class handles a connection and receives/handles the login/logout
 * message to/from the AoiGw server.
 *
 */
public final class AoiGwConnection extends AoiConnectionBase {

	/** The most recently created connection */
	public static AoiGwConnection instance;

	/**
	 * Shared AlarmHelper for this context; the class stores the pending intents it schedules in
	 * this helper's fields and calls the matching cancel method before each reschedule.
	 */
	public AlarmHelper alarmHelper;
	///Application context
	public Context context3;

	/**
	 * Message parser for decoding
	 */
	DecodingBufferedMessageParser decodingParser = null;
	
	/**
	 * The passkey is read once and kept in memory to avoid reading the file on every message
	 */
	private String passkey = null;
	
	/** The construction function */
    public AoiGwConnection(SocketEventListener callback, Context context) {
        super(callback, context);    
        // Each new connection overwrites the static instance, so it always refers to the newest
        // one, not necessarily one that is still connected.
        instance = this;
        this.context3 = context;
        retryPolicy = new BackoffTimer();
        // The processor gets this connection, and onDataReceived passes every decoded message
        // through it.
        sessionInfo = new LongIpPushMessageProcessor(this);        
        alarmHelper = AlarmHelper.getInstance(context3);
        
        // The passkey is read only here, and both decryption and encryption convert it from hex on
        // each use, so a passkey stored later takes effect only in a new connection.
        passkey = AoiPushSetting.readAoiGwPasskey(context3);       
    }	

	/** Connect to the server
	 *
	 * @param hostname host name to connect to
	 * @param port port to connect to
	 * @return  Connection successful or not.
	 */
	@Override
	public boolean connect(String hostname, int port) {
		return super.connectSocket(hostname, port, false);
	}

	@Override
	protected void onBeforeConnect() {
		// Runs on the connecting thread before the socket opens, so that thread is tracked by
		// ThreadMonitor under the EAoiGwConnection type.
		ThreadMonitor.register(Thread.currentThread(), MonitorThreadType.EAoiGwConnection);
	}
	
	@Override
	protected void onConnect() {
		
		// A fresh decoder for each connection drops any partial packet left from an earlier
		// socket; onDataReceived needs this to be non-null.
		decodingParser = new DecodingBufferedMessageParser();
		// The state must be EConnected before the writeMessage call below, which throws
		// AOIException otherwise.
		state = ConnectionState.EConnected;
		
    	//Initialize the application information cache
    	AoeServiceUtil.syncAllApps(context3);
    	
		REG tL = new REG();
		tL.setMSEQ(BaseFactory.getM_SEQ());

		boolean isPrivate = AoeServiceUtil.isAoePrivate(context3);
		String device = AoiPushSetting.readLidFace(context3, isPrivate, null);
		// The id is sent with a prefix; for example, a face value of abc is sent as LID=abc.
		device = "LID=" + device;
		tL.setID(device);
		
		// apps stays null in private mode, and the private branch below never iterates it.
		List<AoeAppInfo> apps = null;
		if(!isPrivate)
		{	///non-private aoe obtains the locally valid apps from VersionDao
			apps = VersionDao.getInstance(context3).queryByConfig(true);
		}
		
	    //Whether the full user agent is to be sent
		boolean isUa = AppInfoManager.getInstance(context3).isUa();
		Log.showTestInfo("AoiGwConnection", "isUA is " + isUa);

		Log.showTestInfo("AoiGwConnection", "aoever: 1.2.4,20170401," + context3.getPackageName());
		
		//Printing Device Information
		DebugInfoCollector.dumpDeviceInfo(context3);
		
		//Without a fusion REG setting the full user agent is always sent
		String fusionReg = AoiPushSetting.readFusionREG(context3);
		if (fusionReg == null) {
			isUa = true;
		}
		
		//According to the type of aoe parameters: AoiP or UA
		if (!isUa) {
			// Short form: only the AOIP version string is sent instead of the full user agent
			// built by MsgConverter.
			tL.setUA(UserAgent.getUAfromString("AOIP=1.2.4"));
		} 
		else {
			tL.setUA(UserAgent.getUAfromString(MsgConverter.buildUserAgent(context3)));
		}
		
		String number = null;
		//IMSI of the SIM card
		number = SimCardUtil.getSubscriberId(context3);
		// Only a SIM accepted here adds the IMSI, the Mobile user type and possibly a mobile key;
		// otherwise the REG carries user type NoneNumber and no IMSI.
		if (SimCardUtil.isSupportedSim(number, context3)) {
			tL.setIMSI("IMSI=" + number);
			tL.setUserType(UserType.Mobile);
			
			String mKey = AoiPushSetting.getMobileKey(context3, number);
			// With no stored key the REG goes out without one, and an HTTP request for a key is
			// started so that a later REG can carry it.
			if (!TextUtils.isEmpty(mKey)) {
				tL.setMobileKey(mKey);
			}
			else {
				//No key stored yet, request one
				AoeHttpApi.getInstance(context3).requestMobileKey();
			}
		}
		else tL.setUserType(UserType.NoneNumber);
		
        //Report the APN information
        tL.setAPN(AoeServiceUtil.getNetworkExtraInfo(context3));

		String secondStr = AoeServiceUtil.getSecondAppIds(context3);	
		
		Log.showTestInfo("AoiGwConnection", "blank:"+secondStr);
		
		// The accepted list starts from the second app ids and gets each app id with a trailing
		// comma; for example, "a," with apps b and a gives "a,b,", and the repeated a is only
		// logged.
		StringBuilder accepted = new StringBuilder(secondStr);
		if (isPrivate) {
			Log.showTestInfo("AoiGwConnection", "forprivete:" + context3.getPackageName());
			// In private mode the list is replaced, not extended, by the manifest app id.
			accepted = new StringBuilder(AoeServiceUtil.getAppIdFromManifest(context3));
		} else {
			for (AoeAppInfo appinfo : apps) {
				Log.showTestInfo("AoiGwConnection", "sendshanke aoeversion is :" + appinfo.toString());
				if (accepted.indexOf(appinfo.appId+",") == -1) {
					accepted.append(appinfo.appId);
					accepted.append(",");
				}else
				{
					Log.showTestInfo("AoiGwConnection", "=====110warn wrong appid:"+ appinfo);
				}
			}
		}
		
		tL.setACCEPTED(accepted.toString());
		
		PushTask task = new PushTask();
		task.action = "reg";
		task.time = AoeServiceUtil.getDelayedTimestamp();
		
		// Removing the earlier task first leaves a single pending "reg" entry in the registry.
		AppRegistry.getInstance(context3).removeTask("reg");
		AppRegistry.getInstance(context3).add(task);

		try {
            writeMessage(tL);
            
            ///After sending, set an alarm that fires if no reg reply arrives in time
            AlarmHelper helper = alarmHelper;
            // Any earlier registration timeout is cancelled before a new one is armed, so only one
            // is pending.
            helper.cancelRegTimeout();
            String retry = AoiPushSetting.readRetry(helper.context);
            // The stored retry value is in seconds; for example, "20" gives 20000 ms, and a null
            // or empty value gives 30000 ms.
            int timeout = retry != null && !"".equals(retry) ? Integer.valueOf(retry).intValue() * 1000 : 30000;
            Intent intent = new Intent("com.synolor.aoe.prod.wakeupsys.allregtimeout");
            intent.putExtra("com.synolor.aoe.prod.wakeupsys.allregtimeout", "reg");
            intent.putExtra("com.synolor.aoe.bundlekey.packname", helper.context.getPackageName());
            intent.setPackage(helper.context.getPackageName());
            // Request code 1001 keeps this pending intent apart from the heartbeat (1000) and
            // heartbeat-timeout (1002) intents scheduled by this class.
            helper.regTimeoutIntent = PendingIntent.getBroadcast(helper.context.getApplicationContext(), 1001, intent, 268435456);
            ((AlarmManager) helper.context.getSystemService("alarm")).set(0, System.currentTimeMillis() + timeout, helper.regTimeoutIntent);
			
		} catch (AOIException e) {
			// When sending fails, code 17 is reported and no timeout alarm is armed.
			onError(17, "Write-->AOIException:" + e.getMessage());
			return;
		}						
	}
	
	@Override
	protected void onDataReceived(byte[] data, int len) {
		// Parsing and writeMessage both take the state lock, so received data and outgoing writes are
		// handled one at a time.
		synchronized (stateLock) {
			// The data array can hold more than len bytes, so only the first len bytes are copied
			// and handed to the decoder.
			byte[] dest = new byte[len];
			System.arraycopy(data, 0, dest, 0, len);
			///Saves the message received to the cache
			decodingParser.appendBytes(dest);
			
			byte[] recvDecoding = null;
		    IAoiMessage  replyMessage = null;

			try {
					
				////Take out each complete packet until the buffered data is used up
				while ((recvDecoding = decodingParser.getMessage()) != null) {
					//Decrypt
					final byte[] resDecoding = decodingParser.decoding(recvDecoding, ByteUtil.hexstrTobytes(passkey));
	
					// A packet that decrypts to null is skipped and the loop moves on to the next
					// buffered packet.
					if (resDecoding != null) {
					
						Log.showTestInfo("AoiGwConnection", Thread.currentThread().toString());
						Log.showTestInfo("AoiGwConnection", "socket Received Data is:\n" + new String(resDecoding));
						//The message entering the parser object analysis
		                parser.appendBytes(resDecoding);
		                Log.showTestInfo("AoiGwConnection", "mMessageParser = " + parser);
		                
		                IAoiMessage m = null;
		                //Take out a message in loop, until all messages are completed.
		                while ((m = parser.getMessage()) != null) {	
		                	Log.showTestInfo("AoiGwConnection", "Process received message");
		    				// Java monitors are reentrant, so writeMessage can take stateLock
		    				// again while the reply is sent inside this block.
		    				replyMessage = sessionInfo.process(m);
		    				if (replyMessage != null) {
		                        writeMessage(replyMessage);
		                    }
		    				
		    				///Every message except type 8 restarts the heartbeat alarm
		    				if (m.getType().getI() != 8) {
		    					// The heartbeat alarm is rebuilt from now: the old one is
		    					// cancelled, now is saved as the last heartbeat time, and a
		    					// repeating alarm fires every period from now on.
		    					try {
									String packName = context3.getPackageName();
									AlarmHelper helper = alarmHelper;
									helper.cancelHeart();
									long heartTime = AoiPushSetting.readHeartBeatTime(helper.context);
									// The stored heartbeat time is in seconds; 0 selects 590000
									// ms, and 300, for example, gives 300000 ms.
									long period = heartTime == 0L ? 590000L : heartTime * 1000L;
									Log.showTestInfo("AlarmHelper", "register Heartbeat period is:" + period);
									long now = System.currentTimeMillis();
									AoePreferences.saveHeartbeat(helper.context, now);
									Intent intent = new Intent("com.synolor.aoe.prod.wakeupsys");
									intent.putExtra("com.synolor.aoe.prod.wakeupsys",
											"" + AoeServiceUtil.getAppIdFromManifest(helper.context));
									if (!helper.context.getPackageName().equals(packName)) {
										Log.showTestInfo("AlarmHelper", "warn errr:pack Error!!!");
									}
									Log.showTestInfo("AlarmHelper",
											"dev110 pack:" + packName + "," + helper.context.getPackageName());
									intent.putExtra("com.synolor.aoe.bundlekey.packname", "" + helper.context.getPackageName());
									intent.setPackage(packName);
									helper.heartIntent = PendingIntent.getBroadcast(helper.context, 1000, intent, 134217728);
									((AlarmManager) helper.context.getSystemService("alarm"))
											.setRepeating(0, now + period, period, helper.heartIntent);
								} catch (Exception e) {
									// If any step of scheduling fails, the heartbeat alarm is
									// cancelled, not left half set.
									alarmHelper.cancelHeart();
								}				
		    				}		                	
		                }
					}
		
				}
				
			} catch (AOIProtocolException en) {
				// Codes are 16 for protocol errors, 17 for other AOI errors and 18 for anything
				// else; any of them ends processing of the remaining buffered data for this call.
				Log.e("AoiGwConnection", "socket Received Data-->AOIProtocolException:" + en.getMessage());
				onError(16, en.getMessage());		
			} catch (AOIException en) {
				Log.e("AoiGwConnection", "socket Received Data-->AOIException:" + en.getMessage());
	            onError(17, en.getMessage());				
			} catch (Exception exp) {
				Log.e("AoiGwConnection", "socket Received Data-->Exception:" + exp.getMessage());
	            onError(18, exp.getMessage());
			}			
		}
	}
	
	@Override
	protected void onDisconnect() {
		Log.showTestInfo("AoiGwConnection", "====doDisconnectCleanup in");		
		// All three alarms are cancelled so that none fires after the socket has closed.
		alarmHelper.cancelHeart();
		alarmHelper.cancelRegTimeout();
		alarmHelper.cancelHeartTimeout();
	}

    /**
     * Sends an ACT heartbeat, replaces any earlier "heart" task and arms a 60000 ms heartbeat
     * timeout with request code 1002; a failed write reports code 17 and arms nothing.
     */
    public void cleanupDisconnect() {
    	ACT tH = new ACT();
		tH.setMSEQ(BaseFactory.getM_SEQ());
		Log.showTestInfo("AoiGwConnection", "===sendHeart");
		try {
			writeMessage(tH);
			
			//Place the heartbeat message into the registry
			PushTask task = new PushTask();
			task.action = "heart";
			task.time = AoeServiceUtil.getDelayedTimestamp();
			
			AppRegistry.getInstance(context3).removeTask("heart");
			AppRegistry.getInstance(context3).add(task);
			
			//Alarm that fires if the heartbeat is not answered in time
			AlarmHelper helper = alarmHelper;
			helper.cancelHeartTimeout();
			Intent intent = new Intent("com.synolor.aoe.prod.wakeupsys.timeout");
			intent.putExtra("com.synolor.aoe.prod.wakeupsys.timeout", "heart");
			intent.putExtra("com.synolor.aoe.bundlekey.packname", helper.context.getPackageName());
			intent.setPackage(helper.context.getPackageName());
			helper.heartTimeoutIntent = PendingIntent.getBroadcast(helper.context.getApplicationContext(), 1002, intent, 268435456);
			((AlarmManager) helper.context.getSystemService("alarm")).set(0, System.currentTimeMillis() + 60000L, helper.heartTimeoutIntent);
		} catch (AOIException e) {
			Log.showTestInfo("AoiGwConnection", "===sendHeart errr:"+e.getMessage());
            onError(17, "Write-->AOIException:" + e.getMessage());
            return;
		}
	}
	
	/**
	 * Send application data to the server
	 *
	 * @param message Message to send。
	 * @throws AOIException if the connection is not established
	 */
	public void writeMessage(IAoiMessage message) throws AOIException {
		// stateLock orders writes against onDataReceived, so the state check and the socket write
		// form one step.
		synchronized(stateLock) {
			

			// This is the only AOIException thrown; any failure further down is caught below and
			// reported through onError with code 19.
			if (state != ConnectionState.EConnected) {
				throw new AOIException(StatusCode._418);
			}
	
			try {
				if (WifiUtil.isWifiConnected(context3)) {
					// The wifi lock is taken only while wifi is connected, is created once and
					// shared through WifiUtil, and is reference counted, so each acquire needs a
					// matching release.
					if (WifiUtil.wifiLock == null) {
						WifiUtil.wifiLock = ((WifiManager) context3.getSystemService("wifi"))
								.createWifiLock(getClass().getCanonicalName());
						WifiUtil.wifiLock.setReferenceCounted(true);
					}
					try {
						Log.d("WifiUtil", "Acquiring wifi lock");
						WifiUtil.wifiLock.acquire();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A wake lock is held for every write whatever the network; it is created once,
				// shared through DeviceWakeUtil and reference counted.
				if (DeviceWakeUtil.wakeLock == null) {
					DeviceWakeUtil.wakeLock = ((PowerManager) context3.getSystemService("power"))
							.newWakeLock(1, getClass().getCanonicalName());
					DeviceWakeUtil.wakeLock.setReferenceCounted(true);
				}
				try {
					DeviceWakeUtil.wakeLock.acquire();
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				Log.showTestInfo("AoiGwConnection", "writeForReq data is :" + "\n" + message.toBytesString());			
				//Get to-be-sent byte
				byte[] sendBytes = message.toBytes();
				
				//The data are encrypted and added to the packet header
				String device = AoiPushSetting.readLidFace(context3, AoeServiceUtil.isAoePrivate(context3), null);
				
				// The payload is encrypted with the passkey and given a header built with the
				// device id, which is read again here without the LID= prefix.
				sendBytes = CodingBufferedMessageParser.coding(sendBytes, ByteUtil.hexstrTobytes(passkey),device);
				
				try {
					super.write2(sendBytes, -1);
				} catch (Exception e) {
					Log.showTestInfo("AoiGwConnection", "writeForReq Err:" + e.getMessage());
					WifiUtil.releaseWifiLock();
					DeviceWakeUtil.releaseWakeLock();
					// The locks are released before the rethrow; the outer catch then reports the
					// failure with code 19.
					throw e;
				}
		
				// On success both locks are released right after the write, so they are held only
				// while a message is sent.
				WifiUtil.releaseWifiLock();
				DeviceWakeUtil.releaseWakeLock();
	
			} catch (Exception exc) {
				Log.showTestInfo("AoiGwConnection", "writemess Error:" + exc.getMessage());
				WifiUtil.releaseWifiLock();
				DeviceWakeUtil.releaseWakeLock();
				onError(19, "Write-->Exception:" + exc.getMessage());							
			}
		}
	}
}
