/*
 * Checks whether the app can both write and read device contacts. It inserts a marker raw contact
 * with a structured name, scans the Data table for that id, then deletes the contact in a
 * sync-adapter batch and scans again. The result is true only when the marker was read back and no
 * longer appears after the delete. Each failure is logged through ContactSyncManager and leads to
 * false. A separate helper reports whether the build brand or manufacturer contains "xiaomi".
 */
package com.chinamobile.icloud.im.sync.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class ContactPermissionChecker {

	public static boolean hasRightReadWrite(Context _context) {
		Context context = _context.getApplicationContext();
		// Initialized before any of the getInstance() logging calls below.
		ContactSyncManager.initialize(context);
		// 插入通讯录
		boolean rs = false;
		// Stays 0 if the insert throws, so the scans and the delete below then target id 0.
		long rawContactId = 0;
		// Labeled block: each break jumps past the trailing rs = false, so only the matching path
		// leaves rs true.
		other_person: {

			try {
				ContentValues values = new ContentValues();
				// Inserting an empty ContentValues creates a bare raw contact; parseId reads its
				// id from the returned URI.
				rawContactId = ContentUris.parseId(context.getContentResolver().insert(RawContacts.CONTENT_URI,
						values));
				values.clear();
				values.put(Data.RAW_CONTACT_ID, rawContactId);
				values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
				values.put(StructuredName.GIVEN_NAME, "和通讯录权限检测记录");
				context.getContentResolver().insert(Data.CONTENT_URI, values);
				ContactSyncManager.getInstance().writeLog("hasRightReadWrite-->插入数据", 0);
			} catch (Exception e) {
				ContactSyncManager.getInstance().writeLog("hasRightReadWrite-->插入数据异常" + e.getMessage(), 0);
			}
			// 读取通订录数据
			Cursor cursor = null;
			try {
				// Unfiltered query over every data row; the match is made in Java by comparing
				// RAW_CONTACT_ID.
				cursor = context.getContentResolver().query(Data.CONTENT_URI, null, null, null, null);
				if (cursor == null) {
					rs = false;
					break other_person;
				}
				if (!cursor.moveToFirst()) {
					rs = false;
					break other_person;
				}
				do {
					long id = cursor.getLong(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
					if (id == rawContactId) {
						rs = true;
						ContactSyncManager.getInstance().writeLog("hasRightReadWrite-->读取插入数据成功，有读取权限", 0);
						break other_person;
					}
				} while (cursor.moveToNext());
				// Reached only when no row matched; the code falls through to the unconditional
				// false below.
				rs = false;

			} catch (Exception e) {
				ContactSyncManager.getInstance().writeLog("hasRightReadWrite-->读取插入数据失败" + e.getMessage(), 0);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			rs = false;
		}

		// 删除刚刚插入的数据
		try {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

			// Deletes through the raw contact URI with CALLER_IS_SYNCADAPTER=true, which asks the
			// contacts provider to remove the row outright rather than only marking it deleted.
			operations.add(ContentProviderOperation
					.newDelete(
							ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId)
									.buildUpon()
									.appendQueryParameter(
											android.provider.ContactsContract.CALLER_IS_SYNCADAPTER, "true")
									.build()
					).withYieldAllowed(true).build()
			);
			try {
				// A failure here is only logged and leaves rs unchanged; the rescan below decides
				// the result.
				context.getContentResolver().applyBatch("com.android.contacts", operations);
				ContactSyncManager.getInstance().writeLog("hasRightReadWrite-->删除插入数据", 0);
			} catch (Exception e) {
				e.printStackTrace();
				ContactSyncManager.getInstance().writeLog("hasRightReadWrite-->删除插入数据失败111" + e.getMessage(), 0);
			} finally {
				operations.clear();
			}

		} catch (Exception e) {
			ContactSyncManager.getInstance().writeLog("hasRightReadWrite-->删除插入数据失败222" + e.getMessage(), 0);
			// Reached only if building the operation list throws.
			rs = false;
		}

		Cursor cursor = null;
		try {
			// 判断对象是否还有
			cursor = context.getContentResolver().query(Data.CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						long id = cursor.getLong(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
						// If the marker is still present after the delete, the check fails even
						// though it was read back. Example: found on the first scan (true), delete
						// applied, no match here, so the result is true.
						if (id == rawContactId) {
							rs = false;
							ContactSyncManager.getInstance().writeLog("hasRightReadWrite-->删除插入数据成功", 0);
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			ContactSyncManager.getInstance().writeLog("hasRightReadWrite-->删除插入数据失败" + e.getMessage(), 0);
			rs = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rs;

	}

	/**
	 * Case-insensitive substring match on Build.BRAND first, then on Build.MANUFACTURER. Any
	 * exception, such as a null field, returns false.
	 */
	public static boolean isXiaoMi() {

		try {
			String brand = Build.BRAND.toLowerCase();
			ContactSyncManager.getInstance().writeLog("syncsdk isXiaoMi: BRAND=" + brand, 0);

			if (brand.contains("xiaomi"))
			{
				return true;
			}

			String Manufacturer = Build.MANUFACTURER.toLowerCase();

			ContactSyncManager.getInstance().writeLog("syncsdk isXiaoMi: MANUFACTURER=" + Manufacturer, 0);

			if (Manufacturer.contains("xiaomi")) {
				return true;
			}

		} catch (Exception e) {
			ContactSyncManager.getInstance().writeLog("syncsdk isXiaoMi: e=" + e.getMessage(), 0);
			return false;
		}

		return false;
	}
}
