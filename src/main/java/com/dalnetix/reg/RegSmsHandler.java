/*
 * Registers or logs in by mobile number after SMS verification: handle sends the hashed password,
 * the URL-encoded nickname, the client version, the OEM, the CinBase64-encoded name and the
 * encoded mobile number as a GET query. The asynchronous reply is CinBase64-decoded and parsed.
 * Method -128 gives the user id, passport and credentials from headers 1, 7 and 8 to
 * onRegSmsUserOk, and any other method or a timeout calls onHandleFailed.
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
import java.net.URLEncoder;

/**
 * 短信方式通过手机号登录注册
 * 
 */
public class RegSmsHandler extends BaseRegHandler {
	public interface RegSmsListener extends BaseRegisterListener {
		void onRegSmsUserOk(long userId, byte[] passport, byte[] credentials);
	}

	/**
	 * SMS方式注册用户
	 * 
	 * @param rb
	 *            RequestBuilder
	 */
	public RegSmsHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		// The nickname tolerates null through String.valueOf, but the name does not, because
		// getBytes() is called on it directly. The p value is hashed from the current domain and
		// the setPwd value at the moment handle runs.
		String url = _url + "regsms?p=" + _rb.getPwd() + "&v=1" + "&nn=" + URLEncoder.encode(String.valueOf(_rb.getNickName()), "UTF-8") + "&cver="
				+ _rb.getClientTypeVersion() + "&oem=" + _rb.getOem() + "&n=" + CinBase64.encode(_rb.getName().getBytes())
				+ "&no=" + CinBase64.base64MobileNum(_rb.getMobileNo());
		URL regsms = new URL(url);
		HttpRequest httpRequest = new HttpRequest(HttpMethod.GET, regsms);
		HttpClient.getInstance().sendRequest(httpRequest, new HttpResponseReceived() {
			@Override
			public void onResponseReceived(HttpResponse response) {
				byte[] body = response.getBody();
				CinMessage msg = CinMessageReader.parse(CinBase64.decode(body));
				if (msg.isMethod((byte) -128)) {
					long uid = msg.getHeader((byte) 1).getInt64();
					byte[] passport = msg.getHeader((byte) 7).getValue();
					byte[] token = msg.getHeader((byte) 8).getValue();
					((RegSmsListener) _listener).onRegSmsUserOk(uid, passport, token);
				} else {
					_listener.onHandleFailed(RegSmsHandler.this);
				}
			}

			@Override
			public void onTimeout(HttpRequest request) {
				_listener.onHandleFailed(RegSmsHandler.this);
			}
		});
	}
}
