/*
 * Tells the client's event object that a typing notice arrived. It passes only the sender id, or 0
 * when the request has no From, and initialize must run before process.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * <pre>
 * Title:       CinTypingHandler
 * Description: 收到对方正在输入
 * </pre>
 */
public class CinTypingHandler {
    static CinClient _client;

    public static void initialize(CinClient client) {
        _client = client;
    }

    public static void process(CinRequest request, CinTransaction transaction) {
        long from = 0L;
        if (request.From != null)
            from = request.From.getInt64();
        _client.getEvent().onTypingReceived(from);
    }
}
