/*
 * Sends a GET to the server's bindmno endpoint with the user id, mobile number, credential and SMS
 * code from the RequestBuilder. The reply body is decoded with CinBase64 and parsed as a
 * CinMessage; a -128 method code reports header 10 to onBindMobileNoOk, and any other code or a
 * timeout goes to onHandleFailed.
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

public class BindMobileNoHandler extends BaseRegHandler {

	public interface BindMobileNoListener extends BaseRegisterListener {
		void onBindMobileNoOk(boolean isBind);
	}

	public BindMobileNoHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		// String.valueOf turns a null base URL into the text null, so the URL constructor below
		// throws MalformedURLException out of handle.
		StringBuilder sb = new StringBuilder(String.valueOf(_url));
		sb.append("bindmno");
		sb.append("?u=").append(CinBase64.base64MobileNum(_rb.getUserid()));
		sb.append("&no=").append(CinBase64.base64MobileNum(_rb.getMobileNo()));
		sb.append("&k=").append(CinBase64.encode(_rb.getCredential()));
		sb.append("&c=").append(_rb.getSmscode());

		URL u = new URL(sb.toString());
		HttpRequest r = new HttpRequest(HttpMethod.GET, u);

		HttpClient.getInstance().sendRequest(r, new HttpResponseReceived() {

			public void onResponseReceived(HttpResponse rep) {
				CinMessage reply = CinMessageReader.parse(CinBase64.decode(rep.getBody()));

				if (reply.isMethod((byte) -128)) {
					long result = reply.getHeader((byte) 10).getInt64();
					// Only an exact 1 counts as bound; 0 or any other value reports false.
					boolean r = result == 1;
					((BindMobileNoListener) _listener).onBindMobileNoOk(r);
				} else {
					_listener.onHandleFailed(BindMobileNoHandler.this);
				}

			}

			public void onTimeout(HttpRequest httpreq) {
				_listener.onHandleFailed(BindMobileNoHandler.this);
			}
		});
	}

}
