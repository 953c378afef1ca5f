package com.chinamobile.contacts.im.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves the app's own-format contact store (IContacts: the cloud cards, the user's own card
 * among them) at content://com.chinamobile.icontacts.im.rms/contacts and /data, where
 * ICloudContactManager, the card editor and the card detail read and write it.
 */
public class IContactsProvider extends ContentProvider {

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(IContacts.AUTHORITY, IContacts.iContacts.TABLE_NAME, IContacts.iContacts.CONTACTS);
		MATCHER.addURI(IContacts.AUTHORITY, IContacts.iContacts.TABLE_NAME + "/#", IContacts.iContacts.CONTACTS_ID);
		MATCHER.addURI(IContacts.AUTHORITY, IContacts.iData.TABLE_NAME, IContacts.iData.DATAS);
		MATCHER.addURI(IContacts.AUTHORITY, IContacts.iData.TABLE_NAME + "/#", IContacts.iData.DATA_ID);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "icontacts.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
						+ " data1 TEXT, photo BLOB, account_id TEXT, account_name TEXT, gender TEXT, birthday TEXT,"
						+ " ringtone TEXT, style TEXT, version TEXT, photo_id TEXT, times_contacted INTEGER DEFAULT 0,"
						+ " sync_flag INTEGER, send_to_voicemail INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
						+ " mimetype INTEGER, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
						+ " is_primary INTEGER DEFAULT 0, data15 BLOB)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case IContacts.iContacts.CONTACTS:
		case IContacts.iContacts.CONTACTS_ID:
			return IContacts.iContacts.TABLE_NAME;
		case IContacts.iData.DATAS:
		case IContacts.iData.DATA_ID:
			return IContacts.iData.TABLE_NAME;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** An item URI narrows the selection to its row. */
	private static String where(Uri uri, String selection) {
		int match = MATCHER.match(uri);
		if (match != IContacts.iContacts.CONTACTS_ID && match != IContacts.iData.DATA_ID) {
			return selection;
		}
		String byId = "_id=" + ContentUris.parseId(uri);
		return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		if (TextUtils.isEmpty(sortOrder)) {
			sortOrder = table.equals(IContacts.iData.TABLE_NAME) ? IContacts.iData.DEFAULT_SORT_ORDER
					: IContacts.iContacts.DEFAULT_SORT_ORDER;
		}
		Cursor cursor = helper.getReadableDatabase().query(table, projection, where(uri, selection), selectionArgs,
				null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		switch (MATCHER.match(uri)) {
		case IContacts.iContacts.CONTACTS:
			return IContacts.iContacts.CONTENT_TYPE;
		case IContacts.iContacts.CONTACTS_ID:
			return IContacts.iContacts.CONTENT_ITEM_TYPE;
		case IContacts.iData.DATAS:
			return IContacts.iData.CONTENT_TYPE;
		case IContacts.iData.DATA_ID:
			return IContacts.iData.CONTENT_ITEM_TYPE;
		default:
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
