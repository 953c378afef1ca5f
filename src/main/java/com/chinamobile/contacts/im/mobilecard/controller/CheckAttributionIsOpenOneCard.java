/*
 * Asks the configuration RPC service whether one-card multi-number is enabled for the user's
 * province. It sends channel, version, client type, device id and session as params of a JSON
 * request with method configure/plugin/check. The answer is read from the SIMM field of the parsed
 * result and cached in LoginPrefs.
 */
package com.chinamobile.contacts.im.mobilecard.controller;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.enterpriseContact.utils.HttpUtils2;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAttributionIsOpenOneCard {
	
	/**
	 * Returns the freshly stored flag when the reply carries a non-empty result. Otherwise it
	 * returns false without touching LoginPrefs.
	 */
	public static boolean checkAttributionIsOpen(Context context){
		JSONObject jsonobj = new JSONObject();
		JSONObject dataobj = new JSONObject();
		String requestString = null;
		try {
			dataobj.put("from", ApplicationUtils2.getMobileChannel(context));
			dataobj.put("version", ApplicationUtils2.getVersionName(context));
			dataobj.put("client_id", ApplicationUtils2.getClientType());
			dataobj.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
			dataobj.put("session", LoginPrefs.getSession(context));

			jsonobj.put("", "" + new Random().nextLong());
			jsonobj.put("", "2.0");
			jsonobj.put("params", dataobj);
			jsonobj.put("method", "configure/plugin/check");
			requestString = jsonobj.toString();
			LogUtils.info("", "---uri="+ServerUrls.pimRpcUrl+"\n---params="+requestString);
			String result = HttpUtils2.postRequest(context, ServerUrls.pimRpcUrl, requestString);
			// If postRequest returns null, this toString call throws and the generic catch returns
			// false.
			LogUtils.info("", "---"+result.toString());
			JSONObject jsonObj = new JSONObject(result);
			// getString throws when result is absent, which also ends in false.
			String resString = jsonObj.getString("result");
			if (!TextUtils.isEmpty(resString)) {
				JSONObject json = new JSONObject(resString);
				String SIMM = json.optString("SIMM");
				LogUtils.info("", "省份是否开通一卡多号--->>" + SIMM);
				boolean flag = "".equals(SIMM) ? true : ("off".equals(SIMM) ? false : false);
				// Only a successfully parsed result updates the stored flag; every failure path
				// leaves the previous value in place.
				LoginPrefs.setAttributionOpenOneCard(context, flag);
				return flag;
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
