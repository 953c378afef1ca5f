/*
 * Requests theme thumbnails (sub-type 113) and theme packages (sub-type 114) through method-1
 * requests carrying the client's to-self header, and routes each reply to the abstract ok or
 * failed callbacks. The theme id is instance state: the id-taking request methods store it first,
 * while the one-argument getThemePackage sends whatever id is currently set, starting at 0.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public abstract class CinTheme implements CinTransactionEvent {
    protected static CinClient _client;
    long themeId = 0;
    private String resolution;

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }


    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public static void initialize(CinClient client) {
        _client = client;
    }

    /**
     * Sends the current themeId; the size goes in header 22 so the response handler can read it
     * back from the request.
     */
    public void getThemePackage(long size) {
        CinRequest request = new CinRequest((byte) 1);
        request.addHeader(_client.getToSelfHeader());
        request.addHeader(new CinHeader((byte) 13, (byte) 114));
        request.addHeader(new CinHeader((byte) 18, themeId));
        request.addHeader(new CinHeader((byte) 22, size));
        _client.createTransaction(request, this).sendRequest();
    }

    public abstract void getThumbOK(byte[] thumb);

    public abstract void getThumbFailed();

    public abstract void getPackageOK(long size, byte[] updatePackage);

    public abstract void getPackageFailed(long packageId);

    public void getThemePackage(long id, long size) {
        this.themeId = id;
        getThemePackage(size);
    }

    public void getThemeThumb(long id) {
        this.themeId = id;
        CinRequest request = new CinRequest((byte) 1);
        request.addHeader(_client.getToSelfHeader());
        request.addHeader(new CinHeader((byte) 13, (byte) 113));
        request.addHeader(new CinHeader((byte) 18, themeId));
        _client.createTransaction(request, this).sendRequest();
    }

    @Override
    public void onResponseReceived(CinTransaction tran) {
        if (tran.response().isResponseCode((byte) -128)) {
            byte method = tran.request().Event.getValue()[0];
            // The first byte of the request's Event value tells which of the two requests this
            // reply answers; other values are ignored.
            switch (method) {
                case 113:
                    getThumbOK(tran.response().getBody().getValue());
                    break;
                case 114:
                    byte[] body = tran.response().getBody().getValue();
                    // The size passed on comes from the original request, not the response, and is
                    // 0 when that header is absent.
                    getPackageOK(tran.request().containsHeader((byte) 22) ? tran.request().getHeader((byte) 22).getInt64() : 0l, body);
                    break;
            }
        } else {
            this.onSendFailed(tran);
        }
    }

    @Override
    public void onSendFailed(CinTransaction tran) {
        byte method = tran.request().Event.getValue()[0];
        switch (method) {
            case 113:
                getThumbFailed();
                break;
            case 114:
                // The failure callback receives the theme id read back from request header 18, or
                // 0 if it is missing.
                getPackageFailed(tran.request().containsHeader((byte) 18) ? tran.request().getHeader((byte) 18).getInt64() : 0l);
                break;
        }
    }

    @Override
    public void onTimeout(CinTransaction tran) {
        this.onSendFailed(tran);
    }
}
