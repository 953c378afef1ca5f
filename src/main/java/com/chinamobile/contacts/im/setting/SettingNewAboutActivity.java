/*
 * Shows the About screen, where each item on touch opens share, feedback, help, recommended-app or
 * promotion screens, or starts an update check. startCheckUpgrade shows a non-cancelable progress
 * dialog and asks VersionManager for the version on a worker thread. The thread posts one of four
 * message codes to upgradeHandler, which dismisses the dialog and shows the matching prompt on the
 * UI thread. When the launch intent carries "version_update" under "update", the check starts as
 * soon as the screen is created.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.util.GroupUtils;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.util.ContactStats;
import com.chinamobile.contacts.im.util.VersionManager;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.TopBarView;
import com.chinamobile.contacts.im.view.TouchToChangeLayout;
import com.umeng.analytics.MobclickAgent;

public class SettingNewAboutActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
    private Context mContext;

    /**
     * 分享给好友
     */
    private TouchToChangeLayout setting_item_share_friends;
    /**
     * 帮助反馈
     */
    private TouchToChangeLayout setting_item_feedback_suggest;
    /**
     * 检查更新
     */
    private TouchToChangeLayout setting_item_check_update;

    /**
     * 帮助说明
     */
    private TouchToChangeLayout setting_item_help_explain;
    /**
     * 推荐应用
     */
    private TouchToChangeLayout setting_item_recommended_application;

    /**
     * 推广活动
     */
    private TouchToChangeLayout setting_item_spread_actions;

    private TopBarView mTopBarView;

    private Toast mNewestToast;

    private VersionManager versionManager;
    private ProgressDialog mDialog;
    private Dialog installTipsDislog;

    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread. It
     * returns early when mDialog is null, which onDestroy sets, so results that arrive after the
     * screen is destroyed are dropped.
     */
    private Handler upgradeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mDialog == null) {
                return;
            }
            switch (msg.what) {
                // 显示更新提示
                case 0:
                    mDialog.dismiss();
                    startActivity(UpgradeDialogActivity.createIntent(mContext, false));
                    break;
                // 显示安装提示
                case 1:
                    mDialog.dismiss();
                    // A new install dialog is built on every case-1 message before it is shown.
                    createInstallTipsDislog();
                    installTipsDislog.show();
                    break;
                // 显示网络异常提示
                case 2:
                    mDialog.dismiss();
                    BaseToast.makeText(mContext, "网络好像有点问题哦！", 1000).show();
                    break;
                // 显示已是最新版本提示
                case 3:
                    mDialog.dismiss();
                    mNewestToast.show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mContext = this;
        setContentView(R.layout.about_layout);
        versionManager = VersionManager.getInstance(mContext);
        initView();
        checkUpdate(getIntent());
    }

    /**
     * Only the exact value "version_update" triggers the automatic check. Any other value, null or
     * empty does nothing. In that case the screen also notifies AutoSyncNotifier observers with
     * 8210 and tags the check-update item "upnotice".
     */
    private void checkUpdate(Intent intent) {
        String from = intent.getStringExtra("update");
        if (!TextUtils.isEmpty(from) && from.equals("version_update")) {
            AutoSyncNotifier.getInstance().notifyObservers(8210);
            startCheckUpgrade();
            setting_item_check_update.setTag("upnotice");
        }
    }

    /**
     * Pass "version_update" as from to open this screen and start an update check right away.
     */
    public static Intent createIntent(Context context, String from) {
        Intent intent = new Intent(context, SettingNewAboutActivity.class);
        intent.putExtra("update", from);
        return intent;
    }

    private void initTopbar() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar);
        mTopBarView.setButtonLeft("返回", this);
        mTopBarView.setTitle(getString(R.string.top_bar_about));
    }

    private void initView() {
        setting_item_share_friends = (TouchToChangeLayout) findViewById(R.id.setting_item_share_friends);
        setting_item_share_friends.setOnTouchListener(this);
        setting_item_feedback_suggest = (TouchToChangeLayout) findViewById(R.id.setting_item_feedback_suggest);
        setting_item_feedback_suggest.setOnTouchListener(this);
        setting_item_check_update = (TouchToChangeLayout) findViewById(R.id.setting_item_check_update);
        setting_item_check_update.setOnTouchListener(this);
        setting_item_help_explain = (TouchToChangeLayout) findViewById(R.id.setting_item_help_explain);
        setting_item_help_explain.setOnTouchListener(this);
        setting_item_recommended_application = (TouchToChangeLayout) findViewById(R.id.setting_item_recommended_application);
        setting_item_recommended_application.setOnTouchListener(this);
        setting_item_spread_actions = (TouchToChangeLayout) findViewById(R.id.setting_item_spread_actions);
        setting_item_spread_actions.setOnTouchListener(this);

        // Built once here and reused by the handler's case 3, so repeated checks do not create new
        // toasts.
        mNewestToast = BaseToast.makeText(getApplicationContext(),
                mContext.getString(R.string.has_update_to_latest), Toast.LENGTH_SHORT);

        // This runs after setContentView in onCreate, so the top bar view can be found.
        initTopbar();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.setting_item_share_friends:
                    MobclickAgent.onEvent(this, "moreScreen_share");
                    String text = getString(R.string.setting_share_txt);
                    GroupUtils.startCreatMmsActivity(mContext, "分享给好友", text);
                    break;
                case R.id.setting_item_feedback_suggest:
                    MobclickAgent.onEvent(this, "moreScreen_suggest");
                    Intent intent = new Intent().setClass(mContext, SettingSuggestActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_item_help_explain:
                    MobclickAgent.onEvent(this, "moreScreen_help");
                    Intent helpIntent = new Intent().setClass(mContext, SettingHelpExplainActivity.class);
                    startActivity(helpIntent);
                    break;
                case R.id.setting_item_check_update:
                    MobclickAgent.onEvent(this, "moreScreen_update");
                    // A manual check first clears the stored version-update notice flag, then runs
                    // the same check as the automatic path.
                    ContactStats.getInstance(getApplicationContext()).setVersionUpdateNotice(false);
                    startCheckUpgrade();
                    break;
                case R.id.setting_item_recommended_application:
                    MobclickAgent.onEvent(this, "moreScreen_recommend");
                    startActivity(new Intent().setClass(mContext,
                            SettingRecommendedApplicationActivity.class));
                    break;
                case R.id.setting_item_spread_actions:
                    startActivity(ActiveInfoActivity.createIntent(mContext));
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    private void startCheckUpgrade() {
        // While VersionManager reports a download in progress, no new check starts; the user sees
        // a toast instead.
        if (versionManager.isDownloading()) {
            BaseToast.makeText(mContext, R.string.setting_downloading_text, 1000).show();
        } else {
            mDialog = new ProgressDialog(mContext, getString(R.string.setting_checking_text));
            // The dialog cannot be cancelled, so only upgradeHandler or the no-network branch
            // below dismisses it.
            mDialog.setCancelable(false);
            mDialog.show();
            if (ApplicationUtils.isNetworkAvailable(mContext)) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The version work runs on this worker thread. Its results reach the UI
                        // only as messages to upgradeHandler.
                        versionManager.checkApkFile();
                        String upgradeText = versionManager.checkVersion();
                        // "ERROR" maps to code 2, the network warning. "OLD_VERSION" maps to code
                        // 1, the install prompt, when the local APK's version code equals the
                        // newest one, and to code 0, the upgrade screen, otherwise. Any other
                        // string maps to code 3, the already-latest toast.
                        if (upgradeText.equals("ERROR")) {
                            upgradeHandler.sendEmptyMessage(2);
                        } else if (upgradeText.equals("OLD_VERSION")) {
                            if (versionManager.getApkFileVersionCode().equals(
                                    versionManager.getNewestVersionCode())) {
                                upgradeHandler.sendEmptyMessage(1);
                            } else {
                                Message msg = upgradeHandler.obtainMessage(0);
                                msg.obj = upgradeText;
                                msg.sendToTarget();
                            }
                        } else {
                            Message msg = upgradeHandler.obtainMessage(3);
                            msg.obj = upgradeText;
                            msg.sendToTarget();
                        }
                    }
                });
                thread.start();
            } else {
                // With no network, the dialog is dismissed at once and no thread starts.
                mDialog.dismiss();
                BaseToast.makeText(mContext, getString(R.string.current_network_cannot_use_text),
                        1000).show();
            }
        }
    }

    /**
     * Builds a three-button dialog. The positive button installs the local APK file, the neutral
     * button downloads and installs the newest APK, and the negative button only closes the
     * dialog.
     */
    private void createInstallTipsDislog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.upgrade_title1);
        builder.setMessage(R.string.upgrade_text1);
        builder.setPositiveButton(getString(R.string.multi_selection_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 马上安装
                versionManager.installApk(versionManager.getLocalApkFile());
            }
        });
        builder.setNeutralButton(getString(R.string.upgrade_btn_text2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 重新下载
                versionManager.downloadNewestVersionApkAndInstall();
                BaseToast.makeText(mContext, getString(R.string.upgrade_downloading_text), 1000).show();
            }
        });
        // A null listener means this button only closes the dialog.
        builder.setNegativeButton(getString(R.string.multi_selection_dialog_cancel), null);
        installTipsDislog = builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_bar_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting mDialog to null makes upgradeHandler ignore any result the worker thread posts
        // after the screen is gone.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
