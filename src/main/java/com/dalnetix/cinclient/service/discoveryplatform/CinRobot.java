/*
 * Requests the robot list from the discovery service with method 48 and reports the outcome
 * through an Event4CinRobot listener. Both initialize methods send the stored list version in
 * header 21. The with-versions form also adds one body per known robot carrying its id and
 * version, and marks the request with event value 2 instead of 1. Responses arrive in
 * onResponseReceived, which picks the listener callback by the first byte of the request's Event
 * value, so that byte must stay 1 or 2 to be routed. Timeouts and unmatched responses are passed
 * to onSendFailed.
 */
package com.dalnetix.cinclient.service.discoveryplatform;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.List;

/**
 * 此类实现Robot对象通过发现平台提供的多种方式来获取所有可用的Robot以及Robot相关的其他信息
 * 
 */
public class CinRobot implements CinTransactionEvent {

	// 状态ok
	public static final byte Satus_SendOk = 16;
	// 状态ok
	public static final byte Satus_Successed = 1;
	// 状态失败
	public static final byte Satus_Failed = 2;
	// 状态超时
	public static final byte Satus_Timeout = 3;

	/**
	 * Shared by every instance; initialize must be called before either initialize method sends a
	 * request, since transactions are created through it.
	 */
	protected static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}

	private long robotListVersion;

	private long robotId;

	private List<CinRobotInfo> robotInfoList;

	protected Event4CinRobot _event;

	/**
	 * 获取事件
	 * 
	 */
	public Event4CinRobot getEvent() {
		return _event;
	}

	/**
	 * 获取robotId
	 * 
	 */
	public long getRobotId() {
		return robotId;
	}

	/**
	 * 获取 机器人信息List
	 * 
	 */
	public List<CinRobotInfo> getRobotInfoList() {
		return robotInfoList;
	}

	/**
	 * 获取机器人版本号
	 * 
	 */
	public long getRobotListVersion() {
		return robotListVersion;
	}

	/**
	 * 初始化携带版本信息
	 * 
	 */
	public void initializeWithVersions() {
		CinRequest req = new CinRequest((byte) 48);
		// 添加事件信息
		req.addHeader(new CinHeader((byte) 13, (byte) 2));
		// 添加机器人版本到包头去
		req.addHeader(new CinHeader((byte) 21, robotListVersion));

		CinMessage body = new CinMessage((byte) 48);
		body.addHeader(new CinHeader((byte) 1));
		body.addHeader(new CinHeader((byte) 2));

		// One body message is reused: its headers 1 and 2 are overwritten for each robot and
		// serialised with toBytes before the next robot, so each added body carries that robot's
		// id and version. robotInfoList must be set first.
		for (CinRobotInfo info : robotInfoList) {
			// 每条信息Id加到包头去
			body.getHeader((byte) 1).setInt64(info.getId());
			// 每条机器人版本号信息加到包头去
			body.getHeader((byte) 2).setInt64(info.getVersion());
			// 添加到请求包体
			req.addBody(body.toBytes());
		}

		// 创建事物
		CinTransaction tran = _client.createTransaction(req, this);
		// 发送请求
		tran.sendRequest();
	}

	/**
	 * 初始化不用携带版本信息
	 * 
	 */
	public void initializeWithoutVersions() {
		CinRequest req = new CinRequest((byte) 48);
		// 添加包头事件信息
		req.addHeader(new CinHeader((byte) 13, (byte) 1));
		// 添加包头机器人版本信息
		req.addHeader(new CinHeader((byte) 21, robotListVersion));
		// 创建事物
		CinTransaction tran = _client.createTransaction(req, this);
		// 发送请求
		tran.sendRequest();

	}

	@Override
	public void onResponseReceived(CinTransaction tran) {

		if (tran.response().isResponseCode((byte) -128)) {

			switch (tran.request().getMethod()) {

			case 48:
				// 初始化机器人列表成功，返回OK事件。
				if (tran.request().Event.getValue()[0] == 1)
					_event.initWithoutVersionOK();
				else if (tran.request().Event.getValue()[0] == 2)
					_event.initWithVersionOK();
				break;
			default:
				break;
			}

		} else if (tran.response().isResponseCode((byte) -127)
				&& tran.request().isMethod((byte) 48)
				&& tran.request().Event.getValue()[0] == 1) {
			_event.robotListExpired();
		} else {
			this.onSendFailed(tran);
		}

	}

	@Override
	public void onSendFailed(CinTransaction tran) {
		switch (tran.request().getMethod()) {
		case 48:
			// 初始化机器人列表失败
			if (tran.request().Event.getValue()[0] == 1)
				_event.initWithoutVersionFailed();
			else if (tran.request().Event.getValue()[0] == 2)
				_event.initWithVersionFailed();
			break;
		default:
			break;
		}

	}

	@Override
	public void onTimeout(CinTransaction tran) {
		onSendFailed(tran);
	}

	/**
	 * 设置事件
	 * 
	 */
	public void setEvent(Event4CinRobot event) {
		this._event = event;
	}

	/**
	 * 设置robotId
	 * 
	 */
	public void setRobotId(long id) {
		robotId = id;
	}

	/**
	 * 设置Robot信息列表
	 * 
	 */
	public void setRobotInfoList(List<CinRobotInfo> robotInfoList) {
		this.robotInfoList = robotInfoList;
	}

	/**
	 * 设置robot版本号
	 * 
	 */
	public void setRobotListVersion(long version) {
		this.robotListVersion = version;
	}

}
