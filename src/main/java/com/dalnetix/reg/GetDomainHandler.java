/*
 * Calls the server's getdomain endpoint, which takes no query parameters. A -128 reply is read for
 * string headers 1, 2 and 3, passed to onGetDomainOk as domain, SSO server and HTTP server; other
 * replies and timeouts call onHandleFailed with this handler.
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

public class GetDomainHandler extends BaseRegHandler {

	public interface GetDomainListener extends BaseRegisterListener {
		void onGetDomainOk(String domain, String ssoServer, String httpServer);
	}

	public GetDomainHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		StringBuilder sb = new StringBuilder(String.valueOf(_url));
		sb.append("getdomain");

		URL u = new URL(sb.toString());
		HttpRequest r = new HttpRequest(HttpMethod.GET, u);

		HttpClient.getInstance().sendRequest(r, new HttpResponseReceived() {

			public void onResponseReceived(HttpResponse rep) {
				CinMessage reply = CinMessageReader.parse(CinBase64.decode(rep.getBody()));
				// The success branch needs the listener to implement GetDomainListener or the cast
				// throws ClassCastException, while the failure paths need only
				// BaseRegisterListener.
				if (reply.isMethod((byte) -128)) {
					String domain = reply.getHeader((byte) 1).getString();
					String sso = reply.getHeader((byte) 2).getString();
					String httpserver = reply.getHeader((byte) 3).getString();

					((GetDomainListener) _listener).onGetDomainOk(domain, sso, httpserver);
				} else {
					_listener.onHandleFailed(GetDomainHandler.this);
				}
			}

			public void onTimeout(HttpRequest httpreq) {
				_listener.onHandleFailed(GetDomainHandler.this);
			}
		});
	}
}
