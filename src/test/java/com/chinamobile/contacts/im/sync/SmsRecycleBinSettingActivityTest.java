package com.chinamobile.contacts.im.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.ContactsFlags;
import com.chinamobile.contacts.im.view.ListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** SMS recycle bin settings: timed cleanup needs the bin on, keeps the period picked, and goes off with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmsRecycleBinSettingActivityTest {

    @Test
    public void theCleanupPeriodFollowsTheBinSwitch() {
        Context ctx = RuntimeEnvironment.getApplication();
        ContactsFlags.setSmsRecycleEnabled(ctx, true);
        SmsRecycleBinSettingActivity page = Robolectric.buildActivity(SmsRecycleBinSettingActivity.class).setup().get();

        page.findViewById(R.id.setting_recycle_sms_timing).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView periods = ((ListDialog) dialog).getListView();
        periods.performItemClick(null, 1, 1);
        assertTrue(ContactsFlags.isSmsRecycleTimingEnabled(ctx));
        assertEquals(30L, ContactsFlags.getSmsRecycleTimingDays(ctx));
        assertEquals(ctx.getString(R.string.sms_recycle_timing_one_month),
                ((TextView) page.findViewById(R.id.sms_recycle_timing_time_tv)).getText().toString());

        page.findViewById(R.id.setting_recycle_sms).performClick();
        assertFalse(ContactsFlags.isSmsRecycleEnabled(ctx));
        assertFalse(ContactsFlags.isSmsRecycleTimingEnabled(ctx));
    }
}
