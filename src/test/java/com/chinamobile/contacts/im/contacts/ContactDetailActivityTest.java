package com.chinamobile.contacts.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A contact's detail screen shows its name and numbers; tapping a number opens the dialer on it. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {

    @Test
    public void showsNameAndNumbersAndDialsATappedNumber() {
        Context context = RuntimeEnvironment.getApplication();
        ContactsTestProvider.install();
        long id = ContactsTestProvider.addContact(context, "李四", "13900139000", "01088886666");

        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
                ContactDetailActivity.createIntent(context, id)).setup().get();

        assertEquals("李四", ((TextView) detail.findViewById(R.id.contact_detail_name)).getText().toString());
        ListView numbers = (ListView) detail.findViewById(R.id.contact_detail_numbers);
        assertEquals(2, numbers.getAdapter().getCount());
        shadowOf(numbers).performItemClick(1);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01088886666", dial.getDataString());
    }

    @Test
    public void editOpensTheContactWithoutANumber() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContactsTestProvider.install();
        long id = ContactsTestProvider.addContact(context, "王五");

        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
                ContactDetailActivity.createIntent(context, id)).setup().get();
        View edit = detail.findViewById(R.id.contact_detail_edit);
        assertTrue(edit.isShown());
        edit.performClick();
        EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView name = (TextView) editor.findViewById(R.id.edit_contact_name);
        for (int i = 0; i < 250 && !"王五".equals(name.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("王五", name.getText().toString());
    }
}
