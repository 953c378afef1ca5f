package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.chinamobile.contacts.im.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StandIns;
import server.pim.PimServer;

/** Feedback: a valid number and a description are sent to the feedback service, the device's log to the log service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingProblemDiagnoseActivityTest {
    private PimServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void startServer() throws Exception {
        server = StandIns.forTests().pim;
    }

    @Test
    public void aValidReportReachesTheServer() throws Exception {
        SettingProblemDiagnoseActivity page = Robolectric.buildActivity(SettingProblemDiagnoseActivity.class).setup().get();
        EditText mobile = (EditText) page.findViewById(R.id.setting_problem_mobile_edit);
        ((EditText) page.findViewById(R.id.setting_problem_detail)).setText("拨号时闪退");

        mobile.setText("12345");
        page.findViewById(R.id.iab_ib_action).performClick();
        assertEquals("输入的手机号码不正确", ShadowToast.getTextOfLatestToast());

        mobile.setText("13800138000");
        page.findViewById(R.id.iab_ib_action).performClick();
        for (int i = 0; i < 250 && server.feedback().isEmpty(); i++) {
            Thread.sleep(20);
        }
        JSONObject sent = server.feedback().get(0);
        assertEquals("13800138000", sent.getString("mobile"));
        assertEquals("拨号时闪退", sent.getString("feed"));
        assertEquals("意见", sent.getString("type"));
        StandIns standIns = StandIns.forTests();
        for (int i = 0; i < 250 && standIns.diagnoseLogs.uploads().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(standIns.diagnoseLogs.uploads().get(0).fields.get("file_key").contains("_13800138000_"));
    }
}
