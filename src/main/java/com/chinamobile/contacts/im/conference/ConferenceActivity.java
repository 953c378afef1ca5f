/*
 * Shows the user's multi-party call log as a list, with an empty notice when there is nothing to
 * show. onCreate wires the views and action bar and registers with ContactManager as a cache
 * listener; onDestroy removes it. Each onResume runs a task on Main.executor that reads
 * conferences by the user's number, stores them in the shared conferences field, and posts
 * RefreshUiRunnable to the UI thread. Cache updates post the same refresh without rereading, and
 * item taps index into that same field.
 */
package com.chinamobile.contacts.im.conference;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.conference.data.ConferenceDBManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.conference.adapter.ConferenceLogAdapter;
import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ConferenceActivity extends ICloudActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseCache.CacheListener<ArrayList<?>> {
	
	public static HashMap<String, String> cache = new HashMap<String, String>();

	private IcloudActionBar actionBar;
	
	/**
	 * Written by the executor thread and read on the UI thread; null until the first load
	 * finishes, which RefreshUiRunnable treats as empty.
	 */
	ArrayList<ConferenceInfo> conferences;
	ListView listView;
	ConferenceLogAdapter adapter;
	ProgressDialog progressDialog;
	View emptyView;
	
	TextView tipsText;
	/**
	 * Index 0 is shown by ConferenceSyncTask when the IMS flag is set; index 1 is set in onResume
	 * when it is not.
	 */
	String tips[] = {"暂无通话记录，马上发起多方通话，和朋友们聊一聊吧。", "很抱歉，多方通话暂时仅限广东移动用户使用。"};
	Button createButton;
	
	private RelativeLayout logLayout;
	private RelativeLayout introLayout;
	private RelativeLayout problemLayout;
	private void setupActionBar(){
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("多方通话");
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleIBMore(R.drawable.icon_ruler, this);
	}
	
	private void initViews() {
		createButton = (Button)findViewById(R.id.multi_call_create_btn);
		createButton.setOnClickListener(this);
		listView = (ListView)findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		adapter = new ConferenceLogAdapter(this);
		listView.setAdapter(adapter);
		
		emptyView = findViewById(R.id.empty_text);
		tipsText = (TextView)findViewById(R.id.tips_desc);
	}
	
	
	
	@Override
	public void onCacheUpdated(ArrayList<?> param, boolean isRefresh) {
		// Only re-renders the list already held in conferences; it does not query the conference
		// table again.
		runOnUiThread(new RefreshUiRunnable(this));
	}

	@Override
	public void onClick(View v) {
		if (logLayout == v) {
			startActivity(ConferenceLogActivity.createIntent(this));
		} else if (introLayout == v) {
			startActivity(IntroductionActivity.createIntent(this));
		} else if (problemLayout == v) {
			startActivity(ProblemActivity.newIntent(this));
		} else if (createButton == v) {
			MobclickAgent.onEvent(this, "Conference_create");
			// The label chooses the action: onResume relabels the button "返回" when the IMS flag is
			// off, so a tap then finishes the activity instead of opening the create screen.
			if (createButton.getText().toString().equals("新建通话")) {
				startActivity(ConferenceCreateActivity.createIntent(this));
			} else {
				finish();
			}
		} else if (v.getId() == R.id.iab_ib_more) {
			startActivity(IntroductionActivity.createIntent(this));
		} else if (v.getId() == R.id.iab_back_area) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_activity);
		initViews();
		setupActionBar();
		// Paired with removeListener in onDestroy, so the manager drops this activity once it is
		// destroyed.
		ContactManager.getInstance().addListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactManager.getInstance().removeListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position indexes conferences, the same list RefreshUiRunnable handed to the adapter,
		// so row and record line up.
		startActivity(ConferenceLogDetailActivity.createIntent(this, conferences.get(arg2).getId()));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Without the IMS flag the service is unavailable: show the notice and turn the button into "back"
		if (!AccountUtils.getBoolean(this, "ims_flag")) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			tipsText.setText(tips[1]);
			createButton.setText("返回");
			// The list is still loaded here; if rows are found, RefreshUiRunnable hides the notice
			// shown above and shows the list.
			Main.executor.execute(new LoadConferenceTask(this));
		} else {
			Main.executor.execute(new ConferenceSyncTask(this));
		}
	}

	/** Shows the conferences that a load found, or the empty notice. */
	static final class RefreshUiRunnable implements Runnable {
		private final ConferenceActivity activity;

		RefreshUiRunnable(ConferenceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			ArrayList<ConferenceInfo> list = activity.conferences;
			activity.adapter.changeDataSet(list);
			// A null list (load not finished) and an empty one both show the empty view and hide
			// the list.
			boolean empty = list == null || list.isEmpty();
			activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
			activity.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
		}
	}

	/** Reads the user's conferences from the local conference table, then shows them. */
	static class LoadConferenceTask implements Runnable {
		final ConferenceActivity activity;

		LoadConferenceTask(ConferenceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on the executor thread, so the database read never blocks the UI; the result is
			// only shown through the posted runnable.
			activity.conferences = ConferenceDBManager.getConferenceInfoList(
					ContactAccessor.getEntity(activity).getNumber());
			activity.runOnUiThread(new RefreshUiRunnable(activity));
		}
	}

	/**
	 * For a user who may hold conferences: reads them like LoadConferenceTask and, with none yet,
	 * shows the invitation to start one.
	 */
	static final class ConferenceSyncTask extends LoadConferenceTask {

		ConferenceSyncTask(ConferenceActivity activity) {
			super(activity);
		}

		@Override
		public void run() {
			// super.run posts the refresh first and this runnable second, so the UI thread applies
			// them in that order. The tip text only matters while the empty view is visible.
			super.run();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.tipsText.setText(activity.tips[0]);
				}
			});
		}
	}
}
