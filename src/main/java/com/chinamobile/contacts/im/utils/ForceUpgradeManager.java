/*
 * Drives a forced app upgrade: it picks the network path, starts the APK download through
 * ApkUpgrader, and keeps the user in non-cancelable dialogs whose only exits are continuing or
 * ending the process. checkForUpdate starts at once on Wi‑Fi or first asks before using mobile
 * data. startDownload marks the download as running, registers NetworkChangeReceiver once and
 * shows the progress dialog. The receiver then reacts to connectivity and airplane-mode broadcasts
 * by swapping its single dialog for one that matches the new network state, or by restarting the
 * download. The context, downloader and force flag are static and are set only by the first
 * getInstance call.
 */
package com.chinamobile.contacts.im.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.ForceUpgradeDialog;

public class ForceUpgradeManager {
    private static ForceUpgradeManager instance;
    private RetryListener retryListener;
    private static ApkUpgrader downloader;
    private static boolean forceUpdate;
    private static Context appContext;
    private boolean downloading = false;
    private NetworkChangeReceiver receiver;

    /**
     * Only the first call stores the context, downloader and force flag; later calls return the
     * same instance and ignore both arguments. The stored context registers the receiver and
     * builds every dialog, so it must stay usable for as long as the download runs.
     */
    public static ForceUpgradeManager getInstance(Context context, boolean forceUpdate1) {
        if (instance == null) {
            instance = new ForceUpgradeManager();
            appContext = context;
            downloader = ApkUpgrader.getInstance(context);
            forceUpdate = forceUpdate1;
        }
        return instance;
    }

