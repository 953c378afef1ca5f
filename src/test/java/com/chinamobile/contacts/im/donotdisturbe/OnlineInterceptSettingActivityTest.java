package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import server.StandIns;
import server.disturb.DisturbServer;

/** Online interception: the screen shows the server's per-type switches and sends each change back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnlineInterceptSettingActivityTest {

    private DisturbServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void startServer() throws Exception {
        server = StandIns.forTests().disturb;
        server.addSession("s1", Collections.singletonMap("10", "1"));
        Context ctx = RuntimeEnvironment.getApplication();
        LoginPrefs.setLoggedIn(ctx, true);
        LoginPrefs.setSession(ctx, "s1");
    }

    @Test
    public void switchesFollowTheServerAndAToggleIsSaved() throws Exception {
        OnlineInterceptSettingActivity page = Robolectric.buildActivity(OnlineInterceptSettingActivity.class).setup().get();
        waitFor(1);
        assertTrue(((CheckBox) page.findViewById(R.id.online_intercept_setting_crank_cb)).isChecked());
        assertFalse(((CheckBox) page.findViewById(R.id.online_intercept_setting_fraud_cb)).isChecked());

        page.findViewById(R.id.online_intercept_setting_fraud_ly).performClick();
        for (int i = 0; i < 100 && server.state("s1", "11") == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("1", server.state("s1", "11"));
    }

    /** Lets the background request reach the server and its answer reach the main looper. */
    private void waitFor(int calls) throws InterruptedException {
        for (int i = 0; i < 100 && server.methods().size() < calls; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }
}
