/*
 * Fetches the pool of sub numbers the user can choose from. Stored credentials and device details
 * are signed, encrypted with ParamEncryptor and posted to the subPhonePool endpoint. Each entry in
 * poollist becomes an OtherNumBean, whose address is the single Locationname of the reply. A
 * non-zero error_code goes to AccessTokenController for token recovery, and any error_msg is saved
 * in SettingsPrefs for later reading.
 */
package com.chinamobile.contacts.im.mobilecard.controller;

import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.mobilecard.HttpsClientManager;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController;
import com.chinamobile.contacts.im.mobilecard.OtherNumBean;
import com.chinamobile.contacts.im.mobilecard.SignatureUtil;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.ParamEncryptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GainVirtualNumberController {
			
	/**
	 * Returns a list when the exchange completes. The list is empty for a blank response or a
	 * non-zero error_code. The method returns null only when an exception is thrown, such as
	 * unparsable JSON, so callers must handle both an empty list and null.
	 */
	public static List<OtherNumBean> getVirtualNumber(){
		try{
			List<OtherNumBean> otherNumList = new ArrayList<OtherNumBean>();
			Map<String, String> params = new HashMap<String, String>();
			String once = OneCardLoginController.getRandomString(12);

			HashMap<String, String> modle = new HashMap<String, String>();
			modle.put("app_key", "");
			modle.put("access_token", LoginPrefs.getAccessToken(App.getAppContext()));
			modle.put("once", once);
			modle.put("version", "1.0");
			modle.put("sdk_from", "java");
			modle.put("clientVersion", ApplicationUtils2.getVersionName(App.getAppContext()));
			modle.put("authcode", LoginPrefs.getAuthCode(App.getAppContext()));
			// locationid is fixed at 0 in both maps, and clientVersion and client_version both
			// carry the same version name.
			modle.put("locationid", "0");
			modle.put("client_version", ApplicationUtils2.getVersionName(App.getAppContext()));
			modle.put("device_id", ApplicationUtils2.getSavedDeviceId(App.getAppContext()));
			modle.put("clientType", "4");
			String signature = SignatureUtil.getNornmalSignature(modle);

			params.put("app_key", "");
			params.put("access_token", LoginPrefs.getAccessToken(App.getAppContext()));
			params.put("once", once);
			params.put("version", "1.0");
			params.put("sdk_from", "java");
			params.put("clientVersion", ApplicationUtils2.getVersionName(App.getAppContext()));
			params.put("authcode", LoginPrefs.getAuthCode(App.getAppContext()));
			params.put("locationid", "0");
			// signature
			params.put("signature", signature);
			params.put("client_version", ApplicationUtils2.getVersionName(App.getAppContext()));
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(App.getAppContext()));
			params.put("clientType", "4");
			Map<String, String> ssl = ParamEncryptor.encrypt(params);
			String result = HttpsClientManager.doHttpsPost(OneCardLoginController.BASE_URL + "mobilecard/subPhonePool.json", ssl);
			if (TextUtils.isEmpty(result)) {
				return otherNumList;
			}
			
			 LogUtils.error("GainVirtualNumberController", "---"+result.toString());
			JSONObject jsonObject = new JSONObject(result.toString());
			int errorCode = jsonObject.optInt("error_code", -1);
			if (errorCode == 0) {
				String Locationname = jsonObject.optString("Locationname", "");
				// getJSONArray throws when poollist is absent, so a successful reply without it
				// ends in the catch and returns null rather than an empty list.
				JSONArray poollist = jsonObject.getJSONArray("poollist");
				if (poollist != null) {
					for (int j = 0; j < poollist.length(); j++) {
						// Every bean gets the same address. For example, a poollist of three
						// numbers with one Locationname yields three beans that share that
						// address.
						String telString = poollist.getString(j);
						OtherNumBean mOtherNum = new OtherNumBean();
						mOtherNum.number = telString;
						mOtherNum.address = Locationname;
						otherNumList.add(mOtherNum);
					}
				}
			} else {
				String errorMsg = jsonObject.optString("error_msg", "");
				AccessTokenController token = new AccessTokenController(App.getAppContext());
				token.ProblemToGetAccessToken(errorCode);
				if (!TextUtils.isEmpty(errorMsg)) {
					// Only a non-empty message overwrites the stored failure text; an empty one
					// leaves the previous text.
					SettingsPrefs.setVirtualNumberFailerMsg(App.getAppContext(), errorMsg);
				}
			}
			return otherNumList;
		}catch(JSONException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
