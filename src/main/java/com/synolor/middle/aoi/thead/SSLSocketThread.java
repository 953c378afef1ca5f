/*
 * Runs one server connection attempt after another on this thread until a stop condition clears
 * RUN_FLAG. run() first starts a helper thread that hosts a Looper and MyHandler, and waits on a
 * latch until that handler exists. While the network is up it then calls execute(). Each execute()
 * opens a socket through SSLUtil.init and asks the MyTask to send its request through the handler.
 * The handler writes the request and arms a 10-second reply timer; execute() meanwhile blocks for
 * one reply and passes it to the protocol handler. When the loop ends, run() pushes the resulting
 * state onto the front of MsgQueue.CURR_STATUS_MACHINE and notifies waiters.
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
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.MsgQueue;
import com.synolor.middle.aoi.util.NetworkConnectivityHelper;
import com.synolor.middle.aoi.util.SSLUtil;
import com.synolor.middle.aoi.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

/**
 * 该类放在同一线程中处理socket的连接、读写等操作
 * socket读取数据在read方法中，是阻型的，可以设置SOTIMEOUT
 *
 */

public  abstract  class SSLSocketThread extends Thread{
	
		/**
		 * Connection failures are counted in has_conn_times; once it reaches this limit, the
		 * finally block in execute() clears RUN_FLAG.
		 */
		private static final Integer MAX_CONN_TIMES = new Integer(3);
		/**
		 * Reply timeouts are counted in has_rsp_timeout_times; the third timeout stops the run
		 * loop instead of allowing another reconnect.
		 */
		private static final Integer MAX_RSPTIMEOUT_TIMES = new Integer(3);
		private boolean RUN_FLAG = true;
		private int has_conn_times = 0;
		private int has_rsp_timeout_times = 0;
		/**
		 * Set when a reply is null or not 200; run() then pushes BUILDLONGIP_STATE instead of the
		 * success or disconnect states.
		 */
		private boolean SSL_AUTHOR_ERR = false;
		/**
		 * Set by the handler after a timeout below the limit; the next connection calls
		 * onRSPTimeOut instead of onSocketConnected, and a successful read clears it.
		 */
		private boolean RSP_TIMEOUT = false;
		private Socket mySocket = null;
		private Handler myHandler = null;
		private Looper myLooper = null;
		/**
		 * Counted down once the helper thread has built myHandler, so run() never calls execute()
		 * before the handler exists.
		 */
		private final CountDownLatch handlerReady = new CountDownLatch(1);
		/**
		 * 响应超时时通知Handler
		 */
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Message code 2 is the one MyHandler.handleMessage treats as a reply timeout.
				myHandler.sendEmptyMessage(2);
			}
		};
		/**
		 * 初始化一个Looper
		 */
		Runnable handleRunable = new Runnable() {
			public void run() {
				// Each Handler in a thread needs a Looper for that thread
				// to pump messages out of
				Looper.prepare();
				// Built after Looper.prepare on the helper thread, so handleMessage and the
				// timeout runnable run there and not on the socket thread.
				myHandler = new MyHandler();
				myLooper = Looper.myLooper();
				handlerReady.countDown();
				// Loop waiting for messages until the looper is quit
				Looper.loop();

				// Reached only after run() calls myLooper.quit(), which makes Looper.loop()
				// return.
				Log.d("========>>", "exit looper succ");
			}
		};
		private String myIp;
		private int myPort;
		private MyTask myTask;
		private Context myContext;
		private ISocketEventHandler myProtoclHandler;
		public SSLSocketThread(Context ctx, String ip, int port,MyTask task,ISocketEventHandler protoclHandler) {
			this.myIp = ip;
			this.myPort = port;
			this.myTask = task;
			this.myContext = ctx;
			this.myProtoclHandler = protoclHandler;
		}
		public Context getCtx(){
			return myContext;
		}
		public void run() {
			// The handler is created on that other thread; run() waits for it, so myHandler is set
			// before the first connect calls onSocketConnected.
			new Thread(handleRunable).start();
			try {
				handlerReady.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			while(RUN_FLAG){
				if(Util.isNetworkAvailable(myContext)){
					execute();
				}else{
					// Skips the push when NO_NETWORK_STATE is already current, so the queue does
					// not get the same state twice in a row.
					if(MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.NO_NETWORK_STATE){
					}else{
						synchronized (MsgQueue.CURR_STATUS_MACHINE) {
							MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.NO_NETWORK_STATE);
							MsgQueue.CURR_STATUS_MACHINE.notifyAll();
						}
					}
					RUN_FLAG = false;
				}
			}
			// Exactly one state is chosen here: an auth error gives BUILDLONGIP_STATE; otherwise a
			// non-empty stored server pass gives SUCC_DES_KEY_STATE; otherwise DISCONNECT_STATE or
			// NO_NETWORK_STATE, unless NO_NETWORK_STATE is already current.
			if(SSL_AUTHOR_ERR){
				synchronized (MsgQueue.CURR_STATUS_MACHINE) {
					MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.BUILDLONGIP_STATE);
					MsgQueue.CURR_STATUS_MACHINE.notifyAll();
				}
			}else{
				if((Util.getAoiServerPass(myContext) !=null) && !"".equals(Util.getAoiServerPass(myContext))){
					synchronized (MsgQueue.CURR_STATUS_MACHINE) {
						MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.SUCC_DES_KEY_STATE);
						MsgQueue.CURR_STATUS_MACHINE.notifyAll();
					}
				}else{
					if(MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.NO_NETWORK_STATE){
						//do nothing
					}else{
						synchronized (MsgQueue.CURR_STATUS_MACHINE) {
							if(Util.isNetworkAvailable(myContext)){
								MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.DISCONNECT_STATE);
								MsgQueue.CURR_STATUS_MACHINE.notifyAll();
							}else{
								synchronized (MsgQueue.CURR_STATUS_MACHINE) {
									MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.NO_NETWORK_STATE);
									MsgQueue.CURR_STATUS_MACHINE.notifyAll();
								}
							}
						}
					}
				}
				// Quitting the looper lets the helper thread leave Looper.loop() and finish.
				if(myLooper !=null){
					myLooper.quit();
					myLooper = null;
				}
			}
		}

		/**
		 * 执行连接、读取数据业务
		 * 使用阻塞式I/O来获取服务端数据
		 */
		private void execute() {
			// Every path through the body breaks, so each call makes one connect, request and read
			// attempt, and run() decides whether to call again.
			while(true) {
				try {
					Log.i("========>>",myTask.getTaskName()+" socket conn.............");
					// Any exception from opening the socket lands in the catch blocks below and
					// counts as a connection failure.
					mySocket = SSLUtil.init(myContext, myIp, myPort);
					if(mySocket.isConnected()){
						Log.i("========>>",myTask.getTaskName()+" socket conn.succ");
						if (NetworkConnectivityHelper
								.isWifiEnabled(myContext)) {
							// The wifi and wake locks are held only for this attempt; the finally
							// block releases them.
							Util.acquireWifiLock(myContext,this);
						}
						Util.acquireWakeLock(myContext,this);
						InputStream is = mySocket.getInputStream();
						byte [] bs = new byte [1024];
						int readNum = 0;
						// For example, after two timeouts the counter is 2, so the task resends
						// through onRSPTimeOut; at 3 the loop stops without sending.
						if(RSP_TIMEOUT){
							if(has_rsp_timeout_times >=MAX_RSPTIMEOUT_TIMES){
								RUN_FLAG = false;
								break;
							}
							myTask.onRSPTimeOut(myHandler,myContext);
						}else{
							// The task builds its request and sends it to myHandler, which writes
							// it to mySocket and starts the 10-second timer.
							myTask.onSocketConnected(myHandler,myContext);
						}
						// The read blocks until data arrives or the stream ends. A -1 result
						// breaks without counting a failure. When the timeout handler closes the
						// socket, the read throws instead, and that is counted as a connection
						// failure.
						if((readNum = is.read(bs))>=0){
							// A reply arrived, so the pending timeout post is cancelled and the
							// timeout mode ends.
							myHandler.removeCallbacks(runnable);
							RSP_TIMEOUT = false;
						}else{
							break;
						}
						// Trims the buffer to the bytes actually read; for example, 57 bytes read
						// gives a 57-byte packet.
						byte[] tmp = new byte[readNum];
						System.arraycopy(bs, 0, tmp,0, readNum);
						RSP rsp = (RSP) myProtoclHandler.processPackage(tmp);
						// Status 200 ends the thread with success; a null reply or any other
						// status takes the auth-error path.
						if(rsp!=null && rsp.getStatusCode() == StatusCode._200){
							myTask.onTaskHanlerSucc(rsp,myContext);
							RUN_FLAG = false;
							break;
						}else{
							myTask.onTaskHanlerError(myHandler,0,myContext);
							SSL_AUTHOR_ERR = true;
							RUN_FLAG = false;
							break;
						}
					}else{
						break;
					}
				} catch (IOException e) {
					// For example, the third failure makes has_conn_times 3, and the finally block
					// then clears RUN_FLAG.
					has_conn_times++;
					Log.i("========>>","conn_timeout times="+has_conn_times);
					break;
				} catch (Exception e) {
					has_conn_times++;
					Log.i("========>>","conn_timeout times="+has_conn_times);
					break;
				}finally{
					// Runs on every exit from the attempt, so the timer, the locks and the socket
					// are released before the next try.
					if(has_conn_times>=MAX_CONN_TIMES.intValue()){
						RUN_FLAG = false;
					}
					if(myHandler!=null)myHandler.removeCallbacks(runnable);
					Util.releaseWifiLock();
					Util.releaseWakeLock();
					if(mySocket!=null){
						try {
							mySocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		/**
		 * admin方法
		 * 
		 */
		public void close() {
			
			synchronized (this) {
				// isConnected() only checks that a socket was created and this thread is alive;
				// the inner isConnected() checks the socket itself.
				if (isConnected()) {
					Log.d("========>>", "ssl conn close");
					if(mySocket !=null && mySocket.isConnected())
					try {
						mySocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						try {
							if(mySocket !=null && mySocket.isConnected())mySocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		/**
		 * admin方法
		 * @return 返回this.isAlive()
		 * @see java.lang.Thread#isAlive()
		 */
		public boolean isConnected() {
			// True only when a socket has been created and this thread is still running; it does
			// not check the socket's own state.
			return mySocket==null?false:this.isAlive();
		}

		/**
		 * 单独发命令 byte[]格式
		 * @param bs
		 * 			要发送的数据
		 * @throws AOIException
		 */
		public void write(byte[] bs) throws AOIException {
			// Status 418 is used both when there is no connection and when the write fails.
			if (!isConnected()) {
				throw new AOIException(StatusCode._418);
			}
			try {
				System.out.println("SocketClient write: " + new String(bs));
				mySocket.getOutputStream().write(bs);
			} catch (IOException e) {
				throw new AOIException(StatusCode._418);
			}
		}
		/**
		 * 单独发命令 IAoiMessage格式
		 * @param message
		 * 			要发送的消息
		 * @throws AOIException
		 */
		public void write(IAoiMessage message) throws AOIException {
			// With no network the message is dropped without any error.
			if(Util.isNetworkAvailable(myContext)){
				try {
					write(message.toBytes());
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
		class MyHandler extends Handler {
			/**
			 * 处理响应超时，或调用write方法发送消息并开始计时
			 */
			@Override
			public void handleMessage(Message msg) {
				// Code 2 comes from the timeout runnable posted after each write.
				if(msg.what == 2){
					has_rsp_timeout_times ++;
					Log.d("========>>", " ssl pass timeout!!"+has_rsp_timeout_times);
					// On the third timeout the run loop stops; before that, RSP_TIMEOUT makes the
					// next connection use onRSPTimeOut. Either way, close() forces the blocked
					// read in execute() to fail.
					if(has_rsp_timeout_times>=MAX_RSPTIMEOUT_TIMES){
						RUN_FLAG = false;
					}else{
						RSP_TIMEOUT = true;
					}
					close();
				}else{
					// Any other message carries the request to send; a null obj or one that is not
					// an IAoiMessage is ignored.
					Object inObj = msg.obj;
					if(inObj == null ){
					}else if(inObj instanceof IAoiMessage){
						IAoiMessage tmp = (IAoiMessage)inObj;
						try {
							Log.d("========>>", new String(tmp.toBytes()));
							SSLSocketThread.this.write(tmp);
							// The timer is armed only when write did not throw, and cancelled in
							// execute() once a reply is read.
							myHandler.postDelayed(runnable, 10000L);
						} catch (AOIException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}
	}
