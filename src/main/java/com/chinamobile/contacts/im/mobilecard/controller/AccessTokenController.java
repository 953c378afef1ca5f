/*
 * Obtains and caches the one-card access token. getAccessToken checks LoginPrefs to decide whether
 * the stored token can be reused. If it cannot, the method builds a signed parameter map, encrypts
 * it with ParamEncryptor and posts it over HTTPS, then writes the returned token, secret, expiry
 * and fetch time back to LoginPrefs. The other controllers call ProblemToGetAccessToken with a
 * failed error_code. For the listed codes it clears the cached token and auth code, so the next
 * fetch has to reach the server.
 */
package com.chinamobile.contacts.im.mobilecard.controller;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mobilecard.HttpsClientManager;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController;
import com.chinamobile.contacts.im.mobilecard.SignatureUtil;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.ParamEncryptor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取accesstoken的方法
 * 
 */
public class AccessTokenController {
	public Context mContext;

	public AccessTokenController(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns true when a cached token is reused or the server answers error_code 0. Returns false
	 * for an empty response, a non-zero or missing error_code, or any exception.
	 */
	public boolean getAccessToken() {
		// A new token is requested when none is stored or when the elapsed milliseconds reach the
		// stored expiry. For example, fetched at 1,000,000 with expiry 7,200,000 and now 9,000,000
		// gives 8,000,000 >= 7,200,000, so a fetch follows. A stored expiry of -1 makes this
		// condition true on every call.
		if (TextUtils.isEmpty(LoginPrefs.getAccessToken(mContext)) || (System.currentTimeMillis() - LoginPrefs.getLastFetchAccessTokenTime(mContext) >= LoginPrefs.getAccessTokenExpire(mContext))) {
			// 可以取新的AccessToken
		} else {
			// A still-valid token is reused only once the flag is set. The first call that finds
			// the flag unset sets it, zeroes the expiry and then falls through to fetch a new
			// token anyway.
			if(LoginPrefs.isAccessTokenFlag(mContext)){
				LogUtils.info("", "----access token isn't expired-----");
				return true;
			}
			LoginPrefs.setAccessTokenFlag(mContext, true);
			LoginPrefs.setAccessTokenExpire(mContext, 0);
		}
		try {
			Map<String, String> params = new HashMap<String, String>();
			String once = OneCardLoginController.getRandomString(12);
			// 获取一系列参数后，生成签名，并将该签名一并获取
			params.put("app_key", "");
			params.put("once", once);
			params.put("version", "1.0");
			params.put("sdk_from", "java");
			String ssoToken = ContactAccessor.getAuth(mContext).getSsoToken();
			params.put("ssoToken", ssoToken);
			HashMap<String, String> modle = new HashMap<String, String>();
			modle.put("app_key", "");
			modle.put("once", once);
			modle.put("version", "1.0");
			modle.put("sdk_from", "java");
			modle.put("ssoToken", ssoToken);

			// modle holds the same five fields as params. The signature is computed over modle and
			// then added to params only.
			String signature = SignatureUtil.getSignature(modle);

			// signature
			params.put("signature", signature);
			Map<String, String> ssl = ParamEncryptor.encrypt(params);
			String result = HttpsClientManager.doHttpsPost(OneCardLoginController.BASE_URL + "auth/getToken.json", ssl);
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			// the response carries the access token and secret, so only its size is logged
			LogUtils.info("OneCardLoginController", "getAccessToken---" + result.length());
			boolean flag = true;
			JSONObject jsonObject = new JSONObject(result.toString());
			int errorCode = jsonObject.optInt("error_code", -1);
			// A missing error_code defaults to -1 and counts as failure. Even then, any data block
			// in the reply is still stored below, while the method returns false.
			if (errorCode != 0) {
				flag = false;
				String errorMsg = jsonObject.optString("error_msg", "");
				if (!TextUtils.isEmpty(errorMsg)) {
					LogUtils.error("OneCardLoginController", errorMsg);
				}
			}
			JSONObject dataObject = jsonObject.optJSONObject("data");
			if (dataObject != null) {
				String accessToken = dataObject.optString("access_token", "");
				if (!TextUtils.isEmpty(accessToken)) {
					LoginPrefs.setAccessToken(mContext, accessToken);
				}
				String accessSecret = dataObject.optString("access_secret", "");
				if (!TextUtils.isEmpty(accessSecret)) {
					LoginPrefs.setAccessSecret(mContext, accessSecret);
				}
				// expire_time is stored exactly as received and later compared against elapsed
				// milliseconds. A missing value stores -1, which forces a refetch on the next
				// call.
				int expireTime = dataObject.optInt("expire_time", -1);
				LoginPrefs.setAccessTokenExpire(mContext, expireTime);
				LogUtils.info("", "----expire_time----->>>" + expireTime);
				long currentTime = System.currentTimeMillis();
				LoginPrefs.setLastFetchAccessTokenTime(mContext, currentTime);
			}
			return flag;
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void ProblemToGetAccessToken(int errorcode) {
		LogUtils.info("", "------errorcode------>>" + errorcode);
		// Only these codes trigger recovery; any other code is just logged.
		if (errorcode == 9009003 || errorcode == 102 || errorcode == 9009004 || errorcode == 100) {
			// With the token cleared, the getAccessToken call below sees an empty token and always
			// contacts the server.
			LoginPrefs.setAccessToken(mContext, "");
			LoginPrefs.setAuthCode(mContext, "");
			getAccessToken();
			UserAutoregisterController.getAccessToken();
		}
	}
}
