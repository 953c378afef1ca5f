/*
 * Answers three questions about one phone number using the contacts content provider: whether any
 * data row matches it, whether the matched contact has a photo, and whether that photo is at least
 * half the screen width. Each lookup takes the first matching row, reads its contact id, and
 * closes its cursor in finally. Errors are printed and give false or 0.
 */
package com.chinamobile.callview.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.InputStream;

import com.chinamobile.callview.util.ContactPhotoLoader;
import com.chinamobile.callview.util.CursorUtils;
import com.chinamobile.callview.util.ScreenUtil;

public class ContactLookup {

	public static boolean hasContact(Context ctx, String phoneNumber) {
		Cursor cur = null;
		try {
			// PHONE_NUMBERS_EQUAL compares the values as phone numbers, so the same number written
			// in different formats can still match; ordering by _id ascending makes the lowest row
			// come first.
			String where = "PHONE_NUMBERS_EQUAL(data1,?)";
			String[] selectionArgs = new String[]{phoneNumber};
			cur = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					null, where, selectionArgs, "_id asc");
			// A null cursor gives false, the same result as a caught exception.
			if (cur != null && cur.getCount() > 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorUtils.close(cur);
		}
		return false;
	}

	public static boolean hasContactPhoto(Context ctx, String phoneNumber) {
		Cursor cur = null;
		try {
			String where = "PHONE_NUMBERS_EQUAL(data1,?)";
			String[] selectionArgs = new String[]{phoneNumber};
			cur = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					null, where, selectionArgs, "_id asc");
			if (cur != null && cur.getCount() > 0) {
				// Only the first matching row's contact is checked, even when several contacts
				// share the number.
				cur.moveToFirst();
				// 通讯录id
				long contactId = cur.getLong(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				// 取照片
				Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
				// The photo stream is only tested for null and then closed.
				InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(ctx.getContentResolver(), uri);
				if (input != null) {
					try {
						input.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorUtils.close(cur);
		}
		return false;
	}

	/**
	 * Returns the _id of the first raw contact under the given contact, read as an int, or 0 when
	 * none is found or the query fails.
	 */
	public static int getRawContactId(Context context, long contactId) {
		int rawContactId = 0;
		Cursor rawContactIdCursor = null;
		try {
			String[] CONTACT_PROJECTION = new String[]{
					ContactsContract.RawContacts._ID,
			};
			String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";
			String[] selectionArgs = new String[]{String.valueOf(contactId)};
			rawContactIdCursor = context.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI, CONTACT_PROJECTION, selection, selectionArgs, null);

			if (rawContactIdCursor != null && rawContactIdCursor.moveToFirst()) {
				int columnIndex = rawContactIdCursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID);
				rawContactId = rawContactIdCursor.getInt(columnIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorUtils.close(rawContactIdCursor);
		}
		return rawContactId;
	}

	public static boolean isLargeContactPhoto(Context ctx, String phoneNumber) {
		Cursor cur = null;
		Long contactId = null;
		try {
			String where = "PHONE_NUMBERS_EQUAL(data1,?)";
			String[] selectionArgs = new String[]{phoneNumber};
			cur = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					null, where, selectionArgs, "_id asc");
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				// 通讯录id
				contactId = Long.valueOf(cur.getLong(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
			} else {
				return false;
			}
			if (contactId != null) {
				// This check looks up the photo by the contact id; the finally block repeats it
				// using the raw contact id.
				Bitmap bitmap = ContactPhotoLoader.loadSqliteContactPhoto(contactId.longValue(), ctx);
				if (bitmap == null) {
					return false;
				}
				Log.e("Big", "====" + bitmap.getWidth());
				// The halving uses integer division: on a 1080-pixel-wide screen the threshold is
				// 540, so a photo 540 or 600 pixels wide is large and one 539 pixels wide is not.
				return ScreenUtil.getScreenWidth(ctx) / 2 <= bitmap.getWidth();
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorUtils.close(cur);

			// The finally block runs after every return or caught exception in the try. A non-null
			// bitmap's comparison replaces the pending result, while a null bitmap leaves that
			// result in place.
			if (contactId == null) {
				return false;
			}

			// a photo found via the raw contact id overrides the result above
			Bitmap bitmap = ContactPhotoLoader.loadSqliteContactPhoto(getRawContactId(ctx, contactId.longValue()), ctx);
			if (bitmap != null) {
				Log.e("Big", "====" + bitmap.getWidth());
				return ScreenUtil.getScreenWidth(ctx) / 2 <= bitmap.getWidth();
			}
		}
		return false;
	}


}
