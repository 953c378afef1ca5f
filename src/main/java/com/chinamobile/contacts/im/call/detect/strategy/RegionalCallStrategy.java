/*
 * Picks a call to drive the family-net reminder for users whose login number's location contains
 * Guangdong. selectCall checks three preference gates, then splits the calls into saved contacts
 * called outside Monday to Friday 09:00–17:00 and numbers without a contact id. It tries the
 * helpers in a fixed priority: long total talk time, many connected calls, then family-like
 * contact names, and finally non-contact calls, which count only when they span more than three
 * days. buildMessage formats the stored reminder text with the chosen contact's name or number.
 */
package com.chinamobile.contacts.im.call.detect.strategy;

import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;

import com.chinamobile.contacts.im.call.tips.TipPreferences;
import com.chinamobile.contacts.im.call.detect.model.DetectResult;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionalCallStrategy implements CallStrategy {

	@Override
	public CallRecord selectCall(Context context, List<CallRecord> callList) {
		// Gates: the reminder switch must be on, the login number must locate to Guangdong, and
		// family net must not already be open; failing any one returns null.
		if (SideBarPrefs.getFamilyNetRemindOpen(context) == false) {
			return null;
		}

		if (isGuangdongNumber(context) == false) {
			return null;
		}

		if (TipPreferences.hasOpenFamilyNet(context)) {
			return null;
		}

		List<CallRecord> clInaccessibleTime = new ArrayList<CallRecord>();
		List<CallRecord> clOtherCalls = new ArrayList<CallRecord>();

		// Contacts' calls inside working hours are dropped; calls from numbers without a contact
		// id are kept whatever the time.
		for (CallRecord cr : callList) {
			if (cr.getContact().hasContactId()) { // 个人号码
				if (isWorkingTime(String.valueOf(cr.getDate()))) {
					continue;
				}
				clInaccessibleTime.add(cr);
			} else {
				clOtherCalls.add(cr);
			}
		}

		CallRecord cr = this.findLongestCaller(clInaccessibleTime,
				15 * 60);
		CallRecord cr2 = this.findMostFrequentCaller(clInaccessibleTime,
				4);
		CallRecord cr3 = this.findFamilyCaller(clInaccessibleTime);

		// All three contact checks run, but a long-talk match beats a frequent-caller match, which
		// beats a family-name match.
		if (cr != null) {
			return cr;
		} else if (cr2 != null) {
			return cr2;
		} else if (cr3 != null) {
			return cr3;
		} else {
			// Non-contacts need more talk time than contacts: above 1800 seconds (30 minutes)
			// rather than 900.
			CallRecord cr4 = this.findLongestCaller(clOtherCalls,
					30 * 60);
			CallRecord cr5 = this.findMostFrequentCaller(clOtherCalls,
					4);
			// spansOverThreeDays is reached only when cr4 or cr5 is non-null, which means
			// clOtherCalls has at least one element for its get(0).
			if (cr4 != null && this.spansOverThreeDays(clOtherCalls)) {
				return cr4;
			} else if (cr5 != null && this.spansOverThreeDays(clOtherCalls)) {
				return cr5;
			} else {
				return null;
			}
		}
	}

	@Override
	public DetectResult buildMessage(Context context, CallRecord call) {
		String msg = SideBarPrefs.getFamilyNetRemind(context);

		DetectResult result = new DetectResult();
		// Type 3 marks this reminder; the voicemail and spam strategies use 1 and 2.
		result.setType(3);

		// 个人号码取名字，群组拨号取号码
		if (call.getContact().hasContactId()) {// 个人号码
			// The stored reminder is used as a format string: contacts get their display name,
			// other numbers the raw number.
			result.setContent(String.format(msg, call.getContact().getDisplayName()));
		} else {
			result.setContent(String.format(msg, call.getNumber()));
		}

		return result;
	}

	/**
	 * Returns true for Monday to Friday from 09:00 to 17:00 inclusive; an empty date counts as
	 * working time, so the caller skips that record.
	 */
	private boolean isWorkingTime(String date) {
		if (TextUtils.isEmpty(date))
			return true;

		String weekday = TimeUtils.getWeekdayName(date);
		if (weekday.equals("星期六") || weekday.equals("星期日")) {
			return false;
		}

		Date d = TimeUtils.parseDateTime(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// Minutes since midnight: 17:00 gives 1020 and still counts as working, while 17:01 gives
		// 1021 and does not.
		int time = calendar.get(Calendar.HOUR_OF_DAY) * 60
				+ calendar.get(Calendar.MINUTE);
		// 周一到周五 09:00 至 17:00
		return time >= 9 * 60 && time <= 17 * 60;
	}

	// 累计通话时长（秒）超过阈值的号码
	private CallRecord findLongestCaller(List<CallRecord> callList,
			int threshhold) {
		if (callList == null) {
			return null;
		}

		// Sums durations per number; e.g. calls of 400 and 600 seconds from one number total 1000,
		// which beats the 900-second contact threshold.
		HashMap<String, Long> data = new HashMap<String, Long>();
		for (CallRecord cr : callList) {
			if (data.get(cr.getNumber()) != null) {
				data.put(cr.getNumber(), data.get(cr.getNumber())
						+ cr.getDuration());
			} else {
				data.put(cr.getNumber(), cr.getDuration());
			}
		}

		List<Map.Entry<String, Long>> calllogData = new ArrayList<Map.Entry<String, Long>>(
				data.entrySet());
		// Sorts by total descending so index 0 holds the largest; ties keep HashMap iteration
		// order because the sort is stable.
		Collections.sort(calllogData, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareEntries((Map.Entry<String, Long>) o1,
						(Map.Entry<String, Long>) o2);
			}

			public int compareEntries(Map.Entry<String, Long> o1,
					Map.Entry<String, Long> o2) {
				return o2.getValue().compareTo(o1.getValue());
			}
		});
		// The total must be strictly above the threshold, and the first record of that number in
		// callList is returned, not its longest call.
		if (calllogData.size() > 0 && (calllogData.get(0).getValue() > threshhold)) {
			String top = calllogData.get(0).getKey();
			for (CallRecord cr : callList) {
				if (cr.getNumber().equals(top)) {
					return cr;
				}
			}
		}
		return null;
	}

	// 已接通且非未接的通话次数超过阈值的号码
	private CallRecord findMostFrequentCaller(List<CallRecord> callList,
			int threshhold) {
		if (callList == null) {
			return null;
		}

		HashMap<String, Integer> data = new HashMap<String, Integer>();
		for (CallRecord cr : callList) {
			// Only connected calls count: zero-duration and missed calls are skipped, so with
			// threshold 4 a number needs at least five such calls.
			if (cr.getDuration() <= 0 || cr.getCallType() == CallLog.Calls.MISSED_TYPE){
				continue;
			}

			if (data.get(cr.getNumber()) != null) {
				data.put(cr.getNumber(), data.get(cr.getNumber()) + 1);
			} else {
				data.put(cr.getNumber(), 1);
			}
		}
		List<Map.Entry<String, Integer>> calllogData = new ArrayList<Map.Entry<String, Integer>>(
				data.entrySet());
		Collections.sort(calllogData, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareEntries((Map.Entry<String, Integer>) o1,
						(Map.Entry<String, Integer>) o2);
			}

			public int compareEntries(Map.Entry<String, Integer> o1,
					Map.Entry<String, Integer> o2) {
				return o2.getValue().compareTo(o1.getValue());
			}
		});
		if (calllogData.size() > 0
				&& (calllogData.get(0).getValue() > threshhold)) {
			String top = calllogData.get(0).getKey();
			for (CallRecord cr : callList) {
				if (cr.getNumber().equals(top)) {
					return cr;
				}
			}
		}
		return null;
	}

	// 名字像家人的联系人中累计通话时长最长的号码
	private CallRecord findFamilyCaller(List<CallRecord> callList) {
		if (callList == null) {
			return null;
		}

		// Keeps calls whose contact name contains a term for a parent or grandparent.
		List<CallRecord> list = new ArrayList<CallRecord>();
		for (CallRecord cr : callList) {
			if (this.isFamilyName(cr.getContact().getDisplayName())) {
				list.add(cr);
			}
		}

		HashMap<String, Long> data = new HashMap<String, Long>();
		for (CallRecord cr : list) {
			if (data.get(cr.getNumber()) != null) {
				data.put(cr.getNumber(), data.get(cr.getNumber())
						+ cr.getDuration());
			} else {
				data.put(cr.getNumber(), cr.getDuration());
			}
		}

		List<Map.Entry<String, Long>> calllogData = new ArrayList<Map.Entry<String, Long>>(
				data.entrySet());
		Collections.sort(calllogData, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareEntries((Map.Entry<String, Long>) o1,
						(Map.Entry<String, Long>) o2);
			}

			public int compareEntries(Map.Entry<String, Long> o1,
					Map.Entry<String, Long> o2) {
				return o2.getValue().compareTo(o1.getValue());
			}
		});
		// No threshold here: any family-named number wins, even with a total duration of zero.
		if (calllogData.size() > 0) {
			String top = calllogData.get(0).getKey();
			for (CallRecord cr : callList) {
				if (cr.getNumber().equals(top)) {
					return cr;
				}
			}
		}
		return null;
	}

	private boolean isFamilyName(String name) {
		if (name.contains("爸") || name.contains("妈") || name.contains("老豆")
				|| name.contains("爷") || name.contains("奶")
				|| name.contains("姥")) {
			return true;
		} else {
			return false;
		}
	}

	private boolean spansOverThreeDays(List<CallRecord> callList) {
		if (callList == null) {
			return false;
		}

		// Sorts the passed list in place by date, so its first and last elements are the earliest
		// and latest calls.
		Collections.sort(callList, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareByDate((CallRecord) o1, (CallRecord) o2);
			}

			public int compareByDate(CallRecord o1, CallRecord o2) {
				return Long.compare(o1.getDate(), o2.getDate());
			}
		});

		long begin = callList.get(0).getDate();
		long end = callList.get(callList.size() - 1).getDate();
		// The threshold 3 * 24 * 60 * 60 * 1000 = 259,200,000 is three days in milliseconds and
		// fits in an int; the span must exceed it strictly.
		if (end - begin > 3 * 24 * 60 * 60 * 1000) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isGuangdongNumber(Context context) {
		String prefix = ApplicationUtils2.getNumberLocation(LoginPrefs
				.getMobile(context));
		// The location text is cut at the first hyphen, so only the part before it is searched for
		// Guangdong.
		int index = prefix.indexOf("-");
		if (index != -1) {
			prefix = prefix.substring(0, index);
		}

		if (prefix.contains("广东")) {
			return true;
		} else {
			return false;
		}
	}
}
