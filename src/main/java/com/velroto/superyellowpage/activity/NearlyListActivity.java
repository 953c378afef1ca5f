/*
 * Shows a paged list of nearby merchants. initEvent reads the link and title from the intent,
 * builds the adapter and starts location. LocationCallbackImpl then fills latitude, longitude and
 * cityId and calls loadData, which runs a QueryTask on the shared thread pool. The task posts its
 * outcome to ResultHandler, which fills shopItems, switches the loading, reload, no-results and
 * footer views, and clears the loading flag. Scrolling onto the footer moves stepIndex forward by
 * pageSize and queries the next page, while the helper classes share state by reading and writing
 * these package-private fields directly.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.http.ThreadPoolManager;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近列表界面.<br>
 */
public class NearlyListActivity extends BaseActivity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	/**
	 * Log tag, also used by ShopListAdapter.
	 */
	static final String TAG = NearlyListActivity.class.getSimpleName();
	private RelativeLayout promptLayout, locationLayout;
	/* 页面标题 */
	private String title;
	private PopupWindow popupWindow;
	/* 请求链接地址 */
    String linkUrl;
	/* 商户列表 */
	List<ShopItem> shopItems;
	/* listview */
	ListView listView;
	/**
	 * Footer row holding loadMoreText and loadProgress; ResultHandler adds it once the first full
	 * page arrives and removes it when no more pages remain.
	 */
	View footerView;
	/**
	 * Full-screen spinner shown while locating or loading the first page.
	 */
	RelativeLayout loadingView;
	/**
	 * Shown when location fails; ClickListener code 3 hides it again and restarts location.
	 */
	RelativeLayout relocationLayout;
    /**
     * Shown when the first page fails (stepIndex 0); ClickListener code 2 hides it and queries
     * again.
     */
    RelativeLayout reloadView;
	/**
	 * Shown when a load finishes with shopItems empty.
	 */
	RelativeLayout noResultsView;
	/* 底部加载 布局控件 */
	TextView loadMoreText;
	ProgressBar loadProgress;
	/* 列表适配器 */
    ShopListAdapter adapter;
    private TextView titleText;
	/* 当前页开始拉取商户数 */
	int stepIndex = 0;
	/* 单页商户数 */
	int pageSize = 20;
	/* 是否加载更多标志 */
	boolean hasMore = true;
	/* 是否正在加载标志 */
	boolean loading;
	/**
	 * ResultHandler processes results only while this is null or non-empty.
	 */
	String keyword;

	/* 计算ListView中item显示的最底部位置 */
	private int lastVisibleIndex;
	/**
	 * Holds the query API used by QueryTask, the preferences used in onItemClick and the history
	 * saved in onPause.
	 */
	ApplicationMap appMap;
	/* 列表项是否显示距离 */
	boolean showDistance = true;
	/**
	 * City id, latitude and longitude are set by LocationCallbackImpl before the first loadData
	 * and sent with each query.
	 */
	int cityId;
	double latitude;
	double longitude;
	LocationApi locationApi;
	/* 图片异步加载类 */
	ImageLoader imageLoader;
	/**
	 * Options shared by every row: the same default icon while loading, for an empty URI and on
	 * failure, with memory and disc caching.
	 */
	DisplayImageOptions displayOptions;

	private void initImageLoader(){
		displayOptions =
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(
                                VelrotoResourceMap.getDrawableId(this.getApplicationContext(), "velroto_superyellowpage_list_icon_default"))
                        .showImageForEmptyUri(VelrotoResourceMap.getDrawableId(this.getApplicationContext(),
                                "velroto_superyellowpage_list_icon_default"))
                        .showImageOnFail(
                                VelrotoResourceMap.getDrawableId(this
                                        .getApplicationContext(), "velroto_superyellowpage_list_icon_default"))
                        .cacheInMemory(true).cacheOnDisc(true).build();
		imageLoader = ImageLoader.getInstance();
		// The cache directory is only logged here; it is not passed to the loader.
		File cacheDir = StorageUtils.getCacheDirectory(this);
		Log.e(TAG,"cacheDir path="+cacheDir.getAbsolutePath());
	}
	/**
	 * Runs one query on the shared pool; the task reads stepIndex, cityId and the coordinates when
	 * it runs, so they must be set before this call.
	 */
	final void loadData(){
		QueryTask task=new QueryTask(this);

		ThreadPoolManager.getInstance().execute(task);
	}
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity; QueryTask posts to it from the pool.
	 */
	@SuppressLint({"HandlerLeak", "NewApi"}) Handler handler = new ResultHandler(this);
	/**
	 * Only reached from onScrollStateChanged, after stepIndex has already moved forward.
	 */
	private void showLoading() {
		loadMoreText.setText(VelrotoResourceMap.getStringId(this
				.getApplicationContext(), "velroto_superyellowpage_loading_data"));
		loadProgress.setVisibility(View.VISIBLE);
		loadData();
	}

	private void locate() {
		relocationLayout.setVisibility(View.GONE);
        reloadView.setVisibility(View.GONE);
        noResultsView.setVisibility(View.GONE);
		stepIndex = 0;
		loadingView.setVisibility(View.VISIBLE);
		LocationApi locationApi= VelrotoApiFactory.createLocationApi(Constant.locationmode);
		locationApi.initLocationParam(this.getApplicationContext());
		// 判断是否联网
		if (NetUtil.hasNetwork(this)) { // 有网
			locationApi.startLocation(locationCallback);

		} else { // 无网，提示网络不可用
			handler.sendEmptyMessage(5);
		}

	}
    /**
     * One callback instance, shared by initEvent and by the retry in ClickListener.
     */
    LocationApi.LocationCallback locationCallback = new LocationCallbackImpl(this);
	@Override
	protected final void initView() {
		this.setContentView(VelrotoResourceMap.getLayoutId(this.getApplicationContext(),"velroto_superyellowpage_activity_list_nearly"));

	}

	@Override
	protected final void initData() {
		// These lookups need the layout set by initView, and initEvent and the handlers use the
		// views found here, so this must run after initView and before initEvent.
		loadingView = (RelativeLayout) findViewById(VelrotoResourceMap
                .getViewId(this.getApplicationContext(), "velroto_superyellowpage_view_loading"));
		noResultsView = (RelativeLayout) findViewById(VelrotoResourceMap
                .getViewId(this.getApplicationContext(), "velroto_superyellowpage_search_no_results"));
        reloadView = (RelativeLayout) findViewById(VelrotoResourceMap
                .getViewId(this.getApplicationContext(), "velroto_superyellowpage_rl_reload"));
        titleText = (TextView) findViewById(VelrotoResourceMap
                .getViewId(this.getApplicationContext(), "velroto_superyellowpage_tv_topbar_title"));
        listView = (ListView) findViewById(VelrotoResourceMap.getViewId(this.getApplicationContext(),
                "velroto_superyellowpage_mListView"));
        footerView = LayoutInflater.from(this.getApplicationContext()).inflate(VelrotoResourceMap
                .getLayoutId(this.getApplicationContext(), "velroto_superyellowpage_listfooter_more"), null);
        loadMoreText = (TextView) footerView.findViewById(VelrotoResourceMap
                .getViewId(this.getApplicationContext(), "velroto_superyellowpage_tv_load_more"));
        loadProgress = (ProgressBar) footerView.findViewById(VelrotoResourceMap
                .getViewId(this.getApplicationContext(), "velroto_superyellowpage_pb_load_progress"));
        RelativeLayout gotolist_layout = (RelativeLayout) findViewById(VelrotoResourceMap
                .getViewId(this.getApplicationContext(), "velroto_superyellowpage_rl_content"));
        promptLayout =  (RelativeLayout) findViewById(VelrotoResourceMap
                .getViewId(this.getApplicationContext(), "velroto_superyellowpage_rl_prompt"));
        relocationLayout = (RelativeLayout) findViewById(VelrotoResourceMap
                .getViewId(this.getApplicationContext(), "velroto_superyellowpage_rl_relocation"));
        locationLayout = (RelativeLayout) findViewById(VelrotoResourceMap
                .getViewId(this.getApplicationContext(), "velroto_superyellowpage_rl_location"));
		// The tags are the command codes ClickListener switches on: 1 closes, 2 retries the query,
		// 3 retries location.
		ClickListener click = new ClickListener(this);
		gotolist_layout.setTag(1);
		promptLayout.setTag(2);
		locationLayout.setTag(3);
		gotolist_layout.setOnClickListener(click);
		promptLayout.setOnClickListener(click);
		locationLayout.setOnClickListener(click);


	}
	@Override
	protected final void initListener() {
		listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
	}


	@Override
	protected final void initEvent() {
		appMap=ApplicationMap.getInstance();
        // The list URL and title come from the intent extras link and title; a missing title
        // leaves the layout's own text.
        linkUrl = getIntent().getStringExtra("link");
		LogUtil.i(TAG, "url = " + linkUrl);
        title = getIntent().getStringExtra("title");
		if (title != null) // 更新页面标题
            titleText.setText(title);
		// The adapter wraps this same list object, so changes to shopItems show after
		// notifyDataSetChanged.
		shopItems = new ArrayList<ShopItem>();
		adapter = new ShopListAdapter(this, shopItems, getApplicationContext());
        initImageLoader();
        locationApi = VelrotoApiFactory.createLocationApi(Constant.locationmode);
        locationApi.initLocationParam(this.getApplicationContext());
        relocationLayout.setVisibility(View.GONE);
        reloadView.setVisibility(View.GONE);
        noResultsView.setVisibility(View.GONE);
        // Starting from offset 0 makes ResultHandler treat the reply as the first page, clearing
        // old items and showing reload on failure.
        stepIndex = 0;
        loadingView.setVisibility(View.VISIBLE);
        LocationApi locationApi= VelrotoApiFactory.createLocationApi(Constant.locationmode);
        locationApi.initLocationParam(this.getApplicationContext());
        // 判断是否联网
        if (NetUtil.hasNetwork(this)) { // 有网
            locationApi.startLocation(locationCallback);
        } else {
            handler.sendEmptyMessage(5);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "onDestroy");

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if(imageLoader!=null){
            imageLoader.clearMemoryCache();
        }
        adapter = null;
        shopItems.clear();
        shopItems=null;
    }

	/*
	 * 列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		LogUtil.i(TAG, "click position:" + position);
		// Positions at or past the list size belong to the footer row and are ignored; with 20
		// items, for example, the footer is position 20.
		if (position < shopItems.size()) {
			ShopItem item = shopItems.get(position);
			// Stores the current list URL as the forward URL in preferences before opening the
			// detail screen.
			appMap.spUtil.putStringVal("forward_url", appMap.spUtil.getStringVal("list_url", ""));
			VelrotoApiFactory.createYellowPageApi(this.getApplicationContext()).startDetailActivity(item);
			overridePendingTransition(VelrotoResourceMap.getAnimId(NearlyListActivity.this.getApplicationContext(),
                    "velroto_superyellowpage_push_left_in"), VelrotoResourceMap
                    .getAnimId(NearlyListActivity.this.getApplicationContext(), "velroto_superyellowpage_push_left_out"));
		}
	}

	/*
	 * 手机的物理按键监听
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
        // Back closes with the same slide animation as ClickListener code 1 and consumes the key.
        case KeyEvent.KEYCODE_BACK:
            finish();
            overridePendingTransition(VelrotoResourceMap.getAnimId(NearlyListActivity.this.getApplicationContext(),
                    "velroto_superyellowpage_back_left_in"), VelrotoResourceMap.getAnimId(NearlyListActivity.this
                    .getApplicationContext(), "velroto_superyellowpage_back_right_out"));
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i(TAG, "onPause");
		// 保存历史记录
		appMap.saveAllHistory();
		if(imageLoader!=null){
			imageLoader.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(imageLoader!=null){
			imageLoader.resume();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Adapter position of the last visible row, counting the footer. With first 12 and 9
		// visible it is 20, which equals getCount() for 20 items, so the footer is in view.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading pauses during any scroll motion and resumes when scrolling stops.
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			imageLoader.resume();
			break;
		default:
			imageLoader.pause();
			break;
		}
		// 判断当前是不是正在加载
		// 判断是否滚动至底部
		if (lastVisibleIndex == adapter.getCount() && !loading) {
			// Reached only when the footer is in view and no load is running. The offset moves
			// forward one page, e.g. from 0 to 20, and the loading flag blocks repeat requests
			// until ResultHandler clears it.
			if (hasMore) { // 有更多，扩大step_index_s，并请求加入商户
				// On failure ResultHandler subtracts pageSize again, so the same page is asked for
				// on retry.
				stepIndex = stepIndex + pageSize;
				loadMoreText.setText(VelrotoResourceMap.getStringId(NearlyListActivity.this
                        .getApplicationContext(), "velroto_superyellowpage_load_more_data"));
				loadProgress.setVisibility(View.VISIBLE);
				loading = true;
				showLoading();
			} else { // 无更多
				LogUtil.e(TAG, "no more data");
			}
			LogUtil.d(TAG, "load more,step_index_s:" + stepIndex);
		
		} else {
			LogUtil.e(TAG, "is loading,waiting");
	
		}

	}
    @Override
    protected void onStop() {
        LogUtil.i(TAG, "onStop");
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;

        super.onStop();

    }
}
