/*
 * Searches the cached contact list by an entered key and shows matches with the key highlighted,
 * opening a contact's detail screen on tap. Each text change cancels any pending search and
 * submits a new one to a single-thread executor; the runnable computes results off the UI thread,
 * then posts them back, where they replace mSearchList and refresh the list view. A key passed
 * through createIntent is written into the search bar in onResume, which triggers the first
 * search. The activity starts in search mode with the action bar hidden; back or the cancel button
 * show it again.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.ContactSearchAdapter;
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.utils.SearchUtility;
import com.chinamobile.contacts.im.contacts.view.ContactListView;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ContactAdvancedSearchActivity extends ICloudActivity 
		implements ContactListView.ItemEventListener, TextWatcher, android.view.View.OnClickListener, OnFocusChangeListener {
	private static final String TAG = "ContactAdvancedSearchActivity";
	private static final String SEARCH_KEY = "SEARCH_KEY";

	private Context mContext;
	private IcloudActionBar mActionBar;
	private EditText mSearchInputBar;
	private ImageButton mSearchDelBtn, mCancelSearchBtn;
	private ImageView contact_search_btn;
	private ContactListView mContactListView;
	private ContactSearchAdapter mAdapter;
	private ContactList mSearchList = new ContactList();
	private Future<?> searchFuture = null;
	/**
	 * One worker thread runs submitted searches one at a time in submission order.
	 */
	private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
	/**
	 * Holds the latest typed key; refreshData highlights with it, which can differ from the query
	 * that produced the shown results if typing continued.
	 */
	private String mSearchWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initVar();
		setContentView(R.layout.contact_advanced_search_activity);
		mContactListView = (ContactListView) findViewById(R.id.contact_list_view);
		mContactListView.getInderBarView().setVisibility(View.GONE);
		mAdapter = new ContactSearchAdapter(mContext, mContactListView);
		mContactListView.setAdapter(mAdapter);
		mContactListView.setMutipleSelectMode(false);
		mContactListView.registerListeners();
		mContactListView.setItemEventListener(this);
		
		mSearchInputBar = (EditText) findViewById(R.id.contact_search_bar);
		mSearchInputBar.addTextChangedListener(this);
		mSearchInputBar.setHint("搜索备注/公司/职位/昵称");
		mSearchInputBar.setOnClickListener(this);
		mSearchInputBar.setOnFocusChangeListener(this);
		mSearchDelBtn = (ImageButton) findViewById(R.id.contact_search_del_btn);
		mSearchDelBtn.setOnClickListener(this);
		mCancelSearchBtn = (ImageButton) findViewById(R.id.contact_search_cancel_btn);
		mCancelSearchBtn.setOnClickListener(this);
		contact_search_btn = (ImageView) findViewById(R.id.contact_search_btn);
		contact_search_btn.setImageResource(R.drawable.search_g);
		initActionBar();
		// Starts in search mode: cancel button visible, action bar hidden.
		hideActionBar();
	}
	
	private void initVar(){
		mSearchWord = getIntent().getStringExtra(SEARCH_KEY);
		LogUtils.e(TAG, "mSearchWord:" + mSearchWord);
	}

	private void initActionBar() {
		mActionBar = getIcloudActionBar();
		mActionBar.setNavigationMode(3);
		mActionBar.setDisplayAsUpBack(0, new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		mActionBar.setDisplayAsUpTitle("联系人高级搜索");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!TextUtils.isEmpty(mSearchWord)){
			// setText fires afterTextChanged, which starts a search; because afterTextChanged
			// keeps mSearchWord current, each resume rewrites the last typed key and reruns its
			// search.
			mSearchInputBar.setText(mSearchWord);
		}
		mSearchInputBar.requestFocus();
	}
	
	private void refreshData(){
		// Converts mSearchList into the form ContactListView takes; called only on the UI thread.
		mContactListView.setContacts(ContactsCache.toContactList2(mSearchList), false);
		mContactListView.setHeightLightKeyWords(mSearchWord);
	}

	public static Intent createIntent(Context context, String search_Key) {
		Intent intent = new Intent(context, ContactAdvancedSearchActivity.class);
		intent.putExtra(SEARCH_KEY, search_Key);
		return intent;
	}

	@Override
	public void onItemClicked(ContactRecord2 simpleContact, int index,
			boolean isCollpased, View di_view_group) {
		// The raw contact id is narrowed to int for ContactDetailActivity.
		startActivity(ContactDetailActivity.createIntent(mContext,(int) simpleContact.getRawId()));
	}

	@Override
	public boolean onItemLongClicked(ContactRecord2 simpleContact,
			int index, boolean isCollpased, View di_view_group) {
		return false;
	}

	@Override
	public void onItemSelected(int groupId,
			SparseBooleanArray checkedMap, View di_view_group) {

	}

	@Override
	public void onSelectionStatesChanged(SparseBooleanArray checkedMap) {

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
		mSearchWord = s.toString();
		if(mSearchWord.length()>0){
			mSearchDelBtn.setVisibility(View.VISIBLE);
		}else{
			mSearchDelBtn.setVisibility(View.GONE);
		}
		// cancel(true) stops a queued search before it starts or interrupts a running one; as the
		// executor runs tasks in order, the newest query posts its results last and they overwrite
		// earlier ones.
		cancelSearchFuture();
		searchFuture = mExecutorService.submit(new AsyncAdvancedSearchRunnable(mSearchWord));
	}
	
	private void cancelSearchFuture() {
		if(searchFuture != null && !searchFuture.isDone()) {
			searchFuture.cancel(true);
		}
	}

	private class AsyncAdvancedSearchRunnable implements Runnable{
		private String mQueryString;
		
		public AsyncAdvancedSearchRunnable(String queryString){
			mQueryString = queryString;
		}
		
		@Override
		public void run() {
			final ContactList results = new ContactList();
			// An empty query skips the search but still posts an empty list, so clearing the bar
			// empties the results.
			if(!TextUtils.isEmpty(mQueryString)){
				results.addAll(SearchUtility.searchContactAdvanced(mContext, mQueryString, ContactsCache.getInstance().getContactList()));
			}
			
			// The result list and views are touched only on the UI thread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mSearchList.clear();
					mSearchList.addAll(results);
					refreshData();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference against the fields set in onCreate.
		if (v == mSearchDelBtn) {
			clearSearchContent();
		} else if (v == mCancelSearchBtn) {
			showActionBar();
			clearSearchContent();
			hideSoftInput();
		}else if(v == mSearchInputBar){
			hideActionBar();
		}
	}
	
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = this.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 监听用户按下返回键
	 */
	@Override
	public void onBackPressed() {
		// In search mode, back shows the action bar but keeps the typed key and results.
		if(mActionBar.getVisibility() == View.GONE){
			showActionBar();
		}else{
			super.onBackPressed();
		}
	}

	private void clearSearchContent() {
		mSearchInputBar.setText("");
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Registered only on the search bar, so any focus gain there hides the action bar.
		if (hasFocus) {
			hideActionBar();
		}
	}

	/**
	 * 显示ActionBar
	 */
	private void showActionBar() {
		mCancelSearchBtn.setVisibility(View.GONE);
		mActionBar.setVisibility(View.VISIBLE, true);
	}

	/**
	 * 隐藏ActionBar
	 */
	private void hideActionBar() {
		mCancelSearchBtn.setVisibility(View.VISIBLE);
		mActionBar.setVisibility(View.GONE, true);
	}
}
