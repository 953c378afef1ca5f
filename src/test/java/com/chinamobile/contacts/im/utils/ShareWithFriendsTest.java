package com.chinamobile.contacts.im.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.setting.SettingAboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Share: "share with friends" on the about page hands the invitation text to the system chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class ShareWithFriendsTest {

    @Test
    public void shareWithFriendsSendsTheInvitationWithTheDownloadLink() {
        SettingAboutActivity page = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        page.findViewById(R.id.setting_item_share_friends).performClick();

        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(page.getString(R.string.setting_share_txt)));
        assertTrue(text, text.endsWith(AppConfig.downloadUrl));
    }
}
