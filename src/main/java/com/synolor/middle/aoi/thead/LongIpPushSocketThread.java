/*
 * Keeps one long-lived TCP connection to a push server and reconnects in a loop for as long as the
 * network is up and RUN_FLAG stays set. run() first starts a second thread with a Looper whose
 * handler (myHandler) does heartbeat sends, registration sends and timeouts; execute() opens the
 * socket, gives that handler to the task, then reads bytes, decodes whole messages with the server
 * password and writes back any reply the protocol handler returns. Both threads share RUN_FLAG,
 * RSP_TIMEOUT and the two counters, and a timeout closes the socket to end the blocking read.
 * Status changes are inserted at index 0 of a shared list and its waiters are notified.
 */
package com.synolor.middle.aoi.thead;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.parser.CodingBufferedMessageParser;
import com.synolor.gegw.aoi.parser.DecodingBufferedMessageParser;
import com.synolor.gegw.aoi.protocol.ACT;
import com.synolor.gegw.aoi.protocol.AoiMethod;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.StatusCode;
import com.synolor.gegw.aoi.protocol.factory.BaseFactory;
import com.synolor.gegw.aoi.util.ByteUtil;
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

public abstract class LongIpPushSocketThread extends Thread {
	private Context myContext;
	private ISocketEventHandler myProtoclHandler;
	/**
	 * Caps on failed connection attempts and on response timeouts; reaching either one clears
	 * RUN_FLAG.
	 */
	private final static Integer MAX_CONN_TIMES = new Integer(3);
	private final static Integer MAX_RSPTIMEOUT_TIMES = new Integer(3);
	/**
	 * Static so that wakeUp() can reach it without an instance; it is created on the looper thread
	 * in handler_init.
	 */
	private static Handler myHandler = null;
	/**
	 * Stays true until the socket connects, so an exception in execute() tells a failed connect
	 * (counted) from a broken connection (stop).
	 */
	private boolean reallyConnTimeOut = true;
	private boolean RUN_FLAG = true;
	private int has_conn_times = 0;
	private int has_rsp_timeout_times = 0;

	/**
	 * Set when a timeout closed the socket, so the end of stream that follows leads to a reconnect
	 * instead of a stop.
	 */
	private boolean RSP_TIMEOUT = false;

	private String myIp;
	private int myPort;
	
	private MyTask myTask;

	private Socket mySocket = null;
	private String mySecurity = null;

	private Looper myLooper=null;
	/**
	 * Opened once myHandler and myLooper are assigned; run() waits on it before execute() uses the
	 * handler.
	 */
	private final CountDownLatch handlerReady = new CountDownLatch(1);
	
	
	/**
	 * Repeating wake-up alarm, replaced on every read and cancelled in execute()'s finally.
	 */
	PendingIntent sender=null;
	AlarmManager am = null;
	
	public LongIpPushSocketThread(Context ctx, String ip, int port,
			MyTask task, ISocketEventHandler protoclHandler) {
		myIp = ip;
		myPort = port;
		myTask = task;
		myContext = ctx;
		myProtoclHandler = protoclHandler;
		// Hex string, turned into key bytes with hexstrTobytes for both decoding and encoding.
		mySecurity = Util.getAoiServerPass(ctx);
	}


	public Context getCtx() {
		return myContext;
	}

	/**
	 * 申请超时任务
	 */
	Runnable reg_timeOut = new Runnable() {

		@Override
		public void run() {
			// Message 2 is handled as a response timeout; it is posted 10 s after a REG is
			// written.
			myHandler.sendEmptyMessage(2);
		}

	};

	/**
	 * 心跳超时任务
	 */
	Runnable heartBeatTimeOut = new Runnable() {

		@Override
		public void run() {
			// Message 3 is handled as a heartbeat timeout; it is posted 10 s after an ACT is
			// written.
			myHandler.sendEmptyMessage(3);
		}

	};

	Runnable handler_init = new Runnable() {

		@Override
		public void run() {
			// The default Handler constructor binds to the current thread's Looper, so prepare()
			// must come first.
			Looper.prepare();
			myHandler = new MyHandler();
			myLooper=Looper.myLooper();
			// Counted down only after myLooper is set, so run() can later quit this loop.
			handlerReady.countDown();
			// Blocks until run() calls myLooper.quit() at its end.
			Looper.loop();
			Log.d("========>>", "exit looper succ");
		}

	};

