package com.chinamobile.contacts.im.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The log of one crash with the device and app version it happened on. */
public class StackTraceData {

	private final JSONObject json = new JSONObject();

	public void setModel(String value) {
		put("model", value);
	}

	public void setBrand(String value) {
		put("brand", value);
	}

	public void setVersion(String value) {
		put("version", value);
	}

	public void setUuid(String value) {
		put("uuid", value);
	}

	public void setLog_text(String value) {
		put("log_text", value);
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
