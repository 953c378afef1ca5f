/*
 * Builds and sends method-25 statistics requests: crash reports, hardware details, function-point
 * lists and ad information. Each request carries a sub-type byte from 1 to 4 in the header of type
 * 13. The static client set by initialize is shared by every instance and must be set before any
 * instance is built, because the constructor reads the client version from it. Each request
 * registers the instance itself as transaction listener, so the response, send-failure and timeout
 * callbacks route the result to the abstract ok or failed method for that report.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.adsense.CinAdInfo;
import com.dalnetix.cinclient.service.entity.FunctionPoint;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.List;

public abstract class CinReport implements CinTransactionEvent {
    protected static CinClient _client;

    public static void initialize(CinClient client) {
        _client = client;
    }

    public abstract void reportCrashOk();

    public abstract void reportCrashFailed();

    public abstract void reportHardwareOk();

    public abstract void reportHardwareFailed();

    public abstract void sendFunctionPointOK();

    public abstract void sendFunctionPointFailed();

    public abstract void sendAdInfoOk(List<CinAdInfo> infos);

    public abstract void sendAdInfoFailed(List<CinAdInfo> infos);

    String versionBuild;
    String versionName;

    /**
     * Shorthand that leaves device model, location, screen and locale null, so the nested message
     * carries only the header types 1 to 3.
     */
    public void reportHardware(String manufacturer, String model, String os) {
        reportHardware(null, manufacturer, model, os, null, null, null);
    }

    public void reportHardware(String deviceModel, String manufacturer, String model,
                               String os, String location, String screen, String locale) {
        CinRequest r = new CinRequest((byte) 25);
        r.addHeader(new CinHeader((byte) 13, (byte) 2));
        r.addHeader(new CinHeader((byte) 10, this.versionName));
        r.addHeader(new CinHeader((byte) 21, this.versionBuild));

        // Hardware details travel as a nested message of type 1 serialized into the request body;
        // a null optional argument simply omits its header.
        CinMessage message = new CinMessage((byte) 1);
        message.addHeader(new CinHeader((byte) 1, manufacturer));
        message.addHeader(new CinHeader((byte) 2, model));
        message.addHeader(new CinHeader((byte) 3, os));
        if (location != null)
            message.addHeader(new CinHeader((byte) 4, location));
        if (screen != null)
            message.addHeader(new CinHeader((byte) 5, screen));
        if (locale != null)
            message.addHeader(new CinHeader((byte) 6, locale));
        if (deviceModel != null)
            message.addHeader(new CinHeader((byte) 7, deviceModel));

        r.addBody(message.toBytes());
        _client.createTransaction(r, this).sendRequest();
    }

    /**
     * Each function point becomes its own body entry, in list order; an empty list sends a request
     * with headers only.
     */
    public void reportFunctionPoint(List<FunctionPoint> points) {
        CinRequest r = new CinRequest((byte) 25);
        r.addHeader(new CinHeader((byte) 13, (byte) 3));
        r.addHeader(new CinHeader((byte) 10, this.versionName));
        r.addHeader(new CinHeader((byte) 21, this.versionBuild));

        for (FunctionPoint p : points) {
            r.addBody(p.toBytes());
        }
        _client.createTransaction(r, this).sendRequest();
    }

    public void reportADInfo(String channelId, long AdSpaceId, List<CinAdInfo> infos) {
        // Kept so the callbacks can hand the list back; a later call replaces it, so callbacks
        // always receive the list from the most recent reportADInfo call.
        this.adInfos = infos;
        CinRequest r = new CinRequest((byte) 25);
        r.addHeader(new CinHeader((byte) 13, (byte) 4));
        r.addHeader(new CinHeader((byte) 10, this.versionName));
        r.addHeader(new CinHeader((byte) 21, this.versionBuild));
        r.addHeader(new CinHeader((byte) 18, channelId));
        r.addHeader(new CinHeader((byte) 11, AdSpaceId));
        for (CinAdInfo i : infos) {
            r.addBody(i.toMessage().toBytes());
        }
        _client.createTransaction(r, this).sendRequest();
    }

    List<CinAdInfo> adInfos;
    @Override
    public void onResponseReceived(CinTransaction tran) {
        // The first byte of the request's Event value picks the callback; the send methods put 1
        // for crash, 2 for hardware, 3 for function points and 4 for ad info in the type-13
        // header, and any other value is ignored.
        byte event = tran.request().Event.getValue()[0];
        // Only response code -128 counts as success; every other code takes the send-failure path.
        if (tran.response().isResponseCode((byte) -128)) {
            if (event == 1)
                this.reportCrashOk();
            else if (event == 2)
                this.reportHardwareOk();
            else if (event == 3)
                this.sendFunctionPointOK();
            else if (event == 4)
                this.sendAdInfoOk(adInfos);
        } else {
            this.onSendFailed(tran);
        }
    }

    @Override
    public void onSendFailed(CinTransaction tran) {
        byte event = tran.request().Event.getValue()[0];
        if (event == 1)
            this.reportCrashFailed();
        else if (event == 2)
            this.reportHardwareFailed();
        else if (event == 3)
            this.sendFunctionPointFailed();
        else if (event == 4)
            this.sendAdInfoFailed(adInfos);
    }

    @Override
    public void onTimeout(CinTransaction tran) {
        this.onSendFailed(tran);
    }

    /**
     * Unlike the other reports, header 10 carries the caller's clientVersion instead of
     * versionName, and the crash text becomes the body.
     */
    public void reportCrash(String deviceId, String clientVersion, int sdkCode, String crash) {
        CinRequest r = new CinRequest((byte) 25);
        r.addHeader(new CinHeader((byte) 13, (byte) 1));
        r.addHeader(new CinHeader((byte) 21, versionBuild));
        r.addHeader(new CinHeader((byte) 18, deviceId));
        r.addHeader(new CinHeader((byte) 10, clientVersion));
        r.addHeader(new CinHeader((byte) 22, sdkCode));
        r.addBody(new CinBody(crash));
        _client.createTransaction(r, this).sendRequest();
    }

    public CinReport() {
        // Requires initialize to have run and the version to contain an underscore: "3.2_105"
        // yields versionName "3.2" and versionBuild "105"; without one, t[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] t = this._client.getClientVersion().split("_");
        this.versionName = t[0];
        this.versionBuild = t[1];
    }

}
