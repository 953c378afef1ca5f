package com.chinamobile.contacts.im.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.login.SignInSteps;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.privacyspace.model.PrivacyContactDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Privacy contacts: a number added in the set-up wizard is listed in the space until it is removed
 * there; the tab's add entry opens the add menu while the space's entitlement lasts, and a number
 * added by hand is listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class PrivacyContactListFragmentTest {

    @Test
    public void aWizardNumberIsListedUntilRemoved() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        PrivacySP.saveHavePassword(ctx, true);
        PrivacySP.savePassword(ctx, "123456");

        AddPrivacyContactsActivity wizard = Robolectric.buildActivity(AddPrivacyContactsActivity.class).setup().get();
        wizard.findViewById(R.id.add_privacy_contacts_button).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist)).performItemClick(null, 1, 1);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.content)).setText("13800000007");
        input.findViewById(R.id.dialog_btn_positive).performClick();
        assertTrue(PrivacyContactDao.containsContact("13800000007"));

        PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class,
                PrivacySpaceActivity.getStartIntent(ctx)).setup().get();
        ListView list = (ListView) space.findViewById(R.id.privacy_listview);
        // The space lists its numbers when the contacts cache, loaded on its own thread, reports.
        SignInSteps.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist)).performItemClick(null, 5, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertFalse(PrivacyContactDao.containsContact("13800000007"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theAddEntryOpensTheAddMenuOnlyWhileEntitled() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        PrivacySP.saveHavePassword(ctx, true);
        PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class,
                PrivacySpaceActivity.getStartIntent(ctx)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog before = ShadowDialog.getLatestDialog();

        space.findViewById(R.id.privacy_add_contact).performClick();
        assertEquals("亲，你的隐私空间权益已过期！", ShadowToast.getTextOfLatestToast());
        assertTrue(before == ShadowDialog.getLatestDialog());

        LoginInfoSP.getSP(ctx).edit().putString("isPrivacyVip", "1").commit();
        space.findViewById(R.id.privacy_add_contact).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist)).performItemClick(null, 1, 1);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.content)).setText("13800000008");
        input.findViewById(R.id.dialog_btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivacyContactDao.containsContact("13800000008"));
        assertEquals(1, ((ListView) space.findViewById(R.id.privacy_listview)).getAdapter().getCount());
    }
}
