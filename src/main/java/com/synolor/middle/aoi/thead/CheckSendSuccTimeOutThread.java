/*
 * Watches MsgQueue.aleadySendQueue, the messages already written and awaiting confirmation. It
 * sleeps until the head message's expiry, and if that message is still queued afterwards it treats
 * the link as failed. Every queued message, expired or not, is then removed and reported to its
 * app as its type plus "FAILED" through ProcessorUtil.callbackResult, with ProcessorUtil.wakup as
 * the fallback on RemoteException. CONNECT_NOW_STATE is then pushed onto
 * MsgQueue.CURR_STATUS_MACHINE. When the queue is empty the thread waits on it, and
 * AOESendMsgThread notifies it on each add.
 */
package com.synolor.middle.aoi.thead;

import android.content.Context;
import android.os.RemoteException;

import com.synolor.client.sdk.push.db.AoeMsg;
import com.synolor.middle.aoi.setting.AOEStateMachine;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.MsgQueue;
import com.synolor.middle.aoi.util.ProcessorUtil;

public class CheckSendSuccTimeOutThread extends Thread {
	// 线程运行标志位
	private boolean isrunning = true;
	// 上下文
	private Context context;

	public CheckSendSuccTimeOutThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		while (isrunning) {
			while (MsgQueue.aleadySendQueue.size() > 0) {
				try {

					AoeMsg msg = MsgQueue.aleadySendQueue.get(0);

					// Example: expiry is send time + 10000; checked 4000 ms after sending, this
					// sleeps 6000 ms, and a negative result skips the sleep.
					long tmpSleepTime = msg.getExpire() - System.currentTimeMillis();
					if (tmpSleepTime > 0) {
						Thread.sleep(tmpSleepTime);
					}

					// If another thread removed the message during the sleep, nothing is reported
					// and the loop moves on to the new head.
					if (MsgQueue.aleadySendQueue.contains(msg)) {
						// Flushes the whole queue, so later messages fail together with the
						// expired one instead of waiting out their own expiry.
						do {
							AoeMsg msg1 = MsgQueue.aleadySendQueue.get(0);
							MsgQueue.aleadySendQueue.remove(0);
							try {
								ProcessorUtil.callbackResult(this.context,
										msg1.getAppId(), msg1.getMsgType()
												+ "FAILED",
										msg1.getContent());
							} catch (RemoteException e) {
								Log.d("========>>",
										"checkTimeOut.CallBack.RemoteException"
												+ e.getMessage());
								 ProcessorUtil.wakup(context, msg1.getAppId(), msg1.getMsgType(), msg1.getContent());
							}
							
						} while (MsgQueue.aleadySendQueue.size() > 0);
						synchronized (MsgQueue.CURR_STATUS_MACHINE) {
							MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.CONNECT_NOW_STATE);
							MsgQueue.CURR_STATUS_MACHINE.notifyAll();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}
			}

			synchronized (MsgQueue.aleadySendQueue) {
				try {
					// Rechecks size under the lock, so a message added after the inner loop ended
					// is not missed by waiting.
					if (MsgQueue.aleadySendQueue.size() == 0) {
						MsgQueue.aleadySendQueue.wait();
					}
				} catch (InterruptedException e) {
					// An interrupt while idle ends the thread; one during the sleep is only
					// printed.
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
