package com.synolor.gegw.aoi.protocol;

/**
 * Status codes of AOI responses; the constant name is "_" and the number on the wire.
 */
public enum StatusCode {
	_191(191, "Reconnect"), _195(195, "Redirect"), _200(200, "OK"), _201(201, "Accepted"), _399(399,
			"Unknown error"), _401(401, "Bad message"), _402(402, "Incomplete message"), _403(403,
			"Version not supported"), _405(405, "Method not allowed"), _406(406, "Not registered"), _407(
			407, "Authentication failed"), _418(418, "Timeout");

	private int value;
	private String desc;

	StatusCode(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int value() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	/** The code with the given number, or _399 for an unknown one. */
	public static StatusCode fromValue(int value) {
		for (StatusCode c : values()) {
			if (c.value == value) {
				return c;
			}
		}
		return _399;
	}
}
