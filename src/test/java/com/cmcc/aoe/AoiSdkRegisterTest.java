package com.cmcc.aoe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.chinamobile.icloud.im.aoe.util.AOEHelperUtils;
import com.chinamobile.icloud.im.aoe.util.AOEServiceHelper;
import com.cmcc.aoe.connection.AoiGwConnection;
import com.cmcc.aoe.message.LongIpPushMessageProcessor;
import com.cmcc.aoe.net.SocketEventHandler;
import com.cmcc.aoe.registry.AppInfo2;
import com.cmcc.aoe.registry.AppInfoManager;
import com.cmcc.aoe.sdk.AoiSDK;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.synolor.gegw.aoi.protocol.NOTI;

import org.apache.commons.codec.binary.Base32;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The app starts push with AoiSDK.start; the SDK binds the app's AoeService and
 * registers the app id of the app's manifest. An app that registered before gets its token back
 * from the service (AoeMessageHandler, dispatchTask, CallbackUtil) on the manifest's callback,
 * which keeps it as the app's push token. A notice pushed through the gateway is shown,
 * and its tap reaches the app's NotifyCationReceiver through the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class AoiSdkRegisterTest {

    /** As in a new process: no push client nor push helper of an earlier test. */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(AoiSDK.class, "instance", null);
        ReflectionHelpers.setStaticField(AOEServiceHelper.class, "mAOEServiceHelper", null);
    }

    @Test
    public void registeredAppGetsItsTokenBack() throws Exception {
        assertEquals("tok-1", AOEHelperUtils.getAoiToken(registerWithTheAppsService()));
    }

    @Test
    public void aPushedNoticeIsShownAndItsTapOpensItsLink() throws Exception {
        Application app = registerWithTheAppsService();
        JSONObject notice = new JSONObject().put("title", "优惠").put("text", "点击查看").put("logo", "")
                .put("isRing", false).put("isVibrate", false).put("url", "http://promo.example/b");
        NOTI noti = new NOTI();
        noti.setDstAppid(AoeServiceUtil.getAppIdFromManifest(app));
        noti.setClientMsgId("m-2");
        noti.setPushType(3);
        noti.setContent(new Base32().encodeAsString(notice.toString().getBytes("UTF-8")).replace("=", "").getBytes());
        new LongIpPushMessageProcessor(new AoiGwConnection(new SocketEventHandler(), app)).process(noti);
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        shadowOf(app).clearNextStartedActivities();
        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://promo.example/b", opened.getDataString());
    }

    /** The app, registered before under its manifest's id, starts push and gets its token (no network: no gateway). */
    private static Application registerWithTheAppsService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        AppInfo2 registered = new AppInfo2(AoeServiceUtil.getAppIdFromManifest(app), "1.2.4", "tok-1");
        registered.packageName = pkg;
        AppInfoManager.getInstance(app).addAppInfo(registered);

        AoeService service = Robolectric.buildService(AoeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(pkg, AoeService.class.getName()),
                service.onBind(new Intent(app, AoeService.class)));

        AoiSDK.start(app);
        for (int i = 0; i < 100 && AOEHelperUtils.getAoiToken(app).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return app;
    }
}
