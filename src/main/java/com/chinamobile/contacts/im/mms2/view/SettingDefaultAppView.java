/*
 * Shows a banner asking the user to make the app the default SMS app, and hides it once the app
 * already is. The banner's visibility is decided only when NotificationTextView calls back after
 * laying out its text, and `isDefaultApp` is checked again on every callback. A tap on the button
 * records click statistics and then asks `CommonTools` to make the app the default. On Huawei,
 * Meizu and Samsung devices, the first tap shows a background-protection hint instead, and the
 * `SettingsPrefs` first-default flag decides which path a tap takes.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.prefs2.ModuleStatsPrefs;
import com.chinamobile.contacts.im.upload.OfflineDataUploader;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SettingDefaultAppView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Context passed to the constructor; it is used for statistics, prefs, the default-app checks
	 * and starting activities.
	 */
	private Context mContext;
	private Button mButton;
	private NotificationTextView mNotificationTextView;
	private ImageView mNotice;
	public SentMmsView mSentMmsView;

	public SettingDefaultAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated layout must contain the `set_default_app`, `text` and `notice` ids, or the
		// calls on these views fail with a null pointer.
		mButton = (Button) findViewById(R.id.set_default_app);
		mButton.setOnClickListener(this);
		mNotificationTextView = (NotificationTextView) findViewById(R.id.text);
		// These models get a different notice text; the rest keep the text from the layout.
		if ("HTC E9t".equals(Build.MODEL) || "HTC E9pt".equals(Build.MODEL) || "HTC D826t".equals(Build.MODEL)) {
			mNotificationTextView.setText("请将和通讯录设为默认应用，才能正常使用短信功能(此机型暂不支持彩信功能！)");
		}
		mNotice = (ImageView) findViewById(R.id.notice);
		// Visibility is set in this callback rather than in `onFinishInflate`, so the banner
		// layout can depend on the rendered line count.
		mNotificationTextView.setLineCallback(new NotificationTextView.LineCallback() {

			@Override
			public void onLineCallback() {
				if (!CommonTools.getInstance().isDefaultApp(mContext)) {
					SettingDefaultAppView.this.setVisibility(View.VISIBLE);
					// With a single line, the notice icon's top margin is cleared and it is
					// centred vertically; multi-line text keeps the icon position from the layout.
					// The params object is changed in place and then set back, so the change takes
					// effect.
					if (mNotificationTextView.getLineCount() == 1) {
						RelativeLayout.LayoutParams layoutParams = (LayoutParams) mNotice.getLayoutParams();
						layoutParams.topMargin = 0;
						layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
						mNotice.setLayoutParams(layoutParams);
					}
				} else {
					SettingDefaultAppView.this.setVisibility(View.GONE);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Paired with `onClickEventExit` at the end. No branch returns early, so both trace calls
		// run for every click.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Only the set-default button is handled; clicks from any other view do nothing besides
		// the trace calls.
		if (v.getId() == R.id.set_default_app) {
			ClickStatistics.recordClick(mContext, "sms_setting_default_apply");
			OfflineDataUploader.getInstance().getParamsBuilder().incrementCount(ModuleStatsPrefs.smsSettingPermissionButton);
			// On Huawei, Meizu and Samsung the first tap shows the background-protection hint and
			// sets the pref; only a later tap calls setDefaultApp. Other devices call it directly.
			if (ApplicationUtils2.isHuaweiDevice() || ApplicationUtils2.isMeizuDevice() || ApplicationUtils2.isSamsungDevice()) {
				// If the app is already the default, the click only records statistics.
				if (!CommonTools.getInstance().isDefaultApp(mContext)) {
					// The pref is set before the dialog is shown, so the hint appears at most
					// once, even if the dialog is cancelled.
					if (!SettingsPrefs.isFristDefaultApp(mContext)) {
						SettingsPrefs.setFristDefaultApp(mContext, true);
						String openSafe = "由于系统限制，结束和通讯录进程会导致无法正常接收短信，建议将本应用加入系统受保护应用。路径：设置—受保护的后台应用，开启和通讯录开关。";
						// Default button text; only the Huawei branch changes it, because only
						// Huawei opens a system screen.
						int btn = R.string.check_setting;
						if (ApplicationUtils2.isHuaweiDevice()) {
							openSafe = "由于系统限制，结束和通讯录进程会导致无法正常接收短信，请在“受保护的后台应用”开启和通讯录开关。";
							btn = R.string.jump_setting;
						} else if (ApplicationUtils2.isMeizuDevice()) {
							openSafe = "由于系统限制，结束和通讯录进程会导致无法正常接收短信，请在“自启动管理”开启和通讯录开关。";
						} else if (ApplicationUtils2.isSamsungDevice()) {
							openSafe = "由于系统限制，结束和通讯录进程会导致无法正常接收短信，请在“自动运行应用程序”开启和通讯录开关。";
						}
						// `btn` labels the positive button and `R.string.cancel` labels the
						// negative one.
						final HintsDialog hintsDialog = new HintsDialog(mContext, "温馨提示", openSafe);
						hintsDialog.setButton(new BaseDialog.ButtonListener() {

							@Override
							public void OnPositiveButtonClickListener(String parameters) {
								Intent intent = new Intent();
								ComponentName componentName = null;
								// Huawei opens the system protected-apps activity; Meizu and
								// Samsung open a help page in BrowserActivity instead and leave
								// componentName null.
								if (ApplicationUtils2.isHuaweiDevice()) {
									ClickStatistics.recordClick(mContext, "HuaweiSettingDiaglog_open");
									componentName = new ComponentName("com.huawei.systemmanager",
											"com.huawei.systemmanager.optimize.process.ProtectActivity");
								} else if (ApplicationUtils2.isMeizuDevice()) {
									// The Meizu and Samsung branches open the same
									// `BrowserActivity` title. The help URLs differ only in their
									// `inThird` query value.
									ClickStatistics.recordClick(mContext, "MXautostartSettingDiaglog_seeSetting");
									Intent browserIntent = new Intent(mContext, BrowserActivity.class);
									browserIntent.putExtra("title", "权限检测助手");
									browserIntent.putExtra("url", "https://help.example/wap/waphelp.php?os=android&inSec=2&inThird=15");
									mContext.startActivity(browserIntent);
								} else {
									ClickStatistics.recordClick(mContext, "SamsungautostartSettingDiaglog_seeSetting");
									Intent browserIntent = new Intent(mContext, BrowserActivity.class);
									browserIntent.putExtra("title", "权限检测助手");
									browserIntent.putExtra("url", "https://help.example/wap/waphelp.php?os=android&inSec=2&inThird=13");
									mContext.startActivity(browserIntent);
								}
								// 只有华为机型需要跳转到系统设置页面
								if (componentName != null) {
									intent.setComponent(componentName);
									mContext.startActivity(intent);
								}
							}
						},btn, R.string.cancel);
						// The negative listener records which device's dialog was cancelled before
						// dismissing it.
						hintsDialog.setNegtiveButton(new BaseDialog.ButtonListener() {

							@Override
							public void OnPositiveButtonClickListener(String parameters) {
								if (ApplicationUtils2.isHuaweiDevice()) {
									ClickStatistics.recordClick(mContext, "HuaweiSettingDiaglog_cancel");
								} else if (ApplicationUtils2.isMeizuDevice()) {
									ClickStatistics.recordClick(mContext, "MXautostartSettingDiaglog_cancel");
								} else {
									ClickStatistics.recordClick(mContext, "samsungautostartSettingDiaglog_cancel");
								}
								hintsDialog.dismiss();
							}
						});
						hintsDialog.show();
					} else {
						// A later tap on these devices, with the flag already set, goes straight
						// to the default-app request with no dialog.
						CommonTools.getInstance().setDefaultApp(mContext);
					}
				}
			} else {
				// On other devices, each tap makes the request while the app is not yet the
				// default.
				if (!CommonTools.getInstance().isDefaultApp(mContext)) {
					CommonTools.getInstance().setDefaultApp(mContext);
				}
			}

		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
