/*
 * Dialog-style activity that offers an app upgrade using the shared VersionUtil updater. Two
 * intent extras set the mode. A forced upgrade hides the decline button, and its back and decline
 * actions exit the process. Install mode uses install wording for an APK that is already
 * downloaded. onStart fills the title and the numbered release notes from updater.updateInfo. The
 * upgrade button runs doUpgrade, which downloads, installs or re-downloads depending on the
 * updater's state. refreshViews lets outside code re-run view setup and content after the updater
 * changes.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.setting.model.UpdateInfo;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.utils.VersionUtil;
import com.chinamobile.contacts.im.view.BaseToast;

public class UpgradeDialogActivity extends Activity implements View.OnClickListener {
	private VersionUtil updater;
	private Context context;
	private TextView versionTitleTv;
	private TextView updateContentTv;
	private Button upgradeBtn;
	private Button unupgradeBtn;
	private boolean immediateUpgrade;
	private boolean isInstallMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_dialog_activity);
		initUpdater(this);
		initViews();
		bindListeners();
	}

	@Override
	public void onBackPressed() {
		// Back does nothing unless the upgrade is forced; then it ends the whole process instead
		// of closing the dialog.
		if (immediateUpgrade) {
			System.exit(0);
		}
	}

	private void refreshUpgradeContent() {
		if (updater != null && updater.updateInfo != null) {
			try {
				// Install mode shows fixed text with only the version name, and ignores the
				// description list.
				if(isInstallMode){
					versionTitleTv.setText("版本更新");
					updateContentTv.setText(String.format("和通讯录新版本V%s已下载，更多新功能等着你，快安装使用吧！", updater.updateInfo.versionName));
				}else{
					// 版本
					if (versionTitleTv != null && updater.updateInfo.versionName != null) {
						versionTitleTv.setText(getString(R.string.version_title_text, updater.updateInfo.versionName));
					}
					// 更新内容
					if (updateContentTv != null && updater.updateInfo.descriptions != null
							&& !updater.updateInfo.descriptions.isEmpty()) {
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < updater.updateInfo.descriptions.size(); i++) {
							// The notes are numbered and separated by blank lines; two
							// descriptions A and B give "1、A\n\n2、B\n\n".
							sb.append(i + 1).append("、").append(updater.updateInfo.descriptions.get(i)).append("\n\n");
							updateContentTv.setText(sb.toString());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initUpdater(Context context) {
		this.context = context;
		updater = VersionUtil.getInstance(context);
	}

	private void initViews() {
		versionTitleTv = (TextView) findViewById(R.id.version_title);
		updateContentTv = (TextView) findViewById(R.id.other_update_content);
		upgradeBtn = (Button) findViewById(R.id.btn_upgrade);
		unupgradeBtn = (Button) findViewById(R.id.btn_unupgrade);
		// The extras are read here rather than in onCreate, so refreshViews also re-reads the
		// mode.
		immediateUpgrade = this.getIntent().getBooleanExtra("immediatelyUpgrade", false);
		isInstallMode=this.getIntent().getBooleanExtra("INSTALL", false);
		if (immediateUpgrade) {
			unupgradeBtn.setVisibility(View.GONE);
			// 强制升级时点击外部不关闭
			setFinishOnTouchOutside(false);
		} else {
			unupgradeBtn.setVisibility(View.VISIBLE);
		}
		
		if(isInstallMode){
			unupgradeBtn.setText("稍后再说");
			upgradeBtn.setText("立即安装");
		}else{
			unupgradeBtn.setText("暂不升级");
			upgradeBtn.setText("立刻升级");
		}
		
		// This button row is shown again on each setup and hidden once a forced upgrade starts.
		findViewById(R.id.upgrade_rly).setVisibility(View.VISIBLE);
	}

	private void bindListeners() {
		upgradeBtn.setOnClickListener(this);
		unupgradeBtn.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshUpgradeContent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 暂不升级
		case R.id.btn_unupgrade:
			EventTracker.onEvent(this, "apk_download_update_noremind");
			if (immediateUpgrade) {
				// 退出程序
				System.exit(0);
			} else {
				finish();
			}
			break;
		// 立即升级
		case R.id.btn_upgrade:
			EventTracker.onEvent(this, "apk_download_update_install");
			if (immediateUpgrade) {
				doUpgrade(true);
				findViewById(R.id.upgrade_rly).setVisibility(View.GONE);
			} else {
				doUpgrade(false);
			}
			break;
		}
	}

	private void doUpgrade(boolean immediateUpgrade) {
		// Without an SD card, only a tip is shown and nothing is downloaded or installed.
		if (!AppUtils.isSdCardAvailable()) {
			BaseToast.makeText(context, getString(R.string.upgrade_sdcard_tips), 1000).show();
			return;
		}
		if (updater.isDownloading()) {
			BaseToast.makeText(context, "正在下载请稍候...", 1000).show();
		} else if (!updater.isDownloaded()) {
			if(isInstallMode){
				updater.installApk(context);
			}else{
				updater.download(this, immediateUpgrade);
				if (PermissionUtils.hasPermissions((Activity)context, PermissionUtils.storagePermissions)) {
					if(updater.isDownloading())
						BaseToast.makeText(context, getString(R.string.upgrade_downloading_text), 1000).show();
					else
						BaseToast.makeText(context, "下载失败，请检查网络", 1000).show();
				}
			}
		} else {
			// Downloaded: the file is installed if its version name matches updateInfo. Otherwise
			// the stale file is deleted and downloaded again. Either way the dialog then closes,
			// or the process exits for a forced upgrade.
			UpdateInfo updateInfo = updater.updateInfo;
			if (updateInfo != null && updateInfo.versionName
					.equals(VersionUtil.getFileVersion(context, updater.getApkFile()))) {
				updater.installFile(updater.getApkFile());
			} else {
				updater.getApkFile().delete();
				updater.download(this, immediateUpgrade);
			}
			if (immediateUpgrade) {
				System.exit(0);
			} else {
				finish();
			}
		}
	}

	/**
	 * Only the forced flag is set, so a dialog built this way is in download mode, not install
	 * mode.
	 */
	public static Intent createIntent(Context context, boolean immediateUpgrade) {
		Intent intent = new Intent(context, UpgradeDialogActivity.class);
		intent.putExtra("immediatelyUpgrade", immediateUpgrade);
		return intent;
	}

	public static void refreshViews(UpgradeDialogActivity activity) {
		if (activity instanceof UpgradeDialogActivity) {
			activity.initViews();
			activity.refreshUpgradeContent();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming an outside ACTION_DOWN skips Activity's default handling, which would finish a
		// dialog-style activity on an outside touch.
		if(event.getAction()==MotionEvent.ACTION_DOWN&&isTouchOutside(this,event)){
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * A touch counts as outside when it lies beyond the decor view by more than the window touch
	 * slop. With slop 16 and width 600, x of -20 or 620 is outside and -10 is inside.
	 */
	private boolean isTouchOutside(Activity activity, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		View decorView = activity.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
}
