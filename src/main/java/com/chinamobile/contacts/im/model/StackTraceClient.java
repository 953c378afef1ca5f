package com.chinamobile.contacts.im.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The device part of a crash-log report. */
public class StackTraceClient {

	private final JSONObject json = new JSONObject();

	public void setBrand(String value) {
		put("brand", value);
	}

	public void setFrom(String value) {
		put("from", value);
	}

	public void setVersion(String value) {
		put("version", value);
	}

	public void setImei(String value) {
		put("imei", value);
	}

	public void setModel(String value) {
		put("model", value);
	}

	public void setOs_version(String value) {
		put("os_version", value);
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
