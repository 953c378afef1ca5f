/*
 * Lets the user pick contacts from a set of raw contact ids supplied by the caller, and returns
 * the chosen ids as the activity result. The caller builds the launch Intent with createIntent.
 * Its mode value picks the bottom-bar layout and whether the flat/expandable switch menu can be
 * opened, and an unknown mode throws during onCreate. Cache updates, group choices and finished
 * background searches all end in refreshData. That method filters the cached contacts by the
 * supplied ids, the optional priority ids, the chosen group and the search word, then hands the
 * result to the flat list. Selection state lives in whichever ContactsMassSelection view the
 * ViewFlipper shows, and it is copied across when the user switches views.
 */
package com.chinamobile.contacts.im.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.data.GroupList;
import com.chinamobile.contacts.im.contacts.data.GroupsCache;
import com.chinamobile.contacts.im.contacts.model.GroupKind;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.contacts.util.ContactPhotoLoader;
import com.chinamobile.contacts.im.contacts.util.ContactUtils;
import com.chinamobile.contacts.im.contacts.view.ContactListView;
import com.chinamobile.contacts.im.contacts.view.ContactsMassSelection;
import com.chinamobile.contacts.im.contacts.view.ExpChildContactListItem;
import com.chinamobile.contacts.im.contacts.view.ExpandableContactsView;
import com.chinamobile.contacts.im.contacts.view.GroupPopwindow;
import com.chinamobile.contacts.im.contacts.view.GroupSlidingBarView;
import com.chinamobile.contacts.im.contacts.view.IndexBarView;
import com.chinamobile.contacts.im.contacts.view.IndexPopView;
import com.chinamobile.contacts.im.contacts.view.SelectionSwitchMenu;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.TopBarView;
import com.chinamobile.slidingbar.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Serves as its own listener for the bottom bar, cache updates, list item events, search text,
 * clicks, the switch menu and both group pickers, so all of these callbacks share the fields below
 * on the UI thread.
 */
