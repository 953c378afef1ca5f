/*
 * Waits on its own thread until a push task's deadline, then checks whether that task is still
 * registered and, if so, removes it and moves the shared state machine into the matching timeout
 * state. The caller must set the package-private task field before start(), because run reads
 * task.time and task.action at once. task.time is parsed as an absolute deadline in epoch
 * milliseconds, and nothing waits when that moment has already passed. Registry lookups go through
 * AppRegistry.getInstance(context), so the context given to the constructor must stay usable until
 * the wait ends.
 */
package com.cmcc.aoe.connection;

import android.content.Context;

import com.cmcc.aoe.datastore.AoiEvent;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.registry.AppRegistry;
import com.cmcc.aoe.registry.PushTask;
import com.cmcc.aoe.util.Log;

public final class TimeoutChecker extends Thread{
    PushTask task;
    private Context context;
    
    public TimeoutChecker(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {

        // Gives the time left until the deadline: time "1000500" at a current time of 1000000
        // gives 500 ms. A non-numeric time makes parseLong throw before anything is logged.
        final long sleepTime = Long.parseLong(task.time) - System.currentTimeMillis();

        Log.w("TimeoutChecker", "CheckThread sleep time is " + sleepTime + " AoeTask type is:"+task.action);
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the check without touching the registry or the state machine.
                return;
            }

            // The task is looked up again by its action after the wait. A null result means it
            // left the registry during the wait, so no timeout is raised.
            final PushTask pushtask = AppRegistry.getInstance(context).getTask(task.action);
            if (pushtask == null) {
            	Log.w("TimeoutChecker", "CheckThread no time out AoeTask type is:"+task.action);
            	return;
            }
            
            final String taskType = pushtask.action;
            // The task is removed for every type, including types that match no branch below and
            // so change no state.
            AppRegistry.getInstance(context).removeTask(taskType);
            if ("dnsreg".equals(taskType)) {
            	StateHolder.stateMachine.setServiceState(AoiEvent.AOI_DNS_REG_TIMEOUT);
            	Log.showTestInfo("TimeoutChecker", "AOI_DNS_REGING time out");
            }else if("passkeyreg".equals(taskType)){
            	StateHolder.stateMachine.setServiceState(AoiEvent.AOI_PASSKEY_GET_TIMEOUT);
            	Log.showTestInfo("TimeoutChecker", "AOI_PASSKEY_GETTING time out");
            }else if("reg".equals(taskType)){
            	// A reg timeout is raised only when the current business module is not
            	// AOI_GW_DATA_CONNECTION_OPEN; the heart branch uses the opposite test.
            	if(StateHolder.stateMachine.getCurrentState().getBusinessModule() != AoiEvent.AOI_GW_DATA_CONNECTION_OPEN){
					StateHolder.stateMachine.setServiceState(AoiEvent.AOI_GW_REG_TIMEOUT);
            	}
            	Log.showTestInfo("TimeoutChecker", "All reg time out");
            }else if("heart".equals(taskType)){
            	// a heart timeout only counts while the data connection is open
            	if(StateHolder.stateMachine.getCurrentState().getBusinessModule() == AoiEvent.AOI_GW_DATA_CONNECTION_OPEN){
            		StateHolder.stateMachine.setServiceState(AoiEvent.AOI_GW_REG_TIMEOUT);
            	}
            	Log.showTestInfo("TimeoutChecker", "Heart time out");
            }
        } else {
        	Log.w("TimeoutChecker", "CheckThread sleep time < 0 ");
        }

    }
}
