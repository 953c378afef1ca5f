/*
 * Service that hosts contact sync for other components. onCreate ensures both the
 * ContactSyncManager and SyncManager singletons exist, and onStartCommand runs a scheduled sync
 * when the alarm action arrives. startIntervalSync and cancelIntervalSync add and remove a
 * repeating alarm aimed at AutoSyncIntervalReceiver. They build the same PendingIntent (request
 * code 100, same action and class) so the cancel matches the alarm. The sync type and interval are
 * persisted in SyncPreferences, with -1 meaning cancelled, and AutoSyncStub exposes these
 * operations over a binder.
 */
package com.chinamobile.contacts.im.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.receiver.AutoSyncIntervalReceiver;
import com.chinamobile.contacts.im.sync.manager.SyncManager;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.aoe.util.AOEHelperUtils;
import com.chinamobile.icloud.im.statistics.model.SyncOperation;
import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.chinamobile.icloud.im.sync.model.SyncInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactAutoSyncService extends Service {

    @Override
    public IBinder onBind(Intent it) {
        // Each bind gets a new stub instance, but they all work through the same singletons and
        // preferences.
        return new AutoSyncStub();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger2.error("ContactAutoSyncService", "Clear onCreate!");
        // Initialising here lets later start commands and binder calls use getInstance, although
        // several of them still null-check.
        if (ContactSyncManager.getInstance() == null) {
            ContactSyncManager.initialize(this);
        }

        if (SyncManager.getInstance() == null) {
            SyncManager.init(ContactAutoSyncService.this);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger2.error("ContactAutoSyncService", "Clear onStart!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the sync-alarm action triggers work. Null or other intents just keep the service
        // started.
        if (intent != null && intent.getAction() != null
                && intent.getAction().equals("com.chinamobile.contacts.im.ACTION_SYNC_ALARM")) {
            performScheduledSync();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 定时同步触发方法.
     *
     */
    public void performScheduledSync() {
        // 取出同步方式来.
        int syncType = SyncPreferences.getSyncType(this);
        // Type -1 is what cancelIntervalSync stores, so the alarm is cancelled again and nothing
        // syncs.
        if (syncType == -1) {
            cancelIntervalSync(this);
            Logger2.error("ContactAutoSyncService", "定时同步已经取消");
            return;
        }
        // 从sharepreference中取得
        SyncInfo auth = ContactAccessor.getAuth(ContactAutoSyncService.this);
        // The start time is read only for type 3 and is only logged.
        long syncTime = syncType == 3 ? SyncPreferences.getSyncStartTime(this) : 0;
        Logger2.error("ContactAutoSyncService", "定时同步 执行时间:" + syncTime);
        // The switch has only a default branch. Every type other than -1 starts a sync whose
        // statistics record has type "5".
        switch (syncType) {
            default:
                SyncOperation task4Server = new SyncOperation();
                task4Server.setType("5");
                SyncManager.getInstance().setStatistics(task4Server).startSync(this, auth);
                break;
        }
    }

    /**
     * 设置(定时)联系人同步.
     *
     * @param context
     * @param task
     */
    public static void startIntervalSync(Context context, SyncInfo task, int syncType, long intervalTime) {
        // A non-null task is saved as the current auth before scheduling.
        if (task != null)
            com.chinamobile.icloud.im.sync.platform.ContactSyncManager.saveAuth(context, task);
        // The default is one day in milliseconds and type 2 uses one week. Type 3 takes the
        // caller's intervalTime, while any other type keeps one day with a null tag and no status
        // update.
        long interval = 86400000L;
        String tag = null;
        switch (syncType) {
            case 1:
                interval = 86400000L;
                // 更新下状态.
                SyncPreferences.setCurrentSyncStatusExt(context,
                        1);
                tag = "每天同步";
                break;
            case 2:
                interval = 604800000L;
                // 更新下状态.
                SyncPreferences.setCurrentSyncStatusExt(context,
                        2);
                tag = "每周同步";
                break;
            case 3:
                // 特殊定点同步.
                interval = intervalTime;
                break;
            default:
                break;
        }
        // 计算出执行时间来.
        long triggerAtMillis = new Date().getTime() + interval;

        // performScheduledSync later reads the type persisted here to decide whether to sync.
        SyncPreferences.setSyncInfo(context,
                interval, syncType);

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent();
        i.setAction("com.chinamobile.contacts.im.ACTION_SYNC_ALARM");
        i.putExtra("title", "定时同步功能开始设定");
        i.setClass(context.getApplicationContext(), AutoSyncIntervalReceiver.class);
        // FLAG_UPDATE_CURRENT with request code 100 replaces any earlier alarm intent's extras
        // instead of adding a second alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 100,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            Date resultDate = new Date(triggerAtMillis);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
            String dStr = sdf.format(resultDate);
            Logger2.error("test", "间隔时间:" + interval);
            // After the repeating alarm is set, a sync is also started at once rather than waiting
            // for the first alarm. An exception from either is printed and swallowed.
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis,

                    interval, alarmIntent);
            if (SyncManager.getInstance() == null) {
                SyncManager.init(context.getApplicationContext());
            }

            SyncManager.getInstance().setTag(tag).startSync(context, task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消定时同步
     *
     * @param context
     */
    public static void cancelIntervalSync(Context context) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("com.chinamobile.contacts.im.ACTION_SYNC_ALARM");
        intent.putExtra("title", "定时同步功能开始设定");
        intent.setClass(context.getApplicationContext(), AutoSyncIntervalReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 100,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancels the alarm and then stores interval -1 and type -1, which performScheduledSync
        // treats as cancelled.
        am.cancel(alarmIntent);
        SyncPreferences.setSyncInfo(context, -1, -1);
    }

    /**
     * Binder implementation. Each call reads the stored auth through ContactAccessor or acts on
     * the SyncManager and ContactSyncManager singletons.
     */
    class AutoSyncStub extends ContactAutoSyncService2.Stub {

        @Override
        public void stopAutoSync() throws RemoteException {
            PushService.stopPush(ContactAutoSyncService.this);
        }

        /** The device id the sync server knows this install by. */
        public String getDeviceId() throws RemoteException {
            return AOEHelperUtils.getUUID(ContactAutoSyncService.this);
        }

        @Override
        public void setAccount(String userId) throws RemoteException {
            // 如果是删除那种，直接把覆盖表全给删除了
            ContactSyncManager.deleteMappings(
                    ContactAutoSyncService.this, userId);
            Logger2.error("ContactAutoSyncService", "Clear ContactAutoSyncMap success!");
        }

        @Override
        public boolean hasAccount(String userID) throws RemoteException {
            SyncInfo user = ContactAccessor.getAuth(ContactAutoSyncService.this);
            // Returns true only when the stored auth token equals userID and logging is enabled on
            // that auth.
            if (user != null && user.getAuthToken() != null
                    && user.getAuthToken().equals(userID)) {
                return user.isEnableLog();
            }
            return false;

        }


        // 是否正在同步.
        @Override
        public boolean isSyncing(SyncInfo sync) throws RemoteException {
            if (SyncManager.getInstance() != null) {
                return SyncManager.getInstance().isSyncing();
            }
            return false;
        }


        // 注册监听
        @Override
        public void setCallback(AutoSyncActionListenerCallback listener)
                throws RemoteException {
            // The callback is silently dropped when SyncManager has not been initialised.
            if (SyncManager.getInstance() != null) {
                SyncManager.getInstance().setRemoteCallback(listener);
            }
        }

        /** The logged-in sync account's user name, null when nobody is logged in. */
        @Override
        public String getAccount() throws RemoteException {
            SyncInfo user = ContactAccessor.getAuth(ContactAutoSyncService.this);
            return user == null ? null : user.getUsername();
        }

        // 开始同步
        @Override
        public void scheduleSync(SyncInfo sync, int sn) throws RemoteException {
            if (SyncManager.getInstance() != null) {
                // The sync argument is not used. The sync is chosen by sn alone.
                SyncManager.getInstance().startSyncByType(
                        ContactAutoSyncService.this, sn);
            }

        }


        @Override
        public void scheduleSyncDelayed(SyncInfo sync, int sn, long delayed) throws RemoteException {
            Logger2.error("ContactAutoSyncService", "startSyncByInterval:" + sn);
            startIntervalSync(ContactAutoSyncService.this, sync, sn, delayed);
        }

        @Override
        public void removeRequest(SyncInfo sync) throws RemoteException {
            // Writing status 0 reopens the resync path in MainProcessReceiver's action 1.
            if (sync != null && sync.isEnableLog()) {
                SyncPreferences.setCurrentSyncStatusExt(
                        ContactAutoSyncService.this,
                        0);
            }
            if (SyncManager.getInstance() != null) {
                // An empty or missing device id is filled from AOEHelperUtils.getUUID before the
                // auth is saved.
                if (null == sync.getDeviceId() || sync.getDeviceId().length() == 0) {
                    sync.setDeviceId(AOEHelperUtils.getUUID(ContactAutoSyncService.this));
                }
                Logger2.error("ContactAutoSyncService", "session:" + sync.getSession() + " " + sync.getAuthToken());
                // 记录登录用户相关的一些信息
                ContactAccessor.init(ContactAutoSyncService.this);
                final SyncInfo loginUserSync = ContactAccessor.getAuth(ContactAutoSyncService.this);
                // When the incoming token differs from the stored one, the old user's relation is
                // cleared before the new auth overwrites it. Both branches save the auth and start
                // a sync.
                if (loginUserSync != null && loginUserSync.getAuthToken() != null
                        && sync.getAuthToken() != null && !sync.getAuthToken().equals(loginUserSync.getAuthToken())) {

                    SyncManager.getInstance().clearRelation(
                            ContactAutoSyncService.this, loginUserSync.getAuthToken());

                    Logger2.error("ContactAutoSyncService", "find userid not equal so kick current userid status.");
                    // 当前的userid会被另一个userid所覆盖
                    com.chinamobile.icloud.im.sync.platform.ContactSyncManager.saveAuth(ContactAutoSyncService.this, sync);
                    Logger2.error("ContactAutoSyncService", "save user id." + sync.getAuthToken() + " " + sync.getUsername());
                } else
                    com.chinamobile.icloud.im.sync.platform.ContactSyncManager.saveAuth(ContactAutoSyncService.this, sync);
                SyncManager.getInstance().startSync(
                        ContactAutoSyncService.this, sync);
                Logger2.error("ContactAutoSyncService", "start over:");
            } else {

                // With no SyncManager, one is created and the sync starts without saving the auth.
                SyncManager.init(ContactAutoSyncService.this);
                SyncManager.getInstance().startSync(
                        ContactAutoSyncService.this, sync);
                Logger2.error("ContactAutoSyncService", "start over:1");

            }
            return;

        }

        @Override
        public void cancelSync(SyncInfo sync) throws RemoteException {
            if (SyncManager.getInstance() != null) {
                final SyncInfo loginUserSync = ContactAccessor.getAuth(ContactAutoSyncService.this);

                // A running sync is cancelled only for the logged-in user, and the remote side is
                // notified with -100. Status 3 is written in every case, even when nothing was
                // cancelled.
                if (sync != null
                        && (null != sync.getAuthToken())
                        && loginUserSync != null
                        && (null != loginUserSync.getAuthToken())
                        && sync.getAuthToken().equals(
                        loginUserSync.getAuthToken())) {
                    com.chinamobile.icloud.im.sync.platform.ContactSyncManager.saveAuth(ContactAutoSyncService.this, sync);
                    if (ContactSyncManager.getInstance().isRunning()) {
                        ContactSyncManager.getInstance().cancelSync();
                        SyncManager
                                .getInstance()
                                .notifyRemote(
                                        sync,
                                        -100,
                                        false);
                    }
                }
            }
            SyncPreferences
                    .setCurrentSyncStatusExt(
                            ContactAutoSyncService.this,
                            3);
        }

        @Override
        public String getSyncStatus(SyncInfo sync) throws RemoteException {
            // Fills a missing device id, registers the user with ContactSyncManager and returns
            // the auth token.
            if (null == sync.getDeviceId() || sync.getDeviceId().length() == 0) {
                sync.setDeviceId(AOEHelperUtils.getUUID(ContactAutoSyncService.this));
            }
            // 获取用户当前的状态
            ContactSyncManager.getInstance().registerUser(sync);
            return sync.getAuthToken();
        }

        @Override
        public String getSetting(String username) throws RemoteException {
            SyncInfo user = ContactAccessor.getAuth(ContactAutoSyncService.this);
            // Returns the stored token only when the stored username matches.
            if (user != null && user.getUsername().equals(username)) {
                return user.getAuthToken();
            }
            return null;
        }

        @Override
        public int getRetryCount(SyncInfo sync) throws RemoteException {
            // Returns SyncManager's contact count for the sync, or -1 when there is no
            // SyncManager.
            if (SyncManager.getInstance() != null) {
                return SyncManager.getInstance().countContacts(sync);
            } else {
                return -1;
            }

        }

        /**
         * Returns the persisted sync type, with -1 after cancellation.
         */
        @Override
        public int getPriority(SyncInfo sync) throws RemoteException {
            // 取出同步方式来.
            return SyncPreferences.getSyncType(ContactAutoSyncService.this);
        }

        @Override
        public void markDone(SyncInfo app) throws RemoteException {
            // 清除定时同步的记录
            SyncPreferences.clearSyncInfo(ContactAutoSyncService.this);
        }

        @Override
        public long getLastSyncTime(SyncInfo sync) throws RemoteException {
            return SyncPreferences.getSyncStartTime(ContactAutoSyncService.this);
        }

        @Override
        public void resetSync(SyncInfo sync) throws RemoteException {
            Logger2.error("ContactAutoSyncService", "cancelAutoSync");
            if (SyncManager.getInstance() != null)
                SyncManager.getInstance().cancelAutoSync(ContactAutoSyncService.this);
        }
    }

}
