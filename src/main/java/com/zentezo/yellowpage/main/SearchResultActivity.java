/*
 * Shows search results for the keyword and city passed in by SearchActivity. initViews builds the
 * views and starts the first search at once. That search runs online through
 * repository.getSearchedData when the network is available, and otherwise through
 * repository.getAllSearchedData. Background tasks on AppTasks.executor write shared fields
 * (results, canLoadMore, pageIndex) and signal uiHandler, which binds a new SearchResultAdapter or
 * shows the fail notice. Reaching the end of the list calls onLoadMore, which pages further only
 * online and while canLoadMore is true. Tapping a row opens NumSvcDetailActivity with that row's
 * entity.
 */
package com.zentezo.yellowpage.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.yellowpage.adapter.SearchResultAdapter;
import com.zentezo.yellowpage.config.ConfigManager;
import com.zentezo.yellowpage.data.DataModel;
import com.zentezo.yellowpage.entity.BaseResponse;
import com.zentezo.yellowpage.entity.NumberEntity;
import com.zentezo.yellowpage.statistics.StatisticsLogger;
import com.zentezo.yellowpage.utils.Constants;
import com.zentezo.yellowpage.utils.NetworkUtils;
import com.zentezo.yellowpage.view.LoadMoreListView;
import com.zentezo.yellowpage.view.OnLoadMoreListener;

import java.util.ArrayList;

/**
 * 搜索结果页面
 */
