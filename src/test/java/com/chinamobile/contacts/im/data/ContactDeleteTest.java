package com.chinamobile.contacts.im.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.view.ContactListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A contact chosen in the contacts tab and deleted there leaves the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactDeleteTest {

    @Test
    public void theChosenContactIsDeletedFromThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(app, true);
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactsTestProvider.addContact(app, "李四", "13900139000");
        ContactCache.getInstance().reload();
        Main main = Robolectric.buildActivity(Main.class,
                new Intent(app, Main.class).putExtra("tagId", "contact_shortcut")).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        ListView list = ((ContactListView) main.findViewById(R.id.contact_list_view)).getListView();
        for (int i = 0; i < 250 && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }

        int row = list.getHeaderViewsCount() + 1;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mca_delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();

        for (int i = 0; i < 250 && names(app).size() > 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(java.util.Collections.singletonList("李四"), names(app));
    }

    private static java.util.List<String> names(Application app) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        Cursor raw = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {"display_name"}, null, null, null);
        while (raw.moveToNext()) {
            names.add(raw.getString(0));
        }
        raw.close();
        return names;
    }
}
