/*
 * Lists the conferences stored for the current user and opens the detail screen for the tapped
 * one. Each onResume runs LoadLogTask on Main.executor, which reads the conference table off the
 * UI thread into the conferences field and posts UpdateListRunnable to apply it. Contact cache
 * updates post the same runnable, which redraws the current list without reloading it. The
 * activity registers as a contact cache listener in onCreate and removes itself in onDestroy.
 */
package com.chinamobile.contacts.im.conference;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.conference.data.ConferenceDBManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.conference.adapter.ConferenceLogAdapter;
import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;

import java.util.ArrayList;

public class ConferenceLogActivity extends ICloudActivity implements OnClickListener, OnItemClickListener, BaseCache.CacheListener<ArrayList<?>>{
	private IcloudActionBar actionBar;
	ProgressDialog progressDialog;
	Context context;
	ListView listView;
	View emptyView;
	ConferenceLogAdapter adapter;
	ArrayList<ConferenceInfo> conferences;
	
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, ConferenceLogActivity.class);
		return intent;
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		adapter = new ConferenceLogAdapter(this);
		listView.setAdapter(adapter);
		
		setupActionBar();
		emptyView = findViewById(R.id.empty_text);
	}

	private void setupActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("多方通话记录");
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	@Override
	public void onCacheUpdated(ArrayList<?> list, boolean changed) {
		// Posted to the UI thread because the runnable touches the adapter and views; it may run
		// before the first load, while conferences is still null.
		runOnUiThread(new UpdateListRunnable(this));
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_log_activity);
		context = this;
		initViews();
		ContactManager.getInstance().addListener((BaseCache.CacheListener) this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactManager.getInstance().removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the same list that UpdateListRunnable handed to the adapter.
		startActivity(ConferenceLogDetailActivity.createIntent(this, conferences.get(position).getId()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, so conferences saved in the meantime appear.
		Main.executor.execute(new LoadLogTask(this));
	}

	

	/** Shows the loaded conferences, or the empty text. */
	static final class UpdateListRunnable implements Runnable {
		private final ConferenceLogActivity activity;

		UpdateListRunnable(ConferenceLogActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.adapter.changeDataSet(activity.conferences);
			// A null list, before the first load finishes, also counts as empty.
			boolean empty = activity.conferences == null || activity.conferences.isEmpty();
			activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
	}

	/** Reads the user's conferences from the local conference table, then shows them. */
	static final class LoadLogTask implements Runnable {
		private final ConferenceLogActivity activity;

		LoadLogTask(ConferenceLogActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Uses the same user-number key that ConferenceCreateActivity.submitConferenceInfo
			// saves under.
			activity.conferences = ConferenceDBManager.getConferenceInfoList(
					ContactAccessor.getEntity(activity).getNumber());
			// The field is written on the executor thread; the adapter and views are touched only
			// in the posted runnable.
			activity.runOnUiThread(new UpdateListRunnable(activity));
		}
	}
}
