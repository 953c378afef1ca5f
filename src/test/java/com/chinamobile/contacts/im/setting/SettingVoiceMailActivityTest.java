package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.VoiceMailPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Voicemail settings (job 6): the show-all and auto-download rows switch what the voicemail list reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingVoiceMailActivityTest {

    @Test
    public void theRowsSwitchShowAllAndAutoDownload() {
        Context ctx = RuntimeEnvironment.getApplication();
        boolean text = VoiceMailPreferences.isTextShow(ctx);
        boolean download = VoiceMailPreferences.isAutoDownload(ctx);
        Intent open = new Intent(ctx, SettingVoiceMailActivity.class).putExtra("isVoiceMail", true);
        SettingVoiceMailActivity page = Robolectric.buildActivity(SettingVoiceMailActivity.class, open).setup().get();

        page.findViewById(R.id.voice_setting_text_layout).performClick();
        page.findViewById(R.id.voice_setting_auto_download_layout).performClick();
        assertEquals(!text, VoiceMailPreferences.isTextShow(ctx));
        assertEquals(!download, VoiceMailPreferences.isAutoDownload(ctx));

        page.findViewById(R.id.voice_setting_auto_download_layout).performClick();
        assertEquals(download, VoiceMailPreferences.isAutoDownload(ctx));
    }
}
