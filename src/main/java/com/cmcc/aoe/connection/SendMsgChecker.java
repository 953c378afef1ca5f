/*
 * Background thread that expires entries in StateHolder.sendQueue. Each entry's taskId is read as
 * a deadline in epoch milliseconds: the thread sleeps until the head entry's deadline, skips it if
 * it left the queue meanwhile, and otherwise sends the app an "<action>FAILED" response, falling
 * back to wakeUp on RemoteException, then removes it. When the queue is empty it blocks in
 * awaitMessage, and an interrupt there ends the thread.
 */
package com.cmcc.aoe.connection;

import android.content.Context;
import android.os.RemoteException;

import com.cmcc.aoe.business.ReportLauncher;
import com.cmcc.aoe.datastore.QueuedMessage;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.registry.PushTask;
import com.cmcc.aoe.util.CallbackUtil;
import com.cmcc.aoe.util.Log;

/**
 * Check the timeout packet in the sending queue
 * 
 *
 */
public final class SendMsgChecker extends Thread {
	
	private Context context;
	
	/**
	 * Run through
	 */
	public boolean running = true;
	
	@Override
	public final void run() {
		// Clearing running stops the thread only after the current drain and a return from
		// awaitMessage.
		while (running) {
			while (StateHolder.sendQueue.size() > 0) {
				if(StateHolder.sendQueue.isFull())
				{
					Log.showTestInfo("SendMsgCheckerTimeOut", " send queue full 500");
				}
				
				QueuedMessage cur = StateHolder.sendQueue.peek();
				long taskId = Long.parseLong(cur.taskId);
				long now = System.currentTimeMillis();
				
				long sleepTime = taskId - now;
				try {
					// A past deadline gives a negative value, and Thread.sleep throws
					// IllegalArgumentException, caught below, so an overdue entry is handled at
					// once; a deadline 1000 ms ago, for example, gives -1000.
					Thread.sleep(sleepTime);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				//The message may have been removed from the queue while sleeping
				if (!StateHolder.sendQueue.getMessages().contains(cur))
				{
					continue;
				}
				
				PushTask task = cur.packet;
				
				// Entries with this fixed appId carry report content: they are removed by msgId
				// and written through ReportLauncher, with no failure callback.
				if (task.appId.equals("999999999998"))
				{
					StateHolder.sendQueue.removeByMsgId(cur.msgId);
					ReportLauncher.writeAsync(context, new String(task.content));
					continue;
				}
				
				Log.showTestInfo("SendMsgCheckerTimeOut", "type:" + task.action + ",appid:" + task.appId + " send time out");
				try {
					CallbackUtil.sendResponse(context, task.appId, task.action+"FAILED", task.content, null);
				} catch (RemoteException  exc) {
					CallbackUtil.wakeUp(context, task.appId, task.action, task.content, null, null, null, null);
				}
				
				StateHolder.sendQueue.remove(cur);
			}
			try {
				StateHolder.sendQueue.awaitMessage();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
				// An interrupt while waiting ends the outer loop, and running is then cleared.
				break;
			}
		}
		
		running = false;
	}
	
	public SendMsgChecker(Context cnt) {
		super();
		context = cnt;	
	}
}
