package com.dalnetix.cintransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageParser;
import com.dalnetix.cintransaction.cinmessage.CinMessageType;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.util.LinkedList;

import org.junit.Test;

/** The CIN wire format that the socket reads: split reads, request/response and keys. */
public class CinMessageWireTest {

	@Test
	public void parserJoinsSplitReadsAndMatchesResponseToRequest() {
		CinRequest request = new CinRequest((byte) 2);
		request.addHeader(new CinHeader((byte) 1, 1001L));
		request.addHeader(new CinHeader((byte) 4, 7L));
		request.addHeader(new CinHeader((byte) 13, (byte) 3));
		request.addBody(new CinBody("你好"));
		CinResponse response = new CinResponse(request, (byte) -128);
		byte[] a = request.toBytes();
		byte[] b = response.toBytes();
		byte[] stream = new byte[a.length + b.length];
		System.arraycopy(a, 0, stream, 0, a.length);
		System.arraycopy(b, 0, stream, a.length, b.length);

		CinMessageParser parser = new CinMessageParser();
		int cut = a.length + 3;
		assertNull(parser.parse(stream, 5));
		byte[] rest = new byte[stream.length - 5];
		System.arraycopy(stream, 5, rest, 0, rest.length);
		LinkedList<CinMessage> first = parser.parse(rest, cut - 5);
		assertEquals(1, first.size());
		byte[] tail = new byte[stream.length - cut];
		System.arraycopy(stream, cut, tail, 0, tail.length);
		LinkedList<CinMessage> second = parser.parse(tail, tail.length);
		assertEquals(1, second.size());

		CinMessage req = first.get(0);
		assertTrue(req.isMessageType(CinMessageType.CinRequest));
		assertEquals(3, req.toRequest().Event.getValue()[0]);
		assertEquals("你好", req.getBody().getString());
		CinMessage rsp = second.get(0);
		assertTrue(rsp.isMessageType(CinMessageType.CinResponse));
		assertTrue(rsp.toResponse().isResponseCode((byte) -128));
		assertEquals(req.getKey(), rsp.getKey());
		assertEquals(1001L, rsp.From.getInt64());
	}
}
