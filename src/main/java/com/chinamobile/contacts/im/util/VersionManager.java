/*
 * Checks a server for a newer build of the app, downloads the package to external storage and
 * offers it to the system installer. One shared instance, got through getInstance, reads the
 * running version once. checkVersion and the lazy getters call getNewestVersionFromServer, which
 * parses the reply into fields holding the newest version code, the download URL and the change
 * notes. DownloadApkTask later streams that URL to a file, reports progress through a notification
 * driven by the shared max and count fields, and on success stores the downloaded version in
 * preferences. The time of the last check and the interval in days also live in preferences and
 * drive isUpgradeVersionNow.
 */
package com.chinamobile.contacts.im.util;

import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.LogUtils;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionManager {
	
	private final String TAG = VersionManager.class.getSimpleName();
	private final boolean DEBUG = false;
	/**
	 * Keys into the settings preferences for the last check time, the check interval in days and
	 * the version of the downloaded file.
	 */
	private final static String LAST_UPGRADE_DATE = "LAST_UPGRADE_DATE";
	private final static String UPGRADE_DATE_SPAN = "UPGRADE_DATE_SPAN";
	private final static String DOWNLOAD_VERSION_CODE = "DOWNLOAD_VERSION_CODE";
	/**
	 * The %s is filled with the channel from ApplicationUtils.getChannel in
	 * getNewestVersionFromServer.
	 */
	public final static String UPGRADE_VERSION_URL = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/download/upgrade.php?client_id=04&channel=%s";

	/**
	 * Ends with a separator, so appending APK_NAME gives the full file path; it is computed once
	 * when the class loads.
	 */
	final public static String APK_FILE_PATH = new StringBuilder().append(
			Environment.getExternalStorageDirectory().getPath()).append(
			File.separator).append("iCloud").append(File.separator).append(
			"upgrade").append(File.separator).toString();
	final public static String APK_NAME = "iCloud.apk";
	/**
	 * The three TYPE_ values are what checkVersion returns; TYPE_ERROR also marks a failed fetch
	 * in mNewestVersionCode.
	 */
	final public static String TYPE_NEWEST_VERSION = "NEWEST_VERSION";
	final public static String TYPE_ERROR = "ERROR";
	final public static String TYPE_OLD_VERSION = "OLD_VERSION";
	/**
	 * The progress, success and cancel calls all use this id, so each notification replaces the
	 * previous one.
	 */
	private static final int NOTIFY_ID = 13579000;

	private static VersionManager versionManager;

	/**
	 * Days between checks when no interval is stored.
	 */
	private int defaultSpan = 7;
	private boolean isDownloading = false;
	/**
	 * max starts at 1 so the percentage count * 100 / max does not divide by zero before the
	 * content length is known; onPostExecute resets both.
	 */
	private int max = 1, count = 0;
	private File mApkFile;
	private URL mApkURL = null;

	private Context mContext;
	private NotificationManager mNotificationManager;
	private SharedPreferences mPerferences;

	private String mNewestVersionCode;
	private String mVersionCode = "";
	private String mVersion;
	private List<String> mUpgradeInfoText;

	private VersionManager(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Example: versionName "2.5.1-beta" becomes "2.51-beta" in getVersionCode, and cutting at
		// the dash leaves "2.51", which checkVersion parses as a float.
		String version = getVersionCode();
		int indexs=version.indexOf("-");
		if(indexs==-1){
			mVersionCode = version;
		}else{
			
			mVersionCode = version.substring(0, indexs);
		}
		mPerferences = ApplicationUtils.getSettingNamePreferences(context);
	}

	private void createFailureNotification() {
	}

	private void createFloder() throws SecurityException {
		File vFile = new File(APK_FILE_PATH);

		if (!vFile.isDirectory()) {
			vFile.mkdirs();
		}
	}

	/**
	 * Rebuilds the progress notification from count and max, e.g. 51200 of 102400 bytes shows 50%;
	 * FLAG_NO_CLEAR stops the user from dismissing it while the download runs.
	 */
	private void createNotification() {
		Notification vN = getNotification();
		vN.icon = R.drawable.icon;
		vN.when = System.currentTimeMillis();
		vN.flags |= Notification.FLAG_NO_CLEAR;
		RemoteViews vRm = new RemoteViews(mContext.getPackageName(),
				R.layout.upgrade_dialog);
		vRm.setProgressBar(R.id.download_bar, max, count, false);
		int pro = (count * 100 / max);
		vN.tickerText = mContext
				.getString(R.string.version_manager_download_text);
		vRm.setTextViewText(R.id.download_tv, mContext
				.getString(R.string.version_manager_download_text)
				+ " " + pro + "%");
		vN.contentView = vRm;
		// Tapping the progress notification opens the Main activity.
		Intent vIntent = new Intent(mContext, Main.class);
		PendingIntent vPIntent = PendingIntent.getActivity(mContext, 0,
				vIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		vN.contentIntent = vPIntent;
		mNotificationManager.notify(NOTIFY_ID, vN);
	}

	/**
	 * Replaces the progress notification under the same id with one that plays a sound, vibrates,
	 * cancels itself on tap and opens the installer for mApkFile.
	 */
	private void createSuccessNotification() {
		Notification vN = getNotificationHasSound();
		vN.tickerText = mContext
				.getString(R.string.version_manager_download_finish);
		Intent vIntent = getInstallIntent();
		vN.contentIntent = PendingIntent.getActivity(mContext, 0, vIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		vN.setLatestEventInfo(mContext, mContext
				.getString(R.string.app_name), mContext
				.getString(R.string.version_manager_install), vN.contentIntent);
		mNotificationManager.notify(NOTIFY_ID, vN);
	}

	/**
	 * 利用毫秒值算出日期之间的天数差距
	 * 
	 * @param lastTime
	 *            上次时间
	 * @param nowTime
	 *            当前时间
	 * @param span
	 *            时间间距
	 * @return
	 */
	private boolean dateDiff(long lastTime, long nowTime, int span) {
		// Integer division floors to whole days: 8.5 days gives 8, which beats a span of 7, while
		// exactly 7 days gives false, so the interval must be exceeded.
		long diff = nowTime - lastTime;
		long date = diff / (24 * 60 * 60 * 1000);
		if (date > span) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Connects to mApkURL, so that field must be set first; the connect timeout is 15 seconds.
	 */
	private HttpURLConnection getConnection()  {
		HttpURLConnection vConn = null;
		try {
			vConn = (HttpURLConnection) mApkURL.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
		vConn.setDoInput(true);
		vConn.setDoOutput(true);
		vConn.setUseCaches(false);
		vConn.setConnectTimeout(15000);
		return vConn;
	}

	/**
	 * ACTION_VIEW with the package archive type hands mApkFile to the system installer; NEW_TASK
	 * is needed because the intent is started from a non-activity context and from a notification.
	 */
	private Intent getInstallIntent() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mApkFile),
				"application/vnd.android.package-archive");
		return intent;
	}

	/**
	 * Synchronized so concurrent first calls build only one instance; later calls ignore their
	 * context argument.
	 */
	public synchronized static VersionManager getInstance(Context context) {
		if (versionManager == null) {
			versionManager = new VersionManager(context);
		}
		return versionManager;
	}

	private Notification getNotification() {
		Notification vN = new Notification();
		vN.icon = R.drawable.icon_small;
		vN.when = System.currentTimeMillis();
		return vN;
	}

	private Notification getNotificationHasSound() {
		Notification n = getNotification();
		n.defaults |= Notification.DEFAULT_SOUND;
		n.defaults |= Notification.DEFAULT_VIBRATE;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		return n;
	}

	/**
	 * 解析HTTP请求结果
	 */
	private void parseResultEntity(String content)
			throws MalformedURLException, JSONException {

		String[] contents = content.split("\n");
		mNewestVersionCode = contents[1].split(":")[1].trim();
		String url = "url:";
		String real_url_str = contents[2];
		mApkURL = new URL(real_url_str.substring(url.length(),
				real_url_str.length()).trim());
		String info = "info:";
		String info_content_Str = contents[3];
		JSONObject vObject = new JSONObject(info_content_Str.substring(
				info.length(), info_content_Str.length()));
		JSONArray contentTitled = vObject.optJSONArray("content_titled");
		String title = null;
		// Only the first content_titled entry is used, joined as "title_content" when both parts
		// are non-empty.
		if (contentTitled != null && contentTitled.length() > 0) {
			JSONObject vItemObject = contentTitled.optJSONObject(0);
			String vTitle = vItemObject.getString("title");
			String vContent = vItemObject.getString("content");
			if (!TextUtils.isEmpty(vTitle) && !TextUtils.isEmpty(vContent)) {
				title = vTitle + "_" + vContent;
			}
			
		}
		JSONArray vArray = vObject.optJSONArray("content");
		if (vArray != null && vArray.length() > 0) {
			// Index 0 is always the heading slot (joined title or empty string), followed by the
			// content lines; the list and mVersion are replaced only when content is non-empty,
			// otherwise earlier values stay.
			mUpgradeInfoText = new ArrayList<String>();
			if (!TextUtils.isEmpty(title)) {
				mUpgradeInfoText.add(title);
			} else {
				mUpgradeInfoText.add("");
			}
			for (int i = 0; i < vArray.length(); i++) {
				mUpgradeInfoText.add(vArray.getString(i));
			}
			mVersion = vObject.optString("version");
		}

	}

	private void saveDownloadVersionCode(String downloadVersionCode) {
		SharedPreferences.Editor editor = mPerferences.edit();
		editor.putString(DOWNLOAD_VERSION_CODE, downloadVersionCode);
		editor.commit();
	}

	/**
	 * Also refreshes mApkFile; when the file is missing it clears the stored download version so
	 * getApkFileVersionCode returns an empty string.
	 */
	public boolean checkApkFile() {
		boolean isExist = false;
		mApkFile = getLocalApkFile();
		if (mApkFile == null || !mApkFile.exists()) {
			saveDownloadVersionCode("");
			isExist = false;
		} else {
			isExist = true;
		}
		return isExist;
	}

	/**
	 * 检测版本,返回最新的版本
	 * @return  <li> TYPE_OLD_VERSION </li>
	 *          <li> TYPE_NEWEST_VERSION </li>
	 *          <li> TYPE_ERROR </li>
	 */
	public String checkVersion() {
		// Both version branches record now as the last check, restarting the interval. Example:
		// current "2.51" against newest "2.6" gives 2.51 < 2.6, so TYPE_OLD_VERSION; a non-numeric
		// code throws and gives TYPE_ERROR.
		mNewestVersionCode = getNewestVersionFromServer();
		String flag = null;	
		if (mNewestVersionCode.equals(TYPE_ERROR)) {
			return TYPE_ERROR;
		} else {
			try {
				float currentVersion = Float.parseFloat(mVersionCode);
				float newestVersion = Float.parseFloat(mNewestVersionCode);
				if (currentVersion >= newestVersion) {
					flag = TYPE_NEWEST_VERSION;
					this.initUpgradeDate();
				} else {
					if (newestVersion - currentVersion > 0) {
						flag = TYPE_OLD_VERSION;
						this.initUpgradeDate();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				flag = TYPE_ERROR;
				return flag;
			}
		}

		return flag;
	}

	public void downloadNewestVersionApkAndInstall() {
		DownloadApkTask vTask = new DownloadApkTask();
		vTask.execute();
	}

	public String getApkFileVersionCode() {
		return mPerferences.getString(DOWNLOAD_VERSION_CODE, "");
	}

	public String getCurrentVersion() {
		return mVersionCode;

	}

	/**
	 * -1 means nothing stored yet; the first call stores now, so isUpgradeVersionNow stays false
	 * until the interval has passed since that call.
	 */
	public long getLastUpgradeDate() {
		long result = mPerferences.getLong(LAST_UPGRADE_DATE, -1);
		if (result == -1) {
			result = initUpgradeDate();
		}
		return result;

	}

	/**
	 * The File object is kept across calls; null is returned when the file cannot be read, for
	 * example when it does not exist.
	 */
	public File getLocalApkFile() {
		if (mApkFile == null) {
			mApkFile = new File(APK_FILE_PATH + APK_NAME);
		}

		if (!mApkFile.canRead()) {
			return null;
		}

		return mApkFile;
	}

	/**
	 * Fetches lazily and can still return null when the request fails.
	 */
	public URL getNewestVersionApkURL() {
		if (mApkURL == null) {
			getNewestVersionFromServer();
		}

		return mApkURL;
	}

	public String getNewestVersionCode() {
		if (mNewestVersionCode == null || mNewestVersionCode.equals(TYPE_ERROR)) {
			return null;
		} else {
			return mNewestVersionCode;
		}
	}

	/**
	 * A reply containing "error" anywhere, or any exception, yields TYPE_ERROR; on success,
	 * parsing has already set mNewestVersionCode, mApkURL, mUpgradeInfoText and mVersion.
	 */
	public String getNewestVersionFromServer() {
		String url = String.format(UPGRADE_VERSION_URL,ApplicationUtils.getChannel(mContext));

		String result = TYPE_ERROR;
		try {
			String httpResult = WebClient.httpRequest(url);
			LogUtils.d("fuck you channal", "HttpRequest:" + url);

			if (httpResult.contains("error")) {
				return TYPE_ERROR;
			}

			parseResultEntity(httpResult);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Logger2.errorWithCause("VersionManager", "", e);
			return TYPE_ERROR;
		} catch (JSONException e) {
			e.printStackTrace();
			Logger2.errorWithCause("VersionManager", "", e);
			return TYPE_ERROR;
		} catch (Exception e) {
			return result;
		}
		
		result = mNewestVersionCode;
		return result;
	}
	
	public String getUpdateVersion(){
		return mVersion;
	}

	public int getUpgradeDaySpan() {
		int result = mPerferences.getInt(UPGRADE_DATE_SPAN, defaultSpan);

		return result;
	}

	/**
	 * Fetches lazily and stays null when the reply had no content lines.
	 */
	public List<String> getUpgradeInfoText() {
		if (mUpgradeInfoText == null) {
			getNewestVersionFromServer();
		}
		return mUpgradeInfoText;
	}

	/**
	 * Only the last dot is removed, e.g. "2.5.1" becomes "2.51", so the result reads as one
	 * decimal number.
	 */
	public String getVersionCode() {
		StringBuilder sb = new StringBuilder(ApplicationUtils.getPackageInfo().versionName);
		sb.deleteCharAt(sb.lastIndexOf("."));
		return sb.toString();
	}

	public long initUpgradeDate() {
		long currentTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = mPerferences.edit();
		editor.putLong(LAST_UPGRADE_DATE, currentTime);
		editor.commit();

		return currentTime;
	}

	/**
	 * The argument only gates the call; the installer is opened on mApkFile through
	 * getInstallIntent after the download notification is removed.
	 */
	public void installApk(File file) {
		if (file != null && file.canRead()) {

			mNotificationManager.cancel(NOTIFY_ID);
			mContext.startActivity(getInstallIntent());
		}

	}

	public boolean isDownloading() {
		return isDownloading;
	}

	/**
	 * 取现在时间和上次升级时间相差的天数,与设置中的间隔时间做比较
	 * 
	 * @return true为到了升级时间
	 */
	public boolean isUpgradeVersionNow() {
		long lastTime = getLastUpgradeDate();
		long nowTime = System.currentTimeMillis();

		return dateDiff(lastTime, nowTime, getUpgradeDaySpan());
	}

	/**
	 * The next getInstance call builds a fresh instance with its own context.
	 */
	public void removeInstance() {
		mContext = null;
		versionManager = null;
	}

	public void setUpgradeDaySpan(int span) {
		SharedPreferences.Editor editor = mPerferences.edit();
		editor.putInt(UPGRADE_DATE_SPAN, span);
		editor.commit();
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which writes the
	 * file and updates the shared count, max and mApkFile fields.
	 */
	private class DownloadApkTask extends AsyncTask<Void, Integer, File> {

		@Override
		protected File doInBackground(Void... params) {
			FileOutputStream vFos = null;
			InputStream vIo = null;
			HttpURLConnection vConn = null;

			try {
				// The old file is deleted and recreated empty, so bytes from an earlier download
				// never remain.
				createFloder();
				mApkFile = new File(APK_FILE_PATH + APK_NAME);
				mApkFile.delete();
				mApkFile.createNewFile();
				if (!mApkFile.canWrite()) {
					return null;
				}

				// This can trigger a server request when no URL has been fetched yet.
				mApkURL = getNewestVersionApkURL();
				vConn = getConnection();

				if (vConn != null) {
					vIo = vConn.getInputStream();
					// The content length becomes the divisor for the progress percentage.
					max = vConn.getContentLength();
					vFos = new FileOutputStream(mApkFile);
					// available() may report 0, which would make read() never advance
					byte[] vB = new byte[1024];
					vConn.connect();
					if (vConn.getResponseCode() == 200) {
						int len = 0;
						while ((len = vIo.read(vB)) != -1) {
							count += len;
							int progress = (count * 100 / max);
							// The notification is rebuilt for every chunk whose running percentage
							// is a multiple of 5, so one step may be posted several times.
							if ((progress % 5) == 0) {
								
								createNotification();
							}
							vFos.write(vB, 0, len);
						}
						// Records which version the file on disk holds; getApkFileVersionCode
						// reads it later.
						saveDownloadVersionCode(mNewestVersionCode);
						return mApkFile;
					}
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.errorWithCause("VersionManager", "", e);
				// On any exception the progress notification is removed and the partial file
				// deleted; clearing mApkFile sends onPostExecute to its failure branch.
				mNotificationManager.cancel(NOTIFY_ID);
				if (mApkFile != null) {
					mApkFile.delete();
					mApkFile = null;
				}

				return null;
			} finally {
				if (vConn != null) {
					vConn.disconnect();
				}
				try {
					if (vFos != null) {
						vFos.flush();
						vFos.close();
					}
					if (vIo != null) {
						vIo.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			// Resets the shared counters so the next download starts at zero with a nonzero
			// divisor.
			count = 0;
			max = 1;
			mNotificationManager.cancel(NOTIFY_ID);
			isDownloading = false;
			try {
				// The outcome is judged by mApkFile, not by the result argument.
				if (mApkFile != null) {
					createSuccessNotification();
				} else {
					createFailureNotification();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.errorWithCause("VersionManager", "", e);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set before the background work starts, so isDownloading reports true for the whole
			// download.
			isDownloading = true;
			try {
				createNotification();
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.errorWithCause("VersionManager", "", e);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
}
