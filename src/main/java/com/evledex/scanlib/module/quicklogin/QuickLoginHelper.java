/*
 * Gets a phone-number token from whichever carrier SDK is found on the classpath. It then either
 * reports that token to the gateway or falls back to an H5 auth page. startLogin reads the app id
 * and key from the ScanGatewayLoginParam of the registered GetScanParamCallback. It tries the
 * quick-login SDK first and the other SSO SDK second, and blocks on a CountDownLatch until the
 * chosen SDK answers. A non-empty token goes out through ScanSessionFactory's ReportTokenRequest.
 * An empty token, or either outcome of that report, ends in handleH5Login, which hands the page
 * URL to the WebBridgeListener.
 */
package com.evledex.scanlib.module.quicklogin;

import android.content.Context;

import com.cmic.sso.sdk.authn.AuthnHelper;
import com.cmic.sso.sdk.authn.TokenListener;
import com.evledex.scanlib.callback.BaseTask;
import com.evledex.scanlib.callback.TaskListener;
import com.evledex.scanlib.interfaces.callback.GetScanParamCallback;
import com.evledex.scanlib.interfaces.webbridge.WebBridgeListener;
import com.evledex.scanlib.data.bean.ScanGatewayLoginParam;
import com.evledex.scanlib.network.request.ReportTokenRequest;
import com.evledex.scanlib.scan.ScanCallbackHolder;
import com.evledex.scanlib.scan.ScanSessionFactory;
import com.evledex.scanlib.scan.AppSigner;
import com.evledex.scanlib.util.Logger2;
import com.evledex.scanlib.util.StringUtil2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * @描述 移动认证 Helper
 */
public class QuickLoginHelper {

    private Context context;
    /**
     * Receives both the report request and the H5 URL; when null, neither is forwarded, though the
     * report request is still built.
     */
    private WebBridgeListener listener;

    public QuickLoginHelper(final Context context, WebBridgeListener listener) {
        this.context = context;
        this.listener = listener;
    }
    /** 功能: 获取AppId APPKey, 取号后上报token或加载H5认证页面*/
    public void startLogin(final String loginUrl, final String sceneId, String uuid) {
        // With no callback registered, param is null and both appId and appKey reach the SDK as
        // null.
        GetScanParamCallback callback = ScanCallbackHolder.getInstance().getScanParamCallback();
        Logger2.info("getScanGatewayLoginParam will invoke");
        ScanGatewayLoginParam param = callback != null ? callback.getScanGatewayLoginParam() : null;
        Logger2.info("getScanGatewayLoginParam:" + (param != null ? param.toString() : null));
        String appKey = null;
        String appId = null;
        if (param != null) {
            appId = param.getUmcAppId();
            appKey = param.getUmcAppKey();
        }
        // Starts empty, so when no SDK is found, token and maskPhone read as null below.
        Map<String, String> result = new HashMap<>();
        // Quick-login is checked first, so when both SDKs are present only the quick-login SDK is
        // used.
        if (isQuickLoginSdkPresent()) {
            result = fetchTokenByQuickLogin(appId, appKey);
        } else if (isHangYanSdkPresent()) {
            result = fetchTokenByCmccSso(appId, appKey);
        } else {
            Logger2.info("umc sdk is not found");
        }

        // Both fetch methods leave the map empty on any failure, so get returns null for a missing
        // token.
        String token = result.get("token");
        String maskPhone = result.get("maskPhone");
        if (StringUtil2.isEmpty(token)) {
            Logger2.info("调用统一认证SDK获取Token失败,加载认证页面尝试进行H5取号");
            handleH5Login(loginUrl);
        } else {
            reportTokenToGateway(loginUrl, sceneId, uuid, token, maskPhone);
        }
    }

    private boolean isHangYanSdkPresent() {
        try {
            // Probes by name only, so a missing SDK is reported as false instead of failing when
            // its classes are first used.
            Class.forName("com.cmcc.sso.sdk.auth.AuthnHelper");
            Logger2.info("HangYanUmcSdk is exist");
            return true;
        } catch (ClassNotFoundException e) {
            Logger2.info("HangYanUmcSdk is not found");
            return false;
        }
    }

    private boolean isQuickLoginSdkPresent() {
        try {
            Class.forName("com.cmic.sso.sdk.authn.AuthnHelper");
            Logger2.info("QuickLoginUmcSdk is exist");
            return true;
        } catch (ClassNotFoundException e) {
            Logger2.info("QuickLoginUmcSdk is not found");
            return false;
        }
    }

