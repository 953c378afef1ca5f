/*
 * Sends an email request to a registration server. handle builds a GET URL for "sendmail" from the
 * RequestBuilder's fields, each URL-encoded, and sends it through the shared HttpClient. The reply
 * body is Base64-decoded and parsed as a CinMessage. If its method byte matches, header 2 is
 * passed as mid to the listener's onSendEmailOk. Any other reply, or a timeout, reports
 * onHandleFailed to the listener.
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

public class SendEmailHandler extends BaseRegHandler {

	public SendEmailHandler(RequestBuilder rb) {
		super(rb);
	}
	@Override
	public void handle() throws Exception {
		// _url is used as a plain prefix, so it must already end where "sendmail?" can follow.
		StringBuilder _sb = new StringBuilder(String.valueOf(_url)) ;
		_sb.append("sendmail?cver=").append(encodeParam(_rb.getClientTypeVersion()))
		.append("&m=").append(encodeParam(_rb.getEmail()))
		.append("&oem=").append(encodeParam(_rb.getOem()))
		.append("&v=1");
		_sb.append("&n=").append(encodeParam(_rb.getName()))
		.append("&nn=").append(encodeParam(_rb.getNickName()));

		_sb.append("&p=").append(encodeParam(_rb.getBasedPwd()));


		URL url = new URL(_sb.toString());
		HttpRequest req = new HttpRequest(HttpMethod.GET, url);
		HttpClient.getInstance().sendRequest(req, new HttpResponseReceived() {
			@Override
			public void onTimeout(HttpRequest request) {
				_listener.onHandleFailed(SendEmailHandler.this);
			}

			@Override
			public void onResponseReceived(HttpResponse response) {
				CinMessage msg = CinMessageReader.parse(CinBase64.decode(response.getBody()));
				// Only this method byte counts as success; any other parsed reply is reported as
				// failed.
				if (msg.isMethod((byte) -128)) {
					String mid = msg.getHeader((byte) 2).getString();;
					// The cast requires the listener given to this handler to implement
					// SendEmailListener.
					SendEmailListener l = (SendEmailListener)_listener;
					l.onSendEmailOk(mid);
				} else {
					// 发送失败
					_listener.onHandleFailed(SendEmailHandler.this);
				}
			}
		});
	}

	/**
	 * String.valueOf turns a null field into the text "null", which is then encoded and sent as
	 * that text; encoding always uses UTF-8.
	 */
	private static String encodeParam(Object value) throws Exception {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	public static interface SendEmailListener extends BaseRegisterListener {
		void onSendEmailOk(String mid) ;
	}

}
