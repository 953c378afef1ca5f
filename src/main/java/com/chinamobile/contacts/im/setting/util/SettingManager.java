/*
 * Keeps a table of per-item settings state as one JSON object. The object is keyed by setting id,
 * and each entry holds "isnew", "item_visable" and "isnotice" flags plus an optional notice title.
 * A lazily created singleton loads the table from the string stored through MainSP, or builds
 * defaults from SettingConfig.settingIds. Setters change only the in-memory table until
 * saveDataInSharedPreference writes it back. The class also sends a "user/mobile/exist" JSON-RPC
 * request on an AsyncTask, stores the returned fields in LoginInfoSP, and notifies one registered
 * listener.
 */
package com.chinamobile.contacts.im.setting.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.cloudserver.util.PlugsManager;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.config.MainSP;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.login.utils.LoginManager;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.setting.config.SettingConfig;
import com.chinamobile.contacts.im.setting.model.SettingJsonObject;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.icloud.im.sync.platform.VCardParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingManager {
	protected static final int REGISTER = 0;
	/**
	 * Static so the nested task and static methods can use the context given to the latest init
	 * call.
	 */
	private static Context mContext;
	private static SettingManager stm;
	private SettingJsonObject jObj;

	private static CheckingBundingNotification mCheckingBundingListener = null;
	/**
	 * Set true in the task constructor and false in onPostExecute, so createIsBudingJSonObj sends
	 * nothing while a check is running.
	 */
	private static boolean mCheckingBunding = false;

	private SettingManager(Context context) {
		SettingManager.mContext = context;
		initData();
	}

	/**
	 * A stored string that parses is used as is; one that fails to parse, or no stored string,
	 * gives a fresh object filled with defaults. Nothing is saved back here.
	 */
	private void initData() {
		String info = MainSP.getWigetInfo(mContext);
		if (info != null) {
			try {
				jObj = new SettingJsonObject(info);
			} catch (JSONException e) {
				e.printStackTrace();
				jObj = new SettingJsonObject(mContext);
				try {
					initItemData(mContext, jObj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		} else {
			try {
				jObj = new SettingJsonObject(mContext);
				initItemData(mContext, jObj);
			} catch (JSONException e) {
				e.printStackTrace();
				jObj = new SettingJsonObject(mContext);
				try {
					initItemData(mContext, jObj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public static void init(Context context) {
		stm = new SettingManager(context);
	}

	/**
	 * Lazily creates the instance with the application context; an explicit init call replaces the
	 * instance, dropping unsaved changes.
	 */
	public static SettingManager getIntance() {
		if (stm == null) {
			init(App.getAppContext());
		}
		return stm;
	}

	/**
	 * Id 8 gives isnew 1 and visible 1; ids 10 and 11 give isnew 1 and visible 0; every other id
	 * gives isnew 0 and visible 1. isnotice always starts at 0.
	 */
	private static JSONObject initItemDataOne(int i) throws JSONException {
		JSONObject jb = new JSONObject();
		if (i != 8 && i != 10 && i != 11) {
			jb.put("isnew", 0);
		} else {
			jb.put("isnew", 1);
		}
		if (i != 11 && i != 10) {
			jb.put("item_visable", 1);
		} else {
			jb.put("item_visable", 0);
		}
		jb.put("isnotice", 0);
		return jb;
	}

	/**
	 * Writes a default entry for every id in settingIds, replacing any entry already under that
	 * key; both branches perform the same put.
	 */
	private static void initItemData(Context context, JSONObject jObj) throws JSONException {
		for (int i = 0; i < SettingConfig.settingIds.length; i++) {
			int id = SettingConfig.settingIds[i];
			if (id == 9) {

				if (id == 9) {
					jObj.put(String.valueOf(id), initItemDataOne(id));
				}
			} else {
				jObj.put(String.valueOf(id), initItemDataOne(id));
			}

		}
	}

	/**
	 * Adds defaults only for ids the loaded table lacks, so existing entries keep their flags, and
	 * saves after each id added. A JSONException ends the loop without saving the remaining ids.
	 */
	public void updateData() {
		if (jObj != null) {
			try {
				for (int i = 0; i < SettingConfig.settingIds.length; i++) {
					int id = SettingConfig.settingIds[i];
					boolean b = false;

					if (!jObj.has(String.valueOf(id))) {
						b = true;
						jObj.put(String.valueOf(id), initItemDataOne(id));
					}

					if (b) {
						saveDataInSharedPreference();
					}
				}

			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Reloads from preferences, discarding changes not yet saved.
	 */
	public void reflesh() {
		initData();
	}

	/**
	 * A missing entry is created; for id 9 the new entry also starts with isnew 1, for other ids
	 * it holds only item_visable. Any exception is swallowed.
	 */
	public void setItemIsVisable(int flag, boolean isVisable) {
		try {
			JSONObject jobject = new JSONObject();
			if (jObj.optJSONObject(String.valueOf(flag)) != null) {
				jobject = jObj.optJSONObject(String.valueOf(flag));
			} else if (flag == 9) {
				jobject.put("isnew", 1);
			}
			jobject.put("item_visable", isVisable ? 1 : 0);
			jObj.put(String.valueOf(flag), jobject);
		} catch (Exception e) {
		}
	}

	/**
	 * Writes both the notice flag and the title into the entry, creating the entry if absent.
	 */
	public void setItemIsNotice(int flag, boolean isNew, String title) {
		try {
			JSONObject jobject = new JSONObject();
			if (jObj.optJSONObject(String.valueOf(flag)) != null) {
				jobject = jObj.optJSONObject(String.valueOf(flag));
			}
			jobject.put("isnotice", isNew ? 1 : 0);
			jobject.put("notice_title", title);
			jObj.put(String.valueOf(flag), jobject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Sets only the item's notice flag; a title set before stays. */
	public void setItemIsNotice(int flag, boolean isNew) {
		try {
			JSONObject jobject = jObj.optJSONObject(String.valueOf(flag));
			if (jobject == null) {
				jobject = new JSONObject();
			}
			jobject.put("isnotice", isNew ? 1 : 0);
			jObj.put(String.valueOf(flag), jobject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the entry if absent; other fields of an existing entry are kept.
	 */
	public void setItemIsNew(int flag, boolean isNew) {
		try {
			JSONObject jobject = new JSONObject();
			if (jObj.optJSONObject(String.valueOf(flag)) != null) {
				jobject = jObj.optJSONObject(String.valueOf(flag));
			}
			jobject.put("isnew", isNew ? 1 : 0);
			jObj.put(String.valueOf(flag), jobject);
		} catch (JSONException e) {
		}
	}

	/**
	 * Reads the singleton's table rather than this instance's; false when the key is absent or its
	 * value is not an object.
	 */
	public boolean getItemIsNew(int flag) {
		JSONObject jb = getIntance().getItemData();
		boolean flags = false;
		if (jb.has(String.valueOf(flag))) {
			JSONObject jt = jb.optJSONObject(String.valueOf(flag));
			if (jt != null) {
				flags = jt.optInt("isnew") == 1 ? true : false;
			} else {
				flags = false;
			}
		}
		return flags;
	}

	/**
	 * Walks every key; the first entry accepted by PlugsManager.filterPlug with isnew or isnotice
	 * equal to 1 gives true. A JSONException is logged and gives false.
	 */
	public boolean getExitsNotice() {
		JSONObject jb = getIntance().getItemData();
		boolean flags = false;
		if (jb != null) {
			JSONArray jsonArray = jb.names();
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					String key = jsonArray.getString(i);
					JSONObject jObj = jb.optJSONObject(String.valueOf(key));
					if (jObj != null)
						if (PlugsManager.filterPlug(mContext, key, jObj)) {
							if (jObj.optInt("isnew") == 1) {
								return true;
							} else if (jObj.optInt("isnotice") == 1) {
								return true;
							}
						}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return flags;
	}

	public boolean getItemIsNotice(int flag) {
		JSONObject jb = getIntance().getItemData();
		boolean flags = false;
		if (jb.has(String.valueOf(flag))) {
			JSONObject jt = jb.optJSONObject(String.valueOf(flag));
			if (jt != null) {
				flags = jt.optInt("isnotice") == 1 ? true : false;
			} else {
				flags = false;
			}
		}
		return flags;
	}

	/**
	 * optInt yields 0 for a missing field, so an entry without item_visable counts as hidden.
	 */
	public boolean getItemIsVisable(int flag) {
		JSONObject jb = getIntance().getItemData().optJSONObject(String.valueOf(flag));
		boolean flags = false;
		if (jb != null) {
			flags = jb.optInt("item_visable") == 1 ? true : false;
		} else {
			flags = false;
		}
		return flags;
	}

	/**
	 * Clears the MainSP cache and re-reads the stored string, so it sees the last saved state
	 * without touching the singleton. Defaults are built when nothing is stored, and the
	 * parse-failure fallback uses the static context.
	 */
	public static boolean getItemIsVisableForPush(Context context, int flag) {
		MainSP.clearSPCache();
		String info = MainSP.getWigetInfo(context);
		SettingJsonObject sjObj = null;
		try {
			if (info != null) {
				sjObj = new SettingJsonObject(info);

			} else {
				sjObj = new SettingJsonObject(context);
				initItemData(context, sjObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sjObj = new SettingJsonObject(mContext);
			try {
				initItemData(mContext, sjObj);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		JSONObject jb = sjObj.optJSONObject(String.valueOf(flag));
		boolean flags = false;
		if (jb != null) {
			flags = jb.optInt("item_visable") == 1 ? true : false;
		} else {
			flags = false;
		}
		return flags;
	}

	/**
	 * The only place the table is written to preferences; the whole object is serialized.
	 */
	public void saveDataInSharedPreference() {
		MainSP.saveWigetInfo(mContext, jObj.toString());
	}

	public JSONObject getItemData() {
		return jObj;
	}

	public ArrayList<BaseAdapter> getAdapters(View.OnClickListener listener) {
		return null;
	}

	/**
	 * Counts every key in the table, including keys not in settingIds.
	 */
	public int getItemCount() {
		return jObj.length();
	}

	/**
	 * Passes the loop index itself as the flag, from 1 up to one less than the id count, and stops
	 * at the first item that is both visible and new.
	 */
	public boolean isNewNoticeVisiable() {
		boolean flag = false;
		for (int i = 1; i < SettingConfig.settingIds.length; i++) {
			if (getItemIsVisable(i) && getItemIsNew(i)) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	public static void setCheckingBundingListener(CheckingBundingNotification listener) {
		mCheckingBundingListener = listener;
	}

	public static boolean isCheckingBunding() {
		return mCheckingBunding;
	}

	/**
	 * Returns a dialog button listener that does nothing.
	 * 
	 * @param type
	 */
	public BaseDialog.ButtonListener getListener(final int type) {
		// The REGISTER case has no action, so a click does nothing for any type.
		return new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String editText) {
				switch (type) {
				case REGISTER:
					break;
				}
			}
		};
	}

	/**
	 * On positive click with action REGISTER, opens the registration page through an ACTION_VIEW
	 * intent; other actions do nothing.
	 */
	public static class ButtonListenera implements BaseDialog.ButtonListener {
		int maction;
		Context mContext;

		public ButtonListenera(int action, Context context) {
			this.maction = action;
			this.mContext = context;
		}

		@Override
		public void OnPositiveButtonClickListener(String editText) {
			switch (maction) {
			case REGISTER:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.register.example/login.php"));
				mContext.startActivity(intent);
				break;

			default:
				break;
			}
		}
	}

	public static void createIsBudingJSonObj(String session, String url) {
		// Called for its side effect of making sure mContext is set before it is read below.
		getIntance();
		// 生成send需要的json数据
		if (!mCheckingBunding) {
			JSONObject jsonObj = new JSONObject();
			String deviceID = ApplicationUtils.getUUID(mContext);
			String from = ApplicationUtils.getChannel(mContext);
			String version = ApplicationUtils.getVersionName(mContext);

			try {
				// Builds a JSON-RPC 2.0 request: method "user/mobile/exist", params with device
				// id, channel, version name, session and client_id 4, and an id from LoginManager.
				// A JSONException leaves the object partly filled but it is still sent.
				jsonObj.put("jsonrpc", "2.0");
				JSONObject paramsJson = new JSONObject();
				paramsJson.put("device_id", deviceID);
				paramsJson.put("from", from);
				paramsJson.put("version", version);

				jsonObj.put("method", "user/mobile/exist");

				paramsJson.put("session", session);
				paramsJson.put("client_id", 4);

				jsonObj.put("params", paramsJson);
				jsonObj.put("id", LoginManager.getConnServerID());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			new UnifiedIsBundingTask(url, jsonObj).execute();
		}
	}

	/**
	 * Creating the task sets the checking flag at once, before execute, so a second call is
	 * blocked from that point on.
	 */
	public static class UnifiedIsBundingTask extends AsyncTask<Void, Void, String> {

		private JSONObject jsonObj;
		private String url;

		UnifiedIsBundingTask(String url, JSONObject jsonObj) {
			mCheckingBunding = true;
			this.url = url;
			this.jsonObj = jsonObj;
		}

		@Override
		protected String doInBackground(Void... args) {
			// Runs off the main thread and posts the request to the given url; the result is the
			// raw response string.
			return NetworkUtilities.connServerForResult(mContext, url, jsonObj);
		}

		@Override
		protected void onPostExecute(String result) {
			// The flag is cleared and the check is recorded as done whatever the result, including
			// null.
			mCheckingBunding = false;
			LoginInfoSP.saveCheckedBunding(mContext, true);
			// Only a logged-in user's response is processed, and only then is the listener called.
			if (LoginInfoSP.isLogin(mContext)) {
				// indexOf > 0 needs the key after the first character, which holds for a response
				// starting with "{". Fields are read from the map VCardParser.getLoginMap builds.
				if (result != null && result.indexOf("mobile_exist") > 0) {
					HashMap<String, String> maps = VCardParser.getLoginMap(result);
					String mobileExist = maps.get("mobile_exist");
					if (result.indexOf("mobile_net") > 0) {
						String mobileNetFlow = maps.get("mobile_net");
						LoginInfoSP.saveMobileNet(mContext, mobileNetFlow);
					}
					if (result.indexOf("mobile_charge") > 0) {
						// The value is read from the "mobile_charge" key; it may be missing from
						// the map, in which case null is saved.
						String mobileCharge = maps.get("mobile_charge");
						LoginInfoSP.saveMobileCharge(mContext, mobileCharge);
					}
					String m = maps.get("mobile");
					LoginInfoSP.saveMobile(mContext, m);
					if (result.indexOf("is_vip") > 0) {
						String vip = maps.get("is_vip");
						LoginInfoSP.saveMobileCharge(mContext, vip);
					}
					// A mobile_exist value containing "0" marks the account as not bound and
					// notifies observers with code 8227; any other value marks it bound.
					if (mobileExist.contains("0")) {
						LoginInfoSP.saveBunding(mContext, false);
						AutoSyncNotifier.getInstance().notifyObservers(8227);
					} else {
						LoginInfoSP.saveBunding(mContext, true);
					}
				} else if (result != null && result.contains("error")) {
					try {
						LogUtils.e("SettingManager", result);
						JSONObject jObject = new JSONObject(result);
						JSONObject errorObj = jObject.getJSONObject("error");
						String errCode = errorObj.getString("code");
						LogUtils.d("SettingManager", "errCode:" + errCode);
						if (errCode.equals("-32032") || errCode.equals("-32034")) {
							ContactAccessor.getInstance().loginOut();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}

				}
				// Called after either branch, and also when the result is null or matches neither
				// branch.
				if (mCheckingBundingListener != null) {
					mCheckingBundingListener.onCheckingFinished();
				}
			}
		}
	}

	/**
	 * Registered through setCheckingBundingListener; only one listener is held, and a later one
	 * replaces it.
	 */
	public interface CheckingBundingNotification {
		void onCheckingFinished();
	}
}
