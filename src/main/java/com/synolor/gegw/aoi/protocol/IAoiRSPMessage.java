package com.synolor.gegw.aoi.protocol;

/**
 * A response message: it carries a status code on its first line.
 */
public interface IAoiRSPMessage extends IAoiMessage {
	StatusCode getStatusCode();

	void setStatusCode(StatusCode statusCode);
}
