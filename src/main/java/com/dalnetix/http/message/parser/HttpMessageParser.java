package com.dalnetix.http.message.parser;

import com.dalnetix.http.message.HttpMessage;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Base of the byte-by-byte http parsers: which part of a message is being read, and how much of
 * the body has been read.
 */
public abstract class HttpMessageParser {

	public enum HttpMessageParserType {
		StartLine, Header, Body
	}

	protected static final Charset charset = Charset.forName("UTF-8");

	protected HttpMessageParserType _type = HttpMessageParserType.StartLine;
	protected int _bodyLength = 0;

	/** Parses the bytes read; returns the messages completed by them, or null on bad input. */
	public abstract ArrayList<HttpMessage> parse(ByteBuffer bytes);

	public void reset() {
		_type = HttpMessageParserType.StartLine;
		_bodyLength = 0;
	}
}
