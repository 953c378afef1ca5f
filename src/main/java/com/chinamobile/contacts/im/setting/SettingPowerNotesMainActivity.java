/*
 * Hosts two embedded activities as tabs in a ViewFlipper: the schedule list as child 0 and the
 * invitation messages as child 1. Each tab button swaps the shown child and flips the buttons'
 * selected, enabled and text-colour state. It also calls onViewHide on the outgoing screen and
 * onViewShow on the incoming one, and the message tab receives the list screen's msgList. The
 * static isUpdateData flag links the screens: when it is set at onStart, the host returns to the
 * schedule tab, whose onViewShow reloads and then clears the flag. onStart also refreshes the
 * unread-message badge.
 */
package com.chinamobile.contacts.im.setting;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.InvitedNewsListDBManager;
import com.chinamobile.contacts.im.interfaces.ViewLifeCycle;

public class SettingPowerNotesMainActivity extends ActivityGroup implements View.OnClickListener {

	/** 权限便签按钮 **/
	private Button mPowerNotesButton;
	/** 消息按钮 **/
	private Button mMsgButton;
	private ViewFlipper mFlipper;
	private TextView mNoReadCount;
	private Button mButtonBack;
	private Button mButtonAdd;

	private Context mContext;

	/**
	 * Static so other screens can request a refresh; GetSDKDataTask in the list screen resets it
	 * to false.
	 */
	public static boolean isUpdateData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_power_notes_main);

		initView(this);
		addListener();
	}

	private void initView(Context context) {
		mContext = context;
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonAdd = (Button) findViewById(R.id.button_add);
		mNoReadCount = (TextView) findViewById(R.id.news_noread_count_img);
		mPowerNotesButton = (Button) findViewById(R.id.btn_power_notes_group);
		mMsgButton = (Button) findViewById(R.id.btn_msg_group);
		mFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper);
		// Children are added in a fixed order, and onClick and onStart rely on index 0 being the
		// list and index 1 the messages.
		mFlipper.addView(getLocalActivityManager()
				.startActivity("POWER_NOTES_GROUP", SettingPowerNotesListActivity.createIntent(mContext)).getDecorView());
		mFlipper.addView(getLocalActivityManager()
				.startActivity("MSG_GROUP", SettingInvitedNewsListActivity.createIntent(mContext)).getDecorView());
		mFlipper.setDisplayedChild(0);
		mPowerNotesButton.setSelected(true);
		mMsgButton.setTextColor(Color.WHITE);
		mPowerNotesButton.setTextColor(Color.BLACK);
	}

	private void addListener() {
		mPowerNotesButton.setOnClickListener(this);
		mMsgButton.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);
		mButtonAdd.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_power_notes_group:
			// 权限便签
			((ViewLifeCycle) mFlipper.getCurrentView().getContext()).onViewHide();
			mFlipper.setDisplayedChild(0);
			mMsgButton.setSelected(false);
			mPowerNotesButton.setSelected(true);
			// Disabling the selected tab's button stops it from being pressed again while shown.
			mPowerNotesButton.setEnabled(false);
			mMsgButton.setEnabled(true);
			mMsgButton.setTextColor(Color.WHITE);
			mPowerNotesButton.setTextColor(Color.BLACK);

			((ViewLifeCycle) mFlipper.getChildAt(0).getContext()).onViewShow(null);
			break;
		case R.id.btn_msg_group:
			// 消息
			((ViewLifeCycle) mFlipper.getCurrentView().getContext()).onViewHide();
			mFlipper.setDisplayedChild(1);

			mPowerNotesButton.setSelected(false);
			mMsgButton.setSelected(true);

			mMsgButton.setEnabled(false);
			mPowerNotesButton.setEnabled(true);
			mPowerNotesButton.setTextColor(Color.WHITE);
			mMsgButton.setTextColor(Color.BLACK);
			((ViewLifeCycle) mFlipper.getChildAt(1).getContext())
					.onViewShow(((SettingPowerNotesListActivity) mFlipper.getChildAt(0).getContext()).getIActivityList());
			break;
		case R.id.button_back:
			this.finish();
			break;
		case R.id.button_add:
			// 跳到新建权限便签详情界面
			Intent mIntent = new Intent(mContext, EditAndAddScheduleActivity.class);
			mIntent.putExtra("flag", "1");
			startActivity(mIntent);
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isUpdateData) {
			// Looks up both embedded activities by id and compares their decor views with the
			// current child; on a match it switches back to the schedule tab so the refresh runs
			// there.
			if (mFlipper.getCurrentView() == getLocalActivityManager()
					.startActivity("POWER_NOTES_GROUP", SettingPowerNotesListActivity.createIntent(mContext))
					.getDecorView()
					|| mFlipper.getCurrentView() == getLocalActivityManager()
							.startActivity("MSG_GROUP", SettingInvitedNewsListActivity.createIntent(mContext))
							.getDecorView()) {
				((ViewLifeCycle) mFlipper.getCurrentView().getContext()).onViewHide();
				mFlipper.setDisplayedChild(0);
				mMsgButton.setSelected(false);
				mPowerNotesButton.setSelected(true);
				mPowerNotesButton.setEnabled(false);
				mMsgButton.setEnabled(true);
				mMsgButton.setTextColor(Color.WHITE);
				mPowerNotesButton.setTextColor(Color.BLACK);

				((ViewLifeCycle) mFlipper.getChildAt(0).getContext()).onViewShow(null);
			}
		}
		// Shows the unread count as a badge only when it is above zero.
		int num = InvitedNewsListDBManager.queryNoReadInvitedNews();
		if (num > 0) {
			mNoReadCount.setText("" + num);
			mNoReadCount.setVisibility(View.VISIBLE);
		} else {
			mNoReadCount.setVisibility(View.GONE);
		}
	}

}
