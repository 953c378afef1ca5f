/*
 * Shows a settings screen with counts for the block list, allow list and SMS keywords, plus an
 * auto-sync checkbox. Counts are queried on Main.executor, stored in volatile fields, then posted
 * to the main-thread handler, where updateCounts writes them to the views. All three are reloaded
 * on create, on RESULT_OK from any of the three sub-screens and on BlackListManager change type
 * 8232. Only the block count is reloaded on the EventBus string "MistakeInterceptPass". The screen
 * registers with EventBus and BlackListManager in onCreate and removes itself in onDestroy.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.manager.BlackListManager;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BlackWhiteListActivity extends ICloudActivity implements
		View.OnClickListener, BlackListManager.BlackListListener {
	private IcloudActionBar actionBar;

	private RelativeLayout blackListLayout;
	private RelativeLayout whiteListLayout;
	private RelativeLayout keywordsLayout;
	private RelativeLayout autoSyncLayout;
	private CheckBox autoSyncCheckBox;

	private TextView blackCountView;
	private TextView whiteCountView;
	private TextView keywordsCountView;

	private Context context;
	
	private Handler handler;
	/**
	 * Volatile because the executor thread writes these and the main thread reads them in
	 * updateCounts.
	 */
	private volatile int blackCount = 0;
	private volatile int whiteCount = 0;
	private volatile int keywordCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.black_white_list);
		this.context = this;
		EventBus.getDefault().register(this);
		// Created on the main thread in onCreate, so posted runnables run there and may touch
		// views.
		handler = new Handler();
		BlackListManager.getInstance().addListener(this);
		initActionBar();
		initViews();
		loadCounts();
	}
	
	private void loadCounts(){
		// Database queries run off the main thread; only the view update is posted back.
		Main.executor.execute(new Runnable(){

			@Override
			public void run() {
				// Each count is the size of the returned list: type 0 fills the block count and
				// type 1 the allow count.
				blackCount = BlackWhiteListDBManager.queryBlackWhiteList(0).size();
				whiteCount = BlackWhiteListDBManager.queryBlackWhiteList(1).size();
				keywordCount = KeyWordListDBManager.queryKeyWordList(0).size();				
				handler.post(new Runnable(){
					@Override
					public void run(){
						updateCounts();
					}
				});
			}
			
		});
	}
	
	/**
	 * Touches views, so it is only called through handler posts from the executor work.
	 */
	void updateCounts(){
		blackCountView.setText("(" + blackCount + ")");
		whiteCountView.setText("("+ whiteCount + ")");
		keywordsCountView.setText("("+ keywordCount + ")");
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("黑白名单管理");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	private void initViews() {
		blackListLayout = (RelativeLayout) findViewById(R.id.black_list_ly);
		whiteListLayout = (RelativeLayout) findViewById(R.id.white_list_ly);
		keywordsLayout = (RelativeLayout) findViewById(R.id.intercept_sms_keywords_ly);
		blackCountView = (TextView) findViewById(R.id.black_count_txt);
		whiteCountView = (TextView) findViewById(R.id.white_count_txt);
		keywordsCountView = (TextView) findViewById(R.id.intercept_sms_keywords_count_txt);
		blackListLayout.setOnClickListener(this);
		whiteListLayout.setOnClickListener(this);
		keywordsLayout.setOnClickListener(this);
		
		autoSyncLayout = (RelativeLayout) findViewById(R.id.auto_sync_ly);
		autoSyncCheckBox = (CheckBox) findViewById(R.id.auto_sync_cbk);
		autoSyncLayout.setOnClickListener(this);
		
		// The checkbox starts from the stored preference, not from the layout's default.
		autoSyncCheckBox.setChecked(AppPrefs2.isAutoSyncEnabled(getApplicationContext()));

	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		BlackListManager.getInstance().removeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.black_list_ly:
			EventTracker.onEvent(context, "disturbe_setting_more_blacklistManager_click_blacklist");
			ClickStatistics.record(BlackWhiteListActivity.this, "BLACK_LIST_CLICK");
			startActivityForResult(ManageBlackListActivity.createIntent(context), 1001);
			break;
		case R.id.white_list_ly:
			EventTracker.onEvent(context, "disturbe_setting_more_blacklistManager_click_whitelist");
			ClickStatistics.record(BlackWhiteListActivity.this, "WHITE_LIST_CLICK");
			startActivityForResult(new Intent(context,ManageWhiteListActivity.class), 1002);
			break;
		case R.id.intercept_sms_keywords_ly:
			EventTracker.onEvent(context, "disturbe_setting_more_blacklistManager_click_intercept_sms_bykeyword");
			ClickStatistics.record(BlackWhiteListActivity.this, "SMS_KEYWORDS_CLICK");
			startActivityForResult(KeywordsActivity.createIntent(context),1003);
			break;
			
		case R.id.auto_sync_ly:
			// Toggles first, then stores the new checked state, so the preference matches the box
			// after each tap.
			autoSyncCheckBox.toggle();
			AppPrefs2.setAutoSyncEnabled(getApplicationContext(), autoSyncCheckBox.isChecked());
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled returns and unknown request codes leave the shown counts as they are.
		if (resultCode == RESULT_OK && ( requestCode == 1001 || requestCode == 1002 || requestCode == 1003 ) ) {
			loadCounts();
		}
	}

	@Override
	public void onBlackListChanged(Object obj) {
		// obj must be an Integer: another type throws ClassCastException, and null throws
		// NullPointerException when unboxed.
		int changeType = (Integer)obj;
		// Other change types are ignored.
		if (changeType == 8232) {
			// Posted to the main thread first; loadCounts then moves the queries onto the
			// executor.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadCounts();
				}
			});
		}
	}
	
	/**
	 * EventBus delivers on the posting thread by default, so the query is still moved to the
	 * executor in reloadBlackCount.
	 */
	@Subscribe
	public void refreshBlackList(String from) {
		if (!TextUtils.isEmpty(from) && "MistakeInterceptPass".equals(from)) {
			reloadBlackCount();
		}
	}
	
	/**
	 * Only the block count is queried again; the allow and keyword counts keep their last loaded
	 * values in updateCounts.
	 */
	private void reloadBlackCount() {
		Main.executor.execute(new Runnable() {
			@Override
			public void run(){
				blackCount = BlackWhiteListDBManager.queryBlackWhiteList(0).size();
				
				// Without a handler the new count is stored but not shown.
				if (handler == null) {
					return;
				}
				handler.post(new Runnable(){
					@Override
					public void run(){
						updateCounts();
					}
				});
			}
		});
	}
	
}
