/*
 * Thread that waits five minutes and then, if no newer DelayThread has started and the head state
 * is still DISCONNECT_STATE, puts BUILDLONGIP_STATE at the front of the shared
 * MsgQueue.CURR_STATUS_MACHINE and wakes its waiters.
 */
package com.synolor.middle.aoi.thead;

import android.content.Context;

import com.synolor.middle.aoi.setting.AOEStateMachine;
import com.synolor.middle.aoi.setting.PushSettingSP;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.MsgQueue;

public class DelayThread extends Thread{

	private Context myContext;
	
	/**
	 * 延迟5分钟
	 * @param myContext
	 */
	public DelayThread(Context myContext){
		this.myContext = myContext;
	}
	
	@Override
	public void run() {
		// Each run stores its start time as a token that a later run overwrites, so among
		// overlapping delays only the newest acts; runs started at t and t+1 min leave the first
		// one seeing a different token and doing nothing.
		String token = String.valueOf(System.currentTimeMillis());
		PushSettingSP.updateSysTimeToken(token, myContext);
		try {
			Log.d("========>>", "zzzzzzzzzzzzzzzzzzzzzzZZZZZZZZZZZZZZZZZZZ");
			Thread.sleep(5 * 60 * 1000);
			String token_tmp = PushSettingSP.readSysTimeToken(myContext);
			if(token.equals(token_tmp) && MsgQueue.CURR_STATUS_MACHINE.get(0) == AOEStateMachine.DISCONNECT_STATE){
				synchronized (MsgQueue.CURR_STATUS_MACHINE) {
					MsgQueue.CURR_STATUS_MACHINE.add(0,
							AOEStateMachine.BUILDLONGIP_STATE);
					MsgQueue.CURR_STATUS_MACHINE.notifyAll();
				}
			}
		} catch (InterruptedException e) {
			// An interrupt ends the thread with no state change.
			e.printStackTrace();
		}
	}
	
}
