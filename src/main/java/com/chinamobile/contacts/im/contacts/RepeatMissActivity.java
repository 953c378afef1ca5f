/*
 * Shows the contacts whose raw ids are in ContactsMerger.incompleteContactIds and lets the user
 * search them by pinyin, open one for editing, or select several and delete them. Each edit of the
 * search bar (afterTextChanged) submits a SearchTask to a single-thread executor. The task filters
 * on that worker thread and posts its results to the UI thread, where refreshList shows either the
 * full filtered list or searchResults, depending on whether keyword is empty. refreshList also
 * updates the count hint and the action bar, and the screen finishes once no listed contact
 * remains. A long press opens an action mode whose select-all box and delete button are kept in
 * step by updateActionModeState.
 */
package com.chinamobile.contacts.im.contacts;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.contacts.adapter.ContactAdapter;
import com.chinamobile.contacts.im.contacts.cache.ContactDeleteTask;
import com.chinamobile.contacts.im.contacts.manager.CacheListenerHub;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.contacts.manager.SyncManager;
import com.chinamobile.contacts.im.contacts.model.ContactGroup;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.contacts.cancel.ContactSearch;
import com.chinamobile.contacts.im.contacts.cancel.ContactsMerger;
import com.chinamobile.contacts.im.contacts.view.ContactListView;
import com.chinamobile.contacts.im.contacts.view.ExpIndexView;
import com.chinamobile.contacts.im.contacts.view.IndexBarView;
import com.chinamobile.contacts.im.contacts.view.IndexPopView;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.HeaderHelper;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The activity is its own text watcher, click and scroll listener, manager cache listener, list
 * item listener and action-mode callback, so most events arrive as overridden methods in this
 * class.
 */
