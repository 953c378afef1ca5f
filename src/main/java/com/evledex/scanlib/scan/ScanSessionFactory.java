/*
 * Builds and enqueues the scan library's network requests. Each public method follows the same
 * steps: it creates the parser for the expected reply, then the request with the application
 * context, that parser and the caller's TaskListener. It then attaches a body built from the
 * arguments, adds the request to the shared RequestQueue and returns it. The factory keeps no
 * state but the application context, so its methods can be called in any order. Which parser is
 * paired with which request and body is fixed here.
 */
package com.evledex.scanlib.scan;

import android.content.Context;

import com.evledex.scanlib.module.authtoken.AuthTokenRequest;
import com.evledex.scanlib.module.authtoken.AuthTokenRequestBody;
import com.evledex.scanlib.module.authtoken.AuthTokenResponseParser;
import com.evledex.scanlib.module.gateway.ScanGatewayLoginRequestBody;
import com.evledex.scanlib.module.scene.response.SceneOperateResponseParser;
import com.evledex.scanlib.module.scene.response.SceneReportTokenBody;
import com.evledex.scanlib.module.setmeal.response.SetMealReportTokenBody;
import com.evledex.scanlib.module.setmeal.response.SetMealResponseParser;
import com.evledex.scanlib.callback.TaskListener;
import com.evledex.scanlib.network.RequestQueue;
import com.evledex.scanlib.network.body.QrCodeRequestBody;
import com.evledex.scanlib.network.body.TokenRequestBody;
import com.evledex.scanlib.network.body.UrlsRequestBody;
import com.evledex.scanlib.network.parser.CheckUrlResponseParser;
import com.evledex.scanlib.network.parser.QrCodeResultParser;
import com.evledex.scanlib.network.parser.ReportTokenResponseParser;
import com.evledex.scanlib.network.request.AnalyseQrCodeRequest;
import com.evledex.scanlib.network.request.CheckUrlRequest;
import com.evledex.scanlib.network.request.ReportTokenRequest;
import com.evledex.scanlib.util.Logger2;

import java.util.List;

public class ScanSessionFactory {
    private static final String TAG = "b";
    private static ScanSessionFactory instance;
    /**
     * Application context only, so requests built here do not hold an Activity.
     */
    private Context context;

    public static ScanSessionFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (ScanSessionFactory.class) {
                if (instance == null) {
                    // The first call fixes the context; later calls ignore their argument.
                    instance = new ScanSessionFactory(context);
                }
            }
        }
        return instance;
    }

    private ScanSessionFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The request is added to the queue before it is returned, so the caller receives one that is
     * already queued.
     */
    public AnalyseQrCodeRequest analyzeScanResult(String qrCode, String cmdId, TaskListener cb) {
        Logger2.debug(TAG, "onlineAnalyzeScanResult called");
        QrCodeResultParser parser = new QrCodeResultParser();
        AnalyseQrCodeRequest request = new AnalyseQrCodeRequest(this.context, parser, cb);
        request.setRequestBody(new QrCodeRequestBody(qrCode, cmdId));
        RequestQueue.getInstance(this.context).add(request);
        return request;
    }

    /**
     * The whole list goes into one body, so several URLs are checked with a single request; the
     * list is passed on as given, empty or not.
     */
    public CheckUrlRequest checkSecurity(List<String> urls, TaskListener cb) {
        Logger2.debug(TAG, "checkSecurity called");
        CheckUrlResponseParser parser = new CheckUrlResponseParser();
        CheckUrlRequest request = new CheckUrlRequest(this.context, parser, cb);
        request.setRequestBody(new UrlsRequestBody(urls));
        RequestQueue.getInstance(this.context).add(request);
        return request;
    }

    /**
     * Uses the same request class as the other report methods; only the body (token, phone, sign,
     * appId) and the parser differ.
     */
    public ReportTokenRequest reportTokenWithGatewayLogin(String token, String phone, String sign, String appId, TaskListener cb) {
        Logger2.debug(TAG, "reportTokenWithGatewayLogin called");
        ReportTokenResponseParser parser = new ReportTokenResponseParser();
        ReportTokenRequest request = new ReportTokenRequest(this.context, parser, cb);
        request.setRequestBody(new ScanGatewayLoginRequestBody(token, phone, sign, appId));
        RequestQueue.getInstance(this.context).add(request);
        return request;
    }

    /**
     * Same request class as reportToken, but the reply goes to SceneOperateResponseParser instead
     * of ReportTokenResponseParser.
     */
    public ReportTokenRequest reportTokenWithOperate(String resultCode, String passId, String appId, String md5, String cmdId, TaskListener cb) {
        Logger2.debug(TAG, "reportTokenWithOperate called");
        SceneOperateResponseParser parser = new SceneOperateResponseParser();
        ReportTokenRequest request = new ReportTokenRequest(this.context, parser, cb);
        request.setRequestBody(new SceneReportTokenBody(resultCode, passId, appId, md5, cmdId));
        RequestQueue.getInstance(this.context).add(request);
        return request;
    }

    /**
     * The six Strings are passed to TokenRequestBody in the same order, so swapping two arguments
     * at a call site still compiles but fills the wrong fields.
     */
    public ReportTokenRequest reportToken(String token, String returnUrl, String account, String passId, String appId, String cmdId, TaskListener cb) {
        Logger2.debug(TAG, "reportToken called");
        ReportTokenResponseParser parser = new ReportTokenResponseParser();
        ReportTokenRequest request = new ReportTokenRequest(this.context, parser, cb);
        request.setRequestBody(new TokenRequestBody(token, returnUrl, account, passId, appId, cmdId));
        RequestQueue.getInstance(this.context).add(request);
        return request;
    }

    /**
     * scanType is a String here, not the ScanType enum; the reply is read by
     * SetMealResponseParser.
     */
    public ReportTokenRequest reportTokenWithSetMeal(String code, String account, String appId, String param, String scanType, TaskListener cb) {
        Logger2.debug(TAG, "reportTokenWithSetMeal called");
        SetMealResponseParser parser = new SetMealResponseParser();
        ReportTokenRequest request = new ReportTokenRequest(this.context, parser, cb);
        request.setRequestBody(new SetMealReportTokenBody(code, account, appId, param, scanType));
        RequestQueue.getInstance(this.context).add(request);
        return request;
    }

    /**
     * Only the return URL and command id go into the body, and this uses AuthTokenRequest rather
     * than the report request class.
     */
    public AuthTokenRequest authToken(String returnUrl, String cmdId, TaskListener cb) {
        Logger2.debug(TAG, "authToken called");
        AuthTokenResponseParser parser = new AuthTokenResponseParser();
        AuthTokenRequest request = new AuthTokenRequest(this.context, parser, cb);
        request.setRequestBody(new AuthTokenRequestBody(returnUrl, cmdId));
        RequestQueue.getInstance(this.context).add(request);
        return request;
    }
}
