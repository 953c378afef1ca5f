/*
 * Sends one HTTP request for the SMS filter plug-in and returns the parsed response. reqRsp reads
 * the network type from the context and builds a GET or POST from the Req. It puts the request's
 * own headers first, then adds the common plug headers from pubHeaders. It then picks a proxy with
 * getProxyHttpHost and runs the request through BaseHttpApi on a new client, using the given
 * parser. Each call to Instance creates a new object that holds only the context.
 */
package com.draderex.openability.smsfilter.net;

import android.content.Context;
import android.util.Base64;

import com.draderex.openability.net.datatype.Req;
import com.draderex.openability.net.datatype.Rsp;
import com.draderex.openability.net.http.AbstractHttpApi;
import com.draderex.openability.net.http.BaseHttpApi;
import com.draderex.openability.net.parser.Parser;
import com.draderex.openability.net.util.HttpUtil;
import com.draderex.openability.util.NomalUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class SmsFilterHttpApi {

	private Context mContext;

	private SmsFilterHttpApi(Context context) {
		mContext = context;
	}

	public static SmsFilterHttpApi Instance(Context context) {
		return new SmsFilterHttpApi(context);
	}

	// Carrier WAP proxies by network type
	private HttpHost getProxyHttpHost(int iReqNetType) {
		// Types 21, 22 and 23 map to the same host and 24 to another; any other value leaves the
		// result null.
		HttpHost httpProxy = null;

		switch (iReqNetType) {
		case 21:
			httpProxy = new HttpHost("10.0.0.172", 80,
					HttpHost.DEFAULT_SCHEME_NAME);
			break;
		case 22:
			httpProxy = new HttpHost("10.0.0.172", 80,
					HttpHost.DEFAULT_SCHEME_NAME);
			break;
		case 23:
			httpProxy = new HttpHost("10.0.0.172", 80,
					HttpHost.DEFAULT_SCHEME_NAME);
			break;
		case 24:
			httpProxy = new HttpHost("10.0.0.200", 80,
					HttpHost.DEFAULT_SCHEME_NAME);
			break;
		}

		return httpProxy;
	}

	private List<Header> pubHeaders() {
		List<Header> headers = new LinkedList<Header>();

		headers.add(new BasicHeader("Content-type", "text/html;charset=UTF-8"));

		String plugName = SmsFilterSetting.PLUGTYPE + ";" + SmsFilterSetting.PLUGCH
				+ ";";
		// NO_WRAP keeps the encoded value free of line breaks, which are not allowed inside a
		// header value.
		plugName = Base64.encodeToString(plugName.getBytes(),
				Base64.NO_WRAP);

		headers.add(new BasicHeader("KFNL-Plug", plugName));

		return headers;
	}

	public Rsp reqRsp(Req req, Parser<?> pr) {
		Rsp rsp = null;
		HttpRequestBase hrb = null;
		int actNT = NomalUtil.getNetType(mContext);
		// Returns null without sending when the network type is 0, the URL is null, or the request
		// type is neither 1 (GET) nor 2 (POST).
		if (actNT != 0) {
			if (req.getUrl() == null) {
				return rsp;
			}

			if (req.getReqType() == 1) {
				hrb = HttpUtil.createHttpGet(req.getUrl());
			} else if (req.getReqType() == 2) {
				hrb = HttpUtil.createHttpPost(req.getUrl(), req.getBody());
			} else {
				return rsp;
			}

			// setHeaders replaces every header already on the request, so it must run before the
			// common headers are added or they would be lost.
			hrb.setHeaders(req.getHeaders());
			HttpUtil.addHeaders(hrb, pubHeaders());
			HttpHost httpProxy = getProxyHttpHost(actNT);
			BaseHttpApi bha = new BaseHttpApi(
					AbstractHttpApi.createHttpClient(httpProxy));

			rsp = bha.doHttpRequest(hrb, pr);
		}

		return rsp;
	}

}
