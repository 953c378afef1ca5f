/*
 * Downloads a file or its thumbnail by token through client transactions, with this object as the
 * listener for each request it sends. getFileIndex or getThumb records the token. The index
 * response fills in the size, type, width, height and package count, after which getPackage
 * fetches numbered slices of packageSize bytes. Every outcome is reported to the listener given to
 * setEvent, which must be set before any response arrives; failures and timeouts both go through
 * onSendFailed.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.event.Event4CinFile;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

/**
 * <pre>
 * Title:       CinFile
 * Description: 按包分段下载文件的类
 * </pre>
 */
public class CinFile
        implements CinTransactionEvent {
    public static final byte Emoticon = 0;
    /**
     * Default slice size used by the no-argument constructor.
     */
    public static final int PackageSize = 4096;
    public static final byte Event_GetFileIndex = 1;
    public static final byte Event_GetPackage = 2;
    public static final byte Event_GetThumb = 5;
    /**
     * These match the header types of the index response, though onResponseReceived reads those
     * types by literal number.
     */
    public static final byte Body_FileType = 1;
    public static final byte Body_FileSize = 2;
    public static final byte Body_Width = 3;
    public static final byte Body_Height = 4;
    /**
     * Shared by all instances and set by initialize; it must be set before any request is sent.
     */
    protected static CinClient _client;
    byte[] _token;
    final int packageSize;
    /**
     * Holds the id from the most recent getPackage call, and both success and failure callbacks
     * report this value.
     */
    int packageId;
    int packageTotalCount;
    int fileSize;
    byte fileType;
    int width;
    int height;
    Event4CinFile event;

    public CinFile() {
        this(4096);
    }

    public CinFile(int packageSize) {
        this.packageSize = packageSize;
    }

    public static void initialize(CinClient client) {
        _client = client;
    }

    /**
     * Sends the index request and keeps the token so later getPackage calls can reuse it.
     */
    public void getFileIndex(byte[] token) {
        this._token = token;
        CinRequest request = new CinRequest((byte) 32);
        request.addHeader(new CinHeader((byte) 13, Event_GetFileIndex));
        request.addHeader(new CinHeader((byte) 7, this._token));
        _client.createTransaction(request, this).sendRequest();
    }

    public int getFileSize() {
        return this.fileSize;
    }

    public byte getFileType() {
        return this.fileType;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Needs a token from getFileIndex, getThumb or setToken first. The request carries both the
     * package id and this object's packageSize.
     */
    public void getPackage(int packageId) {
        this.packageId = packageId;
        CinRequest request = new CinRequest((byte) 32);
        request.addHeader(new CinHeader((byte) 13, Event_GetPackage));
        request.addHeader(new CinHeader((byte) 7, this._token));
        request.addHeader(new CinHeader((byte) 22, packageId));
        request.addHeader(new CinHeader((byte) 21, this.packageSize));
        _client.createTransaction(request, this).sendRequest();
    }

    public int getPackageId() {
        return this.packageId;
    }

    public int getPackageTotalCount() {
        return this.packageTotalCount;
    }

    public void getThumb(byte[] token) {
        this._token = token;
        CinRequest request = new CinRequest((byte) 32);
        request.addHeader(new CinHeader((byte) 13, Event_GetThumb));
        request.addHeader(new CinHeader((byte) 7, this._token));
        _client.createTransaction(request, this).sendRequest();
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public void onResponseReceived(CinTransaction transaction) {
        // Byte.MIN_VALUE is -128, the same code the other services test for success; any other
        // code is handled as a failure.
        if (transaction.response().isResponseCode(Byte.MIN_VALUE)) {
            // The request's event byte is compared with 1, 2 and 5, the values the three request
            // methods put in header 13.
            byte eventType = transaction.request().Event.getValue()[0];
            if (eventType == 1) {
                CinMessage indexMessage = CinMessageReader.parse(transaction.response().getBody().getValue());
                // Size and dimensions arrive as 64-bit values and are narrowed to int.
                this.fileSize = ((int) indexMessage.getHeader((byte) 2).getInt64());
                // Ceiling division: a 10000-byte file with 4096-byte packages gives (10000 + 4095)
                // / 4096 = 3 packages, and an empty file gives 0.
                this.packageTotalCount = ((this.fileSize + this.packageSize - 1) / this.packageSize);
                this.fileType = indexMessage.getHeader((byte) 1).getValue()[0];
                this.width = ((int) indexMessage.getHeader((byte) 3).getInt64());
                this.height = ((int) indexMessage.getHeader((byte) 4).getInt64());
                this.event.onGetFileIndexOK(this);
            } else if (eventType == 2) {
                // The package id comes from the field, not the response, so it is the id of the
                // latest getPackage call.
                this.event.onGetPackageOK(this.packageId, transaction.response().getBody().getValue());
            } else if (eventType == 5) {
                this.event.onGetThumbOk(transaction.response().getBody().getValue());
            }
        } else {
            onSendFailed(transaction);
        }
    }

    @Override
    public void onSendFailed(CinTransaction transaction) {
        // An event byte other than 1, 2 or 5 gets no callback.
        byte eventType = transaction.request().Event.getValue()[0];
        if (eventType == 1) {
            this.event.onGetFileIndexFailed();
        } else if (eventType == 2) {
            this.event.onGetPackageFailed(this.packageId);
        } else if (eventType == 5) {
            this.event.onGetThumbFailed();
        }
    }

    @Override
    public void onTimeout(CinTransaction transaction) {
        onSendFailed(transaction);
    }

    public void setEvent(Event4CinFile event) {
        this.event = event;
    }

    public void setToken(byte[] token) {
        this._token = token;
    }
}
