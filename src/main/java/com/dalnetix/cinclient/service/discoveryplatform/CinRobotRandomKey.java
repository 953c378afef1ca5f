/*
 * Asks the service for a random key tied to a robot with a method 6 request, then stores the key
 * taken from header 18 of a -128 response and passes it to an Event4RobotRandomKey listener. Any
 * other response code, a send failure or a timeout calls getRandomKeyFailed and leaves the stored
 * key unchanged.
 */
package com.dalnetix.cinclient.service.discoveryplatform;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinRobotRandomKey implements CinTransactionEvent {

	private static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}
	long robotId;

	private Event4RobotRandomKey event;

	public void getRandomKey(long id) {
		this.robotId = id;
		// 创建Request
		CinRequest req = new CinRequest((byte) 6);
		// 设置包头robotId
		req.addHeader(new CinHeader((byte) 2, robotId));
		// 设置事件
		req.addHeader(new CinHeader((byte) 13, (byte) 1));
		// 创建事务
		CinTransaction tran = _client.createTransaction(req, this);
		// 发送事务报文
		tran.sendRequest();
	}

	/**
	 * @return the randomKey
	 */
	public byte[] getRandomKey() {
		// Returns null until a successful response or setRandomKey has set it.
		return randomKey;
	}

	private byte[] randomKey;

	/*
	 * 重载方法，响应解析处理
	 */
	@Override
	public void onResponseReceived(CinTransaction tran) {
		// 获取随机密钥成功。
		if (tran.response().isResponseCode((byte) -128)) {
			// Header 18 must be present in a success response; the array stored here is the same
			// one passed to the listener.
			this.randomKey = tran.response()
					.getHeader((byte) 18).getValue();	
			event.getRandomKeyOK(this.randomKey);
		} else {
			// 其它返回结果按照发送失败处理
			this.onSendFailed(tran);
		}

	}

	/*
	 * 重载方法，请求包创建失败调用方法
	 */
	@Override
	public void onSendFailed(CinTransaction tran) {// 获取随机密钥失败。
		event.getRandomKeyFailed();
	}

	/*
	 * 重载方法，请求超时调用该方法
	 */
	@Override
	public void onTimeout(CinTransaction tran) {
		event.getRandomKeyFailed();
	}

	/*
	 * set方法，设置Event对象
	 */
	public void setEvent(Event4RobotRandomKey event) {
		this.event = event;
	}

	/**
	 * @param randomKey
	 *            the randomKey to set
	 */
	public void setRandomKey(byte[] randomKey) {
		this.randomKey = randomKey;
	}

}
