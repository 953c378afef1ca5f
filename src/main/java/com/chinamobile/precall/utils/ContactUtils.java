package com.chinamobile.precall.utils;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import java.util.ArrayList;

/** Saves a hang-up card's caller as a new contact. */
public class ContactUtils {

    /** Adds a contact with name, mobile number, job, company/department and photo (any may be empty). */
    public static boolean AddContact(Context context, String name, String phone, String duty, String company,
                                     String department, byte[] photo) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        if (!TextUtils.isEmpty(name)) {
            ops.add(data(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        }
        if (!TextUtils.isEmpty(phone)) {
            ops.add(data(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Phone.NUMBER, phone)
                    .withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE).build());
        }
        if (!TextUtils.isEmpty(company) || !TextUtils.isEmpty(duty) || !TextUtils.isEmpty(department)) {
            ops.add(data(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Organization.COMPANY, company)
                    .withValue(CommonDataKinds.Organization.TITLE, duty)
                    .withValue(CommonDataKinds.Organization.DEPARTMENT, department)
                    .withValue(CommonDataKinds.Organization.TYPE, CommonDataKinds.Organization.TYPE_WORK).build());
        }
        if (photo != null && photo.length > 0) {
            ops.add(data(CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Photo.PHOTO, photo).build());
        }
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }
}
