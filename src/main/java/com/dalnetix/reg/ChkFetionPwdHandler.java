/*
 * Sends the pwd value, the mobile number passed through CinBase64.base64MobileNum and the client
 * version to the server's chkfetionpwd endpoint, then hands the outcome to the listener. On a -128
 * reply the string headers 1 and 2 are both optional, and whichever is missing reaches
 * oncheckFetionPwdOk as null; other replies and timeouts call onHandleFailed with this handler.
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

public class ChkFetionPwdHandler extends BaseRegHandler {

	public interface ChkFetionPwdListener extends BaseRegisterListener {
		void oncheckFetionPwdOk(String verify, String picUrl);
	}

	public ChkFetionPwdHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		StringBuilder sb = new StringBuilder(String.valueOf(_url));
		sb.append("chkfetionpwd");
		sb.append("?p=").append(_rb.getPwd());
		sb.append("&no=").append(CinBase64.base64MobileNum(_rb.getMobileNo()));
		sb.append("&cver=").append(_rb.getClientTypeVersion());

		URL u = new URL(sb.toString());
		HttpRequest r = new HttpRequest(HttpMethod.GET, u);

		HttpClient.getInstance().sendRequest(r, new HttpResponseReceived() {

			public void onResponseReceived(HttpResponse rep) {
				CinMessage reply = CinMessageReader.parse(CinBase64.decode(rep.getBody()));
				if (reply.isMethod((byte) -128)) {
					// The listener parameter is named picUrl while this local is headUrl; both
					// carry header 2.
					String verify = null, headUrl = null;
					if (reply.containsHeader((byte) 1)) {
						verify = reply.getHeader((byte) 1).getString();
					}
					if (reply.containsHeader((byte) 2)) {
						headUrl = reply.getHeader((byte) 2).getString();
					}
					((ChkFetionPwdListener) _listener).oncheckFetionPwdOk(verify, headUrl);
				} else {
					_listener.onHandleFailed(ChkFetionPwdHandler.this);
				}
			}

			public void onTimeout(HttpRequest httpreq) {
				_listener.onHandleFailed(ChkFetionPwdHandler.this);

			}
		});
	}

}
