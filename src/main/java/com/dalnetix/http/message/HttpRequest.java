package com.dalnetix.http.message;

import java.net.URL;
import java.util.LinkedHashMap;

/**
 * An http request to a URL; a server keeps the query of a GET as key/value pairs.
 */
public class HttpRequest extends HttpMessage {
	private HttpMethod _method;
	private URL _url;
	private LinkedHashMap<String, String> _query = new LinkedHashMap<String, String>();

	public HttpRequest(HttpMethod method, URL url) {
		this(method, url, "HTTP/1.1");
	}

	public HttpRequest(HttpMethod method, URL url, String version) {
		_method = method;
		_url = url;
		_version = version;
		int port = url.getPort();
		addHeader("Host", port < 0 ? url.getHost() : url.getHost() + ":" + port);
	}

	public HttpMethod getMethod() {
		return _method;
	}

	public URL getURL() {
		return _url;
	}

	public void addQuery(String key, String value) {
		_query.put(key, value);
	}

	public String getQuery(String key) {
		return _query.get(key);
	}

	@Override
	protected String startLine() {
		String file = _url.getFile();
		return _method + " " + (file.length() == 0 ? "/" : file) + " " + _version;
	}
}
