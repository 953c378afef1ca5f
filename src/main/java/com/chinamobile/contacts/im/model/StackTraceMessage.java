package com.chinamobile.contacts.im.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The message part of a crash-log report: who, when, and the log itself. */
public class StackTraceMessage {

	private final JSONObject json = new JSONObject();

	public void setMobile(String value) {
		put("mobile", value);
	}

	public void setImei(String value) {
		put("imei", value);
	}

	public void setTime(String value) {
		put("time", value);
	}

	public void setUser_id(String value) {
		put("user_id", value);
	}

	public void setLog_text(String value) {
		put("log_text", value);
	}

	public void setLogData(JSONObject value) {
		put("log_data", value);
	}

	public JSONObject toJSONObject() {
		return json;
	}

	private void put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
