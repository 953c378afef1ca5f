/*
 * Helpers over org.json: they parse a string into an object, check that a key is present and not
 * JSON null, and check that its string value is non-blank after trimming. In isValidString, a
 * JSONException from reading the value yields false.
 */
package com.draderex.openability.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static JSONObject createJSONObject(String json) throws JSONException {
		return new JSONObject(json);
	}

	public static boolean isValid(JSONObject _jb, String name) {
		return _jb.has(name) && !_jb.isNull(name);
	}

	public static boolean isValidString(JSONObject _jb, String name) {
		boolean isValid = false;
		if (isValid(_jb, name)) {
			try {
				if (_jb.getString(name).trim().length() != 0) {
					isValid = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isValid;
	}
}
