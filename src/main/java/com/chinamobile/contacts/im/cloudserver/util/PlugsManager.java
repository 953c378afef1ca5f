/*
 * Decides which plugin entries to show by reading a JSON string of widget settings from MainSP,
 * turning its keys into numeric ids and matching them against each Plugs constant's id. getWigets
 * parses the JSON and, unless isStart asks for every key, keeps only keys that filterPlug accepts.
 * getAllList and getList then map those ids to Plugs constants. When no settings are stored, both
 * lists fall back to every Plugs constant. A single lazily created instance holds the map of
 * constants.
 */
package com.chinamobile.contacts.im.cloudserver.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.MainSP;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.setting.model.SettingJsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理器，初始化数据，将总数据源插件转换成list形式，并且filter
 * 
 */
public class PlugsManager {

	public static enum Plugs {
		/**
		 * The third argument is the id matched against the stored widget keys, and it differs from
		 * the ordinal: FIND has ordinal 3 but id 8.
		 */
		DONOTDISTURBE("防打扰", R.drawable.server_donotdisturbe,1), PRIVACY("隐私空间",
				R.drawable.server_privacy,2), CONTACT("联系人整理",
				R.drawable.server_contact,3), FIND("发现", R.drawable.server_find,8), 
				VOICEMAIL("语音信箱", R.drawable.server_voicemail,10), 
				CONFERENCE("多方通话", R.drawable.server_conference_icon,9), 
				QUICKGROUP("快速群发", R.drawable.to_quick_groud,7),
				ALUMNI("校友录", R.drawable.server_alumni,4), ENTERPRISE("企业通讯录", R.drawable.server_enterprise,5), 
				MORE("功能管理", R.drawable.server_more,6);

		private String name;
		private int res;
		private int id;

		private Plugs(String name, int res,int id) {
			this.name = name;
			this.res = res;
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public int getResource() {
			return res;
		}

		public int getId() {
			return id;
		}

	};

	private static PlugsManager instance = null;

	/**
	 * Filled once in the constructor with every constant, keyed by its ordinal; only its values
	 * are used when building the lists.
	 */
	private Map<Integer, Plugs> plugs = null;

	private PlugsManager() {
		plugs = new HashMap<Integer, Plugs>();
		Plugs[] list = Plugs.values();
		for (int i = 0; i < list.length; i++) {
			plugs.put(list[i].ordinal(), list[i]);
		}

	}

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	synchronized public static PlugsManager getInstance() {
		if (instance == null)
			instance = new PlugsManager();
		return instance;
	}

	public List<Plugs> getAllList(Context mContext) {
		List<Plugs> pgs = new ArrayList<Plugs>();
		// Passing true keeps every stored key, so visibility and login flags don't narrow this
		// list.
		ArrayList<Integer> sel = getWigets(mContext, true);
		if (sel == null) {
			pgs.addAll(Arrays.asList(Plugs.values()));
		} else {
			// A first id of -1 yields an empty list.
			if (sel.get(0) != -1) {
				Iterator<Integer> it = plugs.keySet().iterator();
				while (it.hasNext()) {
					int key = it.next();
					Plugs p = plugs.get(key);
					// Matching is by id, not by the map key: a stored key "8" selects FIND, not
					// the constant with ordinal 8.
					if (sel.contains(p.getId())) {
						if(p.id == Plugs.CONFERENCE.id){	
							pgs.add(p);
						}else{
							pgs.add(p);
						}
					}
				}
			}
		}

		return pgs;
	}

	public List<Plugs> getList(Context mContext) {
		List<Plugs> pgs = new ArrayList<Plugs>();
		ArrayList<Integer> sel = getWigets(mContext, false);
		if (sel == null) {

			pgs.addAll(Arrays.asList(Plugs.values()));

		} else {
			// Unlike getAllList, an empty selection is checked here and also yields an empty list.
			if (!sel.isEmpty() && sel.get(0) != -1) {
				Iterator<Integer> it = plugs.keySet().iterator();
				while (it.hasNext()) {
					int key = it.next();
					Plugs p = plugs.get(key);
					if (sel.contains(p.getId())) {
						pgs.add(p);
					}
				}
			}
		}

		return pgs;
	}

	private String getWigetInfo(Context mContext) {
		return MainSP.getWigetInfo(mContext);
	}

	public void saveWigetInfo(Context mContext, String wigets) {
		MainSP.saveWigetInfo(mContext, wigets);
	}

	public ArrayList<Integer> getWigets(Context mContext, boolean isStart) {

		ArrayList<Integer> selectedWidget = null;
		String wigets = getWigetInfo(mContext);
		// A null or empty stored string returns null, which both list methods treat as "show
		// everything".
		if (wigets != null && !TextUtils.isEmpty(wigets)) {
			Log.e("plugs", "" + wigets);
			selectedWidget = new ArrayList<Integer>();
			try {

				JSONObject rs = new SettingJsonObject(wigets);
				JSONArray jsArray = rs.names();
				for (int j = 0; j < jsArray.length(); j++) {
					String string = jsArray.getString(j);

					Log.e("plugs key", " " + string + " all:" + isStart);

					// With {"1":{"item_visable":1},"2":{"item_visable":0}} and isStart false, key
					// 1 passes filterPlug and key 2 does not, giving [1].
					JSONObject jsonObject = rs.getJSONObject(string);
					// 用于服务器主页，展示全部
					if (isStart
							|| filterPlug(mContext, string, jsonObject)
							// 用于动态展示，过滤
							|| string.equals("11")
							&& filterPlug(mContext, string, jsonObject)) {
						selectedWidget.add(Integer.parseInt(string));
						Log.e("plugs key add", " " + string);
					}
				}

			} catch (JSONException e) {
				// Any JSON error, including a missing item_visable field, discards the whole
				// selection and returns null, so callers fall back to every constant.
				e.printStackTrace();
				return null;
			}

			Log.e("plugs", " " + selectedWidget.toString());
		}

		return selectedWidget;

	}

	/**
	 * 
	 * @param type
	 * @param jsonObject
	 * @return true 展示 false 不展示
	 * @throws JSONException
	 */
	public static boolean filterPlug(Context ct, String type,
			JSONObject jsonObject) throws JSONException {
		// Only a value of exactly 1 counts as visible; anything else hides the entry before any
		// per-type check.
		boolean isVisiable = jsonObject.getInt("item_visable") == 1;
		// Type 2 depends on a privacy-space flag, and types 11 and 12 depend on login flags. Type
		// 9 and every other visible type are shown.
		if (isVisiable) {
			// 按照入口展示的模块，在插件管理中展示
			if (Integer.parseInt(type) == 2) {

				return PrivacySP.isRuKou(ct);
			}
			if (Integer.parseInt(type) == 9) {
				return true;
			} else if (Integer.parseInt(type) == 11) {

				// Ids 11 and 12 have no Plugs constant, so they can appear in getWigets' result
				// but never become a list entry.
				return LoginInfoSP.getValueByKey(ct, "vnet_flag");
			} else if (Integer.parseInt(type) == 12) {

				return LoginInfoSP.getValueByKey(ct, "fnet_flag");

			}
			return true;

		}

		return false;
	}

	/**
	 * Sorts the caller's array in place, in ascending order.
	 */
	public void sortWigetsId(int[] a) {
		Arrays.sort(a);
	}

}
