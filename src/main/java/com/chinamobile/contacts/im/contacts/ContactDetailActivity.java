package com.chinamobile.contacts.im.contacts;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

import java.util.ArrayList;

/**
 * Shows one local contact (extra "_id": the contact id): its name and numbers. Tapping a number
 * opens the dialer with it; the edit button opens EditContactActivity on the contact's raw contact.
 */
public class ContactDetailActivity extends Activity {

    public static final String EXTRA_ID = "_id";

    private int contactId;
    private long rawContactId;
    private final ArrayList<String> numbers = new ArrayList<String>();

    public static Intent createIntent(Context context, long contactId) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra(EXTRA_ID, (int) contactId);
        return intent;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail_activity);
        contactId = getIntent().getIntExtra(EXTRA_ID, 0);
        ListView numberList = (ListView) findViewById(R.id.contact_detail_numbers);
        numberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers.get(position))));
            }
        });
        findViewById(R.id.contact_detail_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactDetailActivity.this, EditContactActivity.class);
                intent.setAction(Intent.ACTION_EDIT);
                intent.setData(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        String name = null;
        numbers.clear();
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.RAW_CONTACT_ID },
                Phone.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    name = cursor.getString(0);
                    numbers.add(cursor.getString(1));
                    rawContactId = cursor.getLong(2);
                }
            } finally {
                cursor.close();
            }
        }
        if (name == null) {
            cursor = getContentResolver().query(
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                    new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        name = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[] { ContactsContract.RawContacts._ID },
                    ContactsContract.RawContacts.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        rawContactId = cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        ((TextView) findViewById(R.id.contact_detail_name)).setText(name);
        ((ListView) findViewById(R.id.contact_detail_numbers)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, numbers));
    }
}
