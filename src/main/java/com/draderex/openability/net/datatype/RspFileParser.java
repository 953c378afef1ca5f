/*
 * Streams the response entity into the file given at construction and returns an Rsp that carries
 * only the headers, not the body; a read or write failure prints the trace and returns null.
 */
package com.draderex.openability.net.datatype;

import com.draderex.openability.net.parser.AbstractParser;
import com.draderex.openability.net.parser.ParserListener;

import java.io.File;

import org.apache.http.HttpResponse;

public class RspFileParser extends AbstractParser<Rsp> {

	public RspFileParser(ParserListener listener, File file) {
		this.setParserListener(listener);
		this.setParserFile(file);
	}

	
	@Override
	public Rsp parse(HttpResponse response) {
		
		Rsp mcResponse = null;
		
		try {
			mcResponse = new Rsp();
			// Headers are set before the body is streamed, but the whole Rsp is still dropped if
			// streaming fails.
			mcResponse.setHeaders(response.getAllHeaders());
			
			long len = response.getEntity().getContentLength();
			InputStore(response.getEntity().getContent(), len);
			
		} catch (Exception e) {
			e.printStackTrace();
			mcResponse = null;
		}	
		
		return mcResponse;
	}
	
	
}
