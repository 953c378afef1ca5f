package com.chinamobile.contacts.im.specialcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.specialcontact.util.SpecialContactUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The mute whitelist: a contact picked in the contact picker is stored and listed by name. */
@RunWith(RobolectricTestRunner.class)
public class SpecialContactActivityTest {

    @Test
    public void aPickedContactIsStoredAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactsTestProvider.install();
        long zhang = ContactsTestProvider.addContact(app, "张三", "13800138000");

        SpecialContactActivity screen = Robolectric.buildActivity(SpecialContactActivity.class).setup().get();
        screen.onBarButtonClick(5);
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(ContactSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());

        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add((int) zhang);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY, ids));
        ListView list = (ListView) screen.findViewById(R.id.specila_contact_listview);
        for (int i = 0; i < 500 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.special_contact_name_or_number);
        assertEquals("张三", name.getText().toString());
        assertTrue(SpecialContactUtil.isSpecialContactNumber("13800138000"));
    }
}
