/*
 * Requests image data for one user and passes the bytes, or a failure, to the abstract callbacks a
 * subclass implements. The request carries the mobile number in header 18 and the user id in
 * header 22. Every callback reads header 22 back from the request, so results are keyed by user
 * id.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * <pre>
 * Title:       CinLogonImage
 * Description: 获取登陆小图标数据
 * </pre>
 */
public abstract class CinLogonImage
        implements CinTransactionEvent {
    protected static CinClient _client;

    public static void initialize(CinClient client) {
        _client = client;
    }

    public void getImagePackage(long mobileNo, long userid) {
        CinRequest request = new CinRequest((byte) 1);
        request.addHeader(_client.getToSelfHeader());
        request.addHeader(new CinHeader((byte) 18, mobileNo));
        request.addHeader(new CinHeader((byte) 22, userid));
        request.addHeader(new CinHeader((byte) 13, (byte) 116));
        _client.createTransaction(request, this).sendRequest();
    }

    public abstract void getPackageFailed(long userid);

    public abstract void getPackageOK(long userid, byte[] data);

    @Override
    public void onResponseReceived(CinTransaction transaction) {
        // Any code other than -128 is handled as a failure, the same way as a send failure or a
        // timeout.
        if (transaction.response().isResponseCode((byte) -128)) {
            // On success the response body must be present, and it is passed on as raw bytes.
            getPackageOK(transaction.request().getHeader((byte) 22).getInt64(), transaction.response().getBody().getValue());
        } else {
            onSendFailed(transaction);
        }
    }

    @Override
    public void onSendFailed(CinTransaction transaction) {
        getPackageFailed(transaction.request().getHeader((byte) 22).getInt64());
    }

    @Override
    public void onTimeout(CinTransaction transaction) {
        onSendFailed(transaction);
    }
}
