package com.chinamobile.contacts.im.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.CallLogTestProvider;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dial pad finds a contact by the keys of its name's pinyin. */
@RunWith(RobolectricTestRunner.class)
public class DialpadNameSearchTest {

    @Test
    public void theKeysOfAPinyinNameFindTheContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE);
        AppPrefs2.setAgreementAccepted(app, true);
        CallLogTestProvider.install();
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactsTestProvider.addContact(app, "李四", "13900139000");
        ContactCache.getInstance().reload();
        Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();

        ((EditText) main.findViewById(R.id.digits)).setText("94264");
        ListAdapter found = null;
        for (int i = 0; i < 200 && (found == null || found.getCount() < 1); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            found = ((ListView) main.findViewById(R.id.contacts_list)).getAdapter();
            if (found instanceof HeaderViewListAdapter) {
                found = ((HeaderViewListAdapter) found).getWrappedAdapter();
            }
        }
        assertEquals(1, found.getCount());
        assertEquals("张三", ((ContactRecord2) found.getItem(0)).getDisplayName());
    }
}