public class ContactsSelectionActivity extends Activity implements
		BottomBarView.OnBottomBarClickListener,
		CacheLoader.OnCacheUpdatedListener<ArrayList<?>>, 
		ContactListView.ItemEventListener,TextWatcher, View.OnClickListener , ExpandableListView.OnChildClickListener,
		AdapterView.OnItemSelectedListener, GroupPopwindow.OnQueryByGroupID{

	private final String TAG = ContactsSelectionActivity.class.getSimpleName();
	private final boolean DEBUG = false;

	/**
	 * Mode values read from FLAY_KEY; initView maps each to a bottom-bar layout, and any other
	 * value, including the -1 read when the extra is absent, throws IllegalArgumentException.
	 */
	public static final int FLAY_DELETE_CONTACTS = 0;
	public static final int FLAY_SEND_MESSAGES = 1;
	public static final int FLAY_ADD_CONTACTS_TO_GROUP = 2;
	public static final int FLAY_DELETE_CONTACTS_FROM_GROUP = 3;
	public static final int FLAY_SELECT_CONTACTS = 4;
	public static final int FLAY_ADD_BLACK_WHITE_CONTACTS = 5;
	public static final int FLAY_ADD_PRIVACY_CONTACTS = 6;
	public static final int FLAY_ADD_SPECIAL_CONTACTS = 7;

	/**
	 * When this extra is present its ids are shown as priority contacts, and
	 * isShowPriorIdsContacts is switched on.
	 */
	public static final String SHOW_PRIOR_IDS_CONTACTS = "SHOW_PRIOR_IDS_CONTACTS";
	/**
	 * Used both for the incoming candidate raw ids and for the selected raw ids put into the
	 * result Intent.
	 */
	public static final String RAW_CONTACT_ID_LIST_KEY = "CONTACT_ID_LIST_KEY";
	public static final String IS_CLICK_COM_CONTACTS = "IS_CLICK_COM_CONTACTS";
	
	private static final int MENU_ID_SELECT_ALL = 0;
	private static final int MENU_ID_SELECT_INVERSE = 1;
	private static final int MENU_ID_SELECT_NONE = 2;
	
	private static final String TITLE_KEY = "TITLE_KEY";
	private static final String FLAY_KEY = "FLAY_KEY";
	/**
	 * Entrance value: NOT_SHOW_COMCONTACTS drops the -2 group from the pop-up list, while the
	 * three group-editing values recognised by isEFlag hide the group picker text.
	 */
	public static final String E_FLAG = "Entrance_Activity";
	private static final String GROUPID_KEY = "GROUPID_KEY";
	public static final String NOT_SHOW_COMCONTACTS = "NOT_SHOW_COMCONTACTS";
	
	private Context mContext;
	private TopBarView mTopBarView;
	private BottomBarView mBottomBarView;
	private Handler mHandler = new Handler();
	private IndexBarView mIndexBarView;
	private IndexPopView mIndexPopView; 
	private ImageView mSelectionType;
	private LinearLayout mSelectionLayout;
	private LinearLayout mSearchBarLayout;
	private TextView mSearchEmptyTip;
	private EditText mSearchBar;
	private ImageButton mSearchDeleteBtn;
	private ContactListView mContactListView;
	private ExpandableContactsView mExpContactListView;
	private ViewFlipper mViewFlipper;
	private SelectionSwitchMenu mSwitchTypeMenu;
	private ContactAccessor mAccessor;
	private int mFlay;
	private String mSearchWord;
	private TextView mTitleView;
	private String mTitle;

	private MenuItem mSelectAll;
	private MenuItem mSelectInverse;
	private MenuItem mSelectNone;
	/**
	 * Candidate raw ids; every list refreshData builds is taken from the cached contacts matching
	 * these ids.
	 */
	private final ArrayList<Integer> mRawContactIds = new ArrayList<Integer>();
	private ContactList contactList;
	/**
	 * Written only on the UI thread: cleared in afterTextChanged and refilled by the search
	 * runnable's UI step; refreshData shows it instead of the full list whenever mSearchWord is
	 * non-empty.
	 */
	private final ContactList mSearchList = new ContactList();
	private GroupPopwindow groupPopWindows;
	private TextView groupTextView;
	private GroupList groupList;
	/**
	 * 0 means no group filter, and -2 switches the list view to common-contacts mode; refreshData
	 * resets it to 0 if the group is no longer in the cache.
	 */
	private int mGroupId = 0;
	private ContactList prioridList = new ContactList();
	private String currentE_Flag;
	private boolean isShowComContacts = true;
	private boolean isShowPriorIdsContacts = false;
	private ArrayList<Integer> mPriorIds  = new ArrayList<Integer>();
	/**
	 * A single worker runs searches one at a time in submit order; after onDestroy shuts it down,
	 * afterTextChanged stops submitting.
	 */
	private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
	// slidingbar
	private ImageView slidingBarToggle;
	private GroupSlidingBarView slidingBarView;
	private SlidingMenu slidingMenu;
	// slidingbar end
	private boolean mIsDisplaySelectAll = true;

    /**
     * Most recent search task, cancelled before the next one is submitted.
     */
    private Future<?> searchFuture = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contacts_selection_activity);
		initVar();
		initView();
		addListener();
		initSlidingBar();
	}

	private void initVar() {
		mContext = this;
		mAccessor = ContactAccessor.getInstance();
		// A missing extra yields -1, which makes the mode switch in initView throw.
		mFlay = getIntent().getIntExtra(FLAY_KEY, -1);
		mTitle = getIntent().getStringExtra(TITLE_KEY);
		currentE_Flag =  getIntent().getStringExtra(E_FLAG);
		ArrayList<Integer> ids = getIntent().getIntegerArrayListExtra(RAW_CONTACT_ID_LIST_KEY);
		if (ids != null) {
			mRawContactIds.addAll(ids);
		}
		// Absent extra gives 0, so no group filter is applied.
		mGroupId = getIntent().getIntExtra(GROUPID_KEY, 0);
		ArrayList<Integer> prioridsContacts = getIntent().getIntegerArrayListExtra(SHOW_PRIOR_IDS_CONTACTS);
		if(prioridsContacts!=null){
			mPriorIds.addAll(prioridsContacts);
			isShowPriorIdsContacts = true;
		}
	}

	private void initView() {

		initTopbar();
		mSwitchTypeMenu = new SelectionSwitchMenu(mContext,
				R.layout.selection_switch_menu);
		mViewFlipper = (ViewFlipper) findViewById(R.id.view_flippr);
		mTitleView = (TextView) findViewById(R.id.contacts_selection_title);
		mSearchEmptyTip = (TextView) findViewById(R.id.contact_search_empty_tip);
		mSearchEmptyTip.setVisibility(View.GONE);
		mSearchBarLayout = (LinearLayout) findViewById(R.id.contact_search_bar_layout);
		mSearchBar = (EditText) findViewById(R.id.contact_search_bar);
		mSearchDeleteBtn = (ImageButton) findViewById(R.id.contact_search_selection_del_btn);
		mSearchDeleteBtn.setOnClickListener(this);
		mSelectionLayout = (LinearLayout) findViewById(R.id.contacts_selection_layout);
		mSelectionType = (ImageView) findViewById(R.id.contacts_selection_imageview);
		mContactListView = (ContactListView) findViewById(R.id.contact_list_view);
		mContactListView.setSelectionState(true);
		// When set, refreshData skips the group filter, because it checks isClickComContact before
		// filtering.
		boolean isClickcom = getIntent().getBooleanExtra(IS_CLICK_COM_CONTACTS, false);
		mContactListView.setClickComContact(isClickcom);
		mExpContactListView = (ExpandableContactsView) findViewById(R.id.exp_contact_list_view);
		// The index bar and its pop-up belong to the list view and are linked here so index
		// touches show the pop-up letter.
		mIndexBarView = mContactListView.getInderBarView();
		mIndexBarView.setIndexWordHightLight(true);
		mIndexPopView = mContactListView.getIndexPopView();
		mIndexBarView.setIndexPopView(mIndexPopView);
		mBottomBarView = (BottomBarView) findViewById(R.id.contact_bottom_bar);
		
		// Starts on item 0 and child 0 (the flat list), matching case 0 of onItemSelected.
		mSwitchTypeMenu.selectItem(0);
		mViewFlipper.setDisplayedChild(0);

		mTopBarView.setTitle(mTitle);
		// Only DELETE_CONTACTS, SEND_MESSAGES, SELECT_CONTACTS and ADD_BLACK_WHITE_CONTACTS make
		// the selection layout clickable and show its icon, so only these modes can open the
		// flat/expandable switch menu.
		switch (mFlay) {
		case FLAY_DELETE_CONTACTS:
			mSelectionLayout.setOnClickListener(this);
			mSelectionType.setVisibility(View.VISIBLE);
			mBottomBarView.changeLayout(6);
			break;
		case FLAY_DELETE_CONTACTS_FROM_GROUP:
			mBottomBarView.changeLayout(4);
			break;
		case FLAY_SEND_MESSAGES:
			mSelectionLayout.setOnClickListener(this);
			mSelectionType.setVisibility(View.VISIBLE);
			mBottomBarView.changeLayout(5);
			break;
		case FLAY_ADD_CONTACTS_TO_GROUP:
			mBottomBarView.changeLayout(3);
			break;
		case FLAY_SELECT_CONTACTS:
			mSelectionLayout.setOnClickListener(this);
			mSelectionType.setVisibility(View.VISIBLE);
			mBottomBarView.changeLayout(5);
			break;
		case FLAY_ADD_BLACK_WHITE_CONTACTS:
			mSelectionLayout.setOnClickListener(this);
			mSelectionType.setVisibility(View.VISIBLE);
			mBottomBarView.changeLayout(5);
			break;
		case FLAY_ADD_PRIVACY_CONTACTS:
			mBottomBarView.changeLayout(48);	
			break;
		case FLAY_ADD_SPECIAL_CONTACTS:
				mBottomBarView.changeLayout(45);
			break;
		default:
			throw new IllegalArgumentException("FLAY type not found!");
		}
		groupTextView = (TextView) findViewById(R.id.group);
		// isEFlag also clears isShowComContacts for NOT_SHOW_COMCONTACTS, so it has to run before
		// the first refreshData builds the pop-up adapter.
		if(isEFlag(currentE_Flag))
			groupTextView.setVisibility(View.GONE);
		else groupTextView.setOnClickListener(this);
		groupPopWindows= new GroupPopwindow(getApplicationContext());
		groupPopWindows.setParent(groupTextView);
		// The pop-up reports the chosen group back through onCompleteByGroupID.
		groupPopWindows.byGroupID = this;
		}
	
	/**
	 * Returns true only for the three group-editing entrance values; NOT_SHOW_COMCONTACTS returns
	 * false but records that common contacts are hidden, and null returns false.
	 */
	private boolean isEFlag(String e_flag){
		if(e_flag!=null){
			if(e_flag.equals(NOT_SHOW_COMCONTACTS)){
				isShowComContacts = false;
				return false;
			}
			else if(e_flag.equals("addContactsToGroup")||e_flag.equals("mAddMemberGroups")
					||e_flag.equals("mRemoveMemberGroups"))
				return true;
		}
		return false;
	}
	
	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		// initView replaces this loading title with mTitle straight after this call.
		mTopBarView.setTitle(getString(R.string.top_bar_contact_loading));
	}

	private void addListener() {
		// Removed again in onDestroy; the callback may arrive off the UI thread, which is why
		// onCacheUpdated posts its work.
		ContactsCache.getInstance().addOnCacheUpdatedListener(this);
		mBottomBarView.setOnBottomBarClickListener(this);
		mContactListView.setItemEventListener(this);
		mExpContactListView.setItemEventListener(this);
		mSearchBar.addTextChangedListener(this);
		mSwitchTypeMenu.setOnItemSelectedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading is started here and stopped in onPause, so the caches and photo loader only work
		// while the screen is in front.
		ContactsCache.getInstance().startLoading();
		GroupsCache.getInstance().startLoading();
		ContactPhotoLoader.getInstance().resume();
		// Posted so the focus request runs from the message queue after the current resume work.
		mContactListView.post(new Runnable() {
			@Override
			public void run() {
				mContactListView.requestFocus();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		ContactsCache.getInstance().stopLoading();
		GroupsCache.getInstance().stopLoading();
		ContactPhotoLoader.getInstance().pause();
	}

	@Override
	public void onBarButtonClick(int BarId) {
		switch (BarId) {
		// select all / select none toggle
		case 27:
			// Assumes whichever child the flipper shows implements ContactsMassSelection.
			ContactsMassSelection currentMainView = (ContactsMassSelection)mViewFlipper.getCurrentView();
			if(mIsDisplaySelectAll){
				currentMainView.selectAll();
				mBottomBarView.setButtonText(R.string.bottom_bar_select_none, -1, -1);
			}else{
				currentMainView.selectNone();
				mBottomBarView.setButtonText(R.string.bottom_bar_select_all, -1, -1);
			}
			// Example: the first press selects all and relabels the button to select none; the
			// second press clears and relabels it back.
			mIsDisplaySelectAll = !mIsDisplaySelectAll;
			break;
		// confirm
		case 5:
			// Ids come from the selection states of the view currently shown, so a switch between
			// views keeps whatever initSelectionData copied.
			ArrayList<Integer> selectedRawIds = getSelectedRawIdsFromSelectionStates();
			boolean rawIdsEmpty = selectedRawIds.size() == 0;
			if (rawIdsEmpty) {
				BaseToast.makeText(mContext,"请选择联系人", Toast.LENGTH_SHORT).show();
			} else {
				// Removing from a group asks for confirmation first; every other mode returns the
				// ids with RESULT_OK immediately and closes through onBackPressed to get the fade
				// animation.
				switch (mFlay) {
				case FLAY_DELETE_CONTACTS_FROM_GROUP:
					if (!rawIdsEmpty) {
						removeGroupMemberTip();
					}
					break;
				default:
					if (!rawIdsEmpty) {
						Intent data = new Intent();
						data.putIntegerArrayListExtra(RAW_CONTACT_ID_LIST_KEY, selectedRawIds);
						setResult(RESULT_OK, data);
						onBackPressed();
					}
				}
			}
			break;
		// return
		case 3:
			onBackPressed();
			break;
		// clear all contacts
		case 31:
			// Works on the list the view currently holds, so while a search or group filter is
			// active only those contacts are passed to DeleteContactsTask.
			if (!mContactListView.getContactList().isEmpty()) {
				HintsDialog dialog = new HintsDialog(mContext,"批量删除", "确定要清空联系人吗？");
				dialog.setButton(new BaseDialog.ButtonListener() {
					@Override
					public void OnPositiveButtonClickListener(String radioContent) {
						new ContactUtils.DeleteContactsTask(mContext,mContactListView.getContactList().getAllRawId(),true)
								.execute();
					}
				}, R.string.contact_clear_confirm, R.string.cancel);
				dialog.show();
			} 
			break;
		default:
			break;
		}
	}

	@Override
	public void onCacheUpdated(ArrayList<?> data, boolean cancel) {
		// Posted to the handler created on the UI thread, so refreshData touches views only there.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				refreshData();
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(final Editable editable) {
		 // 提交异步任务
        mSearchWord = editable.toString();
        // Cleared at once, but the list is only redrawn when the search result comes back through
        // refreshData.
        mSearchList.clear();
        if(mSearchWord.length() > 0)
            mSearchDeleteBtn.setVisibility(View.VISIBLE);
        else 
            mSearchDeleteBtn.setVisibility(View.GONE);
        // After onDestroy has shut the executor down, text changes only update the delete button.
        if(mExecutorService == null || mExecutorService.isShutdown())
        {
             return;
        }
        // Interrupts a still-running older search; a search that finishes anyway is dropped by the
        // word check in its UI step.
        cancelSearchFuture();
        searchFuture = mExecutorService.submit(new AsyncSearchRunnable(
                mSearchWord));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_top_bar_left:
			// Finishes without setResult, so the caller receives the default RESULT_CANCELED.
			finish();
			break;
		case R.id.contacts_selection_layout:
			
			// These branches only log the current selection count before the menu opens.
			if(mViewFlipper.getCurrentView() instanceof ExpandableContactsView) {
				 LogUtils.e("", "ExpandableContactsView size:" +mExpContactListView.getSelectionStates().size() );
			}else if(mViewFlipper.getCurrentView() instanceof ContactListView) {
				 LogUtils.e("", "ContactListView size:" +mContactListView.getSelectionStates().size() );
			}
			mSwitchTypeMenu.show(view);
			break;
		case R.id.contact_search_selection_del_btn:
			// Setting empty text fires afterTextChanged with an empty word, and the refresh after
			// that search shows the unfiltered list again.
			mSearchBar.setText("");
			mSearchDeleteBtn.setVisibility(View.GONE);
			break;		
		case R.id.group: 
			if(groupPopWindows.isShowing()){
				groupPopWindows.dismiss();
			}else  		
				groupPopWindows.showAsDropDown(groupTextView);
			break;
			//slidingBar
		case R.id.sliding_bar_toggle:
			slidingMenu.toggle(true);
			break;

		default:
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Confirming a selection also ends here, so every exit through this method uses the same
		// hold/fade animation.
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

	/**
	 * Searches only contacts whose raw ids were passed in, and on the UI thread puts the matches
	 * into the shared mSearchList if the query is still current. The refresh is sent back to the
	 * UI thread because the views may only be changed there.
	 */
	private class AsyncSearchRunnable implements Runnable {
        /**
         * Snapshot of the word at submit time, compared later with the live mSearchWord.
         */
        private String mQueryString;

        public AsyncSearchRunnable(String queryString) {
            mQueryString = queryString;
        }

        @Override
        public void run() {
            final ContactList result = new ContactList();
            if(mQueryString != null) {
                // Runs on the worker thread: narrows the cache to the candidate ids, then matches
                // the query inside that subset.
                result.addAll(ContactsCache.getInstance().getContactList().searchContactByRawId(mRawContactIds).searchContact(mQueryString));
            }
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    // Example: typing "a" then "ab" submits two searches; if the "a" result
                    // arrives after mSearchWord is "ab", it is discarded.
                    if (mQueryString != null && !mQueryString.equals(mSearchWord)) {
                        return;
                    }
                    mSearchList.clear();
                    mSearchList.addAll(result);
                    refreshData();
                }
            });
        }
    }
	
	
	/**
	 * Rebuilds the shown list from scratch each time: candidates and priority contacts from the
	 * cache, then the search result or the group filter, then sorting. It also refreshes both
	 * group adapters and the hint count.
	 */
	public synchronized void refreshData() {
		
		
		setAdapterForPop();
		setAdapterForSlidingBar();
		if (!TextUtils.isEmpty(mTitle))
			mTitleView.setText(mTitle);
		// Always re-read from the cache, so contacts added or deleted elsewhere appear after the
		// next cache update.
		contactList = ContactsCache.getInstance().getContactList().searchContactByRawId(mRawContactIds);
		if(isShowPriorIdsContacts){
			prioridList = ContactsCache.getInstance().getContactList().searchContactByRawId(mPriorIds);
			LogUtils.e(TAG, "lzt refresh data has prior");
			contactList.setPriorList(prioridList);
		}
		// Counts matched candidates plus the number of priority ids given, for example 10 matches
		// and 3 priority ids show 13.
		mSearchBar.setHint(getString(R.string.contacts_counts, (contactList.size()+mPriorIds.size())));
		mSearchEmptyTip.setVisibility(View.GONE);
		boolean isSearching = false;
		if (!TextUtils.isEmpty(mSearchWord)) {
			isSearching = true;
		}
		if (isSearching) {
			 // While searching, the search result replaces the candidate list and the index bar is
			 // hidden, since the result is not grouped by letter.
			 contactList = mSearchList;
			mIndexBarView.setVisibility(View.GONE);
			if (contactList.isEmpty()) {
				mSearchEmptyTip.setVisibility(View.VISIBLE);
			}
			// Scrolls back to the top so a new result is seen from its first row.
			mContactListView.setSelection(0);
		} else {
			mIndexBarView.setVisibility(View.VISIBLE);
		}
		mSearchBarLayout.setVisibility(View.VISIBLE);
		
		mContactListView.setShowPop(true);
		
		GroupList groupList = GroupsCache.getInstance().getGroupList();
			// The group filter applies only when groups are loaded, a group is chosen, no search
			// is active and the view is not in common-contacts mode.
			if (groupList != null && mGroupId != 0&& !isSearching&&!mContactListView.isClickComContact()) {
				GroupKind group = groupList.getById(mGroupId);
				List<Integer> ids = null;
				if(group != null)
				{
					ids = group.getContactRawIdList();
					groupPopWindows.setParentName(group.getName());
				}
				else
				{
					// The chosen group vanished, so the filter is dropped; ids stays null and the
					// lists are left unfiltered.
					mGroupId=0;
				}
				if (ids != null) {
					// Both the candidate and priority lists are narrowed to the group's members,
					// and the hint shows their combined size.
					contactList=contactList.searchContactByRawId(ids);
					 prioridList=prioridList.searchContactByRawId(ids);
					contactList.setPriorList(prioridList);
					this.setCurrentContactNumbers(contactList.size()+prioridList.size());
					// With bottom-bar layout type 2, an empty group result finishes the activity.
					if(mBottomBarView.getLayoutType() == 2) {
						if(contactList.isEmpty())
							finish();
					}
				}
				
			}
		// Sorted just before display, whichever of the three sources contactList came from.
		contactList.sort();
		mContactListView.setDataList(contactList, true);
		mContactListView.setHeightLightKeyWords(mSearchWord);
		
	}

	/**
	 * Takes each key of the current view's selection states, in the array's ascending key order.
	 */
	private ArrayList<Integer> getSelectedRawIdsFromSelectionStates() {
		ContactsMassSelection currentMainView = (ContactsMassSelection)mViewFlipper.getCurrentView();
		SparseBooleanArray states = currentMainView.getSelectionStates();
		ArrayList<Integer> rawIds = new ArrayList<Integer>();
		for (int i = 0; i < states.size(); i++) {
			rawIds.add(states.keyAt(i));
		}
		return rawIds;
	}

	private void removeGroupMemberTip() {
		String title = getString(R.string.group_menu_option_remove_member);
		String message = getString(R.string.group_remove_contact_content);
		// The ids are read again when the positive button is pressed, so changes made while the
		// dialog is open are included.
		HintsDialog removeMemberDialog = new HintsDialog(mContext, title, message);
		removeMemberDialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String radioContent) {
				Intent data = new Intent();
				data.putIntegerArrayListExtra(RAW_CONTACT_ID_LIST_KEY, getSelectedRawIdsFromSelectionStates());
				ContactsSelectionActivity.this.setResult(RESULT_OK, data);
				ContactsSelectionActivity.this.finish();
			}
		}, R.string.group_remove_contact_confirm, R.string.cancel);
		removeMemberDialog.show();
	}

	/**
	 * Shown in the bottom bar; every selection callback below passes the size of its selection
	 * states.
	 */
	public void updateContactCount(int count) {
		mBottomBarView.updateDataCount(count);
	}

	/**
	 * Leaves GROUPID_KEY unset, so the screen starts with no group filter.
	 */
	public static Intent createIntent(Context context, int flay,
			ArrayList<Integer> contactIds, String title) {
		Intent intent = new Intent(context, ContactsSelectionActivity.class);
		intent.putExtra(FLAY_KEY, flay);
		intent.putExtra(TITLE_KEY, title);
		intent.putIntegerArrayListExtra(ContactsSelectionActivity.RAW_CONTACT_ID_LIST_KEY,contactIds);
		return intent;
	}
	
	/**
	 * Same as the overload above, plus a starting group id that refreshData uses to filter the
	 * candidates.
	 */
	public static Intent createIntent(Context context, int flay,
			ArrayList<Integer> contactIds, String title,int groupId) {
		Intent intent = new Intent(context, ContactsSelectionActivity.class);
		intent.putExtra(FLAY_KEY, flay);
		intent.putExtra(TITLE_KEY, title);
		intent.putIntegerArrayListExtra(ContactsSelectionActivity.RAW_CONTACT_ID_LIST_KEY,
				contactIds);
		intent.putExtra(GROUPID_KEY, groupId);
		return intent;
	}

	@Override
	public void onContactItemClick(SimpleContact contact, int position,
			boolean isSelected, View view) {

	}

	@Override
	public void onContactItemSelected(int position,
			SparseBooleanArray selectionStates, View view) {
		updateContactCount(selectionStates.size());
	}

	@Override
	public boolean onContactItemLongClick(SimpleContact contact, int position,
			boolean isSelected, View view) {
		return false;
	}

	@Override
	public void onContactsMassSelection(SparseBooleanArray selectionStates) {
		updateContactCount(selectionStates.size());
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	/**
	 * Reads the selection from the view being left, switches the flipper, then seeds the newly
	 * shown view with it, so the selection survives a switch. Position 0 shows the flat list with
	 * the search bar, and position 1 shows the expandable list without it.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		mSwitchTypeMenu.dismiss();
		ContactsMassSelection contactsSelector = null;
		SparseBooleanArray oldStates = null;
		// A failed cast is swallowed here, which leaves oldStates null so nothing is copied.
		try {
			 contactsSelector = (ContactsMassSelection)mViewFlipper
					.getCurrentView();

		} catch (Exception e) {
		}
		if (contactsSelector != null) {

			oldStates = contactsSelector.getSelectionStates();
		}
		switch (position) {
		case 0:
			mSearchBarLayout.setVisibility(View.VISIBLE);
			mViewFlipper.setDisplayedChild(0);
			break;
		case 1:
			mSearchBarLayout.setVisibility(View.GONE);
			mViewFlipper.setDisplayedChild(1);
			break;
		}
		// Requires every flipper child to implement OnSelectionViewChanged, or this cast throws.
		OnSelectionViewChanged onSelectionViewChanged =(OnSelectionViewChanged) mViewFlipper.getCurrentView();
		if(oldStates!=null)
		onSelectionViewChanged.initSelectionData(oldStates);
	}



	/**
	 * Implemented by each selection view so a switch of view can hand over the selection of the
	 * previous one.
	 */
	public interface OnSelectionViewChanged {
		void initSelectionData(SparseBooleanArray selectionStates);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are created here, but onPrepareOptionsMenu hides all three before every display.
		mSelectAll = menu.add(0, MENU_ID_SELECT_ALL, 0, "全选").setIcon(
				R.drawable.menu_select_all);
		mSelectInverse = menu.add(0, MENU_ID_SELECT_INVERSE, 0, "反选").setIcon(
				R.drawable.menu_select_inverse);
		mSelectNone = menu.add(0, MENU_ID_SELECT_NONE, 0, "全不选").setIcon(
				R.drawable.menu_select_none);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mSelectAll.setVisible(false);
		mSelectInverse.setVisible(false);
		mSelectNone.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ContactsMassSelection currentMainView = (ContactsMassSelection) mViewFlipper.getCurrentView();
		switch (item.getItemId()) {
		case MENU_ID_SELECT_ALL:
			currentMainView.selectAll();
			break;
		case MENU_ID_SELECT_INVERSE:
			currentMainView.selectInverse();
			break;
		case MENU_ID_SELECT_NONE:
			currentMainView.selectNone();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Clicking anywhere on the child row toggles its checkbox, then the bottom bar is
		// recounted.
		ExpChildContactListItem mExpChildContactListItem = (ExpChildContactListItem) v;
		mExpChildContactListItem.clickCheckBox();
		updateContactCount(mExpContactListView.getSelectionStates().size());
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in addListener; shutdown lets a running search finish but
		// accepts no new ones.
		ContactsCache.getInstance().removeOnCacheUpdatedListener(this);
		if(mExecutorService != null)
			mExecutorService.shutdown();
	}

	@Override
	public void onCompleteByGroupID(long groupID) {
		
		if(groupPopWindows.isShowing()){
			groupPopWindows.dismiss();
		}
		// Narrowed from long to int to match the int ids used by the group list.
		mGroupId = (int) groupID;
		LogUtils.e(TAG, " mGroupId:"+mGroupId);
		// Has to run before refreshData, which checks isClickComContact to decide whether to skip
		// the group filter; -2 turns common-contacts mode on.
		displayCommonContactsIfNeed();
		this.refreshData();
	}
	
	// slidingBar Start
	private void initSlidingBar() {

		// sliding menu toggle
		slidingBarToggle = (ImageView) findViewById(R.id.sliding_bar_toggle);
		slidingBarToggle.setOnClickListener(this);
		// The sliding bar reports group choices through the same onCompleteByGroupID callback as
		// the pop-up.
		slidingBarView = new GroupSlidingBarView(mContext);
		slidingBarView.byGroupID = this;
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(0);

		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setFadeDegree(0.25f);
		slidingMenu.attachToActivity(this, 1);
		slidingMenu.setMenu(slidingBarView);
		Display dis = getWindowManager().getDefaultDisplay();
		// The menu takes two fifths of the screen width, for example 1080 pixels gives 432.
		slidingMenu.setBehindWidth(dis.getWidth() * 2 / 5);

		// hide the bottom bar while the menu is open
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			public void onOpen() {
				// Hiding the bottom bar while the menu is open keeps its buttons out of reach
				// until onClosed shows it again.
				mBottomBarView.setVisibility(View.GONE);
			}
		});

		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			public void onClosed() {
				mBottomBarView.setVisibility(View.VISIBLE);
			}
		});
	}

	private void setAdapterForSlidingBar() {
		// The -2 group is removed from the copy TmpGroupList, not from the list the cache
		// returned.
		groupList = GroupsCache.getInstance().getGroupList();
		GroupList TmpGroupList = new GroupList();
		TmpGroupList.addAll(groupList);
		// -2 is the common contacts group
		GroupKind complexGroup = TmpGroupList.getById(-2);
		if (complexGroup != null) {
			TmpGroupList.remove(complexGroup);
		}
		slidingBarView.setContactGroupAdapter(TmpGroupList, mGroupId);
	
	}
	
	private void setAdapterForPop() {
		GroupList groupList = GroupsCache.getInstance().getGroupList();
		// Falls back to reading groups through ContactAccessor while the cache has none yet.
		if(groupList.isEmpty())
		{
			groupList = ContactAccessor.getInstance().getGroupList(true);
		}
		GroupList TmpGroupList = new GroupList();
		TmpGroupList.addAll(groupList);
		GroupKind complexGroup = TmpGroupList.getById(-2);
		// When common contacts are hidden, the -2 group is dropped from the copy before the copy
		// becomes the pop-up's adapter.
		if(isShowComContacts == false)
		{
			if (complexGroup != null) {
				TmpGroupList.remove(complexGroup);
			}
			groupPopWindows.setAdapter(TmpGroupList, mGroupId);
		}
		else
		{
			if (complexGroup != null) {
				TmpGroupList.remove(complexGroup); 
				TmpGroupList.add(1, complexGroup);
			}
			groupPopWindows
			.setAdapter(groupList, mGroupId);
		}
	}
	
	private void displayCommonContactsIfNeed() {
		// Any other id, including 0 for no group, turns common-contacts mode off.
		if (mGroupId == -2L) {
			mContactListView.setClickComContact(true);
		}  else {
			mContactListView.setClickComContact(false);
		}
	}
	
	private void setCurrentContactNumbers(int number)
	{
		// Replaces the search hint with the group-filtered count.
		String str = String.format("共有%d个联系人", number);
		mSearchBar.setHint(str);
	}
	
    private void cancelSearchFuture() {
        // Cancelling with interruption stops a running search; a finished or never-started future
        // is left alone.
        if(searchFuture != null && !searchFuture.isDone()) {
                searchFuture.cancel(true);
        }
    }
}
