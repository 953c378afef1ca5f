package com.huawei.mcs.ability.net;

/**
 * Receives the network information each time the monitor reports a change.
 */
public interface NetMonitorCallback {

    int netMonitorCallback(NetInfo netInfo);
}
