package com.evledex.scanlib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.chinamobile.contacts.im.utils.ScanHelper;
import com.evledex.scanlib.data.bean.ScanGatewayLoginParam;
import com.evledex.scanlib.data.bean.ScanLoginParam;
import com.evledex.scanlib.interfaces.callback.GetScanParamCallback;
import com.evledex.scanlib.module.web.WebActivity;
import com.evledex.scanlib.scan.AppSigner;
import com.evledex.scanlib.sdk.ScanManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.scan.ScanServer;

/**
 * Jobs 35 to 37: a scanned web address goes through the scan server's safety check (/scan/checkurl) and
 * analysis (/scan/analyseqrcode); a safe one opens in the SDK's web page, a dangerous one comes
 * back to the scan screen with its verdict. The app's ScanHelper callbacks are the ones in place,
 * as when the side menu's "scan" opened the scanner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanResultFlowTest {
    private ScanServer server;
    private Activity host;
    private final String[] verdict = new String[2];

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        server = new ScanServer("contacts_android", "contacts_scan", host.getPackageName());
        AppSigner.getInstance(host).setServer(server.url());
        ScanHelper.startScan(host);
        shadowOf(host).getNextStartedActivity();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void aSafeAddressOpensInTheWebPage() throws Exception {
        server.addCode("http://shop.example/qr/42", "http://shop.example/goods/42");

        handle("http://shop.example/qr/42");
        Intent page = waitForStartedActivity();

        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://shop.example/goods/42", page.getStringExtra("URL"));
    }

    @Test
    public void aDangerousAddressComesBackWithItsVerdict() throws Exception {
        server.markDangerous("phish.example");

        handle("http://phish.example/login");
        for (int i = 0; i < 250 && verdict[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("1", verdict[0]);
        assertEquals("http://phish.example/login", verdict[1]);
    }

    /** Job 36: a scan-to-login code (sceneId 1) hands the app's login token to the server for its uuid. */
    @Test
    public void aLoginCodeReportsTheTokenForItsSession() throws Exception {
        loggedIn();

        handle("http://pc.example/login?sceneId=1&uuid=pc-42");
        Intent page = waitForStartedActivity();

        assertEquals("pc-42", server.reports().get(0).getString("uuid"));
        assertEquals("login-token", server.reports().get(0).getString("token"));
        assertEquals("http://pc.example/login?sceneId=1&uuid=pc-42&appId=contacts_android&platform=Android",
                page.getStringExtra("URL"));
    }

    /** Job 37: an operate scene (sceneId 3) reports the app's login, then opens with the server's uuid. */
    @Test
    public void anOperateSceneReportsTheLoginAndOpensWithItsUuid() throws Exception {
        loggedIn();

        handle("http://act.example/go?sceneId=3&act=7");
        Intent page = waitForStartedActivity();

        assertEquals("login-token", server.reports().get(0).getString("token"));
        assertEquals("3", server.reports().get(0).getString("sceneId"));
        assertEquals("http://act.example/go?sceneId=3&act=7&appId=contacts_android&platform=Android&uuid=u-1",
                page.getStringExtra("URL"));
    }

    /** The host app as logged in with a login token (the app's own callbacks ask the SSO SDK for it). */
    private void loggedIn() {
        ScanManager.getInstance(host).openScan(host, new GetScanParamCallback() {
            public boolean getAppLoginState() {
                return true;
            }

            public ScanLoginParam getScanLoginParam() {
                return ScanLoginParam.obtain("login-token", "13800138000");
            }

            public ScanGatewayLoginParam getScanGatewayLoginParam() {
                return null;
            }
        }, null);
        shadowOf(host).getNextStartedActivity();
    }

    private void handle(String code) {
        ResultHandler handler = new ResultHandler(host, new ResultHandler.Callback() {
            public void onLoginRequired() {
            }

            public void onError(String message) {
            }

            public void onUrlResult(String status, String url) {
                verdict[0] = status;
                verdict[1] = url;
            }

            public void onTextResult(String text) {
            }

            public void onFinish() {
            }
        });
        handler.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
    }

    private Intent waitForStartedActivity() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(host).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("no page opened", next);
        return next;
    }
}
