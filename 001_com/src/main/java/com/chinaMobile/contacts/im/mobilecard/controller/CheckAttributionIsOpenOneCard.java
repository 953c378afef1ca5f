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

			// The JSON-RPC envelope's key names were empty strings in the source tree (lost
			// constants); they are "id" and "jsonrpc" as in every other request of the app.
			jsonobj.put("id", "" + new Random().nextLong());
			jsonobj.put("jsonrpc", "2.0");
			jsonobj.put("params", dataobj);
			jsonobj.put("method", "configure/plugin/check");
			requestString = jsonobj.toString();
			LogUtils.info("", "---uri="+ServerUrls.pimRpcUrl+"\n---params="+requestString);
			String result = HttpUtils2.postRequest(context, ServerUrls.pimRpcUrl, requestString);
			LogUtils.info("", "---"+result.toString());
			JSONObject jsonObj = new JSONObject(result);
			String resString = jsonObj.getString("result");
			if (!TextUtils.isEmpty(resString)) {
				JSONObject json = new JSONObject(resString);
				String SIMM = json.optString("SIMM");
				LogUtils.info("", "省份是否开通一卡多号--->>" + SIMM);
				// The province has the one-card service when SIMM is "on" ("off" or anything else:
				// not). The source tree compared with an empty string here, a lost constant.
				boolean flag = "on".equals(SIMM);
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
