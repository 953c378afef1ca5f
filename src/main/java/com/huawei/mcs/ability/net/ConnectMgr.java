/*
 * Resumes or suspends queued operations as the network changes, according to which network types
 * are allowed to carry traffic. init registers a callback with NetMonitor that copies the reported
 * state, type and ID into fields and then calls onNetChange. When the network is stable and its
 * type is allowed, pending tasks are executed on a new thread; otherwise running tasks are hung
 * up. setConnectProp changes one type's permission and applies the same rule at once.
 */
package com.huawei.mcs.ability.net;

import com.huawei.mcs.ability.net.NetConstant.NetState;
import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.McsTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.tep.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class ConnectMgr
{
	private static final String TAG = "ConnectMgr";
	
	private NetType curNetworkType;
	private int curNetworkID = -1;
	private NetState curNetworkState;
	
	/**
	 * Allowed flag per network type; a type absent from the map, null included, counts as not
	 * allowed.
	 */
	private Map<NetType, Boolean> mConnectPropMap = new HashMap<NetType, Boolean>();
	
	private NetMonitorCallback mNetMonitorCallback = new NetMonitorCallback()
	{
		@Override
		public int netMonitorCallback(NetInfo netInfo)
		{
			curNetworkState = netInfo.netState;
			curNetworkType = netInfo.netType;
			curNetworkID = netInfo.netID;
			
			onNetChange(netInfo);
			
			return 0;
		}
	};
	
	public void init()
	{
		curNetworkState = (NetState) McsConfig.getObject("Status_Network_State");
		
		NetMonitor.reg(mNetMonitorCallback);
		
		initConnProp();
	}
	
	public void finish()
	{
		curNetworkState = (NetState) McsConfig.getObject("Status_Network_State");
		
		NetMonitor.reg(null);
	}
	
	private void doNetworkConnect()
	{
		Logger.d(TAG, "doNetworkConnect");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				for (McsOperation task : McsTask.list())
				{
					// Only operations whose status is pendding are started, and the cast assumes
					// every listed operation is a McsBaseOperation.
					if (McsStatus.pendding == ((McsBaseOperation) task).status)
					{
						task.exec();
					}
				}
			}
		}).start();
	}
	
	private void doNetworkDisconnect()
	{
		Logger.d(TAG, "doNetworkDisconnect");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				for (McsOperation task : McsTask.list())
				{
					if (McsStatus.running == ((McsBaseOperation) task).status)
					{
						task.hangup();
					}
				}
			}
		}).start();
	}
	
	protected void onNetChange(NetInfo netInfo)
	{
		Logger.d(TAG, "onNetChange, curNetworkState = " + curNetworkState + "， curNetworkType = " + curNetworkType);
		// States other than Stable and Disconnected leave every task unchanged.
		if (NetState.Stable == curNetworkState)
		{
			if(matchConnProp(curNetworkType))
				doNetworkConnect();
			else
				doNetworkDisconnect();
		}
		else if (NetState.Disconnected == curNetworkState)
		{
			doNetworkDisconnect();
		}
	}
	
	protected void setConnectProp(NetType netType, boolean bConnect)
	{
		Logger.d(TAG, "setConnectProp, netType = " + netType + "， enable = " + bConnect + ", curNetworkState = " + curNetworkState + ", curNetworkType = " + curNetworkType);
		// A null type resets all six types to allowed and returns without re-evaluating tasks.
		if (netType == null)
		{
			initConnProp();
			return;
		}
		mConnectPropMap.put(netType, bConnect);

		// Re-evaluation happens only while the network is stable; for example, disabling Mobile
		// while on Mobile hangs up running tasks.
		if (NetState.Stable == curNetworkState)
		{
			if(matchConnProp(curNetworkType))
				doNetworkConnect();
			else
				doNetworkDisconnect();
		}	
	}
	
	private void initConnProp()
	{
		mConnectPropMap.clear();
		mConnectPropMap.put(NetType.Bluetooth, true);
		mConnectPropMap.put(NetType.Ether, true);
		mConnectPropMap.put(NetType.Mobile, true);
		mConnectPropMap.put(NetType.WIFI, true);
		mConnectPropMap.put(NetType.Virtual, true);
		mConnectPropMap.put(NetType.Other, true);
	}
	
	private boolean matchConnProp(NetType netType)
	{
		if(mConnectPropMap.containsKey(netType))
			return mConnectPropMap.get(netType);
		return false;
	}

	
}
