package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** About (job 16): the version label shows the app's version; five taps on it switch to the test server and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingAboutActivityTest {

    @Test
    public void fiveTapsOnTheVersionSwitchTheServer() {
        ServerUrls.isTestEnv = false;
        ServerUrls.isTestServer = false;
        SettingAboutActivity page = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        TextView version = page.findViewById(R.id.versionName);
        assertEquals("V1.0.0", version.getText().toString());

        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        assertTrue(ServerUrls.isTestServer);
        assertEquals("V1.0.0+1", version.getText().toString());

        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        assertFalse(ServerUrls.isTestServer);
        assertEquals("V1.0.0", version.getText().toString());
    }
}
