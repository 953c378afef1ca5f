package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.ConfigSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Recommended apps: a row opens the download link that the remote config gives, else the built-in one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingRecommendAppActivityTest {

    @Test
    public void aRowOpensTheConfiguredLinkOrTheBuiltInOne() {
        SettingRecommendAppActivity page = Robolectric.buildActivity(SettingRecommendAppActivity.class).setup().get();

        page.findViewById(R.id.app_safe).performClick();
        assertEquals("http://portal.example/safe", shadowOf(page).getNextStartedActivity().getDataString());

        ConfigSP.saveAppRecommendUrl(page, "pim.recommend.url.safe", "http://127.0.0.1/safe.apk");
        page.findViewById(R.id.app_safe).performClick();
        assertEquals("http://127.0.0.1/safe.apk", shadowOf(page).getNextStartedActivity().getDataString());
    }
}
