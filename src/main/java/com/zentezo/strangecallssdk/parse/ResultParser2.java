/*
 * Decides from a server JSON reply whether a request succeeded; both methods apply the same rule
 * and differ only in their log tag.
 */
package com.zentezo.strangecallssdk.parse;

import android.text.TextUtils;

import com.zentezo.strangecallssdk.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class ResultParser2 {

	public static boolean isResultOk(JSONObject jsonObject) {
		if (jsonObject == null) {
			return false;
		}
		// True only when result is the string "1"; a missing or empty result logs any error object
		// and gives false, while any other value gives false without logging.
		String result = jsonObject.optString("result", "");
		if (!TextUtils.isEmpty(result)) {
			if ("1".equals(result)) {
				return true;
			} else {
				return false;
			}
		} else {
			JSONObject error = jsonObject.optJSONObject("error");
			if (error != null) {
				LogUtil.error("parseUserActionData",error.toString());
			}
			return false;
		}
	}

	public static boolean isRegisterOk(JSONObject jsonObject) {
		if (jsonObject == null) {
			return false;
		}
		String result = jsonObject.optString("result", "");
		if (!TextUtils.isEmpty(result)) {
			if ("1".equals(result)) {
				return true;
			} else {
				return false;
			}
		} else {
			JSONObject error = jsonObject.optJSONObject("error");
			if (error != null) {
				LogUtil.error("parseRegisterData",error.toString());
			}
			return false;
		}
	}
}
