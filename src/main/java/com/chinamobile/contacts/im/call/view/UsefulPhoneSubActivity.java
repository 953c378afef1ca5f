/*
 * Shows one category of phone entries, lets the user filter them with the search bar, and dials
 * the tapped entry. onCreate reads the title extra, takes the list held by
 * UsefulPhoneMainActivity.mDataInfos for filtering, and starts QueryHandlerTask, which loads this
 * title's entries off the main thread into mDatas and the adapter. Each edit of the search bar
 * either restores mDatas (empty key) or shows the matches from mDataInfos. Focusing the search bar
 * enters search mode by hiding the action bar; back or the cancel button leave it through
 * hideActionBar.
 */
package com.chinamobile.contacts.im.call.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.adapter.UsefulPhoneDetailAdapter;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.UsefulPhoneUtils;
import com.chinamobile.contacts.im.utils.UsefulPhoneUtils.UsefulPhoneItemInfo;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UsefulPhoneSubActivity extends ICloudActivity implements
		OnItemClickListener, OnClickListener, TextWatcher,
		OnScrollListener, OnFocusChangeListener {

	public static final String EXTRA_TITLE = "extra_title";

	private IcloudActionBar actionBar;

	private EditText contact_search_bar;
	private ImageButton contact_search_cancel_btn;
	private ImageButton contact_search_del_btn;

	ListView listView;
	UsefulPhoneDetailAdapter mAdapter;
	Button button;
	TextView textView;
	private LinearLayout userful_tip;
	String mTitle;
	List<UsefulPhoneItemInfo> mDatas;// 列表展示的数据
	List<UsefulPhoneItemInfo> mDataInfos;// 用于搜索过滤的全部数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useful_phone_activity);
		// Taken by reference, not copied; afterTextChanged reads it directly, so it must be set
		// before the user types a non-empty key.
		mDataInfos = UsefulPhoneMainActivity.mDataInfos;
		// Order matters: initVar sets mTitle and mAdapter, which initView hands to the list and
		// the query task, and which the action bar title uses.
		initVar();
		initView();
		initActioBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initActioBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpBack(0, this);
		actionBar.setDisplayAsUpTitle(mTitle);
	}

	// 初始化变量
	private void initVar() {
		Bundle bundle = getIntent().getExtras();
		// mTitle both labels the action bar and selects the entries QueryHandlerTask loads.
		mTitle = bundle.getString(EXTRA_TITLE);
		// 适配器
		mAdapter = new UsefulPhoneDetailAdapter(this);
	}

	private void initView() {
		
		userful_tip = (LinearLayout) findViewById(R.id.userful_tip);
		
		listView = (ListView) findViewById(R.id.list_favorite);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setAdapter(mAdapter);

		// Until onPostExecute runs, mDatas stays null, so clearing the key before then passes null
		// to changeDataSource.
		new QueryHandlerTask(this).execute();

		contact_search_del_btn = (ImageButton) findViewById(R.id.contact_search_del_btn);
		contact_search_del_btn.setOnClickListener(this);
		contact_search_cancel_btn = (ImageButton) findViewById(R.id.contact_search_cancel_btn);
		contact_search_cancel_btn.setOnClickListener(this);
		contact_search_bar = (EditText) findViewById(R.id.contact_search_bar);
		contact_search_bar.addTextChangedListener(this);
		contact_search_bar.setOnFocusChangeListener(this);
		contact_search_bar.setHint("请输入关键字");

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(this, "usefulPhoneNumber_call");
		UsefulPhoneItemInfo info = (UsefulPhoneItemInfo) mAdapter
				.getItem(position);
		// position indexes the adapter's current source, which is the filtered list while a key is
		// entered.
		ApplicationUtils.placeCall(UsefulPhoneSubActivity.this, info.number);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			// actionBar的left_area返回按钮
			onBackPressed();
			break;
			
		case R.id.contact_search_del_btn:
			// Setting empty text fires afterTextChanged, which restores the category list and
			// hides the tip.
			contact_search_bar.setText("");
			break;
		case R.id.contact_search_cancel_btn:
			hideActionBar();
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString();
		
		if(key.length()>0){
			contact_search_del_btn.setVisibility(View.VISIBLE);
		}else{
			contact_search_del_btn.setVisibility(View.GONE);
		}
		
		if (key.length() == 0) {
			mAdapter.changeDataSource(mDatas, key);
			userful_tip.setVisibility(View.GONE);
		} else {
			// Pattern.quote makes the key literal, so "." or "+" match only themselves; matching
			// is case-sensitive.
			Pattern pattern = Pattern.compile(Pattern.quote(key));
			List<UsefulPhoneItemInfo> infos = new ArrayList<UsefulPhoneItemInfo>();
			int size = mDataInfos.size();
			for (int i = 0; i < size; i++) {
				UsefulPhoneItemInfo info = mDataInfos.get(i);
				// Title and number are joined with no separator, so a key can span the join: title
				// "ab" with number "12" gives "ab12", which matches the key "b1".
				String text = info.title + info.number;
				Matcher matcher = pattern.matcher(text);
				if (matcher.find()) {
					infos.add(info);
				}
			}
			mAdapter.changeDataSource(infos, key);
			// The no-result tip appears only for a non-empty key with zero matches.
			if (infos.size() == 0) {
				userful_tip.setVisibility(View.VISIBLE);
			} else {
				userful_tip.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Both a fling and a finger drag close the keyboard and pull focus onto the list, so
		// results are not covered while scrolling.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			hideSoftInput();
			listView.requestFocus();
			break;
		// 当滑屏时
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			hideSoftInput();
			listView.requestFocus();
			break;
		}
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = this.getCurrentFocus();
		// getCurrentFocus returns null when no view has focus; then there is no window token and
		// nothing is hidden.
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		int id = view.getId();
		switch (id) {
		case R.id.contact_search_bar:
			// Only gaining focus switches to search mode; losing focus does not restore the action
			// bar, which happens only in hideActionBar.
			if (hasFocus) {
				actionBar.setVisibility(View.GONE,true);
				contact_search_cancel_btn.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 监听用户按下返回键
	 */
	@Override
	public void onBackPressed() {
		// While in search mode (action bar gone), back leaves search mode instead of closing the
		// activity.
		if(actionBar.getVisibility()==View.GONE){
			hideActionBar();
		}else{
			super.onBackPressed();
		}
	}
	
	
	
	/**
	 * 退出搜索状态，重新显示ActionBar
	 */
	private void hideActionBar(){
		actionBar.setVisibility(View.VISIBLE,true);
		contact_search_cancel_btn.setVisibility(View.GONE);
		contact_search_bar.setText("");
		hideSoftInput();
		// Posted to the list's message queue so it runs after the current UI work; making the list
		// focusable in touch mode lets it take focus away from the search bar.
		listView.post(new Runnable() {
			
			@Override
			public void run() {
				listView.setFocusableInTouchMode(true);
				listView.requestFocus();				
			}
		});
	}
	

	public class QueryHandlerTask extends AsyncTask<Void, Void, List<UsefulPhoneItemInfo>> {
		
		Context mContext;
		public QueryHandlerTask(Context context) {
			mContext = context;
		}

		@Override
		protected List<UsefulPhoneItemInfo> doInBackground(Void... params) {
			// Runs on a background thread and reads mTitle from the enclosing activity.
			return UsefulPhoneUtils.loadFavoriteItemByTitle(mContext, mTitle);
		}
		
		@Override
		protected void onPostExecute(List<UsefulPhoneItemInfo> result) {
			// onPostExecute runs on the UI thread, so assigning mDatas and updating the adapter
			// here needs no locking.
			mDatas = result;			
			// 显示本地数据
			mAdapter.changeDataSource(mDatas, "");
		}
	}

}
