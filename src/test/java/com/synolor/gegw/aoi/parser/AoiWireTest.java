package com.synolor.gegw.aoi.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.synolor.gegw.aoi.protocol.ClientNumber;
import com.synolor.gegw.aoi.protocol.ClientNumber.ClientNumberType;
import com.synolor.gegw.aoi.protocol.NOTI;

import org.junit.Test;

import java.util.Arrays;

/**
 * A NOTI written to the wire comes back out of the connection's buffered parser whole,
 * even when the socket hands it over in pieces; a piece alone gives no message yet.
 */
public class AoiWireTest {

    @Test
    public void notiSplitAcrossReadsParsesBackWhole() throws Exception {
        NOTI sent = new NOTI();
        sent.setDst(new ClientNumber(ClientNumberType.LID, "dev-1"));
        sent.setSrc(new ClientNumber(ClientNumberType.APPID, "300011"));
        sent.setSrcSP("9001");
        sent.setDstAppid("300011");
        sent.setMsgId("m-7");
        sent.setContent("你好 push".getBytes("UTF-8"));
        byte[] wire = sent.toBytes();

        ByteBufferedMessageParser parser = new ByteBufferedMessageParser();
        int cut = wire.length - 3;
        parser.appendBytes(Arrays.copyOfRange(wire, 0, cut));
        assertNull(parser.getMessage());
        parser.appendBytes(wire, cut, wire.length - cut);
        NOTI got = (NOTI) parser.getMessage();

        assertEquals("m-7", got.getMsgId());
        assertEquals("300011", got.getDstAppid());
        assertEquals("9001", got.getSrcSP());
        assertEquals("LID=dev-1", got.getDst().toString());
        assertEquals("你好 push", new String(got.getContent(), "UTF-8"));
    }
}
