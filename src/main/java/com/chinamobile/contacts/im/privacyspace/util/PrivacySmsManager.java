/*
 * Moves SMS between the system SMS provider and the app's own intercept_sms table, through a
 * single shared instance. moveSmsToPrivacy runs only while the app is the default SMS app and a
 * flag is enabled. It collects the address's thread ids, copies the matching messages of each
 * thread, deletes them from the provider and saves the copies locally. restoreSmsByAddress reads
 * intercepted messages back and inserts them into the provider, one by one or in batches depending
 * on the device. The other methods edit intercept_sms rows by id or address and signal
 * DisturbeNotifier. The running flag lets another thread end the wait in ensureDefaultApp.
 */
package com.chinamobile.contacts.im.privacyspace.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.callback.DisturbeNotifier;
import com.chinamobile.contacts.im.feiliao.CinUtils;
import com.chinamobile.contacts.im.mms2.data.MessageList;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.mms2.transaction.NotificationIds;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.NotificationManager;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.prefs.PrivacyPrefs;
import com.chinamobile.contacts.im.privacyspace.InputPasswordActivity;
import com.chinamobile.contacts.im.privacyspace.model.PrivacyContactDao;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将数据专移到隐私短信数据库更改短信box类型
 *
 */
@NBSInstrumented
public class PrivacySmsManager {
	private Context context;
	/**
	 * 判断是否对默认程序进行设置
	 */
	private boolean running;
	private final String tag = "PrivacySmsUtil";
	/**
	 * Created lazily by getInstance; the context of the first call is the one kept, and later
	 * contexts are ignored.
	 */
	private static PrivacySmsManager instance;

	private PrivacySmsManager(Context context) {

		// Keeps the application context rather than the caller's, so the long-lived singleton does
		// not hold on to an activity.
		this.context = context.getApplicationContext();
		running = true;
	}

	public static PrivacySmsManager getInstance(Context context) {
		if (instance == null) {
			instance = new PrivacySmsManager(context);
		}
		return instance;
	}

