package com.evledex.scanlib.zxing.contact;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;

import com.evledex.scanlib.util.Logger2;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;

/**
 * Saves a scanned business card (vCard/MECARD) through the phone's contacts app: as a new
 * contact (mode 1) or into a new or an existing contact the user picks (mode 0).
 */
public class ContactSaver {
    public static final int MODE_INSERT_OR_EDIT = 0;
    public static final int MODE_INSERT = 1;
    private static final String[] PHONE_KEYS = { ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE };
    private static final String[] EMAIL_KEYS = { ContactsContract.Intents.Insert.EMAIL,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL, ContactsContract.Intents.Insert.TERTIARY_EMAIL };

    private final Activity activity;
    private final ParsedResult result;

    public ContactSaver(Activity activity, ParsedResult result) {
        this.activity = activity;
        this.result = result;
    }

    public void saveContact(int mode) {
        if (!(result instanceof AddressBookParsedResult)) {
            return;
        }
        AddressBookParsedResult card = (AddressBookParsedResult) result;
        Intent intent = mode == MODE_INSERT
                ? new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
                : new Intent(Intent.ACTION_INSERT_OR_EDIT);
        if (mode != MODE_INSERT) {
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        }
        putFirst(intent, ContactsContract.Intents.Insert.NAME, card.getNames());
        putAll(intent, PHONE_KEYS, card.getPhoneNumbers());
        putAll(intent, EMAIL_KEYS, card.getEmails());
        putFirst(intent, ContactsContract.Intents.Insert.POSTAL, card.getAddresses());
        if (card.getOrg() != null) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, card.getOrg());
        }
        if (card.getTitle() != null) {
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, card.getTitle());
        }
        if (card.getNote() != null) {
            intent.putExtra(ContactsContract.Intents.Insert.NOTES, card.getNote());
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.error("ContactSaver", "no contacts app: " + e);
        }
    }

    private static void putFirst(Intent intent, String key, String[] values) {
        if (values != null && values.length > 0 && values[0] != null) {
            intent.putExtra(key, values[0]);
        }
    }

    private static void putAll(Intent intent, String[] keys, String[] values) {
        for (int i = 0; values != null && i < values.length && i < keys.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
    }
}
