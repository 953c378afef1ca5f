/*
 * The search entry screen. It reads the city and the referring page from the launching intent,
 * shows a grid of hot keywords, and shows a list of past searches that ConfigManager keeps as one
 * comma-separated string. Hot keywords start as a built-in list and are replaced by repository
 * results loaded on AppTasks.executor. Both that task and the history load send messages to
 * uiHandler, which fills the adapters on the main thread. A hot keyword, a history row, the search
 * key, the search icon or a city returned from city selection each ends in doSearch. doSearch
 * checks the keyword, saves it to history, hides the keyboard and opens SearchResultActivity,
 * reading the city from the on-screen label.
 */
package com.zentezo.yellowpage.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentezo.yellowpage.adapter.HotKeywordAdapter;
import com.zentezo.yellowpage.adapter.SearchHistoryAdapter;
import com.zentezo.yellowpage.config.ConfigManager;
import com.zentezo.yellowpage.data.DataModel;
import com.zentezo.yellowpage.statistics.StatisticsLogger;
import com.zentezo.yellowpage.utils.CityNameUtils;
import com.zentezo.yellowpage.view.CustomToast;

import java.util.ArrayList;

/**
 * 搜索页面
 */
@SuppressLint("NewApi")
public class SearchActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLayout;

	private LinearLayout cityPressLayout;
	private TextView cityNameText;
	private ScrollView searchScrollView;
	EditText searchInput;
	private ImageView searchButton;
	GridView hotGrid; 
				
	LinearLayout historyLayout;
	ListView historyListView;
	
	String[] historyArray;	
	InputMethodManager inputMethodManager;
	HotKeywordAdapter hotAdapter;
	SearchHistoryAdapter historyAdapter;
	
	String keyword;
	private String cityName;
	private String provinceName;
	private String lastPage;
	ConfigManager historyStore;
	private DataModel repository;
	ArrayList<String> hotKeywords;
	boolean initialized = false;

	private static final int CITY_REQUEST_CODE = 10001;
	/**
	 * Message codes that uiHandler handles; they only need to differ from each other and from
	 * MSG_UPDATE_HISTORY's neighbour.
	 */
	private static final int MSG_UPDATE_HISTORY = 1019;
	private static final int MSG_UPDATE_HOT = 1020;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.asp_yp_search_history_layout);
		
		// initData must run before initViews: initViews builds hotAdapter from hotKeywords and
		// shows cityName. The background task's MSG_UPDATE_HOT is handled on the main thread only
		// after onCreate returns, so hotAdapter exists by then.
		initData();
		initViews();
		
		StatisticsLogger.logPage("searchpage", null, lastPage, "");
	}
	
	private void initData() 
	{
		historyStore = ConfigManager.getInstance(SearchActivity.this);
		
		Intent intent = this.getIntent();
		// getExtras() is dereferenced, so the launching intent must carry extras; a missing "city"
		// leaves cityName null and the label keeps its layout text.
		cityName = intent.getExtras().getString("city");				
		lastPage = intent.getExtras().getString("lastPage");
		repository = new DataModel();
		inputMethodManager  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// The built-in list lets the grid show keywords before the background load finishes.
		hotKeywords = new ArrayList<String>();		
		hotKeywords.add("中国移动");
		hotKeywords.add("肯德基");
		hotKeywords.add("顺丰");	
		hotKeywords.add("银行");	
		hotKeywords.add("酒店");
		hotKeywords.add("保险");
		
		// The repository call runs off the main thread; its result comes back through
		// MSG_UPDATE_HOT because only the main thread may touch the grid.
		AppTasks.executor.execute(new Runnable() {			
			@Override
			public void run() {
				ArrayList<String> list = repository.getHotKeywords(cityName);
				// A null or empty result falls back to the same six built-in keywords, so the grid
				// is never emptied by a failed load.
				if (list != null && !list.isEmpty())
				{
					hotKeywords = list;
				}
				else
				{
					//保底热门推荐关键字
					ArrayList<String> fallback = new ArrayList<String>();
					fallback.add("中国移动");
					fallback.add("肯德基");
					fallback.add("顺丰");	
					fallback.add("银行");	
					fallback.add("酒店");
					fallback.add("保险");
					hotKeywords = fallback;
				}
				// hotKeywords is replaced rather than changed in place, and the handler hands the
				// new list to hotAdapter.updateItems.
				uiHandler.sendEmptyMessage(MSG_UPDATE_HOT);		
			}
		});		
	}
	
	private void initViews()
	{		
		this.findViewById(IdRes.layout_title_content_layout);
		backLayout = (LinearLayout)this.findViewById(IdRes.layout_back);
		backLayout.setOnClickListener(this);
				
		cityPressLayout = (LinearLayout)this.findViewById(IdRes.layout_city_press);
		cityPressLayout.setOnClickListener(this);
		
		cityNameText = (TextView)this.findViewById(IdRes.tv_city_name);
		if (!TextUtils.isEmpty(cityName))
		{
			cityNameText.setText(cityName);
		}

		searchScrollView = (ScrollView)this.findViewById(IdRes.sv_search);
		// Touching the scroll area hides the keyboard and drops focus; returning false lets the
		// touch go on to scroll as usual.
		searchScrollView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				// getCurrentFocus() is checked for null before its window token is read, since
				// nothing may have focus.
				if (inputMethodManager.isActive()&& SearchActivity.this.getCurrentFocus() != null) 
				{   
					if (SearchActivity.this.getCurrentFocus().getWindowToken() != null) 
					{   
						inputMethodManager.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),0); 
					}
					searchInput.clearFocus();
				}	
				return false;
			}		
		});
		
		searchInput = (EditText)this.findViewById(IdRes.et_search_input);
		searchInput.setOnEditorActionListener(editorActionListener);
		// Showing the keyboard on focus, together with requestFocus below, opens the keyboard as
		// soon as the screen appears.
		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if (hasFocus)
				{
					inputMethodManager.showSoftInput(searchInput, 0);
				}			
			}   
		});
		searchInput.requestFocus();
		
		searchButton = (ImageView)this.findViewById(IdRes.iv_search);
		searchButton.setOnClickListener(this);
		
		hotGrid = (GridView)this.findViewById(IdRes.gv_search_hot);
		hotAdapter = new HotKeywordAdapter(this, hotKeywords);
		hotGrid.setAdapter(hotAdapter);
		hotGrid.setOnItemClickListener(hotItemClickListener);
		
		historyListView = (ListView)this.findViewById(IdRes.lv_search_history);
		historyListView.setOnItemClickListener(historyItemClickListener);
		
		historyLayout = (LinearLayout)this.findViewById(IdRes.ll_search_history);	
	}
	
	@Override
	protected void onResume() {
		// When the user comes back from the result page, the last searched keyword is put back
		// with the cursor at its end.
		if (searchInput != null && !TextUtils.isEmpty(keyword))
		{
			searchInput.setText(keyword);
			searchInput.setSelection(keyword.length());
		}
		
		//显示历史记录		
		loadSearchHistory();
		super.onResume();
	}
	
	private void loadSearchHistory()
	{
		// getSearchHistory() must return non-null. An empty string posts nothing, so the history
		// section keeps its layout visibility; "a,b" becomes ["a","b"].
		String history = historyStore.getSearchHistory();
		int len = history.length();
		if(len > 0)
		{				
			historyArray = history.split(",");	
			uiHandler.sendEmptyMessage(MSG_UPDATE_HISTORY);         			
		}
	}
	
	@Override
	protected void onPause() {
		// Hides the keyboard so it does not stay open over the next screen.
		if (inputMethodManager.isActive()) 
		{
			inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		// The custom transition is applied after super.finish() so it replaces the default exit
		// animation.
		overridePendingTransition(AnimRes.asp_yp_activity_finish_in, 
				AnimRes.asp_yp_activity_finish_out);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Same ordering for opening screens: every startActivity from this screen gets the start
		// animation.
		overridePendingTransition(AnimRes.asp_yp_activity_start_in, 
				AnimRes.asp_yp_activity_start_out);
	}
		
	@Override
	public void onClick(View view) {
		// The three checks are separate ifs; a view id matches at most one of them.
		if (view.getId() == IdRes.layout_back)
		{
			finish();
		}
		if (view.getId() == IdRes.iv_search)
		{
			doSearch();
		}
		if (view.getId() == IdRes.layout_city_press)
		{
			// Focus is cleared and the keyboard hidden before city selection opens; the chosen
			// city comes back in onActivityResult.
			searchInput.clearFocus();
			
			if (inputMethodManager.isActive()) 
			{
				inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			}
	
			Intent intent = new Intent(SearchActivity.this, ChooseCityActivity.class);
			startActivityForResult(intent, CITY_REQUEST_CODE);
		}
	}
	
	private AdapterView.OnItemClickListener hotItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{	
			String item = (String) hotAdapter.getItem(position);
			
			// Empty cells are ignored, so no empty search or log entry is made.
			if (TextUtils.isEmpty(item))
			{
				return;
			}
			// doSearch re-reads the keyword from searchInput after setText, so keyword and the
			// field end up equal.
			keyword = item;
			searchInput.setText(item);
			doSearch();

			StatisticsLogger.logSearchKeyword("searchpage", item);
		}	
	};
	
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener(){
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		{
			// Only the IME search action starts a search; returning false leaves the IME's default
			// handling in place. The logged keyword is the one doSearch just trimmed.
			if (actionId == EditorInfo.IME_ACTION_SEARCH)
			{
				 doSearch();
				 StatisticsLogger.logPage("searchpage", cityName, lastPage, keyword);
			}
			return false;
		}	
	};

	private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{	
			String item = (String) historyAdapter.getItem(position);
			
			if (TextUtils.isEmpty(item))
			{
				return;
			}
			
			keyword = item;
			searchInput.setText(item);
			doSearch();
			StatisticsLogger.logSearchKeyword("searchpage", "");
		}	
	};
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there.
	 */
	Handler uiHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case MSG_UPDATE_HISTORY:				
				// A null or empty array leaves the list and its visibility untouched.
				if (historyArray != null && historyArray.length > 0)
				{		
					// The adapter is created once. Later updates swap the items, and the list
					// height is measured again after each update.
					if (historyAdapter == null)
					{
						historyAdapter = new SearchHistoryAdapter(SearchActivity.this, historyArray);
						historyListView.setAdapter(historyAdapter );
						// setListViewHeight sizes the list to show every row at once; it is rerun
						// after each update because the row count may change.
						setListViewHeight(historyListView);
					}
					else
					{
						historyAdapter.updateItems(historyArray);
						setListViewHeight(historyListView);
					}
					
					// The history section is shown only once there is at least one entry.
					historyLayout.setVisibility(View.VISIBLE);
				}
				break;
				
			case MSG_UPDATE_HOT:
				hotAdapter.updateItems(hotKeywords);
				break;
			}
		}
		
	};
	
	/**
	 * 搜索前保存搜索记录
	 */
	final void saveSearchHistory()
	{
		// The new keyword is put at the front unless CityNameUtils.contains finds it among the
		// stored entries. For example, history "酒店,银行" with keyword "顺丰" becomes "顺丰,酒店,银行". With
		// keyword "银行", the string is written back unchanged.
		String oldHistory = historyStore.getSearchHistory();
		if (!oldHistory.isEmpty())
		{
			historyArray = oldHistory.split(",");
			if (!CityNameUtils.contains(keyword, historyArray))
			{
				oldHistory = keyword + ","  + oldHistory;
			}
		}
		else
		{
			oldHistory = keyword;
		}
		historyStore.setSearchHistory(oldHistory);
	}
	
	final void doSearch()
	{
		// Both the keyword and the city come from the views, so whatever the city label shows is
		// the city that gets searched.
		keyword = searchInput.getText().toString().trim();
		cityName = cityNameText.getText().toString().trim();
		
		// Input of only spaces trims to "" and gets the toast; nothing is saved and no page opens.
		if (keyword.isEmpty())//Not allow search with empty content
		{
			CustomToast.getInstance(SearchActivity.this).show("亲，请先输入搜索关键字！！");
		}
		else
		{
			// History is saved before the result page opens, so loadSearchHistory in onResume
			// lists this keyword on return.
			saveSearchHistory();
												
			if (inputMethodManager.isActive()) 
			{
				inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			}
			
			openResultPage();
		}
	}
	
	final void openResultPage()
	{
		Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);	
		Bundle bundle = new Bundle();	
		
		// These keys, "content", "city" and "lastPage", are the ones SearchResultActivity reads;
		// lastPage is always "firstpage" here.
		bundle.putString("content", keyword);
		bundle.putString("city", cityName);		
		bundle.putString("lastPage", "firstpage");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1002 is handled, and data must be non-null then; any other result
		// leaves the city as it was.
		if (resultCode == 1002)
		{
			cityName = data.getStringExtra("cityName"); 
			provinceName =data.getStringExtra("provinceName"); 
			
			// The formatted city is shown, then stored with its province. doSearch then reruns the
			// search with the current input; if that input is empty, it only shows the toast.
			cityName = CityNameUtils.formatCityName(cityName);
			cityNameText.setText(cityName);
			historyStore.setCityName(cityName);
            historyStore.setProvinceName(provinceName);
			StatisticsLogger.logCityChange("searchpage", provinceName, cityName);
			doSearch();			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setListViewHeight(ListView listView) 
	{  
        // Without an adapter there are no rows to measure, so the height is left alone.
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) 
        {  
            // pre-condition  
            return;  
        } 

        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) 
        {  
            // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            // measure(0, 0) passes an unspecified measure spec, so each row reports its natural
            // size.
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // The rows plus one divider between each pair: for example, 3 rows of 40px with a 1px
        // divider give 120 + 2 = 122.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    } 
}
