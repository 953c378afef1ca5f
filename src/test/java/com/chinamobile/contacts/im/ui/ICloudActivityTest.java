package com.chinamobile.contacts.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.view.CreateShortcutsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Back from the root screen: the first time, back offers to put contacts/dialer
 * shortcuts on the home screen; once they exist, back goes to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ICloudActivityTest {

    @org.junit.Before
    public void dropThePreferencesOfTheLastTestsApp() {
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(
                com.chinamobile.contacts.im.utils.SharedPrefsUtils.class, "sharedPrefsCache").clear();
    }

    @Test
    public void backAtTheRootOffersTheShortcutsOnce() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        BalanceActivity screen = Robolectric.buildActivity(BalanceActivity.class).setup().get();

        screen.onBackPressed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CreateShortcutsDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withTheShortcutsCreatedBackGoesHome() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        SettingsPrefs.setShortcutCreated(ctx, true);
        BalanceActivity screen = Robolectric.buildActivity(BalanceActivity.class).setup().get();

        screen.onBackPressed();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
    }
}
