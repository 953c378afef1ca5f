/*
 * Parses a JSON string through the instrumentation wrapper into a JSONObject; null or empty input
 * yields null instead of a parse attempt.
 */
package com.huawei.mcs.oAuth.util;

import com.huawei.tep.utils.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class JsonUtils {
    public static JSONObject newJSONObject(String value) throws JSONException {
		if (StringUtil.isNullOrEmpty(value)) {
			return null;
		}
		return NBSJSONObjectInstrumentation.init(value);
	}
}
