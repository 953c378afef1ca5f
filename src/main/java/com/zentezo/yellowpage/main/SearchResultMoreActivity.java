/*
 * Shows a list of results passed in as "moreData" and pages further results from the repository.
 * initData works out how many pages of 40 exist from "totalCount" and counts the passed results as
 * page one. initViews enables load-more only while currentPage is below pageCount. onLoadMore
 * fetches page currentPage+1 on AppTasks.executor, appends it to the list the adapter shares, and
 * advances currentPage on success. The city used for paging comes from ConfigManager, not from the
 * intent.
 */
package com.zentezo.yellowpage.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.yellowpage.adapter.SearchResultMoreAdapter;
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

@SuppressLint("NewApi")
public class SearchResultMoreActivity extends BaseActivity implements
		View.OnClickListener,OnLoadMoreListener {
	
	LoadMoreListView listView;
	SearchResultMoreAdapter resultAdapter;
	private LinearLayout backLayout;
	private TextView titleText;
	
	ArrayList<NumberEntity> results;
	private int totalCount = 0;
	int pageCount = 0;
	int currentPage = 0;
	String keyword;
	String city;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.asp_yp_search_result_more_layout);
		
		initData();
		initViews();
		StatisticsLogger.logPage("moresearch",  null, "searchpage", keyword);
	}
	
	private void initData()
	{	
		//获取上一页传过来的搜索结果
		Intent intent = this.getIntent();	
	 	// The extras must hold a serializable list of NumberEntity under "moreData".
	 	results = (ArrayList<NumberEntity>) intent.getExtras().getSerializable("moreData");	
		totalCount = intent.getExtras().getInt("totalCount");
		// For example, 95 results give 95 / 40 + 1 = 3 pages, with page 1 already shown. At 40 or
		// fewer, pageCount and currentPage stay 0, so load-more is never enabled and onLoadMore
		// returns at once.
		if (totalCount > 40) 
		{
			pageCount = totalCount / 40 + (totalCount % 40 == 0 ? 0 : 1);
			currentPage++;
		}
		
		keyword = intent.getExtras().getString("content");	
		city = ConfigManager.getInstance(SearchResultMoreActivity.this).getCityName();
		// The adapter holds the same list object that onLoadMore appends to.
		resultAdapter = new SearchResultMoreAdapter(this, results);
	}
	
	private void initViews()
	{		
		backLayout = (LinearLayout)this.findViewById(IdRes.layout_back);
		backLayout.setOnClickListener(this);
		
		titleText = (TextView)this.findViewById(IdRes.tv_title);
		titleText.setText("搜索");
		listView = (LoadMoreListView)this.findViewById(IdRes.lv_search_result_more);
		listView.setLoadMoreListener(SearchResultMoreActivity.this);
		// Load-more is offered only when pages remain beyond the first.
		if (currentPage < pageCount)
		{
			listView.enableLoadMore();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				Intent intent = new Intent(SearchResultMoreActivity.this, NumSvcDetailActivity.class);		
				Bundle bundle = new Bundle();	
				bundle.putBoolean("isDuoquUrlDetail", true);
				bundle.putSerializable("entity", (NumberEntity) resultAdapter.getItem(position));
				intent.putExtras(bundle);
				startActivity(intent);		
			}
		});
					
		listView.setAdapter(resultAdapter);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == IdRes.layout_back) 
		{
			this.finish();
		}
	}
	
	Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
		};
	};

	@Override
	public void onLoadMore() {
		// Every early return calls loadComplete so the list leaves its loading state.
		if (currentPage >= pageCount || TextUtils.isEmpty(keyword) || !NetworkUtils.isNetworkAvailable()) 
		{
			listView.loadComplete();
			return;
		}
		AppTasks.executor.execute(new Runnable(){
			@Override
			public void run() {
				keyword = keyword.trim();		
				// Each request asks for the next page with the fixed update-time sort order.
				BaseResponse<NumberEntity> searchData = new DataModel().getSearchedData(currentPage+1, keyword, city, Constants.SORT_ORDER_BY_UPDATE);
		
				if (searchData != null && searchData.getPayload() != null) 
				{
					ArrayList<NumberEntity> pageResults = searchData.getPayload();
					// currentPage moves only on success, so a failed request is retried for the
					// same page next time.
					currentPage++;
					results.addAll(pageResults);					
				}
				// Called whether or not the request returned data.
				listView.loadComplete();
			}		
		});
	}
}