	/**
	 * 设置为默认应用，返回当前是否为默认应用
	 * 
	 * @param context
	 */
	public boolean ensureDefaultApp(Context context) {
		if (!CommonTools.getInstance().isDefaultApp(context)) {
			CommonTools.getInstance().setDefaultApp(context,
					context.getPackageName());
			// Resets the flag so that an earlier setRunning(false) does not end this new wait at
			// once.
			setRunning(true);
			// Blocks the calling thread, polling every 100 ms, until the app becomes the default
			// or another thread calls setRunning(false). The return value below re-checks the
			// default-app state, so a stopped wait can still return false.
			while (true) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (CommonTools.getInstance().isDefaultApp(context) || !running) {
					break;
				}
			}

		}
		return (CommonTools.getInstance().isDefaultApp(context));
	}

	public void setRunning(boolean flag) {
		running = flag;
	}

	public boolean getRunning() {
		return running;
	}

	/**
	 * 是否有来自该号码的短信
	 * 
	 * @param address
	 * @return
	 */
	public boolean existsSmsFrom(String address) {
		boolean flag = false;

		// The leading "%" makes this a suffix match. For example, a filtered "13800000000" also
		// matches a stored "+8613800000000".
		String selection = "address like ?";
		String[] selectionArgs = { "%"
				+ CommonTools.getInstance().isFilter(address) };
		Cursor cursor = context.getContentResolver().query(
				MmsUris.SmsUri.uri, null, selection, selectionArgs, null);
		try {
			// True as soon as any provider row matches; a null cursor leaves the result false.
			if (cursor != null && cursor.getCount() != 0) {
				flag = true;
			}
		} finally {
			ApplicationUtils2.closeCursor(cursor);
		}
		return flag;
	}

	/**
	 * 拦截短信库中是否没有该号码的短信
	 * 
	 * @param address
	 * @return
	 */
	public boolean isNotIntercepted(String address) {
		// The same suffix match is run against intercept_sms, and a null cursor or an empty result
		// leaves the answer true.
		boolean flag = true;
		String selection = "address like ?";
		String[] selectionArgs = { "%"
				+ CommonTools.getInstance().isFilter(address) };
		Cursor cursor = NBSSQLiteInstrumentation.query(DatabaseHelper.getDatabase(),"intercept_sms", null,
				selection, selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				flag = false;
			}
		}
		ApplicationUtils2.closeCursor(cursor);
		return flag;
	}

	/**
	 * 获取该电话号码的所有有关的短信会话threadId
	 * 
	 * @param address
	 * @return
	 */
	private List<Long> getThreadIds(String address) {
		// 排除中间的空格
		address = CommonTools.getInstance().isFilter(address)
				.replaceAll(" ", "");
		String select = "address like '%" + address + "'";
		Cursor cursor = null;
		// The projection string carries a whole DISTINCT thread_id query over sms, using
		// PHONE_NUMBERS_EQUAL on the escaped address. The trailing "--" turns the rest of the
		// statement built by the provider into an SQL comment.
		cursor = context.getContentResolver().query(
				MmsUris.SmsUri.uri,
				new String[] { " distinct  thread_id from " + "sms where "
						+ "(PHONE_NUMBERS_EQUAL(address," + DatabaseUtils.sqlEscapeString(address) + ")) "
						+ "--" }, null, null, null);

		List<Long> threadIds = new ArrayList<>();
		// Each distinct thread_id is collected. When none is found, the single id from
		// ThreadIdUris.getThreadId is used, so the list is never empty.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				long threadId = cursor.getLong(cursor
						.getColumnIndex("thread_id"));
				threadIds.add(threadId);
			} while (cursor.moveToNext());
		} else {
			long threadId = MmsUris.ThreadIdUris
					.getThreadId(context, address);
			threadIds.add(threadId);
		}
		ApplicationUtils2.closeCursor(cursor);
		return threadIds;
	}

	/**
	 * 根据电话号码将短信移动到隐私空间
	 * 
	 * @param address
	 *            -1:非默认应用程序，没有权限移动短信 0:没有移动短信,移动失败 大于0:移动的短信条数
	 */
	public int moveSmsToPrivacy(String address) {
		int result = 0;
		// Both the default-app check and the flag must pass; otherwise the method returns -1
		// without touching any message.
		if (CommonTools.getInstance().isDefaultApp(context)
				&& ApplicationUtils2.isFlagEnabled(context)) {

			address = CommonTools.getInstance().isFilter(address);
			// An address that is empty after filtering returns 0.
			if (TextUtils.isEmpty(address)) {
				return result;
			}
			Cursor cursor = null;
			List<Long> ids = getThreadIds(address);
			MessageList list = new MessageList();
			try {
				for (int i = 0; i < ids.size(); i++) {
					try {
						// Selects messages whose address ends with the escaped address and whose
						// subject and service_center are each either null or free of both CinUtils
						// markers. The query is run against smsByIdUri with the thread id
						// appended.
						String where = " ( (address like " + DatabaseUtils.sqlEscapeString("%" + address) + ") "+"and ( " +
								"(subject not like '%"+ CinUtils.CinXinXiNew+"%' " +
								"and subject not like '%"+CinUtils.CinXinXiOld+"%') " +
								" or (subject is null )  ) and ( (service_center not like '%"
								+ CinUtils.CinXinXiNew + "%'" +
								"and service_center not like '%"+ CinUtils.CinXinXiOld+"%' )" +
								"  or (service_center is null ) ) ) ";
						Logger2.debug("alder","insertSms where ： " + where);
						cursor=
								context.getContentResolver().query(ContentUris.withAppendedId(MmsUris.SmsUri.SmsProviderUris.smsByIdUri,ids.get(i)), null, where, null, null);
						MessageList tem = ContactAccessor.getInstance()
								.mappingSmsMessage(cursor, true);
						list.addAll(tem);
						// The delete reuses the same where clause, so only the messages just
						// copied into the list are removed from that thread.
						deleteSmsByThread(ids.get(i), where);
					} catch (Exception e) {
						e.printStackTrace();
						// An exception on any thread stops the move; messages of threads already
						// deleted are still saved below.
						break;
					}
				}
				// Saving starts only after every thread has been processed.
				if (null != list && list.size() != 0) {
					// 倒序保存短信,保持原有次序
					for (int i = list.size() - 1; i >= 0; i--) {
						// 保存短信息
						saveSms((SmsMessage) list.get(i));
						// Counts each message handed to saveSms, so a positive return equals the
						// number of messages collected.
						result++;
					}
					Logger2.debug(tag, "更新了" + result + "个,剩余"
							+ (list.size() - result) + "个");
				}
			} finally {
				ApplicationUtils2.closeCursor(cursor);
			}
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * 根据threadID删除信息
	 *
	 * @param threadId
	 * @return
	 */
	public int deleteSmsByThread(long threadId,String where) {
		// Returns the rows removed by the second, whole-thread delete, or 0 when messages remain
		// in the thread or an exception is caught and logged.
		int result = 0;
		// 如果相应Threads中线程记录为空，则立即删除。
		Cursor cursor = null;
		Uri baseUri = MmsUris.AllSmsUris.uri;
		try {
			// First removes only the rows in the thread that match where; the thread is then
			// checked for what is left.
			context.getContentResolver().delete(ContentUris.withAppendedId(
					MmsUris.SmsUri.SmsProviderUris.smsByIdUri, threadId),
					where, null);
			Uri smsUri = baseUri;

			// A thread id of 0 or less is not appended, so the check and the delete below run on
			// the bare AllSmsUris uri.
			if (threadId > 0) {
				smsUri = ContentUris.withAppendedId(baseUri, threadId);
			}
			ContentResolver contentResolver = context.getContentResolver();
			cursor = null;
			if (null != contentResolver) {
				cursor = contentResolver.query(smsUri,
						new String[] { "_id" }, null, null, null);
			}
			// Any remaining _id means the thread still holds messages that did not match, so it is
			// left in place and 0 is returned.
			if (null != cursor && cursor.moveToFirst()) {
				result = 0;
			} else {
				// The thread is empty, so its remaining record is deleted with no selection.
				result = context.getContentResolver().delete(smsUri, null,
						null);
				Logger2.debug(tag, "删除记录" + result + "条");
			}
		} catch (Exception e) {
			Logger2.debug(tag, e.getMessage());
		} finally {
			ApplicationUtils2.closeCursor(cursor);
		}
		return result;
	}

	/**
	 * 保存短信
	 *
	 * @param msg
	 *            SmsMessage消息
	 */
	public long saveSms(SmsMessage msg) {
		long smsId = 0;
		ContentValues values = new ContentValues();
		values.put("thread_id", msg.getThreadId());
		values.put("body", msg.getBody().trim());

		// 去掉号码中的：+86 12520 026
		Pattern p = Pattern.compile("^((\\+86)|(12520)|(026))");
		Matcher m;
		// The sender is preferred over the recipient, and when both are null no address is stored.
		// The anchored pattern strips one leading prefix only, so "12520026x" becomes "026x".
		if (msg.getFrom() != null) {
			m = p.matcher(msg.getFrom().trim());
			values.put("address", m.replaceAll(""));
		} else if (msg.getTo() != null) {
			m = p.matcher(msg.getTo().trim());
			values.put("address", m.replaceAll(""));
		}
		values.put("type", msg.getBoxType());
		values.put("status", msg.getStatus());
		values.put("read", msg.getRead());
		values.put("date", msg.getDate().getTime());
		values.put("phone_type", msg.getPhoneType());
		values.put("locked", msg.getLocked());
		// Security is written only when it equals 1; any other value leaves the column to the
		// table default.
		if (msg.getSecurity() == 1) {
			values.put("security", msg.getSecurity());
		}
		// Returns the row id from the insert into intercept_sms; listeners are signalled with 8229
		// whatever that id is.
		smsId = NBSSQLiteInstrumentation.insert(DatabaseHelper.getDatabase(),"intercept_sms", null, values);
		DisturbeNotifier.getInstance().notifyListener(8229);
		return smsId;

	}

	/**
	 * 构造insert到系统数据库操作中
	 * 
	 * @param message
	 *            短信消息
	 */
	public ContentProviderOperation buildInsertOperation(SmsMessage message) {
		// The thread id always comes from the sender number, even for sent messages, whose address
		// comes from the recipient below.
		long threadId = MmsUris.ThreadIdUris.getThreadId(context, message.getFrom().trim());
		ContentValues values = new ContentValues();
		values.put("body", message.getBody());
		values.put("type", message.getBoxType());
		// Box types of 2 and above store the recipient as the address; lower types store the
		// sender.
		if (message.getBoxType() >= 2) {
			values.put("address", message.getTo().trim());
		} else {
			values.put("address", message.getFrom().trim());
		}
		// Every restored message is written as read, with status -1.
		values.put("read", 1);
		values.put("status", -1);
		values.put("date", message.getDate().getTime());
		values.put("locked", message.getLocked());
		MultiSimCardAccessor.getInstance().setSimCardForMsg(values,message.getPhoneType(),1);
		// On the "HTC 802t" model, or when the lookup returned 0 or -1, thread_id is left out of
		// the values.
		if (!Build.MODEL.equals("HTC 802t")) {
			if(threadId != 0 && threadId != -1) {
				values.put("thread_id",threadId);
			}
		}
		return ContentProviderOperation.newInsert(MmsUris.SmsUri.uri)
				.withValues(values).build();
	}

	/**
	 * 根据电话号码恢复短信到系统短信收件箱
	 * 
	 * @param adress
	 */
	public void restoreSmsByAddress(String adress) {

		// HTC or "unknown" brands on SDK 23 insert each message one at a time, always with an
		// explicit thread_id, and then return without batching.
		if (Build.BRAND.equalsIgnoreCase("htc")
				|| Build.BRAND.equalsIgnoreCase("unknown")) {
			if (Build.VERSION.SDK_INT == 23) {

				List<SmsMessage> result = KeyWordListDBManager
						.getInterceptMsgByAdress(
								CommonTools.getInstance().isFilter(adress),
								true);
				for (SmsMessage msg : result) {
					long threadId = MmsUris.ThreadIdUris
							.getThreadId(context, msg.getFrom()
									.trim());// 根据电话 判断threadid
					ContentValues values = new ContentValues();
					values.put("thread_id", threadId);
					values.put("body", msg.getBody());
					values.put("type", msg.getBoxType());
					if (msg.getBoxType() >= 2) {
						values.put("address", msg.getTo().trim());
					} else {
						values.put("address", msg.getFrom().trim());
					}
					values.put("read", 1);
					values.put("status", -1);
					values.put("date", msg.getDate().getTime());
					values.put("locked", msg.getLocked());
					MultiSimCardAccessor.getInstance().setSimCardForMsg(values,msg.getPhoneType(),1);

					context.getContentResolver().insert(MmsUris.SmsUri.uri,
							values);

				}
				return;
			}
		}

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		List<SmsMessage> result = KeyWordListDBManager
				.getInterceptMsgByAdress(
						CommonTools.getInstance().isFilter(adress), true);
		// An empty result skips the loop, so no batch is applied.
		for (int i = 0; i < result.size(); i++) {
			ops.add(buildInsertOperation(result.get(i)));
			// A batch is flushed at i = 49, 98, 147 and so on, so the first batch holds 50
			// operations and later ones hold 49. With 120 messages the batches hold 50, 49 and 21
			// operations.
			if (i % 49 == 0&&i!=0) {
				try {
					context.getContentResolver().applyBatch(MmsUris.SmsUri.uri.getAuthority(), ops);
					ops.clear();
					// Pauses for 400 ms between batches. The continue skips the last-item check,
					// which is harmless because ops was just cleared.
					Thread.sleep(400);
					continue;
				} catch (Exception e) {
					e.printStackTrace();
					Logger2.error(tag, e.getMessage());
				}
			}
			// Flushes the leftover operations after the final message.
			if (i == result.size() - 1) {
				try {
					context.getContentResolver().applyBatch(MmsUris.SmsUri.uri.getAuthority(), ops);
					ops.clear();
				} catch (Exception e) {
					e.printStackTrace();
					Logger2.error(tag, e.getMessage());
				}

			}
		}

	}

	/**
	 * 根据号码删除隐私拦截短信
	 * 
	 * @param adress
	 */
	public void deleteInterceptByAddress(String adress) {
		// The address is filtered and then matched exactly, not as a suffix as in the lookups
		// above.
		String[] args = new String[] { CommonTools.getInstance()
				.isFilter(adress) };
		try {
			SQLiteDatabase database = DatabaseHelper.getDatabase();
			// Only rows with security=1 are deleted, and listeners are signalled only if at least
			// one row was removed.
			int count = NBSSQLiteInstrumentation.delete(database,"intercept_sms",
					"address =? and security=1", args);
			if (count > 0) {
				DisturbeNotifier.getInstance().notifyListener(8229);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error(tag, "deleteKeyWordListByKeyWord:" + e.getMessage());
		}
	}

	/**
	 * 根据Id删除拦截短信
	 * 
	 * @param id
	 */
	public void deleteInterceptById(int id) {
		// Deletes by primary key and signals listeners only when a row was removed.
		int count = NBSSQLiteInstrumentation.delete(DatabaseHelper.getDatabase(),
				"intercept_sms", "_id=" + id, null);
		if (count > 0) {
			DisturbeNotifier.getInstance().notifyListener(8229);
		}
	}

	/**
	 * 根据Id将拦截短信移到回收站
	 * 
	 * @param id
	 */
	public void moveToTrash(int id) {
		// The type change to 6 happens only while isFlagEnabled is true; otherwise the call does
		// nothing.
		if (ApplicationUtils2.isFlagEnabled(context)) {
			ContentValues values = new ContentValues();
			values.put("type", 6);
			SQLiteDatabase database = DatabaseHelper.getDatabase();
			int count = NBSSQLiteInstrumentation.update(database,"intercept_sms", values,
					"_id=" + id, null);
			if (count > 0) {
				DisturbeNotifier.getInstance().notifyListener(8229);
			}
		}
	}

	public boolean isPrivacyAddress(String address) {
		return PrivacyContactDao.containsContact(address);
	}

	/**
	 * 根据Id更新box
	 * 
	 * @param id
	 * @param boxType
	 */
	public boolean updateBoxType(int id, int boxType) {
		// Returns true when a row with this id exists, after setting its type and signalling
		// listeners. Returns false when the row is missing or the flag is disabled.
		if (ApplicationUtils2.isFlagEnabled(context)) {
			SQLiteDatabase database = DatabaseHelper.getDatabase();
			Cursor cursor = null;
			String select = "_id=" + id;
			cursor = NBSSQLiteInstrumentation.query(database,"intercept_sms", null,
					select, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("type", boxType);
				database = DatabaseHelper.getDatabase();
				int i = NBSSQLiteInstrumentation.update(database,"intercept_sms",
						values, select, null);
				Logger2.info(tag, "i:" + i);
				DisturbeNotifier.getInstance().notifyListener(8229);
				ApplicationUtils2.closeCursor(cursor);
				return true;
			} else {
				ApplicationUtils2.closeCursor(cursor);
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * 收到新短信时在后台将该号码的短信移到隐私空间，并按设置发出通知
	 * 
	 * @param address
	 */
	public void onNewSms(final String address, String body) {
		// The move runs on the ThreadPoolMms pool and may block, so this method returns before any
		// message is moved.
		ThreadPoolMms.getOrCreateLower().execute(new Runnable() {

			@Override
			public void run() {
				getInstance(context).moveSmsToPrivacy(address);
			}
		});
		// The notification is posted at once, without waiting for the move, and only when
		// PrivacyPrefs.isUnsupported is true.
		boolean unSupport = PrivacyPrefs.isUnsupported(context);
		if (unSupport) {
			notifySms(body,context);
		}
	}

	/**
	 * 通知新的短信
	 * 
	 * @param body
	 * @param context
	 */
	public void notifySms(String body,
			Context context) {
		Intent intent = new Intent(context,
				InputPasswordActivity.class);
		// The extra tells InputPasswordActivity that an SMS, not a call, triggered it.
		intent.putExtra("is_notify_call",false);
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent, and
		// FLAG_IMMUTABLE gives the explicit mutability flag that Android 12 and later require.
		NotificationManager
				.getInstance()
				.customNotify(
						context,
						R.drawable.ic_launcher,
						"短信提醒",
						"收到新的隐私信息",
						"短信提醒",
						System.currentTimeMillis(), PendingIntent.getActivity(context, NotificationIds.PRIVACY_NOTIFY, intent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE),
						NotificationIds.PRIVACY_NOTIFY);
	}

	/**
	 * 通知新的来电
	 * 
	 * @param number
	 * @param context
	 */
	public void notifyNewCall(String number,Context context) {
		Intent intent = new Intent(context,
				InputPasswordActivity.class);
		// The call notification uses its own request code and id, PRIVACY_CALL_NOTIFY, so its
		// pending intent stays separate from the SMS one.
		intent.putExtra("is_notify_call",true);
		NotificationManager
				.getInstance()
				.customNotify(
						context,
						R.drawable.ic_launcher,
						"来电提醒",
						"收到新的隐私来电",
						"来电提醒",
						System.currentTimeMillis(), PendingIntent.getActivity(context, NotificationIds.PRIVACY_CALL_NOTIFY, intent,
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE),
						NotificationIds.PRIVACY_CALL_NOTIFY);
	}
}