    /**
     * Unregisters the network receiver that was registered when the download started, if any.
     */
    public void unregister() {
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            // Cleared so that a later startDownload registers a fresh receiver instead of keeping
            // a reference to an unregistered one.
            receiver = null;
        }
    }

    public void checkForUpdate() {

        // On Wi‑Fi the download starts without asking. Otherwise the user must accept mobile data,
        // and the negative button ends the process, so the app never carries on without upgrading.
        if (ApplicationUtils2.isWifiConnected(appContext.getApplicationContext())) {
            startDownload();
        } else {
            final ForceUpgradeDialog ongoingDialog = new ForceUpgradeDialog(appContext, "当前正使用移动网络，是否继续下载？");
            ongoingDialog.setpositive("更新");
            ongoingDialog.setCancelable(false);
            ongoingDialog.setNegtiveButton(new BaseDialog.ButtonListener() {
                @Override
                public void OnPositiveButtonClickListener(String value) {
                    ClickStatistics.onEvent(appContext, "version_force_upgrade_cancel");
                    ApplicationUtils2.killProcess();
                }
            });
            ongoingDialog.setButton(new BaseDialog.ButtonListener() {
                @Override
                public void OnPositiveButtonClickListener(String value) {
                    ClickStatistics.onEvent(appContext, "version_force_upgrade_ok");
                    startDownload();
                }
            });

            ongoingDialog.show();
        }
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Set once a no-network or airplane-mode dialog has been shown; after that, a Wi‑Fi
         * connection restarts the download.
         */
        boolean networkErrorShown;
        boolean skipNextChange;
        /**
         * The one dialog this receiver shows; each branch dismisses it before replacing it, so
         * dialogs never stack.
         */
        ForceUpgradeDialog dialog;
        ForceUpgradeManager manager;

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfo =
                    connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo =
                    connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            String intentType = intent.getAction();

            if (intentType.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                // When Wi‑Fi comes back mid-download, the old dialog is dismissed and the task
                // restarted only after an earlier network error. The restart passes true as the
                // force flag rather than the stored one.
                if (wifiNetInfo.isConnected() && manager.downloading) {
                    Logger2.debug("wxp", "wifi mode connected!");
                    if (networkErrorShown) {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        downloader.startDownloadTask(appContext, true);
                    }

                }

                // Set true at registration, so the first connectivity broadcast afterwards returns
                // before the mobile-data, retry and no-network checks. The Wi‑Fi check above still
                // runs for it.
                if (skipNextChange) {
                    skipNextChange = false;
                    return;
                }

                // When mobile data connects while downloading, the user is asked again whether to
                // continue on mobile data; continuing restarts the task with the stored force
                // flag.
                if (mobNetInfo.isConnected() && manager.downloading) {
                    Logger2.debug("wxp", "mobile mode connected!");
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    dialog =
                            new ForceUpgradeDialog(appContext, "WIFI断开连接，正使用移动数据，是否继续下载？");

                    dialog.setCancelable(false);
                    dialog.setpositive("继续");
                    dialog.setButton(new BaseDialog.ButtonListener() {
                        @Override
                        public void OnPositiveButtonClickListener(String value) {
                            ClickStatistics.onEvent(appContext, "version_force_upgrade_ok");
                            downloader.startDownloadTask(appContext, forceUpdate);
                        }
                    });

                    dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
                        @Override
                        public void OnPositiveButtonClickListener(String value) {
                            ClickStatistics.onEvent(appContext, "version_force_upgrade_cancel");
                            ApplicationUtils2.killProcess();
                        }
                    });

                    dialog.show();
                }

                // A connection while no download is running triggers a retry only if more than 24
                // hours have passed since the last stored dialog time. Example: last shown at
                // 1,000,000 ms gives a limit of 87,400,000 ms; at 90,000,000 ms diffTime is
                // negative and onRetry runs. The listener must have been set through
                // setRetryListener first.
                if ((wifiNetInfo.isConnected() || mobNetInfo.isConnected()) && !manager.downloading) {
                    Logger2.debug("wxp", "无网络切换到有网络情况！");
                    long timeMillis = ActivityPrefs.DialogTimeStore.getLastShowTime(appContext);
                    long intevalMillis = timeMillis + 1000L * 60 * 60 * 24;
                    long curTime = System.currentTimeMillis();
                    long diffTime = intevalMillis - curTime;
                    if (diffTime < 0) {

                        manager.retryListener.onRetry();
                    }
                }

                // With neither network connected during a download, the error is recorded so that
                // Wi‑Fi can restart the task, and a single-button dialog whose button ends the
                // process is shown.
                if (!mobNetInfo.isConnected() && !wifiNetInfo.isConnected()
                        && manager.downloading) {
                    Logger2.error("wxp", "no network!");
                    networkErrorShown = true;
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    dialog = new ForceUpgradeDialog(appContext,
                            ForceUpgradeDialog.STYLE_SINGLE_BUTTON, "网络出现异常，请检查网络设置！");
                    dialog.setpositive("取消");
                    dialog.setCancelable(false);
                    dialog.setButton(new BaseDialog.ButtonListener() {
                        @Override
                        public void OnPositiveButtonClickListener(String value) {
                            ClickStatistics.onEvent(appContext, "version_force_upgrade_cancel");
                            ApplicationUtils2.killProcess();
                        }
                    });

                    dialog.show();
                }
            } else if (intentType.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {

                // 判断是否入网飞行模式
                if (manager.downloading) {
                    // The broadcast's on/off state is not read, so any airplane-mode change during
                    // a download shows the same error dialog as a lost network and marks the error
                    // for the Wi‑Fi restart.
                    Logger2.error("wxp", "airplane mode!");
                    networkErrorShown = true;
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    dialog = new ForceUpgradeDialog(appContext,
                            ForceUpgradeDialog.STYLE_SINGLE_BUTTON, "网络出现异常，请检查网络设置！");
                    dialog.setpositive("取消");
                    dialog.setCancelable(false);
                    dialog.setButton(new BaseDialog.ButtonListener() {
                        @Override
                        public void OnPositiveButtonClickListener(String value) {
                            ClickStatistics.onEvent(appContext, "version_force_upgrade_cancel");
                            ApplicationUtils2.killProcess();
                        }
                    });
                    dialog.show();
                }

            }
        }

    }

    /**
     * Sets downloading first because the receiver's branches test it. The receiver is registered
     * only when none is held, so repeated calls don't add receivers until unregister clears it.
     */
    private void startDownload() {
        downloading = true;
        if (receiver == null) {
            receiver = new NetworkChangeReceiver();
            receiver.manager = this;
            receiver.skipNextChange = true;
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            appContext.registerReceiver(receiver, filter);
        }
        // The returned task is kept so that the cancel button below can stop it.
        ApkUpgrader.ForegroundDownloadTask downloadTask =
                downloader.startDownloadTask(appContext, forceUpdate);

        final ForceUpgradeDialog downloadingDialog = new ForceUpgradeDialog(appContext,
                ForceUpgradeDialog.STYLE_SINGLE_BUTTON, "正在下载...");
        downloadingDialog.setpositive("取消");
        downloadingDialog.setCancelable(false);
        // Cancel stops the task, removes the notification, calls the downloader's APK delete step
        // and ends the process; there is no way back into the app without the upgrade.
        downloadingDialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String value) {
                ClickStatistics.onEvent(appContext, "version_force_upgrade_cancel");// 当前版本更新取消
                downloadTask.cancel(true);
                downloader.cancelNotification();
                downloader.deleteApkFile();
                ApplicationUtils2.killProcess();
            }
        });

        downloadingDialog.show();

        downloader.setForceUpgradeDialog(downloadingDialog);
    }

    /**
     * Callback the receiver uses to ask the caller to repeat the update check after the device
     * reconnects.
     */
    public interface RetryListener {
        public void onRetry();
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }
}
