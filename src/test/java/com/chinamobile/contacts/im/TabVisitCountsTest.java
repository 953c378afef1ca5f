package com.chinamobile.contacts.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.chinamobile.contacts.im.common.AppPrefs2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StandIns;
import server.pim.PimServer;

/** The usage counters (log/offline) that the start-up work uploads count the visits to the dial and messages tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabVisitCountsTest {
    private PimServer pim;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void freshStandIns() {
        pim = StandIns.forTests().reset().pim;
    }

    @Test
    public void theDialAndMessagesTabVisitsAreUploaded() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_mms_container).performClick();
        main.findViewById(R.id.tab_dialer_container).performClick();

        for (int i = 0; i < 300 && pim.offlineLogs().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(1, pim.offlineLogs().size());
        JSONObject log = pim.offlineLogs().get(0);
        assertEquals("2", log.getString("module_dial"));
        assertEquals("1", log.getString("module_sms"));
    }
}
