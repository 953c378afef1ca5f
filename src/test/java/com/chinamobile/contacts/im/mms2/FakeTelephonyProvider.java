package com.chinamobile.contacts.im.mms2;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: the device's SMS store (content://sms, content://mms-sms, content://mms) as a small
 * in-memory SQLite database with the columns the app reads. Threads are kept up to date from their
 * SMS rows; MMS is always empty.
 */
public class FakeTelephonyProvider extends ContentProvider {

    private static final List<String> SMS_COLUMNS = Arrays.asList("_id", "thread_id", "address", "person", "date",
            "date_sent", "read", "seen", "status", "type", "subject", "body", "service_center", "locked",
            "error_code", "sub_id");
    private static final Uri SMS_ROOT = Uri.parse("content://sms");
    private static final Uri MMS_SMS_ROOT = Uri.parse("content://mms-sms/");
    private SQLiteDatabase db;

    /**
     * Registers the provider for the sms, mms and mms-sms authorities. A new store reuses thread and
     * address ids, so what the app cached from an earlier store is dropped, as in a new process.
     */
    public static FakeTelephonyProvider install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "sms;mms;mms-sms";
        FakeTelephonyProvider provider = Robolectric.buildContentProvider(FakeTelephonyProvider.class).create(info).get();
        Conversation.init(provider.getContext());
        try {
            java.lang.reflect.Field cache = RecipientIdCache.class.getDeclaredField("sInstance");
            cache.setAccessible(true);
            cache.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return provider;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, person INTEGER,"
                + " date INTEGER, date_sent INTEGER DEFAULT 0, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0,"
                + " status INTEGER DEFAULT -1, type INTEGER, subject TEXT, body TEXT, service_center TEXT,"
                + " locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1,"
                + " protocol INTEGER, reply_path_present INTEGER)");
        db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY, date INTEGER DEFAULT 0, message_count INTEGER"
                + " DEFAULT 0, recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0, read INTEGER DEFAULT 1,"
                + " type INTEGER DEFAULT 0, error INTEGER DEFAULT 0, has_attachment INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT)");
        return true;
    }

    /** content://sms/<box> to the box's message type; 0 for all boxes. */
    private static int boxType(String box) {
        switch (box == null ? "" : box) {
            case "inbox": return Telephony.Sms.MESSAGE_TYPE_INBOX;
            case "sent": return Telephony.Sms.MESSAGE_TYPE_SENT;
            case "draft": return Telephony.Sms.MESSAGE_TYPE_DRAFT;
            case "outbox": return Telephony.Sms.MESSAGE_TYPE_OUTBOX;
            case "failed": return Telephony.Sms.MESSAGE_TYPE_FAILED;
            case "queued": return Telephony.Sms.MESSAGE_TYPE_QUEUED;
            default: return 0;
        }
    }

    private static String and(String where, String more) {
        return TextUtils.isEmpty(where) ? more : "(" + where + ") AND " + more;
    }

    /** Cursors are told of changes the way the platform's providers tell them (content://sms, content://mms-sms/). */
    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
        Cursor c = rows(uri, projection, where, args, order);
        c.setNotificationUri(getContext().getContentResolver(), "sms".equals(uri.getAuthority()) ? SMS_ROOT : MMS_SMS_ROOT);
        return c;
    }

    private Cursor rows(Uri uri, String[] projection, String where, String[] args, String order) {
        List<String> seg = uri.getPathSegments();
        String first = seg.isEmpty() ? "" : seg.get(0);
        switch (uri.getAuthority()) {
            case "sms":
                if (!seg.isEmpty() && TextUtils.isDigitsOnly(first)) {
                    where = and(where, "_id = " + first);
                } else if (boxType(first) != 0) {
                    where = and(where, "type = " + boxType(first));
                }
                return db.query("sms", projection, where, args, null, null, order);
            case "mms-sms":
                if ("threadID".equals(first)) {
                    MatrixCursor c = new MatrixCursor(new String[] { "_id" });
                    c.addRow(new Object[] { threadFor(uri.getQueryParameters("recipient")) });
                    return c;
                }
                if ("canonical-addresses".equals(first)) {
                    return db.query("canonical_addresses", projection, where, args, null, null, order);
                }
                if ("conversations".equals(first) && seg.size() > 1) {
                    return db.query("sms", smsProjection(projection), and(where, "thread_id = " + seg.get(1)
                            + " AND type != " + Telephony.Sms.MESSAGE_TYPE_DRAFT), args, null, null,
                            order == null ? "date" : order);
                }
                return db.query("threads", projection, where, args, null, null, order);
            default:
                return new MatrixCursor(projection == null ? new String[] { "_id" } : projection);
        }
    }

    /** Columns that sms rows don't have (MMS columns, transport_type) as constants. */
    private static String[] smsProjection(String[] projection) {
        String[] out = new String[projection.length];
        for (int i = 0; i < projection.length; i++) {
            String col = projection[i];
            out[i] = "transport_type".equals(col) ? "'sms' AS transport_type"
                    : SMS_COLUMNS.contains(col) ? col : "NULL AS " + col;
        }
        return out;
    }

    private long threadFor(List<String> recipients) {
        List<String> ids = new ArrayList<String>();
        for (String address : recipients) {
            Cursor c = db.query("canonical_addresses", new String[] { "_id" }, "address = ?", new String[] { address },
                    null, null, null);
            long id;
            if (c.moveToFirst()) {
                id = c.getLong(0);
            } else {
                ContentValues v = new ContentValues();
                v.put("address", address);
                id = db.insert("canonical_addresses", null, v);
            }
            c.close();
            ids.add(String.valueOf(id));
        }
        String recipientIds = TextUtils.join(" ", ids);
        Cursor c = db.query("threads", new String[] { "_id" }, "recipient_ids = ?", new String[] { recipientIds },
                null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("recipient_ids", recipientIds);
        v.put("date", System.currentTimeMillis());
        return db.insert("threads", null, v);
    }

    /** Recomputes a thread's count, date, snippet and read flag from its messages. */
    private void updateThread(long threadId) {
        db.execSQL("UPDATE threads SET message_count = (SELECT COUNT(*) FROM sms WHERE thread_id = ?1 AND type != 3),"
                + " date = COALESCE((SELECT MAX(date) FROM sms WHERE thread_id = ?1), date),"
                + " snippet = (SELECT body FROM sms WHERE thread_id = ?1 ORDER BY date DESC LIMIT 1),"
                + " read = (SELECT COUNT(*) = 0 FROM sms WHERE thread_id = ?1 AND read = 0) WHERE _id = ?1",
                new Object[] { threadId });
    }

    private void updateAllThreads() {
        Cursor c = db.query("threads", new String[] { "_id" }, null, null, null, null, null);
        while (c.moveToNext()) {
            updateThread(c.getLong(0));
        }
        c.close();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!"sms".equals(uri.getAuthority())) {
            return null;
        }
        ContentValues v = new ContentValues(values);
        int type = boxType(uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0));
        if (type != 0) {
            v.put("type", type);
        }
        if (!v.containsKey("thread_id") || v.getAsLong("thread_id") <= 0) {
            v.put("thread_id", threadFor(Arrays.asList(v.getAsString("address"))));
        }
        if (!v.containsKey("date")) {
            v.put("date", System.currentTimeMillis());
        }
        long id = db.insert("sms", null, v);
        updateThread(v.getAsLong("thread_id"));
        notify(uri);
        return ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] args) {
        List<String> seg = uri.getPathSegments();
        String first = seg.isEmpty() ? "" : seg.get(0);
        if ("mms-sms".equals(uri.getAuthority()) && "conversations".equals(first) && seg.size() > 1) {
            where = and(where, "thread_id = " + seg.get(1));
        } else if (!"sms".equals(uri.getAuthority())) {
            return 0;
        }
        if (TextUtils.isDigitsOnly(first) && !first.isEmpty()) {
            where = and(where, "_id = " + first);
        }
        int n = db.update("sms", values, where, args);
        updateAllThreads();
        notify(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String where, String[] args) {
        List<String> seg = uri.getPathSegments();
        String first = seg.isEmpty() ? "" : seg.get(0);
        int n = 0;
        if ("sms".equals(uri.getAuthority())) {
            if (!first.isEmpty() && TextUtils.isDigitsOnly(first)) {
                where = and(where, "_id = " + first);
            } else if (boxType(first) != 0) {
                where = and(where, "type = " + boxType(first));
            }
            n = db.delete("sms", where, args);
        } else if ("mms-sms".equals(uri.getAuthority()) && "conversations".equals(first)) {
            n = db.delete("sms", seg.size() > 1 ? and(where, "thread_id = " + seg.get(1)) : where, args);
        }
        // As on the phone, a thread goes with its last message.
        db.execSQL("DELETE FROM threads WHERE _id NOT IN (SELECT thread_id FROM sms)");
        updateAllThreads();
        notify(uri);
        return n;
    }

    private void notify(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        getContext().getContentResolver().notifyChange(MMS_SMS_ROOT, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
