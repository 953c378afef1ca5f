package com.chinamobile.contacts.im.sync.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.sync.model.SyncHistory;

/**
 * Serves the sync history table (SyncTable) as SyncHistory.CONTENT_URI
 * (content://com.cmcc.icontacts1/history), where SyncHistoryUtil saves, lists and clears it.
 */
public class SyncHistoryProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = DatabaseHelper.getDatabase().query(SyncTable.TABLE_NAME, projection, selection, selectionArgs,
				null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return SyncHistory.CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = DatabaseHelper.getDatabase().insert(SyncTable.TABLE_NAME, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = DatabaseHelper.getDatabase().delete(SyncTable.TABLE_NAME, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = DatabaseHelper.getDatabase().update(SyncTable.TABLE_NAME, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
