package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.pim.PimServer;

/**
 * Report illegal content, from the main screen: the cloud tab's settings, About, the
 * complaint form; a number and a description go to the feedback service as a complaint, which the
 * stand-in at the app's one server setting (contacts.server) takes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingComplainActivityTest {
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
    public void aComplaintNeedsADescriptionAndReachesTheServer() throws Exception {
        AppPrefs2.setAgreementAccepted(RuntimeEnvironment.getApplication(), true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        main.findViewById(R.id.tab_cloud_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getIcloudActionBar().findViewById(R.id.iab_ib_more).performClick();
        Activity settings = next(main, MainSettingActivity.class);
        settings.findViewById(R.id.setting_about_icloud).performClick();
        Activity about = next(settings, SettingAboutActivity.class);
        about.findViewById(R.id.sendcomplainlayout).performClick();
        SettingComplainActivity page = next(about, SettingComplainActivity.class);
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

    /** The screen that from started next, opened as Android opens it. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
