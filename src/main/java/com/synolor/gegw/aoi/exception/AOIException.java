package com.synolor.gegw.aoi.exception;

import com.synolor.gegw.aoi.protocol.StatusCode;

/**
 * An AOI error, carrying the status code to report.
 */
public class AOIException extends Exception {
	private static final long serialVersionUID = 1L;
	public StatusCode statusCode;

	public AOIException(StatusCode statusCode) {
		super(statusCode.getDesc());
		this.statusCode = statusCode;
	}

	public AOIException(String message) {
		super(message);
		this.statusCode = StatusCode._399;
	}

	public StatusCode getStatusCode() {
		return statusCode;
	}
}
