/*
 * Turns an AOI server JSON response into an AoiMessage by walking the top-level keys and copying
 * the known ones. The nested "params" and "error" values are read as JSON text and parsed by two
 * helpers into the same message. Unknown keys are ignored. Empty or malformed input returns a
 * message with default fields, or one filled up to the failure. The result is never null.
 */
package com.chinamobile.icloud.im.aoe.util;

import android.text.TextUtils;

import com.chinamobile.icloud.im.aoe.mode.AoiMessage;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse the response from AOI
 * 
 *
 */
@NBSInstrumented
public class AoiJSONParser {

	public static AoiMessage parserResult(String result) {
		AoiMessage msg = new AoiMessage();
		if (!TextUtils.isEmpty(result)) {

			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
				// Keys are handled in iteration order, so if "syncSn" appears both here and inside
				// params, whichever is handled last wins.
				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					if (key.equals("result")) {
						int code = 0;
						try {
							// A non-numeric result such as "ok" is read as 0. AoiManager treats
							// only 1 as success.
							code = Integer.parseInt(jsonObject.optString(key));
						} catch (Exception e) {
						}
						msg.setResultCode(code);
					} else if (key.equals("isBind")) {
						msg.setIsBind(jsonObject.optString(key));
					} else if (key.equals("method")) {
						msg.setAoiMethod(jsonObject.optString(key));
					} else if (key.equals("syncSn")) {
						msg.setSyncSn(jsonObject.optString(key));
					} else if (key.equals("ccid")) {
						msg.setBind_ccId(jsonObject.optString(key));
					} else if (key.equals("mobile")) {
						msg.setBind_mobile(jsonObject.optString(key));
					} else if (key.equals("jsonrpc")) {
						msg.setJsonrpc(jsonObject.optString(key));
					} else if (key.equals("params")) {
						// optString returns the nested object's JSON text, which parserParams
						// parses again.
						parserParams(jsonObject.optString(key), msg);
					} else if (key.equals("error")) {
						parseError(jsonObject.optString(key), msg);
					}
				}
			} catch (Exception e) {
			}
		}

		return msg;
	}

	private static void parseError(String json, AoiMessage msg) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					if (key.equals("code")) {
						String code = jsonObject.optString(key);
						int error_code = 0;
						try {
							// The text "null" or an empty code gives error code 0. Other
							// non-numeric text leaves the error code unset.
							if(code.equals("null") || code.equals("")){
								error_code = 0;
							}else{
								error_code = Integer.parseInt(code);
							}
							msg.setErrorCode(error_code);
						} catch (Exception e) {
						}
					} else if (key.equals("message")) {
						msg.setErrorMessage(jsonObject.optString(key));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void parserParams(String json, AoiMessage msg) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					if (key.equals("contactUserId")) {
						msg.setContactUserId(jsonObject.optString(key));
					} else if (key.equals("syncSn")) {
						msg.setSyncSn(jsonObject.optString(key));
					} else if (key.equals("syncBatchNumber")) {
						msg.setSyncBatchNumber(jsonObject.optString(key));
					} else if (key.equals("hasConfirm")) {
						String hasConfirm = jsonObject.optString(key);
						// Only the exact text "false" gives false. "0" or "FALSE" give true, and a
						// missing key leaves the message's default.
						msg.setHasConfirm(hasConfirm.equals("false") ? false : true);
					} else if (key.equals("confirmText")) {
						msg.setConfirmText(jsonObject.optString(key));
					} else if (key.equals("updateTime")) {
						msg.setUpdateTime(jsonObject.optString(key));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
