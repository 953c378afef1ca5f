/*
 * Resolves number information from a code: handle sends the RequestBuilder's code, the value
 * stored by setPwd, as k together with the client version. The asynchronous callback
 * CinBase64-decodes the reply and parses it as a CinMessage. A -128 reply is unpacked into
 * GetNoListener.onGetMobileOk, and other methods and timeouts end in onHandleFailed.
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
 * 根据验证码获取号码信息
 * 
 */
public class GetNoHandler extends BaseRegHandler {

	public interface GetNoListener extends BaseRegisterListener {
		void onGetMobileOk(long usrId, String mobile, long command, String Context);
	}

	/**
	 * GetNo
	 * 
	 * @param rb
	 *            RequestBuilder
	 */
	public GetNoHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		String url = _url + "getno?cver=" + _rb.getClientTypeVersion() + "&k=" + _rb.getCode();
		URL getno = new URL(url);
		HttpRequest httpRequest = new HttpRequest(HttpMethod.GET, getno);
		HttpClient.getInstance().sendRequest(httpRequest, new HttpResponseReceived() {
			@Override
			public void onResponseReceived(HttpResponse response) {
				byte[] body = response.getBody();
				CinMessage msg = CinMessageReader.parse(CinBase64.decode(body));
				if (msg.isMethod((byte) -128)) {
					long uid = msg.getHeader((byte) 1).getInt64();
					// Headers 2 and 4 are optional and become null when absent, while headers 1
					// and 3 are read unconditionally, so the listener must accept a null mobile or
					// context.
					String tip = msg.containsHeader((byte) 2) ? msg.getHeader((byte) 2)
							.getString() : null;
					long cmdid = msg.getHeader((byte) 3).getInt64();
					String context = msg.containsHeader((byte) 4) ? msg.getHeader((byte) 4)
							.getString() : null;
					((GetNoListener) _listener).onGetMobileOk(uid, tip, cmdid, context);
				} else {
					_listener.onHandleFailed(GetNoHandler.this);
				}
			}

			@Override
			public void onTimeout(HttpRequest request) {
				_listener.onHandleFailed(GetNoHandler.this);
			}
		});
	}
}
