package com.cmcc.aoe.connection;

import android.content.Context;

import com.cmcc.aoe.message.DnsMessageProcessor;
import com.cmcc.aoe.net.SocketEventListener;
import com.cmcc.aoe.thread.MonitorThreadType;
import com.cmcc.aoe.thread.ThreadMonitor;

/**
 * This class handles connections and receives responses to the DNS request
 *
 */
public final class AoiGwInfoGetter extends AoiConnectionBase {

	/** Log tag */
	private final String tag = "AoiGwInfoGetter";

	///Registration timeout checker
	TimeoutChecker regTimer;
	///Application context
	Context context4;

	
	/** Create AoiGwInfoGetter
	 *
	 * @param callback 连接事件回调对象
	 * @param context 应用程序上下文
	 */
	public AoiGwInfoGetter(SocketEventListener callback, Context context) {
		super(callback, context);
		sessionInfo = new DnsMessageProcessor(this);		
		
		context4 = context;
	}
	
	/** Connect to this server
	 *
	 * @param hostname 主机名称
	 * @param port 端口
	 * @return  whether the connection succeeded
	 */
	@Override
	public boolean connect(String hostname, int port) {
		return super.connectSocket(hostname, port, false);
	}

	/**
	 * Registers the connecting thread with the monitor under this getter's own thread type.
	 */
	@Override
	protected void onBeforeConnect() {
		ThreadMonitor.register(Thread.currentThread(), MonitorThreadType.EAoiGwInfoGetter);
	}
	
	/**
	 * The registration is sent from its own thread, so this callback returns without blocking on
	 * the write.
	 */
	@Override
	protected void onConnect() {
		//Send the DNS registration on a separate thread
		new DnsRegThread(this).start();
	}
	
	//close
	@Override
	public void close2() {
		// Only delegates to the base class; no cleanup specific to this class is done here.
		super.close2();
	}
	
	@Override
	protected void onDisconnect() {		
	}
}
