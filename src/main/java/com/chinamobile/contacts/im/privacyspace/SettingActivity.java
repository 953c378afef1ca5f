/*
 * Shows the privacy space settings and saves every change through PrivacySP. Three rows toggle the
 * entrance flag, notification tips and the quick command. Their switch images are redrawn from
 * stored values by refreshSwitches and refreshCommandState, which run on every resume and after
 * each toggle. The quick command is stored with a leading '#', and the literal string "null" from
 * getQuickCommand means no command is saved. The password row opens ModifyPasswordActivity.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class SettingActivity extends ICloudActivity implements View.OnClickListener {

	private Context context;
	private ImageView secretSwitch;
	private ImageView noticeSwitch;
	private ImageView commandSwitch;
	private TextView commandText;

	private RelativeLayout passwordItem;
	private RelativeLayout entranceItem;
	private RelativeLayout tipsItem;

	private RelativeLayout commandItem;
	private RelativeLayout commandTextItem;
	private IcloudActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_setting_activity);
		context = this;
		initViews();
		initActionBar();
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("隐私空间设置");
		actionBar.setDisplayAsUpTitleBtn(null, null);
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}

	@Override
	protected void onResume() {
		// Refreshing here redraws the switches from stored values every time the screen comes back
		// to the foreground, not only when it is created.
		super.onResume();
		refreshSwitches();
	}

	private void refreshSwitches() {

		if (PrivacySP.isRuKou(context)) {
			secretSwitch.setImageResource(R.drawable.common_switch_on);
		} else {
			secretSwitch.setImageResource(R.drawable.common_switch_off);
		}

		if (PrivacySP.isTishi(context)) {
			noticeSwitch.setImageResource(R.drawable.common_switch_on);
		} else {
			noticeSwitch.setImageResource(R.drawable.common_switch_off);
		}

		refreshCommandState();
	}

	private void initViews() {
		passwordItem = (RelativeLayout) findViewById(R.id.privacy_setting_item_password);
		passwordItem.setOnClickListener(this);

		entranceItem = (RelativeLayout) findViewById(R.id.privacy_setting_item_rukou);
		entranceItem.setOnClickListener(this);
		secretSwitch = (ImageView) findViewById(R.id.setting_img_secreat);

		tipsItem = (RelativeLayout) findViewById(R.id.privacy_setting_item_tips);
		tipsItem.setOnClickListener(this);
		noticeSwitch = (ImageView) findViewById(R.id.setting_img_notice);

		commandItem = (RelativeLayout) findViewById(R.id.privacy_setting_item_command);
		commandItem.setOnClickListener(this);
		commandSwitch = (ImageView) findViewById(R.id.setting_img_privacy_cmd);

		commandTextItem = (RelativeLayout) findViewById(R.id.privacy_setting_item_command_text);
		commandTextItem.setOnClickListener(this);
		commandText = (TextView) findViewById(R.id.setting_privacy_cmd_tv);

	}

	public static Intent createIntent(Context context) {
		return new Intent(context, SettingActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.privacy_setting_item_password:
			startActivity(ModifyPasswordActivity.createIntent(context));
			break;
		case R.id.privacy_setting_item_rukou:
			// The hint dialog appears only when the stored RuKou flag changes from true to false;
			// switching it back to true saves without a dialog.
			if (PrivacySP.isRuKou(context)) {
				showEntranceDialog();
				PrivacySP.saveRuKou(context, false);
			} else {
				PrivacySP.saveRuKou(context, true);
			}
			refreshSwitches();
			break;
		case R.id.privacy_setting_item_tips:
			// The tips warning and its tracking event come only when the flag is being turned on;
			// turning it off just saves false.
			if (!PrivacySP.isTishi(context)) {
				EventTracker.trackEvent(context, "privacySpace_setting_notice_on");
				showTipsDialog();
				PrivacySP.saveTishi(context, true);
			} else {
				PrivacySP.saveTishi(context, false);
			}
			refreshSwitches();
			break;
		case R.id.privacy_setting_item_command:
			// With no saved command, this row opens the input dialog and leaves the switch off
			// until a code is saved. With a saved command, the switch turns on directly.
			if (!isQuickCommandEnabled(context)) {
				if (getQuickCommand(context).equals("null")) {
					showCommandInputDialog(R.id.privacy_setting_item_command);
				} else {
					PrivacySP.savePrivacyCmdSwitch(context, true);
					commandSwitch.setImageResource(R.drawable.common_switch_on);
				}
			} else {
				EventTracker.trackEvent(context, "privacySpace_quickCmd_off");
				PrivacySP.savePrivacyCmdSwitch(context, false);
				commandSwitch.setImageResource(R.drawable.common_switch_off);
			}
			refreshCommandState();
			break;
		case R.id.privacy_setting_item_command_text:
			// The command can be edited only while the switch is on; refreshCommandState also
			// disables this row whenever it is off.
			if (isQuickCommandEnabled(context)) {
				showCommandInputDialog(R.id.privacy_setting_item_command_text);
			}
			break;
		default:
			break;
		}
	}

	private void showTipsDialog() {
		HintsDialog dialog = new HintsDialog(context, "温馨提示", "打开通知栏提醒后，你收到的隐私短信会在通知栏提醒，可能导致你的隐私泄露");
		dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
		dialog.setpositive("确定");
		dialog.show();
	}

	private void showEntranceDialog() {
		HintsDialog dialog = new HintsDialog(context, "温馨提示", "隐藏入口后，你可以长按主导航“信息”图标，再次显示入口");
		dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
		dialog.setRes(R.drawable.privacy_long_click_tips);
		dialog.setpositive("确定");
		dialog.show();
	}

	/**
	 * itemId tells the save handler which row opened the dialog. Only the switch row also turns
	 * the switch on; a save from the text row leaves the switch as it was.
	 */
	private void showCommandInputDialog(final int itemId) {
		InputDialog dialog = new InputDialog(context, "设置快捷指令", "请输入6位数字指令");
		// The stored command carries a leading '#', which substring(1) strips for editing, and the
		// save handler adds it back. For example, a stored "#123456" prefills "123456", and saving
		// "654321" stores "#654321".
		if (!getQuickCommand(this.context).equals("null")) {
			dialog.setEditContent(getQuickCommand(this.context).substring(1));
		}
		dialog.setEditInputType(InputType.TYPE_CLASS_NUMBER);
		dialog.setHotText("#");
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String string) {
				PrivacySP.savePrivacyCmd(context, "#" + string);
				if (itemId == R.id.privacy_setting_item_command) {
					PrivacySP.savePrivacyCmdSwitch(SettingActivity.this.context, true);
					commandSwitch.setImageResource(R.drawable.common_switch_on);
				}
				refreshCommandState();
				BaseToast.makeText(SettingActivity.this.context, "保存成功", 500).show();

				EventTracker.trackEvent(context, "privacySpace_quickCmd_on");
				EventTracker.trackEvent(SettingActivity.this, "privacySpace_setting_quickCmd_open");

			}
		}, R.string.privacy_save, R.string.cancel);
		dialog.setLimitedSize(true, 6, 6);
		dialog.setDisablePostionBtnWhenoutLimit(true);
		dialog.show();
	}

	/**
	 * The row's enabled state and the switch image follow only the stored switch flag. With no
	 * saved command, the label shows the fallback text passed to getPrivacyCmd; otherwise it shows
	 * the saved command, such as "#123456".
	 */
	private void refreshCommandState() {
		if (isQuickCommandEnabled(context)) {
			commandTextItem.setEnabled(true);
			commandSwitch.setImageResource(R.drawable.common_switch_on);
		} else {
			commandTextItem.setEnabled(false);
			commandSwitch.setImageResource(R.drawable.common_switch_off);
		}

		if (getQuickCommand(context).equals("null")) {
			commandText.setText("快捷指令：" + PrivacySP.getPrivacyCmd(context, "未设置指令"));
		} else {
			commandText.setText("快捷指令：" + PrivacySP.getPrivacyCmd(context, getQuickCommand(context)));
		}
	}

	public static boolean isQuickCommandEnabled(Context context) {
		return PrivacySP.getPrivacyCmdSwitch(context);
	}

	/**
	 * Returns the saved command including its '#', or the string "null" when none is stored; every
	 * caller here tests for that string with equals.
	 */
	public static String getQuickCommand(Context context) {
		return PrivacySP.getPrivacyCmd(context, "null");
	}
}
