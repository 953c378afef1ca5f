/*
 * Runs one observer callback on its own thread, so a slow StateObserver does not hold up the
 * thread that changed the state.
 */
package com.cmcc.aoe.datastore;

import com.cmcc.aoe.thread.MonitorThreadType;
import com.cmcc.aoe.thread.ThreadMonitor;
import com.cmcc.aoe.util.Log;

/**
 * 在独立线程中将状态改变通知给观察者
 */
final class StateNotifier extends Thread {

	final AoeStateMachine owner;
    ModuleHolder changedState;
    StateObserver observer;

    public StateNotifier(AoeStateMachine owner, ModuleHolder changedState, StateObserver observer)
    {
        super();
        this.changedState = null;
        this.observer = null;
        this.owner = owner;
        this.changedState = changedState;
        this.observer = observer;
    }

    @Override
    public final void run()
    {
    	ThreadMonitor.register(this, MonitorThreadType.EStatusMachineChecker);
    	Log.showTestInfo("AoeStateMachine", "statechange start Observer = "+observer.toString()+" ,changedState"+changedState.toString());
        if(observer != null && changedState != null)
        {
            // The callback runs on this new thread, so callbacks for one change can run
            // concurrently with each other and with later changes.
            observer.onStateChanged(changedState);
        }
    }
}
