/*
 * Runs the about screen: a version label, a build label on non-release builds, and rows that share
 * a download link, check for updates, or open the diagnosis, complaint, help and policy pages.
 * onClick sends each tap by view id. An update check shows a progress dialog and queries the
 * server on Main.executor. The result is posted as one of five message codes to updateHandler,
 * which on the main thread dismisses the dialog and shows a toast or starts UpgradeDialogActivity.
 * The check also runs once at creation when the launching intent carries "update" true, as
 * createIntent sets, and five taps on the version label switch ServerUrls between servers.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.DeclarationOfCompetenceActivity;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.setting.model.UpdateInfo;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.VersionUtil;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.GuideHelper;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.login.auth.LoginManager;

import java.io.File;

/**
 * 关于和通讯录
 */
public class SettingAboutActivity extends ICloudActivity implements
        View.OnClickListener {
    // 分享给朋友
    private RelativeLayout shareFriendsLayout;
    // 检测更新
    private RelativeLayout checkUpdateLayout;

    /**
     * Shared VersionUtil instance set in onCreate; checkUpdate relies on it for the download
     * state, the check URL, the server's UpdateInfo and the local APK file.
     */
    private VersionUtil updateManager;
    // 进度条
    private ProgressDialog progressDialog;
    // 上下文
    private Context context;
    /**
     * Shown as-is in the build-number label, which is made visible only when AppConfig.isRelease
     * is false.
     */
    private String buildNumberLabel = "构建号:";

    /**
     * Taps on the version label in the current sequence; onClick compares it against 5.
     */
    private int versionClickCount;

    /**
     * The first tap of a sequence sets this and resets the count to 1; reaching 5 clears it, so
     * the next tap starts a new sequence at 1.
     */
    private boolean versionClickStarted = false;

    // 推广行动
    private RelativeLayout spreadActionsLayout;

    // 问题诊断
    private RelativeLayout problemLayout;

    private RelativeLayout userHelpLayout;
    /**
     * Kept as a plain View because only its click listener is needed.
     */
    private View complainLayout;
    
    //假的actionBar
    private IcloudActionBar actionBar;
    /**
     * Looked up only on non-release builds, so it stays null on release builds.
     */
    private TextView buildNumberText;

    /**
     * Views and updateManager must be ready before checkUpdateFromIntent, because a check started
     * here uses the dialog, context and updateManager.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.setting_about_activity);
        updateManager = VersionUtil.getInstance(context);

        initActionBar();
        initViews();
        checkUpdateFromIntent(getIntent());
    }

    /**
     * 根据intent的参数，主动来检查一次升级
     */
    private void checkUpdateFromIntent(Intent intent) {
        // Defaults to false, so a launch without the extra never starts a check.
        boolean isFromNotification = intent.getBooleanExtra("update", false);
        // When set, the notification with id 8210 is cancelled and a check starts, just as if the
        // check-update row had been tapped.
        if (isFromNotification) {
            ((android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(8210);
            checkUpdate();
        }
    }

    /**
     * 顶部bar
     */
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("关于和通讯录");
        // The back icon gets this activity as its listener, so its tap reaches onClick.
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    /**
     * 界面元素控件初始化
     */
    private void initViews() {
        shareFriendsLayout = (RelativeLayout) findViewById(R.id.setting_item_share_friends);
        shareFriendsLayout.setOnClickListener(this);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.setting_item_check_update);
        checkUpdateLayout.setOnClickListener(this);
        spreadActionsLayout = (RelativeLayout) findViewById(R.id.setting_item_spread_actions);
        spreadActionsLayout.setOnClickListener(this);
        
        if (!AppConfig.isRelease) {
            buildNumberText = (TextView) findViewById(R.id.goujianversionName);
            buildNumberText.setVisibility(View.VISIBLE);
            buildNumberText.setText(buildNumberLabel);
        }
        
        TextView tv = (TextView) findViewById(R.id.versionName);
        tv.setOnClickListener(this);
        // The "+1" suffix marks the test server; the five-tap toggle in onClick rewrites this same
        // label with the same two formats.
        if (ServerUrls.isTestServer) {
            tv.setText("V" + AppUtils.getVersionName(this) + "+1");
        } else {
            tv.setText("V" + AppUtils.getVersionName(this));
        }

        problemLayout = (RelativeLayout) findViewById(R.id.setting_item_problem);
        problemLayout.setOnClickListener(this); 
        
        userHelpLayout = (RelativeLayout) findViewById(R.id.user_help);
        userHelpLayout.setOnClickListener(this);

        complainLayout = findViewById(R.id.sendcomplainlayout);
        complainLayout.setOnClickListener(this);
        
        ((TextView)findViewById(R.id.read_declaration_txt)).setOnClickListener(this);
        ((TextView)findViewById(R.id.read_privacy_txt)).setOnClickListener(this);
        ((TextView)findViewById(R.id.read_privacy_guide_txt)).setOnClickListener(this);
    }

    /**
     * 检测更新
     */
    private void checkUpdate() {
        // A running download ends the check with a toast, before any dialog or request.
        boolean isDownloading = updateManager.isDownloading();
        if (isDownloading) {
            BaseToast.makeText(context, R.string.setting_downloading_text,
                    1000).show();
            return;
        } else {
            progressDialog = new ProgressDialog(context,
                    getString(R.string.setting_checking_text));
            // Cancelling the dialog does not stop the background task; its result still reaches
            // updateHandler.
            progressDialog.setCancelable(true);
            progressDialog.show();
            // Without a network the dialog is closed at once and a toast explains why.
            if (AppUtils.isNetworkAvailable(context)) {
                Main.executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Runs off the main thread; all UI work is left to updateHandler through
                        // the codes 0 to 4.
                        LoginManager.getInstance(SettingAboutActivity.this).autoLoginWithType(0);
                        String url = updateManager.getCheckUrl();
                        // A null result means the server query failed and maps to code 4.
                        UpdateInfo serverInfo = updateManager.getServerInfo(url);
                        if (serverInfo == null) {
                            updateHandler.sendEmptyMessage(4);
                        } else {
                            // With a local APK, its version decides reuse. Example: server
                            // versionName "5.2.0" with an optional type and a local "5.2.0" gives
                            // code 3, install directly. A local "5.1.0" gets the file deleted and
                            // the type mapped as in a fresh check, giving code 1.
                            if (updateManager.hasDownloadedApk()) {

                                // 之前下载过，检查是否有新版本
                                String currentVersion = VersionUtil.getApkVersion(
                                        context, updateManager.getApkFile());
                                if (currentVersion != null
                                        && serverInfo != null
                                        && serverInfo.versionName
                                                .equalsIgnoreCase(currentVersion)
                                        && !"0"
                                                .equals(serverInfo.updateType)) {
                                    // 已经有下载好的版本
                                    updateHandler.sendEmptyMessage(3);

                                } else {
                                    // 版本更改了,删除以前下载的
                                    File file = updateManager.getApkFile();
                                    // Deleted before the type is mapped, so the outdated APK is
                                    // removed even when the result is no update.
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    if (serverInfo.updateType
                                            .equals(UpdateInfo.UPDATE_OPTIONAL)) {
                                        // 选择升级
                                        updateHandler.sendEmptyMessage(1);
                                    } else if (serverInfo.updateType
                                            .equals(UpdateInfo.UPDATE_FORCE)) {
                                        // 强制升级
                                        updateHandler.sendEmptyMessage(2);
                                    } else if (serverInfo.updateType
                                            .equals(UpdateInfo.UPDATE_NONEED)) {
                                        // 无需升级
                                        updateHandler.sendEmptyMessage(0);
                                    }
                                }

                            } else {
                                // 之前没有下载过
                                if (serverInfo.updateType
                                        .equals(UpdateInfo.UPDATE_NONEED)) {
                                    // 无需升级
                                    updateHandler.sendEmptyMessage(0);
                                } else if (serverInfo.updateType
                                        .equals(UpdateInfo.UPDATE_OPTIONAL)) {

                                    // 选择升级
                                    updateHandler.sendEmptyMessage(1);
                                } else if (serverInfo.updateType
                                        .equals(UpdateInfo.UPDATE_FORCE)) {
                                    // 强制升级
                                    updateHandler.sendEmptyMessage(2);
                                }
                            }
                        }

                    }

                });
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                BaseToast
                        .makeText(context,
                                getString(R.string.current_network_cannot_use_text),
                                1000).show();
            }
        }
    }

    /**
     * 检查更新handler
     */
    private Handler updateHandler = new Handler() {
        // The Handler is created as a field of the activity, so this runs on the main thread. Each
        // handled code first dismisses the progress dialog. Codes 0 and 4 show a toast. Codes 1
        // and 2 open UpgradeDialogActivity with the forced flag false or true, and code 3 opens it
        // with INSTALL set for the already downloaded APK.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                BaseToast.makeText(context, R.string.upgrade_no_update,
                        1).show();
                // 无需升级
                break;
            case 1:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                startActivity(UpgradeDialogActivity.createIntent(context,
                        false));
                break;
            case 2:
                // 强制跟新
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                startActivity(UpgradeDialogActivity.createIntent(context, true));
                break;
            case 3:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent intent = UpgradeDialogActivity.createIntent(context,
                        false);
                intent.putExtra("INSTALL", true);
                startActivity(intent);
                // 已下载，直接安装
                break;
            case 4:
                // 服务端异常
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                BaseToast.makeText(context, "网络异常，请稍候重试",
                        1000).show();
                break;
            default:
                break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so a dialog still showing is not left attached to a destroyed activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 供其他组件创建intent来启动该activity
     */
    public static Intent createIntent(Context context, boolean autoUpdate) {
        // checkUpdateFromIntent reads this extra; true starts an update check on creation.
        Intent intent = new Intent(context, SettingAboutActivity.class);
        intent.putExtra("update", autoUpdate);
        return intent;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.iab_back_area:
            onBackPressed();
            break;
        case R.id.setting_item_check_update:
            // 检测更新
            EventTracker.INSTANCE.onEvent(this, "setting_about_check_update");
            // Clears the new-version tip before the check runs.
            GuideHelper.INSTANCE.setNewVersionTip(getApplicationContext(), false);
            checkUpdate();
            break;

        case R.id.setting_item_share_friends:
            // 分享给朋友
            EventTracker.INSTANCE.onEvent(this, "setting_about_share");
            //每日活跃统计
            ClickStatistics.recordEvent(context, "daily_active");
            // The share text is the share string followed directly by AppConfig.downloadUrl, with
            // no separator added.
            AppUtils.shareText(context, getResources().getText(
                    R.string.setting_share_txt)
                    + AppConfig.downloadUrl);
            break;

        case R.id.setting_item_problem:
            // 问题诊断
            EventTracker.INSTANCE.onEvent(this, "setting_feedback");
            startActivity(new Intent().setClass(context,
                    SettingProblemDiagnoseActivity.class));
            break;

        case R.id.setting_item_spread_actions:
            // 推广行动
            startActivity(PushActivitiesActivity.createIntent(context));
            break;

        // 投诉
        case R.id.sendcomplainlayout:
            EventTracker.INSTANCE.onEvent(this, "setting_report");
            startActivity(new Intent().setClass(context,
                    SettingComplainActivity.class));
            break;

        case R.id.user_help:
            EventTracker.INSTANCE.onEvent(this, "setting_feedback_helpNote");
            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("title", "帮助说明");
            intent.putExtra("url", ServerUrls.helpUrl);
            startActivity(intent);
            break;
        case R.id.versionName:
            // Example: taps one to four raise the count to 4. The fifth makes it 5, switches the
            // server and clears the flag, so a sixth tap restarts at 1 and five more taps are
            // needed to switch back.
            if (false == versionClickStarted) {
                versionClickStarted = true;
                versionClickCount = 1;
            } else {
                versionClickCount++;
            }

            if (5 == versionClickCount) {
                // isTestServer is read before switching, so leaving the live server adds "+1" to
                // the label and leaving the test server removes it.
                if (!ServerUrls.isTestServer) {
                    ServerUrls.switchServer(this);
                    setVersionText("V" + AppUtils.getVersionName(this) + "+1");
                } else {
                    ServerUrls.switchServer(this);
                    setVersionText("V" + AppUtils.getVersionName(this));
                }
                versionClickStarted = false;
            }

            break;
        case R.id.read_declaration_txt:
            openBrowser(DeclarationOfCompetenceActivity.firstTitle, DeclarationOfCompetenceActivity.protocolUrl);
            break;
        case R.id.read_privacy_txt:
            openBrowser(DeclarationOfCompetenceActivity.secondTitle,DeclarationOfCompetenceActivity.privacyUrl);
            break;
        case R.id.read_privacy_guide_txt:
            openBrowser(DeclarationOfCompetenceActivity.thirdTitle,DeclarationOfCompetenceActivity.privacyAbstractUrl);
            break;
        default:
            break;
        }
    }
    
    /**
     * Passes type 2 along with the title and url, unlike the help entry, which passes only title
     * and url.
     */
    private  void openBrowser(String title,String path){
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("title", title);
        intent.putExtra("url", path);
        startActivity(intent);
    }

    private void setVersionText(String text) {
        ((TextView) findViewById(R.id.versionName)).setText(text);
    }
}
