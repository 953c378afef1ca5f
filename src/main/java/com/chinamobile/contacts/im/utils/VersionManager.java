/*
 * Checks the installed app's version against a server reply, downloads a newer APK to external
 * storage and hands it to the system installer. One process-wide instance holds the context, the
 * last parsed Version and the download counters. doPost fetches the raw reply, parsePost turns it
 * into a Version stored in the public version field, and checkVersion compares it with the
 * installed versionName and records the check time. downloadNewestVersionApkAndInstall must follow
 * parsePost, because the background task reads version.url; the task drives a progress
 * notification, and for forced upgrades a dialog, then posts a notification that opens the
 * installer.
 */
package com.chinamobile.contacts.im.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.config.OtherSP;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.setting.UpgradeDialogActivity;
import com.chinamobile.contacts.im.setting.model.Version;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.SyncProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionManager {
    
    /**
     * Created lazily by getInstance and cleared by removeInstance.
     */
    private static VersionManager versionManager = null;
    
    /**
     * Context from the first getInstance call; later calls with other contexts do not replace it,
     * so preferences and notifications use it until removeInstance.
     */
    private Context mContext;
    
    private final String TAG = VersionManager.class.getSimpleName();
    
    private final boolean DEBUG = false;
    
    // 默认检查新版本的时间间隔 unit: day
    private int defaultSpan = 7;
    
    /**
     * True from the task's onPreExecute until its onPostExecute.
     */
    private boolean isDownloading = false;
    
    /**
     * Total bytes from Content-Length; it starts at 1 and is reset to 1 after each download, so
     * the percent division in createNotification has a non-zero divisor before any download
     * begins.
     */
    private int max = 1;
    
    /**
     * Bytes received so far; with max it gives the percent, e.g. 1,500,000 of 3,000,000 bytes is
     * 50.
     */
    private int count = 0;
    
    private NotificationManager mNotificationManager;
    
    /**
     * Set from version.url in doInBackground and opened by getConnection.
     */
    private URL mApkURL = null;
    
    /**
     * APK target, set by getLocalApkFile or by the download and read by getInstallIntent for the
     * install Uri.
     */
    private File mApkFile;
    
    /**
     * Server version with its last dot removed; saved to preferences once a download completes.
     */
    private String mNewestVersionCode;
    /**
     * Installed versionName with its last dot removed and anything from the first dash dropped, as
     * built in the constructor.
     */
    private String mVersionCode = "";
    
    /**
     * Last parsed server reply, written by parsePost and read by the download task for its URL.
     */
    public Version version;
    
    /**
     * Progress and success notifications share this ID, so each replaces the one before and
     * cancel(NOTIFY_ID) clears whichever is showing.
     */
    private static final int NOTIFY_ID = 13579000;
    
    // <external storage>/iCloud/upgrade/
    public final static String APK_FILE_PATH = Environment
            .getExternalStorageDirectory().getPath()
            + File.separator
            + "iCloud" + File.separator + "upgrade" + File.separator;
    
    public final static String APK_NAME = "iCloud.apk";
    
    private String mVersion;
    
    public static final String TYPE_ERROR = "ERROR";
    public static final String TYPE_NEWEST_VERSION = "NEWEST_VERSION";
    public static final String TYPE_OLD_VERSION = "OLD_VERSION";
    
    private VersionManager(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Activity.NOTIFICATION_SERVICE);
        
        // getVersionCode removes the last dot before the dash is cut, e.g. "5.2.1-beta" becomes
        // "5.21-beta" and then "5.21".
        String version = getVersionCode();
        int index = version.indexOf("-");
        if (index == -1) {
            mVersionCode = version;
        }
        else {
            mVersionCode = version.substring(0, index);
        }
    }
    
    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized VersionManager getInstance(Context context) {
        if (versionManager == null) {
            versionManager = new VersionManager(context);
        }
        return versionManager;
    }
    
    /**
     * Drops the static reference so the next getInstance builds a new instance with a new context;
     * this object's own fields are left as they are.
     */
    public void removeInstance() {
        mContext = null;
        versionManager = null;
    }
    
    public String getVersionCode() {
        StringBuilder builder = new StringBuilder(ApplicationUtils
                .getPackageInfo().versionName);
        // Removes only the last dot, e.g. "3.4.5" gives "3.45"; a name with no dot makes
        // lastIndexOf return -1 and deleteCharAt throw.
        return builder.deleteCharAt(builder.lastIndexOf(".")).toString();
    }
    
    public boolean isDownloading() {
        return isDownloading;
    }
    
    /**
     * A missing or unreadable APK clears the saved downloaded-version record, so that record
     * describes only a file that is present.
     */
    public boolean checkApkFile() {
        boolean result = true;
        mApkFile = getLocalApkFile();
        if (mApkFile == null || !mApkFile.exists()) {
            OtherSP.saveDVersionCode(mContext, "");
            result = false;
        }
        return result;
    }
    
    public String checkVersion(Version version) {
        if (version == null) {
            return TYPE_ERROR;
        }
        
        String typeCheckNewVersion = null;
        
        // A server value of "ERROR" is passed straight through as TYPE_ERROR without parsing.
        mNewestVersionCode = version.versionNumber;
        // ERROR
        if (mNewestVersionCode.equals(TYPE_ERROR)) {
            typeCheckNewVersion = TYPE_ERROR;
        }
        else {
            try {
                // Same last-dot removal as getVersionCode, so getNewestVersionCode and
                // getCurrentVersion have the same form.
                StringBuilder builder = new StringBuilder(mNewestVersionCode);
                mNewestVersionCode = builder.deleteCharAt(
                        builder.lastIndexOf(".")).toString();
                String currentName = ApplicationUtils.getPackageInfo().versionName;
                int dashIndex = currentName.indexOf("-");
                if (dashIndex != -1) {
                    currentName = currentName.substring(0, dashIndex);
                }
                // The comparison uses the unstripped dotted strings, e.g. "5.2.1" against "5.3.0"
                // gives -1 and so OLD_VERSION; a non-numeric segment makes parseInt throw, which
                // the catch turns into TYPE_ERROR.
                int compare = compareVersions(currentName, version.versionNumber);
                // mVersionCode latest or error
                if (compare >= 0) {
                    // Both outcomes store now as the last check time, so isUpgradeVersionNow stays
                    // false for the next seven days.
                    initUpgradeDate();
                    typeCheckNewVersion = TYPE_NEWEST_VERSION;
                }
                // is out of date
                else {
                    // delta
                    if (compare < 0) {
                        initUpgradeDate();
                        typeCheckNewVersion = TYPE_OLD_VERSION;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                typeCheckNewVersion = TYPE_ERROR;
            }
            
        }
        return typeCheckNewVersion;
    }
    
    public String getNewestVersionCode() {
        String result = null;
        if (mNewestVersionCode != null && !mNewestVersionCode.equals(TYPE_ERROR)) {
            result = mNewestVersionCode;
        }
        return result;
    }
    
    public String getCurrentVersion() {
        return mVersionCode;
    }
    
    /**
     * Segments are compared as integers and a missing segment counts as 0, e.g. "1.2" against
     * "1.2.0" gives 0 and "1.10" against "1.9" gives 1.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
    
    /**
     * The mkdirs result is not checked; if the folder can't be made, createNewFile in the task
     * throws and the download ends through its catch.
     */
    private void createFloder() throws SecurityException {
        File file = new File(APK_FILE_PATH);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }
    
    /**
     * Runs the download as an AsyncTask, whose execute belongs on the main thread; isForceUpgrade
     * decides whether progress also goes to the dialog.
     */
    public void downloadNewestVersionApkAndInstall(Context context, boolean isForceUpgrade) {
        DownloadApkTask downloadApkTask = new DownloadApkTask();
        downloadApkTask.setContext(context);
        downloadApkTask.execute(isForceUpgrade);
    }
    
    /**
     * An inner class, so it reads and writes the manager's counters and file; its own mContext
     * shadows the outer one and is the one used for the dialog, toast, preferences and finish.
     */
    private class DownloadApkTask extends AsyncTask<Boolean, Integer, File> {
        
        private Context mContext;
        private SyncProgressDialog dialog;
        private Boolean isForceUpgrade;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is only built here; onProgressUpdate shows it, and progress is published
            // only for forced upgrades.
            dialog = new SyncProgressDialog(mContext,
                    new SyncProgressDialog.onExitSync() {
                        
                        @Override
                        public void onExitSync() {
                        }
                    });
            isDownloading = true;
            try {
                // First notification shows 0% because count is 0 and max is 1 at this point.
                createNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        
        @Override
        protected File doInBackground(Boolean... params) {
            try {
                isForceUpgrade = params[0];
                createFloder();
                
                mApkFile = new File(APK_FILE_PATH + APK_NAME);
                
                // delete old apk
                mApkFile.delete();
                
                mApkFile.createNewFile();
                
                if (!mApkFile.canWrite()) {
                    return null;
                }
                
                mApkURL = new URL(version.url);
                
                HttpURLConnection connection = getConnection();
                if (connection == null) {
                    return null;
                }
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                max = connection.getContentLength();
                
                FileOutputStream outputStream = new FileOutputStream(mApkFile);
                byte buf[] = new byte[4096];
                int ch = -1;
                int process = -1;
                int temp = -1; // last reported progress
                // Only HTTP 200 writes the body and returns the file; any other code closes the
                // output and falls through to return null.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    do {
                        ch = inputStream.read(buf);
                        count += ch;
                        if (ch == -1) {
                            break;
                        }
                        else {
                            // Long math keeps count times 100 from overflowing int, e.g.
                            // 30,000,000 bytes times 100 is 3,000,000,000, above the int limit.
                            process = (int) (count * 100L / max);
                            
                            // report only on even percentages that changed
                            if (process != temp && process % 2 == 0) {
                                temp = process;
                                if (isForceUpgrade) {
                                    publishProgress(temp);
                                }
                                createNotification();
                            }
                        }
                        outputStream.write(buf, 0, ch);
                    } while (true);
                    
                    // Saved only after the stream reaches its end, so the stored version marks a
                    // complete file.
                    OtherSP.saveDVersionCode(mContext, mNewestVersionCode);
                    connection.disconnect();
                    
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    return mApkFile;
                }
                else {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure removes the progress notification and the partial file; the null
                // return leads onPostExecute to the failure toast.
                mNotificationManager.cancel(NOTIFY_ID);
                if (mApkFile != null) {
                    mApkFile.delete();
                    mApkFile = null;
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (dialog != null) {
                dialog.dismiss();
            }
            // Counters go back to 0 of 1 so the next download's first notification reads 0%.
            count = 0;
            max = 1;
            mNotificationManager.cancel(NOTIFY_ID);
            isDownloading = false;
            try {
                if (file != null) {
                    createSuccessNotification();
                }
                else {
                    BaseToast
                            .makeText(mContext, "\u4E0B\u8F7D\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC",
                                    Toast.LENGTH_SHORT).show();
                    // 下载失败
                    createFailureNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // close dialog
            if (isForceUpgrade && mContext instanceof UpgradeDialogActivity) {
                ((UpgradeDialogActivity) mContext).finish();
            }
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Rebuilds the dialog if needed and shows it only when the context is an Activity,
            // since a dialog needs an activity window.
            if (dialog == null) {
                dialog = new SyncProgressDialog(mContext,
                        new SyncProgressDialog.onExitSync() {
                            
                            @Override
                            public void onExitSync() {
                            }
                        });
                if (mContext instanceof Activity) {
                    dialog.show();
                }
                
            }
            else if (dialog != null && !dialog.isShowing()
                    && mContext != null) {
                if (mContext instanceof Activity) {
                    dialog.show();
                }
            }
            
            // The percent travels in arg1 of a Message handed to the dialog with the value 1.
            Message message = new Message();
            message.arg1 = values[0];
            dialog.show(1, message);
            super.onProgressUpdate(values);
        }
        
        public void setContext(Context context) {
            mContext = context;
        }
        
    }
    
    /**
     * The argument only gates by readability; the install intent itself points at mApkFile.
     */
    public void installApk(File apkFile) {
        if (apkFile == null || !apkFile.canRead()) {
            return;
        }
        mNotificationManager.cancel(NOTIFY_ID);
        // getInstallIntent adds FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs to
        // start an activity.
        mContext.startActivity(getInstallIntent());
    }
    
    /**
     * Caches are off so the APK comes from the server; 30 s connect and 60 s read timeouts bound a
     * stalled download.
     */
    private HttpURLConnection getConnection() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) mApkURL.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        connection.setUseCaches(false);
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(60 * 1000);
        return connection;
    }
    
    /**
     * Reuses the cached path when set; returns null when the file can't be read, whether missing
     * or blocked.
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
     * True only after more than seven whole days since the last recorded check; with nothing
     * recorded, getLastUpgradeDate stores now and the result is false.
     */
    public boolean isUpgradeVersionNow() {
        long lastUpgrate = getLastUpgradeDate();
        long currentDate = System.currentTimeMillis();
        int daySpan = OtherSP.getUpgradeDaySpan(mContext, defaultSpan);
        boolean result = dateDiff(lastUpgrate, currentDate, daySpan);
        return result;
    }
    
    private boolean dateDiff(long upgradeDate, long currentDate, int defaultSpan) {
        // Integer division drops partial days, e.g. 7 days 23 hours gives 7, which is not above 7.
        long daySpan = (currentDate - upgradeDate) / (24 * 60 * 60 * 1000);
        
        // the span argument is ignored; a fixed 7 days is used
        if (daySpan > 7) {
            return true;
        }
        
        return false;
    }
    
    public long initUpgradeDate() {
        long datetime = System.currentTimeMillis();
        OtherSP.saveLastUpgradeDate(mContext, datetime);
        return datetime;
    }
    
    /**
     * -1 means nothing stored yet; that first call stores and returns now.
     */
    public long getLastUpgradeDate() {
        long result = OtherSP.getLastUpgradeDate(mContext);
        return result == -1 ? initUpgradeDate() : result;
    }
    
    public String getUpdateVersion() {
        return mVersion;
    }
    
    /**
     * ACTION_VIEW with the APK MIME type on a file Uri of mApkFile opens the package installer for
     * that file.
     */
    private Intent getInstallIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(mApkFile),
                "application/vnd.android.package-archive");
        return intent;
    }
    
    @SuppressLint("ResourceAsColor")
    private void createNotification() {
        Notification notification = getNotification();
        // 普通notification布局
        notification.icon = R.drawable.ic_launcher;
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // 自定义布局
        RemoteViews remoteview = new RemoteViews(mContext.getPackageName(),
                R.layout.upgrade_dialog);
        remoteview.setProgressBar(R.id.download_bar, max, count, false);
        // E.g. count 750,000 and max 1,500,000 gives 50, shown as the download text plus " 50%".
        int pertcent = (int) (count * 100L / max);
        notification.tickerText = mContext
                .getString(R.string.version_manager_download_text);
        remoteview.setTextViewText(
                R.id.download_tv,
                mContext.getString(R.string.version_manager_download_text)
                        + " " + pertcent + "%");
        remoteview.setTextColor(R.id.download_tv, R.color.white);
        notification.contentView = remoteview;
        // 事件
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        // activity事件
        Intent intent = new Intent(mContext, Main.class);
        // Tapping the progress notification opens Main.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        mNotificationManager.notify(NOTIFY_ID, notification);
    }
    
    private void createSuccessNotification() {
        // Sound, vibration and auto-cancel come from getNotificationHasSound; tapping launches the
        // installer through the same install intent.
        Notification notification = getNotificationHasSound();
        notification.tickerText = mContext
                .getString(R.string.version_manager_download_finish);
        Intent intent = getInstallIntent();
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        notification.setLatestEventInfo(mContext,
                mContext.getString(R.string.app_name),
                mContext.getString(R.string.version_manager_install),
                pendingIntent);
        mNotificationManager.notify(NOTIFY_ID, notification);
    }
    
    private void createFailureNotification() {
    }
    
    private Notification getNotification() {
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.when = System.currentTimeMillis();
        return notification;
    }
    
    private Notification getNotificationHasSound() {
        Notification notification = getNotification();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }
    
    public String doPost() {
        // Request fields in the order createVersionManager receives them: version name, the
        // literal "4", channel and UUID.
        String[] result = new String[]{
                ApplicationUtils.getVersionName(mContext), "4",
                ApplicationUtils.getChannel(mContext),
                ApplicationUtils.getUUID(mContext)
        };
        JSONObject postObj = JSONObjectFactory.getInstance()
                .createVersionManager(result);
        String response = NetworkUtilities.doPost(mContext, GlobalAPIURLs.BASE_MCLOUD_URL,
                postObj.toString());
        return response;
    }
    
    /**
     * Parses the version check response. Reads from the "result" object:
     * "status" ("0" means already the newest version), "version", and for
     * other statuses "url", the first entry of "key_updates" (title, content)
     * and the "updates" list.
     * 
     * @param response
     * @return the parsed version, or null on error
     */
    public Version parsePost(String response) {
        Version result = null;
        try {
            // Any reply that is null or contains "error" anywhere is logged and gives null.
            if (response != null && !response.contains("error")) {
                // The shared version field is replaced before parsing ends, so if a later step
                // throws it holds a partly filled object while null is returned.
                version = new Version();
                version.status = "";
                JSONObject jsonObject = new JSONObject(response)
                        .getJSONObject("result");
                version.status = jsonObject.getString("status");
                version.versionNumber = jsonObject.getString("version");
                // Status "0" means already the newest version, so url and update notes are read
                // only for other statuses.
                if (!version.status.equals("0")) {
                    if (!jsonObject.isNull("url")) {
                        version.url = jsonObject.getString("url");
                    }
                    if (!jsonObject.isNull("key_updates")) {
                        JSONArray key_updates = jsonObject
                                .getJSONArray("key_updates");
                        // Only the first key_updates entry is used; an empty array makes
                        // getJSONObject throw and the method returns null.
                        JSONObject key_update = key_updates.getJSONObject(0);
                        if (!key_update.isNull("title")) {
                            version.title = key_update.getString("title");
                        }
                        
                        if (!key_update.isNull("content")) {
                            version.content = key_update.getString("content");
                        }
                    }
                    if (!jsonObject.isNull("updates")) {
                        JSONArray jsonArray = jsonObject
                                .getJSONArray("updates");
                        ArrayList<String> arrayList = new ArrayList<String>();
                        version.updates = arrayList;
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            arrayList.add(jsonArray.getString(i));
                        }
                    }
                }
                result = version;
            }
            else {
                LogUtils.d("version", response);
            }
        } catch (Exception e) {
            result = null;
            LogUtils.d("version", "" + e.getMessage());
        }
        return result;
    }
    
    /**
     * Reads versionName from an APK file without installing it; any exception gives null.
     */
    public static String getApkVersionByPath(Context context, File file) {
        
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
                    file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            LogUtils.e("test", "versionName:" + packageInfo.versionName);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
