/*
 * Fetches details for one robot with a method 52 request carrying the robot id in header 2 and the
 * caller's known version in header 21, then hands the result to an Event4RobotInfo listener. On a
 * -128 response the response body, if present, is parsed into a CinRobotInfo. Other codes, send
 * failures and timeouts all end in takeRobotInfoFailed.
 */
package com.dalnetix.cinclient.service.discoveryplatform;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinRobotInfoHandler implements CinTransactionEvent {

	private static CinClient _client;

	public static void initialize(CinClient client) {
		_client = client;
	}
	long robotId;

	private Event4RobotInfo event;

	/*
	 * 1.重载方法，响应解析处理
	 */
	@Override
	public void onResponseReceived(CinTransaction tran) {
		// 获取机器人信息成功
		if (tran.response().isResponseCode((byte) -128)) {
			// Stays null when the response has no body, so takeRobotInfoOk may receive null and
			// listeners must handle it.
			CinRobotInfo robotInfo = null;
			if (tran.response().getBody() != null) {
				CinMessage message = CinMessageReader.parse(tran.response()
						.getBody().getValue());
				robotInfo = new CinRobotInfo(message);
			}
			if (event != null) {
				event.takeRobotInfoOk(robotInfo);
			}
		} else {
			// 获取机器人信息失败。
			this.onSendFailed(tran);
		}
	}

	/*
	 * 1.重载方法，请求包创建失败调用方法
	 */
	@Override
	public void onSendFailed(CinTransaction tran) {

		// setEvent must be called before takeRobotInfo, since this callback is made without a null
		// check.
		event.takeRobotInfoFailed();

	}

	/*
	 * 1.重载方法，请求超时调用该方法
	 */
	@Override
	public void onTimeout(CinTransaction tran) {
		this.onSendFailed(tran);
	}

	/*
	 * 1.set方法，设置Event对象
	 */
	public void setEvent(Event4RobotInfo event) {
		this.event = event;
	}

	/*
	 * 1.获取机器人信息
	 */
	public void takeRobotInfo(long id, long version) {
		this.robotId = id;
		// 创建Request
		CinRequest req = new CinRequest((byte) 52);
		// 设置包头robotId
		req.addHeader(new CinHeader((byte) 2, id));
		// 设置包头V1
		req.addHeader(new CinHeader((byte) 13, (byte) 1));
		// 设置包头版本号
		req.addHeader(new CinHeader((byte) 21, version));
		// 创建事务
		CinTransaction tran = _client.createTransaction(req, this);
		// 发送事务报文
		tran.sendRequest();

	}

}
