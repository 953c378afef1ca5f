/*
 * Sends the RequestBuilder's pwd value and URL-encoded name to the server's checkpiccode endpoint
 * and signals onCheckPicCodeOk when the decoded CinMessage reply has method code -128. Any other
 * reply, or a timeout reported by HttpClient, passes this handler to onHandleFailed so the
 * listener can tell which request failed.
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

public class CheckPicCodeHandler extends BaseRegHandler {

	public interface CheckPicCodeListener extends BaseRegisterListener {
		public void onCheckPicCodeOk();
	}

	public CheckPicCodeHandler(RequestBuilder rb) {
		super(rb);
	}

	@Override
	public void handle() throws Exception {
		StringBuilder sb = new StringBuilder(String.valueOf(_url));
		sb.append("checkpiccode");
		sb.append("?");
		sb.append("p=").append(_rb.getPwd());
		// The name is URL-encoded as UTF-8, so a space becomes + and a null name is sent as the
		// text null.
		sb.append("&n=").append(URLEncoder.encode(String.valueOf(_rb.getName()), "UTF-8"));

		URL u = new URL(sb.toString());
		HttpRequest r = new HttpRequest(HttpMethod.GET, u);

		HttpClient.getInstance().sendRequest(r, new HttpResponseReceived() {

			public void onResponseReceived(HttpResponse rep) {
				CinMessage reply = CinMessageReader.parse(CinBase64.decode(rep.getBody()));
				if (reply.isMethod((byte) -128)) {
					((CheckPicCodeListener) _listener).onCheckPicCodeOk();
				} else {
					_listener.onHandleFailed(CheckPicCodeHandler.this);
				}
			}

			public void onTimeout(HttpRequest httpreq) {
				_listener.onHandleFailed(CheckPicCodeHandler.this);
			}
		});
	}

}
