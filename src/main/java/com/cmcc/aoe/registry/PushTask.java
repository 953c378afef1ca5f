package com.cmcc.aoe.registry;

/**
 * One piece of work for the push gateway: an app's registration, upstream data, push switch or
 * log report, or one of the service's own steps (DNS, pass key, gateway registration,
 * heartbeat) that AppRegistry tracks for its timeout.
 */
public final class PushTask {
	/** App the task is for ("999999999998" is the service's own log report). */
	public String appId;
	/** What to do: reg, uninstallApp, post, pushOn, pushOff, log, dnsreg, passkeyreg, heart. */
	public String action;
	public String packageName;
	/** Deadline in milliseconds (AoeServiceUtil.getDelayedTimestamp). */
	public String time;
	/** Data carried (post content, log text). */
	public byte[] content;
	/** Message sequence number; the gateway's answer carries it back. */
	public String msgId;

	@Override
	public String toString() {
		return "PushTask [appId=" + appId + ", action=" + action + ", packageName=" + packageName
				+ ", time=" + time + ", msgId=" + msgId + "]";
	}
}
