package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.view.HintsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Contact settings (job 8): showing SIM contacts warns about backup and is kept on leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingContactActivityTest {

    @Test
    public void showingSimContactsWarnsAndIsSavedWhenLeaving() {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityController<SettingContactActivity> c = Robolectric.buildActivity(SettingContactActivity.class).setup();
        assertFalse(ContactsPrefs.isDisplaySim(ctx));

        c.get().findViewById(R.id.setting_contact_show_sim_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HintsDialog);
        assertFalse(ContactsPrefs.isDisplaySim(ctx));

        c.pause();
        assertTrue(ContactsPrefs.isDisplaySim(ctx));
    }
}
