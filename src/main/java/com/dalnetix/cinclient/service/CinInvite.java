/*
 * Sends an invitation request for one user and reports the result through the two abstract
 * callbacks a subclass supplies. Both invite methods build the same request shape and differ only
 * in the byte of header 10. All three listener paths identify the invitee by reading the request's
 * To value back.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * <pre>
 * Title:       CinInvite
 * Description: 邀请某人登陆飞信
 * </pre>
 */
public abstract class CinInvite
        implements CinTransactionEvent {
    protected static CinClient _client;

    public static void initialize(CinClient client) {
        _client = client;
    }

    /**
     * Header 10 carries 1 here and 0 in inviteFetionBuddy, while header 13 is 22 in both.
     */
    public void invite(long userid) {
        CinRequest request = new CinRequest((byte) 1);
        request.addHeader(new CinHeader((byte) 2, userid));
        request.addHeader(new CinHeader((byte) 13, (byte) 22));
        request.addHeader(new CinHeader((byte) 10, (byte) 1));
        _client.createTransaction(request, this).sendRequest();
    }

    public abstract void inviteFailed(long invitee);

    public void inviteFetionBuddy(long mobileNo) {
        CinRequest request = new CinRequest((byte) 1);
        request.addHeader(new CinHeader((byte) 2, mobileNo));
        request.addHeader(new CinHeader((byte) 13, (byte) 22));
        request.addHeader(new CinHeader((byte) 10, (byte) 0));
        _client.createTransaction(request, this).sendRequest();
    }

    public abstract void inviteOk(long invitee);

    /**
     * Only response code -128 counts as success. Every other code goes to inviteFailed, as do send
     * failures and timeouts.
     */
    @Override
    public void onResponseReceived(CinTransaction transaction) {
        if (transaction.response().isResponseCode((byte) -128))
            inviteOk(transaction.request().To.getInt64());
        else
            inviteFailed(transaction.request().To.getInt64());
    }

    @Override
    public void onSendFailed(CinTransaction transaction) {
        inviteFailed(transaction.request().To.getInt64());
    }

    @Override
    public void onTimeout(CinTransaction transaction) {
        inviteFailed(transaction.request().To.getInt64());
    }
}
