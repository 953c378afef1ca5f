package cn.com.xy.sms.sdk.Iservice;

import java.util.Map;

/**
 * One parse of one message. ParseUtilCommon.parseMessage calls run() on its own thread and then
 * reads resultMap and monitor.type.
 */
public class MyThread extends Thread {
	private Monitor monitor;
	private int type;
	private String phoneNumber;
	private String content;
	private Map<String, String> map;
	public Map<String, Object> resultMap;

	public MyThread(Monitor monitor, int type, String phoneNumber, String content, Map<String, String> map) {
		this.monitor = monitor;
		this.type = type;
		this.phoneNumber = phoneNumber;
		this.content = content;
		this.map = map;
	}

	@Override
	public void run() {
		if (type == ParseUtilCommon.TYPE_IDENTIFY) {
			resultMap = ParseUtilCommon.parseMessageWithmap(phoneNumber, content, map);
		}
		if (resultMap != null) {
			monitor.type = 1;
		}
	}
}
