/*
 * Holds one mutable ModuleHolder as the current service, socket and disconnect state, and tells
 * registered StateObserver objects when a setter actually changes it. Each setter locks
 * currentState, returns early when nothing would change, otherwise updates the holder, then
 * releases the lock and calls notifyObservers. notifyObservers starts one StateNotifier thread per
 * observer, each with its own ModuleHolder built from the current state. Socket changes are also
 * appended to history.
 */
package com.cmcc.aoe.datastore;

import com.cmcc.aoe.util.Log;

import java.util.Vector;

//管理多线程并发操作状态机，对设置状态，通知观察者等修改共享数据进行加锁
//通过事件处理进行状态改变的所有动作
public final class AoeStateMachine {

    /**
     * Also serves as the lock object for every state read and write; it is assigned only in the
     * constructor, so all threads lock the same object.
     */
    public ModuleHolder currentState;
	public Vector history;
	private boolean running;
	public Vector observers;
	
    public AoeStateMachine() {
        observers = new Vector();
        currentState = null;
        running = true;
        currentState = new ModuleHolder(AoiEvent.AOE_SERVICE_NOT_RUNNED, SocketState.AOE_SOCK_DISCONNECTED, DisconnectReason.AOE_SOCK_UNKNOWN, ServiceMode.ENone);
        history = new Vector();
    }

    /**
     * 获得观察者数量
     * @return 观察者个数
     */
    public final int getObserverCount()
    {
    	synchronized(observers)
    	{
    		return observers.size();
    	}
    }

    private void notifyObservers()
    {
    	// Locks currentState before observers, the same order the setters use, and hands each
    	// notifier a fresh ModuleHolder built from currentState rather than the shared holder.
    	synchronized(currentState)
    	{
            synchronized(observers)
            {
                for(int i = 0; i < observers.size(); i++)
                {
                    StateObserver observer = (StateObserver)observers.get(i);
                    StateNotifier notifier = new StateNotifier(this, new ModuleHolder(currentState), observer);
                    notifier.start();
                }
            }
    	}
   }

    public final void setServiceState(AoiEvent serviceState)
    {
        synchronized(currentState)
        {
            if(currentState.getBusinessModule() == serviceState)
                return;
            currentState.setBusinessModule(serviceState);
        }
        notifyObservers();
    }

    public final ModuleHolder getCurrentState()
    {
        synchronized(currentState)
        {
            return currentState;
        }
    }

    public final void setSocketState(SocketState newState)
    {
    	synchronized(currentState)
    	{
            if(currentState.getSocketModule() == newState)
            {
                return;
            }
            currentState.setSocketModule(newState);
            synchronized(history)
            {
                // Appends the shared currentState reference itself, so every entry refers to the
                // same holder.
                history.add(currentState);
            }
    	}
    	notifyObservers();
    }
    
    public final void setSocketState(SocketState socketState, DisconnectReason disconnectReason)
    {
        synchronized(currentState)
        {
        	Log.showTestInfo("AoeStateMachine", "socketState = "+currentState.getSocketModule()+"  ,disconnectReason = "+currentState.getDataModule());
            if(currentState.getSocketModule() == socketState && currentState.getDataModule() == disconnectReason)
            {
                return;
            }else
            {
                currentState.setSocketModule(socketState);
                // The disconnect reason is kept only for AOE_SOCK_DISCONNECTED; any other socket
                // state clears it to null whatever reason is passed.
                if(socketState == SocketState.AOE_SOCK_DISCONNECTED)
                {
                    currentState.setDataModule(disconnectReason);
                }else
                {
                    currentState.setDataModule((DisconnectReason)null);
                }
                synchronized(history)
                {
                    history.add(currentState);
                }
            }
        }
        Log.showTestInfo("AoeStateMachine", "LastChangedStateCategory = "+currentState.getMode());
        notifyObservers();
    }
    
    
}
