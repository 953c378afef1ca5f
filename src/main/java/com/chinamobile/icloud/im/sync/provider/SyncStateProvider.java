/*
 * Serves the syncstate and groupstate SQLite tables through the content URIs in SyncStateContract.
 * Every call runs the URI through uriMatcher. Codes 1 and 3 address a whole table, and codes 2 and
 * 4 address one row whose _id is the last path segment. All reads and writes go to the one
 * database that dbHelper opens lazily, and the helper is only created in onCreate, so no other
 * method works before it. Writes notify observers of the changed URI, and applyBatch runs a list
 * of operations inside one transaction so they commit or roll back together.
 */
package com.chinamobile.icloud.im.sync.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;

@NBSInstrumented
public class SyncStateProvider extends ContentProvider {

    /**
     * Maps URIs to 1 for syncstate, 2 for syncstate/<id>, 3 for groupstate and 4 for
     * groupstate/<id>; anything else yields -1, which every method rejects with
     * IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher;
    private DatabaseHelper2 dbHelper;
    /**
     * Identity column maps used by query; SQLiteQueryBuilder rejects a requested column that is
     * not a key here, so a new table column must also be added to its map.
     */
    private static HashMap<String, String> syncProjectionMap;
    private static HashMap<String, String> groupProjectionMap;

    /**
     * Opens note_pad.db at schema version 2; when an older version is found on disk, onUpgrade
     * runs instead of keeping the old tables.
     */
    @NBSInstrumented
    public static class DatabaseHelper2 extends SQLiteOpenHelper {