@SuppressLint("NewApi")
public class SearchResultActivity extends BaseActivity implements 
					View.OnClickListener, OnLoadMoreListener{
	private LinearLayout backLayout;
	
	LoadMoreListView listView;
	private TextView searchContentText;
	EditText keywordEdit;
	private RelativeLayout searchContentLayout;
	private RelativeLayout loadingLayout;
	private ImageView loadingImage;
	private Animation loadingAnimation;
		
	private RelativeLayout failNoticeLayout;
	/**
	 * The list the adapter shows; the first search replaces it, and load-more appends to it on the
	 * main thread.
	 */
	ArrayList<NumberEntity> results = new ArrayList<NumberEntity>();
	/**
	 * Created on the first successful page; it gathers every extra page loaded.
	 */
	ArrayList<NumberEntity> allResults;//已加载的全部数据
	ArrayList<NumberEntity> pageResults = new ArrayList<NumberEntity>();//分页加载的数据
	String keyword;
	String pendingKeyword;
	String city;
	int loadMode = 0;//加载id 0 联网， 1 缓存
	boolean firstLoad = false;
	String sortOrder = Constants.SORT_ORDER_BY_UPDATE;
	int unusedCount = 0;
	/**
	 * Advanced before each load-more request: the first search asks for page 0, later requests ask
	 * for 2, 3 and so on.
	 */
	int pageIndex = 1; //分页id
	/**
	 * Set only by the online first search, so after an offline search load-more does nothing.
	 */
	boolean canLoadMore = false;//是否可以加载更多
	private String lastPage;
	private ConfigManager historyStore;
	DataModel repository;
	SearchResultAdapter resultAdapter;

	private static final int MSG_UPDATE_RESULTS = 1;
	private static final int MSG_NO_RESULTS = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutRes.asp_yp_search_result_layout);
		
		// initIntentData must come first: initViews shows keyword and starts the search, which
		// uses keyword and city.
		initIntentData();
		initViews();
		
		StatisticsLogger.logPage("searchpage", null, lastPage, "");
	}
	
	private void initIntentData()
	{
		historyStore = ConfigManager.getInstance(SearchResultActivity.this);
		
		Intent intent = this.getIntent();
		// getExtras() is dereferenced, so the intent must carry extras.
		keyword = intent.getExtras().getString("content");
		city = intent.getExtras().getString("city");
		lastPage = intent.getExtras().getString("lastPage"); 
		repository = new DataModel();
	}
	
	private void initViews()
	{	
		//Title bar
		backLayout = (LinearLayout)this.findViewById(IdRes.layout_back);
		backLayout.setOnClickListener(this);
	
		searchContentText = (TextView)this.findViewById(IdRes.tv_search_content);
		searchContentText.setText(keyword);
		searchContentLayout = (RelativeLayout)this.findViewById(IdRes.rl_search_content);
		searchContentLayout.setOnClickListener(this);
		
		loadingLayout = (RelativeLayout)this.findViewById(IdRes.rl_repeat_animation_layout);
		loadingImage = (ImageView)this.findViewById(IdRes.iv_load_animation);
				
		loadingAnimation = AnimationUtils.loadAnimation(this, AnimRes.asp_yp_rotate_left);
		LinearInterpolator lin = new LinearInterpolator();  
		// A linear interpolator keeps the loading rotation at an even speed.
		loadingAnimation.setInterpolator(lin);
		
		listView = (LoadMoreListView)this.findViewById(IdRes.lv_search_result);
		listView.setOnItemClickListener(itemClickListener);
		listView.setLoadMoreListener(this);
		
		failNoticeLayout = (RelativeLayout)this.findViewById(IdRes.rl_search_fail_notice);
		
		//请求搜索数据	
        startSearch();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimRes.asp_yp_activity_finish_in, 
				AnimRes.asp_yp_activity_finish_out);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(AnimRes.asp_yp_activity_start_in, 
				AnimRes.asp_yp_activity_start_out);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.layout_back) 
		{
			this.finish();
		}
		// Tapping the search box also closes this page, returning to SearchActivity, whose
		// onResume puts the keyword back into its input.
		if (v.getId() == IdRes.rl_search_content) 
		{
			SearchResultActivity.this.finish();
		}
	}	
	
	private void startSearch()
	{
		StatisticsLogger.logSearchKeyword("searchpage",  keyword);
		
		firstLoad = true;
	    // The loading state is shown on the main thread before the background work starts.
	    showLoading();
		
		//搜索
		if(NetworkUtils.isNetworkAvailable())
		{
			loadMode = 0;//在线
			searchOnline(); 
		}
		else
		{
			loadMode = 1;//缓存
			searchOffline();
		}
	}	
		
	private void searchOnline()
	{	
		AppTasks.executor.execute(new Runnable(){
			@Override
			public void run() 
			{
				// The first request asks for page 0 with the current sortOrder.
				BaseResponse<NumberEntity> searchData = repository.getSearchedData(0, keyword, city, sortOrder);
				
				// A null response or payload sends MSG_NO_RESULTS, which shows the fail notice.
				if (searchData != null && searchData.getPayload() != null)
				{	
					results = searchData.getPayload();
					// For example, 20 results of a total of 57 allow more pages; 57 of 57 do not.
					canLoadMore = results.size() < searchData.getTotalCount();
					uiHandler.sendEmptyMessage(MSG_UPDATE_RESULTS);
				}
				else
				{
					uiHandler.sendEmptyMessage(MSG_NO_RESULTS);
				}
			}
		});
	}
	
	final void searchOffline()
	{
		AppTasks.executor.execute(new Runnable() {	
			@Override
			public void run() 
			{
				ArrayList<NumberEntity> tempList = repository.getAllSearchedData(keyword);
									
				// An empty offline result leaves results as it was, starting as an empty list, so
				// the empty check below sends MSG_NO_RESULTS.
				if (tempList != null && !tempList.isEmpty())
				{
					results = tempList;
				}
				
				if (results == null || results.isEmpty())
				{
					uiHandler.sendEmptyMessage(MSG_NO_RESULTS);
				}
				else
				{		
					uiHandler.sendEmptyMessage(MSG_UPDATE_RESULTS);
				}						
			}
		});
	}
	
	private void showLoading()
	{	
		// Hides the list and the notice, shows the loading layout and starts the rotation.
		if (listView.getVisibility() == View.VISIBLE)		
		{
			listView.setVisibility(View.INVISIBLE);
		}	
		if (failNoticeLayout.getVisibility() == View.VISIBLE)		
		{
			failNoticeLayout.setVisibility(View.INVISIBLE);
		}	
		if (loadingLayout.getVisibility() == View.INVISIBLE
				|| loadingLayout.getVisibility() == View.GONE)
		{
			loadingLayout.setVisibility(View.VISIBLE);
		}	
		loadingImage.startAnimation(loadingAnimation);
	}
	
	final void showResultList()
	{	
		// The rotation is cancelled before the loading layout is hidden.
		loadingAnimation.cancel();
		
		if (listView.getVisibility() == View.INVISIBLE
				|| listView.getVisibility() == View.GONE)
		{
			listView.setVisibility(View.VISIBLE);
		}		
		if (failNoticeLayout.getVisibility() == View.VISIBLE)		
		{
			failNoticeLayout.setVisibility(View.GONE);
		}		
		if (loadingLayout.getVisibility() == View.VISIBLE)
		{
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	final void showFailNotice()
	{
		// The same teardown as showResultList, but the list is hidden and the notice shown.
		loadingAnimation.cancel();
		
		if (listView.getVisibility() == View.VISIBLE)		
		{
			listView.setVisibility(View.GONE);
		}			
		if (failNoticeLayout.getVisibility() == View.INVISIBLE
				|| failNoticeLayout.getVisibility() == View.GONE)
		{
			failNoticeLayout.setVisibility(View.VISIBLE);
		}		
		if (loadingLayout.getVisibility() == View.VISIBLE)
		{
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case MSG_UPDATE_RESULTS:	
					// An update message with an empty list shows the fail notice.
					if(results != null && !results.isEmpty())
					{
						// A new adapter is bound on each update, so the list shows the current
						// results list object.
						resultAdapter = new SearchResultAdapter(SearchResultActivity.this, results);
						listView.setAdapter(resultAdapter);
						
						showResultList();
					}
					else
					{
						showFailNotice();
					}
					break;
				case MSG_NO_RESULTS:
					showFailNotice();
					break;	
			}
		};
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(SearchResultActivity.this, NumSvcDetailActivity.class);
			
			Bundle bundle = new Bundle();	
			bundle.putBoolean("isDuoquUrlDetail", true);
			// The adapter's item at the tapped position goes to the detail page as a Serializable
			// extra.
			bundle.putSerializable("entity", (NumberEntity) resultAdapter.getItem(position));
			intent.putExtras(bundle);
			SearchResultActivity.this.startActivity(intent);		
		}	
	};
	
	@Override
	public void onLoadMore() 
	{
		// Each early return still calls loadComplete, so the list leaves its loading state.
		if (TextUtils.isEmpty(keyword) || !NetworkUtils.isNetworkAvailable() || !canLoadMore ) 
		{
			listView.loadComplete();
			return;
		}
		AppTasks.executor.execute(new Runnable(){
			@Override
			public void run() {
				keyword = keyword.trim();	
				if(pageResults != null)
				{
					pageResults.clear();
				}
				
				// The index moves to the next page before the request: from 1 to 2 on the first
				// call.
				pageIndex = pageIndex+1;
				BaseResponse<NumberEntity> searchData = repository.getSearchedData(pageIndex, keyword, city, sortOrder);
				if (searchData != null && searchData.getPayload() != null) 
				{
					pageResults = searchData.getPayload();
					
					if(allResults == null)
					{
						allResults = new ArrayList<NumberEntity>();
					}
					// Each page is added to allResults, and to results on the main thread so the
					// list shows the new items.
					allResults.addAll(pageResults);
					final ArrayList<NumberEntity> page = pageResults;
					// results is appended on the main thread through the handler, where the
					// adapter reads it.
					uiHandler.post(new Runnable(){
						@Override
						public void run() {
							results.addAll(page);
						}
					});
				}
				// Called whether or not the request succeeded, ending the list's loading state.
				listView.loadComplete();
			}	
		});		
	}
}
