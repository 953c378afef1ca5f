package com.draderex.openability.net.http;

import com.draderex.openability.net.datatype.Rsp;
import com.draderex.openability.net.parser.Parser;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * One entry point that sends an Apache HttpClient request and turns the response into an Rsp
 * through the given parser.
 */
public interface HttpApi {

	/**
	 * @param request
	 * @param parser
	 * @return
	 */
	public Rsp doHttpRequest(HttpRequestBase request, Parser<? extends Rsp> parser);
}
