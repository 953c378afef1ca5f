/*
 * Forwards a read-receipt request to the client's event object as the sender id, or 0 when From is
 * missing, plus the raw bytes of header 5. initialize must have stored the client first.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * <pre>
 * Title:       CinReadReplyHandler
 * Description: 被人阅读消息或自己阅读后发出
 * </pre>
 */
public class CinReadReplyHandler {
    static CinClient _client;

    public static void initialize(CinClient client) {
        _client = client;
    }

    public static void process(CinRequest request, CinTransaction transaction) {
        long from = 0L;
        if (request.From != null)
            from = request.From.getInt64();
        _client.getEvent().onReadReplyReceived(from, request.getHeader((byte) 5).getValue());
    }
}
