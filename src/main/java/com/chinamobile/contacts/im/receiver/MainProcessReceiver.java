/*
 * Receives broadcasts with the "com.chinamobile.contacts.im.MainProcessAction" action and acts on
 * their "extra_action" int. Action 1 decides whether to start a contact sync, close smart sync
 * after a large change, or do nothing. Action 2 marks a dialog as shown, action 4 records
 * message-popup statistics, and action 5 posts a new-message notification. Nothing runs unless the
 * user has agreed or AppConfig.isSyncEnabled is set. For action 1 the receiver passes itself as
 * the listener to SyncManager.syncContacts, and that callback path uses mContext, so mContext must
 * be assigned before the sync call.
 */
package com.chinamobile.contacts.im.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.model.Message;
import com.chinamobile.contacts.im.mms2.utils.NotificationManager;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.sync.model.KeyValuePair;
import com.chinamobile.contacts.im.sync.manager.SyncManager;
import com.chinamobile.contacts.im.utils.ActivityPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 接收广播以作出响应，比如定时来请求同步等.
 */
@NBSInstrumented
public class MainProcessReceiver extends BaseReceiver implements ContactSyncManager.SyncListener {
    /**
     * Auth loaded fresh from ContactAccessor on every action-1 broadcast, then changed in place
     * (log, active, nickname) and handed to startSync.
     */
    private SyncInfo mSyncAuth;

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger2.error("autoSync", "MainProcessReceiver onReceive");
        // Returns only when both checks fail. Either the first-agree preference or the global sync
        // switch is enough to let the broadcast through.
        if (!SettingsPrefs.isFirstAgree(context) && !AppConfig.isSyncEnabled)
            //未同意不同步
            return;

