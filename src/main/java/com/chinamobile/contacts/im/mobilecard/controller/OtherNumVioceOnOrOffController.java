/*
 * Switches a sub-number's voice service on or off by POSTing to the subPhoneVironoff endpoint, and
 * returns whether the server answered with error_code 0. The flow runs in order: log the inputs,
 * encrypt the number, pick a nonce, sign a map of the request fields, copy those fields and the
 * signature into the request map, encrypt that map, post it and read the JSON reply. Failure codes
 * go to AccessTokenController. Any exception is printed and turns into false.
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
public class OtherNumVioceOnOrOffController {
	
	private static final String TAG = "OtherNumVioceOnOrOffController";

	/**
	 * Returns true only on a parsed reply with error_code 0. The arguments are used as given, and
	 * status is sent unencrypted inside the parameter map.
	 */
	public static boolean onOrOff(String subPhone, String status) {
		// Logs both arguments as received, before the number is encrypted.
		Logger2.info("", "subPhone---->>" + subPhone + "===status>>>" + status);
		boolean result = false;
		String encryptSubPhone;
		try {
			encryptSubPhone = CryptoUtil.encrypt(subPhone, "");
			Map<String, String> parameters = new HashMap<String, String>();
			// The same nonce value feeds the signed map and the posted map.
			final String nonce = OneCardLoginController.getRandomString(12);
			// ****************以上公共区域************************密钥加密*********签名加密*************/
			Map<String, String> signaturePar = new HashMap<String, String>();
			// Signed fields. Keys and values here must match the request map below, or the posted
			// values are not the ones the signature covers.
			signaturePar.put("app_key", "");
			signaturePar.put("access_token",LoginPrefs.getAccessToken(App.getAppContext()));
			signaturePar.put("once", nonce);
			signaturePar.put("version", "1.0");
			signaturePar.put("sdk_from", "java");
			signaturePar.put("subphone", encryptSubPhone);
			signaturePar.put("status", status);
			signaturePar.put("authcode", LoginPrefs.getAuthCode(App.getAppContext()));
			signaturePar.put("client_version", ApplicationUtils2.getVersionName(App.getAppContext()));
			signaturePar.put("device_id", ApplicationUtils2.getSavedDeviceId(App.getAppContext()));
			signaturePar.put("clientType", "4");
			// ****************请求参数******************************/
			String signature = SignatureUtil.getNornmalSignature(signaturePar);
			// Builds the posted map with the same fields, then adds the signature.
			parameters.put("app_key", "");
			parameters.put("access_token",LoginPrefs.getAccessToken(App.getAppContext()));
			parameters.put("once", nonce);
			parameters.put("version", "1.0");
			parameters.put("sdk_from", "java");
			parameters.put("subphone", encryptSubPhone);
			parameters.put("status", status);
			parameters.put("authcode", LoginPrefs.getAuthCode(App.getAppContext()));
			parameters.put("signature", signature);
			String client_version = ApplicationUtils2.getVersionName(App.getAppContext());
			String savedDeviceId = ApplicationUtils2.getSavedDeviceId(App.getAppContext());
			parameters.put("client_version", client_version);
			parameters.put("device_id", savedDeviceId);
			parameters.put("clientType", "4");
			// The whole map, signature included, is replaced by its encrypted form. This must stay
			// last before the post.
			parameters = ParamEncryptor.encrypt(parameters);
			// ****************开关请求************************************************************************/
			String isOpen = HttpsClientManager.doHttpsPost(OneCardLoginController.BASE_URL + "/mobilecard/subPhoneVironoff.json",parameters);
			// A null or empty reply leaves the result false.
			if (!TextUtils.isEmpty(isOpen)) {
				Logger2.error(TAG, "---" + isOpen);
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(isOpen);
				// A reply without error_code falls back to -1 and counts as failure.
				int errorCode = jsonObject.optInt("error_code", -1);
				if (errorCode == 0) {
					result = true;
				} else {
					String error_message = jsonObject.optString("error_msg", "");
					Context context = App.getAppContext();
					AccessTokenController accessTokenC = new AccessTokenController(context);
					// Each non-zero code, including the -1 fallback, goes to the token handler.
					accessTokenC.ProblemToGetAccessToken(errorCode);
					if (!TextUtils.isEmpty(error_message)) {
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
