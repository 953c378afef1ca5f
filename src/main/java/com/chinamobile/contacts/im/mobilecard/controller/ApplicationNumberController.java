/*
 * Requests that the given sub number be applied for. The number is encrypted with CryptoUtil and
 * combined with the stored access token, auth code, version and device id. These fields are
 * signed, encrypted with ParamEncryptor and posted to the subPhoneVirApply endpoint. A non-zero
 * error_code is handed to AccessTokenController.ProblemToGetAccessToken, which can reset and
 * refetch the cached credentials.
 */
package com.chinamobile.contacts.im.mobilecard.controller;

import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.mobilecard.HttpsClientManager;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController;
import com.chinamobile.contacts.im.mobilecard.SignatureUtil;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CryptoUtil;
import com.chinamobile.contacts.im.utils.ParamEncryptor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationNumberController {
	
	/**
	 * Returns true only when the server answers error_code 0. An empty response, any other code or
	 * any exception gives false. The whole exchange, including any token recovery, runs on the
	 * calling thread.
	 */
	public static boolean applyFor(String selectnumber){
		try{
			String mobile = CryptoUtil.encrypt(selectnumber, "");
			
			Map<String, String> params = new HashMap<String, String>();
			String once = OneCardLoginController.getRandomString(12);

			HashMap<String, String> modle = new HashMap<String, String>();
			modle.put("app_key", "");
			modle.put("access_token", LoginPrefs.getAccessToken(App.getAppContext()));
			modle.put("once", once);
			modle.put("version", "1.0");
			modle.put("sdk_from", "java");
			modle.put("subphone", mobile);
			modle.put("authcode", LoginPrefs.getAuthCode(App.getAppContext()));
			modle.put("client_version", ApplicationUtils2.getVersionName(App.getAppContext()));
			modle.put("device_id", ApplicationUtils2.getSavedDeviceId(App.getAppContext()));
			modle.put("clientType", "4");
			// The signature covers every field in modle, which carries the same entries as params
			// apart from the signature itself.
			String signature = SignatureUtil.getNornmalSignature(modle);

			params.put("app_key", "");
			params.put("access_token", LoginPrefs.getAccessToken(App.getAppContext()));
			params.put("once", once);
			params.put("version", "1.0");
			params.put("sdk_from", "java");
			params.put("subphone", mobile);
			params.put("authcode", LoginPrefs.getAuthCode(App.getAppContext()));
			// signature
			params.put("signature", signature);
			params.put("client_version", ApplicationUtils2.getVersionName(App.getAppContext()));
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(App.getAppContext()));
			params.put("clientType", "4");
			Map<String, String> ssl = ParamEncryptor.encrypt(params);
			String result = HttpsClientManager.doHttpsPost(OneCardLoginController.BASE_URL + "mobilecard/subPhoneVirApply.json", ssl);
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			LogUtils.error("ApplicationNumberController", "---"+result.toString());
			JSONObject jsonObject = new JSONObject(result.toString());
			int errorCode = jsonObject.optInt("error_code", -1);
			LogUtils.error("", ""+errorCode);
			// A missing error_code reads as -1 and is treated as failure. The recovery call may
			// perform its own token request before false is returned.
			if (errorCode != 0) {
				String errorMsg = jsonObject.optString("error_msg", "");
				AccessTokenController token = new AccessTokenController(App.getAppContext());
				token.ProblemToGetAccessToken(errorCode);
				if (!TextUtils.isEmpty(errorMsg)) {
				}
				return false;
			}else{
				return true;
			}
		}catch(JSONException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
}