public class RepeatMissActivity extends ICloudActivity implements
		TextWatcher, View.OnClickListener, OnScrollListener,
		CacheListenerHub.CacheListener, ContactListView.ItemEventListener,
		IcloudActionBarPopNavi.OnPopNaviItemClickListener, IcloudActionMode.Callback {
    
    private ContactListView contactListView;
	private ContactAdapter adapter;
	private Context context;
	private HeaderHelper footerHelper;
	private EditText searchBar;
	private ImageView searchButton;
	private ExpIndexView expIndexView;
	/**
	 * Reassigned by refreshList and onResume to the manager's contacts filtered by
	 * incompleteContactIds; its size feeds the count hint even while search results are on screen.
	 */
	private ContactList2 contactList = new ContactList2();
	/**
	 * Holds the latest search text and is set only in afterTextChanged; it is null until the first
	 * edit, which TextUtils.isEmpty treats as empty.
	 */
	private String keyword;
	private int groupId;
	/**
	 * Handle of the most recently submitted SearchTask, kept so cancelSearch can interrupt it
	 * before the next one is queued.
	 */
	private Future<?> searchTask = null;
	/**
	 * A single worker thread runs searches one at a time in submission order; onDestroy shuts it
	 * down and nulls it, after which afterTextChanged submits nothing.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Written only inside the Runnable that SearchTask posts to the UI thread, and shown by
	 * refreshList whenever keyword is non-empty.
	 */
	private final ContactList2 searchResults = new ContactList2();
	private ImageButton clearButton;

	private boolean isFirstLoad = true;
	private CheckBox selectAllCheck;

	private Button deleteButton;

	/**
	 * Raw contact id of the row last opened for editing; it is -2 until an item is clicked and is
	 * the fallback for the raw_contact_id extra in onActivityResult.
	 */
	private int editedRawId = -2;
	
	private SparseBooleanArray selectionStates;
	
	private IndexBarView indexBarView;
    
	private IndexPopView indexPopView;
	
	private TextView selectionTitle;
	
	private LinearLayout placeHolderLayout;

	/**
	 * When the contact cache reports a modification, pushes all contacts to SyncManager;
	 * registered in onResume and removed in onPause.
	 */
	CacheListenerHub.CacheListener<ArrayList<?>> cacheListener = new CacheListenerHub.CacheListener<ArrayList<?>>() {

		@Override
		public void onCacheUpdated(ArrayList<?> t, boolean modified) {
			if (modified) {
				SyncManager.getInstance().sync(ContactManager.getInstance().getAllContacts());
			}
		}

	};

	private IcloudActionBar actionBar;

	/**
	 * Set when the long-pressed row is the last row, so onCreateActionMode scrolls to the bottom
	 * once the action menus appear.
	 */
	private boolean isLastItem = false;
	
	private ArrayList<String> pendingNames = new ArrayList<String>();
	
	/**
	 * Puts keyword back into the search bar on the UI thread when force is set or the list view
	 * shows no contacts; setText fires afterTextChanged, so a fresh search is queued, and the
	 * cursor is moved to the end of the text.
	 */
	public void restoreSearchText(final ArrayList<?> contacts,
			final boolean force) {
		if (context != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (force || contactListView.getContactList().isEmpty()) {
						searchBar.setText(keyword);
						searchBar.setSelection(keyword.length());
					}
				}
			});
		}
	}
	
	/**
	 * Captures the keyword at submission, so later edits do not change what a queued or running
	 * task searches for.
	 */
	private class SearchTask implements Runnable {
		private String keyword;

		public SearchTask(String keyword) {
			this.keyword = keyword;
		}

		@Override
		public void run() {
			final ContactList2 results = new ContactList2();

			// An empty keyword leaves results empty, which clears searchResults and returns the
			// list to the full view.
			if (!TextUtils.isEmpty(keyword)) {    // 按照keyword过滤数据
				// The pinyin search covers only the same incompleteContactIds subset that
				// refreshList shows, not all contacts.
				results.addAll(ContactSearch.searchPinyin(
						keyword,
						ContactManager.getInstance().getContacts().filterByIds(ContactsMerger.incompleteContactIds),
						false));
			}

			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Clearing and refilling happen in one UI-thread Runnable, so refreshList
					// never sees a half-filled list.
					searchResults.clear();
					searchResults.addAll(results);

					refreshList();    // 刷新View: 列表 + "共有X个联系人" + 标题栏
				}
			});
		}
	}
	
	/**
	 * Plays a key-click sound on every focus change, hides the footer while the search bar has
	 * focus and shows it again when focus leaves.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);  
	        am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.2F);
			if (hasFocus) {
				footerHelper.hide();
			} else {
				footerHelper.show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.repeatmiss_selection_activity);

		// context must be set before initViews and refreshList, because the adapter, hideKeyboard
		// and SearchTask use it, casting it back to an Activity where needed.
		context = this;
		initViews();
		// The first refreshList also runs setupActionBar, which finishes the activity at once if
		// none of the listed ids match a loaded contact.
		refreshList();
		// These ContactsCheckActivity flags mark this screen as open and ask that screen to
		// reload.
		ContactsCheckActivity.isActive = true;
		ContactsCheckActivity.needsRefresh = true;

	}

	@Override
	public void onResume() {
		super.onResume();

		// Recomputed on each resume because the editor may have removed ids from
		// incompleteContactIds while this screen was hidden.
		contactList = ContactManager.getInstance().getContacts()
				.filterByIds(ContactsMerger.incompleteContactIds);
		// With an active keyword, the cached search results are kept, the index bar is hidden and
		// the list jumps to the top; in this branch no listeners are registered and no loading
		// starts.
		if (!TextUtils.isEmpty(keyword)) {
			contactList = searchResults;
			indexBarView.setVisibility(View.GONE);
			if (contactList.isEmpty()) {
				
			}
			contactListView.setSelection(0);
		} else {
			indexBarView.setVisibility(View.VISIBLE);
			ArrayList<Integer> repeatContactsId = (ArrayList<Integer>) ContactsMerger.incompleteContactIds;
			
			// 刷新View: 重复联系人List
			contactListView.setContacts(contactList, false);
			contactListView.setIsRepeatMiss(false);
			
			// Registering with both managers means each finished load calls onCacheUpdated, which
			// may restore the search text.
			ContactManager.getInstance().addListener((CacheListenerHub.CacheListener) this);
			ContactManager.getInstance().startLoading();
			
			GroupManager.getInstance().addListener((CacheListenerHub.CacheListener) this);
			GroupManager.getInstance().startLoading();

			SyncManager.getInstance().addListener(this);

			ContactManager.getInstance().addListener(cacheListener);

			// The loader is resumed here and paused in onPause, pairing with the listener removals
			// there.
			ContactLoader.getInstance().resume();
		}
	}
	
	/**
	 * 初始化标题区域
	 */
	private void setupActionBar() {

		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		String title = getString(R.string.repeat_miss_zero);
		
		actionBar.setDisplayAsUpTitle(title);
		// setupActionBar runs on every refreshList, so the screen closes as soon as the filtered
		// list is empty, and isChanged tells ContactsCheckActivity its data changed; finish only
		// schedules the close, so the remaining setup still runs.
		if (ContactManager.getInstance().getContacts().filterByIds(
				ContactsMerger.incompleteContactIds).size() == 0) {
			ContactsCheckActivity.isChanged = true;
			finish();
		}
		actionBar.setDisplayAsUpBack(R.drawable.iab_back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		actionBar.setDisplayAsUpTitleBtn("", null);
		LinearLayout actionArea = (LinearLayout) actionBar
				.getActionArea();
	}
    
	@Override
	public void onPause() {
		super.onPause();
		// Undoes the registrations from onResume; group loading is stopped and the loader paused
		// while the screen is hidden.
		ContactManager.getInstance().removeListener(this);
		ContactManager.getInstance().removeListener(cacheListener);

		GroupManager.getInstance().removeListener(this);
		GroupManager.getInstance().stopLoading();

		SyncManager.getInstance().removeListener(this);
		ContactLoader.getInstance().pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown lets a running search finish and post its result but accepts no new tasks;
		// nulling the field makes afterTextChanged skip submission.
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}

	@Override
	public void onCacheUpdated(Object t, boolean modified) {
		restoreSearchText((ArrayList<?>) t, modified);
	}

	/**
	 * 初始化View层:
	 * 1.listview(+indexBar+poPtext)
	 * 2.搜索框
	 * 3.清空按钮
	 * 4."共有X个联系人" 
	 */
	private void initViews() {

		contactListView = (ContactListView)findViewById(R.id.contact_list_view);

		// Built only once, so a repeat call to initViews keeps the same adapter.
		if (adapter == null) {
			adapter = new ContactAdapter(context, contactListView, true);
		}
		LogUtils2.log("LOGIN","ADAPTER ="+adapter);

		contactListView.setAdapter(adapter);

        contactListView.setItemEventListener(this);
        contactListView.setOnScrollListener(this);
        contactListView.registerListeners();

        contactListView.setSelectionState(selectionStates);

        // The list view owns the index bar, the expanded index and the pop-up; the bar is handed
        // the pop-up view it drives.
        indexBarView = contactListView.getInderBarView();
        indexBarView.setIndexWordHightLight(true);
        
        expIndexView = contactListView.getExpIndexView();

        indexPopView = contactListView.getIndexPopView();
        indexBarView.setIndexPopView(indexPopView);

		// The HeaderHelper over the decor view carries the "共有X个联系人" hint and is hidden while the
		// search bar has focus.
		footerHelper = new HeaderHelper(getWindow().getDecorView());

		searchBar = (EditText) findViewById(R.id.contact_search_bar);
		searchBar.setOnClickListener(this);

		searchBar.setOnFocusChangeListener(focusListener);
		((RelativeLayout) searchBar.getParent()).setFocusableInTouchMode(true);

		searchBar.addTextChangedListener(this);

		searchButton = (ImageView) findViewById(R.id.contact_search_btn);
		searchButton.setOnClickListener(this);
		clearButton = (ImageButton) findViewById(R.id.contact_search_del_btn);
		clearButton.setOnClickListener(this);

        placeHolderLayout = (LinearLayout)findViewById(R.id.layout_place_holder);
	}

	/**
	 * cancel(true) interrupts the worker; a result the task already posted still applies, but the
	 * next task's result replaces it because the executor runs tasks in order.
	 */
	private void cancelSearch() {
		if (searchTask != null && !searchTask.isDone()) {
			searchTask.cancel(true);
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
		// Runs on every edit, including the setText calls in restoreSearchText and
		// clearSearchText; the clear button is visible only for non-empty text.
		keyword = s.toString();
		if (keyword.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
		// Each change cancels the unfinished search and queues a new one, so typing "ab" quickly
		// leaves only the "ab" task's result on screen.
		cancelSearch();
		if (executor != null) {
			searchTask = executor.submit(new SearchTask(keyword));
		}

	}

	@Override
	public void onClick(View v) {
		// Only the clear button and the search bar act here; delete clicks arrive in
		// onActionItemClicked, because onPrepareActionMode sets the mode as the delete button's
		// listener.
		if (v == searchButton) {

		} else if (v == clearButton) {
			clearSearchText();
		} else if (v == deleteButton) {

		} else if (v == searchBar) {
			// Tapping a search bar that already has focus causes no focus change, so the footer is
			// hidden here as well.
			footerHelper.hide();
			return;
		}
	}

	private void clearSearchText() {
		searchBar.setText("");
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1 only marks contacts as modified; RESULT_OK (-1) is the only code that can
        // also remove an id from the list.
        if (resultCode == 1) {
            ContactsPrefs.setContactsModified(context, true);
        }
        if (resultCode == RESULT_OK) {
            // The edited contact leaves the list only if the editor returns a non-blank _address
            // and hasPhoneNumber true; raw_contact_id falls back to editedRawId from
            // onItemClicked.
            String address = data.getStringExtra("_address");
            boolean hasPhone = data.getBooleanExtra("hasPhoneNumber", false);
            int anId = data.getIntExtra("raw_contact_id", editedRawId);
            if (address.trim().length() != 0 && hasPhone) {
                for (int i = 0; i < ContactsMerger.incompleteContactIds.size(); i++) {
                    if (ContactsMerger.incompleteContactIds.get(i) == anId) {
                    	// Removes by position; removing the last id shows a toast and finishes,
                    	// otherwise the edited row's entry is dropped from the selection map.
                    	ContactsMerger.incompleteContactIds.remove(i);
                        ContactsCheckActivity.isChanged = true;
                        if (ContactsMerger.incompleteContactIds.size() == 0) {
                        	BaseToast.makeText(context, "处理完成", 1000).show();
                            finish();
                        } else {
                            contactListView.getSelectionStates().delete(editedRawId);
                            if (contactListView.getSelectionStates().size() <= 0) {}
                        }
                    }
                }
            }
        }
    }
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A touch scroll or fling hides the soft keyboard and moves focus to the list, which also
		// fires focusListener and brings the footer back if the search bar had focus.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			hideKeyboard();
			contactListView.requestFocus();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			hideKeyboard();
			contactListView.requestFocus();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Uses the window token of whichever view has focus; with no focused view nothing is hidden.
	 */
	public void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = ((Activity) this.context).getCurrentFocus();
		if (focusView != null) {
			inputMethodManager.hideSoftInputFromWindow(
					focusView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onItemLongClicked(ContactRecord2 item, int position,
			boolean isStatisticsMgr, View v) {

		// Only the first long press enters selection; in multi-select mode the method returns
		// false. The row's raw contact id is the selection key, the same key getSelectedIds and
		// isAllSelected use.
		if (!isMultiSelectMode()) {
			EventTracker.onEvent(context, "contacts_arrange_incomplete_longpress_delete");
			// With 5 rows, a long press at position 4 sets isLastItem, so onCreateActionMode
			// scrolls to the bottom.
			isLastItem = (position == contactListView.getContactList().size() - 1);
			contactListView.setMutipleSelectMode(true);
            
			SparseBooleanArray s = contactListView.getSelectionStates();
			int id = (int) item.getRawContactId();
			s.put(id, true);
			contactListView.refreshList();
			startActionMode();
			if (selectAllCheck != null) {
				selectAllCheck.setChecked(false);
			}
			// The count is set to 1 because the map has just received its single entry.
			mActionMode.updateCount(1);
			return true;
		}
		return false;
	}


	@Override
	public void onItemClicked(ContactRecord2 item, int position, boolean b,
			View v) {
		LogUtils2.log("RepeatMissActivity", "onContactItemClick");
		// Outside multi-select, opens the editor on the raw contact URI with request code 1;
		// editedRawId is saved first so onActivityResult can fall back to it.
		if (!isMultiSelectMode()) {
			Intent intent = new Intent(context,EditContactActivity.class);
			intent.setAction(Intent.ACTION_EDIT);
			editedRawId = (int) (item.getRawContactId());
            Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, (int) item.getRawContactId());
            intent.setData(uri);
            intent.setClass(this.context, EditContactActivity.class);
            startActivityForResult(intent, 1);
            EventTracker.onEvent(this.context, "contacts_arrange_incomplete_enter_detail");
		}
	}


	@Override
	public void onItemSelected(int pos,
			SparseBooleanArray sa,
			View v) {
		LogUtils2.log("RepeatMissActivity", "onContactItemSelected");
		// In multi-select mode each toggle updates the count, the delete button and the select-all
		// box.
		if (isMultiSelectMode()) {
			updateActionModeState();
		}

	}

	@Override
	public void onSelectionStatesChanged(SparseBooleanArray sa) {
		LogUtils2.log("RepeatMissActivity", "onContactsMassSelection");
		updateActionModeState();
	}
    

	/**
	 * contactList is the full filtered list even while searchResults are shown, so the hint
	 * reports the full size: with 12 incomplete contacts and a keyword matching 3, it still reads
	 * 共有12个联系人.
	 */
	public synchronized void refreshList() {
		contactList = ContactManager.getInstance().getContacts()
				.filterByIds(ContactsMerger.incompleteContactIds);
		if (!TextUtils.isEmpty(keyword)) {
			indexBarView.setVisibility(View.GONE);
			contactListView.setContacts(searchResults, false);
			if (contactList.isEmpty()) {
				
			}
			contactListView.setSelection(0);
			updateActionModeState();
		} else {
			indexBarView.setVisibility(View.VISIBLE);
			contactListView.setContacts(contactList, true);
		}
		LogUtils2.log("RepeatMissActivity", "contactList:" + contactList.size());

		contactListView.setHeightLightKeyWords(keyword);
		updateCountHint(); // 将列表的头更新为切换后的信息 “共有X个联系人”
		setupActionBar(); // 更新标题栏
	}
	
	private void updateCountHint() {
		footerHelper.setHint("共有" + (contactList.size()) + "个联系人");
	}



	public void OnGroupItemClick(ContactGroup group) {
		groupId = (int) group.getId();
		refreshList();
	}
	
	private void showDeleteConfirm() {
        
		// The dialog count is the number of entries in the selection map, which are the same keys
		// deleteSelected passes to the delete task.
		String deleteNum = String.valueOf(contactListView
				.getSelectionStates().size());
		HintsDialog dlg = new HintsDialog(context, "批量删除", "确定要删除" + deleteNum + "个联系人吗？");
        dlg.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String str)
            {
            	deleteSelected();
            }
            
        }, R.string.contact_delete_confirm, R.string.cancel);
        dlg.show();
	}

	/**
	 * Ids are removed from ContactsMerger.incompleteContactIds before the delete runs, so the refreshList
	 * in the callback already leaves them out.
	 */
	private void deleteSelected() {
		// The modified flag is set before the delete starts, whatever its outcome.
		ContactsPrefs.setContactsModified(context, true);
		ArrayList<Integer> selectedIds = getSelectedIds();
		ContactsMerger.incompleteContactIds.removeAll(selectedIds);
		ContactDeleteTask task = new ContactDeleteTask(context,
				getContentResolver(), selectedIds, false);
		task.setCallback(new ContactDeleteTask.DeleteCallback() {
			@Override
			public void onComplete(Object obj) {
				// The mode is closed and the selection cleared before refreshList, so the rebuilt
				// list starts outside multi-select.
				destoryIcloudActionMode();
                contactListView.getSelectionStates().clear();
                refreshList();
			}
		});
		task.executeOnMainExecutor(new Void[0]);
	}

	private ArrayList<Integer> getSelectedIds() {

		SparseBooleanArray states = (SparseBooleanArray) contactListView
				.getSelectionStates();
		ArrayList<Integer> selectedIds = new ArrayList<Integer>();

		// Collects each key of the selection map in key order; the stored boolean values are not
		// read.
		for (int i = 0; i < states.size(); i++) {
			int key = states.keyAt(i);
            selectedIds.add(key);
		}

		return selectedIds;
	}

	private void startActionMode() {
		startIcloudActionMode(this);
	}

	@Override
	public void OnPopNaviClick(int index) {
	}
	
	@Override
	public boolean onCreateActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
		// The bottom menu holds the delete button and the top menu the title and select-all box;
		// the placeholder is INVISIBLE while the mode shows and GONE after it ends.
		menu.setBottomMenu(R.layout.layout_repeat_miss_delete);
		menu.setTopMenu(R.layout.mca_custom_top_select);
        placeHolderLayout.setVisibility(View.INVISIBLE);
        if (isLastItem)
            contactListView.scrollToBottom();
		return true;
	}

	@Override
	public boolean onPrepareActionMode(IcloudActionMode mode, IcloudActionMenu menu) {

        // Looks up the controls that updateActionModeState and onActionItemClicked use later; they
        // stay null until this runs, so onItemLongClicked checks selectAllCheck for null.
        TextView titleTextView = (TextView)mActionMode.getViewById(R.id.mca_title);
        titleTextView.setText("已选");
        selectionTitle = (TextView)mode.getViewById(R.id.mca_title);
		selectAllCheck = (CheckBox)mode.getViewById(R.id.mca_ib_select);
        deleteButton = (Button)mode.getViewById(R.id.selection_delete);
        // With the mode as listener, delete clicks arrive in onActionItemClicked as
        // selection_delete.
        deleteButton.setOnClickListener(mode);
		return true;
	}

	@Override
	public boolean onActionItemClicked(IcloudActionMode mode, View item) {
        // mca_ex_area closes the mode; mca_ib_select clears or selects all based on the box's
        // current state; selection_delete asks for confirmation only when something is selected.
        switch (item.getId()) {
            case R.id.mca_ex_area:
                this.destoryIcloudActionMode();
                break;
            case R.id.mca_ib_select:
                if (contactListView.getContactList() == null) {
                    break;
                }
                if (contactListView.getContactList().size() > 0) {
                    if (selectAllCheck.isChecked()) {
                    	contactListView.clearSelection();
                    } else {
                    	contactListView.selectAll();
                    }
                } else {
                    if (isAllSelected(contactListView.getContactList())) {
                    	selectAllCheck.setChecked(false);
                    } else {
                    	selectAllCheck.setChecked(true);
                    }
                }

                // The entry count drives the title and the delete button, so a count of 0, for
                // example right after clearing, disables delete.
                int count = contactListView.getSelectionStates().size();
                
                selectionTitle.setText(getString(R.string.select_notice, count));
                if (count == 0) {
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setEnabled(true);
                }
                break;
            case R.id.selection_delete:
            	LogUtils2.debug("dev", "delete btn clicked");
            	EventTracker.onEvent(RepeatMissActivity.this, "contactsArrange_incomplete_delete");
            	if(contactListView.getSelectionStates().size()>0){
            		showDeleteConfirm();
            	}
            	break;
        }
        return true;
	}

	@Override
	public void onDestroyActionMode(IcloudActionMode mode) {
		// Leaving multi-select returns item clicks to opening the editor and hides the
		// placeholder.
		contactListView.setMutipleSelectMode(false);
		placeHolderLayout.setVisibility(View.GONE);
	}

    private void updateActionModeState() {
        // Returns early until an action mode exists, so selection callbacks before the first long
        // press change nothing.
        if (mActionMode == null) {
            return;
        }

        // The box state set here is what onActionItemClicked reads to choose between
        // clearSelection and selectAll.
        if (isAllSelected(contactListView.getContactList())) {
        	selectAllCheck.setChecked(false);
        } else {
        	selectAllCheck.setChecked(true);
        }

        int selectedEntries = contactListView.getSelectionStates().size();
        mActionMode.updateCount(selectedEntries);
        
        if (selectedEntries == 0) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
        // The list is redrawn after every update so row check marks follow the selection map.
        contactListView.refreshList();
    }

    private boolean isMultiSelectMode() {
        return contactListView.isMutipleSelectMode();
    }

    /**
     * Returns false for a null or empty list. A row passes if its raw id is selected, or if it is
     * type 1 with a number matching the list view's disable pattern. Rows A selected, B unselected
     * but type 1 and matching, C selected give true; unselecting C gives false at C.
     */
    private boolean isAllSelected(ContactList2 contactList) {
        if (contactList == null)
        	return false;

        // 此处把所有有样式屏蔽的联系人排除在需判断的范围之内
        boolean ret = false;
        if (contactList != null && contactList.size() > 0) {
            ret = true;
            for (int i = 0; i < contactList.size(); i++) {
                boolean selected = contactListView.getSelectionStates().get((int)((ContactItem2)contactList.get(i)).getRawContactId());
                boolean isFilterTag = false;
                if (contactListView.getmDisableReg() != null)
                	isFilterTag = (contactList.get(i).getType() == 1 && contactList.get(i).getNumber().matches(contactListView.getmDisableReg()));
                if (!selected && !isFilterTag) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

}
