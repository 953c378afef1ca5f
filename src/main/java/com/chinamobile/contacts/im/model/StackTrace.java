package com.chinamobile.contacts.im.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A crash-log report as the log server takes it: the message ("params") and the device ("client"). */
public class StackTrace {

	private final JSONObject json = new JSONObject();

	public void setParams(JSONObject value) {
		put("params", value);
	}

	public void setClient(JSONObject value) {
		put("client", value);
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
