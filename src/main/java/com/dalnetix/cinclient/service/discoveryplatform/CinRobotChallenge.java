/*
 * Subscribes to or unsubscribes from one robot by id and reports the result to an
 * Event4RobotChallenge listener. Method 49 is the subscribe request and method 50 the unsubscribe
 * request, and the handlers dispatch on that method. A -128 response calls subOK or unSubOK, while
 * any other code, a send failure or a timeout ends in subFailed or unSubFailed.
 */
package com.dalnetix.cinclient.service.discoveryplatform;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinRobotChallenge implements CinTransactionEvent {

	private static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}
	/**
	 * Remembers the id of the last subscribe or unsubscribe call; the response handlers do not
	 * read it.
	 */
	long robotId;

	private Event4RobotChallenge event;

	/*
	 * 重载方法，响应解析处理
	 */
	@Override
	public void onResponseReceived(CinTransaction tran) {

		if (tran.response().isResponseCode((byte) -128)) {
			
			switch (tran.request().getMethod()) {
			// 对应订阅请求
			case 49:
				event.subOK();
				break;
			// 对应退订请求
			case 50:
				event.unSubOK();
				break;
			default:
				break;
			}

		} else {
			// 其它返回结果按照发送失败处理
			this.onSendFailed(tran);
		}

	}

	/*
	 * 1.重载方法，请求包创建失败调用方法
	 */
	@Override
	public void onSendFailed(CinTransaction tran) {

		switch (tran.request().getMethod()) {
		// 对应订阅请求
		case 49:
			event.subFailed();
			break;
		// 对应退订请求
		case 50:
			event.unSubFailed();
			break;
		default:
			break;
		}

	}

	/*
	 * 1.重载方法，请求超时调用该方法
	 */
	@Override
	public void onTimeout(CinTransaction tran) {
		// 超时按照发送失败处理
		this.onSendFailed(tran);
	}

	/*
	 * 1.set方法，设置Event对象
	 */
	public void setEvent(Event4RobotChallenge event) {
		this.event = event;
	}

	/*
	 * 1.订阅机器人
	 */
	public void subscribeRobot(long _id) {
		// setEvent must be called before a response arrives, since every outcome calls the
		// listener without a null check.
		this.robotId = _id;
		// 创建Request
		CinRequest req = new CinRequest((byte) 49);
		// 设置包头robotId
		req.addHeader(new CinHeader((byte) 2, _id));
		// 设置包头result
		req.addHeader(new CinHeader((byte) 13, (byte) 1));
		// 创建事务
		CinTransaction tran = _client.createTransaction(req, this);
		// 发送事务报文
		tran.sendRequest();
	}

	/*
	 * 1.退定机器人
	 */
	public void unSubscribeRobot(long _id) {
		this.robotId = _id;
		// 创建Request
		CinRequest req = new CinRequest((byte) 50);
		// 设置包头robotId
		req.addHeader(new CinHeader((byte) 2, _id));
		// 设置包头result
		req.addHeader(new CinHeader((byte) 13, (byte) 1));
		// 创建事务
		CinTransaction tran = _client.createTransaction(req, this);
		// 发送事务报文
		tran.sendRequest();

	}

}
