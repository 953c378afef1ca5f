/*
 * Requests a picture verification code: handle sends a bare GET to the getpiccode path with no
 * query parameters, so nothing from the RequestBuilder is used beyond the inherited base URL. The
 * asynchronous reply is CinBase64-decoded and parsed. On method -128 the id in header 5 and the
 * image bytes go to onGetPicCodeOk; otherwise, and on timeout, onHandleFailed is called.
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
 * 获取图形验证码
 * 
 */
public class GetPicCodeHandler extends BaseRegHandler {
	public interface GetPicCodeListener extends BaseRegisterListener {
		void onGetPicCodeOk(long id, byte[] pic);
	}

	/**
	 * GetPicCode
	 * 
	 * @param rb
	 *            RequestBuilder
	 */
	public GetPicCodeHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		String url = _url + "getpiccode";
		URL getpiccode = new URL(url);
		HttpRequest httpRequest = new HttpRequest(HttpMethod.GET, getpiccode);
		HttpClient.getInstance().sendRequest(httpRequest, new HttpResponseReceived() {
			@Override
			public void onResponseReceived(HttpResponse response) {
				byte[] body = response.getBody();
				CinMessage msg = CinMessageReader.parse(CinBase64.decode(body));
				if (msg.isMethod((byte) -128)) {
					long id = msg.getHeader((byte) 5).getInt64();
					// The image is taken from the message body, not a header, and is passed on
					// as-is.
					byte[] pic = msg.getBody().getValue();
					((GetPicCodeListener) _listener).onGetPicCodeOk(id, pic);
				} else {
					_listener.onHandleFailed(GetPicCodeHandler.this);
				}
			}

			@Override
			public void onTimeout(HttpRequest request) {
				_listener.onHandleFailed(GetPicCodeHandler.this);
			}
		});
	}
}
