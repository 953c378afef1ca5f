/*
 * Registers or logs in with an existing account: handle sends the hashed password, the encoded
 * mobile number, the client version, the OEM, and the CinBase64-encoded name and nickname in a GET
 * query. The asynchronous reply is decoded and parsed. Method -128 delivers the user id, passport
 * and credentials from headers 1, 7 and 8 to onRegFetionUserOk, and any other method or a timeout
 * calls onHandleFailed.
 */
package com.dalnetix.reg;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.http.HttpClient;
import com.dalnetix.http.common.HttpResponseReceived;
import com.dalnetix.http.message.HttpMethod;
import com.dalnetix.http.message.HttpRequest;
import com.dalnetix.http.message.HttpResponse;

import java.net.URL;

/**
 * 使用已有账号注册登录
 * 
 */
public class RegFetionUserHandler extends BaseRegHandler {

	public interface RegFetionUserListener extends BaseRegisterListener {
		void onRegFetionUserOk(long userId, byte[] passport, byte[] credentials);
	}

	/**
	 * 用已有账号注册（登录）
	 * 
	 * @param rb
	 *            RequestBuilder
	 */
	public RegFetionUserHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		// Unlike the handlers that URL-encode through String.valueOf, this one CinBase64-encodes
		// the name and nickname from getBytes() in the platform default charset. Both must
		// therefore be set before handle, or a NullPointerException is thrown.
		String url = _url + "regfetionuser?p=" + _rb.getPwd() + "&no=" + CinBase64.base64MobileNum(_rb.getMobileNo())
				+ "&cver=" + _rb.getClientTypeVersion() + "&n=" + CinBase64.encode(_rb.getName().getBytes()) + "&oem="
				+ _rb.getOem() + "&v=1" + "&nn=" + CinBase64.encode(_rb.getNickName().getBytes());
		URL regFetionUser = new URL(url);
		HttpRequest httpRequest = new HttpRequest(HttpMethod.GET, regFetionUser);
		HttpClient.getInstance().sendRequest(httpRequest, new HttpResponseReceived() {
			@Override
			public void onResponseReceived(HttpResponse response) {
				byte[] body = response.getBody();
				CinMessage msg = CinMessageReader.parse(CinBase64.decode(body));
				if (msg.isMethod((byte) -128)) {
					long uid = msg.getHeader((byte) 1).getInt64();
					byte[] passport = msg.getHeader((byte) 7).getValue();
					byte[] token = msg.getHeader((byte) 8).getValue();
					((RegFetionUserListener) _listener).onRegFetionUserOk(uid, passport, token);
				} else {
					_listener.onHandleFailed(RegFetionUserHandler.this);
				}
			}

			@Override
			public void onTimeout(HttpRequest request) {
				_listener.onHandleFailed(RegFetionUserHandler.this);
			}
		});
	}
}
