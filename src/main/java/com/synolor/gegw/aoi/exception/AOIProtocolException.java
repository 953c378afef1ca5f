package com.synolor.gegw.aoi.exception;

import com.synolor.gegw.aoi.protocol.StatusCode;

/**
 * A message that breaks the AOI protocol (bad first line, missing or bad fields).
 */
public class AOIProtocolException extends AOIException {
	private static final long serialVersionUID = 1L;

	public AOIProtocolException(StatusCode statusCode) {
		super(statusCode);
	}
}
