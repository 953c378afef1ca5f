/*
 * Fetches the list of users who recently visited this account, and separately records a visit to
 * another user. getLastVisitors sends event 72 with the client's to-self header and receives the
 * outcome through this listener. visitBuddy sends event 71 with no listener, so its result is
 * never reported. Subclasses supply the success and failure callbacks.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.ArrayList;

/**
 * <pre>
 * Title:       CinLastVisitor
 * Description: 获取最近访问过的好友列表
 * </pre>
 */
public abstract class CinLastVisitor
        implements CinTransactionEvent {
    protected static CinClient _client;

    public static void initialize(CinClient client) {
        _client = client;
    }

    public void getLastVisitors() {
        CinRequest request = new CinRequest((byte) 1);
        request.addHeader(_client.getToSelfHeader());
        request.addHeader(new CinHeader((byte) 13, (byte) 72));
        _client.createTransaction(request, this).sendRequest();
    }

    public abstract void getLastVisitorsFailed();

    public abstract void getLastVisitorsOk(ArrayList<Long> visitors);

    @Override
    public void onResponseReceived(CinTransaction transaction) {
        // Success needs both code -128 and event 72; a successful response for any other event is
        // ignored.
        if (transaction.response().isResponseCode((byte) -128)) {
            byte events = transaction.request().Event.getValue()[0];
            if (events == 72) {
                ArrayList<Long> visitors = new ArrayList<Long>();
                // A response with no body yields an empty list rather than a failure. Otherwise
                // each type-2 header in the parsed body adds one visitor id, in header order.
                if (transaction.response().getBody() != null) {
                    CinMessage message = CinMessageReader.parse(transaction.response().getBody().getValue());
                    for (CinHeader header : message.getHeaders((byte) 2)) {
                        visitors.add(header.getInt64());
                    }
                }
                getLastVisitorsOk(visitors);
            }
        } else {
            onSendFailed(transaction);
        }
    }

    @Override
    public void onSendFailed(CinTransaction transaction) {
        byte events = transaction.request().Event.getValue()[0];
        if (events == 72) {
            getLastVisitorsFailed();
        }
    }

    @Override
    public void onTimeout(CinTransaction transaction) {
        onSendFailed(transaction);
    }

    public void visitBuddy(long userid) {
        CinRequest request = new CinRequest((byte) 1);
        request.addHeader(new CinHeader((byte) 2, userid));
        request.addHeader(new CinHeader((byte) 13, (byte) 71));
        // With a null listener, responses, failures and timeouts for this request reach no
        // callback here.
        _client.createTransaction(request, null).sendRequest();
    }
}
