package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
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

/**
 * Contact settings from the settings home: showing SIM contacts warns about
 * backup and is kept on leaving, and smart merge stays as the user set it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingContactActivityTest {

    @Test
    public void showingSimContactsIsSavedWhenLeavingAndKeepsSmartMergeOn() {
        Context ctx = RuntimeEnvironment.getApplication();
        com.chinamobile.contacts.im.data.ContactAccessor.init(ctx);
        MainSettingActivity home = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        home.findViewById(R.id.setting_item_contact).performClick();
        ActivityController<SettingContactActivity> c = Robolectric.buildActivity(SettingContactActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        assertFalse(ContactsPrefs.isDisplaySim(ctx));

        c.get().findViewById(R.id.setting_contact_smart_merge_layout).performClick();
        assertFalse(AppPrefs2.isSmartMergeEnabled(ctx));
        c.get().findViewById(R.id.setting_contact_smart_merge_layout).performClick();
        assertTrue(AppPrefs2.isSmartMergeEnabled(ctx));

        c.get().findViewById(R.id.setting_contact_show_sim_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HintsDialog);
        assertFalse(ContactsPrefs.isDisplaySim(ctx));

        c.pause();
        assertTrue(ContactsPrefs.isDisplaySim(ctx));
        assertTrue(AppPrefs2.isSmartMergeEnabled(ctx));
    }
}
