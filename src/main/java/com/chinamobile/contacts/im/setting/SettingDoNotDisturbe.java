/*
 * Hosts four embedded child activities inside a ViewFlipper: black/white list, keywords, phone
 * intercept and SMS intercept. Four tab TextViews switch between them. childIndex records the
 * visible tab and decides what the bottom bar's clear button and onStop act on. onResume starts
 * contact and group cache loading, which onDestroy stops. It also opens the tab named by a
 * notification action and starts a background keyword update.
 */
package com.chinamobile.contacts.im.setting;

import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.data.GroupsCache;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.donotdisturbe.KeywordsActivity;
import com.chinamobile.contacts.im.setting.util.UpdateKeywordsByNetwork;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.TopBarView;

/**
 * 免打扰 页面
 */

public class SettingDoNotDisturbe extends ActivityGroup implements
		BottomBarView.OnBottomBarClickListener, View.OnClickListener {
	public static final String CURRENTACTIVITY = "com.chinamobile.contacts.im.setting.SettingDoNotDisturbe";
	public static final String POWER_NOTES_CURRENTACTIVITY = "com.chinamobile.contacts.im.setting.SettingPowerNotesMainActivity";
	
	/**
	 * The order matches the order in which initView adds the children to mFlipper, so each
	 * constant is also the displayed-child position.
	 */
	public static final int BLACK_WHITE_LIST = 0;
	public static final int KEYWORD = 1;
	public static final int PHONE_INTERCEPT = 2;
	public static final int SMS_INTERECEPT = 3;
	
	private Context mContext;
	public static final String INDEX_OF_CHILD = "index_of_child";
	private TopBarView mTopBarView;
	private TextView blackWhite;
	private TextView mKeywords;
	private TextView phoneIntercept;
	private TextView messageIntercept;
	private NotificationManager mNotificationManager;
	private ViewFlipper mFlipper;
	public BottomBarView bottomBarView;
	/**
	 * Starts at 0 (BLACK_WHITE_LIST), matching the tab that initView marks as selected.
	 */
	private int childIndex;
	
	public static Intent createIntent(Context context){
		return new Intent(context,SettingDoNotDisturbe.class);
	}	
	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle(getString(R.string.top_bar_do_not_disturbe));
	}
	
	private void initVar() {
		mContext = this;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	private void initView() {
		
		bottomBarView = (BottomBarView) findViewById(R.id.setting_bottom_bar);
		bottomBarView.setOnBottomBarClickListener(this);
		
		blackWhite = (TextView) findViewById(R.id.black_white_list);
		blackWhite.setOnClickListener(this);
		mKeywords = (TextView) findViewById(R.id.keywords);
		mKeywords.setOnClickListener(this);
		
		phoneIntercept = (TextView) findViewById(R.id.phone_intercept);
		phoneIntercept.setOnClickListener(this);
		
		messageIntercept = (TextView) findViewById(R.id.message_intercept);
		messageIntercept.setOnClickListener(this);
		
		mFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper);
		// The order of these addView calls fixes the child positions used by setDisplayedChild and
		// by the index constants.
		mFlipper.addView(getLocalActivityManager()
				.startActivity("BLACK_WHITE", SettingExpandableBlackWhiteActivity.createIntent(this)).getDecorView());
		mFlipper.addView(getLocalActivityManager()
				.startActivity("KEYWORDS", KeywordsActivity.createIntent(this)).getDecorView());
		mFlipper.addView(getLocalActivityManager()
				.startActivity("PHONE_INTERCEPT", SettingPhoneInterceptActivity.createIntent(this)).getDecorView());
		mFlipper.addView(getLocalActivityManager()
				.startActivity("SMS_INTERCEPT", SettingSmsInterceptActivity.createIntent(this)).getDecorView());	
		
		// Highlights the first tab to match the flipper's initial child, since no click has
		// happened yet.
		blackWhite.setSelected(true);
		blackWhite.setTextColor(Color.WHITE);

		initTopbar();
	}
	
	/**
	 * Resets all four tabs to black and unselected, then highlights only the given one, so exactly
	 * one tab looks active after each switch.
	 */
	private void setBackground(TextView textView){
		blackWhite.setTextColor(Color.BLACK);
		mKeywords.setTextColor(Color.BLACK);
		phoneIntercept.setTextColor(Color.BLACK);
		messageIntercept.setTextColor(Color.BLACK);
		
		blackWhite.setSelected(false);
		mKeywords.setSelected(false);
		phoneIntercept.setSelected(false);
		messageIntercept.setSelected(false);
		
		textView.setSelected(true);
		textView.setTextColor(Color.WHITE);
	}


	@Override
	public void onBarButtonClick(int buttonId) {
		switch (buttonId) {
		case 11:
			onBackPressed();
			break;
		case 16:
			// 设置页面
			startActivity(SettingDoNotDistrubeSettingActivity.createIntent(SettingDoNotDisturbe.this));
			break;
		// Clears records by casting the current flipper view's context to the embedded child
		// activity and calling it. On the black/white and keyword tabs this button does nothing.
		case 17:
			/**
			 * 根据当前所在页面，清空拦截电话或拦截短信记录。
			 */
			if(childIndex == PHONE_INTERCEPT){
				SettingPhoneInterceptActivity settingPhoneInterceptActivity =((SettingPhoneInterceptActivity)mFlipper.getCurrentView().getContext());
				settingPhoneInterceptActivity.clearAllIntercept();
			}else if(childIndex == SMS_INTERECEPT){
				SettingSmsInterceptActivity settingSmsInterceptActivity =((SettingSmsInterceptActivity)mFlipper.getCurrentView().getContext());
				settingSmsInterceptActivity.clearAllIntercept();
			} 
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		setBackground((TextView)v);
		
		switch (v.getId()) {
		case R.id.black_white_list:
			mFlipper.setDisplayedChild(0);
			bottomBarView.changeLayout(28);
			childIndex = BLACK_WHITE_LIST;
			break;
		case R.id.keywords:
			mFlipper.setDisplayedChild(1);
			bottomBarView.changeLayout(28);
			childIndex = KEYWORD;
			break;
		// Opening an intercept tab also calls the matching DB manager update and cancels that
		// tab's notification by its id, using 4131026 for phone and 4131027 for SMS.
		case R.id.phone_intercept:
			bottomBarView.changeLayout(29);
			mFlipper.setDisplayedChild(2);

			PhoneInterceptDBManager.updatePhoneInterceptEntity();
			mNotificationManager.cancel(4131026);
			
			childIndex = PHONE_INTERCEPT;
			break;
		case R.id.message_intercept:
			bottomBarView.changeLayout(29);
			mFlipper.setDisplayedChild(3);
			KeyWordListDBManager.updateInterceptSms();
			mNotificationManager.cancel(4131027);
			
			childIndex = SMS_INTERECEPT;
			break;
		case R.id.btn_top_bar_left:
			onBackPressed();
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_do_not_disturbe);
		initView();
		initVar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactsCache.getInstance().stopLoading();
		GroupsCache.getInstance().stopLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ContactsCache.getInstance().startLoading();
		GroupsCache.getInstance().startLoading();	
		
		/*
		 * 判断要显示的页面
		 */
		String action =getIntent().getAction();
		if(!TextUtils.isEmpty(action)){
			if(action.equals("donot_phoen_notification")){
				phoneIntercept.performClick();
			}else if(action.equals("donot_sms_notification")){
				messageIntercept.performClick();
			}
			getIntent().setAction("");
		}
		
		
		// The network keyword update runs on a new thread on every resume, keeping it off the UI
		// thread.
		new Thread() {
			@Override
			public void run() {
				UpdateKeywordsByNetwork.getInstance(mContext).updateData();
			}
		}.start();

	}

	@Override
	protected void onStop() {
		super.onStop();

		// When the group leaves the screen, it repeats the DB update for whichever intercept tab
		// was last shown; other tabs trigger nothing.
		if (childIndex == PHONE_INTERCEPT) {
			PhoneInterceptDBManager.updatePhoneInterceptEntity();
		} else if (childIndex == SMS_INTERECEPT) {
			KeyWordListDBManager.updateInterceptSms();
		} 

	}
}
