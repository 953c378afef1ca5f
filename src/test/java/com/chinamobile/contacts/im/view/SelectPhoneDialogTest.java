package com.chinamobile.contacts.im.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.setting.SettingFastCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Dial pad helpers: a picked contact with two numbers asks which one the speed-dial key calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SelectPhoneDialogTest {

    @Test
    public void theNumberChosenOfAPickedContactBecomesTheSpeedDialKey() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ContactsTestProvider.install();
        long id = ContactsTestProvider.addContact(ctx, "张三", "13800138000", "13900139000");
        ContactCache.getInstance().reload();
        for (int i = 0; i < 100 && com.chinamobile.contacts.im.contacts.manager.ContactManager.getInstance()
                .getContactList().size() < 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent open = new Intent(ctx, SettingFastCallActivity.class).putExtra("uNumber", 3);
        SettingFastCallActivity page = Robolectric.buildActivity(SettingFastCallActivity.class, open).setup().get();

        page.handleOptionSelected(0);
        Intent pick = shadowOf(page).getNextStartedActivity();
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add((int) id);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY, ids));

        SelectPhoneDialog dialog = (SelectPhoneDialog) ShadowDialog.getLatestDialog();
        ListView rows = (ListView) dialog.findViewById(R.id.datalist);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(2, rows.getCount());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals("13900139000", CallPrefs.getRawString(ctx, "fastContact3"));
    }
}
