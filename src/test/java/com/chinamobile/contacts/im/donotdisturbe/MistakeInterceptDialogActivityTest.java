package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Wrong-interception feedback: undoing an automatic block takes the number off the blacklist. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class MistakeInterceptDialogActivityTest {

    @Test
    public void undoingTheBlockReleasesTheNumber() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        BlackWhiteListDBManager.insertBlackWhiteList("13200000005", null, 0);

        MistakeInterceptDialogActivity page = Robolectric.buildActivity(MistakeInterceptDialogActivity.class,
                MistakeInterceptDialogActivity.createIntent(ctx, "13200000005", 0)).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.mistake_intercept_dialog_cancel_tv).performClick();

        assertTrue(page.isFinishing());
        for (int i = 0; i < 100 && BlackWhiteListDBManager.checkBlackByNumber("13200000005") > 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, BlackWhiteListDBManager.checkBlackByNumber("13200000005"));
    }
}
