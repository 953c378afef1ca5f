/*
 * Shows the privacy-protection settings menu. Four touch rows open the set-password,
 * change-password, remote-delete and help screens when the finger lifts. onResume swaps the
 * set-password row for the change-password row once PrivacyProtector reports protection as
 * activated. The top bar's left button and the bottom-bar callback both close the screen.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.TopBarView;
import com.chinamobile.contacts.im.view.TouchToChangeLayout;
import com.chinamobile.contacts.im.util.PrivacyProtector;

public class SettingPrivacyProtectActivity extends Activity implements View.OnTouchListener,
		BottomBarView.OnBottomBarClickListener, View.OnClickListener {

	// 首选项
	private SharedPreferences sPreferences;

	// 设置隐私保护密码
	private TouchToChangeLayout setting_privacy_password;

	// 修改隐私密码
	private TouchToChangeLayout modify_privacy_password;

	// 远程清除
	private TouchToChangeLayout remote_delete;

	/**
	 * Help row explaining what privacy protection does.
	 */
	private TouchToChangeLayout help_explain;

	// 顶部按钮
	private TopBarView mTopBarView;

	public static Intent createIntent(Context context) {
		return new Intent(context, SettingPrivacyProtectActivity.class);
	}

	/**
	 * The left button sends clicks to onClick, which closes the screen on btn_top_bar_left.
	 */
	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle(getString(R.string.setting_privacy_protect));
	}

	/**
	 * Must run before initView, matching the order in onCreate.
	 */
	private void initVar() {
		// 首选项
		sPreferences = ApplicationUtils.getSettingNamePreferences(this);
	}

	private void initView() {
		// 设置私密保护密码
		setting_privacy_password = (TouchToChangeLayout) this.findViewById(R.id.setting_privacy_password);
		setting_privacy_password.setOnTouchListener(this);
		// 修改私密保护密码
		modify_privacy_password = (TouchToChangeLayout) this.findViewById(R.id.modify_privacy_password);
		modify_privacy_password.setOnTouchListener(this);

		// 远程清除密码
		remote_delete = (TouchToChangeLayout) this.findViewById(R.id.remote_delete);
		remote_delete.setOnTouchListener(this);

		// 帮助说明（隐私保护有什么功能）
		help_explain = (TouchToChangeLayout) this.findViewById(R.id.help_explain);
		help_explain.setOnTouchListener(this);

		// 左上角的back或者关闭按钮，用于关闭此Activity
		initTopbar();
	}

	@Override
	public void onBarButtonClick(int buttonID) {
		// 返回
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_top_bar_left:
			// 返回
			onBackPressed();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_privacy_protect);

		initVar();
		initView();

	}

	@Override
	protected void onResume() {
		// 在设置是否激活信息保护后，重新刷新该Activity，进入的页面有变化
		super.onResume();
		// The swap only goes the activated way; nothing here shows the set-password row again.
		if (PrivacyProtector.getInstance().isActivated()) {
			setting_privacy_password.setVisibility(View.GONE);
			modify_privacy_password.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acting only on ACTION_UP means each tap opens one screen rather than reacting to down or
		// move events.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.setting_privacy_password:
				startActivity(SettingRemotePasswordActivity.createIntent(this));
				break;
			case R.id.modify_privacy_password:
				startActivity(SettingModifyRemotePasswordActivity.createIntent(this));
				break;
			case R.id.remote_delete:
				startActivity(SettingRemoteDeleteActivity.createIntent(this));
				break;
			case R.id.help_explain:
				startActivity(SettingHelpExplainActivity.createIntent(this));
			default:
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the row's own touch handling still runs.
		return false;
	}

}
