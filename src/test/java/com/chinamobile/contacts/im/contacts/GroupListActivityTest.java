package com.chinamobile.contacts.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My groups: a group created from the bottom bar is written to the phone's groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {

    @Test
    public void aNewGroupIsWrittenToTheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(app, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);
        ContactsTestProvider.install();

        GroupListActivity screen = Robolectric.buildActivity(GroupListActivity.class,
                GroupListActivity.createIntent(app)).setup().get();
        screen.findViewById(R.drawable.ibb_item_add_group).performClick();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.content)).setText("朋友");
        input.findViewById(R.id.dialog_btn_positive).performClick();

        int groups = 0;
        for (int i = 0; i < 500 && groups == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Cursor c = app.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null,
                    "title=?", new String[] {"朋友"}, null);
            groups = c.getCount();
            c.close();
        }
        assertEquals(1, groups);
    }
}