        // Set on every qualifying broadcast so that handleTjAction and the isContactAccessible
        // callback have a context to use.
        mContext = context;
        Logger2.error("autoSync", "action: " + intent.getAction());
        if ("com.chinamobile.contacts.im.MainProcessAction".equals(intent.getAction())) {
            int action = intent.getIntExtra("extra_action", 0);
            Logger2.error("autoSync", "EXTRA_ACTION: " + action);
            switch (action) {
                case 1:
                    // Action 1 is dropped silently when no SyncManager exists or there is no
                    // network.
                    if (SyncManager.getInstance() == null)
                        return;
                    if (!ApplicationUtils2.isNetworkAvailable(context)) {
                        return;
                    }

                    mSyncAuth = ContactAccessor.getAuth(context);
                    int status = SyncPreferences.getCurrentSyncStatusExt(context);
                    Logger2.error("autoSync", "MainProcessReceiver onReceive status:" + status);
                    // Only stored status 0 allows a resync. markSyncClosed writes 3, which blocks
                    // this path until something writes 0 again.
                    boolean isNeedReSync = status == 0;
                    // 主要处理正在同步过程联系人有变化，再次唤起
                    if (isNeedReSync && SyncManager.getInstance().isSyncing()) {
                        // When a sync is already running, this only sets App.isEnabled and does
                        // not start a second sync.
                        App.isEnabled = true;
                        Logger2.error("autoSync", "need sync again.");
                    } else if (mSyncAuth.getPageSize() == 1 && isNeedReSync) {
                        boolean largeChange = intent.getBooleanExtra("sync_closable", false);
                        String userId = intent.getStringExtra("user_id");
                        // A broadcast naming a user other than the stored auth token, compared
                        // after trimming both, is ignored. A missing or empty user_id passes.
                        if (!TextUtils.isEmpty(userId)
                                && !userId.trim().equals(mSyncAuth.getAuthToken()
                                .trim()))
                            return;
                        // 首先比对下手机联系人数目
                        // 联系人变化数目（增加）
                        Logger2.info("gyptest", "before getContentChangedCountsWithPermission");
                        // The returned count drives the branches below, and -3 means no contact
                        // permission. This receiver is passed as the listener, so its
                        // isContactAccessible may be consulted during the comparison.
                        int changes = SyncManager.getInstance().syncContacts(
                                mSyncAuth, MainProcessReceiver.this);
                        Logger2.error("autoSync", "比对映射关系--联系人变化数目：" + changes);
                        // The server's closable flag takes precedence over the local count. Even
                        // with zero changes, sync is closed and the server's message is shown.
                        if (largeChange) {
                            // 服务器端通知，通讯录同步被关闭
                            if (isNeedReSync) {
                                // 记录大量变化的时间和变化类型
                                recordLargeChange(17);
                                String content = intent.getStringExtra("sync_cloasable_msg");
                                // The closed state is stored before the sync tab opens and before
                                // the close broadcast goes out.
                                markSyncClosed(context);
                                ApplicationUtils2.openSyncTab(context, "温馨提示",
                                        content, SyncActivity.class);
                                // 结束掉同步的过程
                                context.sendBroadcast(new Intent(
                                        "com.chinamobile.contact.im.SYNC_CLOSE_ACTION"));
                            }
                        } else {
                            // 联系人无权限现象
                            if (changes == -3) {
                                // 结束掉同步的过程
                                if (isNeedReSync) {
                                    // On -3 the user sees the no-permission dialog and no sync is
                                    // started.
                                    SyncManager.getInstance().showNoRightDialog(
                                            "系统读取联系人限制，智能同步已关闭");
                                }
                                return;
                            }

                            // The threshold is strict: 51 changes closes sync, while exactly 50
                            // falls through and starts a normal sync.
                            if (changes > 50
                                    && changes != -3) {
                                // 记录大量变化的时间和变化类型
                                if (isNeedReSync) {
                                    recordLargeChange(16);
                                    markSyncClosed(context);
                                    ApplicationUtils2.openSyncTabDefault(context, "温馨提示",
                                            "联系人大量变化，智能同步已关闭。", SyncActivity.class);
                                    // 结束掉同步的过程
                                    context.sendBroadcast(new Intent(
                                            "com.chinamobile.contact.im.SYNC_CLOSE_ACTION"));

                                    Logger2.error("autoSync", "手机本地变化人数" + changes);
                                }
                            } else {
                                if (isNeedReSync) {
                                    boolean localContentChange = intent.getBooleanExtra("local_changed", false);
                                    Logger2.error("autoSync", "是否是本地触发同步:" + localContentChange);
                                    // A local change that produced 0 differences skips the sync. A
                                    // server-triggered broadcast (local_changed false) with 0
                                    // changes still syncs.
                                    if (localContentChange && 0 == changes) {
                                        Logger2.error("autoSync", "联系人未有变化不调起自动同步");
                                        return;
                                    }
                                }
                                mSyncAuth.setEnableLog(true);
                                mSyncAuth.setActive(true);
                                // The nickname is replaced by the broadcast's session number only
                                // when one is present. Otherwise the stored value is kept.
                                String sessionId = intent.getStringExtra("sync_sn");
                                if (!TextUtils.isEmpty(sessionId)) {
                                    mSyncAuth.setNickname(sessionId);
                                }

                                if (SyncManager.getInstance() == null) {
                                    SyncManager.init(context);
                                }
                                // The keep-alive broadcast and the auto-sync flag are set before
                                // startSync is called.
                                Intent intent2 = new Intent("com.chinamobile.contact.im.keep.runAroundMode");
                                mContext.sendBroadcast(intent2);
                                SyncManager.setAutoSync(context, true);
                                SyncManager.getInstance().startSync(context,
                                        mSyncAuth);
                            }
                        }
                    }
                    break;
                case 2:
                    ActivityPrefs.DialogTimeStore.markShown(context, true);
                    break;
                case 4:
                    // A missing "tj" extra gives -1, which handleTjAction ignores.
                    int type = intent.getIntExtra("tj", -1);
                    handleTjAction(type);
                    break;
                case 5:
                    int notifyType = intent.getIntExtra("type", 0);
                    // A missing or zero "type" extra means no notification is shown.
                    if (notifyType == 0) {
                        return;
                    }
                    Logger2.info("king", "MainProcessReceiver ACTION_NEW_MESSAGE_NOTIFY");
                    // The serialized message's sender and the notify type are passed to
                    // NotificationManager.
                    Message msg = (Message) intent.getSerializableExtra("message");
                    NotificationManager.getInstance().mmsSms(mContext,
                            msg.getFrom(), msg, notifyType);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Stores a single JSON key/value pair whose key is the current time to the minute ("yyyy-MM-dd
     * HH:mm") and whose value is the type as text, e.g. 16 becomes "16". It writes to one
     * preference key, so only the latest record survives. Any exception is printed and swallowed.
     */
    private void recordLargeChange(int type) {
        try {
            KeyValuePair keyValuePair = new KeyValuePair();
            keyValuePair.setValue(type + "");
            Date date = new Date();
            SimpleDateFormat sds = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String key = sds.format(date);
            keyValuePair.setKey(key);

            Gson gson = new Gson();
            String jsonStr = NBSGsonInstrumentation.toJson(gson, keyValuePair);
            SyncPreferences.setString(App.getAppContext(), "LARGE_CHANGE_DATA", jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 88 only increments the popup counter and 0 only records the close click. Codes 1 to 3
     * do both, recording a click and incrementing the counter.
     */
    private void handleTjAction(int type){
        switch (type) {
            case 88:
                OfflineDataUploader.getInstance().getStatsPrefs().incrementSmsTablePopup();
                break;
            case 0:
                ClickStatistics.recordClick(mContext, "mms_pop_close");
                break;
            case 1:
                ClickStatistics.recordClick(mContext, "mms_pop_reply");
                OfflineDataUploader.getInstance().getStatsPrefs().incrementSmsTablePopup();
                break;
            case 2:
                ClickStatistics.recordClick(mContext, "mms_pop_delete");
                OfflineDataUploader.getInstance().getStatsPrefs().incrementSmsTablePopup();
                break;
            case 3:
                ClickStatistics.recordClick(mContext, "mms_pop_read");
                OfflineDataUploader.getInstance().getStatsPrefs().incrementSmsTablePopup();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the large-change flag and then status 3. Because 3 is not 0, later action-1 broadcasts
     * skip the resync branches until the service's removeRequest writes 0.
     */
    private void markSyncClosed(Context context) {
        SyncPreferences.setLargeContactChangedStatus(context,
                true);
        // 提示关闭
        SyncPreferences.setCurrentSyncStatusExt(
                context,
                3);
    }

    /**
     * Null until the first qualifying broadcast reaches onReceive.
     */
    private Context mContext;

    /**
     * 获取联系人读取的权限.
     *
     */
    @Override
    public boolean isContactAccessible() {
        // Sends the stop-observer broadcast, checks the permission, then always sends the
        // start-observer broadcast, whatever the permission result.
        Logger2.error("mm", "isContactCanReadAndWriteisContactCanReadAndWrite");
        // 通知取消对联系人content的监听
        Intent intent = new Intent("com.chinamobile.contact.im.ACTION_STOP_CONTACTOBSERVER");
        mContext.sendBroadcast(intent);
        // 此时去判断当前是否有读写通讯录的权限
        boolean result = ContactSyncManager.hasContactPermission(mContext);

        // 收到这个广播意味着可以开始监听通讯录变化了
        intent = new Intent(
                "com.chinamobile.contact.im.ACTION_START_CONTACTOBSERVER");
        mContext.sendBroadcast(intent);
        return result;
    }

    /**
     * Of the remaining listener callbacks, getState2 reports 0, isReContactAccessible reports true
     * and getTask reports null. The progress and result callbacks are empty, so this receiver acts
     * only on syncContacts' return value.
     */
    @Override
    public int getState2() {
        return 0;
    }

    @Override
    public void setState(int state) {

    }

    @Override
    public boolean isReContactAccessible() {
        return true;
    }

    @Override
    public void onPrepare(SyncInfo task) {

    }

    @Override
    public void onCount(SyncInfo task, int count) {

    }

    @Override
    public void onProgress(SyncInfo task, int progress, int total, int percent) {

    }

    @Override
    public void onError(SyncInfo task, int errorState, Exception e) {

    }


    @Override
    public void onFinish(SyncInfo task, int count, boolean canNotifyUser) {

    }

    @Override
    public SyncInfo getTask() {
        return null;
    }

    @Override
    public void onComplete(SyncInfo task) {

    }

    @Override
    public void onResult(SyncInfo task, String ticket) {

    }

    @Override
    public void onMessage(String message, String ticket) {

    }

    @Override
    public void onCheckResult(SyncInfo task, boolean needSync) {

    }

    @Override
    public void onChangedContacts(List<VCardContact> contacts) {

    }

    @Override
    public void onDeleteContacts(List<VCardContact> contacts) {

    }

    @Override
    public void onStateUpdated(SyncInfo task) {

    }

}
