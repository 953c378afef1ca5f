/*
 * Runs a retrying request-response exchange over a plain TCP socket. run() starts a Looper thread
 * hosting MyHandler and waits on a latch for it, then calls execute() repeatedly while the network
 * is available. execute() connects, takes wifi and wake locks, lets MyTask send its request
 * through the handler, and passes each chunk read to the ISocketEventHandler, stopping on a 200
 * RSP. Connection failures, non-200 replies and reply timeouts each have their own counter and
 * cap. On exit run() pushes a state onto MsgQueue.CURR_STATUS_MACHINE and quits the looper.
 */
package com.synolor.middle.aoi.thead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.StatusCode;
import com.synolor.middle.aoi.handler.ISocketEventHandler;
import com.synolor.middle.aoi.process.MyTask;
import com.synolor.middle.aoi.setting.AOEStateMachine;
import com.synolor.middle.aoi.setting.LongIpPushSetting;
import com.synolor.middle.aoi.setting.PushSettingSP;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.MsgQueue;
import com.synolor.middle.aoi.util.NetworkConnectivityHelper;
import com.synolor.middle.aoi.util.SIMUtil;
import com.synolor.middle.aoi.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

public abstract class DNSSocketThread extends Thread {

	/**
	 * 线程循环开关
	 */
	private boolean RUN_FLAG = true;
	/**
	 * 已经做了多少次链接
	 */
	private int has_conn_times = 0;

	/**
	 * 已经发生权限错误多少次
	 */
	private int has_auth_err_times = 0;
	/**
	 * 已收到应答包超时多少次
	 */
	private int has_rsp_timeout_times = 0;

	/**
	 * 是否应答超时
	 */
	private boolean RSP_TIMEOUT = false;

	private String myIp;
	private int myPort;

	private Socket mySocket = null;
	private MyTask myTask;

	private Handler myHandler = null;
	private Looper myLooper = null;
	private final CountDownLatch handlerReady = new CountDownLatch(1);

	/*
	 * 最大超时重复连接请求次数
	 */

	private static final Integer MAX_CONN_TIMES = new Integer(3);

	/*
	 * 最大应答包超时次数
	 */
	private static final Integer MAX_RSPTIMEOUT_TIMES = new Integer(3);

	/*
	 * 最大权限异常次数
	 */
	private static Integer MAX_AUTHOR_ERR_TIMES = 6;

	/**
	 * 上下文对象
	 */
	private Context myContext;
	 /**
     * 上下文对象
     * 
     * @return
     */
	public Context getCtx(){
		return myContext;
	}

	private ISocketEventHandler myProtoclHandler;

	public DNSSocketThread(Context ctx, String ip, int port, MyTask mytask,
			ISocketEventHandler protoclHandler) {
		this.myIp = ip;
		this.myPort = port;
		this.myTask = mytask;
		this.myContext = ctx;
		this.myProtoclHandler = protoclHandler;
		LongIpPushSetting lipps = PushSettingSP.readLongIpPushSetting(ctx);
		String imsi = lipps.getIMSI();
		// When the stored IMSI is null or not accepted by SIMUtil.isCMCCSim, the static cap drops
		// from 6 to 3, and because it is static the lower value stays for later instances too.
		if(imsi!=null && SIMUtil.isCMCCSim(imsi)){
			
		}else{
			MAX_AUTHOR_ERR_TIMES = 3;
			
		}

	}

