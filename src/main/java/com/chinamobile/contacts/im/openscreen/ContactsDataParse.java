/*
 * Turns the server's JSON reply for open-screen ads into a list of OpenScreenBean objects.
 * parseOpenScreenAdsData rejects empty replies and any reply containing the text "error", then
 * passes the rest to parseOpenScreenAdsDataInfo. That method walks the "result" array and copies
 * each recognised key into a bean. Both methods return null instead of throwing when a reply
 * cannot be used. A valid reply with no ads also clears the saved ad reply in SettingsPrefs.
 */
package com.chinamobile.contacts.im.openscreen;

import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据解析类
 * 
 */
@NBSInstrumented
public class ContactsDataParse {

	/**
	 * 解析开屏页广告信息
	 */
	public static List<OpenScreenBean> parseOpenScreenAdsData(String response) {
		// Null or empty input gives null, which the caller treats as no ads.
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		try {
			// This is a plain substring test on the whole reply. The word anywhere in it, even
			// inside an ad field, sends the reply to the null branch.
			if (!response.contains("error")) {
				return parseOpenScreenAdsDataInfo(response);
			} else {
				Logger2.error("ContactsDataParse", response.toString());
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析广告信息业务模块
	 */

	public static List<OpenScreenBean> parseOpenScreenAdsDataInfo(
			String response) {
		try {
			JSONObject jsonObj = NBSJSONObjectInstrumentation.init(response);
			@SuppressWarnings("unchecked")
			Iterator<String> infoKeys = jsonObj.keys();
			List<OpenScreenBean> list = new ArrayList<OpenScreenBean>();
			// Top-level keys other than "result" and "error" are ignored. An "error" key returns
			// null and drops any ads already collected from an earlier "result" key.
			while (infoKeys.hasNext()) {
				String infoKey = infoKeys.next();
				if (infoKey.equals("result")) {
					JSONArray jsonArray = jsonObj.getJSONArray("result");
					int len = jsonArray.length();
					Logger2.info("whj", "广告条数" + len);
					for (int i = 0; i < len; i++) {
						// The cast throws if an array element is not an object, and the catch
						// below then turns the whole parse into null.
						JSONObject msg2 = (JSONObject) jsonArray.get(i);
						OpenScreenBean abean = new OpenScreenBean();
						abean.result = new OpenScreenBean.OpenScreenResultBean();
						@SuppressWarnings("unchecked")
						Iterator<String> msgkeys = msg2.keys();
						// Only keys present in the element are copied, each read with optString. A
						// field absent from the reply stays null, and unknown keys are skipped.
						while (msgkeys.hasNext()) {
							String msgkey = msgkeys.next();
							if (msgkey.equals("id")) {
								abean.result.id = msg2.optString(msgkey);
							} else if (msgkey.equals("updatetime")) {
								abean.result.updatetime = msg2.optString(msgkey);
							} else if (msgkey.equals("channel")) {
								abean.result.channel = msg2.optString(msgkey);
							} else if (msgkey.equals("endtime")) {
								abean.result.endtime = msg2.optString(msgkey);
							} else if (msgkey.equals("imagejson")) {
								// getJSONObject throws when imagejson is not an object, which
								// fails the whole parse rather than just this ad.
								JSONObject jsonmsg2msg = msg2.getJSONObject(msgkey);
								abean.result.imagejson = new OpenScreenBean.OpenScreenResultBean.OpenScreenImagBean();
								abean.result.imagejson.imgheight = jsonmsg2msg.optString("imgheight");
								abean.result.imagejson.imgtype = jsonmsg2msg.optString("imgtype");
								abean.result.imagejson.imgurl = jsonmsg2msg.optString("imgurl");
								abean.result.imagejson.imgwidth = jsonmsg2msg.optString("imgwidth");
								abean.result.imagejson.os = jsonmsg2msg.optString("os");
							} else if (msgkey.equals("orderNum")) {
								abean.result.orderNum = msg2.optString(msgkey);
							} else if (msgkey.equals("osVersion")) {
								abean.result.osVersion = msg2.optString(msgkey);
							} else if (msgkey.equals("putInCity")) {
								abean.result.putInCity = msg2.optString(msgkey);
							} else if (msgkey.equals("putInProvince")) {
								abean.result.putInProvince = msg2.optString(msgkey);
							} else if (msgkey.equals("putInSystem")) {
								abean.result.putInSystem = msg2.optString(msgkey);
							} else if (msgkey.equals("showtimes")) {
								abean.result.showtimes = msg2.optString(msgkey);
							} else if (msgkey.equals("displayTimes")) {
								abean.result.displayTimes = msg2.optString(msgkey);
							} else if (msgkey.equals("starttime")) {
								abean.result.starttime = msg2.optString(msgkey);
							} else if (msgkey.equals("timeRegion")) {
								abean.result.timeRegion = msg2.optString(msgkey);
							} else if (msgkey.equals("title")) {
								abean.result.title = msg2.optString(msgkey);
							} else if (msgkey.equals("url")) {
								abean.result.url = msg2.optString(msgkey);
							}
						}

						list.add(abean);
					}
				} else if (infoKey.equals("error")) {
					return null;
				}
			}
			// An empty list means the reply held no ads, so the saved reply is cleared and an
			// older ad set is not reused. The empty list, not null, is still returned.
			if (list.size() == 0) {
				SettingsPrefs.setOpenScreenAds(App.getInstance(), "");
			}
			return list;
		} catch (Exception e) {
			Logger2.info("whj", "ERROR(parseOpenScreenAdsDataInfo153)"
					+ e.getMessage());
			return null;
		}
	}
}
