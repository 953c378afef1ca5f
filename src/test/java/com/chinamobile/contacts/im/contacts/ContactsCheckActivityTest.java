package com.chinamobile.contacts.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Organising contacts: two contacts with one name and number are found as duplicates and merged into one. */
@RunWith(RobolectricTestRunner.class)
public class ContactsCheckActivityTest {

    @Test
    public void sameNamedContactsWithOneNumberAreMerged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(app, true);
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactsTestProvider.addContact(app, "李四", "13700137000");

        ContactsCheckActivity check = Robolectric.buildActivity(ContactsCheckActivity.class).setup().get();
        View loading = check.findViewById(R.id.contacts_check_anim_layout);
        View result = check.findViewById(R.id.contacts_check_result_layout);
        for (int i = 0; i < 1500 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, result.getVisibility());
        View duplicates = check.findViewById(R.id.contacts_check_duplicate_contact_layout);
        assertTrue(duplicates.isShown());

        duplicates.performClick();
        Intent merge = shadowOf(check).getNextStartedActivity();
        assertEquals(ContactsDuplicationActivity.class.getName(), merge.getComponent().getClassName());

        ContactsDuplicationActivity duplication = Robolectric.buildActivity(ContactsDuplicationActivity.class, merge).setup().get();
        duplication.findViewById(R.id.repeat_merger_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        int left = 0;
        for (int i = 0; i < 1000; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Cursor raw = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null,
                    "display_name=? and deleted=0", new String[] {"张三"}, null);
            left = raw.getCount();
            raw.close();
            if (left == 1) {
                break;
            }
        }
        assertEquals(1, left);
    }

    @Test
    public void fourSameNamedContactsLinkedByNumbersAreMergedIntoOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(app, true);
        ContactsTestProvider.install();
        // One chain of shared numbers: the second with the third, the third with the fourth, the fourth with the first.
        ContactsTestProvider.addContact(app, "张三", "13800138001");
        ContactsTestProvider.addContact(app, "张三", "13800138002");
        ContactsTestProvider.addContact(app, "张三", "13800138002", "13800138003");
        ContactsTestProvider.addContact(app, "张三", "13800138001", "13800138003");

        ContactsCheckActivity check = Robolectric.buildActivity(ContactsCheckActivity.class).setup().get();
        View loading = check.findViewById(R.id.contacts_check_anim_layout);
        for (int i = 0; i < 1500 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View duplicates = check.findViewById(R.id.contacts_check_duplicate_contact_layout);
        assertTrue(duplicates.isShown());
        duplicates.performClick();
        Intent merge = shadowOf(check).getNextStartedActivity();
        ContactsDuplicationActivity duplication = Robolectric.buildActivity(ContactsDuplicationActivity.class, merge).setup().get();
        // All four are one group, each shown once.
        android.widget.ListView groups = (android.widget.ListView) duplication.findViewById(R.id.contact_capacity_listview);
        assertEquals(1, groups.getAdapter().getCount());
    }
}
