/*
 * Lets the user search alumni records by keyword or number and opens the detail of a tapped hit.
 * Pressing the search button clears the list and starts SearchCancelTask. That task takes the
 * trimmed query on the main thread into the static searchText, queries the server in the
 * background, and shows a network hint, a not-found hint or the results. Both hints carry
 * refreshSpan, which reruns the search with whatever is typed at that moment. On resume without
 * network, the list is cleared and the network hint is shown.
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
import com.chinamobile.contacts.im.alumni.adapter.AlumniSearchLayout;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.alumni.model.AlumniWiffLayout;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import java.util.List;

public class AlumniSearchActivity extends ICloudActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	AlumniSearchLayout searchLayout;
	AlumniWiffLayout wiffLayout;
	private ListView listView;
	private IcloudActionBar actionBar;
	AlumniSearchListAdapter adapter;
	Context context;
	
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("查找校友录");
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}
	
	public static Intent createIntent(Context mContext) {
		Intent intent = new Intent(mContext, AlumniSearchActivity.class);
		return intent;
	}
	
	private void initViews() {
		searchLayout = (AlumniSearchLayout) findViewById(R.id.search_layout);
		// Clicks on the search layout's button come back to onClick as
		// enterprise_btn_searchcancle.
		searchLayout.getAlumni_search_edit().setHint("请输入关键词或编号进行搜索");
		searchLayout.setSearchOnClick(this);
		listView = (ListView) findViewById(R.id.listview);
		wiffLayout = (AlumniWiffLayout) findViewById(R.id.alumni_wiff);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alumni_search);
		context = this;
		initViews();
		initActionBar();
		adapter = new AlumniSearchListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Shared by both hints; each click starts a new SearchCancelTask.
	 */
	ClickableSpan refreshSpan = new SearchRefreshSpan(this);
	
	/**
	 * Static; written by onPreExecute on the main thread and read in doInBackground, and each run
	 * replaces it.
	 */
	public static String searchText;
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the offline case is handled here; with network the earlier results stay as they
		// were.
		if(!ApplicationUtils.isNetworkAvailable(context)) {
			adapter.changeDataSource(null);
			wiffLayout.setRefresh(R.drawable.no_wiff_b, "当前网络不稳定,请检查网络配置或者\n尝试重新加载页面", refreshSpan);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			finish();
			break;
		case R.id.enterprise_btn_searchcancle:
			// The list is emptied right away so old hits don't show while the new search runs.
			adapter.changeDataSource(null);
			new SearchCancelTask(this).execute();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlumniInfo alumni = (AlumniInfo) adapter.getItem(position);
		// Passes mode 0, where the recommendation screen passes 1.
		startActivity(AlumniDetailActivity.newIntent(this, alumni, 0));
	}


	/** Searches the records (alumni/record/search) with the text typed and lists the hits. */
	static class SearchCancelTask extends AsyncTask<Void, Void, List<AlumniInfo>> {
		private final AlumniSearchActivity activity;

		SearchCancelTask(AlumniSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// The edit text is read here, on the main thread, before doInBackground runs.
			searchText = activity.searchLayout.getAlumni_search_edit().getText().toString().trim();
		}

		@Override
		protected List<AlumniInfo> doInBackground(Void... params) {
			// A blank query returns null just as a missing network does, so it ends in the network
			// hint rather than the not-found one.
			if (searchText.length() == 0 || !ApplicationUtils.isNetworkAvailable(activity)) {
				return null;
			}
			return JsonRpcInvoker.getAlumniInofSearch(searchText);
		}

		@Override
		protected void onPostExecute(List<AlumniInfo> list) {
			// Null covers failure and blank input; an empty list means the server found nothing.
			if (list == null) {
				activity.wiffLayout.setRefresh(R.drawable.no_wiff_b, "当前网络不稳定,请检查网络配置或者\n尝试重新加载页面", activity.refreshSpan);
			} else if (list.isEmpty()) {
				activity.wiffLayout.setRefresh(R.drawable.no_wiff_b, "没有找到相关的校友录", activity.refreshSpan);
			} else {
				activity.wiffLayout.setGONE();
			}
			activity.adapter.changeDataSource(list);
		}
	}

	/** "重新加载" in the hint: runs the search again. */
	static class SearchRefreshSpan extends ClickableSpan {
		private final AlumniSearchActivity activity;

		SearchRefreshSpan(AlumniSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View widget) {
			// Re-reads the edit text, so a query changed since the last run is used.
			new SearchCancelTask(activity).execute();
		}
	}
}
