/*
 * Stores call settings, a VOIP number list and a comma-separated list of stranger numbers in the
 * "call_info" preference file. The VOIP list is a count under "VOIP_PHONE_NUM" plus one string per
 * index under "VOIP_PHONE_<i>". getVoipPhoneNumbers seeds it from the voip_phone resource array on
 * first use, merges it with that array on later reads, and returns it. The stranger list is one
 * string that addStrangeNumber, removeStrangeNumber and isStrangeNumber read and rewrite whole.
 * Writes go through PrefsHelper.applyOrCommit, a direct commit, or SharedPrefsUtils.commitEditor.
 */
package com.chinamobile.contacts.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CallPrefs
{
	public static SharedPreferences getPrefs(Context context)
	{
		return PrefsHelper.openPreferences(context,
				"call_info");
	}

	/** Drops the cached preferences so settings changed by another process are read fresh. */
	public static void clearSPCache()
	{
		// Only the cache entry is removed; the next getPrefs call asks the context for the file
		// again and caches that new instance.
		PrefsHelper.clearCache("call_info");
	}

	public static boolean getInCallShowState(Context context)
	{
		// Until a value is stored, the result follows AppConfig.isShowCallerEnabled as read at
		// call time.
		return getPrefs(context).getBoolean(
				"incall_show_state", AppConfig.isShowCallerEnabled);
	}
	
	public static void setInCallShowState(Context context, boolean state)
	{
		// On SDK 9 and later applyOrCommit uses an asynchronous apply. The new value is visible in
		// memory at once but reaches disk later.
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(
				"incall_show_state", state));
	}
	
	//陌生电话弹窗总开关
	public static boolean getStrangeCallState(Context context)
	{
		return getPrefs(context).getBoolean(
				"strange_call_state" , true);
	}
	
	public static void setStrangeCallState(Context context,boolean state)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(
				"strange_call_state", state));
	}
	
	
	public static void setValue(Context context, String key, String value)
	{
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putString(key,
				value));
	}

	public static String getValue(Context context, String key)
	{
		// Missing keys read as an empty string here, whereas getRawString returns null for the
		// same case.
		return getPrefs(context).getString(key, "");
	}

	/** Whether or not dialer should play DTMF tones */
    public static boolean getDtmfToneOn(Context context) {
        return getPrefs(context).getBoolean("dtmf_tone_on", false);
    }
    public static void setDtmfToneOn(Context context, boolean dtmfOn) {
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("dtmf_tone_on", dtmfOn));
    }
    
    public static boolean getVibrateOn(Context context) {
        return getPrefs(context).getBoolean("vibrate_on", true);
    }
    public static void setVibrateOn(Context context, boolean dtmfOn) {
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("vibrate_on", dtmfOn));
    }
    
    public static boolean getSaveStrangerOn(Context context) {
        return getPrefs(context).getBoolean("save_stranger_on", true);
    }
    public static void setSaveStrangerOn(Context context, boolean dtmfOn) {
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("save_stranger_on", dtmfOn));
    }
	
	// for voip
	public static List<String> getVoipPhoneNumbers(Context context) {
		// Example: with no count stored and a resource array of two numbers, the first call writes
		// indices 0 and 1 and a count of 2, then returns both numbers.
		List<String> ret = new ArrayList<String>();
		
		SharedPreferences prefs = getPrefs(context);
		// The count doubles as state. -1 means the list was never seeded or was cleared, 0 means
		// an empty list that is returned as is, and 1 or more triggers a merge with the resource
		// array on every call.
		int num = prefs.getInt("VOIP_PHONE_NUM", -1);
		if (num == -1) {
			// num == -1说明第一次加载
			initVoipPhoneNumbers(context);
		} else if (num >= 1) {
			// 还需要判断本地SharedPreferences的VOIP号码与新的res/string.xml里的VOIP号码有无变化
			mergeVoipPhoneNumbers(context);
		}
		
		// Read again because init or merge may have changed it. Their commit updates the same
		// cached instance, so the new count is seen here.
		num = prefs.getInt("VOIP_PHONE_NUM", -1);
		for (int i = 0; i < num; i ++) {
			// An index key that is missing reads as "0", and that "0" is added to the result
			// unchanged.
			String number = prefs.getString(new StringBuilder("VOIP_PHONE")
					.append("_").append(i).toString(), "0");
			ret.add(number);
		}
		
		return ret;
	}
	
	/**
	 * Writes the resource array at indices 0 to n-1 and the count n in one commit. Keys above n
	 * from an earlier, longer list stay in the file but are ignored, because readers stop at the
	 * count.
	 */
	public static void initVoipPhoneNumbers(Context context) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor spEditor = prefs.edit();
		
		// resource
		String[] arr = context.getResources().getStringArray(R.array.voip_phone);
		List<String> list = new ArrayList<String>();
		list.addAll(Arrays.asList(arr));
		

		for (int i = 0; i < list.size(); i ++) {
			spEditor.putString(new StringBuilder("VOIP_PHONE")
					.append("_").append(i).toString(), list.get(i));
		}
		spEditor.putInt("VOIP_PHONE_NUM", list.size());
		spEditor.commit();
	}
	
	public static void mergeVoipPhoneNumbers(Context context) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor spEditor = prefs.edit();
		List<String> list = new ArrayList<String>();
		
		int num = prefs.getInt("VOIP_PHONE_NUM", -1);
		String number;
		for (int i = 0; i < num; i ++) {
			number = prefs.getString(new StringBuilder("VOIP_PHONE")
					.append("_").append(i).toString(), "0");
			// Stored entries equal to "0" or to one of the three listed numbers are dropped. Every
			// other stored entry is kept ahead of the resource array, so the result is the kept
			// entries followed by the whole array.
			if (!number.equals("0") && !number.equals("17951")  && !number.equals("17909") && !number.equals("17911") && !number.equals("0")) {
				list.add(number);
			}
		}
		
		String[] arr = context.getResources().getStringArray(R.array.voip_phone);
		list.addAll(Arrays.asList(arr));
		

		// The combined list is rewritten from index 0 with its new size; for instance, two kept
		// entries plus a three-item array give indices 0 to 4 and a count of 5.
		for (int i = 0; i < list.size(); i ++) {
			spEditor.putString(new StringBuilder("VOIP_PHONE")
					.append("_").append(i).toString(), list.get(i));
		}
		spEditor.putInt("VOIP_PHONE_NUM", list.size());
		spEditor.commit();
	}
	
	public static void addVoipPhoneNumber(Context context, String phoneNumber) {
		SharedPreferences prefs = getPrefs(context);
		
		int num = prefs.getInt("VOIP_PHONE_NUM", -1);
		String phone = null;
		for (int i = 0; i < num; i ++) {
			phone = prefs.getString(new StringBuilder("VOIP_PHONE")
					.append("_").append(i).toString(), "0");
			
			// A number already present ends the call with nothing written, so adding the same
			// number twice stores it once.
			if (phone.equals(phoneNumber)) {
				return;
			}
		}
		
		
		SharedPreferences.Editor spEditor = prefs.edit();
		// Expects a seeded list, with a count of 0 or more. The new entry takes index num, just
		// past the last, and the count becomes num + 1.
		spEditor.putString(new StringBuilder("VOIP_PHONE")
				.append("_").append(num).toString(), phoneNumber);
		num = num + 1;
		spEditor.putInt("VOIP_PHONE_NUM", num);
		spEditor.commit();
	}
	
	public static void clearVoipPhoneNumbers(Context context) {
		SharedPreferences prefs = getPrefs(context);
		
		int num = prefs.getInt("VOIP_PHONE_NUM", -1);
		SharedPreferences.Editor spEditor = prefs.edit();
		for (int i = 0; i < num; i ++) {
			spEditor.remove(new StringBuilder("VOIP_PHONE")
					.append("_").append(i).toString());
		}
		
		// A count of -1 makes the next getVoipPhoneNumbers call seed the list from the resource
		// array again.
		spEditor.putInt("VOIP_PHONE_NUM", -1);
		spEditor.commit();
	}
	
	/**
	 * Commits synchronously, unlike setValue, which writes through applyOrCommit. Pair it with
	 * getRawString, which returns null for a missing key.
	 */
	public static void saveString(Context context, String key, String value) {
		SharedPreferences prefs = getPrefs(context);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String getRawString(Context context, String key) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(key, null);
	}
	
	// strange number list
	private static String getStrangeNumberList(Context context) {
		// The list is one string with a comma before each entry, for example ",138,139" after two
		// adds to an empty list.
		return getPrefs(context).getString(
				"strange_number_list", "");
	}
	
	/**
	 * Reads the current list and appends the number without checking for duplicates, so adding the
	 * same number twice stores it twice.
	 */
	public static void addStrangeNumber(Context context, String number) {
		PrefsHelper
				.applyOrCommit(getPrefs(context).edit().putString(
						"strange_number_list",
						new StringBuilder(getStrangeNumberList(context))
								.append(",").append(number).toString()));
	}
	
	public static void clearStrangeNumberList(Context context) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putString(
				"strange_number_list", ""));
	}
	
	/**
	 * Removes every comma-separated entry that equals the number, leaving other entries intact,
	 * including ones that merely contain the number as text.
	 */
	public static void removeStrangeNumber(Context context, String number) {
		// Wrapping in commas lets every entry, the first and last included, match the pattern
		// ",number,". Example: stored ",138,139" with 139 removed gives ",,138,139,", where the
		// entry ",139," is found at index 5.
		String list = "," + getStrangeNumberList(context) + ",";
		String entry = "," + number + ",";
		int index;
		while ((index = list.indexOf(entry)) >= 0) {
			// The comma at index is kept and the rest of the entry is dropped, so that comma still
			// separates the next entry and back-to-back copies are found on the next pass. Here
			// ",,138,139," becomes ",,138,". Each pass shortens the text, so the loop ends.
			list = list.substring(0, index + 1) + list.substring(index + entry.length());
		}

		// Strips the two wrapping commas and leaves the stored leading comma, so ",,138," becomes
		// ",138". A list reduced to "," or ",," becomes empty.
		list = list.length() > 1 ? list.substring(1, list.length() - 1) : "";
		
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putString(
				"strange_number_list", list));
	}
	
	public static boolean isStrangeNumber(Context context, String number) {
		if (number == null) {
			return false;
		}
		
		// Tests the whole stored text with contains rather than entry by entry. A null number
		// returns false without reading the file.
		return getStrangeNumberList(context).contains(number);
	}
	
	public static boolean isSubPhoneArray(Context context) {
		return getPrefs(context).getBoolean(
				"subPhoneArray", false);
	}
	
	public static void setSubPhoneArray(Context context, boolean sub) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(
				"subPhoneArray", sub));
	}
	
	public static long getStrangeNumberListTime(Context context) {
		// Returns -1 when no time was stored.
		return getPrefs(context).getLong("strange_number_list_time",
				-1);
	}
	
	public static void setStrangeNumberListTime(Context context, long time) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putLong(
				"strange_number_list_time", time));
	}
	//通话优先级
	public static void setCallFirstMatch(Context context, int i)
	{
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt(
				"call_firstMatch", i));
	}
	
	/**
	 * Each matching and weight value from here to the end of the class has its own key and
	 * default, for example 1000 here and 500 for the character match. Each one is written through
	 * SharedPrefsUtils.commitEditor.
	 */
	public static int getCallFirstMatch(Context context)
	{
		return getPrefs(context).getInt(
				"call_firstMatch", 1000);
	}
	
	public static void setCallAllFirstMatch(Context context, int i)
	{
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt(
				"call_AllFirstMatch", i));
	}
	
	public static int getCallAllFirstMatch(Context context)
	{
		return getPrefs(context).getInt(
				"call_AllFirstMatch", 1000);
	}
	
	public static void setCallCharMatch(Context context, int i)
	{
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt(
				"call_charMatch", i));
	}
	
	public static int getCallCharMatch(Context context)
	{
		return getPrefs(context).getInt(
				"call_charMatch", 500);
	}
	
	public static void setCallCharorder(Context context, int i)
	{
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt(
				"call_Charorder", i));
	}
	
	public static int getCallCharorder(Context context)
	{
		return getPrefs(context).getInt(
				"call_Charorder", 2);
	}
	
	//通话权重
	public static void setCallStartIndexweight(Context context, int i)
	{
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt(
				"call_StartIndexweight", i));
	}
	
	public static int getCallStartIndexweight(Context context)
	{
		return getPrefs(context).getInt(
				"call_StartIndexweight", 10);
	}
	
	public static void setCallFirstCharactorCounts(Context context, int i)
	{
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt(
				"call_FirstCharactorCounts", i));
	}
	
	public static int getCallFirstCharactorCounts(Context context)
	{
		return getPrefs(context).getInt(
				"call_FirstCharactorCounts", 50);
	}
	
	public static void setCallNameCounts(Context context, int i)
	{
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt(
				"call_NameCounts", i));
	}
	
	public static int getCallNameCounts(Context context)
	{
		return getPrefs(context).getInt(
				"call_NameCounts", 10);
	}
	
	public static void setCallFristchar(Context context, int i)
	{
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt(
				"call_Fristchar", i));
	}
	
	public static int getCallFristchar(Context context)
	{
		return getPrefs(context).getInt(
				"call_Fristchar", 20);
	}
	
	public static void setCallSecondchar(Context context, int i)
	{
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt(
				"call_Secondchar", i));
	}
	
	public static int getCallSecondchar(Context context)
	{
		return getPrefs(context).getInt(
				"call_Secondchar", 15);
	}
	public static void setCallThirdchar(Context context, int i)
	{
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt(
				"call_Thirdchar", i));
	}
	
	public static int getCallThirdchar(Context context)
	{
		return getPrefs(context).getInt(
				"call_Thirdchar", 10);
	}
	
	public static void setCallNumberIndexweight(Context context, int i)
	{
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt(
				"call_NumberIndexweight", i));
	}
	
	public static int getCallNumberIndexweight(Context context)
	{
		return getPrefs(context).getInt(
				"call_NumberIndexweight", 10);
	}
	
	
	public static void setCallCalllogNum(Context context, int i)
	{
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt(
				"call_CalllogNum", i));
	}
	
	public static int getCallCalllogNum(Context context)
	{
		return getPrefs(context).getInt(
				"call_CalllogNum", 100);
	}
	
	public static void setCallCalllogNumweight(Context context, int i)
	{
		SharedPrefsUtils.commitEditor(getPrefs(context).edit().putInt(
				"call_CalllogNumweight", i));
	}
	
	public static int getCallCalllogNumweight(Context context)
	{
		return getPrefs(context).getInt(
				"call_CalllogNumweight", 10);
	}
}
