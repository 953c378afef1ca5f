/*
 * Reports a reply to the client's event object with the sender, the raw bytes of header 5 and the
 * server reply time from header 19. initialize must run before process.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * <pre>
 * Title:       CinReplyHandler
 * Description: 收到回复
 * </pre>
 */
public class CinReplyHandler {
    static CinClient _client;

    public static void initialize(CinClient client) {
        _client = client;
    }

    public static void process(CinRequest request, CinTransaction transaction) {
        long from = 0L;
        if (request.From != null)
            from = request.From.getInt64();
        // Stays 0 when header 19 is absent, just as the sender stays 0 when From is missing.
        long serverReplyTime = 0L;
        if (request.getHeader((byte) 19) != null)
            serverReplyTime = request.getHeader((byte) 19).getInt64();
        _client.getEvent().onReplyReceived(from, request.getHeader((byte) 5).getValue(), serverReplyTime);
    }
}
