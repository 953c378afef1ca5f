/*
 * Lists alumni records the server recommends and opens a record's detail screen when one is
 * tapped. Each onResume starts a RecomLoadTask, which calls loadAlumni off the main thread. On
 * return, a null list shows the network hint with a reload link, any other list hides it, and the
 * adapter receives the list either way. The reload link, refreshSpan, starts the same task again.
 */
package com.chinamobile.contacts.im.alumni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.os.AsyncTask;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.adapter.AlumniSearchListAdapter;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.alumni.model.AlumniWiffLayout;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;

public class AlumniRecomActivity extends ICloudActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private IcloudActionBar actionBar;
	AlumniWiffLayout wiffLayout;
	private ListView listView;
	AlumniSearchListAdapter adapter;

	public static Intent createIntent(Context mContext) {
		Intent intent = new Intent(mContext, AlumniRecomActivity.class);
		return intent;
	}
	
	private void initViews() {
		wiffLayout = (AlumniWiffLayout) findViewById(R.id.alumni_wiff);
		listView = (ListView) findViewById(R.id.listview);
	}
	
	
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("校友录推荐");
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}
	
	/**
	 * Built with the activity and passed into each network hint; a click on it reruns
	 * RecomLoadTask.
	 */
	ClickableSpan refreshSpan = new RecomRefreshSpan(this);
	
	
	/**
	 * Runs on RecomLoadTask's worker thread; a null return is what onPostExecute treats as a
	 * network failure.
	 */
	public ArrayList<AlumniInfo> loadAlumni(Context context) {
		return JsonRpcInvoker.getRecommendedAlumniList();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alumni_recom);
		initViews();
		initActionBar();
		adapter = new AlumniSearchListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from a detail screen fetches the list again.
		new RecomLoadTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlumniInfo alumni = (AlumniInfo) adapter.getItem(position);
		// Passes mode 1, where the search screen passes 0 for the same detail screen.
		startActivity(AlumniDetailActivity.newIntent(this, alumni, 1));
	}


	/** Loads the recommended records (alumni/record/recommend/list) into the list. */
	static class RecomLoadTask extends AsyncTask<Void, Void, ArrayList<AlumniInfo>> {
		private final AlumniRecomActivity activity;

		RecomLoadTask(AlumniRecomActivity activity) {
			this.activity = activity;
		}

		@Override
		protected ArrayList<AlumniInfo> doInBackground(Void... params) {
			return activity.loadAlumni(activity);
		}

		@Override
		protected void onPostExecute(ArrayList<AlumniInfo> list) {
			// Null means the call failed; an empty list still hides the hint and leaves the list
			// empty.
			if (list == null) {
				activity.wiffLayout.setRefresh(R.drawable.no_wiff_b, "当前网络不稳定,请检查网络配置或者\n尝试重新加载页面", activity.refreshSpan);
			} else {
				activity.wiffLayout.setGONE();
			}
			// The adapter is given the list even when it is null.
			activity.adapter.changeDataSource(list);
		}
	}

	/** "重新加载" in the hint: loads the recommendations again. */
	static class RecomRefreshSpan extends ClickableSpan {
		private final AlumniRecomActivity activity;

		RecomRefreshSpan(AlumniRecomActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View widget) {
			new RecomLoadTask(activity).execute();
		}
	}
}
