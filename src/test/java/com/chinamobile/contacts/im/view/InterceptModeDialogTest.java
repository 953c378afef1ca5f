package com.chinamobile.contacts.im.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.InterceptSettingActivity;
import com.chinamobile.contacts.im.donotdisturbe.ManageWhiteListActivity;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Intercept mode: the mode dialog of the interception settings stores the chosen mode and its time window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class InterceptModeDialogTest {

    @Test
    public void contactsOnlyIsStoredWithItsNightWindowAndShown() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(ctx, true);
        InterceptPrefs.setCurrentModel(ctx, 1);
        InterceptPrefs.setStartMoment(ctx, 22 * 3600);
        InterceptPrefs.setEndMoment(ctx, 7 * 3600 + 30 * 60);
        InterceptSettingActivity page = Robolectric.buildActivity(InterceptSettingActivity.class).setup().get();

        page.findViewById(R.id.rlInterceptMode).performClick();
        InterceptModeDialog dialog = (InterceptModeDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.donot_disturbe_setting_only_contacts_model_lly).performClick();
        assertEquals("22:00", ((TextView) dialog.findViewById(R.id.tvStart)).getText().toString());
        dialog.findViewById(R.id.btnPostive).performClick();

        assertEquals(2, InterceptPrefs.getCurrentModel(ctx));
        assertEquals(22 * 3600, InterceptPrefs.getStartMoment(ctx));
        assertEquals("只接受通讯录  生效时段 22:00-7:30",
                ((TextView) page.findViewById(R.id.tvInterceptModeText)).getText().toString());
    }

    @Test
    public void whitelistOnlyIsNotStoredWhileTheWhitelistStaysEmpty() {
        Context ctx = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(ctx, true);
        InterceptPrefs.setCurrentModel(ctx, 1);
        InterceptSettingActivity page = Robolectric.buildActivity(InterceptSettingActivity.class).setup().get();

        tap(page.findViewById(R.id.rlInterceptMode));
        InterceptModeDialog dialog = (InterceptModeDialog) ShadowDialog.getLatestDialog();
        // the whitelist is empty: its row opens the whitelist editor, and the user comes back without adding anyone
        tap(dialog.findViewById(R.id.donot_disturbe_setting_only_whitelist_model_lly));
        Intent editor = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ManageWhiteListActivity.class.getName(), editor.getComponent().getClassName());
        shadowOf(page).receiveResult(editor, Activity.RESULT_CANCELED, null);
        tap(dialog.findViewById(R.id.btnPostive));

        assertEquals(1, InterceptPrefs.getCurrentModel(ctx));
    }

    private static void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
    }
}