        DatabaseHelper2(Context context) {
            super(context, "note_pad.db", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d("ContactManager", "Create databases");
            // _id is declared INTEGER PRIMARY KEY, so it is the SQLite rowid, and the id that
            // insert returns is the row's _id.
            String createSyncState = "CREATE TABLE syncstate (" + "_id"
                    + " INTEGER PRIMARY KEY," + "raw_contact_id" + " INTEGER,"
                    + "server_id" + " INTEGER," + "version" + " INTEGER,"
                    + "userid" + " INTEGER," + "dirty"
                    + " INTEGER," + "deleted"
                    + " INTEGER"
                    + ");";
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(createSyncState);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, createSyncState);
            }
            // Besides _id, groupstate keeps only version, dirty and deleted, matching
            // groupProjectionMap.
            String createGroupState = "CREATE TABLE groupstate (" + "_id"
                    + " INTEGER PRIMARY KEY," + "version" + " INTEGER," + "dirty"
                    + " INTEGER," + "deleted"
                    + " INTEGER"
                    + ");";
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(createGroupState);
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, createGroupState);
            }
        }

        /**
         * Ignores both version numbers: it drops both tables and rebuilds them empty, so every
         * stored sync and group state row is lost on upgrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("DROP TABLE IF EXISTS syncstate");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "DROP TABLE IF EXISTS syncstate");
            }
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("DROP TABLE IF EXISTS groupstate");
            } else {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "DROP TABLE IF EXISTS groupstate");
            }
            // Must follow the drops, or the provider would find no tables afterwards.
            onCreate(db);
        }
    }

    /**
     * Only builds the helper; the database file is opened on the first getReadableDatabase or
     * getWritableDatabase call, and returning true marks the provider as loaded.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper2(getContext());
        return true;
    }

    /**
     * Collection codes 1 and 3 get dir MIME types and row codes 2 and 4 get item types; an
     * unmatched URI throws.
     */
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.google.note";
            case 2:
                return "vnd.android.cursor.item/vnd.google.note";
            case 3:
                return "vnd.android.cursor.dir/vnd.groupstate.note";
            case 4:
                return "vnd.android.cursor.item/vnd.groupstate.note";

        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case 1:
                qb.setTables("syncstate");
                qb.setProjectionMap(syncProjectionMap);
                break;
            case 2:
                qb.setTables("syncstate");
                qb.setProjectionMap(syncProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case 3:
                qb.setTables("groupstate");
                qb.setProjectionMap(groupProjectionMap);
                break;
            case 4:
                qb.setTables("groupstate");
                qb.setProjectionMap(groupProjectionMap);
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String orderBy;
        // A null or empty sortOrder falls back to _id DESC, so the highest ids, normally the
        // latest inserts, come first.
        if (sortOrder == null || sortOrder.length() == 0) {
            orderBy = "_id DESC";
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // For row URIs the caller's selection is ANDed with the _id restriction added by
        // appendWhere.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null,
                null, orderBy);

        // Registering the request URI lets the cursor see the notifyChange calls made by insert,
        // update and delete.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Runs every operation on this provider inside one transaction, and each operation gets the
     * results so far so it can refer back to an earlier result. If any operation throws,
     * setTransactionSuccessful is skipped and endTransaction in finally rolls all of them back.
     * The nested insert, update and delete calls get the helper's same cached database and so join
     * this transaction.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }

    }

    public Uri insert(Uri uri, ContentValues initialValues) {
        // Only the collection URIs accept inserts; a row URI such as syncstate/5 throws, since
        // SQLite assigns the row id.
        if (uriMatcher.match(uri) != 1 && uriMatcher.match(uri) != 3) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        if (initialValues != null) {
            // Copies the caller's values so the caller's object is not changed; null input becomes
            // an empty set.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        String notes_name;
        Uri CONTENT_URI;
        if (uriMatcher.match(uri) == 1) {
            notes_name = "syncstate";
            CONTENT_URI = SyncStateContract.SyncStateColumns.CONTENT_URI;
        } else {
            notes_name = "groupstate";
            CONTENT_URI = SyncStateContract.GroupStateColumns.CONTENT_URI;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        long rowId;
        if (!(db instanceof SQLiteDatabase)) {
            rowId = db.insert(notes_name, null, values);
        } else {
            rowId = NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, notes_name, null, values);
        }
        // SQLiteDatabase.insert returns -1 on failure. On success with row id 7, the result is the
        // table's CONTENT_URI with /7 appended, and observers of that row URI are notified.
        if (rowId > 0) {
            Uri contactUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(contactUri, null);
            return contactUri;
        }

        // This is android.database.SQLException, an unchecked exception, so callers get no
        // compile-time prompt to handle it.
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Returns the count of changed rows and notifies observers of the request URI, even when that
     * count is zero.
     */
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int retVal;

        switch (uriMatcher.match(uri)) {
            case 1:
                if (!(db instanceof SQLiteDatabase)) {
                    retVal = db.update("syncstate", values, selection, selectionArgs);
                } else {
                    retVal = NBSSQLiteInstrumentation.update((SQLiteDatabase)db, "syncstate", values, selection, selectionArgs);
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return retVal;

            case 2:
                String noteId = uri.getPathSegments().get(1);
                StringBuilder sb = new StringBuilder();
                // For syncstate/3 with selection dirty=? this builds _id=3 AND (dirty=?). The
                // parentheses keep an OR in the caller's selection from widening the match past
                // that row, and a null or empty selection leaves just _id=3.
                sb.append("_id=").append(noteId)
                        .append((selection != null)
                                && (selection.length() != 0) ? " AND (" + selection
                                + ")" : "");
                if (!(db instanceof SQLiteDatabase)) {
                    retVal = db.update("syncstate", values, sb.toString(), selectionArgs);
                } else {
                    retVal = NBSSQLiteInstrumentation.update((SQLiteDatabase)db, "syncstate", values, sb.toString(), selectionArgs);
                }

                getContext().getContentResolver().notifyChange(uri, null);

                return retVal;

            case 3:
                if (!(db instanceof SQLiteDatabase)) {
                    retVal = db.update("groupstate", values, selection, selectionArgs);
                } else {
                    retVal = NBSSQLiteInstrumentation.update((SQLiteDatabase)db, "groupstate", values, selection, selectionArgs);
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return retVal;
            case 4:
                String noteId_group = uri.getPathSegments().get(1);
                sb = new StringBuilder();
                sb.append("_id=").append(noteId_group)
                        .append((selection != null)
                                && (selection.length() != 0) ? " AND (" + selection
                                + ")" : "");
                if (!(db instanceof SQLiteDatabase)) {
                    retVal = db.update("groupstate", values, sb.toString(), selectionArgs);
                } else {
                    retVal = NBSSQLiteInstrumentation.update((SQLiteDatabase)db, "groupstate", values, sb.toString(), selectionArgs);
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return retVal;
        }

        // Reached only when no case matched, since every case returns.
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /**
     * Deletes in the matched table and returns the removed row count; a null selection on a
     * collection URI deletes every row in that table.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int retVal;

        switch (uriMatcher.match(uri)) {
            case 1:
                if (!(db instanceof SQLiteDatabase)) {
                    retVal = db.delete("syncstate", selection, selectionArgs);
                } else {
                    retVal = NBSSQLiteInstrumentation.delete((SQLiteDatabase)db, "syncstate", selection, selectionArgs);
                }

                break;
            case 2:
                String noteId = uri.getPathSegments().get(1);
                StringBuilder sb = new StringBuilder();
                sb.append("_id=").append(noteId)
                        .append((selection != null)
                                && (selection.length() != 0) ? " AND (" + selection + ")"
                                : "");
                if (!(db instanceof SQLiteDatabase)) {
                    retVal = db.delete("syncstate", sb.toString(), selectionArgs);
                } else {
                    retVal = NBSSQLiteInstrumentation.delete((SQLiteDatabase)db, "syncstate", sb.toString(), selectionArgs);
                }
                break;
            case 3:
                if (!(db instanceof SQLiteDatabase)) {
                    retVal = db.delete("groupstate", selection, selectionArgs);
                } else {
                    retVal = NBSSQLiteInstrumentation.delete((SQLiteDatabase)db, "groupstate", selection, selectionArgs);
                }

                break;
            case 4:
                String noteId_group = uri.getPathSegments().get(1);
                sb = new StringBuilder();
                sb.append("_id=").append(noteId_group)
                        .append((selection != null)
                                && (selection.length() != 0) ? " AND (" + selection
                                + ")" : "");
                if (!(db instanceof SQLiteDatabase)) {
                    retVal = db.delete("groupstate", sb.toString(), selectionArgs);
                } else {
                    retVal = NBSSQLiteInstrumentation.delete((SQLiteDatabase)db, "groupstate", sb.toString(), selectionArgs);
                }

                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // One notification after the switch covers all four cases; an unknown URI has already
        // thrown before anything was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return retVal;
    }

    static {
        // -1 is the code returned for URIs that match no registered pattern.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.chinamobile.icloud.im.sync", "syncstate", 1);
        uriMatcher.addURI("com.chinamobile.icloud.im.sync", "syncstate/#", 2);
        uriMatcher.addURI("com.chinamobile.icloud.im.sync", "groupstate", 3);
        uriMatcher.addURI("com.chinamobile.icloud.im.sync", "groupstate/#", 4);
        // Each projection map sends a column name to itself, so clients may request only the
        // columns created in DatabaseHelper2.onCreate.
        syncProjectionMap = new HashMap<>();
        syncProjectionMap.put("_id", "_id");
        syncProjectionMap.put("raw_contact_id", "raw_contact_id");
        syncProjectionMap.put("server_id", "server_id");
        syncProjectionMap.put("version", "version");
        syncProjectionMap.put("userid", "userid");
        syncProjectionMap.put("dirty", "dirty");
        syncProjectionMap.put("deleted", "deleted");
        groupProjectionMap = new HashMap<>();
        groupProjectionMap.put("_id", "_id");
        groupProjectionMap.put("version", "version");
        groupProjectionMap.put("dirty", "dirty");
        groupProjectionMap.put("deleted", "deleted");

    }
}
