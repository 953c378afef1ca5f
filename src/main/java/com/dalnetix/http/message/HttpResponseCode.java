package com.dalnetix.http.message;

/**
 * Http status codes that the client and server connections tell apart.
 */
public enum HttpResponseCode {

	CONTINUE(100, "Continue"), OK(200, "OK"), BADREQUEST(400, "Bad Request"), NOTFOUND(404,
			"Not Found"), SERVERERROR(500, "Internal Server Error"), UNKNOWN(0, "Unknown");

	private int code;
	private String reason;

	HttpResponseCode(int code, String reason) {
		this.code = code;
		this.reason = reason;
	}

	public static HttpResponseCode valueof(String code) {
		for (HttpResponseCode c : values()) {
			if (String.valueOf(c.code).equals(code.trim())) {
				return c;
			}
		}
		return UNKNOWN;
	}

	public int getCode() {
		return code;
	}

	public String getReason() {
		return reason;
	}
}
