/*
 * Fetches two server-driven configurations with JSON-RPC 2.0 calls and stores their text, links
 * and icons in SettingsPrefs. Both methods build the same base params (channel, version name,
 * client id "4", device id), post synchronously through SyncNetwork to the legacy RPC URL and
 * write the parsed fields; the popup call also sends the login session. Every exception is printed
 * and swallowed, so callers get no sign of failure and stored settings keep their previous values
 * apart from writes already made.
 */
package com.chinamobile.contacts.im.contacts.cancel;

import android.content.Context;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RemoteConfig {

	public static void fetchPagesSettings(Context context) {
		try {
			JSONObject jsonData = new JSONObject();
			// The current time in milliseconds serves as the request id.
			jsonData.put("id", System.currentTimeMillis());
			jsonData.put("jsonrpc", "2.0");
			jsonData.put("method", "configure/pagesSettings/get");
			JSONObject params = new JSONObject();
			params.put("from", ApplicationUtils2.getMobileChannel(App.getAppContext()));
			params.put("version", ApplicationUtils2.getVersionName(context));
			params.put("client_id", "4");
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
			jsonData.put("params", params);
			String jsonStr = SyncNetwork.postRequest(context, new String[] { ServerUrls.pimRpcUrlLegacy,
					jsonData.toString() });
			JSONObject res = NBSJSONObjectInstrumentation.init(jsonStr);
			// getJSONObject and getString throw on a missing key, so entries "0" through "5" and
			// all the fields read below must be present before any setting is written; one absent
			// key leaves every setting unchanged.
			JSONObject rs = res.getJSONObject("result");
			JSONObject subscribe = rs.getJSONObject("0");
			JSONObject invite = rs.getJSONObject("1");
			JSONObject dynamic = rs.getJSONObject("2");
			JSONObject recommendSettings = rs.getJSONObject("3");
			JSONObject creationday = rs.getJSONObject("4");
			JSONObject calllog = rs.getJSONObject("5");
			
			// subscribe
			String s_page = subscribe.getString("page");
			String s_icon = subscribe.getString("icon");
			String s_link = subscribe.getString("link");
			String s_text = subscribe.getString("text");
			// invite
			String i_page = invite.getString("page");
			String i_icon = invite.getString("icon");
			String i_link = invite.getString("link");
			String i_text = invite.getString("text");
			
			// Entry "1" fills the Dail settings (link, title, icon) and entry "0" the Side
			// settings (link, title).
			SettingsPrefs.setInviteNumberDailLink(context, i_link);
			SettingsPrefs.setInviteNumberSideLink(context, s_link);
			SettingsPrefs.setInviteNumberDailTitle(context, i_text);
			SettingsPrefs.setInviteNumberSideTitle(context, s_text);
			SettingsPrefs.setInviteNumberDailIcon(context, i_icon);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();


		}
	}



	public static void fetchPopupConfig(Context context) {
		try {
			JSONObject jsonData = new JSONObject();
			jsonData.put("id", System.currentTimeMillis());
			jsonData.put("jsonrpc", "2.0");
			jsonData.put("method", "configure/popup/get");
			JSONObject params = new JSONObject();
			params.put("from", ApplicationUtils2.getMobileChannel(App.getAppContext()));
			params.put("version", ApplicationUtils2.getVersionName(context));
			params.put("client_id", "4");
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(context));
			params.put("session", LoginPrefs.getSession(context));

			jsonData.put("params", params);
			Logger2.info("gyptest",ServerUrls.pimRpcUrlLegacy+" request");
			String jsonStr = SyncNetwork.postRequest(context, new String[] { ServerUrls.pimRpcUrlLegacy,
					jsonData.toString() });
			Logger2.info("gyptest",ServerUrls.pimRpcUrlLegacy+" response "+jsonStr);
			// A null reply changes nothing, not even the last-fetch time.
			if(jsonStr!=null){
				JSONObject js = NBSJSONObjectInstrumentation.init(jsonStr);
				
				JSONObject rs = js.optJSONObject("result");
				if (rs != null) {
					// The four fields are read before any write, so if one is missing nothing is
					// stored.
					String literal = rs.getString("text");
					String dialogContent = rs.getString("content");
					String invitation_sms_url = rs.getString("link");
					String title = rs.getString("title");
					SettingsPrefs.setInviteNumberBotten(context,  literal );
					SettingsPrefs.setInviteNumberContent(context, dialogContent );
					SettingsPrefs.setInviteNumberLink(context, invitation_sms_url );
					SettingsPrefs.setInviteNumberTitle(context, title );
					// A different id, including any id after the stored one was cleared to "",
					// turns the show flag on; an unchanged id leaves the flag as it is. If "id" is
					// absent, the four fields above are already stored but the id and fetch time
					// are not.
					if (!rs.getString("id").equals(SettingsPrefs.getInviteNumberId(context))) {
						SettingsPrefs.setInviteNumberShow(context, true);
					}
					SettingsPrefs.setInviteNumberId(context, rs.getString("id"));
				} else {
					// Without a result the button text, content, link and id are cleared; the
					// title keeps its old value.
					SettingsPrefs.setInviteNumberBotten(context,  "" );
					SettingsPrefs.setInviteNumberContent(context, "");
					SettingsPrefs.setInviteNumberLink(context, "");
					SettingsPrefs.setInviteNumberId(context, "");
				} 
				// Recorded after both branches, so a reply without a result also counts as a
				// fetch.
				SettingsPrefs.setLastInviteNumberTime(context, System.currentTimeMillis());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
