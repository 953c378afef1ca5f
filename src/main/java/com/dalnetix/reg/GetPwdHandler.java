/*
 * Sends a password-recovery request and, on success, hands the user id, passport and token to
 * GetPwdListener. handle builds the GET query from the client version, the raw code, the encoded
 * mobile number, the OEM, and the URL-encoded name and nickname, then waits for the asynchronous
 * reply. A -128 reply is unpacked from headers 1, 7 and 8, and any other method or a timeout
 * reports onHandleFailed.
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
 * 找回密码请求，成功时返回用户id、passport及凭据
 * 
 */
public class GetPwdHandler extends BaseRegHandler {
	public interface GetPwdListener extends BaseRegisterListener {
		void onGetPwdOk(long uid, byte[] passport, byte[] token);
	}

	/**
	 * GetPwd
	 * 
	 * @param rb
	 *            RequestBuilder
	 */
	public GetPwdHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		// Name and nickname go through String.valueOf before UTF-8 URL encoding, so a null value
		// is sent as the text null instead of throwing. Because UTF-8 is always supported by the
		// platform, the UnsupportedEncodingException declared by URLEncoder.encode does not arise
		// here.
		String url = _url + "getpwd?cver=" + _rb.getClientTypeVersion() + "&k=" + _rb.getCode() + "&no="
				+ CinBase64.base64MobileNum(_rb.getMobileNo()) + "&v=1&oem=" + _rb.getOem() + "&n="
				+ URLEncoder.encode(String.valueOf(_rb.getName()), "UTF-8") + "&nn=" + URLEncoder.encode(String.valueOf(_rb.getNickName()), "UTF-8");
		URL getpwd = new URL(url);
		HttpRequest httpRequest = new HttpRequest(HttpMethod.GET, getpwd);
		HttpClient.getInstance().sendRequest(httpRequest, new HttpResponseReceived() {
			@Override
			public void onResponseReceived(HttpResponse response) {
				byte[] body = response.getBody();
				CinMessage msg = CinMessageReader.parse(CinBase64.decode(body));
				if (msg.isMethod((byte) -128)) {
					long uid = msg.getHeader((byte) 1).getInt64();
					byte[] passport = msg.getHeader((byte) 7).getValue();
					byte[] token = msg.getHeader((byte) 8).getValue();
					((GetPwdListener) _listener).onGetPwdOk(uid, passport, token);
				} else {
					_listener.onHandleFailed(GetPwdHandler.this);
				}
			}

			@Override
			public void onTimeout(HttpRequest request) {
				_listener.onHandleFailed(GetPwdHandler.this);
			}
		});
	}
}
