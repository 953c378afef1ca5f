/*
 * Runs a two-way contact sync with a remote server on a background thread and keeps, per user, the
 * mapping between local raw contact ids and server ids. initialize(...) creates a singleton, and
 * startSync hands it a SyncTaskListener that starts one SyncThread. That thread authenticates
 * (checkUserData) and uploads local changes together with a cache file built by buildCommitParams
 * (commitUserData). It then applies the server's changes (fetchRemoteContacts), updates the
 * mapping table and sends an ACK (updateRemoteStates), and finally removes groups that the sync
 * emptied. The manager holds the shared state (running, cancelled, syncThread, the monitor log and
 * the list of method timings), so one sync runs at a time, and cancelSync sets a flag that the
 * thread checks between steps. Per-step timings go into a monitor log that is uploaded when the
 * thread ends, and writeLog appends to a file on external storage only while logging is enabled.
 */
package com.chinamobile.icloud.im.sync.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.icloud.im.aoe.util.AOEHelperUtils;
import com.chinamobile.icloud.im.exception.ContactAccessException;
import com.chinamobile.icloud.im.exception.PermissionLimitException;
import com.chinamobile.icloud.im.monitor.LogSettingClient;
import com.chinamobile.icloud.im.monitor.LogUploader;
import com.chinamobile.icloud.im.monitor.MonitorTimer;
import com.chinamobile.icloud.im.monitor.mode.MethodLogInfo;
import com.chinamobile.icloud.im.monitor.mode.MonitorLogEntity;
import com.chinamobile.icloud.im.monitor.signing.AgentConfig;
import com.chinamobile.icloud.im.monitor.signing.DeviceInfo;
import com.chinamobile.icloud.im.monitor.signing.TimeUtils;
import com.chinamobile.icloud.im.permission.AoeClient;
import com.chinamobile.icloud.im.common.init.AppInitializer;
import com.chinamobile.icloud.im.sync.contacts.CallbackDispatcher;
import com.chinamobile.icloud.im.sync.contacts.ContactPermissionChecker;
import com.chinamobile.icloud.im.sync.contacts.DebugLogger;
import com.chinamobile.icloud.im.sync.contacts.SyncHttpClient;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.chinamobile.icloud.im.sync.model.IdListItem;
import com.chinamobile.icloud.im.sync.model.ItemList;
import com.chinamobile.icloud.im.sync.model.JsonRequestBuilder;
import com.chinamobile.icloud.im.sync.model.SyncAction;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.provider.SyncStateContract;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心同步业务类：读取本地联系人并提交服务器，再根据服务器返回的数据更新本地通讯录、映射关系表和分组。
 * <p>
 * SDK不维护联系人数据
 * 1、sdk维护联系人表原始id和服务器id的映射关系
 * 2、该映射关系按用户（userid）保存
 */
public class ContactSyncManager {

    /**
     * Returned by getSdkVersion and sent as sdk_version. getVersionName also falls back to it when
     * fixedVersion is set or the package version cannot be read.
     */
    private static String sdkVersion = "3.2.2";
    private static ContactSyncManager instance;
    /**
     * Starts false and is only read in registerUserSync, where it decides whether the request and
     * the response are printed through logger.
     */
    private static boolean debugMode = false;
    /**
     * Static, and written from the task in SyncThread.setup, so the value from the last started
     * sync affects every later getVersionName call, including calls made outside a sync.
     */
    private static boolean fixedVersion = false;
    /**
     * Filled on the first call to getSyncTypeName and reused after that. Its keys are the same
     * type numbers that getSyncModeCode switches on.
     */
    private static HashMap<Integer, String> syncTypeNames = new HashMap<Integer, String>();
    DebugLogger logger = new DebugLogger("ContactManager");
    private TelephonyManager telephonyManager;
    // 同步线程是否正在执行
    private boolean running;
    // 联系人同步线程
    private SyncThread syncThread = null;
    private boolean ready = false;
    private Context appContext;

    /**
     * Set by cancelSync and reset both in SyncThread.setup and in the finally block of run. The
     * thread reads it between network steps and inside the contact loop of buildCommitParams.
     */
    private boolean cancelled;

    /**
     * Gives the timestamp that writeLog puts in front of each text or exception entry.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * While false, writeLog returns at once, so nothing reaches the log file or Logcat.
     * setLogEnabled is the only way to change it.
     */
    private boolean logEnabled = false;
    private boolean paused = false;
    /**
     * Opened by openLogWriter and closed again in the finally block of every writeLog call. Each
     * entry therefore reopens the file in append mode.
     */
    private PrintWriter logWriter = null;
    /**
     * Each finished step's MethodLogInfo is added here, by finishMethodLog or directly by
     * checkUserData. uploadMonitorLog attaches the list to monitorLog before it serializes the
     * log.
     */
    private final List<MethodLogInfo> methodLogs = new ArrayList<MethodLogInfo>();
    // 监控日志信息对象类
    private MonitorLogEntity monitorLog;
    /**
     * Starts true. At the end of a sync, run reads it to choose between uploading the monitor log
     * and stopping the upload timer.
     */
    private boolean monitorEnabled = true;
    // 监控中统计  同步耗时的 起始时间
    private long startTime;


