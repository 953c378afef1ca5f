/*
 * Holds empty hooks for registering a network-state listener and reacting to a change; both
 * methods currently do nothing.
 */
package com.zentezo.strangecallssdk.netstate;

import com.zentezo.strangecallssdk.netstate.NetStateReceiver.NetStateListener;

/**
 * 网络状态监听器
 */

public class NetStateMonitor {

	public void setListener(NetStateListener listener) {
	}


	public void onNetStateChanged() {
	}
}
