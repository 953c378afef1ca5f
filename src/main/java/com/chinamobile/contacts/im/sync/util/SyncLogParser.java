/*
 * Turns a sync-log JSON string into a list of RawContactEx entries and splits that list for
 * display. parse() takes the "result" member of mJson and hands its text to parseResult, which
 * walks the six client and server add, update and delete sections and calls parseRawContactEx once
 * per contact, tagging each entry with a logType and dataType. All entries land in the shared
 * rawContactExList, so parse() must run before any getter. getSyncLogMobileList and
 * getSyncLogWebList filter by dataType and set the flags that mark where each logType group starts
 * and ends.
 */
package com.chinamobile.contacts.im.sync.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.contacts.im.sync.model.RawContactEx;
import com.chinamobile.icloud.im.aoe.mode.AoiMessage;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.platform.VCardParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncLogParser {
	private static final String TAG = SyncLogParser.class.getSimpleName();
	public static final String RESULT = "result";
	public static final String CLIENT_ADD = "client_add";
	public static final String CLIENT_UPDATE_AFTER = "client_update_after";
	public static final String CLIENT_DELETE = "client_delete";
	public static final String SERVER_ADD = "server_add";
	public static final String SERVER_UPDATE_AFTER = "server_update_after";
	public static final String SERVER_DELETE = "server_delete";
	public static final String NAME = "name";
	public static final String MOBILE = "mobile";
	public static final String HOME_MOBILE = "home_mobile";
	public static final String WORK_MOBILE = "work_mobile";
	public static final String OTHER_MOBILE = "other_mobile";
	public static final String TEL = "tel";
	public static final String HOME_TEL = "home_tel";
	public static final String WORK_TEL = "work_tel";
	public static final String OTHER_TEL = "other_tel";
	public static final String EMAIL = "email";
	public static final String HOME_MAIL = "home_mail";
	public static final String WORK_MAIL = "work_mail";
	public static final String OTHER_MAIL = "other_mail";
	public static final String USER_ID = "user_id";
	public static final String DEVICE_ID = "device_id";
	public static final String SYNC_ID = "sync_id";
	public static final String SYNC_TIME = "sync_time";
	public static final String MODE = "mode";
	public static final String IS_SUCCESS = "is_success";
	
	
	
	
	/**
	 * Only parseRawContactEx adds to it, and nothing in this class clears it, so each parse() call
	 * appends to what earlier calls added.
	 */
	public List<RawContactEx> rawContactExList = new ArrayList<RawContactEx>();
	private String mJson;
	Context context;

	public SyncLogParser(Context context, String json) {
		mJson = json;
		this.context = context;
	}

	/**
	 * Copies "code" and "message" into message. A code of "null" or "" becomes 0. A non-numeric
	 * code such as "E1" makes parseInt throw, and the inner catch leaves the error code unchanged.
	 */
	private static void parseError(String json, AoiMessage message) {
		if (TextUtils.isEmpty(json)) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator it = jsonObject.keys();

			String key;
			while (it.hasNext()) {
				key = it.next().toString();
				if (key.equals("code")) {
					String code = jsonObject.optString(key);
					try {
						if (code.equals("null") || code.equals("")) {
							message.setErrorCode(0);
						} else {
							message.setErrorCode(Integer.parseInt(code));
						}
					} catch (Exception e) {
					}
				} else if (key.equals("message")) {
					message.setErrorMessage(jsonObject.optString(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	// logType: 0 = insert, 1 = update, 2 = delete; dataType: 0 = client, 1 = server
	private void parseRawContactEx(String json, int logType, int dataType) {
		// Empty text adds nothing. If VCardParser or the JSON parse throws, the exception is
		// printed and no entry is added.
		if (TextUtils.isEmpty(json)) {
			return;
		}

		try {
			VCardContact rawcontact = VCardParser.parseJsonContact(context, new JSONObject(json));
			RawContactEx rawContactEx = new RawContactEx();
			rawContactEx.dataType = dataType;
			rawContactEx.logType = logType;
			rawContactEx.rawContact = rawcontact;
			rawContactExList.add(rawContactEx);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * Each known key maps to a fixed (logType, dataType) pair: client_add (0,0),
	 * client_update_after (1,0), client_delete (2,0), server_add (0,1), server_update_after (1,1),
	 * server_delete (2,1). Other keys are skipped. Each member of a section is one contact's JSON
	 * text, so a section adds a consecutive run of entries with a single logType, and the list
	 * getters' grouping relies on this.
	 */
	private void parseResult(String json) {
		if (TextUtils.isEmpty(json)) {
			return;
		}

		try {
			Log.e(TAG, "parseResult:"+json);
			JSONObject jsonObject = new JSONObject(json);
			Iterator it = jsonObject.keys();

			String key;
			while (it.hasNext()) {
				key = it.next().toString();
				if (key.equals(CLIENT_ADD)) {
					Log.e(TAG, "CLIENT_ADD:"+jsonObject.optString(key));
					// getJSONObject throws if the section is not an object. The outer catch then
					// ends the loop, so later sections are not read, but entries already added
					// stay.
					JSONObject contactsObject = jsonObject.getJSONObject(key);
					Iterator ct = contactsObject.keys();
					String contact_key;
					while (ct.hasNext()) {
						contact_key = ct.next().toString();
						parseRawContactEx(contactsObject.optString(contact_key), 0, 0);
					}
				} else if (key.equals(CLIENT_UPDATE_AFTER)) {
					Log.e(TAG, "CLIENT_UPDATE_AFTER:"+jsonObject.optString(key));
					JSONObject contactsObject = jsonObject.getJSONObject(key);
					Iterator ct = contactsObject.keys();
					String contact_key;
					while (ct.hasNext()) {
						contact_key = ct.next().toString();
						parseRawContactEx(contactsObject.optString(contact_key), 1, 0);
					}
				} else if (key.equals(CLIENT_DELETE)) {
					Log.e(TAG, "CLIENT_DELETE:"+jsonObject.optString(key));
					JSONObject contactsObject = jsonObject.getJSONObject(key);
					Iterator ct = contactsObject.keys();
					String contact_key;
					while (ct.hasNext()) {
						contact_key = ct.next().toString();
						parseRawContactEx(contactsObject.optString(contact_key), 2, 0);
					}
				}  else if (key.equals(SERVER_ADD)) {
					Log.e(TAG, "SERVER_ADD:"+jsonObject.optString(key));
					JSONObject contactsObject = jsonObject.getJSONObject(key);
					Iterator ct = contactsObject.keys();
					String contact_key;
					while (ct.hasNext()) {
						contact_key = ct.next().toString();
						parseRawContactEx(contactsObject.optString(contact_key), 0, 1);
					}
				} else if (key.equals(SERVER_UPDATE_AFTER)) {
					Log.e(TAG, "SERVER_UPDATE_AFTER:"+jsonObject.optString(key));
					JSONObject contactsObject = jsonObject.getJSONObject(key);
					Iterator ct = contactsObject.keys();
					String contact_key;
					while (ct.hasNext()) {
						contact_key = ct.next().toString();
						parseRawContactEx(contactsObject.optString(contact_key), 1, 1);
					}
				} else if (key.equals(SERVER_DELETE)) {
					Log.e(TAG, "SERVER_DELETE:"+jsonObject.optString(key));
					JSONObject contactsObject = jsonObject.getJSONObject(key);
					Iterator ct = contactsObject.keys();
					String contact_key;
					while (ct.hasNext()) {
						contact_key = ct.next().toString();
						parseRawContactEx(contactsObject.optString(contact_key), 2, 1);
					}
				} 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the live list rather than a copy, with entries of both dataTypes.
	 */
	public List<RawContactEx> getSyncLogList() {
		return rawContactExList;
	}
	
	/**
	 * Keeps only client entries (dataType 0) in parsed order, then marks group edges. For logTypes
	 * [0,0,1,2], displayLogType becomes true at indexes 0, 2 and 3, and displayBottomLine becomes
	 * true at 1 and 2. The last entry never gets a bottom line. Flags are only ever set to true,
	 * and they are set on the shared objects.
	 */
	public List<RawContactEx> getSyncLogMobileList() {
		List<RawContactEx> lists = new ArrayList<RawContactEx>();
		for (int i = 0; i< rawContactExList.size(); i++) {
			RawContactEx rawContactEx = rawContactExList.get(i);
			if (rawContactEx.dataType == 0) {
				lists.add(rawContactEx);
			}
		}
		RawContactEx preraw = null;
		for (int i = 0; i < lists.size(); i++) {
			RawContactEx rawContactEx = lists.get(i);
			if (preraw == null || preraw.logType != rawContactEx.logType) {
				rawContactEx.displayLogType = true;
			}
			if (preraw != null  && preraw.logType != rawContactEx.logType) {
				preraw.displayBottomLine = true;
			}
			 
			preraw = rawContactEx;
		}
		return lists;
	}
	
	/**
	 * Same grouping as getSyncLogMobileList, applied to server entries (dataType 1).
	 */
	public List<RawContactEx> getSyncLogWebList() {
		List<RawContactEx> lists = new ArrayList<RawContactEx>();
		for (int i = 0; i< rawContactExList.size(); i++) {
			RawContactEx rawContactEx = rawContactExList.get(i);
			if (rawContactEx.dataType == 1) {
				lists.add(rawContactEx);
			}
		}
		RawContactEx preraw = null;
		for (int i = 0; i < lists.size(); i++) {
			RawContactEx rawContactEx = lists.get(i);
			if (preraw == null || preraw.logType != rawContactEx.logType) {
				rawContactEx.displayLogType = true;
			}
			if (preraw != null  && preraw.logType != rawContactEx.logType) {
				preraw.displayBottomLine = true;
			}
			 
			preraw = rawContactEx;
		}
		return lists;
	}

	/**
	 * Only the top-level "result" member is used. optString turns an object value into its JSON
	 * text, which parseResult parses again. Errors here are discarded without logging.
	 */
	public void parse() {
		if (TextUtils.isEmpty(mJson)) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(mJson);
			Iterator it = jsonObject.keys();

			String key;
			while (it.hasNext()) {
				key = it.next().toString();
				if (key.equals(RESULT)) {
					parseResult(jsonObject.optString(key));
				}
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
	}

	
}
