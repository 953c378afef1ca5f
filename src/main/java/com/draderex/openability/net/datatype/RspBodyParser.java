/*
 * Reads the whole response entity into memory and wraps the bytes and all headers in an Rsp; any
 * failure while reading or decoding yields null instead of an exception.
 */
package com.draderex.openability.net.datatype;

import com.draderex.openability.log.Logger;
import com.draderex.openability.net.parser.AbstractParser;
import com.draderex.openability.net.parser.ParserListener;

import org.apache.http.HttpResponse;

/**
 * http回执Body解析
 */
public class RspBodyParser extends AbstractParser<Rsp> {
	
	public RspBodyParser(ParserListener Listener) {
		this.setParserListener(Listener);
	}

	@Override
	public Rsp parse(HttpResponse response) {
		Rsp mcResponse = null;

		try {
				// Content length is negative when the server does not state it; the value is
				// passed unchanged to the inherited reader.
				long len = response.getEntity().getContentLength();
			byte[] body = InputByteArray(response.getEntity().getContent(), len);

			Logger.d(new String(body,"UTF-8"));
			
			mcResponse = new Rsp();
			mcResponse.setBody(body);
			mcResponse.setHeaders(response.getAllHeaders());

		} catch (Exception e) {
			mcResponse = null;
		}
		return mcResponse;
	}

}
