package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.view.ListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Managing the blacklist: a number typed in is blocked from then on, and deleting it lifts that. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class ManageBlackListActivityTest {

    @Test
    public void aTypedNumberIsBlacklistedAndItsSmsBlockedUntilDeleted() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        ManageBlackListActivity page = Robolectric.buildActivity(ManageBlackListActivity.class).setup().get();

        page.findViewById(R.id.iab_ib_more).performClick();
        ListView options = ((ListDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(null, 1, 1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content)).setText("138 0013 8000");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();

        assertEquals(1, BlackWhiteListDBManager.checkBlackByNumber("13800138000"));
        assertTrue(DonotDisturbeSetting.getInstance(ctx).isInterceptSms("13800138000", "hi"));

        page.deleteBlackNumber(null, "13800138000", 0);
        assertEquals(0, BlackWhiteListDBManager.checkBlackByNumber("13800138000"));
        assertFalse(DonotDisturbeSetting.getInstance(ctx).isInterceptSms("13800138000", "hi"));
    }
}
