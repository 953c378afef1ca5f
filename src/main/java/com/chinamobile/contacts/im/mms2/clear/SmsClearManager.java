/*
 * Finds SMS and MMS messages that fit cleanup categories and deletes those in the categories the
 * user has enabled. clearIfDue is the scheduled entry point. When the app is the default SMS app
 * and the stored cycle has passed, it records the run time, calls collectClearSms, narrows the six
 * category lists with filterAllData and hands them to deleteSms. collectClearSms walks the SMS and
 * MMS rows and lets classifyMessage put each message into at most one list, returning six lists in
 * a fixed order that filterAllData reads by position. deleteSms then removes rows two ways:
 * per-URI deletes through batchDelete and grouped id-list deletes through deleteByIds.
 */
package com.chinamobile.contacts.im.mms2.clear;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.MsgClearPrefs;
import com.chinamobile.contacts.im.cloudserver.FamilyMemberManager;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.feiliao.FeiliaoHelper;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.SimpleSmsData;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.utils.AddressUtils;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduPersister;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩信,短信删除
 * 
 */
public class SmsClearManager {
	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully built
	 * object.
	 */
	private static volatile SmsClearManager instance;

	public static SmsClearManager getInstance() {
		if (instance == null) {
			synchronized (SmsClearManager.class) {
				if (instance == null) {
					instance = new SmsClearManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Each non-empty buffer must hold ids that each end with a comma, like "12,15,". The last
	 * character is dropped to build " ( _id in ( 12,15) ) ". SMS ids go to the SMS URI and MMS ids
	 * to the MMS URI. res holds the row count of whichever delete ran last, or -1 when both
	 * buffers are empty.
	 */
	public int deleteByIds(StringBuffer smssb, StringBuffer mmssb) {
		String smspart = null;
		String mmspart = null;
		if (smssb.length() > 0) {
			smspart = " ( _id in ( "
					+ smssb.toString().substring(0, smssb.length() - 1) + ") ) ";
		}
		if (mmssb.length() > 0) {
			mmspart = " ( _id in ( "
					+ mmssb.toString().substring(0, mmssb.length() - 1) + ") ) ";
		}
		int res = -1;

		if (!TextUtils.isEmpty(smspart)) {
			res = App.getAppContext().getContentResolver()
					.delete(MmsUris.SmsUri.CONTENT_URI, smspart, null);
		}
		if (!TextUtils.isEmpty(mmspart)) {
			res = App
					.getAppContext()
					.getContentResolver()
					.delete(MmsUris.EmailAddressUtils.CONTENT_URI, mmspart,
							null);
		}

		return res;
	}

	/**
	 * Queues one unconditional delete per URI and applies them in chunks. With 45 URIs, applyBatch
	 * runs at i=19 and i=39 with 20 operations each, then at i=44 with the last 5. Each chunk goes
	 * under the authority of the URI that closes it. A chunk that throws is skipped.
	 */
	public int batchDelete(List<Uri> uris) {
		ContentProviderResult[] result = new ContentProviderResult[uris.size()];
		List<Integer> hasDeleteCount = new ArrayList<Integer>();
		if (uris.size() > 0) {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (int i = 0; i < uris.size(); i++) {
				Uri uri = uris.get(i);
				String authority = uri.getAuthority();
				operations.add(ContentProviderOperation.newDelete(uri)
						.withSelection(null, null).build());
				try {
					// 每20条提交一次，最后一条时提交剩余部分
					if (operations.size() % 20 == 0 && i != 0) {
						result = App.getAppContext().getContentResolver()
								.applyBatch(authority, operations);
						operations.clear();
					} else if (i == uris.size() - 1) {
						result = App.getAppContext().getContentResolver()
								.applyBatch(authority, operations);
					}
				} catch (Exception e) {
					continue;
				}
			}
		}
		// result holds only the array from the latest applyBatch that returned. The count is the
		// number of its entries that removed at least one row. When no chunk ran, the initial
		// array of nulls gives 0.
		if (result != null) {
			for (ContentProviderResult r : result) {
				if (r != null && r.count > 0) {
					hasDeleteCount.add(r.count);
				}
			}
		}

		return hasDeleteCount.size();
	}

	/**
	 * Returns six lists in this order: verification codes, operator numbers, numbers starting with
	 * 9, strangers, 106 notices and old history. filterAllData reads them by these indexes. The
	 * lists are attached after the finally block, so a failure mid-scan still returns all six with
	 * whatever was classified so far.
	 */
	public ArrayList<ArrayList<SimpleSmsData>> collectClearSms(Context contex) {
		ArrayList<SimpleSmsData> l_clearSms = new ArrayList<SimpleSmsData>();
		ArrayList<SimpleSmsData> l_operatorsms = new ArrayList<SimpleSmsData>();
		ArrayList<SimpleSmsData> l_backsms = new ArrayList<SimpleSmsData>();
		ArrayList<SimpleSmsData> l_strangersms = new ArrayList<SimpleSmsData>();
		ArrayList<SimpleSmsData> l_nomalLongsms = new ArrayList<SimpleSmsData>();
		ArrayList<SimpleSmsData> l_historysms = new ArrayList<SimpleSmsData>();

		Cursor curSms = null;
		Cursor curMms = null;
		ArrayList<ArrayList<SimpleSmsData>> totalClearSms = new ArrayList<ArrayList<SimpleSmsData>>();
		try {
			// Reads only rows with deleted=0 first. If that query throws or returns null, it is
			// repeated with no selection, so every row is scanned.
			try {
				curSms = contex.getContentResolver().query(
						MmsUris.SmsUri.CONTENT_URI, null, "deleted=0", null,
						"thread_id DESC");
			} catch (Exception e) {
				e.printStackTrace();
				curSms = null;
			}
			if (curSms == null) {
				curSms = contex.getContentResolver().query(
						MmsUris.SmsUri.CONTENT_URI,
						null, null, null, "thread_id DESC");
			}

			// Same deleted=0 query with the same no-selection fallback, for the MMS rows.
			try {
				curMms = contex.getContentResolver().query(
						MmsUris.EmailAddressUtils.CONTENT_URI,
						null, "deleted=0", null, "thread_id DESC");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null == curMms) {
				curMms = contex.getContentResolver().query(
						MmsUris.EmailAddressUtils.CONTENT_URI,
						null, null, null, "thread_id DESC");
			}

			// SMS rows are classified before MMS rows, so in each list SMS entries come first,
			// each group in descending thread_id order.
			if (curSms != null && curSms.moveToFirst()) {
				do {
					classifyMessage(contex, curSms, false,
							l_clearSms, l_operatorsms, l_backsms,
							l_strangersms, l_nomalLongsms, l_historysms);
				} while (curSms.moveToNext());
			}
			if (curMms != null && curMms.moveToFirst()) {
				do {
					classifyMessage(contex, curMms, true,
							l_clearSms, l_operatorsms, l_backsms,
							l_strangersms, l_nomalLongsms, l_historysms);
				} while (curMms.moveToNext());
			}
		} catch (Exception ex) {
			Logger2.error("msgClearUitls", ex.toString());
		} finally {
			// Both cursors are closed here even when a query or classification threw.
			ApplicationUtils2.closeCursor(curSms);
			ApplicationUtils2.closeCursor(curMms);
			Logger2.error("su",
					"total--->" + totalClearSms.size());
		}

		totalClearSms.add(l_clearSms);
		totalClearSms.add(l_operatorsms);
		totalClearSms.add(l_backsms);
		totalClearSms.add(l_strangersms);
		totalClearSms.add(l_nomalLongsms);
		totalClearSms.add(l_historysms);
		return totalClearSms;
	}

	/**
	 * Puts the current row into the first matching list and returns true. It returns false when
	 * the row is locked, holds a protected keyword, has no positive thread id, or has a sender
	 * that cannot be resolved or is hidden. It also returns false when no rule matches or
	 * something throws. Rules are tried in a fixed order, so a message lands in at most one list.
	 */
	private boolean classifyMessage(Context contex, Cursor cur,
			boolean isMms, ArrayList<SimpleSmsData> l_clearSms,
			ArrayList<SimpleSmsData> l_operatorsms,
			ArrayList<SimpleSmsData> l_backsms,
			ArrayList<SimpleSmsData> l_strangersms,
			ArrayList<SimpleSmsData> l_nomalLongsms,
			ArrayList<SimpleSmsData> l_historysms) {
		try {

			int lock = cur.getInt(cur.getColumnIndex("locked"));
			if (lock != 0) {
				return false;
			}

			boolean isRead = cur.getInt(cur.getColumnIndex("read")) != 0;
			long id = cur.getLong(cur.getColumnIndex("_id"));
			long threadID = 0;
			long date = 0;
			String sms_text = "";
			int box_type = 0;
			if (isMms) {
				threadID = cur.getLong(cur.getColumnIndex("thread_id"));
				date = cur.getLong(cur.getColumnIndex("date"));
				// MMS dates are stored in seconds. Multiplying by 1000 gives milliseconds, like
				// SMS dates, for the age checks against System.currentTimeMillis().
				date = date * 1000;
				int type = cur.getInt(cur.getColumnIndex("msg_box"));
				box_type = type;
				// For an MMS, the subject decoded with the charset in sub_cs stands in for body
				// text. An MMS without a subject keeps empty text.
				String subject = cur.getString(cur.getColumnIndex("sub"));
				if (!TextUtils.isEmpty(subject)) {
					int subcs = cur.getInt(cur.getColumnIndex("sub_cs"));
					EncodedStringValue v = new EncodedStringValue(subcs,
							PduPersister.getBytes(subject));
					if (ApplicationUtils2.isValidText(v.getString())) {
						sms_text = ApplicationUtils2.fixGarbledText(subject,
								6);
					} else {
						sms_text = v.getString();
					}

				}
			} else {
				threadID = cur.getLong(cur.getColumnIndex("thread_id"));
				date = cur.getLong(cur.getColumnIndex("date"));
				sms_text = cur.getString(cur.getColumnIndex("body"));
				box_type = cur.getInt(cur.getColumnIndex("type"));
			}
			if (sms_text != null) {
				// Messages mentioning redemption codes, passwords, activation codes, bookings or
				// coupon numbers are never collected, whichever rule would match them.
				if (sms_text.contains("兑换码") || sms_text.contains("密码")
						|| sms_text.contains("激活码") || sms_text.contains("预约")
						|| sms_text.contains("券号"))
					return false;
			}

			// Rows without a positive thread id skip every rule and return false.
			if (threadID > 0) {
				long realThreadID = MultiSimCardAccessor.getInstance()
						.getRealThreadID(threadID);
				Conversation c = Conversation.get(contex, realThreadID, true);
				ContactList cs = c.getRecipients();
				CachedContact person = null;
				String cur_phone_number = "";
				// The sender depends on the recipient count. A multi-recipient MMS thread uses the
				// message's from address, and a single-recipient thread uses that recipient.
				// Anything else (no recipients, or a multi-recipient SMS thread) uses the SMS
				// address column or the MMS from address.
				if (cs.size() > 1 && isMms) {
					Uri addressUri = MmsUris.EmailAddressUtils.CONTENT_URI
							.buildUpon().appendPath(Long.toString(id)).build();

					String number = AddressUtils.getFrom(contex, addressUri);

					if (TextUtils.isEmpty(number)
							|| number
									.equals(contex
											.getString(R.string.hidden_sender_address))) {
						return false;
					}
					person = CachedContact.getContact(number);
				} else if (cs.size() == 1) {
					person = cs.get(0);
				} else {
					if (!isMms) {
						String displayname = cur.getString(cur
								.getColumnIndex("address"));
						person = CachedContact.getContact(displayname);
					} else {
						Uri addressUri = MmsUris.EmailAddressUtils.CONTENT_URI
								.buildUpon().appendPath(Long.toString(id))
								.build();

						String number = AddressUtils.getFrom(contex,
								addressUri);
						if (TextUtils.isEmpty(number)
								|| number
										.equals(contex
												.getString(R.string.hidden_sender_address))) {
							return false;
						}
						person = CachedContact.getContact(number);
					}
				}
				if (person == null) {
					return false;
				}
				// When the protect preference is off, every age guard below except the 180-day
				// history rule is true, so messages of any age can match the first five rules.
				boolean protect = MsgClearPrefs.getBoolean2(
						App.getAppContext(), "protect");
				cur_phone_number = person.getNumber();

				long ll = c.getDate();
				long dateLong = System.currentTimeMillis();
				// time is the message age in milliseconds; a message from 3 days ago gives about
				// 259,200,000.
				long time = dateLong - date;

				// Verification rule: under protection, messages up to 24 hours old (86,400,000 ms)
				// are kept. Older ones whose text holds a verification phrase go to list 0,
				// pre-selected.
				boolean protectVerify = (protect && time <= 1000 * 60 * 60 * 24) ? false
						: true;
				cur_phone_number = MessageUtils
						.numberFilter(person.getNumber());
				if (protectVerify && null != cur_phone_number && sms_text != null) {
					if (sms_text.contains("短信验证码") || sms_text.contains("动态密码")
							|| sms_text.contains("验证码")
							|| sms_text.contains("随机密码")
							|| sms_text.contains("短信口令")
							|| sms_text.contains("校验码")) {
						SimpleSmsData data = new SimpleSmsData();
						data.mAddress = person.getNumber();
						data.mName = person.getDisplayName();
						data.mID = id;
						data.mThreadID = threadID;
						data.mDate = MessageUtils.getFormatClearDate(date);
						data.mSubject = sms_text;
						data.isSelected = true;// 默认选中
						data.mType = isMms == true ? 1 : 0;
						data.mBoxType = box_type;
						data.isRead = isRead;
						data.time = date;
						l_clearSms.add(data);
						return true;
					}
				}

				// 大于7天的10086的。
				boolean protect7day = (protect && time <= 1000 * 60 * 60 * 24 * 7) ? false
						: true;
				// From here on, the prefix checks use the number as normalized by
				// numberFilterForNotification.
				cur_phone_number = MessageUtils.numberFilterForNotification(person.getNumber());
				if (protect7day && null != cur_phone_number) {
					if (cur_phone_number.startsWith("10086")
							|| cur_phone_number.startsWith("10000")
							|| cur_phone_number.startsWith("10010")) {
						SimpleSmsData data = new SimpleSmsData();
						data.mAddress = person.getNumber();
						data.mName = person.getDisplayName();
						data.mID = id;
						data.mThreadID = threadID;
						data.mDate = MessageUtils.getFormatClearDate(date);
						data.mSubject = sms_text;
						data.isSelected = true;// 默认选中
						data.mType = isMms == true ? 1 : 0;
						data.mBoxType = box_type;
						data.isRead = isRead;
						data.time = date;
						l_operatorsms.add(data);
						return true;
					}
				}

				// The 30-day limits use long literals because 2,592,000,000 ms exceeds
				// Integer.MAX_VALUE (2,147,483,647). Numbers starting with 9 land in list 2
				// without being pre-selected.
				boolean protect30day = (protect && time <= 1000l * 60 * 60 * 24 * 30l) ? false
						: true;
				if (protect30day && null != cur_phone_number) {
					if (cur_phone_number.startsWith("9")) {
						SimpleSmsData data = new SimpleSmsData();
						data.mAddress = person.getNumber();
						data.mName = person.getDisplayName();
						data.mID = id;
						data.mThreadID = threadID;
						data.mDate = MessageUtils.getFormatClearDate(date);
						data.mSubject = sms_text;
						data.isSelected = false;
						data.mType = isMms == true ? 1 : 0;
						data.mBoxType = box_type;
						data.isRead = isRead;
						data.time = date;
						l_backsms.add(data);
						return true;
					}
				}

				// 非106开头的陌生号码，超过一个月的短信
				EnterpriseContact enterpriseContact = findEnterpriseContact(cur_phone_number);
				// Stranger rule: once the 30-day guard passes, a sender goes to list 3 if it has
				// no contact id, doesn't start with 106, and is neither a family member nor an
				// enterprise contact.
				if (!person.hasContactId()) {
					cur_phone_number = MessageUtils
							.numberFilterForNotification(person.getNumber());
					boolean protect30Delete = (protect && time <= 1000l * 60 * 60 * 24 * 30l) ? false
							: true;
					if (protect30Delete && null != cur_phone_number
							&& !cur_phone_number.startsWith("106")) {
						if (!FamilyMemberManager.getInstance().isFamilyMember(
								contex, cur_phone_number)) {
							if (enterpriseContact == null) {
								SimpleSmsData data = new SimpleSmsData();
								data.mAddress = person.getNumber();
								data.mName = person.getDisplayName();
								data.mID = id;
								data.mDate = MessageUtils
										.getFormatClearDate(date);
								data.mSubject = sms_text;
								data.isSelected = false;
								data.mThreadID = threadID;
								data.mType = isMms == true ? 1 : 0;
								data.isRead = isRead;
								data.time = date;
								data.mBoxType = box_type;
								l_strangersms.add(data);
								return true;
							}
						}
					}
				}

				// 超过一个月的106开头的通知短信
				boolean protect30datNotice = (protect && time <= 1000l * 60 * 60 * 24 * 30l) ? false
						: true;
				if (protect30datNotice && null != cur_phone_number) {
					if (cur_phone_number.startsWith("106")) {
						SimpleSmsData data = new SimpleSmsData();
						data.mAddress = person.getNumber();
						data.mName = person.getDisplayName();
						data.mID = id;
						data.mThreadID = threadID;
						data.mDate = MessageUtils.getFormatClearDate(date);
						data.mSubject = sms_text;
						data.isSelected = false;
						data.mType = isMms == true ? 1 : 0;
						data.mBoxType = box_type;
						data.isRead = isRead;
						data.time = date;
						l_nomalLongsms.add(data);
						return true;
					}
				}

				// History rule: 180 days is 15,552,000,000 ms, and it applies whether or not
				// protection is on. Family members and enterprise contacts are excluded.
				if (time >= 1000l * 60 * 60 * 24 * 180l
						&& enterpriseContact == null
						&& !FamilyMemberManager.getInstance().isFamilyMember(
								contex, cur_phone_number)) {
					SimpleSmsData data = new SimpleSmsData();
					data.mAddress = person.getNumber();
					data.mName = person.getDisplayName();
					data.mID = id;
					data.mDate = MessageUtils.getFormatClearDate(date);
					data.mSubject = sms_text;
					data.mThreadID = threadID;
					data.isSelected = false;// 默认不删除
					data.mType = isMms == true ? 1 : 0;
					data.isRead = isRead;
					data.time = date;
					data.mBoxType = box_type;
					if (null != l_historysms) {
						l_historysms.add(data);
					}
					return true;
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Normalizes the number, then returns its cached enterprise contact. Returns null when the
	 * cache is absent, has no entry, or the lookup throws.
	 */
	private EnterpriseContact findEnterpriseContact(String number) {
		EnterpriseContact ct = null;
		try {
			if (EnterpriseContactUtils.enterpriseCache != null) {
				number = MessageUtils.numberFilterForNotification(number);
				ct = EnterpriseContactUtils.enterpriseCache.get(number);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ct;
	}

	/**
	 * Deletes every message in the given lists, removing its files through FeiliaoHelper first.
	 * conversationId and the id counter carry over between lists, so a thread change is judged
	 * against the previous message processed.
	 */
	private void deleteSms(ArrayList<ArrayList<SimpleSmsData>> totalClearSms) {
		long conversationId = -1;
		StringBuffer smssb = new StringBuffer();
		StringBuffer mmssb = new StringBuffer();
		List<Uri> deleteSmsUris = new ArrayList<Uri>();
		List<Uri> deleteMmsUris = new ArrayList<Uri>();

		int i = 0;
		for (List<SimpleSmsData> data : totalClearSms) {
			for (int j = data.size() - 1; j >= 0; j--) {// 从后面的id开始删除
				SimpleSmsData sms = data.get(j);
				FeiliaoHelper.deleteMessageFiles(sms.mThreadID, sms.mID);
				// 每个会话的第一条按URI删除，其余按id每60条批量删除
				if (conversationId != sms.mThreadID) {
					conversationId = sms.mThreadID;
					if (sms.mType == 1) {
						Uri mmsUri = ContentUris.withAppendedId(
								MmsUris.EmailAddressUtils.CONTENT_URI, sms.mID);
						deleteMmsUris.add(mmsUri);
					} else {
						Uri smsUri = ContentUris.withAppendedId(MmsUris.SmsUri.CONTENT_URI,
								sms.mID);
						deleteSmsUris.add(smsUri);
					}
				} else {
					// i counts SMS and MMS ids together. At 60, both buffers are flushed in one
					// deleteByIds call and emptied.
					i++;
					if (sms.mType == 1) {
						mmssb.append(sms.mID + ",");
					} else {
						smssb.append(sms.mID + ",");
					}
					if (i < 60) {
						continue;
					}
					deleteByIds(smssb, mmssb);
					smssb.setLength(0);
					mmssb.setLength(0);
					i = 0;
				}
			}
		}

		// Flushes the ids left over when their total was not a multiple of 60.
		if (smssb.length() > 0 || mmssb.length() > 0) {
			deleteByIds(smssb, mmssb);
			smssb.setLength(0);
			mmssb.setLength(0);
		}
		// SMS and MMS URIs go in separate calls, so each call holds URIs of one table.
		batchDelete(deleteSmsUris);
		batchDelete(deleteMmsUris);
	}

	/**
	 * 仅在本应用为默认短信应用且已到清理周期时执行清理
	 * 
	 * @param context
	 */
	public void clearIfDue(Context context) {
		if (!CommonTools.getInstance().isDefaultApp(context)) {
			return;
		}
		long lastUpdateTime = MsgClearPrefs.getLastTime(context);
		long curTime = System.currentTimeMillis();
		long iCycleTime = MsgClearPrefs.getCycleTime(context);
		// A cycle time of -1 turns automatic cleanup off. Otherwise cleanup runs once more than
		// iCycleTime milliseconds have passed since the stored last run.
		if (iCycleTime != -1
				&& (curTime - lastUpdateTime > iCycleTime)) {
			// The run time is stored before scanning, so a slow or failed run is not retried until
			// the next cycle.
			MsgClearPrefs.setLastTime(context, System.currentTimeMillis());
			ArrayList<ArrayList<SimpleSmsData>> data = collectClearSms(context);
			deleteSms(filterAllData(data));
		}
	}

	/**
	 * Keeps the lists whose preference string is non-empty, reading data by the fixed indexes
	 * collectClearSms produces. Disabled categories are left out rather than replaced with empty
	 * lists, so positions in the result do not match category indexes.
	 */
	private ArrayList<ArrayList<SimpleSmsData>> filterAllData(
			ArrayList<ArrayList<SimpleSmsData>> data) {
		ArrayList<ArrayList<SimpleSmsData>> result = new ArrayList<ArrayList<SimpleSmsData>>();
		String strSms = MsgClearPrefs.getString2(
				App.getAppContext(), "verify_code");
		if (!TextUtils.isEmpty(strSms)) {// 验证码

			result.add(data.get(0));
		}
		strSms = MsgClearPrefs.getString2(
				App.getAppContext(), "operator");
		if (!TextUtils.isEmpty(strSms)) {// 运营商

			result.add(data.get(1));
		}
		strSms = MsgClearPrefs.getString2(
				App.getAppContext(), "bank");
		if (!TextUtils.isEmpty(strSms)) {// 银行

			result.add(data.get(2));
		}
		strSms = MsgClearPrefs.getString2(
				App.getAppContext(), "stranger");
		if (!TextUtils.isEmpty(strSms)) {// 陌生人
			result.add(data.get(3));
		}
		strSms = MsgClearPrefs.getString2(
				App.getAppContext(), "oter_notice");
		if (!TextUtils.isEmpty(strSms)) {
			result.add(data.get(4));
		}
		strSms = MsgClearPrefs.getString2(
				App.getAppContext(), "history");
		if (!TextUtils.isEmpty(strSms)) {
			result.add(data.get(5));
		}
		return result;
	}
}