	public void run() {
		// The handler thread must create myHandler before execute uses it, so run() waits for it.
		new Thread(handleRunable).start();
		try {
			handlerReady.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		while (RUN_FLAG) {
			if (Util.isNetworkAvailable(myContext)) {
				execute();
			} else {
				// Pushes NO_NETWORK only if it is not already the head state; the break ends
				// retries without touching RUN_FLAG.
				if(MsgQueue.CURR_STATUS_MACHINE.get(0) != AOEStateMachine.NO_NETWORK_STATE){
					synchronized (MsgQueue.CURR_STATUS_MACHINE) {
						MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.NO_NETWORK_STATE);
						MsgQueue.CURR_STATUS_MACHINE.notifyAll();
					}
				}
				break;
			}
		}
		// The final state depends on whether the settings hold a non-empty IP push address, not on
		// how the loop ended: SUCC_DNSREG if so, otherwise DISCONNECT or NO_NETWORK unless
		// NO_NETWORK is already the head.
		if(PushSettingSP.readLongIpPushSetting(myContext).getIpPushIPAddress() != null && !"".equals(PushSettingSP.readLongIpPushSetting(myContext).getIpPushIPAddress())){
				synchronized (MsgQueue.CURR_STATUS_MACHINE) {
				MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.SUCC_DNSREG_STATE);
				MsgQueue.CURR_STATUS_MACHINE.notifyAll();
			}
		}else{
			if(MsgQueue.CURR_STATUS_MACHINE.get(0) != AOEStateMachine.NO_NETWORK_STATE){
				if(!Util.isNetworkAvailable(myContext)){
					synchronized (MsgQueue.CURR_STATUS_MACHINE) {
						MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.NO_NETWORK_STATE);
						MsgQueue.CURR_STATUS_MACHINE.notifyAll();
					}
				}else{
					synchronized (MsgQueue.CURR_STATUS_MACHINE) {
						MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.DISCONNECT_STATE);
						MsgQueue.CURR_STATUS_MACHINE.notifyAll();
					}
				}
			}
		}
		// Quitting the looper ends the handler thread started at the top of run().
		if (myLooper != null) {
			myLooper.quit();
			myLooper = null;
		}
	}

	/*
	 * 链接逻辑
	 */
	private void execute() {
		try {
			Log.i("========>>", myTask.getTaskName() + " socket conn.............");
			// The constructor blocks until connected or throws, so an unreachable host lands in
			// the catch and counts toward MAX_CONN_TIMES.
			mySocket = new Socket(myIp, myPort);

			if (mySocket.isConnected()) {
				Log.i("========>>", myTask.getTaskName() + " socket conn.succ");

				// 锁定wifi
				if (NetworkConnectivityHelper.isWifiEnabled(myContext)) {
					Util.acquireWifiLock(myContext, this);
				}

				// 锁定手机，永不休眠
				Util.acquireWakeLock(myContext, this);

				InputStream is = mySocket.getInputStream();
				// Each read is handed on by itself, so a reply longer than 1024 bytes or split
				// across reads reaches processPackage in pieces.
				byte[] bs = new byte[1024];

				// 判断是否应答包超时
				if (RSP_TIMEOUT) {
					// Returning here still runs the finally block, which releases the locks and
					// closes the socket.
					if (has_rsp_timeout_times >= MAX_RSPTIMEOUT_TIMES) {
						// 超出最大连接次数
						RUN_FLAG = false;
						return;
					}
					myTask.onRSPTimeOut(myHandler, myContext);
				} else {
					myTask.onSocketConnected(myHandler, myContext);
				}
				int i = -1;
				// The loop ends when read returns -1 or throws, for example after MyHandler's
				// close() shuts the socket down, which returns control to run().
				while ((i = is.read(bs)) >= 0) {
					// 应答包OK,取消之前的runable
					myHandler.removeCallbacks(runnable);
					RSP_TIMEOUT = false;

					byte[] a = new byte[i];
					// 只取本次实际读到的字节
					System.arraycopy(bs, 0, a, 0, i);
					// A non-RSP result throws ClassCastException, which the generic catch counts
					// as a connection failure.
					RSP rsp = (RSP) myProtoclHandler.processPackage(a);

					// 处理器处理应答
					if (rsp != null && rsp.getStatusCode() == StatusCode._200) {
						// 成功结束线程运行
						myTask.onTaskHanlerSucc(rsp, myContext);
						// 成功之后不再重连
						RUN_FLAG = false;

						break;
					} else {
						// 失败,记录连接失败次数
						has_auth_err_times++;
						Log.i("========>>", "author err..." + has_auth_err_times);
						// Example with cap 3: the first two bad replies call onTaskHanlerError
						// with counts 1 and 2, and the third stops the thread without calling it.
						if (has_auth_err_times >= MAX_AUTHOR_ERR_TIMES) {
							// 超出最大连接次数
							RUN_FLAG = false;
							break;
						}
						// 任务处理
						myTask.onTaskHanlerError(myHandler, has_auth_err_times, myContext);
					}
				}
			}
		} catch (IOException e) {
			has_conn_times++;
			Log.i("========>>", "conn_timeout times=" + has_conn_times);

		} catch (Exception e) {
			has_conn_times++;
			Log.i("========>>", "conn_timeout times=" + has_conn_times);

		} finally {
			// Example: three failed connection attempts set RUN_FLAG false, so run() leaves its
			// loop after this call.
			if (has_conn_times >= MAX_CONN_TIMES) {
				// 超出最大连接次数
				RUN_FLAG = false;
			}

			if (myHandler != null) {
				myHandler.removeCallbacks(runnable);
			}

			Util.releaseWifiLock();
			Util.releaseWakeLock();
			// Closing after every attempt makes the next execute() open a fresh socket.
			close();

		}

	}

	/**
	 * Posted 10 seconds after each handler write; if no data arrives first, it sends message 2 to
	 * mark a reply timeout.
	 */
	Runnable runnable = new Runnable() {

		public void run() {
			// 给handler发消息，应答包超时处理
			myHandler.sendEmptyMessage(2);

		}
	};

	/**
	 * 处理runnable
	 */
	Runnable handleRunable = new Runnable() {

		public void run() {
			Looper.prepare();
			myHandler = new MyHandler();
			myLooper = Looper.myLooper();
			handlerReady.countDown();
			Looper.loop();
			Log.d("========>>", "exit looper succ");
		}
	};

	/**
	 * Runs on the looper thread: what 2 is a reply timeout, what 20 stops the thread, and an
	 * IAoiMessage in obj is written with a timeout armed.
	 */
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				// 应答包超时
				has_rsp_timeout_times++;
				Log.d("========>>", " dns reg timeout!!" + has_rsp_timeout_times);
				// Example: the first two timeouts set RSP_TIMEOUT and force a reconnect, and the
				// third clears RUN_FLAG.
				if (has_rsp_timeout_times >= MAX_RSPTIMEOUT_TIMES) {
					// 最大超时次数一到，线程退出
					RUN_FLAG = false;
				} else {
					// 做超时重连
					RSP_TIMEOUT = true;
				}
				// 断开链接
				close();

			} else if (msg.what == 20) {
				RUN_FLAG = false;
				close();
			} else if (msg.obj != null && msg.obj instanceof IAoiMessage) {
				IAoiMessage tmp = (IAoiMessage) msg.obj;
				try {
					Log.d("========>>", new String(tmp.toBytes()));
					write(tmp);

					// The timeout is armed only after a successful write; an AOIException skips
					// it.
					myHandler.postDelayed(runnable, 10 * 1000);
				} catch (AOIException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 关闭链接
	 */
	public void close() {
		synchronized (this) {
			// isConnected needs a socket and a live thread, so once run() has returned this does
			// nothing.
			if (isConnected()) {
				Log.d("========>>", "dns conn close");
				if (mySocket != null && mySocket.isConnected()) {
					try {
						mySocket.shutdownInput();
						mySocket.shutdownOutput();
					} catch (IOException e) {

						e.printStackTrace();
					} finally {
						try {
							mySocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	public boolean isConnected() {
		if (mySocket == null) {
			return false;
		}

		// Checks whether this thread is alive, not whether the socket is still open.
		return isAlive();
	}

	public void write(byte[] b) throws AOIException {
		if (!this.isConnected()) {
			// Status 418 covers both a missing connection and a failed stream write.
			throw new AOIException(StatusCode._418);
		}
		try {
			System.out.println("SocketClient write: " + new String(b));
			this.mySocket.getOutputStream().write(b);
		} catch (IOException e) {
			throw new AOIException(StatusCode._418);
		}
	}

	public void write(IAoiMessage msg) throws AOIException {

		// With no network the message is silently dropped; only AOIProtocolException is caught,
		// and it pushes NO_NETWORK if the network has gone since the first check.
		if(Util.isNetworkAvailable(myContext)){
			try {
				this.write(msg.toBytes());
			} catch (AOIProtocolException e) {
				if(!Util.isNetworkAvailable(myContext)){
					synchronized (MsgQueue.CURR_STATUS_MACHINE) {
						MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.NO_NETWORK_STATE);
						MsgQueue.CURR_STATUS_MACHINE.notifyAll();
					}
				}
			}
		}
	}

}
