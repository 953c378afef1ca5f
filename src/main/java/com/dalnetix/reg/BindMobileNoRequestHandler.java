/*
 * Calls the server's bindmnoreq endpoint with the user id, mobile number and credential from the
 * RequestBuilder as query parameters. A reply whose decoded CinMessage has method code -128
 * triggers onBindMobileNoRequestOK, while any other code or a timeout passes this handler to
 * onHandleFailed so the listener can tell which request failed.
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

public class BindMobileNoRequestHandler extends BaseRegHandler {

	public interface BindMobileNoRequestListener extends BaseRegisterListener {
		public void onBindMobileNoRequestOK();
	}

	public BindMobileNoRequestHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		// bindmnoreq
		StringBuilder sb = new StringBuilder(String.valueOf(_url));
		sb.append("bindmnoreq");
		sb.append("?u=").append(CinBase64.base64MobileNum(_rb.getUserid()));
		sb.append("&no=").append(CinBase64.base64MobileNum(_rb.getMobileNo()));
		sb.append("&k=").append(CinBase64.encode(_rb.getCredential()));

		URL u = new URL(sb.toString());
		HttpRequest r = new HttpRequest(HttpMethod.GET, u);

		HttpClient.getInstance().sendRequest(r, new HttpResponseReceived() {

			public void onResponseReceived(HttpResponse rep) {
				CinMessage reply = CinMessageReader.parse(CinBase64.decode(rep.getBody()));
				// No headers are read; the method code alone decides success, and the listener
				// must implement BindMobileNoRequestListener or the cast below throws
				// ClassCastException.
				if (reply.isMethod((byte) -128)) {
					((BindMobileNoRequestListener) _listener).onBindMobileNoRequestOK();
				} else {
					_listener.onHandleFailed(BindMobileNoRequestHandler.this);
				}
			}

			public void onTimeout(HttpRequest httpreq) {
				_listener.onHandleFailed(BindMobileNoRequestHandler.this);
			}
		});
	}

}
