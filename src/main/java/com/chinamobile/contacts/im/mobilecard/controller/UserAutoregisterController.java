/*
 * Makes sure an authcode is stored for this install, registering with the server only when none is
 * saved. With a stored authcode, it returns true at once without any network call. Otherwise it
 * encrypts the saved mobile number and sends it with the device's IMSI and IMEI and the channel
 * code in a signed, encrypted POST to the userAutoregister endpoint. Any non-empty authcode in the
 * reply is saved whatever the error_code is. The return value still depends on error_code 0 alone.
 */
package com.chinamobile.contacts.im.mobilecard.controller;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.mobilecard.HttpsClientManager;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController;
import com.chinamobile.contacts.im.mobilecard.SignatureUtil;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CryptoUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.ParamEncryptor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class UserAutoregisterController {
	/**
	 * Sent as channelCode in both the signed map and the request map.
	 */
	public static final String CHANNELCODE = "";


	/**
	 * Despite its name, the only state it stores is the authcode. It returns true when an authcode
	 * already exists or when registration replied with error_code 0.
	 */
	public static boolean getAccessToken() {

		// Read first so the network call is skipped whenever an authcode is already saved.
		String authCode = LoginPrefs.getAuthCode(App.getAppContext());// 保存的authCode
		/**************** authCode已经存在，不需要重新注册**********************/
		if (!TextUtils.isEmpty(authCode)) {
			Logger2.info("", "----Authcode exists-----");
			return true;
		}
		boolean result = false;
		String encryptMobile;
		try {
			// The stored mobile number is encrypted once and used for phoneNumber in both maps.
			encryptMobile = CryptoUtil.encrypt(LoginPrefs.getMobile(App.getAppContext()),"");
			Map<String, String> parameters = new HashMap<String, String>();
			final String nonce = OneCardLoginController.getRandomString(12);
			/****************以上公共区域************************密钥加密*********签名加密*************/
			Map<String, String> signaturePar = new HashMap<String, String>();
			signaturePar.put("app_key", "");
			signaturePar.put("access_token",LoginPrefs.getAccessToken(App.getAppContext()));
			signaturePar.put("once", nonce);
			signaturePar.put("version", "1.0");
			signaturePar.put("sdk_from", "java");
			signaturePar.put("phoneNumber", encryptMobile);
			// IMSI and IMEI are read separately for each map.
			signaturePar.put("imsi", ApplicationUtils2.getSubscriberIdOrUnknown(App.getAppContext()));
			signaturePar.put("imei", ApplicationUtils2.getDeviceIdOnly(App.getAppContext()));
			signaturePar.put("channelCode", CHANNELCODE);
			signaturePar.put("client_version", ApplicationUtils2.getVersionName(App.getAppContext()));
			signaturePar.put("device_id", ApplicationUtils2.getSavedDeviceId(App.getAppContext()));
			signaturePar.put("clientType", "4");
			/****************请求参数******************************/
			String signature = SignatureUtil.getNornmalSignature(signaturePar);
			parameters.put("app_key", "");
			parameters.put("access_token", LoginPrefs.getAccessToken(App.getAppContext()));
			parameters.put("once", nonce);
			parameters.put("version", "1.0");
			parameters.put("sdk_from", "java");
			parameters.put("phoneNumber", encryptMobile);
			parameters.put("imsi", ApplicationUtils2.getSubscriberIdOrUnknown(App.getAppContext()));
			parameters.put("imei", ApplicationUtils2.getDeviceIdOnly(App.getAppContext()));
			parameters.put("channelCode", CHANNELCODE);
			// The signature is added after the shared fields and only to the posted map.
			parameters.put("signature", signature);
			String client_version = ApplicationUtils2.getVersionName(App.getAppContext());
			String savedDeviceId = ApplicationUtils2.getSavedDeviceId(App.getAppContext());
			parameters.put("client_version", client_version);
			parameters.put("device_id", savedDeviceId);
			parameters.put("clientType", "4");
			// The encrypted map replaces the plain one and is what gets posted.
			parameters = ParamEncryptor.encrypt(parameters);
			/*****************请求返回参数****************************/
			String response = HttpsClientManager.doHttpsPost(OneCardLoginController.BASE_URL + "mobilecard/userAutoregister.json",parameters);
			// A null or empty reply returns false and saves nothing.
			if (!TextUtils.isEmpty(response)) {
				// the response carries the authcode, so its body is not logged
				Logger2.error("UserAutoregisterController", "---");
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
				// A missing error_code is read as -1 and counts as failure.
				int errorCode = jsonObject.optInt("error_code", -1);
				if (errorCode == 0) {
					result = true;
				} else {
					Context context = App.getAppContext();
					AccessTokenController accessTokenC = new AccessTokenController(context);
					// Any non-zero code goes to the token handler before the message is read.
					accessTokenC.ProblemToGetAccessToken(errorCode);
					// This call reads the message from the "error_message" key.
					String error_message = jsonObject.optString("error_message","");
					if (!TextUtils.isEmpty(error_message)) {
						Logger2.error("OneCardLoginController", error_message);
					}
				}
				// Saved even when error_code is not 0. For example, a reply with error_code 5 and
				// an authcode returns false here, but the next call finds the saved authcode and
				// returns true without a request.
				String authCodeStr = jsonObject.optString("authcode", "");
				if (!TextUtils.isEmpty(authCodeStr)) {
					// 保存authCode
					LoginPrefs.setAuthCode(App.getAppContext(), authCodeStr);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return result;
	}
}
