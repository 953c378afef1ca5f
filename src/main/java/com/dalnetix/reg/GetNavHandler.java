/*
 * Fetches a navigation address for a mobile number: handle sends a GET with the client version and
 * the CinBase64.base64MobileNum form of the number, then the asynchronous callback decodes and
 * parses the reply. Three outcomes are distinguished: method -128 passes headers 1 and 3 to
 * getNavOk, method -127 calls forceUpdate, and anything else calls onHandleFailed, as a timeout
 * does.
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
 * 获取导航地址
 * 
 */
public class GetNavHandler extends BaseRegHandler {
	public interface GetNavListener extends BaseRegisterListener {
		void getNavOk(String nav, String msg);

		void forceUpdate();
	}

	/**
	 * GetNav
	 * 
	 * @param rb
	 *            RequestBuilder
	 */
	public GetNavHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		String url = _url + "nav?cver=" + _rb.getClientTypeVersion() + "&no="
				+ CinBase64.base64MobileNum(_rb.getMobileNo());
		URL getNav = new URL(url);
		HttpRequest httpRequest = new HttpRequest(HttpMethod.GET, getNav);
		HttpClient.getInstance().sendRequest(httpRequest, new HttpResponseReceived() {
			@Override
			public void onResponseReceived(HttpResponse response) {
				byte[] body = response.getBody();
				CinMessage msg = CinMessageReader.parse(CinBase64.decode(body));
				if (msg.isMethod((byte) -128)) {
					String nav = msg.getHeader((byte) 1).getString();
					// Header 3 is delivered as the listener's second argument, msg. Both headers 1
					// and 3 are read without a containsHeader check, so a success reply is
					// expected to carry both.
					String upmsgurl = msg.getHeader((byte) 3).getString();
					((GetNavListener) _listener).getNavOk(nav, upmsgurl);
				} else if (msg.isMethod((byte) -127)) {
					((GetNavListener) _listener).forceUpdate();
				} else {
					_listener.onHandleFailed(GetNavHandler.this);
				}
			}

			@Override
			public void onTimeout(HttpRequest request) {
				_listener.onHandleFailed(GetNavHandler.this);
			}
		});
	}
}
