/*
 * Checks for, downloads and installs a newer APK of the app through a process-wide singleton.
 * requestVersionInfo and parseVersionInfo fill versionInfo, whose option3 URL each download task
 * then streams into a fixed file under upgradeDir. The three tasks share the singleton's fields
 * apkFile, downloadedBytes, totalBytes and downloading, and report progress in one notification
 * id. The silent task ends by opening the upgrade dialog. The install task shows a progress dialog
 * and an install notification. The foreground task launches the installer and closes the app.
 * versionInfo must be set before any download starts, except for the silent task on Wi-Fi, which
 * fetches it itself.
 */
package com.chinamobile.contacts.im.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import android.widget.RemoteViews;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.service.DownLoadAPKSerice;
import com.chinamobile.contacts.im.setting.UpgradeDialogActivity;
import com.chinamobile.contacts.im.setting.model.SettingOptions;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ForceUpgradeDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.SyncProgressDialog;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class ApkUpgrader {

    private final String className = ApkUpgrader.class.getSimpleName();

    // e.g. <external storage>/iCloud/upgrade/
    public static final String upgradeDir = Environment.getExternalStorageDirectory().getPath() +
            File.separator + "iCloud" + File.separator + "upgrade" + File.separator;

    private final boolean enabled = false;
    /**
     * Single instance created by getInstance; the inner tasks also reach it through this field.
     */
    private static ApkUpgrader instance;
    /**
     * Posts both the progress and the install notification under the same id 13579000, so each one
     * replaces the other and a single cancel removes either.
     */
    private NotificationManager notificationManager;

    /**
     * Context passed to the first getInstance call; it is used for notifications, preferences and
     * starting activities for the life of the process.
     */
    private Context context;
    private int maxRetries = 7;
    /**
     * Set to true in each task's onPreExecute and back to false in its onDownloadFinished;
     * isDownloading only reports it and does not stop a second task from starting.
     */
    private boolean downloading = false;
    /**
     * Starts at 1 and is reset to 1 after a download, so progress, which divides by this value,
     * gives 0% instead of a division by zero before the first Content-Length is read.
     */
    private int totalBytes = 1;
    /**
     * Byte counter shared by all download tasks; it is added to on every read and reset to 0 only
     * in onDownloadFinished.
     */
    private int downloadedBytes = 0;
    /**
     * Set by each task just before openConnection, which reads it.
     */
    private URL downloadUrl = null;
    /**
     * Cached location of the downloaded APK. A failed download sets it to null, which
     * onDownloadFinished reads as failure; getApkFile rebuilds it on demand.
     */
    private File apkFile;

    /**
     * Last parsed server answer: option1 is the status, option2 the version, option3 the download
     * URL, option4/option5 the first key update's title and content, and optionList the update
     * lines.
     */
    public SettingOptions versionInfo;

    /**
     * 强制升级对话框
     */
    private ForceUpgradeDialog forceUpgradeDialog;

    /**
     * 下载完成时保存的版本标记
     */
    private String pendingTag;
    /**
     * Version name from getBuildVersion, cut at the first "-".
     */
    private String versionPrefix = "";

    /**
     * Registers the "icloud_notification" channel on Android O and later, where a notification
     * without a channel is not shown. Both notification builders here post to that channel id.
     */
    private ApkUpgrader(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("icloud_notification", "icloud", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        String buildVersion = getBuildVersion();
        // For example, a version name "5.6.1-beta" gives the build version "5.61-beta", and the
        // cut gives the prefix "5.61"; "5.6.1" has no dash and stays "5.61".
        int indexOf = buildVersion.indexOf("-");
        if (indexOf == -1) {
            versionPrefix = buildVersion;
        } else {
            versionPrefix = buildVersion.substring(0, indexOf);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Only the first
     * caller's context is kept; later context arguments are ignored.
     */
    public static synchronized ApkUpgrader getInstance(Context context) {
        if (instance == null) {
            instance = new ApkUpgrader(context);
        }

        return instance;
    }

    /**
     * The version name without its last dot ("5.6.1" gives "5.61"). A build without a version name
     * (a test build) gives "0".
     */
    public String getBuildVersion() {
        android.content.pm.PackageInfo info = ApplicationUtils2.getSignaturePackageInfo();
        // A missing package info and a missing version name are both treated as a test build.
        String versionName = info == null ? null : info.versionName;
        if (versionName == null) {
            return "0";
        }
        StringBuilder buildVersion = new StringBuilder(versionName);
        int lastDot = buildVersion.lastIndexOf(".");
        if (lastDot >= 0) {
            buildVersion.deleteCharAt(lastDot);
        }
        return buildVersion.toString();
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * 检查安装文件是否存在于下载目录
     */
    public boolean isApkReady() {
        // Refreshes the cached apkFile. getApkFile returns null for an unreadable or absent file.
        apkFile = getApkFile();
        if (apkFile != null && apkFile.exists()) {
            return true;
        }
        // Clears the saved download version code when no readable APK exists, so the stored tag
        // never points to a missing file.
        SettingsPrefs.setDownloadVersionCode(context, "");
        return false;
    }

    /**
     * 创建apk下载目录
     */
    private void createUpgradeDir() throws SecurityException {
        // The mkdirs result is not checked; if the directory cannot be created, the createNewFile
        // call in the download task throws, and that task's catch block handles it.
        File directory = new File(upgradeDir);

        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
    }

    /**
     * 首先确保获得目录写的权限
     *
     * @param context
     * @param showProgress
     */
    public void startDownload(final Context context, final boolean showProgress) {
        // The context must be an Activity, because it is cast for the runtime permission request;
        // the download starts only from the callback, after every storage permission has been
        // granted.
        PermissionUtils.requestPermissions((Activity) context,
                PermissionUtils.storagePermissions, new PermissionUtils.PermissionResultCallback() {
            @Override
            public void onResult(boolean allPermissionsGranted) {
                if (allPermissionsGranted) {
                    // A new task is built for each request and given the caller's context, so its
                    // progress dialog and UpgradeDialogActivity checks refer to that screen rather
                    // than the singleton's context.
                    InstallDownloadTask downloadTask = new InstallDownloadTask();
                    downloadTask.setContext(context);
                    downloadTask.setShowProgress(showProgress);
                    downloadTask.executeOnMainExecutor(new Boolean[]{showProgress});
                } else {
                    PermissionUtils.showPermissionTip("存储", "更新");
                }
            }
        });
    }

    /**
     * 安装apk文件
     */
    public void installApk(File file) {
        // Only the argument is checked here, but the install intent is built from the apkFile
        // field, so callers pass that same file.
        if ((file == null) || !file.canRead()) {
            return;
        }
        // Removes the progress or install notification before the package installer opens.
        notificationManager.cancel(13579000);
        context.startActivity(createInstallIntent());

    }

    /**
     * 提示安装文件丢失
     *
     * @param context
     */
    public void showMissingFileDialog(Context context) {
        HintsDialog dialog = new HintsDialog(context, "温馨提示",
                "安装文件已丢失,是否重新下载安装文件?");
        dialog.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String data) {
                // A status equal to OPTION_OTHER downloads with the visible progress path; any
                // other status downloads without it.
                boolean isOncommon = versionInfo != null && SettingOptions.OPTION_OTHER.equals(versionInfo.option1);
                // The download runs against the singleton's stored context, which must be an
                // Activity for startDownload, not against the dialog's context argument.
                instance.startDownload(ApkUpgrader.this.context, isOncommon);
                // The permission request is asynchronous, so the toast appears only when
                // permission was already held and the download has really begun.
                if (PermissionUtils.hasPermissions((Activity) ApkUpgrader.this.context, PermissionUtils.storagePermissions)) {
                    BaseToast.makeText(ApkUpgrader.this.context, ApkUpgrader.this.context.getString(R.string.upgrade_downloading_text), 1000).show();
                }
            }
        }, R.string.sync_download_confirm, R.string.confirm_mms_cancel);
        dialog.show();

    }

    /**
     * Opens a connection to the download URL.
     */
    private HttpURLConnection openConnection() {
        HttpURLConnection connection;
        try {
            // Any failure to open the connection is logged and turned into a null return, which
            // every download task treats as failure.
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(downloadUrl.openConnection());
        } catch (Exception e) {
            e.printStackTrace();
            connection = null;
        }

        // If connection is null exit.
        if (connection == null) {
            return null;
        }

        // Set connection properties.
        connection.setUseCaches(false);
        // 30-second connect timeout and 60-second read timeout; a stalled read throws, and the
        // task deletes the partial file.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);

        return connection;
    }

    /**
     * Returns the file used to save the APK
     */
    public File getApkFile() {
        // The path is fixed, so every task and install call refers to the same file name.
        if (null == apkFile) {
            apkFile = new File(upgradeDir + "iCloud.apk");
        }

        // canRead is false for a file that does not exist, so a missing APK also yields null.
        if (!apkFile.canRead()) {
            return null;
        }

        return apkFile;
    }

    private void resetDownloadState() {
    }

    /**
     * Create new Install Intent
     */
    private Intent createInstallIntent() {
        // Uses the cached apkFile, so a download or getApkFile call must have set it first.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            data = FileProvider.getUriForFile(App.getAppContext(),
                    "com.chinamobile.contacts.im.fileprovider", apkFile);
        } else {
            data = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");

        return intent;
    }

    /**
     * Create a notification about the download progress.
     */
    @SuppressLint("ResourceAsColor")
    private void showDownloadNotification() {
        // Builds a notification with a custom layout, a progress bar and a percentage label, and
        // posts it under the shared id. Each call replaces the previous one. Tapping it opens
        // Main.
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.upgrade_dialog);
        int cur = downloadedBytes;
        int max = totalBytes;
        contentView.setProgressBar(R.id.download_bar, max, cur, false);
        int progress = 0;
        // The long multiplication keeps large files from overflowing int. Example: 30,000,000
        // bytes times 100 exceeds the int range, but as a long 100L * 15,000,000 / 30,000,000
        // gives 50. Integer division rounds down, so 2,048,000 of 5,000,000 bytes shows 40%.
        progress = (int) (100L * downloadedBytes / totalBytes);
        // Capped at 100, for cases where more bytes arrive than the Content-Length announced.
        if (progress > 100) {
            progress = 100;
        }
        String progressStr = context.getString(R.string.version_manager_download_text) + " "
                + progress + "%";
        contentView.setTextViewText(R.id.download_tv, progressStr);
        contentView.setTextColor(R.id.download_tv, Color.parseColor("#e3e3e3"));

        //向通知栏发送一个通知，提示下载进度
        Intent notificationIntent = new Intent(context, Main.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, "icloud_notification");
        b.setContentTitle(context.getString(R.string.app_name));
        b.setContentText(context.getString(R.string.version_manager_download_text));
        b.setTicker(context.getString(R.string.version_manager_download_text));
        b.setWhen(System.currentTimeMillis());
        b.setAutoCancel(false);
        b.setDefaults(Notification.DEFAULT_LIGHTS);
        b.setDefaults(Notification.DEFAULT_LIGHTS);
        b.setCustomContentView(contentView);
        b.setContentIntent(contentIntent);
        b.setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ic_launcher));
        // Lollipop and later take a separate small-icon drawable; earlier versions reuse the
        // launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            b.setSmallIcon(R.drawable.ic_launcher5);
        } else {
            b.setSmallIcon(R.drawable.ic_launcher);
        }
        Notification n = b.build();

        int id = 13579000;
        notificationManager.notify(id, n);
    }

    /**
     * 通知栏通知
     */
    private void showInstallNotification() {
        // Its tap action is the same install intent installApk starts, so the user can install
        // later from the notification shade.
        Intent intent = createInstallIntent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context, "icloud_notification");
        b.setContentTitle(context.getString(R.string.app_name));
        b.setContentText(context.getString(R.string.version_manager_install));
        b.setWhen(System.currentTimeMillis());
        // Auto-cancel removes it once tapped; unlike the progress notification, it is not kept
        // while pending.
        b.setAutoCancel(true);
        b.setContentIntent(contentIntent);
        b.setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ic_launcher));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            b.setSmallIcon(R.drawable.ic_launcher5);
        } else {
            b.setSmallIcon(R.drawable.ic_launcher);
        }
        Notification n = b.build();
        int id = 13579000;
        notificationManager.notify(id, n);
    }

    /**
     * 获取该设备的版本更新说明这些东西
     *
     * @return
     */
    public String requestVersionInfo() {
        // Request parameters in the order the version-manager JSON factory receives them: current
        // version name, the constant "4", channel, and saved device id.
        String[] params = {ApplicationUtils.getVersionName(context),
                "4",
                ApplicationUtils2.getMobileChannel(context),
                ApplicationUtils2.getSavedDeviceId(context)
        };
        JSONObject json = JSONObjectFactory.getInstance().createVersionManager(params);
        // Posts the JSON text to the PIM RPC endpoint and returns whatever SyncNetwork gives back;
        // parseVersionInfo treats a null result as failure.
        String result = SyncNetwork.postRequest(context, new String[]{
                ServerUrls.pimRpcUrl,
                json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) json) : json.toString()});
        return result;
    }

    /**
     * Rebuilds the versionInfo field from the server answer and returns it, or null on failure.
     */
    public SettingOptions parseVersionInfo(String result) {
        // Any response containing the substring "error" anywhere, even inside a field value,
        // counts as a failure.
        if (null == result || result.contains("error")) {
            Logger2.debug("version", result);
            return null;
        }

        try {
            // The field is replaced before parsing. If parsing throws later, it keeps the partly
            // filled object even though null is returned.
            versionInfo = new SettingOptions();
            versionInfo.option1 = "";
            JSONObject json = NBSJSONObjectInstrumentation.init(result);
            json = json.getJSONObject("result");
            versionInfo.option1 = json.getString("status");
            versionInfo.option2 = json.getString("version");  // version
            // Status "0" leaves only status and version filled; for any other status, the URL and
            // update texts are also read when present.
            if (!versionInfo.option1.equals("0")) {  // Need upgrade
                String url = "";
                if (!json.isNull("url")) {
                    url = json.getString("url");  // Download address.
                    versionInfo.option3 = url;
                }

                if (!json.isNull("key_updates")) {
                    JSONArray mJsonArray = json.getJSONArray("key_updates");
                    // Only the first entry of key_updates is read; an empty array throws and makes
                    // the whole parse return null.
                    JSONObject keyUpdate = mJsonArray.getJSONObject(0);
                    if (!keyUpdate.isNull("title")) {
                        versionInfo.option4 = keyUpdate.getString("title");
                    }
                    if (!keyUpdate.isNull("content")) {
                        versionInfo.option5 = keyUpdate.getString("content");
                    }
                }
                if (!json.isNull("updates")) {
                    JSONArray mJsonArray = json.getJSONArray("updates");
                    versionInfo.optionList = new ArrayList<>();
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        String mUpdate = mJsonArray.getString(i);
                        versionInfo.optionList.add(mUpdate);
                    }
                }
            }

        } catch (Exception e) {
            Logger2.debug("version", "" + e.getMessage());
            return null;
        }

        return versionInfo;
    }

    /**
     * 获取apk文件的版本名
     *
     * @param context
     * @param file
     * @return
     */
    public static String getApkVersionName(Context context, File file) {
        // Reads the version name from an APK file on disk without installing it; any failure is
        // logged and gives null.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            String versionName = packageInfo.versionName;
            Logger2.error("test", "versionName:" + versionName);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 静默下载
     */
    public void startSilentDownload() {
        // Starts without a progress UI and without arguments; the task checks for and, if needed,
        // fetches versionInfo itself.
        new SilentDownloadTask().executeOnMainExecutor(new Boolean[0]);
    }

    /**
     * 打开对话框
     *
     * @param isSilent
     */
    public void launchUpgradeDialog(boolean isSilent) {
        // Only the top task's front activity is examined.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> forground = am.getRunningTasks(1);
        // Does nothing when the About screen or the upgrade dialog is already in front, so the
        // dialog never opens twice or on top of the About screen.
        if (forground.get(0).topActivity.getClassName().equals(
                "com.chinamobile.contacts.im.setting.SettingAboutActivity")
                || forground.get(0).topActivity.getClassName().equals(
                "com.chinamobile.contacts.im.setting.UpgradeDialogActivity")) {
            return;
        }

        Intent it = new Intent(context, UpgradeDialogActivity.class);
        // versionInfo must already be parsed here. A status equal to OPTION_OTHER opens the dialog
        // in immediate-upgrade mode.
        if (versionInfo.option1.equals(SettingOptions.OPTION_OTHER)) {
            it.putExtra("immediatelyUpgrade", true);
        } else {
            it.putExtra("immediatelyUpgrade", false);
        }
        // INSTALL tells the dialog whether an APK is already downloaded and can be installed.
        it.putExtra("INSTALL", isSilent);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    /**
     * 静默下载任务
     *
     */
    private class SilentDownloadTask extends MainExecutorTask {

        /**
         * Runs downloadApk off the main thread; its File result, or null on failure, goes to
         * onPostExecute.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return downloadApk((Boolean[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDownloadFinished((File) result);
        }

        /**
         * Recreates the APK file, streams the server file into it, and returns the file on success
         * or null on any failure.
         */
        protected File downloadApk(Boolean... params) {
            HttpURLConnection connection = null;
            try {
                createUpgradeDir();
                // Create file to save the APK.
                apkFile = new File(upgradeDir + "iCloud.apk");
                // Deletes and recreates the file, so a stale or partial APK from an earlier run is
                // never appended to.
                apkFile.delete();
                apkFile.createNewFile();
                if (!apkFile.canWrite()) {
                    return null;
                }

                // Only this task fetches the version info on its own, and only on Wi-Fi. Without
                // Wi-Fi and with no earlier parse, the next line throws and the catch block
                // deletes the file.
                if (versionInfo == null && ApplicationUtils.isWifiConnected(context)) {
                    String versionResult = instance.requestVersionInfo();
                    versionInfo = instance.parseVersionInfo(versionResult);
                }

                downloadUrl = new URL(versionInfo.option3);

                connection = openConnection();
                // If connection is null exit.
                if (connection == null) {
                    return null;
                }

                // Connect.
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // -1 when the server sends no Content-Length. The progress below is only used for
                // logging here.
                totalBytes = connection.getContentLength();
                FileOutputStream fos = new FileOutputStream(apkFile);

                byte[] buffer = new byte[1024 * 4];
                int length = 0;
                int oldProgress = -1;
                int currProgress = 0;
                // Only HTTP 200 is downloaded; any other status closes the stream and returns null
                // with an empty file left behind.
                if (connection.getResponseCode() == 200) {
                    while (true) {
                        length = inputStream.read(buffer);
                        downloadedBytes += length;
                        if (length == -1) {
                            // Download finished.
                            SettingsPrefs.setDownloadVersionCode(context, pendingTag);
                            connection.disconnect();
                            if (fos != null) {
                                fos.flush();
                                fos.close();
                                fos = null;
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            return apkFile;
                        }
                        // Example: 3,000,000 of 6,000,000 bytes gives 50, which is even and
                        // therefore logged once. oldProgress changes only on even values, so an
                        // odd percentage is rechecked on every read but never logged.
                        currProgress = (int) (100L * downloadedBytes / totalBytes);
                        if (currProgress != oldProgress) {
                            if (currProgress % 2 == 0) {  // Logs every two percent
                                Logger2.info("apkdownload", "down loaded:" + currProgress);
                                oldProgress = currProgress;
                            }
                        }
                        fos.write(buffer, 0, length);
                    }


                } else {
                    if (fos != null) {
                        fos.close();
                    }
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger2.info("apkdownload", "execption,and delete apk file!");
                // Any exception, including a null versionInfo or a failed read, deletes the
                // partial file and clears apkFile, so isApkReady reports false afterwards.
                if (apkFile != null) {
                    apkFile.delete();
                    apkFile = null;
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        /**
         * Resets the shared state. If the file is readable, it records a statistics event, opens
         * the upgrade dialog in install mode and stops DownLoadAPKSerice.
         */
        protected void onDownloadFinished(File file) {
            super.onPostExecute(file);
            downloading = false;
            downloadedBytes = 0;
            Logger2.info("apkdownload", "finish download newest apk file!");
            if (context != null
                    && isApkReady()) {
                ClickStatistics.onEvent(context, "apk_wifi_download_update_dialog");
                launchUpgradeDialog(true);
                Intent service = new Intent(context, DownLoadAPKSerice.class);
                context.stopService(service);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloading = true;
        }
    }

    /**
     * Download started by the user through startDownload, with an optional progress dialog; at the
     * end it posts the install notification and may open or refresh the upgrade dialog.
     */
    private class InstallDownloadTask extends MainExecutorTask {

        /**
         * Set through setShowProgress before execution; this is the value the task reads, not the
         * Boolean passed as the task argument.
         */
        private Boolean showProgress;
        private SyncProgressDialog progressDialog;
        private Context context;

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadApk((Boolean[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDownloadFinished((File) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Integer[]) values);
        }

        protected File downloadApk(Boolean... params) {
            HttpURLConnection connection = null;
            try {

                createUpgradeDir();

                // Create file to save the APK.
                apkFile = new File(upgradeDir + "iCloud.apk");
                apkFile.delete();
                apkFile.createNewFile();
                if (!apkFile.canWrite()) {
                    return null;
                }
                // Unlike the silent task, this one never fetches version info itself; versionInfo
                // must already hold the download URL.
                downloadUrl = new URL(versionInfo.option3);

                connection = openConnection();
                // If connection is null exit.
                if (connection == null) {
                    return null;
                }

                // Connect.
                connection.connect();

                InputStream inputStream = connection.getInputStream();
                totalBytes = connection.getContentLength();
                FileOutputStream fos = new FileOutputStream(apkFile);

                byte[] buffer = new byte[1024 * 4];
                int length = 0;
                int oldProgress = -1;
                int currProgress = 0;
                if (connection.getResponseCode() == 200) {
                    while (true) {
                        length = inputStream.read(buffer);
                        downloadedBytes += length;
                        if (length == -1) {
                            // Download finished.
                            SettingsPrefs.setDownloadVersionCode(App.getAppContext(), pendingTag);
                            if (connection != null)
                                connection.disconnect();
                            if (fos != null) {
                                fos.flush();
                                fos.close();
                                fos = null;
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            return apkFile;
                        }
                        // Clamped like the notification's percentage. Each change of one percent
                        // or more publishes to the dialog (only when progress is shown) and
                        // reposts the notification.
                        currProgress = (int) (100L * downloadedBytes / totalBytes);
                        if (currProgress > 100) {
                            currProgress = 100;
                        }
                        if (currProgress != oldProgress) {
                            if (showProgress) {
                                publishProgress(new Integer[]{currProgress});
                            }
                            showDownloadNotification();
                            oldProgress = currProgress;
                        }

                        fos.write(buffer, 0, length);
                    }


                } else {
                    if (fos != null) {
                        fos.close();
                    }
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Removes the progress notification so no stale percentage remains after a
                // failure.
                notificationManager.cancel(13579000);
                if (apkFile != null) {
                    apkFile.delete();
                    apkFile = null;
                }

            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        /**
         * Resets the shared counters and flag on the main thread, then branches on whether
         * downloadApk returned a file.
         */
        protected void onDownloadFinished(File file) {
            super.onPostExecute(file);

            downloadedBytes = 0;
            totalBytes = 1;
            notificationManager.cancel(13579000);
            downloading = false;
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // apkFile is null after any caught failure, and the early-return paths leave it
                // non-null, so that is not a file check; installApk later checks readability.
                if (apkFile != null) {
                    //安装
                    showInstallNotification();
                    if (showProgress) {
                        Intent intent = null;
                        // If the task was started from UpgradeDialogActivity, that screen is
                        // switched to install mode in place; otherwise a new one is opened.
                        if (context instanceof UpgradeDialogActivity) {
                            intent = ((UpgradeDialogActivity) context).getIntent();
                            intent.putExtra("INSTALL", true);
                            UpgradeDialogActivity.refreshViews((UpgradeDialogActivity) context);
                        } else {
                            intent = UpgradeDialogActivity.createIntent(context, showProgress);
                            intent.putExtra("INSTALL", true);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    resetDownloadState();
                    // On failure with visible progress from the upgrade dialog, the user gets a
                    // toast and the dialog closes.
                    if (showProgress && context instanceof UpgradeDialogActivity) {
                        BaseToast.makeText(context, "下载失败，请检查网络", 0).show();
                        UpgradeDialogActivity activity = (UpgradeDialogActivity) context;
                        activity.finish();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is only created here; updateProgress shows it on the first
            // published percentage.
            if (showProgress) {
                progressDialog = new SyncProgressDialog(context, new SyncProgressDialog.onExitSync() {
                    @Override
                    public void onExitSync() {
                    }
                });
            } else {
                // Without visible progress, the upgrade dialog closes at once and the download
                // continues with only the notification.
                progressDialog = null;
                if (context instanceof UpgradeDialogActivity) {
                    UpgradeDialogActivity activity = (UpgradeDialogActivity) context;
                    activity.finish();
                }
            }
            downloading = true;
            try {
                // Posts 0% at once, because totalBytes is still 1 and downloadedBytes is 0 after
                // the previous reset.
                showDownloadNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the main thread for each published percentage and passes the value as msg.arg1
         * to the dialog.
         */
        protected void updateProgress(Integer... value) {

            if (progressDialog == null) {
                progressDialog = new SyncProgressDialog(context, new SyncProgressDialog.onExitSync() {
                    @Override
                    public void onExitSync() {
                    }
                });

                // The dialog is shown only for an Activity context, because a dialog window needs
                // an activity token.
                if (context instanceof Activity) {
                    progressDialog.show();
                }

            } else if (progressDialog != null
                    && progressDialog.isShowing() == false
                    && context != null && context instanceof Activity) {
                progressDialog.show();
            }
            Message msg = new Message();
            msg.arg1 = value[0];
            progressDialog.show(1, msg);
            super.onProgressUpdate(value);
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setShowProgress(Boolean showProgress) {
            this.showProgress = showProgress;
        }

    }

    /**
     * Starts a download that, on success, installs the APK and closes the app; the returned task
     * lets the caller keep a handle on it.
     */
    public ForegroundDownloadTask startDownloadTask(Context context, boolean showProgress) {
        ForegroundDownloadTask downloadTask = new ForegroundDownloadTask();
        downloadTask.setContext(context);
        downloadTask.executeOnMainExecutor(new Boolean[]{showProgress});
        return downloadTask;
    }

    public class ForegroundDownloadTask extends MainExecutorTask {

        private Boolean showProgress;
        private SyncProgressDialog progressDialog;
        private Context context;

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadApk((Boolean[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onDownloadFinished((File) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Integer[]) values);
        }

        /**
         * Reads showProgress from the first argument inside the background call. The first
         * argument must be present, or an index error ends in the catch block.
         */
        protected File downloadApk(Boolean... params) {
            HttpURLConnection connection = null;
            try {
                showProgress = params[0];
                createUpgradeDir();
                // Create file to save the APK.
                apkFile = new File(upgradeDir + "iCloud.apk");
                apkFile.delete();
                apkFile.createNewFile();
                if (!apkFile.canWrite()) {
                    return null;
                }

                downloadUrl = new URL(versionInfo.option3);

                connection = openConnection();
                // If connection is null exit.
                if (connection == null) {
                    return null;
                }

                // Connect.
                connection.connect();

                InputStream inputStream = connection.getInputStream();
                totalBytes = connection.getContentLength();
                FileOutputStream fos = new FileOutputStream(apkFile);

                byte[] buffer = new byte[1024 * 4];
                int length = 0;
                int oldProgress = -1;
                int currProgress = 0;
                if (connection.getResponseCode() == 200) {
                    while (true) {
                        length = inputStream.read(buffer);
                        downloadedBytes += length;
                        if (length == -1) {
                            // Download finished.
                            SettingsPrefs.setDownloadVersionCode(context, pendingTag);
                            connection.disconnect();
                            if (fos != null) {
                                fos.flush();
                                fos.close();
                                fos = null;
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            return apkFile;
                        }
                        currProgress = (int) (100L * downloadedBytes / totalBytes);
                        if (currProgress != oldProgress) {
                            // Publishes and reposts the notification only on even percentages.
                            // Example: after 12, an update happens at 14, and a jump from 13 to 15
                            // skips both.
                            if (currProgress % 2 == 0) {  // Progress updates every two percent
                                if (showProgress) {
                                    publishProgress(new Integer[]{currProgress});
                                }
                                showDownloadNotification();
                                oldProgress = currProgress;
                            }
                        }

                        fos.write(buffer, 0, length);
                    }


                } else {
                    if (fos != null) {
                        fos.close();
                    }
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                notificationManager.cancel(13579000);
                if (apkFile != null) {
                    apkFile.delete();
                    apkFile = null;
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        /**
         * On success, it closes the force-upgrade dialog, records the show time, stores the
         * current version as the forced-upgrade version, unregisters ForceUpgradeManager, starts
         * the installer and finishes the app.
         */
        protected void onDownloadFinished(File file) {
            super.onPostExecute(file);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            downloadedBytes = 0;
            totalBytes = 1;
            notificationManager.cancel(13579000);
            downloading = false;

            try {
                if (apkFile != null) {

                    if (forceUpgradeDialog != null) {
                        forceUpgradeDialog.dismiss();
                    }
                    ActivityPrefs.DialogTimeStore.setLastShowTime(context.getApplicationContext(), System.currentTimeMillis());

                    Logger2.debug("upgrade", "oldVersion:" + ApplicationUtils.getVersionName(context));
                    DialerPrefs.setForceUpgradeVersion(context, ApplicationUtils.getVersionName(context));
                    ForceUpgradeManager.getInstance(context, true).unregister();
                    //安装
                    installApk(apkFile);
                    ApplicationUtils.finishApp();

                } else {

                    resetDownloadState();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs in both outcomes, so an upgrade dialog started with progress always closes when
            // the task ends.
            if (showProgress && context instanceof UpgradeDialogActivity) {
                UpgradeDialogActivity activity = (UpgradeDialogActivity) context;
                activity.finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            downloading = true;
            try {
                showDownloadNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only passes values on; this task never shows its progressDialog, and the notification
         * carries the progress.
         */
        protected void updateProgress(Integer... value) {
            super.onProgressUpdate(value);
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }

    /**
     * Kept so that a successful foreground download can dismiss this dialog before installing.
     */
    public void setForceUpgradeDialog(ForceUpgradeDialog upgradeDialog) {
        this.forceUpgradeDialog = upgradeDialog;
    }

    /**
     * 取消下载通知
     */
    public void cancelNotification() {
        // Removes either the progress or the install notification, since both share this id.
        if (notificationManager != null) {
            notificationManager.cancel(13579000);
        }
    }

    /**
     * Deletes only the cached file; if apkFile is null, no file is touched, even one that exists
     * on disk.
     */
    public void deleteApkFile() {
        if (apkFile != null) {
            apkFile.delete();
            apkFile = null;
        }
    }
}
