/*
 * Requests a credential from the server's getcred endpoint, sending only the client version. A
 * -128 reply is read for string header 1, int64 headers 2 and 3 and string header 4, passed to
 * onGetCredentialOk as credential, credential time, skip time and picture URL; any other method
 * code or a timeout calls onHandleFailed.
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

public class GetCredHandler extends BaseRegHandler {

	public interface GetCredListener extends BaseRegisterListener {

		void onGetCredentialOk(String credential, long credential_time, long skiptime, String pictureUrl);

	}

	public GetCredHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		StringBuilder sb = new StringBuilder(String.valueOf(_url));
		sb.append("getcred");
		sb.append("?cver=").append(_rb.getClientTypeVersion());

		URL u = new URL(sb.toString());
		HttpRequest r = new HttpRequest(HttpMethod.GET, u);
		HttpClient.getInstance().sendRequest(r, new HttpResponseReceived() {

			public void onResponseReceived(HttpResponse rep) {
				CinMessage reply = CinMessageReader.parse(CinBase64.decode(rep.getBody()));
				if (reply.isMethod((byte) -128)) {
					// All four headers are read without a containsHeader check, unlike the
					// optional headers in CheckEmailHandler and ChkSmsHandler.
					String cred = reply.getHeader((byte) 1).getString();
					long credtime = reply.getHeader((byte) 2).getInt64();
					long skiptime = reply.getHeader((byte) 3).getInt64();
					String pic = reply.getHeader((byte) 4).getString();
					((GetCredListener) _listener).onGetCredentialOk(cred, credtime, skiptime, pic);
				} else {
					_listener.onHandleFailed(GetCredHandler.this);
				}

			}

			public void onTimeout(HttpRequest httpreq) {
				_listener.onHandleFailed(GetCredHandler.this);
			}
		});
	}
}
