/*
 * Checks on a background thread whether the app can write to the SMS provider. It returns false
 * unless the app is the default SMS app. Otherwise it inserts a marker message, scans all SMS rows
 * for that message's id, and then deletes it by that id. The task's result is the delete outcome,
 * or false if any step throws.
 */
package com.chinamobile.contacts.im.mms2.smspermission;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;

public class MmsCheckTask extends MainExecutorTask<Void, Void, Boolean> {

	/**
	 * Used for the default-app check and for every content resolver call in the task.
	 */
	private Context context;

	public MmsCheckTask(Context context)
	{
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		boolean flag;
		Uri uri = null;
		try {
			// 和通讯是否默认app
			boolean isDefaultApp = CommonTools.getInstance()
					.isDefaultApp(context);
			// Only the default SMS app can write to the SMS provider, so stop here.
			if (!isDefaultApp) {
				flag = false;
				return flag;
			}
			else {
			// 插入到收件箱
			ContentValues values = new ContentValues();
			// The fixed address and body mark the row as a test record; type and read are passed
			// as strings.
			values.put("address", "和通讯录权限检测记录");
			values.put("body", "该信息为和通讯录权限检测使用，实际未产生任何费用，检测完成后会自动删除，您也可以手动删除该信息。");
			values.put("type", "2");
			values.put("read", "1");
			uri = context.getContentResolver().insert(
					Uri.parse("content://sms/inbox"), values);
			// A null uri means the insert was refused; nothing was written, so nothing to delete.
			if (uri != null) {
				flag = true;
			} else {
				flag = false;
				return flag;
			}

			// 读取该条短信
			long id = ContentUris.parseId(uri);
			Cursor cursor = null;
			try {
				// Reads every SMS row with no projection or filter and compares each _id with the
				// inserted id; the delete below then sets the returned flag.
				cursor = context.getContentResolver().query(
						Uri.parse("content://sms"), null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {

					do {
						long id_cursor = cursor.getLong(cursor
								.getColumnIndex("_id"));
						if (id_cursor == id) {
							flag = true;
							break;
						}
					} while (cursor.moveToNext());
				}
				ApplicationUtils2.closeCursor(cursor);
			} catch (Exception e) {
				flag = false;
			}
			ApplicationUtils2.closeCursor(cursor);

			// 删除该条短信
			Uri deleteUri = null;
			try {
				// Targets only the id parsed from the insert uri; a count above zero is the sole
				// true result.
				deleteUri = ContentUris.withAppendedId(
						MmsUris.SmsUri.CONTENT_URI, id);
				// Deleting more than zero rows returns true; zero rows returns false.
				int count = context.getContentResolver().delete(deleteUri,
						null, null);
				if (count <= 0) {
					flag = false;
					return flag;
				} else {
					flag = true;
					return flag;
				}
			} catch (Exception e) {
				flag = false;
				Logger2.error("smssuccess", "Exceptionfalse");
				return flag;
			}
			}
		} catch (Exception e) {
			flag = false;
			return flag;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}
}
