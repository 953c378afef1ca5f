/*
 * Sends a user complaint as a method-1 request of sub-type 76, with user id, real name, type and
 * phone in headers and the complaint text as body, then reports the result through the abstract
 * sendOk or sendFailed.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public abstract class CinUserComplaint implements CinTransactionEvent {
    /**
     * Shared by all instances; initialize must run before complaint is called.
     */
    protected static CinClient _client;

    public static void initialize(CinClient client) {
        _client = client;
    }

    public abstract void sendOk();

    public abstract void sendFailed();

    public void complaint(long userid, String real_name, String type, String phone, String content) {
        CinRequest r = new CinRequest((byte) 1);
        r.addHeader(new CinHeader((byte) 13, 76L));
        r.addHeader(new CinHeader((byte) 2, userid));
        r.addHeader(new CinHeader((byte) 23, real_name));
        r.addHeader(new CinHeader((byte) 19, type));
        r.addHeader(new CinHeader((byte) 10, phone));
        r.addBody(new CinBody(content));
        _client.createTransaction(r, this).sendRequest();
    }

    @Override
    public void onResponseReceived(CinTransaction tran) {
        // Only response code -128 counts as success; other codes, send failures and timeouts all
        // end in sendFailed.
        if (tran.response().isResponseCode((byte) -128)) {
            this.sendOk();
        } else {
            this.sendFailed();
        }
    }

    @Override
    public void onSendFailed(CinTransaction tran) {
        this.sendFailed();
    }

    @Override
    public void onTimeout(CinTransaction tran) {
        this.sendFailed();
    }
}
