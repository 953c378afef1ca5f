/*
 * Shows the local contact list so the user can pick a contact or start a new one, either to attach
 * a passed-in phone number or, in ringtone mode, to set a ringtone. Contact-cache updates and
 * keyword searches both end in refreshList on the UI thread. refreshList chooses between the
 * search results and the full list, applies any group filter and updates the title. Searches run
 * one at a time on a single-thread executor, and each new edit cancels the unfinished one.
 * parseIntent must run before initViews because it sets context and the mode flags used later.
 * Editor results from request 17 are passed straight back to this activity's caller.
 */
package com.chinamobile.contacts.im.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.contacts.adapter.ContactAdapter;
import com.chinamobile.contacts.im.contacts.manager.BaseCacheManager;
import com.chinamobile.contacts.im.contacts.manager.ContactGroupIndex;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.contacts.model.ContactGroup;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.utils.RingToneUtils;
import com.chinamobile.contacts.im.contacts.cancel.ContactSearch;
import com.chinamobile.contacts.im.contacts.view.ContactListView;
import com.chinamobile.contacts.im.contacts.view.IndexBarView;
import com.chinamobile.contacts.im.contacts.view.IndexPopView;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AddToContactActivity extends ICloudActivity implements TextWatcher,
		OnClickListener, OnScrollListener, BaseCacheManager.CacheListener,
		ContactListView.ItemEventListener {

	private final String TAG = AddToContactActivity.class.getSimpleName();

	private Context context;

	private String phone; // 电话号码

	private EditText searchEditText;
	private ImageButton clearButton;
	private ImageView searchButton;
	private ContactListView contactListView;
	private IndexBarView indexBarView;
	private IndexPopView indexPopView;

	private ContactAdapter adapter;
	private IcloudActionBar titleUpdater;
	private String title;

	private String keyword; // 关键字

	private int selectedGroupId; // 选中的组别ID

	/**
	 * Holds the latest search hits. Only the UI-thread part of SearchTask replaces it, and
	 * refreshList reads it whenever keyword is non-empty.
	 */
	private ContactList2 searchResults = new ContactList2();
	/**
	 * Last submitted search, kept so the next text change can cancel it if it has not finished.
	 */
	private Future<?> searchFuture = null; // 搜索任务
	/**
	 * A single thread means searches run in submission order. onDestroy shuts it down and sets it
	 * to null, after which afterTextChanged submits nothing.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Filled in parseIntent from the intent extras. In ringtone mode it is the value saved for the
	 * tapped contact or passed to the editor as ringtonguri.
	 */
	private String extraValue;
	private boolean ringtoneMode; // 来电铃声电话薄展示
	// for actionBar
	private IcloudActionBar mActionBar;

	private View addContactItem;

	@Override
	public void onCacheUpdated(Object cache, boolean isFirstCache) {
		// onContactsLoaded reposts the refresh with runOnUiThread, so the list views are only
		// touched on the UI thread whatever thread delivers the update.
		onContactsLoaded((ArrayList<?>) cache, isFirstCache);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_to_contacts_activity);
		// parseIntent must come first: it assigns context, which initViews hands to the
		// ContactAdapter, and it sets phone, extraValue and ringtoneMode.
		parseIntent();
		initViews();
		initActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ContactManager.getInstance().refresh();
		// The focus request is posted so it runs after the view's already queued work rather than
		// immediately.
		contactListView.post(new Runnable() {
			public void run() {
				contactListView.requestFocus();
			}
		});
		contactListView.refreshList();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the contact cache and stops the executor. Setting executor to null
		// makes afterTextChanged skip further searches.
		ContactManager.getInstance().removeCacheListener(this);
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}

	private void initViews() {
		if (!AppConfig.initialized) {
			AppUtils.initialize(this);
		}
		addContactItem = findViewById(R.id.add_contact_item);
		addContactItem.setOnClickListener(this);
		// The add-contact row is wired to onClick but starts hidden, and this class never makes it
		// visible again.
		addContactItem.setVisibility(View.GONE);
		ContactManager.getInstance().addCacheListener((BaseCacheManager.CacheListener) this); // 将自己加入管理器监听，监听联系人变化

		titleUpdater = getIcloudActionBar();

		searchEditText = (EditText) findViewById(R.id.contact_search_bar);

		contactListView = (ContactListView) findViewById(R.id.contact_list_view);
		adapter = new ContactAdapter(context, contactListView);
		// 设置Adapter
		contactListView.setAdapter(adapter);
		contactListView.setItemEventListener(this);
		contactListView.setOnScrollListener(this);
		contactListView.registerListeners();

		indexBarView = contactListView.getInderBarView();
		indexBarView.setIndexWordHightLight(true);
		indexPopView = contactListView.getIndexPopView();
		// Links the index bar to its popup so the popup can show the touched index letter.
		indexBarView.setIndexPopView(indexPopView);

		// title is still null on first creation, because only updateTitle assigns it;
		// initActionBar sets the real title right after.
		titleUpdater.setDisplayAsUpTitle(title);

		searchEditText.addTextChangedListener(this);

		searchButton = (ImageView) findViewById(R.id.contact_search_btn);
		searchButton.setOnClickListener(this);

		
		clearButton = (ImageButton) findViewById(R.id.contact_search_del_btn);
		clearButton.setOnClickListener(this);
	}

	private void parseIntent() {
		context = this;
		if (getIntent() != null && getIntent().getExtras() != null) {
			try {
				phone = getIntent().getStringExtra("phone");
				if (getIntent().getExtras() != null) {
					// Each extra is read as a string and overwrites extraValue, so it ends holding
					// the value of the last key in the bundle's iteration order. Extras that are
					// not strings give null.
					for (String key : getIntent().getExtras().keySet()) {
						extraValue = getIntent().getExtras().getString(key);
					}
				}
				// Ringtone mode needs three things: an insert-or-edit action, some extra string,
				// and no phone extra.
				if (Intent.ACTION_INSERT_OR_EDIT
						.equals(getIntent().getAction())
						&& extraValue != null
						&& TextUtils.isEmpty(phone)) {
					ringtoneMode = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Checked on every creation: the toast appears whenever the contact cache is empty at that
		// moment.
		if (ContactManager.getInstance().getContactList().size() == 0) {
			BaseToast.makeText(this, "无本地联系人", Toast.LENGTH_SHORT).show();
		}

	}

	private void initActionBar() {
		mActionBar = getIcloudActionBar();
		mActionBar.setNavigationMode(3);
		mActionBar.setDisplayAsUpBack(0,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		// A select extra of 1 gives the pick-contact title; any other value, or no extra, gives
		// the new-contact title.
		if(getIntent().getIntExtra("select", 0) == 1) {
			mActionBar.setDisplayAsUpTitle("选择联系人");
		} else {
			mActionBar.setDisplayAsUpTitle("新建联系人");
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets an OK result carrying the stranger marker in _address before normal
		// handling; onBackPressed may then set the same result again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			intent.putExtra("_address", "陌生人");
			setResult(Activity.RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 17 is the request code for the editor opened from a list item or from the plain add row.
		// Its result and data go straight back to this activity's caller.
		if (requestCode == 17) {
			setResult(resultCode, data);
			finish();
		}
		// 16 comes from the ringtone-mode add row; only result code 22 closes this screen, and any
		// other result keeps it open.
		if (requestCode == 16) {
			if (resultCode == 22) {
				finish();
			}
		}
	}

	/**
	 * Builds an intent carrying only the phone extra, so the started screen runs in normal mode
	 * rather than ringtone mode.
	 */
	public static Intent createIntent(Context c, String p) {
		Intent it = new Intent(c, AddToContactActivity.class);
		it.putExtra("phone", p);
		return it;
	}

	@Override
	public void onBackPressed() {
	    //等于空
		String phoneval=getIntent().getStringExtra("contact_ringtong");
		// When contact_ringtong is non-empty, back does nothing: no result is set and the activity
		// stays open.
		if(TextUtils.isEmpty(phoneval)){
			Intent intent = getIntent();
			intent.putExtra("_address", "陌生人");
			setResult(Activity.RESULT_OK, intent);
			super.onBackPressed();
		}
	}

	private void updateTitle(ContactGroup group) {
		// A null group or group id 0 means the whole cache. While the manager is loading, the
		// previous title is kept. Example: 42 cached contacts gives 共有42个联系人, and a group named X
		// showing 3 contacts gives X(3人).
		if (group == null || group.getId() == 0) {
			if (!ContactManager.getInstance().isLoading()) {
				title = "共有" + ContactManager.getInstance().getContactList().size() + "个联系人";
			}
		} else {
			title = group.getName() + "(" + contactListView.getContactList().size()
					+ "人)";
		}

		// 还要显示当前群组，及群组人数
		titleUpdater.setDisplayAsUpTitle(title);
	}

	public void refreshList() {
		// The base list is the cached contacts restricted to the raw contact ids the accessor
		// reports.
		ContactList2 cl = ContactManager.getInstance().getContactList()
				.filterByIds(ContactAccessor.getInstance().getRawContactIds());
		boolean isSearch = !TextUtils.isEmpty(keyword);
		// A non-empty keyword replaces the base list with searchResults, hides the alphabet index
		// and scrolls back to the top.
		if (isSearch) {
			cl = searchResults;
			indexBarView.setVisibility(View.GONE);
			if (cl.isEmpty()) {
			}

			// 滚到列表顶
			contactListView.setSelection(0);
		} else {
			indexBarView.setVisibility(View.VISIBLE);
		}

		ContactGroup grp = null;
		List<Integer> rawContactIds = null;
		ContactGroupIndex gmm = GroupManager.getInstance().getGroupIndex();
		// Group filtering applies only outside search and with a non-zero group. Example: with
		// selectedGroupId 5, if group 5 exists cl narrows to its members. If group 5 is missing,
		// the id resets to 0 and cl stays unfiltered.
		if (gmm != null && selectedGroupId != 0 && !isSearch) {
			grp = gmm.getGroup(selectedGroupId);
			if (grp != null) {
				rawContactIds = grp.getRawContactIds();
			} else {
				selectedGroupId = 0;
			}

			if (rawContactIds != null) {
				cl = cl.filterByIds(rawContactIds);
			}
		}

		// The keyword is also handed to the list so matches are highlighted; when it is empty or
		// null there is nothing to highlight.
		contactListView.setContacts(cl, true);
		updateTitle(grp);
		contactListView.setHeightLightKeyWords(keyword);
	}

	@Override
	public void onClick(View view) {
		if (view == clearButton) {
			clearSearchText();
		    } else if (view==addContactItem) {
				// Ringtone mode opens the editor with request 16 and the ringtone value. Otherwise
				// it uses request 17, adding the phone number only when one was given.
				if (ringtoneMode) {
					Intent intent = EditContactActivity.createIntent(context);
					intent.setAction(Intent.ACTION_INSERT);
					intent.putExtra("ringtonguri", extraValue);
					startActivityForResult(intent, 16);
				}else{
					Intent intent=EditContactActivity.createIntent(context);
					intent.setAction(Intent.ACTION_INSERT);
		            if (!TextUtils.isEmpty(phone)){
						intent.putExtra("phone", phone);
					}
				   startActivityForResult(intent, 17);
			  }
		
		}
	
	}

	private void clearSearchText() {
		searchEditText.setText("");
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
		// Every edit, clearing included, starts a new search. An empty keyword gives empty
		// results, but refreshList then shows the full list because keyword is empty.
		keyword = s.toString();
		if (keyword.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}

		cancelPendingSearch();
		if (executor != null) {
			searchFuture = executor.submit(new SearchTask(keyword));
		}
	}

	private void cancelPendingSearch() {
		// Only an unfinished search is cancelled. cancel(true) interrupts a running search, though
		// its UI post may already be queued.
		if (searchFuture != null && !searchFuture.isDone()) {
			searchFuture.cancel(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Touch scrolling and flinging both hide the keyboard and move focus from the search
			// field to the list.
			hideSoftKeyboard();
			contactListView.requestFocus();
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			hideSoftKeyboard();
			contactListView.requestFocus();
			break;
		}

	}

	@Override
	public void onItemClicked(ContactRecord2 contactItem, int position,
			boolean isCheckBoxClick, View clickView) {
		// Ringtone mode stores the ringtone against the tapped contact's raw contact id and
		// contact id, then closes without opening the editor.
		if (ringtoneMode) {
			RingToneUtils.saveRingToneData(extraValue, (int) (contactItem.getRawContactId()),
					(int) contactItem.getContactId());
			finish();
		} else {
			Intent intent = ContactAccessor.getInstance().getEditContactIntent(
					(int) contactItem.getRawContactId());
			// The EnterpriseContact extra is forwarded only when a phone number was passed in.
			if (!TextUtils.isEmpty(phone)) {
				intent.putExtra("phone", phone);
				String electContact = AddToContactActivity.this.getIntent()
						.getStringExtra("EnterpriseContact");
				if (!TextUtils.isEmpty(electContact))
					intent.putExtra("EnterpriseContact", electContact);
			}
			startActivityForResult(intent, 17);
		}
	}

	@Override
	public boolean onItemLongClicked(ContactRecord2 contactItem, int position,
			boolean isCheckBoxClick, View clickView) {
		// Returning false leaves long clicks to default handling.
		return false;
	}

	@Override
	public void onItemSelected(int position, SparseBooleanArray selectedItems,
			View clickView) {

	}

	@Override
	public void onSelectionStatesChanged(SparseBooleanArray selectedItems) {

	}

	public void onContactsLoaded(final ArrayList<?> results, boolean isFirstLoad) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshList();
			}
		});

	}

	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token, so the keyboard is left as it is.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Captures the keyword when it is submitted, so later edits cannot change what this run
	 * searches for.
	 */
	private class SearchTask implements Runnable {

		private String keyword;

		public SearchTask(String k) {
			keyword = k;
		}

		@Override
		public void run() {
			final ContactList2 results = new ContactList2();
			if (!TextUtils.isEmpty(keyword)) {
				results.addAll(ContactSearch.searchPinyin(keyword, ContactManager.getInstance()
						.getContactList(), false));
			}
			// The search runs on the executor thread, but searchResults is cleared and refilled on
			// the UI thread so refreshList never sees a half-filled list.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					searchResults.clear();
					searchResults.addAll(results);
					refreshList();
				}
			});
		}

	}

}