    /**
     * Requested together through AoeClient at the start of every run, with permissionCallback as
     * the callback.
     */
    String[] permissions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_PHONE_STATE};
    private boolean authorized = false;

    // 有被拒绝的权限时抛出 PermissionLimitException
    AoeClient.AoeCallback permissionCallback = new AoeClient.AoeCallback() {
        @Override
        public void onResult(String[] strings) throws Exception {
            // A null or empty array means no permission was denied, so the callback returns
            // quietly. Any denied entry turns into a PermissionLimitException.
            if (strings != null && strings.length > 0) {
                throw new PermissionLimitException();
            }
        }
    };

    /**
     * Passed to every SyncHttpClient request in this class. cancelSync calls its dispatchAll when
     * the user cancels.
     */
    private CallbackDispatcher connection = new CallbackDispatcher();

    /**
     * Keeps the application context, not the given one, because the singleton lives as long as the
     * process.
     */
    private ContactSyncManager(Context context) {
        appContext = context.getApplicationContext();
        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

        // Called first, with the caller's context, before the SIM selection arguments are read.
        ContactAccessor.getFilterArgs(context);
        StringBuffer buffer = new StringBuffer();
        // The arguments are joined with commas and saved to preferences, where loadContactFilter
        // reads them back. For example, {"a","b"} is saved as "a,b", and an empty array is saved
        // as "".
        String args[] = ContactAccessor.getSimSelectionArgs();
        int length = args.length;
        for (int i = 0; i < length; i++) {
            buffer.append(args[i]);
            // A separator is added only between two elements, so the saved string never ends with
            // a comma.
            if (i != length - 1) {
                buffer.append(",");
            }
        }
        saveContactFilter(appContext, buffer.toString());
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return this.paused;
    }

    /** The state of the last sync the app reported (0: finished). */
    private static volatile int syncStatus;

    public static void setSyncStatus(int status) {
        syncStatus = status;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public CallbackDispatcher getConnection() {
        return this.connection;
    }


    /**
     * Only the first call creates the instance. Later calls, even with another context, change
     * nothing. getInstance returns null until this has run, and the helpers that call
     * getInstance(), such as finishMethodLog, need it to have run.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new ContactSyncManager(context);
            AppInitializer.init(context);
        }
    }

    public static ContactSyncManager getInstance() {
        return instance;
    }

    // 启动同步线程；已有同步在执行时只回调通知
    public void startSync(SyncTaskListener listener) {
        // A sync is already in progress, so the caller's own task is handed back through
        // onStateUpdated. The new listener is not attached to the running thread.
        if (running) {
            listener.onStateUpdated(listener.getTask());
        } else if (syncThread == null) {
            syncThread = new SyncThread(appContext, listener);
            syncThread.start();
        }
    }

    /**
     * Registers through AOEHelperUtils only when it reports no earlier successful registration. It
     * is used after the server returns an auth error in checkUserData.
     */
    private void registerIfNeeded(String from, String version, AoeClient.AoeCallback callback) {
        if (!AOEHelperUtils.is_reg_success(getContext())) {
            AOEHelperUtils.doRegister(getContext(), from, version, callback);
        } else {
            logger.info("已经注册");
        }
    }

    // 将新增、更新、删除的 id 映射写入请求的 params
    public static void putIdLists(JSONObject request, SyncChangeSet changeSet) throws Exception {
        // Each contact's getJsonMapItem supplies a key and a value. A pair is kept only when
        // neither part is empty or "0". For example, key "12" with value "0" is dropped. A later
        // pair with the same key overwrites the earlier one. A null list leaves its object empty.
        JSONObject addIds = new JSONObject();
        JSONObject updateIds = new JSONObject();
        JSONObject deleteIds = new JSONObject();
        if (changeSet.getAddedContacts() != null) {
            for (VCardContact contact : changeSet.getAddedContacts()) {
                JSONObject item = contact.getJsonMapItem();
                String key = item.getString("key");
                String value = item.getString("value");
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !TextUtils.equals("0", key)
                        && !TextUtils.equals("0", value)) {
                    addIds.put(key, value);
                }
            }
        }
        if (changeSet.getReplacedContacts() != null) {
            for (VCardContact contact : changeSet.getReplacedContacts()) {
                JSONObject item = contact.getJsonMapItem();
                String key = item.getString("key");
                String value = item.getString("value");
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !TextUtils.equals("0", key)
                        && !TextUtils.equals("0", value)) {
                    updateIds.put(key, value);
                }
            }
        }
        if (changeSet.getDeletedContacts() != null) {
            for (VCardContact contact : changeSet.getDeletedContacts()) {
                JSONObject item = contact.getJsonMapItem();
                String key = item.getString("key");
                String value = item.getString("value");
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !TextUtils.equals("0", key)
                        && !TextUtils.equals("0", value)) {
                    deleteIds.put(key, value);
                }
            }
        }
        // The request must already contain a "params" object, as buildSyncRequest produces;
        // otherwise getJSONObject throws a JSONException.
        JSONObject params = request.getJSONObject("params");
        params.put("add_ids", addIds);
        params.put("update_ids", updateIds);
        params.put("delete_ids", deleteIds);
    }


    public boolean isRunning() {
        return running;
    }


    /**
     * The cache file is deleted only when stop is false. Every caller in this class passes false.
     */
    public void clearCache(boolean stop) {
        File file = new File(appContext.getCacheDir() + "/cache_data.txt");
        if (!stop && file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns the display name for a sync type. Any type not listed here, such as 28, gives null.
     */
    public static String getSyncTypeName(int syncType) {
        if (syncTypeNames.size() == 0) {
            syncTypeNames.put(2, "合并联系人");
            syncTypeNames.put(3, "自动同步");
            syncTypeNames.put(4, "上传通讯录");
            syncTypeNames.put(5, "下载通讯录");
            syncTypeNames.put(4, "上传通讯录");
            syncTypeNames.put(23, "通讯录增量上传");
            syncTypeNames.put(24, "通讯录增量下载");
            syncTypeNames.put(25, "通讯录还原下载");
            syncTypeNames.put(27, "将云端联系人完全替换为手机联系人");
            syncTypeNames.put(26, "将手机联系人完全替换为云端联系人");
        }
        return syncTypeNames.get(syncType);
    }


    /**
     * 读取映射关系表中当前用户的记录数，再返回与映射关系表比较后变化的联系人数量。
     * 监听不允许读写联系人时返回 -3，无法查询时返回 -1。
     */
    private int countLocalContactsWith(SyncInfo curr_info, SyncTaskListener listener) {
        // Without a context, no query is possible, so the method reports -1 at once.
        if (appContext == null) {
            return -1;
        }
        int curr_cn = -1;
        try {
            Cursor cur = appContext.getContentResolver().query(
                    SyncStateContract.SyncStateColumns.CONTENT_URI,
                    null,
                    "userid=?",
                    new String[]{curr_info.getUserId()}, null);
            if (cur == null) {
                return -1;
            }
            cur.moveToLast();
            // Counts the mapping rows stored for this user; these are the rows that deleteMappings
            // removes.
            curr_cn = cur.getCount();
            writeLog("tag:读取本地人数量方法 --》读取映射关系表   " + curr_cn, 0);
            cur.close();
            // getCount is never negative, so the changed count is computed whenever the cursor is
            // non-null.
            if (curr_cn >= 0) {
                // countLocalContacts passes a null listener, so the access check applies only to
                // countChangedContacts. A listener that refuses access gives -3.
                if (listener == null || listener.isContactAccessible()) {
                    curr_cn = ContactAccessor.getInstance().loadContactIdsByChangedState(appContext.getContentResolver(), curr_info);
                    writeLog("tag:读取本地人数量方法 --》比较映射关系表后数量   " + curr_cn, 0);
                } else {
                    curr_cn = -3;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            writeLog("tag:获取联系人变化的数量抛出异常 " + ex.getMessage(), 0);
        }


        return curr_cn;
    }

    /**
     * 计算变化的本地联系人数量
     *
     * @param info
     * @return
     */
    public int countLocalContacts(SyncInfo info) {
        return countLocalContactsWith(info, null);
    }

    /**
     * 计算变化的本地联系人数量，监听不允许读写联系人时返回 -3
     *
     * @param curr_info
     * @param listener
     * @return
     */
    public int countChangedContacts(SyncInfo curr_info, SyncTaskListener listener) {
        return countLocalContactsWith(curr_info, listener);
    }


    /**
     * 按状态加载联系人，并去掉状态为 EQUAL 的联系人
     *
     * @param resolver
     * @param curr_info
     * @return
     * @throws Exception
     */
    public List<VCardContact> loadChangedContacts(ContentResolver resolver,
                                                 SyncInfo curr_info) throws Exception {
        // The list is filtered in place.
        List<VCardContact> contacts = ContactAccessor.getInstance().loadContactIdsByState(resolver, curr_info);
        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                VCardContact contact = contacts.get(i);
                if (contact.getState() == SyncAction.EQUAL) {
                    // Stepping i back means the element that shifts into slot i is checked next.
                    // With [EQUAL, EQUAL, ADD], both EQUAL entries are removed and only ADD
                    // remains. A null list is returned as it is.
                    contacts.remove(i);
                    i--;
                }
            }
        }
        return contacts;

    }

    /**
     * Returns 0 when no ContactAccessor instance is available. checkUserData then treats the
     * device as having no contacts and does not skip auth.
     */
    private int getLocalContactCount(Context context) {
        ContactAccessor accessor = ContactAccessor.getInstance();
        if (accessor != null) {
            return accessor.getLocalContactsCount(context);
        }
        return 0;
    }

    /**
     * 删除用户的映射关系，并清空该用户保存的同步 token
     *
     * @param ctx
     * @param user_id
     */
    public static void deleteMappings(Context ctx, String user_id) {
        // Removes every mapping row for the user. The saved token is then reset to "", so the next
        // commit sends no sync_token, because buildCommitParams sends it only when non-empty. Any
        // exception is ignored, and the caller cannot tell whether the delete happened.
        try {
            ctx.getContentResolver().delete(SyncStateContract.SyncStateColumns.CONTENT_URI,
                    "userid = ? ",
                    new String[]{user_id});
            // This static method can run before initialize, so the log call is guarded.
            if (instance != null)
                instance.writeLog("删除映射关系完成", 0);
            ctx.getSharedPreferences("token_setting", Context.MODE_PRIVATE).edit().putString(user_id, "").commit();
        } catch (Exception localException) {

        }

    }

    public Context getContext() {
        return appContext;
    }


    private PrintWriter openLogWriter() {
        // Logging needs mounted external storage. Without it, null is returned and writeLog drops
        // the entry.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logger.debug("sdcard is not available. or other reason..");
            return null;
        }

        if (logWriter != null)
            return logWriter;
        try {
            String path = AgentConfig.value + "/sync_contact.log";
            File file = new File(path);
            // Once the file grows past 12 * 1024 * 1024 = 12,582,912 bytes, it is deleted and
            // recreated empty, so the log starts over rather than growing without bound.
            if (file.length() > 12 * 1024 * 1024) {
                file.delete();
                logger.info("delete file size:" + path);
                file.createNewFile();
            }
            // Opens in append mode. If an IOException occurs, logWriter stays null and the caller
            // returns without writing.
            logWriter = new PrintWriter(new FileWriter(file, true));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logWriter;
    }

    public void writeLog(Object message, int status) {
        if (!logEnabled)
            return;
        // A null message closes any open writer and writes nothing.
        if (message == null) {
            if (logWriter != null) {
                logWriter.close();
                logWriter = null;
            }
            return;
        }
        try {
            if (openLogWriter() == null)
                return;

            // An exception is written as its message followed by one timestamped line for each
            // stack frame. Byte arrays are decoded with the platform's default charset and get no
            // timestamp. Anything else, JSON objects included, is written through toString.
            if (message instanceof Exception) {
                Exception ex = (Exception) message;
                logWriter.write("\r\n" + dateFormat.format(new Date()) + " " + ex.getMessage());
                Log.e("writeToLogJson", ex.getMessage());
                for (StackTraceElement se : ex.getStackTrace()) {
                    logWriter.write(dateFormat.format(new Date()) + " " + se.toString() + "\r\n");
                }
            } else if (message instanceof byte[]) {
                logWriter.write(new String((byte[]) message));
                Log.e("writeToLogJson", new String((byte[]) message));
            } else {
                logWriter.write("\r\n" + dateFormat.format(new Date()) + " " + message.toString());
                Log.e("writeToLogJson", message.toString());
            }
            if (logWriter != null) {
                logWriter.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (logWriter != null) {
                logWriter.close();
                logWriter = null;
            }
        }
    }

    /**
     * Delegates to ContactPermissionChecker and needs no instance.
     */
    public static boolean hasContactPermission(Context context) {
        return ContactPermissionChecker.hasRightReadWrite(context);
    }

    /**
     * All of the notify methods forward to the listener of the current thread. They do nothing
     * when no sync thread exists, for example before startSync or after run's finally block has
     * cleared syncThread.
     */
    public void notifyError(Exception e) {
        if (syncThread != null) {
            SyncTaskListener listener = syncThread.listener();
            // The errorState argument receives the listener's sync type (getState2), not an error
            // code. The code itself is stored on the task.
            listener.onError(listener.getTask(), listener.getState2(), e);
        }
    }

    public void notifyContactsUpdated(List list) {
        if (syncThread != null) {
            syncThread.listener().onChangedContacts(list);
        }
    }

    public void notifyProgress(int progress, int total, int action) {
        if (syncThread != null) {
            SyncTaskListener listener = syncThread.listener();
            listener.onProgress(listener.getTask(), progress, total, action);
        }
    }

    public void notifyMessage(String type, String message) {
        if (syncThread != null) {
            syncThread.listener().onMessage(type, message);
        }
    }

    public void notifyContactsLoaded(List<VCardContact> contactList) {
        if (syncThread != null) {
            // Forwards the list to onDeleteContacts.
            syncThread.listener().onDeleteContacts(contactList);
        }
    }

    /**
     * What a sync reports to the app: the task it runs (getTask), the sync type (getState2), the
     * contact permission checks before reading and before writing, and each step of the sync.
     */
    public interface SyncTaskListener {

        /**
         * Checked at the start of run. False makes abortSync throw, which ends the sync with code
         * -103. In countChangedContacts, false gives -3.
         */
        boolean isContactAccessible();

        /**
         * Read as the sync type in setup and passed back as the action in onFinish and as
         * errorState in onError.
         */
        int getState2();

        void setState(int state);

        /**
         * Asked again in fetchRemoteContacts, before server updates or deletions are written, but
         * only for non-automatic types on devices that match ContactPermissionChecker's device
         * check.
         */
        boolean isReContactAccessible();

        /** Before the auth check. */
        void onPrepare(SyncInfo task);

        /** Before the local contacts are uploaded, with their count. */
        void onCount(SyncInfo task, int count);

        void onProgress(SyncInfo task, int progress, int total, int percent);

        void onError(SyncInfo task, int errorState, Exception e);

        /** The sync ended; action is the sync type. */
        void onFinish(SyncInfo task, int action, boolean success);

        /**
         * setup reads it many times and writes fields into it, so it should return the same
         * non-null SyncInfo on every call.
         */
        SyncInfo getTask();

        /** The sync thread has ended. */
        void onComplete(SyncInfo task);

        /** The ACK response. */
        void onResult(SyncInfo task, String ticket);

        /** A server message about the contacts, with "1" when the sync result was read. */
        void onMessage(String message, String ticket);

        /** The auth check ended; true when it failed or was cancelled. */
        void onCheckResult(SyncInfo task, boolean needSync);

        void onChangedContacts(List<VCardContact> contacts);

        void onDeleteContacts(List<VCardContact> contacts);

        /** The ACK step started or retried, or a sync was asked for while one runs. */
        void onStateUpdated(SyncInfo task);
    }

    /** The same listener under the name that receivers implement. */
    public interface SyncListener extends SyncTaskListener {
    }

    /**
     * Runs one sync with a single listener. Its SyncInfo task is the same object the listener
     * returns, so the task and listener.getTask() change together.
     */
    private class SyncThread extends Thread {

        /**
         * The same object as listener.getTask(), so the fields that setup and the steps write are
         * visible to the listener.
         */
        private SyncInfo task;
        private Context context;
        private SyncTaskListener listener;
        /**
         * The value of listener.getState2() when the thread was set up. It decides the branches in
         * checkUserData, commitUserData, fetchRemoteContacts and updateRemoteStates.
         */
        private int syncType;
        // 标记同步的联系人模式
        private int contactMode = 0;
        private ContentResolver resolver;
        private Pattern authPattern;


        public SyncThread(Context context, SyncTaskListener listener) {
            setup(context, listener);
        }

        private void setup(Context context, SyncTaskListener listener) {
            // Set before start() is called, so startSync sees a sync as running from the moment
            // the thread object exists.
            running = true;
            this.context = context;
            this.listener = listener;
            this.resolver = this.context.getContentResolver();

            // Cleared so that a cancel made while no sync was running does not stop this new one.
            cancelled = false;

            // Set before getVersionName is called below, because that method returns sdkVersion
            // when the flag is true.
            fixedVersion = listener.getTask().isFixedVersion();
            task = listener.getTask();
            // task 取自监听传入的 SyncInfo 对象
            task.setUserId(listener.getTask().getUserId());

            if (listener.getTask() != null) {
                // An empty version is filled with the app's versionName, or with sdkVersion when
                // fixedVersion is set.
                if (TextUtils.isEmpty(listener.getTask().getVersion())) {
                    task.setVersion(getVersionName(appContext));
                } else {
                    task.setVersion(listener.getTask().getVersion());
                }
            } else {
                task.setVersion(getVersionName(appContext));
            }

            SharedPreferences prefs = appContext.getSharedPreferences("token_setting", Context.MODE_PRIVATE);
            // The token is stored per user ID. It is null when none has been saved yet and ""
            // after deleteMappings.
            task.setSyncToken(prefs.getString(task.getUserId(), null));

            task.setImei(AOEHelperUtils.getIMEI(appContext));

            // Captured once, so changes the listener makes to its state later do not change the
            // branches of this run.
            syncType = listener.getState2();
            task.setFrom(listener.getTask().getFrom());
            task.setFixedVersion(listener.getTask().isFixedVersion());
            task.setSession(listener.getTask().getSession());
            task.setDeviceId(listener.getTask().getDeviceId());

            authPattern = Pattern.compile("(?ms)BEGIN:AUTH\n(.*?)\nEND:AUTH\n(BEGIN:INFO\nuuid=(.*?)\nenable_sync=(.*?)\n(token=(.*?)\n)?END:INFO)?");
        }


        /**
         * 同步流程：鉴权、提交本地联系人、按服务器返回更新通讯录和映射关系表、处理分组变化。
         * 结束时无论成败都会恢复联系人变化监听并上传监控日志。
         */
        @Override
        public void run() {
            running = true;
            try {
                // This is the manager's startTime field. uploadMonitorLog measures the whole
                // sync's userCost from it.
                startTime = TimeUtils.currentTime();
                // Creates a fresh monitor log before setUserBehavior runs, because setUserBehavior
                // returns without doing anything when monitorLog is null.
                initMonitorLog(appContext, task);
                setUserBehavior(syncType, task);

                // Cleared so that an error code left from a previous sync on the same task is not
                // reported again.
                listener.getTask().setErrorCode(0);
                // 申请联系人相关权限，有被拒绝的权限时回调抛出异常
                if (appContext != null) {
                    AoeClient.getInstance().requestPermissions(appContext, permissionCallback, permissions);
                }

                // abortSync always throws, so control goes to the ContactAccessException handler
                // (-103) and checkUserData is not reached.
                if (!listener.isContactAccessible()) {
                    writeLog("系统读取删联系人限制,或者您没有设置SyncTaskListener#isContactAccessible 接口返回false", 0);
                    // 权限不足，同步取消
                    abortSync(listener);
                }
                // 鉴权并同步应用参数
                checkUserData();

                // 鉴权成功才继续同步
                if (task.getAuthState() == 1) {

                    // 自动同步时记录同步前的分组
                    final Hashtable<Long, IdListItem> deleteGroups = this.buildGroupMap(loadGroups(syncType));

                    // Throws when the response is empty, which skips every later step and ends in
                    // the general handler (-22001).
                    String respStr = commitUserData();

                    // The contact observer is stopped by broadcast before server changes are
                    // written locally. It is started again after group cleanup and once more in
                    // the finally block.
                    stopContactObserver(appContext);

                    SyncChangeSet syncChangeSet = fetchRemoteContacts(respStr);

                    writeLog("更新联系数据结束，开始更新映射表信息", 0);
                    // 更新远程同步状态
                    this.updateRemoteStates(syncChangeSet);

                    if (syncChangeSet != null)
                        syncChangeSet.clearAll();

                    writeLog("更新映射表信息结束，比较分组变化", 0);
                    MethodLogInfo methodLogInfo = createMethodLog("3", "dealWithGroupChange");
                    // This local variable hides the manager's startTime field, so the overall
                    // userCost is still measured from the start of the sync.
                    long startTime = TimeUtils.currentTime();
                    // 删除分组信息。
                    this.deleteGroups(deleteGroups);
                    startContactObserver(appContext);

                    finishMethodLog(methodLogInfo, startTime);

                }
                // 网络异常
            } catch (IOException e) {
                // Error types written into the monitor log are "1" for network or state failures,
                // "2" for parse errors, "3" for permission errors and "4" for anything else.
                setErrorInfo("1", e);
                writeLog(e, 0);
                // A cancelled request that surfaces as an IOException sets no error code and sends
                // no onError callback.
                if (!cancelled) {
                    listener.getTask().setErrorCode(-100);
                    listener.getTask().setError_message("网络异常，请稍后重试!");
                    notifyError(e);
                }
            } catch (IllegalStateException e) {
                setErrorInfo("1", e);
                writeLog(e, 0);
                listener.getTask().setError_message("联系人同步失败，请稍候重试！");
                listener.getTask().setErrorCode(-22000);
                notifyError(e);
            } catch (JSONException e) {
                setErrorInfo("2", e);
                writeLog(e, 0);
                listener.getTask().setError_message("解析错误，请稍后重试!");
                listener.getTask().setErrorCode(-101);
                notifyError(e);
                // 权限有关的异常
            } catch (ContactAccessException e) {
                if (e == null) {
                    e = new ContactAccessException();
                }
                setErrorInfo("3", e);
                writeLog(e, 0);

                // The exception's own message is preferred, and the fixed text is used only when
                // that message is empty. abortSync has already set -103, and this sets it again.
                listener.getTask().setError_message(getErrorMessage("无读写删联系人权限，请设置!", e));
                listener.getTask().setErrorCode(-103);
                notifyError(e);
            } catch (PermissionLimitException e) {
                if (e == null) {
                    e = new PermissionLimitException();
                }
                setErrorInfo("3", e);
                writeLog(e, 0);

                // Reached when the permission callback's PermissionLimitException arrives on this
                // thread. The error code is -10018.
                listener.getTask().setError_message(getErrorMessage("无系统权限，请设置!", e));
                listener.getTask().setErrorCode(-10018);
                notifyError(e);
            } catch (Exception e) {
                // 其他异常
                setErrorInfo("4", e);
                writeLog(e, 0);
                listener.getTask().setErrorCode(-22001);
                listener.getTask().setError_message(getErrorMessage("未知异常,请稍后重试!", e));
                notifyError(e);
            } finally {
                try {
                    // The shared flags are cleared before onComplete, so a listener can call
                    // startSync from inside onComplete and a new thread will start.
                    cancelled = false;
                    running = false;
                    syncThread = null;
                    listener.onComplete(task);
                    // The observer is started on every path, including failures that happened
                    // before it was stopped.
                    startContactObserver(appContext);
                    // Either stores and schedules the monitor log, or stops the upload timer when
                    // monitoring is off.
                    if (isMonitorEnabled()) {
                        uploadMonitorLog(task);
                    } else {
                        stopUploadMonitor(appContext);
                    }
                } catch (Exception e) {    // prevent exception for resource release.
                    e.printStackTrace();
                } finally {
                    System.gc();
                }
            }
        }

        /**
         * 自动同步类型时读取现有分组，其他类型返回 null
         *
         * @param syncType 同步的类型值
         * @return ItemList Group信息
         */
        private ItemList loadGroups(int syncType) {
            if (isDeleteSyncType(syncType)) {
                final ItemList existGroups = ContactAccessor.getInstance().getGroupList(context.getContentResolver(), false);
                return existGroups;
            }
            return null;
        }

        // 将分组列表转换成分组id和分组对象的关系表，便于查询操作。
        private Hashtable<Long, IdListItem> buildGroupMap(ItemList existGroups) {
            // Only groups that have members are recorded. For example, group 7 with 3 members is
            // stored, and an empty group 9 is not. A null list from loadGroups gives an empty map,
            // which makes deleteGroups do nothing.
            Hashtable<Long, IdListItem> groupMap = new Hashtable<Long, IdListItem>();

            if (existGroups != null) {
                logger.debug("auto sync. lookup group list convert to hash.");
                for (int i = 0; i < existGroups.size(); i++) {
                    if (existGroups.get(i).getMemberCount() > 0) {
                        groupMap.put(existGroups.get(i).getId(), existGroups.get(i));
                    }
                }
            }
            return groupMap;
        }

        /**
         * 比较现有分组信息，删除同步前非空、同步后变为空的分组
         *
         * @param deleteGroups 分组id和分组信息的对应关系。
         */
        private void deleteGroups(Hashtable<Long, IdListItem> deleteGroups) {
            // An empty snapshot, as for every non-automatic type, skips the second group query
            // altogether.
            if (deleteGroups.size() > 0) {
                ContactAccessor acc = ContactAccessor.getInstance();
                final ItemList existGroups = acc.getGroupList(context.getContentResolver(), false);
                if (existGroups != null && existGroups.size() > 0) {
                    List<Long> delgs = new ArrayList<Long>();
                    // 对比现有分组信息，将不需要的分组移除。
                    for (int i = 0; i < existGroups.size(); i++) {
                        // A group is deleted when it has 0 members now and had members in the
                        // snapshot. Group 7 with 3 members before and 0 after is removed. A group
                        // that was already empty is missing from the map and is kept.
                        if (existGroups.get(i).getMemberCount() == 0) {
                            IdListItem item = deleteGroups.get(existGroups.get(i).getId());
                            if (item != null && item.getMemberCount() > 0) {
                                logger.debug("add del group id:" + item.getId());
                                delgs.add(item.getId());
                            }
                        }
                    }
                    logger.debug("start to delete group.");
                    // Called even when delgs is empty, as long as the current group list is not
                    // empty.
                    ContactAccessor.getInstance().deleteGroupByIds(context, context.getContentResolver(), delgs);

                    // Both maps are cleared after use so their contents are released.
                    deleteGroups.clear();
                    existGroups.clear();
                    delgs.clear();
                }
            }
        }

        /**
         * 发送验证请求，鉴权并同步应用参数
         */
        private void checkUserData() throws Exception {
            // This timing record is built by hand with behavior "5", not through createMethodLog,
            // but it is added to methodLogs in the same way.
            MethodLogInfo methodLog = new MethodLogInfo();
            methodLog.setInterfaceName("checkUserData");
            methodLog.setInterfaceStartTime(TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
            methodLog.setInterfaceBehavior("5");

            long startTime = TimeUtils.currentTime();
            // 自动同步且允许同步时，检查是否可以跳过鉴权
            if (isDeleteSyncType(syncType) && task.isSynced() && task.isEnableSync()) {
                final ContactAccessor acc = ContactAccessor.getInstance();
                // Auth is skipped only when the sync type is automatic, the task is already
                // synced, sync is enabled, no contact has a changed state and the device has at
                // least one local contact. authState 0 then makes run skip every later step
                // without calling onCheckResult.
                final List<VCardContact> contactIds = acc.loadContactIdsByState(resolver, task);
                //没有任何联系人变更
                if (contactIds.size() == 0) {
                    // 本地有联系人则跳过鉴权
                    if (getLocalContactCount(appContext) > 0) {
                        task.setAuthState(0);
                        methodLog.setInterfaceEndTime(TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
                        methodLog.setInterfaceCost(TimeUtils.currentTime() - startTime + "");
                        methodLogs.add(methodLog);
                        return;
                    }
                }
            }
            listener.onPrepare(task);
            // The argument 2 selects the request built here. updateRemoteStates builds its ACK
            // with 3.
            JSONObject postObject = JsonRequestBuilder.getInstance().buildSyncRequest(task, 2);
            writeLog(postObject, 0);
            // The request is sent without the cache file. A null response is handled below: code
            // -3 if the user cancelled, otherwise -100.
            String respStr = SyncHttpClient.requestString(appContext, SyncHttpClient.getSyncUrl(), connection, new JsonRequestBody(task, syncType, false, postObject), false);
            if (!cancelled && respStr != null) {
                JSONObject respJson = new JSONObject(respStr);
                writeLog(respJson, 0);
                JSONObject respObject = SyncResponseParser.optObject("result", respJson);
                // A "result" object means auth succeeded. authState 1 is the only value that lets
                // run continue to the upload.
                if (respObject != null) {
                    task.setAuthState(1);
                    listener.onCheckResult(task, false);
                    if (isDeleteSyncType(syncType)) {
                        // For automatic types, enable_sync "1" enables sync. A missing field
                        // throws a JSONException, which run reports as -101.
                        boolean en_sync = respJson.getJSONObject("result").getString("enable_sync").equals("1");
                        task.setEnableSync(en_sync);
                        clearCache(false);
                        // 如果不允许同步，则删除映射关系表
                        if (!en_sync) {
                            // When sync is disabled, the user's mappings and saved token are
                            // removed, so a later enabled sync starts from an empty mapping table.
                            deleteMappings(appContext, task.getUserId());
                        }
                    }
                } else {
                    JSONObject errorJson = SyncResponseParser.optObject("error", respJson);
                    if (errorJson != null) {
                        try {
                            // 获取错误码
                            task.setErrorCode(Integer.parseInt(errorJson.getString("code")));
                            task.setError_message(errorJson.getString("message"));
                            // The callback does nothing. Registration is attempted only when
                            // AOEHelperUtils reports none so far.
                            registerIfNeeded(task.getFrom(), task.getVersion(), new AoeClient.AoeCallback() {
                                @Override
                                public void onResult(String[] deniedPermissions) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    task.setAuthState(0);
                    listener.onCheckResult(task, true);
                }
            } else if (cancelled) {
                task.setAuthState(0);
                task.setErrorCode(-3);
                task.setError_message("用户取消同步操作!");
                listener.onCheckResult(task, true);
            } else {
                task.setAuthState(0);
                task.setError_message("网络链接超时，请稍后重试!");
                task.setErrorCode(-100);
                listener.onCheckResult(task, true);
            }
            // Every path except the early skip records its timing here. The skip path records it
            // before returning.
            methodLog.setInterfaceEndTime(TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
            methodLog.setInterfaceCost(TimeUtils.currentTime() - startTime + "");
            methodLogs.add(methodLog);
        }

        /**
         * 将本地联系人提交给服务端，返回服务端的响应
         */
        private String commitUserData() throws Exception {
            String respStr = null;
            MethodLogInfo recordMethodLog = createMethodLog("5", "commitUserData");
            long reStartTime = TimeUtils.currentTime();
            // When the sync is cancelled or auth has not passed, respStr stays null and the check
            // at the end throws.
            if (!cancelled) {
                if (task.getAuthState() == 1) {
                    // 联系人数据写入的缓存文件
                    File final_cachefile = new File(appContext.getCacheDir() + "/cache_data.txt");
                    // A full sync starts from an empty cache file, because buildCommitParams only
                    // appends to it.
                    if (task.isFullSync()) {
                        clearCache(false);
                    }
                    // For upload types the mappings and the token are cleared first, so the
                    // request carries no sync_token. Types 26 and 27 are also merge types, so
                    // updateRemoteStates rebuilds their mappings afterwards.
                    if (isUploadSyncType(syncType)) {
                        logger.debug("清除映射关系");
                        writeLog("清除映射关系", 0);
                        synchronized (this) {
                            deleteMappings(appContext, task.getUserId());
                            task.setSyncToken("");
                            clearCache(false);
                        }


                    }
                    JSONObject jsonObject = new JSONObject();
                    logger.debug("cache file not exists! create ag!");
                    List<VCardContact> contacts;
                    boolean change;

                    // A full sync loads contacts with their states and sets change to true, so
                    // deleted entries survive clearEmptyContacts. Otherwise every contact is
                    // loaded through loadInitContactsDatas and change is false.
                    if (task.isFullSync()) {
                        contacts = ContactAccessor.getInstance().loadContacts(resolver, syncType, task);
                        contactMode = 2;
                        change = true;
                    } else {
                        MethodLogInfo methodInfo = createMethodLog("1", "loadInitContactsDatas");
                        long time = TimeUtils.currentTime();
                        contacts = ContactAccessor.getInstance().loadInitContactsDatas(resolver, null);
                        writeLog("读取联系人,上传联系人数量：" + contacts.size(), 0);
                        finishMethodLog(methodInfo, time);
                        if (isDeleteSyncType(syncType))
                            contactMode = 1;
                        else {
                            contactMode = 0;
                        }
                        change = false;

                    }
                    if (contacts != null) {
                        ContactSyncManager.getInstance().writeLog("syncsdk before clear contact data count=" + contacts.size(), 0);

                    }
                    // Contacts whose fields are all empty are dropped before the request is built,
                    // and the drop count is logged.
                    clearEmptyContacts(change, contacts);
                    if (contacts != null) {
                        ContactSyncManager.getInstance().writeLog("syncsdk after clear contact data count=" + contacts.size(), 0);
                    }

                    // 设置请求参数值
                    long postTime = TimeUtils.currentTime();
                    MethodLogInfo contactSyncInfo = createMethodLog("5", "contact/sync");
                    fillSyncNParams(jsonObject, task);
                    JSONObject sync_params = new JSONObject();
                    // Fills the id maps in sync_params and writes the contact bodies to the cache
                    // file, which is sent with the request.
                    buildCommitParams(sync_params, contacts, task, syncType, final_cachefile);
                    // The count is taken before the list is cleared, because onCount reports it on
                    // every attempt.
                    final int uploadCount = contacts.size();
                    contacts.clear();
                    jsonObject.put("params", sync_params);

                    if (!cancelled) {
                        int c = 0;
                        // c grows by 2, so the body runs at most twice (c = 0 and c = 2). A
                        // failure on the first pass is swallowed and retried, and a failure on the
                        // second is rethrown.
                        while (c < 3 && !cancelled) {
                            // 触发上传数据Callback
                            listener.onCount(task, uploadCount);
                            try {
                                // This request carries the cache file and uses the manager as its
                                // listener, unlike the auth and ACK requests.
                                respStr = SyncHttpClient.requestString(appContext, SyncHttpClient.getSyncUrl(), connection, new JsonRequestBody(task, syncType, true, jsonObject, final_cachefile).setListener(ContactSyncManager.this), true);
                                writeLog(respStr, 0);
                                finishMethodLog(contactSyncInfo, postTime);

                                // A null response throws on length() and is handled like a failed
                                // request. Responses of 10,240 characters or more are logged only
                                // by their length.
                                if (respStr.length() < 10240)
                                    logger.debug("commitUserData Resp:" + respStr);
                                else
                                    logger.debug("commitUserData Resp:" + respStr.length() + "超大数据量");
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (c == 2)
                                    throw e;
                            }
                            // A non-empty response ends the loop. An empty response with no
                            // exception leads to the second attempt.
                            if (!TextUtils.isEmpty(respStr))
                                break;
                            c += 2;
                        }

                    } else {
                        // When the sync is cancelled before sending, the cache file is removed and
                        // respStr stays null, so the check below throws.
                        clearCache(false);
                    }
                }
            }
            finishMethodLog(recordMethodLog, reStartTime);
            // run reports this through the general handler, code -22001, with this message.
            if (TextUtils.isEmpty(respStr)) {
                throw new Exception("同步数据返回空,接口失败或同步被用户中止！");
            }
            return respStr;
        }

        // 删除list中的空联系人（change 为 true 时保留删除状态的联系人），并记录删除个数
        private void clearEmptyContacts(boolean change, List<VCardContact> contacts) {
            // Walking from the end means a removal never shifts an index that has not been visited
            // yet. Null entries are skipped and kept.
            int delcnt = 0;
            try {
                if (contacts != null) {
                    for (int i = contacts.size() - 1; i >= 0; i--) {
                        VCardContact contact = contacts.get(i);
                        if (contact == null)
                            continue;
                        // With change true, a DEL contact is kept even when all its fields are
                        // empty, so its ids still reach delete_id_map.
                        if (change && contact.getState() == SyncAction.DEL)
                            continue;
                        else if (contact.isAllFieldEmpty()) {
                            delcnt++;
                            contacts.remove(i);
                        }
                    }
                }
            } catch (Exception e) {
            }
            ContactSyncManager.getInstance().writeLog("syncsdk clear local contact data count=" + delcnt, 0);
        }

        // 清除服务端返回的新增、更新联系人中的空数据
        void clearEmptyServerContacts(SyncChangeSet changeSet) {
            // Empties are removed in place from the added and replaced lists of the change set
            // that fetchRemoteContacts goes on to use. Deleted contacts are left as they are.
            int delcnt_add = 0;
            int delcnt_up = 0;
            try {
                if (changeSet != null) {
                    List<VCardContact> add_gots = changeSet.getAddedContacts();
                    if (add_gots != null) {
                        for (int i = add_gots.size() - 1; i >= 0; i--) {
                            if (add_gots.get(i) != null && add_gots.get(i).isAllFieldEmpty()) {
                                delcnt_add++;
                                add_gots.remove(i);
                            }
                        }
                    }
                    List<VCardContact> up_gots = changeSet.getReplacedContacts();
                    if (up_gots != null) {
                        for (int i = up_gots.size() - 1; i >= 0; i--) {
                            if (up_gots.get(i) != null && up_gots.get(i).isAllFieldEmpty()) {
                                delcnt_up++;
                                up_gots.remove(i);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            ContactSyncManager.getInstance().writeLog("syncsdk clear remote contact data addCnt=" + delcnt_add + ",updateCnt=" + delcnt_up, 0);

        }

        /**
         * 解析服务端返回的变化联系人，并更新本地通讯录
         */
        private SyncChangeSet fetchRemoteContacts(String respStr) throws Exception {
            // contactMode tells the parser which kind of upload produced this response. The result
            // may be null, and the code below handles that.
            SyncChangeSet changeSet = SyncResponseParser.handleSyncResponse(appContext, respStr, task, contactMode);
            // 清除服务端空数据
            clearEmptyServerContacts(changeSet);
            // 有更新或删除时再次检查读写权限，失败则中止同步。
            try {
                writeLog("syncsdk 再次检查权限前", 0);
                // The second check applies only to non-automatic types on devices that match
                // ContactPermissionChecker's device check.
                if (!isDeleteSyncType(syncType) && ContactPermissionChecker.isXiaoMi()) {
                    int up_del_cnt;
                    if (changeSet == null) {
                        writeLog("syncsdk 再次检查权限 property is null", 0);
                        up_del_cnt = 0;
                    } else {
                        if (changeSet.getDeletedContacts() == null) {
                            writeLog("syncsdk 再次检查权限 getDeleteContacts is null", 0);
                            up_del_cnt = 0;
                        } else {
                            // up_del_cnt adds the deleted and replaced counts. For example, 2
                            // deletions and 3 updates give 5, which triggers the check. Zero skips
                            // it.
                            up_del_cnt = changeSet.getDeletedContacts().size();
                            writeLog("syncsdk 再次检查权限 getDeleteContacts.size=" + up_del_cnt, 0);
                        }
                        if (changeSet.getReplacedContacts() == null) {
                            writeLog("syncsdk 再次检查权限 getUpdateContacts is null", 0);
                        } else {
                            up_del_cnt += changeSet.getReplacedContacts().size();
                            writeLog("syncsdk 再次检查权限 getUpdateContacts.size=" + up_del_cnt, 0);
                        }
                    }
                    if (up_del_cnt > 0) {

                        // When access is refused, the observer is started again and abortSync
                        // throws. The catch below then calls abortSync once more, so a
                        // ContactAccessException reaches run and gives -103.
                        if (!listener.isReContactAccessible()) {
                            startContactObserver(appContext);

                            writeLog("系统读取删联系人限制,或者您没有设置SyncTaskListener#isReContactAccessible 接口返回false", 0);
                            // 权限不足，同步取消
                            abortSync(listener);
                        } else {
                            stopContactObserver(appContext);
                        }
                    } else {
                        writeLog("syncsdk 不需要再次检查权限 up_del_cnt=" + up_del_cnt, 0);
                    }
                } else {
                    writeLog("syncsdk not xiaomi 不需要再次检查权限", 0);
                }
            } catch (Exception e) {
                writeLog("syncsdk 再次检查权限异常 e=" + e.getMessage(), 0);
                abortSync(listener);

            }

            if (!cancelled && changeSet != null) {
                // 保存本次同步的 token
                if (isMergeSyncType(syncType)) {
                    SharedPreferences.Editor edit = appContext.getSharedPreferences("token_setting", Context.MODE_PRIVATE).edit();
                    edit.putString(task.getUserId(), task.getSyncToken());
                    edit.commit();
                }
                writeLog("开始更新联系人数据 updateContacts", 0);
                // 更新通讯录
                ContactAccessor.getInstance().updateContacts(appContext, changeSet);
            } else if (!cancelled)
                // 未获取到变化联系人
                listener.onFinish(task, listener.getState2(), false);
            return changeSet;
        }

        /**
         * 更新映射关系表，并向服务端发送 ACK 请求
         */
        private void updateRemoteStates(SyncChangeSet syncChangeSet) throws Exception {
            // 无变化则直接返回。
            if (!cancelled && syncChangeSet != null) {
                // Only merge types update the mapping table and send an ACK. The other types
                // report success straight away.
                if (isMergeSyncType(syncType)) {
                    MethodLogInfo methodLog = createMethodLog("5", "updateUserState");
                    long startTime = TimeUtils.currentTime();
                    // 更新映射关系表
                    ContactAccessor.getInstance().updateStates(resolver, syncChangeSet, task);

                    // The ACK request starts as request kind 3, and putIdLists then fills its add,
                    // update and delete id maps.
                    JSONObject postObject = JsonRequestBuilder.getInstance().buildSyncRequest(task, 3);
                    putIdLists(postObject, syncChangeSet);

                    JSONObject params = postObject.getJSONObject("params");
                    // 更新监控日志
                    setClientCounts(params);
                    writeLog(postObject, 0);
                    String result = null;
                    logger.info("ACK Request:");
                    listener().onStateUpdated(task);
                    // Up to 3 attempts, with a 2-second sleep after each empty reply, the last one
                    // included. If every attempt fails, that is 3 requests and about 6 seconds of
                    // sleeping.
                    for (int i = 0; i < 3; i++) {
                        result = SyncHttpClient.requestString(appContext, SyncHttpClient.getSyncUrl(), connection, new JsonRequestBody(task, syncType, false, postObject), false);
                        listener.onStateUpdated(task);
                        if (!TextUtils.isEmpty(result))
                            break;
                        Thread.sleep(2000);
                    }
                    writeLog(result, 0);
                    // onResult receives the raw ACK response, which may be null.
                    listener().onResult(task, result);
                    if (result != null) {
                        if (result.length() < 10240)
                            logger.debug("更新映射表  ACK Resp:" + result);
                        else
                            logger.debug("更新映射表 ACK Resp:" + result.length() + "超大数据量");
                        JSONObject obiect = new JSONObject(result);
                        String state = SyncResponseParser
                                .optString("result", obiect);
                        // Only a "result" field equal to "1" counts as success. Any other value,
                        // or a missing one, reports failure.
                        if (state != null && state.equals("1")) {
                            listener.onFinish(task, listener.getState2(), true);
                        } else
                            listener.onFinish(task, listener.getState2(), false);
                    } else
                        listener.onFinish(task, listener.getState2(), false);
                    finishMethodLog(methodLog, startTime);
                } else {
                    listener.onFinish(task, listener.getState2(), true);
                }
                syncChangeSet.clearAll();
            }
            // 清除缓存
            clearCache(false);
        }

        public SyncTaskListener listener() {
            return listener;
        }
    }

    // 构造提交联系人请求的 params 数据，并把联系人写入缓存文件
    private void buildCommitParams(JSONObject sync_params, List<VCardContact> gots, SyncInfo task, int syncType, File cacheFile) throws Exception {
        sync_params.put("session", task.getSession());
        sync_params.put("push_sn", task.getPushSn());
        // A fixed client identifier. contact_count on the next line is the device's total contact
        // count, not the size of the list being sent.
        sync_params.put("client_id", "4");
        sync_params.put("contact_count", "" + ContactAccessor.getInstance().getLocalContactsCount(appContext));
        sync_params.put("device_id", task.getDeviceId());
        if (!TextUtils.isEmpty(task.getSyncFrequency())) {
            sync_params.put("sync_frequency", task.getSyncFrequency());
        }
        sync_params.put("sync_mode", getSyncModeCode(syncType, task));
        sync_params.put("from", task.getFrom());
        sync_params.put("format", "json");
        // Sent only when non-empty, so it is left out after deleteMappings or after the clearing
        // done for upload types.
        if (!TextUtils.isEmpty(task.getSyncToken())) {
            sync_params.put("sync_token", task.getSyncToken());
        }

        sync_params.put("version", TextUtils.isEmpty(task.getVersion()) ? getVersionName(appContext) : task.getVersion());
        sync_params.put("sdk_version", getSdkVersion());
        writeLog("current channel:" + task.getFrom(), 0);
        JSONObject del_params = new JSONObject();
        JSONObject up_params = new JSONObject();
        JSONObject keep_params = new JSONObject();
        JSONArray add_params = new JSONArray();
        // Becomes true after the first body is written, so each later body gets a leading comma.
        // The file ends up as "15":{...},"16":{...} with no surrounding braces.
        boolean firstLine = false;
        logger.info("start write file:");
        // A cancel stops the loop early and leaves the maps and the file partly filled.
        for (int i = 0; i < gots.size() && !cancelled; i++) {
            VCardContact vc = gots.get(i);
            // 跳过号码超过50个的联系人
            if (vc.getPhones().size() > 50)
                continue;
            // For example, a REP contact with raw id 15 and server id 900 adds {"15":"900"} to
            // update_id_map and writes "15":{...} to the file.
            String raw_id = Long.toString(vc.getContactId());
            String server_id = Long.toString(vc.getServerContactId());
            // 删除的联系人
            if (vc.getState() == SyncAction.DEL) {
                // Deleted and unchanged contacts send only their id pair. Changed and new contacts
                // also write their body to the cache file.
                if (checkIds(raw_id, server_id))
                    del_params.put(raw_id, server_id);
            } else {
                // 修改联系人
                if (vc.getState() == SyncAction.REP) {
                    if (checkIds(raw_id, server_id))
                        up_params.put(raw_id, server_id);
                    if (firstLine) {
                        appendToFile(cacheFile, ",\"" + raw_id + "\":" + vc.toJSONObject().toString());
                    } else {
                        appendToFile(cacheFile, "\"" + raw_id + "\":" + vc.toJSONObject().toString());
                        firstLine = true;
                    }
                } else if (vc.getState() == SyncAction.EQUAL) {
                    if (checkIds(raw_id, server_id))
                        keep_params.put(raw_id, server_id);
                } else {
                    // 添加联系人
                    add_params.put(raw_id);
                    if (firstLine) {
                        appendToFile(cacheFile, ",\"" + raw_id + "\":" + vc.toJSONObject().toString());
                    } else {
                        appendToFile(cacheFile, "\"" + raw_id + "\":" + vc.toJSONObject().toString());
                        firstLine = true;
                    }
                }
            }
        }
        logger.info("write file over:");
        sync_params.put("add_ids", add_params);
        sync_params.put("delete_id_map", del_params);
        sync_params.put("update_id_map", up_params);
        sync_params.put("equal_id_map",keep_params);
    }

    /**
     * The file is opened and closed on every call, so each contact body means one open. A failed
     * write is printed and that entry is lost.
     */
    private void appendToFile(File f, String txt) {
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(f, true));
            writer.write(txt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        }
    }

    private boolean checkIds(String raw_id, String server_id) {
        // Rejects an id that is empty or "0". A contact with server id 0 becomes "0", is left out
        // of its map, and is logged.
        if (TextUtils.isEmpty(raw_id) || TextUtils.isEmpty(server_id) || TextUtils.equals("0", raw_id) || TextUtils.equals("0", server_id)) {
            writeLog("不正常数据，raw_id：" + raw_id + "server_id: " + server_id, 0);
            return false;
        }
        return true;
    }

    /**
     * Maps a sync type to the mode string sent as sync_mode. Types 3 and 28 also depend on
     * isFullSync. Any type not listed gives "", which setUserBehavior replaces with the number.
     */
    private String getSyncModeCode(int mode, SyncInfo info) {
        String syncType = "";
        switch (mode) {
            case 2:
                syncType = "m";
                break;
            case 3:
                if (info.isFullSync()) {
                    syncType = "d";
                } else {
                    syncType = "di";
                }
                break;
            case 4:
                syncType = "i";
                break;
            case 5:
                syncType = "o";
                break;
            case 23:
                syncType = "id";
                break;
            case 24:
                syncType = "od";
                break;
            case 25:
                syncType = "or";
                break;
            case 26:
                syncType = "dii";
                break;
            case 27:
                syncType = "dio";
                break;
            case 28:
                if (info.isFullSync()) {
                    syncType = "dn";
                } else {
                    syncType = "din";
                }
                break;

        }
        return syncType;
    }

    // 构造 contact/syncn 请求的公共字段
    private void fillSyncNParams(JSONObject request, SyncInfo task) throws Exception {
        // Sets the fixed JSON-RPC fields of the commit request. commitUserData adds "params"
        // afterwards.
        request.put("jsonrpc", "2.0");
        request.put("method", "contact/syncn");
        request.put("id", "" + SyncHttpClient.randomToken(2));
    }

    public String registerUser(SyncInfo info) {
        // The version falls back to the app's versionName when the info has none.
        String version = TextUtils.isEmpty(info.getVersion()) ? getVersionName(appContext) : info.getVersion();
        JSONObject content = JsonRequestBuilder.getInstance().buildAuthRequest(4, info.getSession(), "", info.getDeviceId(), info.getFrom(), version);
        JsonRequestBody body = new JsonRequestBody(info, 0, false, content);   //post http

        logger.info(content.toString());
        String result = SyncHttpClient.requestString(appContext, SyncHttpClient.getSyncUrl(), connection, body, false);
        // A null response leaves info unchanged.
        if (result == null)
            return null;
        logger.debug("result:" + result);
        try {
            JSONObject json = new JSONObject(result);
            if (json != null) {
                JSONObject resultJson = SyncResponseParser.optObject("result", json);
                // On success the returned user_id is stored on info with authState 0, and it is
                // also returned.
                if (resultJson != null) {
                    String uuid = SyncResponseParser.optString("user_id", resultJson);
                    info.setUserId(uuid);
                    info.setAuthState(0);
                    return uuid;
                } else {
                    JSONObject error = SyncResponseParser
                            .optObject("error", json);
                    // On failure the server's code and message are stored, or -1 together with the
                    // raw response when there is no error object. authState becomes -1 and the
                    // method returns null.
                    if (error != null) {
                        info.setErrorCode(Integer.valueOf(error.getString("code")).intValue());
                        info.setError_message(error.getString("message"));
                    } else {
                        info.setErrorCode(-1);
                        info.setError_message("未知错误  返回串:" + result);
                    }
                    info.setAuthState(-1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the flag, calls dispatchAll on the shared connection and deletes the cache file. The
     * return value is the flag just set.
     */
    public boolean cancelSync() {
        cancelled = true;
        getInstance().getConnection().dispatchAll();  //主动取消
        this.clearCache(false);
        return this.cancelled;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * Returns false before initialize has run.
     */
    public static boolean isSyncCancelled() {
        if (getInstance() != null)
            return getInstance().isCancelled();
        else
            return false;
    }

    private static boolean saveContactFilter(Context context, String value) {
        SharedPreferences session = context.getSharedPreferences("setting_contact_sync", Context.MODE_PRIVATE);
        session.edit().putString("load_contact_filter", value).commit();
        return true;
    }

    /**
     * Returns null until the constructor has saved a filter.
     */
    public static String loadContactFilter(Context context) {
        SharedPreferences session = context.getSharedPreferences("setting_contact_sync", Context.MODE_PRIVATE);
        return session.getString("load_contact_filter", null);
    }


    // 传入监听时在新线程中请求，并通过监听返回结果；否则同步请求并直接返回结果
    public String registerUserAsync(final SyncInfo info, final String token, final String type, final String token_key, final String imei, final List<String> list, final LabeledItem listener) {
        // With a listener, the request runs on a new thread. onStatus is called first and
        // onStatusDetail later with the raw response, both with the listener's label, and the
        // method itself returns null.
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onStatus(listener.getLabel());
                    String msg = registerUserSync(info, token, type, token_key, imei, list);
                    if (listener != null)
                        listener.onStatusDetail(listener.getLabel(), msg);

                }
            }.start();
        } else {
            return registerUserSync(info, token, type, token_key, imei, list);
        }
        return null;
    }

    private String registerUserSync(SyncInfo info, String token, String from, String token_key, String imei_data, List<String> phones) {
        // An empty source falls back to "RCS".
        from = TextUtils.isEmpty(from) ? "RCS" : from;
        JSONObject contents = JsonRequestBuilder.getInstance().buildTokenLoginRequest(info, token, from, token_key, imei_data, phones);
        if (debugMode) {
            logger.debug(SyncHttpClient.getPimUrl() + " " + contents.toString());
        }
        writeLog(contents, 0);
        // Posts to the PIM URL, not the sync URL, and returns the raw response. Both the request
        // and the response go to the sync log when logging is enabled.
        String msg = SyncHttpClient.requestStringWithBody(appContext, SyncHttpClient.getPimUrl(), contents.toString());
        if (debugMode) {
            logger.debug(msg);
        }
        writeLog(msg, 0);
        return msg;
    }

    /**
     * Always throws, after setting -103 on the listener's task, so callers treat a call to it as
     * the end of the current step.
     */
    private void abortSync(SyncTaskListener listener) throws Exception {
        ContactAccessException ex = new ContactAccessException();
        if (listener != null) {
            listener.getTask().setErrorCode(-103);
        }
        throw ex;
    }

    /**
     * Checked in order: fixedVersion returns sdkVersion. A null context uses the instance's
     * context, and sdkVersion is used when there is no instance. A package that cannot be found
     * also leaves sdkVersion.
     */
    public static String getVersionName(Context context) {
        String version = sdkVersion;
        if (fixedVersion)
            return version;

        if (context == null && instance == null)
            return version;
        if (context == null) {
            if (instance == null)
                return version;
            context = instance.appContext;
        }

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * 设置上传监控日志定时器
     *
     * @param time
     */
    public void startUploadMonitor(Context context, long time) {
        // The log text labels the time in minutes. uploadMonitorLog passes the uploadFrequency
        // value from the server here.
        MonitorTimer.start(context, time);
        getInstance().writeLog("tag:监控日志--->设置上传监控日志定时器，设置时间-->" + time + "分      ", 0);
    }

    public void stopUploadMonitor(Context context) {
        MonitorTimer.stop(context);
        getInstance().writeLog("tag:监控日志--->停止上传监控日志定时器-->    ", 0);
    }

    // 初始化日志对象
    private void initMonitorLog(Context context, SyncInfo task) {
        // A new entity is created for each sync. The app version comes from the task, then from
        // getVersionName, then "0.0".
        String userObject = task.getVersion();
        monitorLog = new MonitorLogEntity();
        if (TextUtils.isEmpty(userObject)) {
            userObject = getVersionName(context);
        }

        userObject = TextUtils.isEmpty(userObject) ? "0.0" : userObject;
        monitorLog.setAppVersion(userObject);
        monitorLog.setDeviceId(task.getDeviceId());
        monitorLog.setUserId(task.getUserId());
        monitorLog.setSession(task.getSession());
        monitorLog.setDeviceName(Build.MODEL);
        monitorLog.setFrom(task.getFrom());
        monitorLog.setImei(task.getImei());

        // 网络类型 net state
        monitorLog.setNetwork(DeviceInfo.getNetworkType(context));
        // 网络运营商
        int op = DeviceInfo.getOperator(context);
        monitorLog.setOperator("" + op);
        monitorLog.setOsVersion(Build.VERSION.RELEASE);
        // 用户行为开始时间
        monitorLog.setUserBehaviorStartTime(TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
        // 同步前 联系人个数
        monitorLog.setLocalContactsCount("-1");
        // 用时     用户行为结束时间-用户行为开始时间
        monitorLog.setUserCost("-1");
        monitorLog.setIswhiteList("0");
        monitorLog.setMobile("");
        // 用户行为结束时间
        monitorLog.setUserBehaviorEndTime(TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss"));

        // This record's start and end are taken almost together, so its cost is close to zero.
        // finishMethodLog adds it to methodLogs.
        MethodLogInfo methodLogInfo = createMethodLog("0", "initMonitorLogInfo");

        monitorLog.setMethodInfoList(methodLogs);
        // 完成监控方法
        finishMethodLog(methodLogInfo, TimeUtils.currentTime());


    }

    /**
     * 创建接口监控记录，并记录开始时间
     *
     * @param interfaceId
     * @param interfaceName
     * @return
     */
    public MethodLogInfo createMethodLog(String interfaceId, String interfaceName) {
        // Records only the start time. The record is not added to methodLogs until finishMethodLog
        // runs.
        MethodLogInfo info = new MethodLogInfo();
        info.setInterfaceStartTime(TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
        info.setInterfaceBehavior(interfaceId);
        info.setInterfaceName(interfaceName);
        return info;
    }

    public void finishMethodLog(MethodLogInfo methodLogInfo, long startTime) {

        methodLogInfo.setInterfaceEndTime(TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
        // The cost is the difference between TimeUtils.currentTime() now and the startTime passed
        // in. The record goes into getInstance()'s list, so initialize must have run.
        methodLogInfo.setInterfaceCost((TimeUtils.currentTime() - startTime) + "");
        getInstance().getMethodLogs().add(methodLogInfo);
    }

    public List<MethodLogInfo> getMethodLogs() {
        return methodLogs;
    }

    public void setServiceCounts(JSONObject result) {
        // Does nothing before initMonitorLog has run. A missing count field is stored as "0",
        // because optInt defaults to 0.
        if (result == null || monitorLog == null) {
            return;
        }
        int addCount = result.optInt("add_count");
        int deleteCount = result.optInt("update_count");
        int updateCount = result.optInt("delete_count");
        int afterCount = result.optInt("after_count");
        monitorLog.setServiceAddCount("" + addCount);
        monitorLog.setServiceDeleteCount("" + deleteCount);
        monitorLog.setServiceUpdateCount("" + updateCount);
        monitorLog.setServiceContactsCount("" + afterCount);
    }

    public void setClientCounts(JSONObject params) {
        // Called only after putIdLists, which always puts all three id objects, so each count is
        // the number of entries in its object.
        if (params == null || monitorLog == null) {
            return;
        }
        JSONObject addJsonObj = params.optJSONObject("add_ids");
        JSONObject deleteJsonObj = params.optJSONObject("update_ids");
        JSONObject updateJsonObj = params.optJSONObject("delete_ids");
        monitorLog.setClientAddCount("" + addJsonObj.length());
        monitorLog.setClientDeleteCount("" + deleteJsonObj.length());
        monitorLog.setClientUpdateCount("" + updateJsonObj.length());
    }

    // 根据同步类型设置
    private void setUserBehavior(int syncType, SyncInfo info) {
        String syncModelCode = getSyncModeCode(syncType, info);
        // An unmapped type is stored as its number. For example, type 99 is stored as "99".
        syncModelCode = TextUtils.isEmpty(syncModelCode) ? syncType + "" : syncModelCode;
        if (monitorLog == null) {
            return;
        }
        monitorLog.setUserBehavior(syncModelCode);
    }

    public boolean isMonitorEnabled() {
        return this.monitorEnabled;
    }

    // 同步流程结束之后上传监控日志
    private void uploadMonitorLog(SyncInfo task) {
        try {
            String timeFrequency = "0";
            String nowTime = TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss");
            if (!TextUtils.isEmpty(nowTime)) {
                monitorLog.setUserBehaviorEndTime(nowTime);
            }
            // 同步结束后 联系人个数
            int localContactsCount = ContactAccessor.getInstance().getLocalContactsCount(appContext);
            monitorLog.setLocalContactsCount("" + localContactsCount);
            monitorLog.setUserCost((TimeUtils.currentTime() - startTime) + "");

            monitorLog.setMethodInfoList(methodLogs);
            // Fetches the log settings for this session and source: the whitelist type, the
            // account and uploadFrequency.
            JSONObject result = LogSettingClient.fetchSetting(com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/logupload/api/logSetting/getLogSetting", new String[]{task.getSession(), task.getFrom()});
            if (result != null) {
                String isWhiteList = result.optString("type", "0");
                monitorLog.setIswhiteList(isWhiteList);
                String mobile = result.optString("account", "");
                monitorLog.setMobile(mobile);
                timeFrequency = result.optString("uploadFrequency", "0");
            }

            // Without an account, nothing is stored and the upload timer is left as it was.
            if (TextUtils.isEmpty(monitorLog.getMobile())) {
                return;
            }
            Gson gson = new Gson();
            String logStr = gson.toJson(monitorLog);
            // When the stored logs pass the limit of 2500, they are cleared before this entry is
            // saved.
            if (LogUploader.getInstance(appContext).isOverLimit(2500)) {
                LogUploader.getInstance(appContext).clear();
            }
            LogUploader.getInstance(appContext).save(task.getUserId(), monitorLog.getIswhiteList(), logStr);
            // 更新下次上传日志的时间，如果参数等于 0 ，那么说明无需再上传
            if (!TextUtils.equals("0", timeFrequency)) {
                long mTimeFrequency = Long.valueOf(timeFrequency);
                this.startUploadMonitor(appContext, mTimeFrequency);
            } else {
                stopUploadMonitor(appContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // 在每次异常抛出的时候记录错误类型和原因
    private void setErrorInfo(String errorType, Exception e) {
        // Only the most recent error is kept. A null or empty message is replaced with a fixed
        // fallback text.
        if (monitorLog == null)
            return;
        monitorLog.setErrorType(errorType);
        String msg = "";

        if (e != null) {
            msg = e.getMessage();
        }
        msg = TextUtils.isEmpty(msg) ? "未知错误" : msg;
        monitorLog.setErrorCause(msg);
    }

    // 广播通知停止联系人变化监听
    private void stopContactObserver(Context context) {
        Intent intent = new Intent();
        intent.putExtra("pkg", context.getPackageName());
        intent.setAction("com.chinamobile.contact.im.ACTION_STOP_CONTACTOBSERVER");
        // 32 is Intent.FLAG_INCLUDE_STOPPED_PACKAGES, so receivers in packages that are stopped
        // also get the broadcast. The package name extra identifies the sender.
        intent.setFlags(32);
        context.sendBroadcast(intent);
        writeLog("取消联系人变化监听", 0);
    }

    // 广播通知开启联系人变化监听
    private void startContactObserver(Context context) {
        Intent intent = new Intent();
        intent.putExtra("pkg", context.getPackageName());
        intent.setAction("com.chinamobile.contact.im.ACTION_START_CONTACTOBSERVER");
        // Uses the same flag and extra as the stop broadcast.
        intent.setFlags(32);
        context.sendBroadcast(intent);
        writeLog("开启联系人变化监听", 0);
    }

    /**
     * Returns the exception's message, or defaultMsg when the message is null or empty.
     */
    private String getErrorMessage(String defaultMsg, Exception e) {
        String msg = "";
        if (e != null) {
            msg = e.getMessage();
        }
        msg = TextUtils.isEmpty(msg) ? defaultMsg : msg;
        return msg;
    }

    // 自动同步类型（3、28）
    public static boolean isDeleteSyncType(int syncType) {
        // Automatic sync types. They gate the auth skip, the enable_sync handling, the group
        // snapshot and contactMode 1, and they are excluded from the second permission check.
        return syncType == 3
                || syncType == 28;
    }

    // 同步后需要 ACK 并保存 token 的类型
    public static boolean isMergeSyncType(int syncType) {
        // These types save the sync token, update the mapping table and send an ACK after the
        // server changes are applied.
        return syncType == 26
                || syncType == 27
                || syncType == 3
                || syncType == 28;

    }

    // 提交前需要清除映射关系的类型
    private boolean isUploadSyncType(int syncType) {
        // Types 26 and 27 are also merge types, so their mappings are cleared before the upload
        // and rebuilt by updateRemoteStates afterwards.
        return syncType == 5
                || syncType == 4
                || syncType == 2
                || syncType == 23
                || syncType == 24
                || syncType == 25
                || syncType == 26
                || syncType == 27;
    }
}
