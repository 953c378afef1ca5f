package cn.com.xy.sms.sdk.Iservice;

/**
 * Outcome of one parse run by MyThread: type becomes 1 once the run has produced a result.
 */
public class Monitor {
	public int type;
}
