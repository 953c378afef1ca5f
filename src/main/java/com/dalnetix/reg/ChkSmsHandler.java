/*
 * Calls the server's chksms endpoint with the client version, the pwd value and the mobile number
 * passed through CinBase64.base64MobileNum, and reports the decoded CinMessage reply to the
 * listener. A -128 reply yields the optional string headers 1 and 2, each null when absent,
 * through oncheckSmsOk; every other reply and every timeout call onHandleFailed.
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

public class ChkSmsHandler extends BaseRegHandler {

	public interface ChkSmsListener extends BaseRegisterListener {
		void oncheckSmsOk(String verify, String picUrl);
	}

	public ChkSmsHandler(RequestBuilder rb) {
		super(rb);
	}
	@Override
	public void handle() throws Exception {
		StringBuilder sb = new StringBuilder(String.valueOf(_url));
		sb.append("chksms");
		sb.append("?cver=").append(_rb.getClientTypeVersion());
		sb.append("&p=").append(_rb.getPwd());
		sb.append("&no=").append(CinBase64.base64MobileNum(_rb.getMobileNo()));

		URL u = new URL(sb.toString());
		HttpRequest r = new HttpRequest(HttpMethod.GET, u);

		HttpClient.getInstance().sendRequest(r, new HttpResponseReceived() {

			public void onResponseReceived(HttpResponse rep) {

				CinMessage reply = CinMessageReader.parse(CinBase64.decode(rep.getBody()));
				if (reply.isMethod((byte) -128)) {
					if (reply.isMethod((byte) -128)) {
						String verify = null, headUrl = null;
						if (reply.containsHeader((byte) 1)) {
							verify = reply.getHeader((byte) 1).getString();
						}
						if (reply.containsHeader((byte) 2)) {
							headUrl = reply.getHeader((byte) 2).getString();
						}
						((ChkSmsListener) _listener).oncheckSmsOk(verify, headUrl);
					} else {
						_listener.onHandleFailed(ChkSmsHandler.this);
					}
				} else {
					_listener.onHandleFailed(ChkSmsHandler.this);
				}
			}

			public void onTimeout(HttpRequest httpreq) {
				_listener.onHandleFailed(ChkSmsHandler.this);
			}
		});
	}

}
