/*
 * Background thread that expires entries in StateHolder.receiveQueue, which the log calls the sent
 * queue. It sleeps until the head entry's taskId deadline in epoch milliseconds, skips entries
 * removed while it slept, and otherwise sends the app an "<action>FAILED" response, falling back
 * to wakeUp on RemoteException, before removing the entry. It also moves the state machine to
 * AOI_GW_REG_TIMEOUT when an entry expires while the data connection is open. When the queue
 * empties it blocks in awaitMessage until an interrupt ends it.
 */
package com.cmcc.aoe.connection;

import android.content.Context;
import android.os.RemoteException;

import com.cmcc.aoe.business.ReportLauncher;
import com.cmcc.aoe.datastore.AoiEvent;
import com.cmcc.aoe.datastore.QueuedMessage;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.registry.PushTask;
import com.cmcc.aoe.util.CallbackUtil;
import com.cmcc.aoe.util.Log;

/**
 * Check the timeout packet in the sent queue
 * 
 *
 */
public final class SentMsgChecker extends Thread {
	
	private Context context;
	
	/**
	 * Clearing running takes effect only after the queue drains and awaitMessage returns.
	 */
	public boolean running = true;
	
	@Override
	public final void run() {
		while (running) {
			
			while (StateHolder.receiveQueue.size() > 0) {

				if(StateHolder.receiveQueue.isFull()) {
					Log.showTestInfo("SentMsgCheckerTimeOut", " sent queue full 500");
				}
				
				QueuedMessage cur = StateHolder.receiveQueue.peek();
				long taskId = Long.parseLong(cur.taskId);
				long now = System.currentTimeMillis();
				
				// A past deadline gives a negative value, so Thread.sleep throws and the catch
				// lets the entry be handled at once; for example, now 5000 and deadline 3000 give
				// -2000.
				long sleepTime = taskId - now;
				try {
					Thread.sleep(sleepTime);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				//The message may have been removed from the queue while sleeping
				if (!StateHolder.receiveQueue.getMessages().contains(cur)) {
					continue;
				}
				
				PushTask task = cur.packet;			
				
				// Entries with this fixed appId are removed by msgId and their content goes to
				// ReportLauncher instead of a failure callback or a state change.
				if (task.appId.equals("999999999998")) {
					StateHolder.receiveQueue.removeByMsgId(cur.msgId);
					ReportLauncher.writeAsync(context, new String(task.content));
					continue;
				}
				
				Log.showTestInfo("SentMsgCheckerTimeOut", "type:" + task.action + ",appid:" + task.appId + " sent time out");
				
				///Report a registration timeout while the data connection is open
				if (StateHolder.stateMachine.getCurrentState().getBusinessModule() == AoiEvent.AOI_GW_DATA_CONNECTION_OPEN) {
					StateHolder.stateMachine.setServiceState(AoiEvent.AOI_GW_REG_TIMEOUT);
				}
				
				try {
					CallbackUtil.sendResponse(context, task.appId, task.action + "FAILED", task.content, null);
				} catch (RemoteException  exc) {
					CallbackUtil.wakeUp(context,task.appId,task.action,task.content,null,null,null, null);
				}
				
				StateHolder.receiveQueue.remove(cur);
			}
			try {
				StateHolder.receiveQueue.awaitMessage();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
				break;
			}
		}
		
		running = false;
	}
	
	public SentMsgChecker(Context cnt) {
		super();
		context = cnt;
		
	}
}
