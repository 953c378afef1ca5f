/*
 * Connects the contact-sync engine (ContactSyncManager) to the rest of the app. A process-wide
 * singleton starts runs, receives every engine callback as its SyncTaskListener, and passes each
 * event to three places: a binder callback (remoteCallback), an in-process SyncListener, and app
 * broadcasts or preferences. Per-run state (action, userAuth, showPrompt, syncResult, counts) is
 * written when a run starts and read by later callbacks, so a new start overwrites the previous
 * run's values. onMessage parses the server reply into syncResult, which buildSummary formats when
 * onFinish posts its result block. UI-facing work is posted through a Handler created in the
 * constructor.
 */
package com.chinamobile.contacts.im.sync.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.service.AutoSyncActionListenerCallback;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.service.PushService;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.icloud.im.statistics.model.SyncOperation;
import com.chinamobile.icloud.im.common.init.AppInitializer;
import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.chinamobile.icloud.im.sync.contact.SyncResponseParser;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.icloud.im.sync.model.VCardContact;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager implements ContactSyncManager.SyncTaskListener {
    /**
     * Summary templates whose arguments come in add, modify, delete order. summaryFormat joins the
     * local and cloud lines, so it takes six counts. ignoredFormat is appended with one more
     * argument, the skipped count.
     */
    public static String localSummaryFormat = "本地通讯录:增加%s条;修改%s条;删除%s条";
    public static String cloudSummaryFormat = "云端通讯录:增加%s条;修改%s条;删除%s条";
    public static String summaryFormat = localSummaryFormat + "\n" + cloudSummaryFormat;
    /**
     * Used only for action 25 in buildSummary: the same three local counts, placed under a
     * restore-success heading.
     */
    public static String cloudRestoreFormat = "云端联系人已成功还原！\n\n本地通讯录:\n增加%s条;修改%s条;删除%s条";
    public static String ignoredFormat = "忽略%s条";

    /**
     * getInstance creates it lazily, and init replaces it outright, which drops any listener,
     * remoteCallback and statistics set on the old object.
     */
    private static SyncManager instance;
    public String name;

    /**
     * onComplete sets this to true when no prompt is shown, and each posted finish block resets it
     * to false. syncPending is only ever reset by this class.
     */
    private boolean autoSyncFlag = false;
    private boolean syncPending = false;

    /**
     * onMessage copies these from syncResult, but only when the server result is "1". Their sum
     * becomes localChangeTotal.
     */
    private int localAddCount;
    private int localReplaceCount;
    private int localDeleteCount;

    private Context appContext;
    /**
     * Sync type of the current run. The engine can overwrite it through setState, and it is read
     * back through getState2, buildSummary and the permission checks.
     */
    private int action;
    private SyncInfo userAuth;
    /**
     * Parsed key/value outcome of the last server reply. buildSummary reads it, so onMessage must
     * have run before a successful onFinish's posted block executes.
     */
    private ContentValues syncResult;
    private SyncListener listener;
    private Logger2 log = new Logger2("SyncManager");

    private AutoSyncActionListenerCallback remoteCallback;
    /**
     * While true, notifyClient reports the remote as already notified, onMessage skips the remote
     * error and onProgress skips remote counts. It is reset only when startAutoSync actually
     * starts a run.
     */
    private boolean autoSyncCancelled = false;

    private int localChangeTotal;
    private int serverChangeTotal;
    /**
     * Snapshot of the prompt preference taken at start. It gates listener dispatches and decides
     * which notifier code a finish emits.
     */
    private boolean showPrompt = false;
    private boolean syncRunning = false;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Optional operation record. reportStatus moves its status through the run, and it is
     * submitted on a successful check, on failure and on exception.
     */
    private SyncOperation statistics = null;
    private Handler handler;

    /**
     * Records that contacts cannot be read or written and sets status ext 3, the value
     * updateSyncSwitch uses for off. It opens the sync tab with the message only while the app is
     * in the background, then broadcasts both the close-sync action and the no-permission action.
     */
    public void showNoRightDialog(String msg) {
        SyncPreferences.setBoolean(App.getAppContext(), "NO_RIGHT_RWD_CONTACT", true);
        SyncPreferences.setCurrentSyncStatusExt(App.getAppContext(), 3);
        if (ApplicationUtils2.isAppInBackground(App.getAppContext())) {
            ApplicationUtils2.openSyncTab(App.getAppContext(), "温馨提示", msg, SyncActivity.class);
        }
        App.getAppContext().sendBroadcast(new Intent("com.chinamobile.contact.im.SYNC_CLOSE_ACTION"));
        App.getAppContext().sendBroadcast(new Intent("com.chinamobile.contacts.action.NO_RIGHT_RW_CONTACT"));
    }

    /** The action of the current or last sync (4/5 cover upload/download, 23/24 append, ...). */
    public int getSyncType() {
        return action;
    }

    public void setSyncType(int type) {
        action = type;
    }

    public SyncManager setTag(String tag){
        return this;
    }

    public SyncManager setListener(SyncListener syncListener) {
        listener = syncListener;
        return this;
    }
    /**
     * Must run on a thread with a Looper, because the constructor creates a Handler bound to the
     * calling thread.
     */
    public static void init(Context c) {
        instance = new SyncManager(c);
    }

    /**
     * Not synchronized. On first use it falls back to the application object as the context.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            init(App.getInstance());
        }
        return instance;
    }

    public void setRemoteCallback(AutoSyncActionListenerCallback remoteCallback) {
        this.remoteCallback = remoteCallback;
    }

    public SyncManager setStatistics(SyncOperation statistics) {
        this.statistics = statistics;
        return this;
    }

    /**
     * Logs a click event for the four cover/append types, reloads per-run state from the stored
     * credentials, and starts the engine with this object as listener. Unlike startAutoSync, it
     * does not check whether a run is already in progress.
     */
    public void startSyncByType(final Context context, int actionType) {

        switch (actionType) {
            case 4:
                // 上传覆盖全本地
                ClickStatistics.onEvent(context, "sysnscreen_upload_cover");
                break;
            case 5:
                ClickStatistics.onEvent(context, "sysnscreen_download_cover");
                break;
            case 23:
                ClickStatistics.onEvent(context, "sysnscreen_upload_append");
                break;
            case 24:
                ClickStatistics.onEvent(context, "sysnscreen_download_append");
                break;
            default:
                break;
        }
        syncRunning = true;
        appContext = context.getApplicationContext();
        showPrompt = isSyncEnabled(appContext);
        action = actionType;
        // getAuth's result is dereferenced on the next line, so stored credentials must exist
        // before this is called.
        userAuth = ContactAccessor.getAuth(appContext);
        userAuth.setDeviceId(ApplicationUtils2.getSavedDeviceId(appContext));

        //判断是否打开回收站设置
        Boolean isOpen = SettingsPrefs.isContactRecycleBin(appContext) && SyncPreferences.isRecycleSwitch(appContext);
        // The engine is flagged only when both the settings switch and the sync preference are on.
        ContactSyncManager.getInstance().setPaused(isOpen.booleanValue());

        ContactSyncManager.getInstance().startSync(SyncManager.this);
    }

    /**
     * syncRunning and showPrompt are set even when the start is refused. A start is refused when
     * the engine is already running and force is false; in that case only a needUpdate info causes
     * a remote onStop. Otherwise info must be non-null. Device id and channel are filled in only
     * when info does not need an update.
     */
    public void startAutoSync(final Context context, SyncInfo info, boolean force,
                              int actionType) {
        appContext = context.getApplicationContext();

        syncRunning = true;
        showPrompt = isSyncEnabled(appContext);
        if (ContactSyncManager.getInstance().isRunning() && !force) {
            Logger2.debug("SyncManager", "startAutoSyncTask find sync isRunning..");
            if (info != null && info.isNeedUpdate()) {
                notifyCancel(info);
            }
        } else {
            autoSyncCancelled = false;
            action = actionType;
            userAuth = info;
            
            if (!userAuth.isNeedUpdate()) {
                userAuth.setDeviceId(ApplicationUtils2.getSavedDeviceId(appContext));
                String from = ApplicationUtils2.getMobileChannel(appContext);
                userAuth.setFrom(from);
            }
            Logger2.debug("SyncManager", "now startAutoSyncTask..channel:" + userAuth.getFrom());
            ContactSyncManager.getInstance().startSync(SyncManager.this);

        }
    }

    /**
     * Always uses action 3, which getActionName labels as smart sync.
     */
    public void startManualSync(final Context context, SyncInfo info, boolean force) {
        action = 3;
        startAutoSync(context, info, force, action);
    }

    public void startSyncWithAction(final Context context, SyncInfo info,
                                    int actionType) {
        startAutoSync(context, info, false, actionType);
    }

    /**
     * Non-forced manual sync. onFinish and the black/white callback use it for a queued re-run.
     */
    public void startSync(Context context, SyncInfo info) {
        startManualSync(context, info, false);
    }

    public void stopSync() {
        ContactSyncManager.getInstance().cancelSync();
    }

    @Override
    public void onDeleteContacts(final List<VCardContact> contactList) {
        // Caching runs on the shared executor, so the engine's callback thread is not held while
        // deleted contacts are stored.
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                //调用缓存类缓存已删除的联系人
                com.chinamobile.contacts.im.contacts.cancel.ContactCache.cacheContactList(appContext, contactList);

                Logger2.error("RecycleBinContactsUtils",
                                "" + contactList.size());
            }
        });

    }

    @Override
    public void onPrepare(SyncInfo syncInfo) {
        if (syncInfo.isNeedUpdate()) {
            notifyStart(syncInfo);
        }
        if (showPrompt) {
            dispatchCount(0, action);
        }
    }

    /**
     * On success the statistics get status 1 and result -99 and are submitted. The listener result
     * is posted, so it runs on the handler's thread after this returns.
     */
    @Override
    public void onCheckResult(final SyncInfo info, final boolean success) {
        if (info.isNeedUpdate()) {
            notifyFinish(info, success);
        }
        if (success && statistics != null) {
            statistics.setStatus(String.valueOf(1));
            statistics.setResult(String.valueOf(-99));
            AppInitializer.getInstance().submit(statistics);
        }
        handler.post(new Runnable() {
            public void run() {
                if (showPrompt) {
                    dispatchResult(0, action, info, success);
                }
            }
        });
    }

    @Override
    public void onProgress(final SyncInfo syncInfo, final int step, final int total, final int current) {
        if (showPrompt) {
            dispatchProgress(step, current, total);
        }
        if (syncInfo.isNeedUpdate() && !autoSyncCancelled) {
            notifyCount(step, total, current);
        }

        if (showPrompt) {
            handler.post(new Runnable() {
                public void run() {
                    switch (step) {
                        case 16:
                            reportStatus(2);
                            localChangeTotal = current;
                            break;
                        case 17:
                            reportStatus(4);
                            break;
                        case 18:
                            reportStatus(4);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Does nothing when no statistics object was set.
     */
    private void reportStatus(int status) {
        if (statistics != null) {
            statistics.setStatus(String.valueOf(status));
        }
    }

    @Override
    public void onCount(final SyncInfo syncInfo, final int countSize) {
        ContactCache.getInstance().beginSync();
        reportStatus(3);
        if (syncInfo.isNeedUpdate()) {
            notifyProgress(syncInfo);
        }
        if (showPrompt) {
            dispatchCount(1, countSize);
        }
        if (showPrompt) {
            handler.post(new Runnable() {
                public void run() {
                }
            });
        }
    }

    @Override
    public void onMessage(String httpResponseText, String result) {
        Logger2.debug("SyncManager", "httpResponseText:" + httpResponseText);
        if (remoteCallback != null) {
            try {
                if (!autoSyncCancelled) {
                    remoteCallback.onError(httpResponseText);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        syncResult = SyncValuesParser.parseSyncValues(httpResponseText,
                userAuth.isEnableLog() ? 6 : action);
        syncResult.put("result", result.equals("1") ? 1 : 0);
        if (!TextUtils.isEmpty(result) && result.equals("1")) {
            // 成功获取locadd...
            localAddCount = syncResult.getAsInteger("locadd");
            localReplaceCount = syncResult.getAsInteger("locreplace");
            localDeleteCount = syncResult.getAsInteger("locdelete");
            localChangeTotal = localAddCount + localReplaceCount + localDeleteCount;
            serverChangeTotal = syncResult.getAsInteger("serverAddIds")
                    + syncResult.getAsInteger("serverUpdateIds") + syncResult.getAsInteger("serverDeleteIds") + syncResult.getAsInteger("serverfail");
            // 获取到同步令牌
            if (userAuth != null && syncResult.getAsString("sync_token") != null) {
                // The token moves into userAuth for later requests and is removed from syncResult,
                // so only counts remain there.
                userAuth.setSyncToken(syncResult.getAsString("sync_token"));
                syncResult.remove("sync_token");
            }
        }
    }

    @Override
    public void onStateUpdated(SyncInfo info) {
        reportStatus(6);
    }

    @Override
    public void onResult(SyncInfo info, String msg) {
        reportStatus(6);
    }

    @Override
    public void onFinish(final SyncInfo userInfo, final int action, final boolean success) {
        try {
            ContactCache.getInstance().endSync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.debug("SyncManager", "onSync isThirdpart:" + userInfo.isNeedUpdate());
        syncRunning = false;
        if (success) {
            ContactSyncManager.setSyncStatus(0);
            String type = getActionName(action);
            Date now = new Date();
            String message = String.format("%s\n(%s)", dateFormat.format(now), type);
            SyncPreferences.setSyncLastDesc(appContext, message);
            if (SyncPreferences.isLargeContactChangedStatus(appContext)) {
                SyncPreferences.setLargeContactChangedStatus(appContext, false);
            }
        }

        notifyRemote(userInfo, action, success);
        // Turns off the prompt preference for the next start. This run's showPrompt was already
        // captured, so the posted block still uses the old value.
        setAutoSync(appContext, false);
        SyncPreferences.isBlackwhiteStatus(appContext);
        // Runs on the handler thread. The summary is buildSummary on success and the network error
        // text otherwise. Observers get 8217 when prompting, or 8226 after a silent success. Then
        // the listener finish runs and both flags are reset.
        handler.post(new Runnable() {
            public void run() {
                if (showPrompt) {
                    String summary;
                    if (success) {
                        summary = buildSummary();
                    } else {
                        summary = userInfo.getNetworkErrorMsg();
                    }
                    userInfo.setSummary(summary);
                    Logger2.debug("SyncManager", "show prompte: syncmsg:" + summary);
                    if (!TextUtils.isEmpty(summary)) {
                        Logger2.debug("SyncManager", "show prompte:" + summary);
                    }
                    AutoSyncNotifier.getInstance().notifyObservers(
                            Integer.valueOf(8217));
                } else {
                    if (success) {
                        AutoSyncNotifier.getInstance().notifyObservers(
                                Integer.valueOf(8226));
                    }
                }
                dispatchFinish(0, action, userInfo, success);
                getInstance().setAutoSyncFlag(false);
                getInstance().setSyncPending(false);
            }
        });
        if (success) {
            ContactCache.getInstance().endSync();
        } else {
            // On failure, the statistics result is the info's total.
            if (statistics != null) {
                statistics.setResult(String.valueOf(userInfo.getTotal()));
                AppInitializer.getInstance().submit(statistics);
            }
        }
        SyncListener l = listener;
        Intent intent = new Intent("sync_complete");
        intent.putExtra("result", success);
        intent.putExtra("action", action);
        appContext.sendBroadcast(intent);
        // App.isEnabled acts as a one-shot re-run request. It is cleared before startSync, so the
        // follow-up run's own onFinish does not start another.
        if (App.isEnabled) {
            App.isEnabled = false;
            getInstance().startSync(appContext, userInfo);
        }
    }

    @Override
    public void onError(SyncInfo syncInfo, int action, Exception e) {
        Logger2.info("jjw", "onThrowException");
        syncRunning = false;
        if (statistics != null) {
            statistics.setResult("-92");
            AppInitializer.getInstance().submit(statistics);
        }
        e.printStackTrace();
        if (syncInfo.isNeedUpdate()) {
            notifyException(syncInfo, action, e);
        } else {
            try {
                ContactCache.getInstance().endSync();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        dispatchException(syncInfo, action, e);
        App.isEnabled = false;
    }

    public void setAutoSyncFlag(boolean flag) {
        autoSyncFlag = flag;
    }

    public void setSyncPending(boolean pending) {
        syncPending = pending;
    }

    @Override
    public void onComplete(SyncInfo userInfo) {
        if (!showPrompt) {
            getInstance().setAutoSyncFlag(true);
        }
        if (userInfo.isNeedUpdate()) {
            notifyEnd(userInfo);
        }
    }

    /**
     * Chooses a template by action and fills it from syncResult with %s, so a missing key prints
     * as null. Example: action 3 with locadd 2, locreplace 0, locdelete 1, server counts 3/0/0 and
     * serverskip "0" gives the local line "2;0;1" and the cloud line "3;0;0". With serverskip 5,
     * the ignored segment with 5 is appended. Unlisted actions return null.
     */
    private String buildSummary() {
        final Object serverAddIds = syncResult.get("serverAddIds");
        final Object serverUpdateIds = syncResult.get("serverUpdateIds");
        final Object serverDeleteIds = syncResult.get("serverDeleteIds");
        Object serverskip = syncResult.get("serverskip");
        // A missing skip count is treated as "0", so no ignored segment is added.
        if (serverskip == null) {
            serverskip = "0";
        }

        final Object localAdd = syncResult.get("locadd");
        final Object localReplace = syncResult.get("locreplace");
        final Object localDelete = syncResult.get("locdelete");
        String result;
        switch (action) {
            case 4:
            case 23:
                result = cloudSummaryFormat + (serverskip.toString().equals("0") ? "" : ignoredFormat);
                result = String.format(result, serverAddIds, serverUpdateIds, serverDeleteIds, serverskip);
                break;
            case 5:
                result = localSummaryFormat;
                result = String.format(result, localAdd, localReplace, localDelete);
                break;
            case 24:
                result = localSummaryFormat;
                result = String.format(result, localAdd, localReplace, localDelete);
                break;
            case 2:
            case 3:
                result = summaryFormat + (serverskip.toString().equals("0") ? "" : ignoredFormat);
                result = String.format(result, localAdd, localReplace, localDelete, serverAddIds, serverUpdateIds, serverDeleteIds, serverskip);

                break;
            case 25:
                result = cloudRestoreFormat;
                result = String.format(result, localAdd, localReplace, localDelete);
                break;
            default:
                result = null;
        }
        return result;
    }

    @Override
    public void setState(int state) {
        this.action = state;
    }

    public boolean isSyncing() {
        return ContactSyncManager.getInstance().isRunning();
    }

    /**
     * 统计本地通讯录数目
     */
    public int countContacts(SyncInfo syncInfo) {
        if (getInstance() == null) {
            ContactSyncManager.getInstance();
            ContactSyncManager.initialize(appContext);
        }
        return ContactSyncManager.getInstance().countLocalContacts(syncInfo);
    }

    /**
     * Counts changed contacts, reporting through the given listener rather than this object.
     */
    public int syncContacts(SyncInfo syncInfo, ContactSyncManager.SyncTaskListener listener) {
        if (getInstance() == null) {
            ContactSyncManager.getInstance();
            ContactSyncManager.initialize(appContext);
        }
        return ContactSyncManager.getInstance().countChangedContacts(syncInfo, listener);
    }

    /**
     * Returns null if loading throws or the engine returns null.
     */
    public List<VCardContact> queryContacts(SyncInfo syncInfo) {
        List<VCardContact> contacts = null;
        try {
            if (getInstance() == null) {
                ContactSyncManager.getInstance();
                ContactSyncManager.initialize(appContext);
            }
            ContentResolver contentResolver = appContext.getContentResolver();
            contacts = ContactSyncManager.getInstance().loadChangedContacts(
                    contentResolver, syncInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * Status ext 0 means on, and anything else means off. The third-party broadcast is sent only
     * when the requested state differs: for example, stored 3 with open true broadcasts, then
     * stores 0. When pageSize is 1, the "userid" extra carries the auth token.
     */
    public void updateSyncSwitch(boolean open, boolean notify) {

        int state = SyncPreferences.getCurrentSyncStatusExt(appContext);
        if ((state == 0) != open) {
            Logger2.error("syncManager", "status="+open);
            final Intent statusIntent = new Intent("sync_switch_state_for_third");
            statusIntent.putExtra("switch_status", open);
            SyncInfo userInfo = ContactAccessor.getAuth(appContext);

            if (userInfo != null && userInfo.getPageSize() == 1) {
                Logger2.error("syncManager", "userInfo.getUserId()=" + userInfo.getAuthToken() + " userInfo.getUsername()=" + userInfo.getUsername());

                statusIntent.putExtra("userid", userInfo.getAuthToken());
                statusIntent.putExtra("username", userInfo.getUsername());
            }

            appContext.sendBroadcast(statusIntent);

        }
        SyncPreferences.setCurrentSyncStatusExt(appContext, open ? 0 : 3);
    }

    /**
     * Despite the name, it sends a disable request. With no current token it uses stored
     * credentials, if they exist. Otherwise it marks the run cancelled, turns the switch off, and
     * either sends the request for a non-needUpdate info or cancels the engine and reports -100.
     */
    public void retrySync(final Context context) {
        SyncInfo info = ContactAccessor.getAuth(appContext);
        if (userAuth == null || userAuth.getAuthToken() == null) {
            if (info != null && info.getAuthToken() != null) {
                updateSyncSwitch(false, false);
                new SwitchSyncTask(info, false, context).executeOnMainExecutor(new Void[0]);
            }
        } else {
            autoSyncCancelled = true;
            updateSyncSwitch(false, false);
            if (userAuth != null && !userAuth.isNeedUpdate()) {
                new SwitchSyncTask(userAuth, false, context).executeOnMainExecutor(new Void[0]);
            } else {
                ContactSyncManager.getInstance().cancelSync();
                notifyRemote(userAuth, -100, false);
            }
        }
    }

    public void clearRelation(Context context, String channel) {
        Logger2.error("ContactManager", "clear relation:" + channel);
        ContactSyncManager.deleteMappings(context, channel);
    }

    /**
     * Falls back to the remote's onStatus only when notifyClient did not already deliver. Failures
     * are printed, not rethrown.
     */
    private void notifyException(SyncInfo info, int action, Exception e) {
        try {
            boolean notified = notifyClient(info, e);
            if (remoteCallback != null && !notified) {
                remoteCallback.onStatus(action);
            }
            if (e != null) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void notifyFinish(SyncInfo info, boolean result) {
        try {
            boolean notified = notifyClient(info, null);
            if (remoteCallback != null && !notified) {
                remoteCallback.onComplete(result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends onStateChanged only when notifyClient did not deliver. Status -100 is used for
     * cancellations.
     */
    public void notifyRemote(SyncInfo info, int status, boolean result) {
        try {
            boolean notified = notifyClient(info, null);
            Logger2.debug("SyncManager", "onSyncRemote:" + notified);
            if (remoteCallback != null && !notified) {
                remoteCallback.onStateChanged(status, result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when callers should send nothing more: no remote, cancelled, a message was
     * sent, or the remote call failed. It returns false only when a live remote has no pending
     * count, or when pageSize is non-zero and total is 0. Example: pending 2, pageSize 1, total 0
     * gives false.
     */
    private boolean notifyClient(SyncInfo info, Exception e) {
        boolean notified = false;
        try {
            if (remoteCallback != null && !autoSyncCancelled) {
                int count = remoteCallback.getPendingCount();
                if (count > 0 && (info.getPageSize() == 0 || info.getTotal() != 0)) {
                    notified = true;
                    if (remoteCallback != null) {
                        if (e != null) {
                            remoteCallback.onMessage(0, -1, e.getStackTrace().toString());
                        } else {
                            remoteCallback.onMessage(info.getPageSize(), info.getTotal(), info.getNetworkErrorMsg());
                        }
                    }
                }
            } else {
                notified = true;
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
            notified = true;
        }
        return notified;
    }

    /**
     * notifyCancel and notifyEnd both end in the remote's onStop; they differ only in which call
     * site uses them.
     */
    private void notifyCancel(SyncInfo info) {
        if (remoteCallback != null) {
            try {
                remoteCallback.onStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyEnd(SyncInfo info) {
        try {
            if (remoteCallback != null) {
                remoteCallback.onStop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void notifyStart(SyncInfo info) {
        try {
            if (remoteCallback != null) {
                remoteCallback.onStart();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void notifyProgress(SyncInfo info) {
        try {
            if (remoteCallback != null) {
                remoteCallback.onProgress(action);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void notifyCount(int checkType, int total, int checked) {
        try {
            if (remoteCallback != null) {
                remoteCallback.onCounts(checkType, total, checked);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cancelled flag is set before notifyRemote, so notifyClient returns true and the remote's
     * onStateChanged is skipped in this path.
     */
    public void cancelAutoSync(Context context) {
        setAutoSync(context, false);
        Logger2.debug("SyncManager", "cancelAutoSync...");
        autoSyncCancelled = true;
        cancelSync();
        notifyRemote(userAuth, -100, false);
    }

    /**
     * Clears the prompt preference only once a context is known, then cancels the engine.
     */
    public void cancelSync() {
        if (ContactSyncManager.getInstance() != null) {
            if (appContext != null) {
                setAutoSync(appContext, false);
            }
            ContactSyncManager.getInstance().cancelSync();
        }
    }

    /**
     * The prompt preference doubles as the switch read by isSyncEnabled when the next run starts.
     */
    public static void setAutoSync(Context context, boolean auto) {
        SyncPreferences.setContactSyncNeedPrompt(context, auto);
    }

    public static boolean isSyncEnabled(Context context) {
        return SyncPreferences.isContactSyncNeedPrompt(context);
    }

    /**
     * Each dispatch helper is a no-op while no listener is set.
     */
    private void dispatchCount(int action, int total) {
        if (listener != null) {
            listener.onCount(action, total);
        }
    }

    private void dispatchResult(int count, int action, SyncInfo info, boolean result) {
        if (listener != null) {
            listener.onResult(count, action, info, result);
        }
    }

    private void dispatchProgress(int action, int count, int total) {
        if (listener != null) {
            listener.onProgress(action, count, total);
        }
    }

    private void dispatchException(SyncInfo info, int action, Exception e) {
        if (listener != null) {
            listener.onException(info, action, e);
        }
    }

    private void dispatchFinish(int count, int action, SyncInfo info, boolean result) {
        if (listener != null) {
            listener.onFinish(count, action, info, result);
        }
    }

    @Override
    public void onChangedContacts(List<VCardContact> contacts) {
        if (listener != null) {
            listener.onContacts(contacts);
        }
    }

    @Override
    public boolean isContactAccessible() {
        Logger2.info("gyptest", "isContactCanReadAndWrite:Action=" + getState2() + ",isXiaoMi=" + ApplicationUtils2.isXiaomiDevice());
        if (ContactSyncManager.isDeleteSyncType(getState2()) || !ApplicationUtils2.isXiaomiDevice()) {

            Intent stopObserverIntent = new Intent("com.chinamobile.contact.im.ACTION_STOP_CONTACTOBSERVER");
            appContext.sendBroadcast(stopObserverIntent);
            boolean isCanContact = ContactSyncManager.hasContactPermission(appContext);

            Intent intent = new Intent("com.chinamobile.contact.im.ACTION_START_CONTACTOBSERVER");
            appContext.sendBroadcast(intent);

            return isCanContact;
        }


        Logger2.info("gyptest", "isContactCanReadAndWrite:isSync=false,isXiaoMi=true");
        return true;

    }

    @Override
    public boolean isReContactAccessible() {
        Logger2.info("gyptest", "isReContactCanReadAndWrite:Action=" + getState2() + ",isXiaoMi=" + ApplicationUtils2.isXiaomiDevice());
        if (!ContactSyncManager.isDeleteSyncType(getState2()) && ApplicationUtils2.isXiaomiDevice()) {
            Logger2.info("gyptest", "isReContactCanReadAndWrite:isSync=false,isXiaoMi=true");

            Intent stopObserverIntent = new Intent("com.chinamobile.contact.im.ACTION_STOP_CONTACTOBSERVER");
            appContext.sendBroadcast(stopObserverIntent);
            boolean isCanContact = ContactSyncManager.hasContactPermission(appContext);

            Intent intent = new Intent("com.chinamobile.contact.im.ACTION_START_CONTACTOBSERVER");
            appContext.sendBroadcast(intent);

            return isCanContact;
        }

        return true;
    }

    /**
     * Sends the server auto-sync switch request in the background and applies the reply on the
     * main thread. A reply counts as success when it parses and has a "result" key. A missing key
     * throws JSONException, which is caught, and nothing changes. Enabling turns logging and the
     * switch on and starts push; disabling reverses both and clears the close-request preference.
     */
    public class SwitchSyncTask extends MainExecutorTask {
        private SyncInfo syncInfo;
        private boolean enable;
        private Context context;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestRemote((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        SwitchSyncTask(SyncInfo info, boolean open, Context c) {
            enable = open;
            syncInfo = info;
            context = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String requestRemote(Void... params) {
            return SyncNetwork.buildAutoSyncRequest(context, syncInfo, enable);
        }

        protected void handleResponse(String result) {
            if (result != null) {

                JSONObject jsonObject = SyncResponseParser.parseJsonOrNull(result);
                try {
                    if (jsonObject != null && jsonObject.getString("result") != null) {
                        if (enable) {
                            syncInfo.setEnableLog(true);
                            updateSyncSwitch(true, false);
                            PushService.start(context);
                        } else {
                            syncInfo.setEnableLog(false);
                            updateSyncSwitch(false, false);
                            SyncPreferences.setAutoSyncCloseRequest(context, false);
                        }
                        Intent intent = new Intent("sync_switch_state");
                        context.sendBroadcast(intent);
                    } else if (jsonObject != null){
                        jsonObject.getJSONObject("error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Receiving side for in-process UI. onCount's first argument is 0 for prepare, when the count
     * carries the action, and 1 for the real count.
     */
    public interface SyncListener {
        void onCount(int statusCode, int count);

        void onResult(int i, int code, SyncInfo userInfo, boolean success);

        void onProgress(int i1, int i2, int total);

        void onException(SyncInfo userInfo, int code, Exception ex);

        void onContacts(List contactList);

        void onFinish(int i, int statusCode, SyncInfo userInfo, boolean success);
    }

    /**
     * The Handler binds to the creating thread's Looper, and every posted result block runs there.
     */
    private SyncManager(Context context) {
        appContext = context;
        handler = new Handler();
    }

    @Override
    public int getState2() {
        return action;
    }

    @Override
    public SyncInfo getTask() {
        return userAuth;
    }

    /**
     * Callback for the black/white list sync. onSyncResult must arrive before onStepResult,
     * because the posted block reads syncInfo and syncSuccess. The summary is set only when
     * non-empty and has msg appended after a blank line. The broadcast always reports success, and
     * a queued re-run starts only for delete-type actions.
     */
    public BlackWhiteSyncManager.SyncCallback syncCallback = new BlackWhiteSyncManager.SyncCallback() {
        private SyncInfo syncInfo;
        private boolean syncSuccess;
        @Override
        public void onStepResult(int step, int total, String msg, boolean multiple) {
            Logger2.error("SyncManager", "black onsync " + multiple);
            handler.post(new Runnable() {
                public void run() {
                    if ( showPrompt ) {
                        String syncMsg;
                        if (syncSuccess) {
                            syncMsg = buildSummary();
                        } else {
                            syncMsg = syncInfo.getNetworkErrorMsg();
                        }
                        Logger2.debug("SyncManager", "show prompte: syncmsg:" + syncMsg);
                        if (!TextUtils.isEmpty(syncMsg)) {
                            Logger2.debug("SyncManager", "show prompte:" + syncMsg);
                            syncInfo.setSummary(syncMsg + "\n\n" + msg );
                        }
                        AutoSyncNotifier.getInstance().notifyObservers(Integer.valueOf(8217));
                    } else {
                        if (syncSuccess) {
                            AutoSyncNotifier.getInstance().notifyObservers(Integer.valueOf(8226));
                        }
                    }
                    dispatchFinish(0, action, syncInfo, syncSuccess);
                    getInstance().setAutoSyncFlag(false);
                    getInstance().setSyncPending(false);
                }
            });

            Intent intent = new Intent("sync_complete");
            intent.putExtra("result", true);
            intent.putExtra("action", action);
            appContext.sendBroadcast(intent);
            if (App.isEnabled && ContactSyncManager.isDeleteSyncType(action)) {
                App.isEnabled = false;
                SyncManager.getInstance().startSync(appContext, syncInfo);
            }

        }

        @Override
        public void onSyncResult(SyncInfo info, boolean result) {
            syncInfo = info;
            syncSuccess = result;

        }

        @Override
        public void onStepStart(int step) {

        }

        @Override
        public void onStepLoading(int step) {

        }

        @Override
        public void onStepProgress(int step, int total, int progress) {

        }

        @Override
        public void onBusy(int busy) {

        }
    };

    /**
     * Unknown actions return an empty string, so the stored last-sync description ends with empty
     * parentheses.
     */
    public static String getActionName(int action) {
        String name = "";
        switch (action) {
            case 3:
                name = "智能同步";
                break;
            case 28:
                name = "智能同步";
                break;
            case 5:
            case 24:
            case 25:
            case 27:
                name = "下载通讯录";
                break;
            case 4:
            case 23:
            case 26:
                name = "上传通讯录";
                break;
        }
        return name;
    }

}
