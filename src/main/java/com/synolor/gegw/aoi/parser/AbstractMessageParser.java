package com.synolor.gegw.aoi.parser;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.protocol.IAoiMessage;

/**
 * A parser that is fed the bytes of a connection and gives back each whole message.
 */
public abstract class AbstractMessageParser {
	public abstract void appendBytes(byte[] data);

	public abstract void appendBytes(byte[] buffer, int offset, int length);

	/** The next whole message, or null while more bytes are needed. */
	public abstract IAoiMessage getMessage() throws AOIMessageException, AOIProtocolException;
}
