/*
 * Fetches open-screen ad definitions from the server, stores their images on external storage, and
 * reports user actions on ads. requestAds posts a JSON-RPC 2.0 request, parses the reply with
 * ContactsDataParse, downloads images through gotoDownloadImage, and only then saves the raw reply
 * in SettingsPrefs. gotoDownloadImage compares each new ad with the previously saved reply, so
 * that save must come after the downloads. sendUserAction posts a separate action-log request and
 * only logs the reply. The static helpers supply the version, phone number and time strings.
 */
package com.chinamobile.contacts.im.openscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.alumni.util.HttpUtils;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class OpenScreenAdsUtils {
	private final String OPENSCREEN_ACTIONLOG = "openscreen/actionlog";
	private HttpUtils httpProcess;
	private static final String TAG = "OpenScreenAdsUtils";

	/**
	 * Any exception is printed and swallowed. The reply is then not saved, and the previous saved
	 * reply stays in place.
	 */
	public void requestAds() {
		JSONObject object = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("from",
					ApplicationUtils2.getMobileChannel(App.getAppContext()));// 渠道号
			params.put("version", getVersionName());// 版本号
			params.put("client_id", "4");// 客户端id
			params.put("device_id",
					ApplicationUtils2.getSavedDeviceId(App.getInstance()));// 设备id
			// Width and height are fixed values, sent whatever the device screen size is.
			params.put("width", "1080");// 屏幕宽度
			params.put("height", "1920");// 屏幕高度
			String phoneNumber = null;
			// For a logged-in user the number comes from the login name. Otherwise the SIM line
			// number is used, which can be empty or null.
			if (LoginPrefs.isLoggedIn(App.getAppContext())) {
				phoneNumber = getLoginPhoneNumber();
			} else {
				phoneNumber = getPhoneNumber();
			}
			params.put("mobile", phoneNumber);// 手机号
			// The request id is the current time in milliseconds, as text.
			object.put("id", String.valueOf(System.currentTimeMillis()));
			object.put("jsonrpc", "2.0");
			object.put("params", params);
			object.put("method", "openscreen/getOpenscreenNew");// 方法
			httpProcess = new HttpUtils();
			// object is always a JSONObject here, so the body is always serialised with
			// NBSJSONObjectInstrumentation.toString.
			String response = SyncNetwork.postRequest(App.getAppContext(),
					new String[] {
							ServerUrls.pimRpcUrl,
							!(object instanceof JSONObject) ? object
									.toString() : NBSJSONObjectInstrumentation
									.toString(object) });
			Logger2.info(
					"whj",
					"调用参数：url="
							+ ServerUrls.pimRpcUrl
							+ "?"
							+ (!(object instanceof JSONObject) ? object
									.toString() : NBSJSONObjectInstrumentation
									.toString(object)));
			Logger2.info("whj", "服务端返回1：" + response);
			List<OpenScreenBean> beanList = ContactsDataParse
					.parseOpenScreenAdsData(response);
			// A null parse result returns before the save below, so a failed or error reply keeps
			// the previously saved ads.
			if (beanList == null) {
				return;
			}
			for (OpenScreenBean bean : beanList) {
				if (bean != null && bean.result != null
						&& bean.result.imagejson != null
						&& !TextUtils.isEmpty(bean.result.imagejson.imgurl)) {
					// Images are fetched only when external storage is present, and the last run
					// time is stamped before each download attempt.
					if (DownloadImageUtils.isExitsSdcard()) {
						DialerPrefs.setLastRunDataTime(App.getInstance(),
								System.currentTimeMillis());
						gotoDownloadImage(bean);
					}

				}

			}
			SettingsPrefs.setOpenScreenAds(App.getInstance(), response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * desc:发送用户动作
	 */
	public void sendUserAction(String title, String url, String channel,
			String action) {
		JSONObject object = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("from",
					ApplicationUtils2.getMobileChannel(App.getAppContext()));// 渠道号
			// Unlike requestAds, the version carries an "Android" prefix here, and the mobile
			// field comes only from the login name.
			params.put("version", "Android" + getVersionName());// 版本号
			params.put("client_id", "4");// 客户端id
			params.put("device_id",
					ApplicationUtils2.getSavedDeviceId(App.getInstance()));// 设备id
			params.put("imei",
					ApplicationUtils2.getDeviceIdOnly(App.getAppContext()));
			params.put("mobile", getLoginPhoneNumber());// 手机号
			params.put("token", ContactAccessor.getAuth(App.getAppContext())
					.getToken());
			params.put("action", action);// 动作
			params.put("url", url);// 地址
			params.put("channel", channel);// 栏目
			params.put("endpoint_id",
					ApplicationUtils2.getSavedDeviceId(App.getInstance()));
			params.put("title", title);// 标题
			object.put("id", String.valueOf(System.currentTimeMillis()));
			object.put("jsonrpc", "2.0");
			object.put("params", params);
			object.put("method", OPENSCREEN_ACTIONLOG);// 方法
			// the request body carries the auth token, so only the address is logged
			Logger2.debug(TAG, "请求地址" + ServerUrls.pimRpcUrl);
			httpProcess = new HttpUtils();
			String response = SyncNetwork.postRequest(App.getAppContext(),
					new String[] {
							ServerUrls.pimRpcUrl,
							!(object instanceof JSONObject) ? object
									.toString() : NBSJSONObjectInstrumentation
									.toString(object) });
			Logger2.debug(TAG, "服务端返回：" + response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getHourAndminute(long time) {
		String mTime = null;
		try {
			Logger2.error("getHourAndminute", "" + System.currentTimeMillis());
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			mTime = sDateFormat.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
			mTime = null;
		}
		return mTime;
	}

	/**
	 * Image files are named id + updatetime + "adsImage." + imgtype. For example, id "7",
	 * updatetime "100" and type "png" give 7100adsImage.png under ALBUM_PATH.
	 */
	private void gotoDownloadImage(OpenScreenBean bean) {
		String adsData = SettingsPrefs.getOpenScreenAds(App.getInstance());
		// This is the reply saved by the previous requestAds, because the new one is stored only
		// after all downloads.
		if (!TextUtils.isEmpty(adsData)) {
			List<OpenScreenBean> mBeanList = ContactsDataParse
					.parseOpenScreenAdsData(adsData);
			for (OpenScreenBean abean : mBeanList) {
				// Same id and same updatetime, with the file already on disk, skips the download.
				// Same id with a new updatetime deletes the old file, then downloads. If no saved
				// ad matches, the image is downloaded without deleting anything.
				if (TextUtils.equals(abean.result.id, bean.result.id)) {
					if (TextUtils.equals(abean.result.updatetime,
							bean.result.updatetime)) {

						String path = DownloadImageUtils.ALBUM_PATH
								+ bean.result.id
								+ bean.result.updatetime
								+ "adsImage."
								+ bean.result.imagejson.imgtype;
						File file = new File(path);
						if (file.exists()) {
							Logger2.info("whj", "跟上次图片一样，无需再下载");
							return;
						}
					} else {
						// 删除以前的图片
						String oldName = abean.result.id + abean.result.updatetime
								+ "adsImage." + abean.result.imagejson.imgtype;
						String path = DownloadImageUtils.ALBUM_PATH + oldName;
						if (!TextUtils.isEmpty(path) && isPlainFileName(oldName)) {
							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}
						}

					}
					// Only the first saved ad with a matching id is considered.
					break;
				}

			}
		}
		// 下载图片，bean是当前的广告对象
		Bitmap pngBitmap = DownloadImageUtils.getNetWorkBitmap(
				bean.result.imagejson.imgurl, bean.result.imagejson.imgtype);
		String fileName = bean.result.id + bean.result.updatetime + "adsImage."
				+ bean.result.imagejson.imgtype;
		// Nothing is written if the bitmap fetch failed or the built name is not a plain file
		// name.
		if (pngBitmap != null && isPlainFileName(fileName)) {
			// save the data
			try {
				Logger2.info("whj", "保存广告图");
				DownloadImageUtils.saveFile(pngBitmap, fileName,
						bean.result.imagejson.imgtype);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when the name has no slash or backslash and File.getName returns it
	 * unchanged. "7100adsImage.png" passes and "a/b.png" fails.
	 */
	private static boolean isPlainFileName(String name) {
		return name.equals(new File(name).getName())
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0;
	}

	/**
	 * Returns the installed package's version name, or an empty string if it cannot be read.
	 */
	public static String getVersionName() {
		try {
			String pkName = App.getInstance().getPackageName();
			String versionName = App.getInstance().getPackageManager()
					.getPackageInfo(pkName, 0).versionName;
			return versionName;
		} catch (Exception e) {
		}
		return "";
	}

	public static String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) App.getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String number = "";
		// getLine1Number may itself return null or an empty string. Only an exception, such as a
		// missing permission, is mapped to an empty string here.
		try {
			number = tm.getLine1Number();
			return number;
		} catch (Exception e) {
		}
		return "";
	}

	private String getLoginPhoneNumber() {
		String userName = LoginPrefs.getUsername(App.getAppContext());
		// Only an 11-character login name starting with "1" is treated as a phone number. Any
		// other name yields an empty string.
		if (userName.length() == 11 && userName.startsWith("1")) {
			return userName;
		}
		return "";
	}
}
