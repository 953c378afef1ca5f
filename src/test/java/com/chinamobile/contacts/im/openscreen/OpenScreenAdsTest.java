package com.chinamobile.contacts.im.openscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.StandIns;

/** Splash ads: a start five hours after the last upkeep asks for the splash ads; the stand-in has none to show. */
@RunWith(RobolectricTestRunner.class)
public class OpenScreenAdsTest {

    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    @Test
    public void theStartsUpkeepKeepsAnEmptySplashAdList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DialerPrefs.setLastRunDataTime(app, System.currentTimeMillis() - 6 * 3600000L);
        // the start's keep-alive broadcast reaches its receiver
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 1000 && SettingsPrefs.getOpenScreenAds(app).isEmpty(); i++) {
            Thread.sleep(10);
        }

        assertEquals(1, standIns.ads.requests("openscreen/getOpenscreenNew").size());
        assertEquals(ApplicationUtils2.getSavedDeviceId(app),
                standIns.ads.requests("openscreen/getOpenscreenNew").get(0).getString("device_id"));
        assertTrue(ContactsDataParse.parseOpenScreenAdsData(SettingsPrefs.getOpenScreenAds(app)).isEmpty());
    }
}
