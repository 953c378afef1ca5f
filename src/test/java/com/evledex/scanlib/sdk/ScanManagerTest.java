package com.evledex.scanlib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evledex.scanlib.data.bean.ScanGatewayLoginParam;
import com.evledex.scanlib.data.bean.ScanLoginParam;
import com.evledex.scanlib.interfaces.callback.GetScanParamCallback;
import com.evledex.scanlib.interfaces.listener.ScanProcessListener;
import com.evledex.scanlib.scan.ScanCallbackHolder;
import com.evledex.scanlib.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The side menu's "scan" entry as the app's ScanHelper makes it: the SDK opens its scan screen
 * and keeps the app's callbacks for the scan's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanManagerTest {

    @Test
    public void openingAScanStartsTheCaptureScreenWithTheAppsCallbacks() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GetScanParamCallback params = new GetScanParamCallback() {
            public boolean getAppLoginState() {
                return true;
            }

            public ScanLoginParam getScanLoginParam() {
                return ScanLoginParam.obtain("token", "13800138000");
            }

            public ScanGatewayLoginParam getScanGatewayLoginParam() {
                return ScanGatewayLoginParam.obtain("appid", "appkey");
            }
        };
        ScanProcessListener listener = new ScanProcessListener() {
            public void onJumpLoginActivity() {
            }

            public void onScanError(String message) {
            }

            public boolean onInterceptScanResult(String result) {
                return true;
            }
        };
        ScanManager.getInstance(host).init();

        ScanManager.getInstance(host).openScan(host, params, listener);

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        assertSame(params, ScanCallbackHolder.getInstance().getScanParamCallback());
        assertSame(listener, ScanCallbackHolder.getInstance().getScanProcessListener());
    }
}
