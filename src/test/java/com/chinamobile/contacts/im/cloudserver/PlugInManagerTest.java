package com.chinamobile.contacts.im.cloudserver;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.StandIns;
import server.pim.PimServer;

/** Plug-in catalogue: the server's plug-ins replace the stored ones; the enabled ones are offered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class PlugInManagerTest {
    private PimServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void startServer() throws Exception {
        // Both singletons keep the first test's context and database: start from this run's app.
        ReflectionHelpers.setStaticField(PlugInDbManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PlugInManager.class, "instance", null);
        server = StandIns.forTests().pim;
    }

    private static JSONObject plugIn(String id, String name, String flag) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("flag", flag).put("url", "http://127.0.0.1/" + id);
    }

    @Test
    public void theServersEnabledPlugInsAreOffered() throws Exception {
        server.setPlugins(new JSONArray().put(plugIn("201", "天气", "on")).put(plugIn("202", "彩票", "off")));
        PlugInManager.getInstance().updateNetPlugInsConfig();

        List<PlugInCellEntity> enabled = PlugInManager.getInstance().getEnabledPlugIns();
        assertEquals(1, enabled.size());
        assertEquals("天气", enabled.get(0).getName());
        assertEquals("http://127.0.0.1/201", enabled.get(0).getUrl());
    }
}
