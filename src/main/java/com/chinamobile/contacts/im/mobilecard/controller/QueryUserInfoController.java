/*
 * Fetches the user's account info and rebuilds the local sub-number list from it. The request is
 * signed, encrypted and posted the same way as the other mobilecard calls. On error_code 0 it
 * marks the one-card login in LoginPrefs. It then deletes every stored SubPhone, decrypts and
 * saves each entry of the server's subPhoneList, and records each number's order in SettingsPrefs.
 * LoginPrefs' load-sub-phone result ends as 1 when a list was parsed and the multi-number switch
 * is on, 0 when the list is empty and the switch is on, and -1 otherwise, including errors and
 * exceptions. An empty reply changes none of this state.
 */
package com.chinamobile.contacts.im.mobilecard.controller;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.mobilecard.HttpsClientManager;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController;
import com.chinamobile.contacts.im.mobilecard.SignatureUtil;
import com.chinamobile.contacts.im.mobilecard.dao.OneCardDao;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CryptoUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.ParamEncryptor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class QueryUserInfoController {
	
	/**
	 * Returns true only when the reply has error_code 0 and the list is parsed without an
	 * exception. It runs on the calling thread, and both the network call and the database writes
	 * happen here.
	 */
	public static boolean getQueryUserInfo() {
		boolean result = false;
		try {
			Map<String, String> parameters = new HashMap<String, String>();

			// One nonce serves both the signed map and the posted map.
			final String nonce = OneCardLoginController.getRandomString(12);
			/****************以上公共区域************************密钥加密*********签名加密*************/
			Map<String, String> signaturePar = new HashMap<String, String>();
			
			// Unlike the switch calls, this request carries no sub-number, only the shared account
			// and device fields.
			signaturePar.put("app_key", "");
			signaturePar.put("access_token",LoginPrefs.getAccessToken(App.getAppContext()));
			signaturePar.put("once", nonce);
			signaturePar.put("version", "1.0");
			signaturePar.put("sdk_from", "java");
			signaturePar.put("authcode", LoginPrefs.getAuthCode(App.getAppContext()));
			signaturePar.put("client_version", ApplicationUtils2.getVersionName(App.getAppContext()));
			signaturePar.put("device_id", ApplicationUtils2.getSavedDeviceId(App.getAppContext()));
			signaturePar.put("clientType", "4");
			/*************************全要求的参数加密**************************/
			String signature = SignatureUtil.getNornmalSignature(signaturePar);
			parameters.put("app_key", "");
			parameters.put("access_token", LoginPrefs.getAccessToken(App.getAppContext()));
			parameters.put("once", nonce);
			parameters.put("version", "1.0");
			parameters.put("sdk_from", "java");
			parameters.put("authcode", LoginPrefs.getAuthCode(App.getAppContext()));
			parameters.put("signature", signature);
			String client_version = ApplicationUtils2.getVersionName(App.getAppContext());
			String savedDeviceId = ApplicationUtils2.getSavedDeviceId(App.getAppContext());
			parameters.put("client_version", client_version);
			parameters.put("device_id",savedDeviceId);
			parameters.put("clientType", "4");
			// The encrypted map replaces the plain one after the signature has been added.
			parameters = ParamEncryptor.encrypt(parameters);
			/**********************和后台交互**********************/
			String response = HttpsClientManager.doHttpsPost(OneCardLoginController.BASE_URL
					+ "mobilecard/userInfo.json", parameters);		
			// With an empty reply, nothing is changed: no login flag, no DAO writes, no load
			// result. The method returns false.
			if (!TextUtils.isEmpty(response)) {
				JSONObject jsonMobile = NBSJSONObjectInstrumentation.init(response);
				
				int errorCode = jsonMobile.optInt("error_code", -1);

				// The list arrives as a string holding a JSON array and is parsed further down. If
				// the key is missing, it becomes empty.
				String subPhoneList = jsonMobile.optString("subPhoneList","");
				
				if (errorCode == 0) {				
					// Set before the list is parsed, so a later parse exception still leaves the
					// login flag true while the method returns false.
					LoginPrefs.setOneCardLogin(App.getAppContext(), true);
					result = true;
				} else {
					String error_message = jsonMobile.optString("error_msg", "");
					Context context = App.getAppContext();
					AccessTokenController accessTokenC = new AccessTokenController(context);
					accessTokenC.ProblemToGetAccessToken(errorCode);
					if (!TextUtils.isEmpty(error_message)) {
						Logger2.error("UserLoginController", error_message);
					}
					// A failed query keeps the stored sub-numbers.
					LoginPrefs.setLoadSubPhoneResult(context, -1);
					return false;
				}
				/********************解析子号列表******************************/
				
				Context context3 = App.getAppContext();
				OneCardDao oneCardDao = new OneCardDao(context3);		
				// Every stored row is cleared first. An empty list therefore leaves the table
				// empty, and an exception mid-loop keeps only the entries saved before it.
				oneCardDao.deleteAll();			
				if (!TextUtils.isEmpty(subPhoneList)) {
					JSONArray subphonelist = NBSJSONArrayInstrumentation.init(subPhoneList);
					if (subphonelist!=null) {						
						for (int i = 0; i < subphonelist.length(); i++) {
							JSONObject subphone = subphonelist.getJSONObject(i);
							SubPhone aBean = new SubPhone();				
							String subphonestr = subphone.optString("subphone","");
							if (!TextUtils.isEmpty(subphonestr)) {
								// Only non-empty values are decrypted. An entry without a number
								// is saved with an empty one.
								subphonestr = CryptoUtil.decrypt(subphonestr, "");	
							}
							String type = subphone.optString("type","");
							String order = subphone.optString("order","");
							String Alis = "";
							// Takes "Alis" when that key exists, even if empty, and otherwise
							// "alias".
							Alis = subphone.has("Alis")?subphone.optString("Alis",""):subphone.optString("alias","");
							String business = subphone.optString("business","");
							String state = subphone.optString("state","");

							// Status is set on the bean only when present. A status of "0"
							// overrides the server order, for example order "3" with status "0" is
							// saved as "-1".
							if (subphone.has("status")) {
								String status = subphone.optString("status", "");
								aBean.setStatus(status);
								if ("0".equals(status)) {
									order = "-1";
								}
							}
							aBean.setSubphone(subphonestr);
							aBean.setType(type);
							aBean.setOrder(order);
							aBean.setAlias(Alis);
							aBean.setBusiness(business);
							aBean.setState(state);		
							oneCardDao.save(aBean);
							// The order is stored under the decrypted number as key, so a number
							// listed twice keeps the last entry's order.
							SettingsPrefs.setStoredString(App.getAppContext(), subphonestr,order);
						}
						// Set after all entries are saved, so 1 means the list was fully stored
						// and the multi-number switch is on.
						if (SideBarPrefs.getMultinumberSwitch(App.getAppContext())) {
							LoginPrefs.setLoadSubPhoneResult(App.getAppContext(), 1);
						} else {
							LoginPrefs.setLoadSubPhoneResult(App.getAppContext(), -1);
						}
					}	
					// Logs the list as received, before decryption.
					Logger2.error("OneCardLoginController", "queryUserInfo---"+ subPhoneList);
				} else if (SideBarPrefs.getMultinumberSwitch(App.getAppContext())) {
					LoginPrefs.setLoadSubPhoneResult(App.getAppContext(), 0);
					Logger2.error("OneCardLoginController", "");
				} else {
					LoginPrefs.setLoadSubPhoneResult(App.getAppContext(), -1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoginPrefs.setLoadSubPhoneResult(App.getAppContext(), -1);
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			LoginPrefs.setLoadSubPhoneResult(App.getAppContext(), -1);
			return false;
		}
		return result;
	}
}
