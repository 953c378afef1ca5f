/*
 * Static factories that turn SDK outcomes into org.json objects carrying a numeric resultCode plus
 * optional fields. Each one catches JSONException, logs it and returns whatever was put so far, so
 * callers always get a non-null object. errorResponse maps known error codes to text and delegates
 * to resultResponse.
 */
package com.cmcc.sso.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.sso.utils.SsoLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建JSON数据类
 */
public final class JsonBuilder {
	/**
	 * token返回JSON
	 */
	public static final JSONObject tokenResponse(Bundle bundle) {
		// resultCode is fixed at 102000; a null passid or token leaves that key absent, since
		// JSONObject.put with a null value removes the mapping.
		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", 102000);
			json.put("passid", bundle.getString("passid"));
			json.put("token", bundle.getString("token"));
			
			String password = bundle.getString("password");

			// Credentials are added only with a non-empty password; a null or empty password omits
			// both username and password.
			if (!TextUtils.isEmpty(password))
			{
				json.put("username", bundle.getString("username"));
				json.put("password", password);
			}
			SsoLog.info("token response built.");
		} catch (JSONException e) {
			e.printStackTrace();
			SsoLog.info("JSONException : " + e.getMessage());
		}
		return json;
	}

	/**
	 * 验证码返回JSON
	 */
	public static final JSONObject validCodeResponse(int resultCode,
			String validCode) {
		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", resultCode);
			json.put("validcode", validCode);
		} catch (JSONException e) {
			e.printStackTrace();
			SsoLog.info("JSONException : " + e.getMessage());
		}

		return json;
	}

	/**
	 * 帐号列表JSON
	 */
	public static final JSONObject userListResponse(Bundle bundle) {
		JSONObject json = new JSONObject();
		try {
			// Values are copied as stored in the bundle, whatever their type; a missing key yields
			// no entry.
			json.put("resultCode", bundle.get("resultCode"));
			json.put("userlist", bundle.get("userlist"));
		} catch (JSONException e) {
			e.printStackTrace();
			SsoLog.info("JSONException : " + e.getMessage());
		}

		return json;
	}

	public static final JSONObject resultResponse(int resultCode,
			String resultString, long randomsso) {
		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", resultCode);
			// Empty text and a non-positive randomsso are omitted, e.g. (102001, "", 0) gives just
			// {"resultCode":102001}.
			if (!TextUtils.isEmpty(resultString)) {
				json.put("resultString", resultString);
			}
			if (randomsso > 0) {
				json.put("randomsso", randomsso);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SsoLog.info("JSONException : " + e.getMessage());
		}

		return json;
	}

	public static final JSONObject upgradeResponse(int resultCode, String apkUrl) {
		// Builds an object with resultCode 102002 and the given apkUrl.
		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", 102002);
			json.put("apkUrl", apkUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			SsoLog.info("JSONException : " + e.getMessage());
		}

		return json;
	}

	public static final JSONObject errorResponse(int resultCode) {
		String resultString = "";
		switch (resultCode) {
		case 102203:
			resultString = "input param is null";
			break;
		case 102001:
			resultString = "ssoservice bind failed.";
			break;
		case 102302:
			resultString = "ssoservice process overdued.";
			break;
		case 102202:
			resultString = "app sign check failed";
			break;
		case 102204:
			resultString = "get token is running";
			break;
		default:
			break;
		}
		// Passing -1 keeps randomsso out; unlisted codes get an empty string, so only resultCode
		// is written.
		return resultResponse(resultCode, resultString, -1);
	}

}
