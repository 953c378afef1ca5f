/*
 * Holds what every registration request handler shares: the listener that receives results, the
 * server base URL and the RequestBuilder supplying the request fields, while each subclass
 * implements handle.
 */
package com.dalnetix.reg;

public abstract class BaseRegHandler {
	protected BaseRegisterListener _listener;
	protected String _url;
	protected RequestBuilder _rb;

	public BaseRegHandler(RequestBuilder rb) {
		_rb = rb;
	}

	public abstract void handle() throws Exception;

	public void setListener(BaseRegisterListener listener) {
		_listener = listener;
	}

	public void setRequestBuilder(RequestBuilder rb) {
		_rb = rb;
	}

	public void setServerBaseUrl(String url) {
		_url = url;
	}
}
