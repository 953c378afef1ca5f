/*
 * Converts public-info and menu entities into JSON text, and parses JSON arrays of flat objects
 * back into lists of string maps, using org.json. PubInfoToJson serialises one PubInfo together
 * with its type-2 numbers. PubMenuInfoListToJson splits menu entries by code length into top menus
 * and grouped sub menus, then toJson builds the nested array, calling getSubJsonArr for each sub
 * menu list. parseJason walks an array and hands each element to changeToMap2, which appends one
 * map per object. Failures are printed and turned into empty or partial results rather than
 * thrown.
 */
package cn.com.xy.sms.sdk.util;

import cn.com.xy.sms.sdk.db.entity.pubinfo.MenuInfo;
import cn.com.xy.sms.sdk.db.entity.pubinfo.PubInfo;
import cn.com.xy.sms.sdk.db.entity.pubinfo.PubNumInfo;
import cn.com.xy.sms.sdk.log.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Returns the JSON text, or an empty string if anything throws, including when pubInfo is
	 * null.
	 */
	public static String PubInfoToJson(PubInfo pubInfo) {
		String pubinfo = "";
		try {
			JSONObject pubinfoJsonObj = new JSONObject();
			pubinfoJsonObj.put("id", pubInfo.id);
			pubinfoJsonObj.put("name", pubInfo.name);
			pubinfoJsonObj.put("classifyName", pubInfo.classifyName);
			pubinfoJsonObj.put("classifyCode", pubInfo.classifyCode);
			pubinfoJsonObj.put("email", pubInfo.email);
			pubinfoJsonObj.put("weiboName", pubInfo.weiboName);
			pubinfoJsonObj.put("weiboUrl", pubInfo.weiboUrl);
			pubinfoJsonObj.put("weixin", pubInfo.weixin);
			pubinfoJsonObj.put("logo", pubInfo.logo);
			pubinfoJsonObj.put("website", pubInfo.website);
			pubinfoJsonObj.put("moveWebSite", pubInfo.moveWebSite);
			// A missing or empty number list yields "pubnum" as an empty string, while a list with
			// no type-2 entries still yields an empty array.
			if (pubInfo.pubNumInfoList != null && !pubInfo.pubNumInfoList.isEmpty()) {
				int size = pubInfo.pubNumInfoList.size();
				JSONArray jsonArr = new JSONArray();
				for (int i = 0; i < size; i++) {
					PubNumInfo pubNumInfo = pubInfo.pubNumInfoList.get(i);
					// only numbers of type 2 are exported
					if (pubNumInfo.type == 2) {
						JSONObject pubnumJsonObj = new JSONObject();
						pubnumJsonObj.put("purpose", pubNumInfo.purpose);
						pubnumJsonObj.put("num", pubNumInfo.num);
						pubnumJsonObj.put("areaCode", pubNumInfo.areaCode);
						pubnumJsonObj.put("extend", pubNumInfo.extend);
						jsonArr.put(pubnumJsonObj);
					}
				}
				pubinfoJsonObj.put("pubnum", jsonArr);
			} else {
				pubinfoJsonObj.put("pubnum", "");
			}
			pubinfo = pubinfoJsonObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pubinfo;
	}
	
	public static String PubMenuInfoListToJson(List<MenuInfo> menuInfoList) {
		Map<String, MenuInfo> firstMenuMap = new HashMap<String, MenuInfo>();
		Map<String, List<MenuInfo>> secondMenuMap = new HashMap<String, List<MenuInfo>>();
		if (menuInfoList != null && !menuInfoList.isEmpty()) {
			int size = menuInfoList.size();
			for (int i = 0; i < size; i++) {
				MenuInfo menuInfo = menuInfoList.get(i);
				String menuCode = menuInfo.menuCode;
				if (!StringUtils.isNull(menuInfo.menuCode)) {
					// two-character codes are top menus, four-character codes are
					// sub menus grouped under their first two characters
					if (menuCode.length() == 2) {
						// A later entry with the same two-character code replaces the earlier one.
						firstMenuMap.put(menuCode, menuInfo);
					} else if (menuCode.length() == 4) {
						// For example, codes "0101" and "0102" both land in the list under "01";
						// codes of any other length are dropped.
						String p = menuCode.substring(0, 2);
						List<MenuInfo> subList = secondMenuMap.get(p);
						if (subList == null || subList.isEmpty()) {
							subList = new ArrayList<MenuInfo>();
							subList.add(menuInfo);
							secondMenuMap.put(p, subList);
						}else{
							subList.add(menuInfo);
						}
					}
				}
				
			}
		}
		return toJson(firstMenuMap, secondMenuMap);
	}

	public static void changeToMap2(String json,
			List<Map<String, String>> listMapResults) {
		try {
			// The map is appended only after every key is read, so a failure leaves the caller's
			// list unchanged.
			Map<String, String> mapResult = new HashMap<String, String>();
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> keyIter = jsonObject.keys();
			String key;
			String value;
			while (keyIter.hasNext()) {
				key = keyIter.next();
				value = jsonObject.getString(key);
				mapResult.put(key, value);
			}
			listMapResults.add(mapResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Concatenates the field values directly into JSON text; null or empty input returns an empty
	 * string rather than "[]".
	 */
	public static String getSubJson(List<MenuInfo> menuInfos) {
		StringBuffer subJsonStrBuf = new StringBuffer();
		if (menuInfos != null && !menuInfos.isEmpty()) {
			subJsonStrBuf.append("[");
			int size = menuInfos.size();
			for (int i = 0; i < size; i++) {
				MenuInfo menuInfo = menuInfos.get(i);
				subJsonStrBuf.append("{");
				subJsonStrBuf.append("\"name" + "\":\"" + menuInfo.menuName + "\",");
				subJsonStrBuf.append("\"desc" + "\":\"" + menuInfo.menuDesc + "\",");
				subJsonStrBuf.append("\"type" + "\":\"" + menuInfo.menuType + "\",");
				subJsonStrBuf.append("\"action_data" + "\":\"" + menuInfo.actionData
						+ "\"");
				subJsonStrBuf.append("},");
			}
			// Drops the comma after the last object, so two items give "[{...},{...}]".
			subJsonStrBuf.deleteCharAt(subJsonStrBuf.toString().length() - 1);
			subJsonStrBuf.append("]");
		}
		return subJsonStrBuf.toString();
	}
	
	/**
	 * Object-based counterpart of getSubJson: null or empty input gives an empty array, and an
	 * exception keeps the objects added before it.
	 */
	public static JSONArray getSubJsonArr(List<MenuInfo> menuInfos) {
		JSONArray jsonArr = new JSONArray();
		try {
			if (menuInfos != null && !menuInfos.isEmpty()) {
				int size = menuInfos.size();
				for (int i = 0; i < size; i++) {
					MenuInfo menuInfo = menuInfos.get(i);
					JSONObject menuInfoJsonObj = new JSONObject();
					menuInfoJsonObj.put("name", menuInfo.menuName);
					menuInfoJsonObj.put("desc", menuInfo.menuDesc);
					menuInfoJsonObj.put("type", menuInfo.menuType);
					menuInfoJsonObj.put("action_data", menuInfo.actionData);
					jsonArr.put(menuInfoJsonObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(LogManager.debug){
				e.getLocalizedMessage();
			}
		}
		return jsonArr;
	}

	public static List<Map<String, String>> parseJason(String json) {
		List<Map<String, String>> listMapResults = new ArrayList<Map<String, String>>();
		try {
			if (!StringUtils.isNull(json)) {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					// optJSONObject gives null for an element that is not an object, and the
					// toString call then throws, ending the loop while keeping the maps already
					// collected.
					JSONObject jsonObject = array.optJSONObject(i);
					String jsonStr = jsonObject.toString();
					changeToMap2(jsonStr, listMapResults);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listMapResults;
	}

	public static String toJson(Map<String, MenuInfo> firstMenuMap,
			Map<String, List<MenuInfo>> secondMenuMap) {
		JSONArray firstMenuArr = new JSONArray();
		if (firstMenuMap != null) {
			try {
				if (!firstMenuMap.isEmpty()) {
					// Output order follows HashMap iteration, not menu code order.
					for (Map.Entry<String, MenuInfo> entry : firstMenuMap
							.entrySet()) {
						MenuInfo menuInfo = entry.getValue();
						JSONObject firstMenuObj = new JSONObject();
						firstMenuObj.put("name", menuInfo.menuName);
						firstMenuObj.put("desc", menuInfo.menuDesc);
						firstMenuObj.put("type", menuInfo.menuType);
						// A null menuType throws here, which stops the loop; the array built so
						// far is still returned.
						if (!menuInfo.menuType.equalsIgnoreCase("menu")) {
							firstMenuObj.put("action_data", menuInfo.actionData);
						} else {
							// Sub menus are looked up by the top menu's own code, which matches
							// the two-character prefix used as the key in PubMenuInfoListToJson;
							// when no entry exists, an empty array is written.
							List<MenuInfo> subList = secondMenuMap
									.get(menuInfo.menuCode);
							JSONArray subMenuJsonArr = getSubJsonArr(subList);
							firstMenuObj.put("secondmenu", subMenuJsonArr);
						}
						firstMenuArr.put(firstMenuObj);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(LogManager.debug){
					e.getLocalizedMessage();
				}
			}
		}
		return firstMenuArr.toString();
	}

}
