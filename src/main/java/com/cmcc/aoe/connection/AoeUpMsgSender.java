/*
 * A worker thread that drains StateHolder.sendQueue into the gateway connection and moves each
 * written message to StateHolder.receiveQueue. At the start of each round it checks whether the
 * receive queue is full, and it sends nothing in that round if it is. Messages whose taskId is at
 * or before the current timestamp are dropped unsent. A REG for the "reg" action is written only
 * when no "reg" task is registered, the app has no stored app key and there is no version record
 * for it. After the queue empties or a write fails, the thread blocks in awaitMessage, and an
 * interrupt ends it.
 */
package com.cmcc.aoe.connection;

import com.cmcc.aoe.registry.PushTask;
import com.cmcc.aoe.datastore.QueuedMessage;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.registry.AppInfo2;
import com.cmcc.aoe.registry.AppInfoManager;
import com.cmcc.aoe.registry.AppRegistry;
import com.cmcc.aoe.registry.VersionDao;
import com.cmcc.aoe.thread.MonitorThreadType;
import com.cmcc.aoe.thread.ThreadMonitor;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.Log;
import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.LOG;
import com.synolor.gegw.aoi.protocol.NotiPostBase;
import com.synolor.gegw.aoi.protocol.POST;
import com.synolor.gegw.aoi.protocol.REG;

public final class AoeUpMsgSender extends Thread {
	boolean running = true;

	private AoiGwConnection connection;

	public AoeUpMsgSender(AoiConnectionBase con) {
		connection = (AoiGwConnection) con;
	}

	@Override
	public final void run() {
		ThreadMonitor.register(this, MonitorThreadType.EAoeUpMsgSender);
		while (this.running) {
			// the pause state is read once per round
			boolean sendMsg = !StateHolder.receiveQueue.isFull();
			// The inner loop ends when the queue is empty or a write throws. On a throw the head
			// message is not dequeued, so it is retried in the next round.
			while (sendMsg) {
				QueuedMessage msg = StateHolder.sendQueue.peek();
				if (msg != null) {
					IAoiMessage aoiMessage = msg.message;
					// taskId works as an expiry timestamp here, so a message that has expired is
					// removed without being written.
					if (msg.taskId.compareTo(AoeServiceUtil
							.getCurrentTimestamp()) <= 0) {
						StateHolder.sendQueue.dequeue();
						continue;
					}
					try {
						boolean sendTag = false;
						if (aoiMessage instanceof POST) {
							aoiMessage = (POST) aoiMessage;
							((POST) aoiMessage)
									.setContentEncoding(NotiPostBase.ContentEncoding.identity);
							sendTag = true;
							connection.writeMessage(aoiMessage);
						} else if (aoiMessage instanceof REG) {
							// For the "reg" action, every one of the listed conditions must hold
							// before sendTag is set. Any other REG action is always sent.
							if ("reg".equals(msg.packet.action)) {
								if (AppRegistry.getInstance(
										connection.getContext()).getTask("reg") == null) {
									AppInfo2 ai = AppInfoManager
											.getInstance(
													connection.getContext())
											.getAppInfo(msg.packet.appId);
									if ((ai == null
											|| ai.appKey == null
											|| ai.appKey
													.equals(""))
											&& VersionDao
													.getInstance(connection.getContext())
													.queryByAppId(
													msg.packet.appId) == null) {
										sendTag = true;
									}
								}

							} else {
								sendTag = true;
							}
							Log.showTestInfo("AoeUpMsgSender",
									"msg.getTask is " + msg.packet.action
											+ ", Send is :" + sendTag);
							if (sendTag) {
								aoiMessage = (REG) aoiMessage;
								connection.writeMessage(aoiMessage);
							} else {
								Log.showTestInfo("AoeUpMsgSender",
										"===ignore==reg==false");
							}
						} else if (aoiMessage instanceof LOG) {
							aoiMessage = (LOG) aoiMessage;
							sendTag = true;
							connection.writeMessage(aoiMessage);
						} else {
							sendTag = true;
							
							connection.writeMessage(aoiMessage);
						}
						
						if(sendTag){
							// keep the sent message with a delayed timestamp
							msg.taskId = AoeServiceUtil.getDelayedTimestamp();
							StateHolder.receiveQueue.enqueue(msg);
						}
						
						// The dequeue also runs when sendTag is false, so an ignored registration
						// is dropped for good rather than retried.
						StateHolder.sendQueue.dequeue();
					} catch (AOIException e) {
						Log.e("AoeUpMsgSender", e.getMessage());
						break;
					}
				} else {
					break;
				}
			}
			try {
				// This waits for new work in the send queue before the next round. The interrupt
				// is the only exit from run shown here.
				StateHolder.sendQueue.awaitMessage();
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
	}
}
