/*
 * Applies the same expiry watch to MsgQueue.sendQueue: it sleeps until the head message's expiry
 * and, if that message is still queued, removes the head and reports its type plus "FAILED" to the
 * owning app, falling back to ProcessorUtil.wakup on RemoteException. Only one message is dropped
 * per expiry, and no state change is pushed. When the queue is empty it waits on the sendQueue
 * monitor.
 */
package com.synolor.middle.aoi.thead;

import android.content.Context;
import android.os.RemoteException;

import com.synolor.client.sdk.push.db.AoeMsg;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.MsgQueue;
import com.synolor.middle.aoi.util.ProcessorUtil;

public class CheckTimeOutThread extends Thread {
	// 线程运行标志位
	private boolean isrunning = true;
	// 上下文
	private Context context;

	public CheckTimeOutThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		while (isrunning) {
			while (MsgQueue.sendQueue.size() > 0) {
				try {

					AoeMsg msg = MsgQueue.sendQueue.get(0);

					long tmpSleepTime = msg.getExpire() - System.currentTimeMillis();
					if (tmpSleepTime > 0) {
						Thread.sleep(tmpSleepTime);
					}

					// A message that AOESendMsgThread has already sent and removed during the
					// sleep is not reported.
					if (MsgQueue.sendQueue.contains(msg)) {
						MsgQueue.sendQueue.remove(0);
						try {
							ProcessorUtil.callbackResult(this.context,
									msg.getAppId(), msg.getMsgType()
											+ "FAILED",
									msg.getContent());
						} catch (RemoteException e) {
							Log.d("========>>",
									"checkTimeOut.CallBack.RemoteException"
											+ e.getMessage());
							 ProcessorUtil.wakup(context, msg.getAppId(), msg.getMsgType(), msg.getContent());
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}
			}

			synchronized (MsgQueue.sendQueue) {
				try {
					MsgQueue.sendQueue.wait();
				} catch (InterruptedException e) {
					// Only an interrupt during the idle wait ends the thread.
					break;
				}
			}

		}
		isrunning = false;
	}

	public void close() {
		isrunning = false;
	}
}
