/*
 * Asks the server to send an SMS to a mobile number: handle builds a GET with the client version,
 * the CinBase64.base64MobileNum form of the number and the OEM, then sends it through the shared
 * HttpClient. The reply arrives in the callback and is CinBase64-decoded and parsed. A -128 reply
 * yields the id in header 12 for onGetSmsOk, while any other method or a timeout calls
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

/**
 * 根据手机号码请求下发短信
 * 
 */
public class GetSmsHandler extends BaseRegHandler {

	public interface GetSmsListener extends BaseRegisterListener {
		void onGetSmsOk(long id);
	}

	/**
	 * GetSms
	 * 
	 * @param rb
	 *            RequestBuilder
	 */
	public GetSmsHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		String url = _url + "getsms?cver=" + _rb.getClientTypeVersion() + "&no="
				+ CinBase64.base64MobileNum(_rb.getMobileNo()) + "&oem=" + _rb.getOem();
		URL getsms = new URL(url);
		HttpRequest httpRequest = new HttpRequest(HttpMethod.GET, getsms);
		HttpClient.getInstance().sendRequest(httpRequest, new HttpResponseReceived() {
			@Override
			public void onResponseReceived(HttpResponse response) {
				byte[] body = response.getBody();
				CinMessage msg = CinMessageReader.parse(CinBase64.decode(body));
				if (msg.isMethod((byte) -128)) {
					// Header 12 is the only header of the reply that is read.
					long id = msg.getHeader((byte) 12).getInt64();
					((GetSmsListener) _listener).onGetSmsOk(id);
				} else {
					_listener.onHandleFailed(GetSmsHandler.this);
				}
			}

			@Override
			public void onTimeout(HttpRequest request) {
				_listener.onHandleFailed(GetSmsHandler.this);
			}
		});
	}
}
