package com.chinamobile.contacts.im.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.contacts.im.prefs.ConfigPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.sync.manager.AppConfigLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.appconfig.ConfigServer;

/**
 * Remote app configuration: all keys are asked for and the configured CPA port is kept. (The
 * recommend links are stored through the native encoder, which does not load on the JVM.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppConfigLoaderTest {

    private ConfigServer server;
    private String oldUrl;

    @Before
    public void startServer() throws Exception {
        server = new ConfigServer();
        oldUrl = ServerUrls.defaultRpcUrl;
        ServerUrls.defaultRpcUrl = server.url();
        LoginPrefs.setLoggedIn(RuntimeEnvironment.getApplication(), true);
        LoginPrefs.setSession(RuntimeEnvironment.getApplication(), "s1");
    }

    @After
    public void stopServer() throws Exception {
        ServerUrls.defaultRpcUrl = oldUrl;
        server.close();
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
