/*
 * Registers an account by email: handle puts the URL-encoded email, the OEM, the hashed password
 * from RequestBuilder.getPwd, and the URL-encoded name and nickname into a GET query, then
 * processes the asynchronous reply. A -128 reply carries the user id in header 1 and the passport
 * and credential bytes in headers 7 and 8 for onRegEmailOk. Other replies and timeouts call
 * onHandleFailed.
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
 * 邮箱注册号码
 * 
 */
public class RegEmailHandler extends BaseRegHandler {
	public interface RegEmailListener extends BaseRegisterListener {
		void onRegEmailOk(long usrId, byte[] passport, byte[] credential);
	}

	/**
	 * 注册邮箱事务
	 * 
	 * @param rb
	 *            RequestBuilder
	 */
	public RegEmailHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		// getPwd computes a digest of the domain and password on every call, so setDomain and
		// setPwd must be called before handle. Its NoSuchAlgorithmException or
		// UnsupportedEncodingException propagates out of handle through throws Exception.
		String url = _url + "regmail?cver=" + _rb.getClientTypeVersion() + "&m=" + URLEncoder.encode(String.valueOf(_rb.getEmail()), "UTF-8") + "&oem="
				+ _rb.getOem() + "&v=1" + "&p=" + _rb.getPwd() + "&n=" + URLEncoder.encode(String.valueOf(_rb.getName()), "UTF-8")
				+ "&nn=" + URLEncoder.encode(String.valueOf(_rb.getNickName()), "UTF-8");
		URL regmail = new URL(url);
		HttpRequest httpRequest = new HttpRequest(HttpMethod.GET, regmail);
		HttpClient.getInstance().sendRequest(httpRequest, new HttpResponseReceived() {
			@Override
			public void onResponseReceived(HttpResponse response) {
				byte[] body = response.getBody();
				CinMessage msg = CinMessageReader.parse(CinBase64.decode(body));
				if (msg.isMethod((byte) -128)) {
					long uid = msg.getHeader((byte) 1).getInt64();
					byte[] passport = msg.getHeader((byte) 7).getValue();
					byte[] token = msg.getHeader((byte) 8).getValue();
					((RegEmailListener) _listener).onRegEmailOk(uid, passport, token);
				} else {
					_listener.onHandleFailed(RegEmailHandler.this);
				}
			}

			@Override
			public void onTimeout(HttpRequest request) {
				_listener.onHandleFailed(RegEmailHandler.this);
			}
		});
	}
}
