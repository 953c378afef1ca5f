package com.chinamobile.contacts.im.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

/**
 * The phone's contacts for tests: raw_contacts, data and groups of ContactsContract in an
 * in-memory database under the contacts authority. A raw contact is its own contact, and a
 * StructuredName row sets its display name.
 */
public class ContactsTestProvider extends ContentProvider {

    private SQLiteDatabase db;

    public static ContactsTestProvider install() {
        return Robolectric.setupContentProvider(ContactsTestProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a raw contact with a name and numbers; returns its id. */
    public static long addContact(Context context, String name, String... numbers) {
        ContentValues raw = new ContentValues();
        long id = ContentUris.parseId(context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
        for (String number : numbers) {
            v = new ContentValues();
            v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            v.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            v.put(Phone.NUMBER, number);
            v.put(Phone.TYPE, Phone.TYPE_MOBILE);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
        }
        return id;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " display_name TEXT, account_type TEXT, account_name TEXT, starred INTEGER DEFAULT 0,"
                + " deleted INTEGER DEFAULT 0, version INTEGER DEFAULT 1, sourceid TEXT, dirty INTEGER DEFAULT 1,"
                + " custom_ringtone TEXT, send_to_voicemail INTEGER DEFAULT 0, aggregation_mode INTEGER DEFAULT 0)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " raw_contact_id INTEGER, contact_id INTEGER, display_name TEXT, mimetype TEXT, is_primary INTEGER DEFAULT 0,"
                + " is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0");
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
        }
        for (int i = 1; i <= 4; i++) {
            data.append(", data_sync").append(i).append(" TEXT");
        }
        db.execSQL(data.append(")").toString());
        // as on the phone, data rows are read with their raw contact's account, and a presence of none
        db.execSQL("CREATE VIEW data_view AS SELECT data.*, r.account_type AS account_type, r.account_name AS account_name,"
                + " NULL AS contact_presence, NULL AS contact_status FROM data LEFT JOIN raw_contacts r ON r._id = data.raw_contact_id");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, system_id TEXT,"
                + " account_type TEXT, account_name TEXT, deleted INTEGER DEFAULT 0, group_visible INTEGER DEFAULT 1,"
                + " notes TEXT, sourceid TEXT, dirty INTEGER DEFAULT 1, group_is_read_only INTEGER DEFAULT 0,"
                + " version INTEGER DEFAULT 1, sync4 TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if ("data".equals(first) || "raw_contact_entities".equals(first)) {
            return "data";
        }
        return "groups".equals(first) ? "groups" : "raw_contacts";
    }

    private static String withId(Uri uri, String selection) {
        if (uri.getPathSegments().size() == 2 && "phones".equals(uri.getLastPathSegment())) {
            String phones = "mimetype='" + Phone.CONTENT_ITEM_TYPE + "'";
            return selection == null ? phones : phones + " AND (" + selection + ")";
        }
        if (uri.getPathSegments().size() != 2 || !uri.getLastPathSegment().matches("\\d+")) {
            return selection;
        }
        String byId = "_id=" + uri.getLastPathSegment();
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = "data".equals(table(uri)) ? "data_view" : table(uri);
        return db.query(table, projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // As the platform's provider types one raw contact (the editor reads it from an EDIT intent).
        return "raw_contacts".equals(table(uri)) && uri.getPathSegments().size() == 2
                ? ContactsContract.RawContacts.CONTENT_ITEM_TYPE : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        long id = db.insert(table, "_id", values);
        if ("raw_contacts".equals(table)) {
            db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = " + id);
        } else if ("data".equals(table)) {
            db.execSQL("UPDATE data SET contact_id = raw_contact_id, display_name = (SELECT display_name FROM"
                    + " raw_contacts r WHERE r._id = data.raw_contact_id) WHERE _id = " + id);
        }
        if ("data".equals(table) && StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
            Object[] nameOf = {values.getAsString(StructuredName.DISPLAY_NAME), values.getAsLong("raw_contact_id")};
            db.execSQL("UPDATE raw_contacts SET display_name = ? WHERE _id = ?", nameOf);
            db.execSQL("UPDATE data SET display_name = ? WHERE raw_contact_id = ?", nameOf);
        }
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = withId(uri, selection);
        if ("raw_contacts".equals(table(uri))) {
            // as the phone's provider does: a raw contact's data rows go with it
            db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts" + (where == null ? "" : " WHERE " + where) + ")",
                    selectionArgs);
        }
        int n = db.delete(table(uri), where, selectionArgs);
        changed(uri);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = db.update(table(uri), values, withId(uri, selection), selectionArgs);
        changed(uri);
        return n;
    }
}
