/*
 * Tags identifying each monitored worker thread, as AoeUpMsgSender registers itself with
 * ThreadMonitor.
 */
package com.cmcc.aoe.thread;

public enum MonitorThreadType {
	ETimeOutChecker, EStatusMachineChecker, EAoeUpMsgSender, EAoiGwInfoGetter, EAoiGwPasskeyGetter, EAoiGwConnection, EHeartBeater;
}
