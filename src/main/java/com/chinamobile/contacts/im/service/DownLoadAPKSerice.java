/*
 * Starts a silent APK download through the ApkUpgrader singleton on every start command. onCreate
 * fetches the upgrader first, so it is always set before onStartCommand runs; binding is not
 * supported.
 */
package com.chinamobile.contacts.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.chinamobile.contacts.im.utils.ApkUpgrader;

/**
 * 后台下载安装包
 */
public class DownLoadAPKSerice extends Service {
    private ApkUpgrader apkUpgrader;

    @Override
    public void onCreate() {
        super.onCreate();
        apkUpgrader = ApkUpgrader.getInstance(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request triggers a download call. This class does nothing to prevent
        // repeated downloads.
        apkUpgrader.startSilentDownload();
        return super.onStartCommand(intent, flags, startId);
    }
}
