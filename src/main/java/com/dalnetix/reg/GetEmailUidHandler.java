/*
 * Looks up a user id from an email account: handle builds a GET URL from the inherited base URL
 * and the RequestBuilder's client version, email and OEM, then sends it through the shared
 * HttpClient. The reply arrives asynchronously and is CinBase64-decoded and parsed as a
 * CinMessage. Method -128 yields header 1 as the id for GetEmailUidListener, while any other
 * method or a timeout goes to onHandleFailed.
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
 * 根据邮箱账号获取用户id
 * 
 */
public class GetEmailUidHandler extends BaseRegHandler {

	/**
	 * The listener held by the base handler must implement this interface, because the success
	 * path casts _listener to it.
	 */
	public interface GetEmailUidListener extends BaseRegisterListener {
		void onGetEmailUserIdOk(long userId);
	}

	/**
	 * GetEmailUid
	 * 
	 * @param rb
	 *            RequestBuilder
	 */
	public GetEmailUidHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		String url = _url + "getemailuid?cver=" + _rb.getClientTypeVersion() + "&m=" + _rb.getEmail() + "&oem="
				+ _rb.getOem() + "&v=1";
		URL getemailuid = new URL(url);
		HttpRequest httpRequest = new HttpRequest(HttpMethod.GET, getemailuid);
		HttpClient.getInstance().sendRequest(httpRequest, new HttpResponseReceived() {
			@Override
			public void onResponseReceived(HttpResponse response) {
				byte[] body = response.getBody();
				CinMessage msg = CinMessageReader.parse(CinBase64.decode(body));
				if (msg.isMethod((byte) -128)) {
					long uid = msg.getHeader((byte) 1).getInt64();
					((GetEmailUidListener) _listener).onGetEmailUserIdOk(uid);
				} else {
					_listener.onHandleFailed(GetEmailUidHandler.this);
				}
			}

			@Override
			public void onTimeout(HttpRequest request) {
				_listener.onHandleFailed(GetEmailUidHandler.this);
			}
		});
	}
}
