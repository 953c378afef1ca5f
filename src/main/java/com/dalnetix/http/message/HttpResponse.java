package com.dalnetix.http.message;

/**
 * An http response: status code and reason phrase, headers and body.
 */
public class HttpResponse extends HttpMessage {
	private HttpResponseCode _statusCode;
	private String _reasonPhrase;

	public HttpResponse(String version, HttpResponseCode statusCode, String reasonPhrase) {
		_version = version;
		_statusCode = statusCode;
		_reasonPhrase = reasonPhrase;
	}

	public HttpResponse(HttpResponseCode statusCode, HttpRequest request) {
		this("HTTP/1.1", statusCode, statusCode.getReason());
	}

	public HttpResponseCode getStatusCode() {
		return _statusCode;
	}

	public boolean isResponseCode(HttpResponseCode code) {
		return _statusCode == code;
	}

	@Override
	protected String startLine() {
		return _version + " " + _statusCode.getCode() + " " + _reasonPhrase;
	}
}
