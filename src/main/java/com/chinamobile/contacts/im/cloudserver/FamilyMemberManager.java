/*
 * Fetches a family member list over JSON-RPC and answers whether a phone number appears in it.
 * syncFamilyMembers builds the request on the shared executor and posts it. On a successful reply
 * it stores the whole response text in settings; otherwise it stores an empty string.
 * isFamilyMember later searches that stored text directly rather than a parsed list. One lazily
 * created instance is shared through getInstance.
 */
package com.chinamobile.contacts.im.cloudserver;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONObject;

@NBSInstrumented
public class FamilyMemberManager {
	private static FamilyMemberManager instance = null;
	
	private FamilyMemberManager() {}
	
	public static FamilyMemberManager getInstance() {
		if (instance == null) {
			instance = new FamilyMemberManager();
		}
		
		return instance;
	}
	
	public void syncFamilyMembers(final Context context) {
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				String data = buildRequestJson(context);
				String url = ServerUrls.pimRpcUrl;
				// The post runs on the executor thread, keeping the network call off the caller's
				// thread.
				String result = SyncNetwork.postRequest(context, new String[]{url, data});
				Logger2.info("family", "postData result " + result);
				if (isSuccessResponse(result)) {
					SettingsPrefs.setFamilyMember(context, result);
				} else {
					// A failed or error reply overwrites any earlier saved list with an empty
					// string, so lookups return false until the next successful sync.
					SettingsPrefs.setFamilyMember(context, "");
				}

			}
		});
	}
	
	public String getSavedMembers(Context context) {
		return SettingsPrefs.getFamilyMember(context);
	}
	
	/**
	 * Returns false when logged out, for null or empty input, and for any normalized number that
	 * is neither 11 characters long nor 3 characters starting with 5.
	 */
	public boolean isFamilyMember(Context context, String phone) {
		// 未登录的话，不进行查询
		if (!LoginPrefs.isLoggedIn(context)) {
			return false;
		}
		
		if (phone == null || TextUtils.isEmpty(phone)) {
			return false;
		}
		
		String number = normalizeNumber(phone);
		// For example "+86 138-0013-8000" normalizes to "13800138000", which has 11 characters and
		// is searched as a plain substring of the saved text.
		if (number.length() == 11 || (number.length() == 3 && number.startsWith("5"))) {
			String array = getSavedMembers(context);
			// Match against the raw saved response text, not a parsed member list; 3-digit
			// numbers must stand alone and not sit inside a longer digit run.
			if (number.length() == 3) {
				// A short number such as "520" matches where it stands alone, as in ",520,", but
				// not inside "15201".
				return Pattern.compile("(?<!\\d)" + Pattern.quote(number) + "(?!\\d)").matcher(array).find();
			}
			return array.contains(number);
		}
		
		return false;
	}
	
	/**
	 * Removes all hyphens and spaces, then a leading +86 and then a leading 0086, each at most
	 * once; "0086 138 0013 8000" becomes "13800138000".
	 */
	public String normalizeNumber(String number){
		number=number.replaceAll("-", "");
		number=number.replaceAll(" ", "");
		if(number.startsWith("+86")){
			number=number.substring("+86".length());
		}
		
		if(number.startsWith("0086")){
			number=number.substring("0086".length());
		}
		
		return number;
	}
	
	/**
	 * {
     *   "jsonrpc": "2.0",
     *   "method": "family/getMembers",
     *   "id": "",
     *   "params": {
     *      "session": "",
     *      "client_id": "4",
     *      "device_id": "",           
     *      "from": "",
     *      "version": ""
     *   }
     * }
	 */
	private String buildRequestJson(Context context) {
		JSONObject data = new JSONObject();
		try {
			data.put("jsonrpc", "2.0");
			JSONObject param = new JSONObject();
			data.put("method", "family/getMembers");
			data.put("id", ApplicationUtils2.randomNumberString(2));
			param.put("session", ContactAccessor.getAuth(context).getSession());
			param.put("client_id", "4");
			param.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
			param.put("from", ApplicationUtils2.getMobileChannel(context));
			param.put("version", ApplicationUtils2.getVersionName(context));
			data.put("params", param);
			// data is always a JSONObject at this point, so the instrumented toString produces the
			// request body.
			return (!(data instanceof JSONObject)?data.toString():NBSJSONObjectInstrumentation.toString((JSONObject)data));
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure an empty body is returned, and syncFamilyMembers still posts it.
			return "";
		}
	}
	
	// Succeeds when the response carries a "result" object whose "ok" is "1".
	private boolean isSuccessResponse(String result) {
		// A null reply from the network call counts as failure.
		if (result == null) {
			return false;
		}
		
		try {
			JSONObject json = NBSJSONObjectInstrumentation.init(result);
			Iterator<String> iter = json.keys();
			// Keys are visited in the JSONObject's iteration order; whichever of result or error
			// is met first decides, and other keys are passed over.
			while (iter.hasNext()) {
				String key = iter.next();
				if (key.equals("result")) {
					JSONObject res = json.optJSONObject(key);
					// A result that is not an object, or one without ok, throws here; the catch
					// below then lets the method return false.
					if (res.getString("ok").equals("1")) {
						return true;
					}
				} else if (key.equals("error")) {
					return false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
}
