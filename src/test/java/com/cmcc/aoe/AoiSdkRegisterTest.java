package com.cmcc.aoe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.cmcc.aoe.registry.AppInfo2;
import com.cmcc.aoe.registry.AppInfoManager;
import com.cmcc.aoe.sdk.AoiCallback;
import com.cmcc.aoe.sdk.AoiSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 12: the app starts push with AoiSDK.start; the SDK binds the app's AoeService and
 * registers the app id from the manifest. An app that registered before gets its token back
 * from the service (AoeMessageHandler, dispatchTask, CallbackUtil) on the manifest callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AoiSdkRegisterTest {
    static volatile String token;
    static volatile int code;

    public static class Callback extends AoiCallback {
        public void setContext(Context context) {
        }

        public void onInit(int retCode, String t) {
            code = retCode;
            token = t;
        }

        public void onState(int state) {
        }

        public void onPostData(int c, byte[] data) {
        }

        public void onNotifyData(int c, byte[] data) {
        }

        public void onUnregister(int retCode) {
        }

        public void onFindToken(int retCode, String t) {
        }
    }

    @Test
    public void registeredAppGetsItsTokenBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        Bundle meta = new Bundle();
        meta.putString("appid_with_aoe", "aoe(300011)");
        meta.putString("aoicallback", Callback.class.getName());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData = meta;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        AppInfo2 registered = new AppInfo2("300011", "1.2.4", "tok-300011");
        registered.packageName = pkg;
        AppInfoManager.getInstance(app).addAppInfo(registered);

        AoeService service = Robolectric.buildService(AoeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(pkg, AoeService.class.getName()),
                service.onBind(new Intent(app, AoeService.class)));

        AoiSDK.start(app);
        for (int i = 0; i < 100 && token == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("tok-300011", token);
        assertEquals(200, code);
    }
}
