package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ServerUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.pim.PimServer;

/** Report illegal content (job 19): a number and a description go to the feedback service as a complaint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingComplainActivityTest {
    private PimServer server;
    private String oldRpc;

    @Before
    public void startServer() throws Exception {
        server = new PimServer();
        oldRpc = ServerUrls.PIM_RPC_URL_LEGACY;
        ServerUrls.PIM_RPC_URL_LEGACY = server.url();
    }

    @After
    public void stopServer() throws Exception {
        ServerUrls.PIM_RPC_URL_LEGACY = oldRpc;
        server.close();
    }

    @Test
    public void aComplaintNeedsADescriptionAndReachesTheServer() throws Exception {
        SettingComplainActivity page = Robolectric.buildActivity(SettingComplainActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.setting_problem_mobile_edit)).setText("13800138000");
        page.findViewById(R.id.iab_ib_action).performClick();
        assertEquals("请输入您的举报描述", ((TextView) page.findViewById(R.id.error_detail_text)).getText().toString());

        ((EditText) page.findViewById(R.id.setting_problem_detail)).setText("收到诈骗短信");
        page.findViewById(R.id.iab_ib_action).performClick();
        for (int i = 0; i < 250 && server.feedback().isEmpty(); i++) {
            Thread.sleep(20);
        }
        JSONObject sent = server.feedback().get(0);
        assertEquals("13800138000", sent.getString("mobile"));
        assertEquals("收到诈骗短信", sent.getString("feed"));
        assertEquals("投诉", sent.getString("type"));
    }
}