    /**
     * 通过快速认证SDK取号, 等待回调完成
     */
    private Map<String, String> fetchTokenByQuickLogin(String appId, String appKey) {
        Logger2.error("start get token...,use quick_login_sdk");
        final Map<String, String> resultMap = new HashMap<>();
        // Count of one: each exit path calls countDown once, whether the callback succeeds, fails
        // or gets null JSON, or setup throws, so await can return.
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            AuthnHelper authnHelper = AuthnHelper.getInstance(context.getApplicationContext());
            authnHelper.init(appId, appKey);
            authnHelper.loginAuth("3", new TokenListener() {
                @Override
                public void onResult(JSONObject jsonObject) {
                    Logger2.info("onGetTokenComplete", "loginAuth completed! json:" + jsonObject);
                    // A null result counts down and returns, leaving the map empty.
                    if (jsonObject == null) {
                        latch.countDown();
                        return;
                    }
                    String token;
                    String maskPhone;
                    // A missing resultCode defaults to -1, and only 103000 is taken as success;
                    // any other code leaves the map empty.
                    int resultCode = jsonObject.optInt("resultCode", -1);
                    if (resultCode == 103000) {
                        Logger2.info("获取本机号码token成功");
                        // optString with a null fallback, so an absent token or securityphone is
                        // stored as null.
                        token = jsonObject.optString("token", null);
                        maskPhone = jsonObject.optString("securityphone", null);
                        resultMap.put("token", token);
                        resultMap.put("maskPhone", maskPhone);
                    } else {
                        Logger2.info("获取本机号码token失败");
                    }
                    latch.countDown();
                }
            });
        } catch (Throwable e) {
            Logger2.error(e);
            latch.countDown();
        }
        try {
            // No timeout: the calling thread stays blocked until the callback or the catch block
            // counts down.
            latch.await();
        } catch (InterruptedException e) {
            // On interruption the map is returned as it stands, which may still be empty.
            Logger2.warn(e.toString());
        }
        return resultMap;
    }

    /**
     * 通过统一认证SDK取号, 等待回调完成
     */
    private Map<String, String> fetchTokenByCmccSso(String appId, String appKey) {
        Logger2.error("start get token...,use cmcc_sso_sdk");
        final Map<String, String> resultMap = new HashMap<>();
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            com.cmcc.sso.sdk.auth.AuthnHelper authnHelper = new com.cmcc.sso.sdk.auth.AuthnHelper(context.getApplicationContext());
            authnHelper.getAccessToken(appId, appKey, null, "wap", new com.cmcc.sso.sdk.auth.TokenListener() {
                @Override
                public void onGetTokenComplete(JSONObject jsonObject) {
                    int resultCode = jsonObject.optInt("resultCode", -1);
                    String token;
                    String maskPhone;
                    // Only 102000 is taken as success for this SDK; a missing resultCode becomes
                    // -1 and is a failure.
                    if (resultCode == 102000) {
                        Logger2.info("获取本机号码token成功");
                        token = jsonObject.optString("token", null);
                        // The masked phone comes from "msisdn" here. An empty value only logs a
                        // warning, and the token is stored anyway.
                        maskPhone = jsonObject.optString("msisdn", null);
                        if (StringUtil2.isEmpty(maskPhone)) {
                            Logger2.warn("msisdn is not found,请确认统一认证SDK版本为3.2.0 +");
                        }
                        resultMap.put("token", token);
                        resultMap.put("maskPhone", maskPhone);
                    } else {
                        Logger2.info("获取本机号码token失败");
                    }
                    latch.countDown();
                }
            });
        } catch (Throwable e) {
            Logger2.error(e);
            latch.countDown();
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            Logger2.warn(e.toString());
        }
        return resultMap;
    }

    /**
     * 获取token上报后台
     */
    private void reportTokenToGateway(final String loginUrl, String sceneId, String uuid, String token, String maskParam) {
        Logger2.info("getaway login scene report token");
        // Both the error and the result path load the H5 page; the result task is not examined.
        TaskListener listener = new TaskListener() {
            @Override
            public void onError(int code, String summary) {
                handleH5Login(loginUrl);
            }

            @Override
            public void onResult(BaseTask task) {
                handleH5Login(loginUrl);
            }
        };
        // The request is created before the listener check, so it is built even when no
        // WebBridgeListener is set.
        ReportTokenRequest request = ScanSessionFactory.getInstance(context).reportTokenWithGatewayLogin(sceneId, uuid, token, maskParam, listener);
        if (this.listener != null) {
            this.listener.onResponse(request);
        }
    }

    /**
     * 加载H5认证页面
     */
    private void handleH5Login(String loginUrl) {
        Logger2.info("dealLoginVerify is called");
        // Appends with '&', so loginUrl must already hold a query string. For example, "L?k=v"
        // with app id "A1" becomes "L?k=v&appId=A1&platform=Android".
        String url = String.format("%s&appId=%s&platform=Android", loginUrl, AppSigner.getInstance(context).getAppId());
        if (listener != null) {
            // showError is the channel that hands the built URL to the web bridge.
            listener.showError(url);
        }
    }
}
