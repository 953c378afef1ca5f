/*
 * Sends an email address to the server's checkmail endpoint along with the client version, the OEM
 * value, a fixed version of 1 and the pwd value from the RequestBuilder. On a -128 reply the int64
 * header 1 and, when present, string header 2 are passed to onCheckEmailOk; other replies and
 * timeouts go to onHandleFailed.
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

public class CheckEmailHandler extends BaseRegHandler {

	public interface CheckEmailListener extends BaseRegisterListener {
		void onCheckEmailOk(long headVerify, String headUrl);
	}

	public CheckEmailHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {

		StringBuilder sb = new StringBuilder(String.valueOf(_url));
		sb.append("checkmail");
		sb.append("?cver=").append(_rb.getClientTypeVersion());
		sb.append("&m=").append(URLEncoder.encode(String.valueOf(_rb.getEmail()), "UTF-8"));
		sb.append("&oem=").append(_rb.getOem());
		sb.append("&v=").append("1");
		sb.append("&p=").append(_rb.getPwd());

		URL u = new URL(sb.toString());
		HttpRequest r = new HttpRequest(HttpMethod.GET, u);

		HttpClient.getInstance().sendRequest(r, new HttpResponseReceived() {

			public void onResponseReceived(HttpResponse rep) {
				CinMessage reply = CinMessageReader.parse(CinBase64.decode(rep.getBody()));
				if (reply.isMethod((byte) -128)) {
					long headVerify = reply.getHeader((byte) 1).getInt64();
					String headUrl = null;
					// Header 2 is optional and headUrl stays null when it is absent, whereas
					// header 1 is read without any presence check.
					if (reply.containsHeader((byte) 2)) {
						headUrl = reply.getHeader((byte) 2).getString();
					}
					((CheckEmailListener) _listener).onCheckEmailOk(headVerify, headUrl);
				} else {
					_listener.onHandleFailed(CheckEmailHandler.this);
				}
			}

			public void onTimeout(HttpRequest httpreq) {
				_listener.onHandleFailed(CheckEmailHandler.this);
			}
		});
	}

}
