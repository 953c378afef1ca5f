package com.chinamobile.contacts.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
}
