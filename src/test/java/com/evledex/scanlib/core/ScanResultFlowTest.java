package com.evledex.scanlib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.chinamobile.contacts.im.utils.ScanHelper;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.evledex.scanlib.module.web.WebActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.scan.ScanServer;

/**
 * A scanned web address goes through the scan server's safety check (/scan/checkurl) and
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

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        server = StandIns.forTests().reset().scan;
        ScanHelper.startScan(host);
        shadowOf(host).getNextStartedActivity();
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

    /**
     * Signed in: the app's own callbacks ask the quick-login SDK for the login token, whose
     * answer stays blocked (README: its result codes are blanked), so no token is reported and the
     * page opens as for a user without one (isUmcLogin=2).
     */
    @Test
    public void aLoginCodeSignedInOpensThePageAsWithoutAToken() throws Exception {
        loggedIn();

        handle("http://pc.example/login?sceneId=1&uuid=pc-42");
        Intent page = waitForStartedActivity();

        assertEquals(0, server.reports().size());
        assertEquals("http://pc.example/login?sceneId=1&uuid=pc-42&appId=contacts_android&platform=Android&isUmcLogin=2",
                page.getStringExtra("URL"));
    }

    /** Signed in: an operate scene (sceneId 3) without the blocked token opens without a report. */
    @Test
    public void anOperateSceneSignedInOpensWithoutAReport() throws Exception {
        loggedIn();

        handle("http://act.example/go?sceneId=3&act=7");
        Intent page = waitForStartedActivity();

        assertEquals(0, server.reports().size());
        assertEquals("http://act.example/go?sceneId=3&act=7&appId=contacts_android&platform=Android", page.getStringExtra("URL"));
    }

    /** The host app signed in (the app's ScanHelper callbacks, set up as the side menu's scan does, read it). */
    private void loggedIn() {
        LoginPrefs.saveLoginInfo(host, "13800138000", "13800138000", "", true, true, "13800138000", "", "1",
                "session-1", true);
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
