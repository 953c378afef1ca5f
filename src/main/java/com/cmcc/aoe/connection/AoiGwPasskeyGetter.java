package com.cmcc.aoe.connection;

import android.content.Context;

import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.message.PasskeyMessageProcessor;
import com.cmcc.aoe.net.SocketEventListener;
import com.cmcc.aoe.registry.AppRegistry;
import com.cmcc.aoe.registry.PushTask;
import com.cmcc.aoe.thread.MonitorThreadType;
import com.cmcc.aoe.thread.ThreadMonitor;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.protocol.PASS;
import com.synolor.gegw.aoi.protocol.factory.BaseFactory;

/**
 * This class handles the connection that requests the passkey.
 *
 */
public final class AoiGwPasskeyGetter extends AoiConnectionBase {

	//Registration timeout checker
	TimeoutChecker regTimer;
	
	/** To create a AoiGwPasskeyGetter
	 *
	 * @param callback 连接事件回调对象
	 * @param context 应用程序上下文
	 */
	public AoiGwPasskeyGetter(SocketEventListener callback, Context context) {
		super(callback, context);
		sessionInfo = new PasskeyMessageProcessor(this);
	}

	/**
	 * Connect to the server
	 *
	 * @param hostname 主机名称
	 * @param port 端口
	 * @return  whether the connection succeeded
	 */
	@Override
	public boolean connect(String hostname, int port) {
		// This is the only connection here that passes true to connectSocket.
		return super.connectSocket(hostname, port, true);
	}
	
	@Override
	protected void onBeforeConnect() {
		ThreadMonitor.register(Thread.currentThread(), MonitorThreadType.EAoiGwPasskeyGetter);
	}
	
	@Override
	protected void onConnect() {
	    //Record the passkey request task
		PushTask task = new PushTask();
		task.action = "passkeyreg";
		task.time = AoeServiceUtil.getDelayedTimestamp();
		
		// Replaces any earlier passkey task so that only the newest request can time out.
		AppRegistry.getInstance(context).removeTask("passkeyreg");
		AppRegistry.getInstance(context).add(task);
		
		PASS tL = new PASS();
		
		String device = AoiPushSetting.readLidFace(context, AoeServiceUtil.isAoePrivate(context), null);
		device = "LID=" + device;
		tL.setID(device);
		tL.setMSEQ(BaseFactory.getM_SEQ());
		try {
			sendMessage(tL);
			// A checker left over from an earlier connect is interrupted so it cannot time out the
			// new task.
			if (regTimer != null)
			{
				regTimer.interrupt();
				regTimer = null;
			}
			//reg定时启动
			regTimer = new TimeoutChecker(context);
			regTimer.task=task;
			regTimer.start();
		} catch (AOIException e) {
			onError(17, "Write-->AOIException:" + e.getMessage());
		}		
	}

	
	@Override
	protected void onDisconnect() {
	}	
}
