/*
 * Connects the app to an external QR scanning SDK. initScanSdk configures the shared ScanManager,
 * and startScan opens the scanner with callbacks that supply login state and credentials and route
 * decoded results. The static needLogin flag links those callbacks: while it is false,
 * getAppLoginState reports logged-in unconditionally. onInterceptScanResult raises the flag for
 * each result and leaves it true only for http results handed back to the SDK. The token and phone
 * number for SDK login come from the SSO SDK through the blocking getTokenAndMsisdn.
 */
package com.chinamobile.contacts.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.login.auth.LoginManager;
import com.chinamobile.contacts.im.qrcode.ui.ScanResultActivity;
import com.cmic.sso.sdk.authn.AuthnHelper;
import com.cmic.sso.sdk.authn.TokenListener;
import com.evledex.scanlib.data.bean.ScanGatewayLoginParam;
import com.evledex.scanlib.data.bean.ScanLoginParam;
import com.evledex.scanlib.interfaces.callback.GetScanParamCallback;
import com.evledex.scanlib.interfaces.listener.ScanProcessListener;
import com.evledex.scanlib.sdk.ScanManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class ScanHelper {

    /**
     * Starts false, so scans before any http result are treated as logged in regardless of
     * LoginPrefs.
     */
    public static boolean needLogin = false;

    public static void initScanSdk(Context context) {
        ScanManager.getInstance(context).init();
        ScanManager.getInstance(context).setDebugMode(true);
        ScanManager.getInstance(context).setTheme(R.style.ScanLibThemeDefault);
    }

    public static void startScan(final Activity activity) {
        ScanManager.getInstance(activity).openScan(activity, new GetScanParamCallback() {
            @Override
            public boolean getAppLoginState() {
                if (!needLogin) {
                    LogUtils.info("scantest", "getAppLoginState isNeedLogin=false");
                    return true;
                }
                else {
                    LogUtils.info("scantest", "getAppLoginState isLogin=" + LoginPrefs.isLoggedIn(activity));
                    return LoginPrefs.isLoggedIn(activity);
                }
            }

            @Override
            public ScanLoginParam getScanLoginParam() {
                // Waits inside this callback until the SSO result arrives; on failure the map is
                // empty and both parameters passed to obtain are null.
                Map<String, String> stringStringMap = getTokenAndMsisdn(activity);
                return ScanLoginParam.obtain(stringStringMap.get("token"), stringStringMap.get("msisdn"));
            }

            @Override
            public ScanGatewayLoginParam getScanGatewayLoginParam() {
                String mobile = LoginPrefs.getMobile(activity);
                LogUtils.info("scantest", "getScanGatewayLoginParam mobile:" + mobile);
                // Gateway login passes the app credentials plus the locally stored mobile number
                // rather than an SSO token.
                return ScanGatewayLoginParam.obtain(LoginManager.APP_ID, LoginManager.APP_KEY, mobile);
            }
        }, new ScanProcessListener() {
            @Override
            public void onJumpLoginActivity() {
                LogUtils.info("scantest", "onJumpLoginActivity");
                // Opens the app's own login screen when the SDK signals that the user must sign
                // in.
                Intent intent = new Intent(activity, SettingNewLoginMainActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onScanError(String message) {
                LogUtils.info("scantest", "onScanError " + message);
            }

            @Override
            public boolean onInterceptScanResult(String result) {
                LogUtils.info("scantest", "onInterceptScanResult " + result);
                // Raised first so that only the http branch, which returns false to let the SDK
                // continue, leaves it true for the following login-state query.
                needLogin = true;
                if (result.startsWith("http")) {
                    LogUtils.info("scantest", "onInterceptScanResult return = false");
                    return false;
                }
                else if (result.startsWith("BEGIN:VCARD") || result.startsWith("MECARD")) {
                    LogUtils.info("scantest", "onInterceptScanResult card" );
                    needLogin = false;
                    Intent intent = new Intent(activity, EditContactActivity.class);
                    intent.setAction(Intent.ACTION_INSERT);
                    intent.putExtra("VCARD_STRING", result);
                    activity.startActivity(intent);
                    return true;
                }
                // Any other text goes to ScanResultActivity under the same extra key, again marked
                // as handled.
                LogUtils.info("scantest", "onInterceptScanResult else");
                needLogin = false;
                Intent intent = new Intent();
                intent.setClass(activity, ScanResultActivity.class);
                intent.putExtra("VCARD_STRING", result);
                activity.startActivity(intent);
                return true;
            }
        });
    }

    // Blocks until the SSO SDK delivers the token and phone number
    private static Map<String, String> getTokenAndMsisdn(Context context) {
        // Filled on the SDK callback thread and read after await; the latch's countDown/await pair
        // makes those puts visible to the waiting thread.
        final Map<String, String> result = new HashMap<>();
        final CountDownLatch latch = new CountDownLatch(1);
        AuthnHelper ssoClient = AuthnHelper.getInstance(context);
        ssoClient.setLogEnabled(AppConfig.isDebugMode);
        ssoClient.init(
                LoginManager.APP_ID, LoginManager.APP_KEY);

        ssoClient.loginAuth("3", new TokenListener() {
            @Override
            public void onResult(JSONObject json) {
                LogUtils.info("devtest", "json=" + json);
                // Every path through onResult counts down exactly once, so await returns as soon
                // as the SDK calls back; a null json or a non-success code leaves the map empty.
                if (json == null) {
                    latch.countDown();
                    return;
                }
                if (json.optInt("resultCode", -1) == LoginManager.RESULT_CODE_SUCCESS) {
                    result.put("token", json.optString("token"));
                    // The phone number is read from the response's securityphone field but stored
                    // under the key msisdn, which getScanLoginParam reads.
                    result.put("msisdn", json.optString("securityphone"));
                }
                latch.countDown();
            }
        });
        try {
            // No timeout is set, so the wait lasts until onResult runs; an interrupt is logged and
            // the possibly empty map is returned.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
}
