/*
 * Runs a message search screen: each edit of the keyword box clears the shared result list,
 * fetches matches from ContactAccessor and refreshes the list view, a match counter and fast
 * scrolling. The result list is created once in initAdapter and handed to SearchMessageAdapter, so
 * the activity fills it and the adapter only renders it. The keyword is passed to the adapter
 * before each refresh so rows can highlight it. Tapping a row opens that message's thread, and
 * coming back to the screen reruns the last search.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.data.MessageList;
import com.chinamobile.contacts.im.mms2.model.Message;
import com.chinamobile.contacts.im.view.TopBarView;

/**
 * Acts as its own item-click listener for the result list and as the click listener for both the
 * clear button and the top bar's left button.
 */
public class SearchMessageActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private EditText keyword;
	private ImageButton mSearchDeleteBtn;
	private TextView smsCountText;
	private ListView searchWordList;
	private SearchMessageAdapter searchInfoAdapter;
	private MessageList searchResultList;

	private Context mContext;
	private ContactAccessor mAccessor;
	private int searchSmsCount = 0;
	private TopBarView mTopBarView;

	/**
	 * Holds the last non-empty keyword, or null once the box is emptied; onStart uses it to repeat
	 * the search.
	 */
	private String inputStr;

	/**
	 * Registered on the keyword box in initControls; it reads searchResultList, which initAdapter
	 * creates right after that call.
	 */
	private class SearchResult implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
				mSearchDeleteBtn.setVisibility(View.VISIBLE);
			} else {
				mSearchDeleteBtn.setVisibility(View.GONE);
			}
			// Clearing first keeps results from piling up across keystrokes, because
			// searchResultByKeyWord only appends.
			searchResultList.clear();
			if (!TextUtils.isEmpty(s)) {
				inputStr = s.toString();
				searchResultByKeyWord(inputStr);
			} else {
				// An empty box leaves the list empty and hides the counter rather than showing
				// zero matches.
				inputStr = null;
				smsCountText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// On the first start after onCreate inputStr is still null, so this refreshes only when
		// the screen returns with a keyword already typed.
		if (!TextUtils.isEmpty(inputStr)) {
			searchResultList.clear();
			searchResultByKeyWord(inputStr);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView to take effect; API
		// levels below 14 get Theme_Light.
		if(Build.VERSION.SDK_INT<14){
			setTheme(android.R.style.Theme_Light);
		}else{
			setTheme(android.R.style.Theme_Holo_Light);
		}
		super.onCreate(savedInstanceState);
		mContext = this;
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_searchword_list);
		// initControls looks up searchWordList, which initAdapter then gives its adapter, so this
		// order is required.
		initControls();
		initAdapter();
	}

	private void initAdapter() {
		searchResultList = new MessageList();
		searchInfoAdapter = new SearchMessageAdapter(mContext, searchResultList);
		searchWordList.setAdapter(searchInfoAdapter);
	}

	private void initControls() {
		mAccessor = ContactAccessor.getInstance();
		keyword = (EditText) findViewById(R.id.sms_keyword);
		keyword.addTextChangedListener(new SearchResult());
		searchWordList = (ListView) findViewById(R.id.sms_search_result);
		searchWordList.setScrollbarFadingEnabled(true);
		searchWordList.setStackFromBottom(false);
		searchWordList.setOnItemClickListener(this);

		smsCountText = (TextView) findViewById(R.id.sms_show_text);
		
		
		mSearchDeleteBtn = (ImageButton) findViewById(R.id.sms_search_del_btn);
		mSearchDeleteBtn.setOnClickListener(this);
		 
		
		initTopbar();
	}
	
	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle(getString(R.string.top_bar_group_search_sms));
	}

	/**
	 * ContactAccessor.getSearchResultSet may still hand back the old mms.model rows: those are
	 * copied into the mms2 model the adapter reads.
	 */
	private void addSearchResults(java.util.List<?> rows) {
		if (rows == null) {
			return;
		}
		for (Object row : rows) {
			if (row instanceof com.chinamobile.contacts.im.mms2.model.Message) {
				searchResultList.add((com.chinamobile.contacts.im.mms2.model.Message) row);
			} else if (row instanceof com.chinamobile.contacts.im.mms.model.SmsMessage) {
				com.chinamobile.contacts.im.mms.model.SmsMessage old = (com.chinamobile.contacts.im.mms.model.SmsMessage) row;
				com.chinamobile.contacts.im.mms2.model.SmsMessage m = new com.chinamobile.contacts.im.mms2.model.SmsMessage();
				m.setId(old.getId());
				m.setThreadId(old.getThreadId());
				m.setFrom(old.getFrom());
				m.setTo(old.getTo());
				m.setBody(old.getBody());
				m.setDate(old.getDate());
				m.setBoxType(old.getBoxType());
				m.setRead(old.getRead());
				searchResultList.add(m);
			}
		}
	}

	private void searchResultByKeyWord(String searchString) {
		addSearchResults(mAccessor.getSearchResultSet(searchString));
		// The constraint is set before notifyDataSetChanged so the rebound rows highlight the new
		// keyword.
		searchInfoAdapter.setConstraint(searchString);
		// The list size is the match total because the caller cleared the list before this search
		// appended to it.
		searchSmsCount = searchResultList.size();
		searchInfoAdapter.notifyDataSetChanged();
		showSearchTextView(searchSmsCount);
		setSmsListFastScroll(searchSmsCount);
	}

	private void setSmsListFastScroll(int searchCount) {
		// Fast scroll is on only above 200 results: 201 matches enable it, while exactly 200 leave
		// it off.
		if (searchCount > 200) {
			searchWordList.setFastScrollEnabled(true);
		} else {
			searchWordList.setFastScrollEnabled(false);
		}
	}

	private void showSearchTextView(int searchCount) {
		smsCountText.setVisibility(View.VISIBLE);
		smsCountText.setText("共搜索到: " + searchCount + "条短信");
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
		smsSelectItem(position);
	}

	private void smsSelectItem(int position) {
		// The position indexes searchResultList directly because the adapter shows that same list
		// in the same order.
		Message msg = searchResultList.get(position);
		Intent intent = ComposeMessageActivity.createIntent(mContext, msg.getThreadId());
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == mSearchDeleteBtn) {
			// Emptying the text fires afterTextChanged, which clears the results and hides the
			// counter.
			keyword.setText("");
			mSearchDeleteBtn.setVisibility(View.GONE);
		} else if (v == mTopBarView.getButtonLeft()) {
			onBackPressed();
		}
	}
}
