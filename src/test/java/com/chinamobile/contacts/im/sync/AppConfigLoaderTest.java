package com.chinamobile.contacts.im.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.contacts.im.prefs.ConfigPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.sync.manager.AppConfigLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.appconfig.ConfigServer;

/**
 * Remote app configuration: all keys are asked for and the configured CPA port is kept. (The
 * recommend links are stored through the native encoder, which does not load on the JVM.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppConfigLoaderTest {

    private ConfigServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void startServer() throws Exception {
        server = StandIns.forTests().config;
        LoginPrefs.setLoggedIn(RuntimeEnvironment.getApplication(), true);
        LoginPrefs.setSession(RuntimeEnvironment.getApplication(), "s1");
    }

    @Test
    public void theFetchedValuesAreKept() {
        Context ctx = RuntimeEnvironment.getApplication();
        server.put("pim.port.cpa", "10658");

        AppConfigLoader.getInstance().loadConfig(ctx);

        assertTrue(server.requestedKeys().contains("pim.server.url.store"));
        assertEquals("10658", ConfigPrefs.getCpaPort(ctx));
    }
}
