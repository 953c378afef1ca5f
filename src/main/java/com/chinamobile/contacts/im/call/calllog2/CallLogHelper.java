/*
 * Static helpers that read the device call log, check its numbers against the contact cache, and
 * provide small phone-number utilities. Each of the four number-collecting methods follows the
 * same path: choose the dual-card accessor or the single accessor by SIM status, walk the returned
 * CallRecord list, and test each number with isSavedContact. Two of them also apply isMobileNumber
 * and an enterprise-directory lookup. None of them throws: any failure is caught, and whatever was
 * collected so far is returned. markCallsRead writes to the platform call log provider instead of
 * reading it.
 */
package com.chinamobile.contacts.im.call.calllog2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDBManager;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.ActivityPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CallLogHelper {

	/**
	 * 从通话记录中获取未保存为联系人的号码列表
	 */
	public static List<String> getCallLogNumbers(Context context) {
		List<String> phoneNumbers = new ArrayList<String>();
		try {
			ArrayList<CallRecord> callLogs = null;
			// 23: 双卡状态，10: 合并两张卡的通话记录
			if(MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23){
				callLogs =  (ArrayList<CallRecord>) MultiSimCardAccessor.getInstance().loadCallLogs(10, -1);
			}else{
				callLogs = ContactAccessor.getInstance().loadCallLogs(context, -1);
			}
			
			// A null list from either loader throws here and is caught below, giving an empty
			// result. A number called several times is added once per record, so duplicates are
			// kept.
			for (CallRecord contact : callLogs) {
				// 排除已经保存过联系人
				if (!isSavedContact(contact.getContact().getNumber())) {
					phoneNumbers.add(contact.getContact().getNumber());
				}
			}
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
		return phoneNumbers;
	}

	/**
	 * 从通话记录中获取未保存的手机号码，最多 maxPhoneNum 个
	 */
	public static List<String> getRecentUnsavedNumbers(Context context,
			int maxPhoneNum) {
		List<String> phoneNumbers = new ArrayList<String>();
		try {
			ArrayList<CallRecord> contacts = null;
			if(MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23){
				contacts =  (ArrayList<CallRecord>) MultiSimCardAccessor.getInstance().loadCallLogs(10, -1);
			}else{
				contacts = ContactAccessor.getInstance().loadCallLogs(context, -1);
			}
			// count rises only when a number is added. With maxPhoneNum 3 the list holds at most
			// three numbers, yet the loop still walks the rest of the log.
			int count = 0;
			for (CallRecord contact : contacts) {
				String phone = contact.getContact().getNumber();
				if (isMobileNumber(phone)) { // 仅仅保存手机号码
					if (isSavedContact(phone)) { // 如果联系人已经保存，则不获取联系人信息
						continue;
					} else {
						EnterpriseContact entpContact = new EnterpriseContact();
						// A number is taken only when the user is logged in and the enterprise
						// database has no entry for it. When the user is logged out, the list
						// stays empty.
						if (LoginPrefs.isLoggedIn(context)
								&& EnterpriseDBManager.getInstance(context)
										.DBselectByNumber(phone) == null
								&& count < maxPhoneNum) {
							phoneNumbers.add(contact.getContact().getNumber());
							count++;
						}

					}
				}

			}
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
		return phoneNumbers;
	}

	public static Set<String> getCallLogNumberSet(Context context) {
		Set<String> phoneNumbers = new HashSet<String>();
		try {
			ArrayList<CallRecord> contacts = null;
			if(MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23){
				contacts =  (ArrayList<CallRecord>) MultiSimCardAccessor.getInstance().loadCallLogs(10, -1);
			}else{
				contacts = ContactAccessor.getInstance().loadCallLogs(context, -1);
			}
			// Unlike the list-returning methods, this one skips null lists and null records
			// explicitly, and the Set drops repeated numbers.
			if(contacts != null){
				for (CallRecord contact : contacts) {
					if(contact != null && contact.getContact() != null){
						phoneNumbers.add(contact.getContact().getNumber());
					}
				}
			}
		} catch (Exception e) {
			//no-op
		}
		return phoneNumbers;
	}
	
	/**
	 * 获取在记录的时间之后通话过的未保存手机号码
	 */
	public static List<String> getUnsavedCallNumbersSince(Context context,
			int maxPhoneNum) {
		List<String> phoneNumbers = new ArrayList<String>();
		try {
			ArrayList<CallRecord> contacts = null;
			if(MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23){
				contacts =  (ArrayList<CallRecord>) MultiSimCardAccessor.getInstance().loadCallLogs(10, -1);
			}else{
				contacts = ContactAccessor.getInstance().loadCallLogs(context, -1);
			}
			// count rises for every eligible number, whether or not its call is newer than the
			// stored time, and the method returns once count passes maxPhoneNum. With maxPhoneNum
			// 2, eligible records at counts 0, 1 and 2 are checked, and the fourth ends the walk.
			int count = 0;
			for (CallRecord contact : contacts) {
				String phone = contact.getContact().getNumber();
				if (isMobileNumber(phone)) { // 仅仅保存手机号码
					if (isSavedContact(phone)) { // 如果联系人已经保存，则不获取联系人信息
						continue;
					} else {
						EnterpriseContact entpContact = new EnterpriseContact();
						if (LoginPrefs.isLoggedIn(context)
								&& EnterpriseDBManager.getInstance(context)
										.DBselectByNumber(phone) == null) {
							if (count <= maxPhoneNum) {
								long sinceDate = ActivityPrefs.DialogTimeStore
										.getDialogTime(context);
								// Only calls dated strictly later than the time held by
								// ActivityPrefs.DialogTimeStore are returned, and that time is
								// read again for each record.
								if (contact.getDate() - sinceDate > 0) {
									LogUtils.info("dev","----\u901a\u8bdd\u8bb0\u5f55----" + phone);
									phoneNumbers.add(contact.getContact().getNumber());
								}

								count++;
							} else {
								return phoneNumbers;
							}
						}

					}
				}

			}
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
		return phoneNumbers;
	}

	public static boolean isSavedContact(final String address) {
		// A number counts as saved only when the contact cache resolves it to a contact. No other
		// source is consulted.
		return ContactCache.getInstance().findContact(address) != null;
	}

	/**
	 * Only the length and the first character are checked, so a number carrying a country prefix
	 * such as +86 is longer than 11 and is rejected.
	 */
	public static boolean isMobileNumber(String phoneNumber) {
		// 仅仅保存手机号码
		if (phoneNumber != null && phoneNumber.length() == 11
				&& phoneNumber.substring(0, 1).equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	public static String getLocalPhoneNumber() {
		TelephonyManager telephonyManager = (TelephonyManager) App
				.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		// The platform may return null or an empty string when the SIM does not expose its line
		// number.
		return telephonyManager.getLine1Number();
	}

	public static String getValidPhoneNumber() {
		String number = LoginPrefs.getUsername(App.getAppContext());
		// Applies the same 11-characters-starting-with-1 rule as isMobileNumber to the logged-in
		// username, and returns an empty string when the rule fails.
		if (number.length() == 11 && number.startsWith("1")) {
			return number;
		}else{
			return "";
		}
	}

	/** 将新的未读未接来电标记为已读，返回更新的条数 */
	public static int markCallsRead(Context context) {
		int count = 0;
		try {
			ContentResolver mContentResolver = context.getContentResolver();

			ContentValues values = new ContentValues();
			values.put("is_read", "1");
			String[] projection = new String[] { CallLog.Calls._ID,
					CallLog.Calls.NEW, CallLog.Calls.DATE,
					CallLog.Calls.NUMBER };

			// Only rows still flagged new, of missed type and unread are switched to read. The
			// provider's updated-row count is returned, and an exception leaves it at 0.
			count = mContentResolver.update(CallLog.Calls.CONTENT_URI,
					values, "new = ? AND type = ? AND is_read = ? ",
					new String[] { "1", Integer.toString(CallLog.Calls.MISSED_TYPE),
							Integer.toString(0) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
}