	@Override
	public void run() {
		// The handler thread starts first, and run() waits until it has created myHandler
		// before execute() uses it.
		new Thread(handler_init).start();
		// An interrupt does not stop the wait; it is remembered and the interrupt status is set
		// again once the handler exists.
		boolean interrupted = false;
		while (true) {
			try {
				handlerReady.await();
				break;
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		// Each pass is one connection attempt; the loop ends when execute() or the no-network
		// branch clears RUN_FLAG.
		while (RUN_FLAG) {
			if(Util.isNetworkAvailable(myContext)){
				execute();
			}else {
				
				if (has_conn_times < MAX_CONN_TIMES
						&& has_rsp_timeout_times < MAX_RSPTIMEOUT_TIMES) {
					PushSettingSP.updateNeedProcessStatus("1", myContext);
				} else {// 如果连接次数和响应超时次数已达到最大
					PushSettingSP.updateNeedProcessStatus("0", myContext);
				}		
				// Adds NO_NETWORK_STATE only when it is not already at the head, so the list gets
				// no repeated entry.
				if(MsgQueue.CURR_STATUS_MACHINE.get(0) != AOEStateMachine.NO_NETWORK_STATE){
					synchronized(MsgQueue.CURR_STATUS_MACHINE){
						MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.NO_NETWORK_STATE);
						MsgQueue.CURR_STATUS_MACHINE.notifyAll();
					}
				}
				RUN_FLAG = false;
			}
		}
		
		
		if(Util.isNetworkAvailable(myContext)){
			Log.d("========>>", "has network..");
		}else {
			Log.d("========>>", "has no network..");
			
		}
		// On exit DISCONNECT_STATE is added unless the head already reports no network.
		if(MsgQueue.CURR_STATUS_MACHINE.get(0) != AOEStateMachine.NO_NETWORK_STATE){
			synchronized(MsgQueue.CURR_STATUS_MACHINE){
				Log.i("========>>", "StateMachine11111="+MsgQueue.CURR_STATUS_MACHINE);
				MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.DISCONNECT_STATE);
				MsgQueue.CURR_STATUS_MACHINE.notifyAll();
			}
			
		}
		if (myLooper != null) {
			myLooper.quit();
			myLooper=null;
		}

	}

	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			// Once the count reaches 3 the loop stops; below that, RSP_TIMEOUT makes the end of
			// stream caused by close() lead to a reconnect.
			if (msg.what == 2) {// 应答超时
				has_rsp_timeout_times++;
				Log.d("========>>", " longipPush rsp timeout!!"+has_rsp_timeout_times);
				if(has_rsp_timeout_times>=MAX_RSPTIMEOUT_TIMES){
					RUN_FLAG=false;
				}else {
					RSP_TIMEOUT=true;
				}
				close();
			} else if (msg.what == 3) {// 心跳超时
				LongIpPushSetting regInfo = PushSettingSP
						.readLongIpPushSetting(myContext);
				String IMSI = regInfo.getIMSI();
				// With an IMSI that SIMUtil.isCMCCSim accepts, a missed heartbeat ends the loop;
				// otherwise the connection is closed and made again.
				if (IMSI != null && SIMUtil.isCMCCSim(IMSI)) {
					close();
					RUN_FLAG=false;
				} else {
					RSP_TIMEOUT=true;
					close();
				}
			} else if (msg.what == 1) {// 发心跳
				// Sent when wakeUp() runs; if write throws, the exception is only printed and no
				// heartbeat timeout is posted.
				ACT act = new ACT();
				act.setMSEQ(BaseFactory.getM_SEQ());
				try {
					Log.i("AOI", new String(act.toBytes()));
					write(act);
					myHandler.postDelayed(heartBeatTimeOut, 10000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.obj != null) {
				if (msg.obj instanceof IAoiMessage) {
					IAoiMessage tmp = (IAoiMessage) msg.obj;

					try {
						// Of the messages posted with an object, only REG is sent here, and it
						// arms the 10 s registration timeout.
						if (tmp.getType() == AoiMethod.REG) {
							Log.d("========>>", new String(tmp.toBytes()));
							write(tmp);
							myHandler.postDelayed(reg_timeOut, 10000);
						}
					} catch (AOIException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * 保证每次重定义变量
	 */
	private void execute() {
		reallyConnTimeOut = true;// 假定连接超时
		try {
			mySocket = null;
			PushSettingSP.updateSysTimeToken(String.valueOf(System
					.currentTimeMillis()), myContext);
			Log.d("========>>", "longIpPush con...");
			synchronized(MsgQueue.CURR_STATUS_MACHINE){
		           MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.CONNECTING_STATE);
		           MsgQueue.CURR_STATUS_MACHINE.notifyAll();
			}
			// This constructor blocks until connected or throws; a throw here still has
			// reallyConnTimeOut true and so counts as a failed attempt.
			mySocket = new Socket(myIp, myPort);
			if (mySocket.isConnected()) {
				Log.d("========>>", "longIpPush conn succ");
				reallyConnTimeOut = false;
			} else {
				return;
			}
			
			
			// Locks are held while connected and released in the finally block.
			if(NetworkConnectivityHelper.isWifiEnabled(myContext)){
				Util.acquireWifiLock(myContext, this);
			}
			Util.acquireWakeLock(myContext,this);
			
   	
			InputStream is = mySocket.getInputStream();

			byte[] bs = new byte[1024];
			int i = 0;
			
			DecodingBufferedMessageParser binaryParser = new DecodingBufferedMessageParser();
			
			// False only when RSP_TIMEOUT is set and the timeout count has reached its cap.
			if ((!RSP_TIMEOUT)
					|| (has_rsp_timeout_times < MAX_RSPTIMEOUT_TIMES)) {
				myTask.onSocketConnected(myHandler, myContext);// 执行任务
				// Any received bytes count as a live link, so both pending timeouts are removed
				// and the alarm is set again.
				while ((i = is.read(bs)) >= 0) {
					// 如果来到这,表明心跳业务暂时正常
					myHandler.removeCallbacks(reg_timeOut);
					myHandler.removeCallbacks(heartBeatTimeOut);
					
					if(am!=null&&sender!=null){
						am.cancel(sender);
					}
					//心跳间隔时间，后向前移10S延迟响应时间
					int delay=PushSettingSP.readHeartBeateTime(myContext)-10000;
					Log.d("========>>", "delay heartbeat"+delay);
					
					Intent intent = new Intent("com.synolor.aoe.wakeupsys");
					sender = PendingIntent.getBroadcast(myContext, 0, intent, 0);
					am = (AlarmManager) myContext.getSystemService(Context.ALARM_SERVICE);
					am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP
					                , SystemClock.elapsedRealtime() + delay, delay, sender);
					

					RSP_TIMEOUT = false;
					// Only the i bytes just read are copied, because bs is reused on each read.
					byte[] tmp = new byte[i];
					System.arraycopy(bs, 0, tmp, 0, i);
					binaryParser.appendBytes(tmp);
					// The parser keeps partial frames between reads; getMessage() returns whole
					// ones until null, and a frame that decodes to null is skipped.
					while ((tmp = binaryParser.getMessage()) != null) {
						tmp = binaryParser.decoding(tmp,
								ByteUtil.hexstrTobytes(mySecurity));
						if (tmp == null) {
							continue;
						}
						// A reply from the protocol handler is written at once on this reading
						// thread.
						IAoiMessage msg = myProtoclHandler.processPackage(tmp,
								myHandler);
						if (msg != null) {
							Log.d("========>>", new String(msg.toBytes()));
							write(msg);
						}
					}
				}
				if (i == -1) {// 读到文件结尾
					Log.i("========>>", " read from socket -1");
					// A server-side close with no flagged timeout stops the loop; after a timeout
					// the loop connects again.
					if (!RSP_TIMEOUT) {// 没有应答超时只要在这服务器端关闭了链接客户端是退出,
						RUN_FLAG = false;
					}
				}
			} else {// 如果响应超时次数已达到最大,退出.这里是为了重新连接时,马上检测到链接次数=0而退出的
				RUN_FLAG = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (reallyConnTimeOut) {
				has_conn_times++;
				Log.i("========>>", "conn_timeout times=" + has_conn_times);
			} else {
				Log.i("========>>", "IOexception read from socket -1");
				RUN_FLAG = false;
			}
		}catch (Exception e) {
			if (reallyConnTimeOut) {
				has_conn_times++;
				Log.i("========>>", "conn_timeout times=" + has_conn_times);
			} else {
				Log.i("========>>", "exception read from socket -1 ");
				RUN_FLAG = false;
			}
		} finally {
			// Runs after every attempt: checks the connection cap and clears the alarm, timeouts,
			// locks and socket so the next attempt starts clean.
			if (has_conn_times >= MAX_CONN_TIMES) {
				RUN_FLAG = false;
			}
			if(am!=null&&sender!=null){
				am.cancel(sender);
				sender=null;
				am=null;
			}
			myHandler.removeCallbacks(reg_timeOut);
			myHandler.removeCallbacks(heartBeatTimeOut);
			
			Util.releaseWifiLock();
			Util.releaseWakeLock();
			close();
		}
	}

	/**
	 * Does nothing until the looper thread has created myHandler.
	 */
	public static void wakeUp() {
		if (myHandler != null && myHandler.getLooper() != null) {
			myHandler.sendEmptyMessage(1);
		}
	}

	public void close() {
		// Locked because both the reading thread and the handler thread call close(); shutting
		// input down first ends a blocked read.
		synchronized (this) {
			if (isConnected()) {
				Log.d("========>>", "longIpPushSocket conn close");
				if (mySocket != null && mySocket.isConnected()) {
					try {
						if (mySocket != null && mySocket.isConnected()) {
							mySocket.shutdownInput();
						}
						if (mySocket != null) {
							mySocket.shutdownOutput();
						}

					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if (mySocket != null) {
								mySocket.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				Log.d("========>>", "longIpPushSocket conn already close before ");
			}
		}
	}

	public boolean isConnected() {
		// True when a socket was ever assigned and this thread is still alive; the socket's own
		// state is not checked.
		return mySocket == null ? false : isAlive();
	}

	private void writeForReq(IAoiMessage message) throws AOIException {
		// Serialized bytes are encoded with the password key and the stored LID before sending.
		byte[] tmp = message.toBytes();
		tmp = CodingBufferedMessageParser.coding(tmp,
				ByteUtil.hexstrTobytes(mySecurity),
				PushSettingSP.readLID(myContext));
		write(tmp);
	}

	private void writeForRsp(IAoiMessage message) throws AOIException {
		writeForReq(message);
	}

	public void write(byte[] bs) throws AOIException {
		// Any failure to write is reported as status 418.
		if (!isConnected()) {
			throw new AOIException(StatusCode._418);
		}

		try {
			mySocket.getOutputStream().write(bs);

		} catch (IOException e) {
			throw new AOIException(StatusCode._418);
		}
	}

	public void write(IAoiMessage message) throws AOIException {
		// Nothing is sent without network; request types and RSP are encoded, PASS goes out raw,
		// other types are dropped.
		if(Util.isNetworkAvailable(myContext)){
			try {
				switch (message.getType()) {
				case NOTI:
				case BYE:
				case REG:
				case POST:
				case PSTA:
				case INFO:
				case STAT:
				case ACK:
				case ACT:
				case LOG:
				case QNUM:
					writeForReq(message);
					break;
				case RSP: {
					RSP rsp = (RSP) message;
					Log.i("RSP", "type=" + rsp.getFromMethod());
					writeForRsp(message);
				}

					break;
				case PASS:
					write(message.toBytes());
					break;
				default:
					break;
				}
			} catch (AOIProtocolException e) {
				if(!Util.isNetworkAvailable(myContext)){
					synchronized(MsgQueue.CURR_STATUS_MACHINE){
						MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.NO_NETWORK_STATE);
						MsgQueue.CURR_STATUS_MACHINE.notifyAll();		
					}
				}	
			}
		}
			
	}
}
