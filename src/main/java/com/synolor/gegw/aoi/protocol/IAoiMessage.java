package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;

import java.util.Map;

/**
 * An AOI message: a first line "METHOD AOP/x.y", "Key: value" header lines, a blank line and an
 * optional body.
 */
public interface IAoiMessage {
	AoiMethod getType();

	String getVersion();

	void setVersion(String version);

	int getMSEQ();

	void setMSEQ(int mseq);

	void validate() throws AOIProtocolException;

	byte[] toBytes() throws AOIProtocolException;

	String toBytesString() throws AOIProtocolException;

	void setValue(Map params) throws AOIMessageException, AOIProtocolException;

	RSP toResponse();
}
