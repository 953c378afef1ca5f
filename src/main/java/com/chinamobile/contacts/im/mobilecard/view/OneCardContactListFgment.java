/*
 * Shows the phone's contacts in a list fragment that also handles searching, groups, a per-number
 * "sub phone" group, an enterprise directory search, a search history and a multi-select action
 * mode. Cache callbacks (onCacheUpdated) and finished searches both end in refreshData, which
 * picks the group or full list, swaps in search results, applies display ids and top ordering, and
 * hands the result to OneCardContactListView. Typing in the search bar runs afterTextChanged,
 * which submits a local search to a single-thread executor and may start an enterprise query; both
 * post their results back to the UI thread. onResume registers the cache listeners and restores a
 * saved selection, and onPause removes the listeners and saves the selection, so the two must stay
 * paired. onCreateView must run initView before any method that touches views.
 */
package com.chinamobile.contacts.im.mobilecard.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.ContactListActivity;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.ContactSelectionNoTabActivity;
import com.chinamobile.contacts.im.contacts.ContactSingleSelectionActivity;
import com.chinamobile.contacts.im.contacts.ContactsCheckActivity;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.GroupListActivity;
import com.chinamobile.contacts.im.contacts.GroupSelectionActivity;
import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.cache.GroupListCache;
import com.chinamobile.contacts.im.contacts.cache.ContactListCache;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.cancel.ContactUtils;
import com.chinamobile.contacts.im.contacts.cancel.GroupUtils;
import com.chinamobile.contacts.im.contacts.cancel.RingtoneUtils;
import com.chinamobile.contacts.im.contacts.cancel.ContactSearch;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.view.ExpIndexView;
import com.chinamobile.contacts.im.contacts.view.IndexBarView;
import com.chinamobile.contacts.im.contacts.view.IndexPopView;
import com.chinamobile.contacts.im.contacts.view.GroupPopWindow;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseContactDetailActivity;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseMainActivity;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactParcel;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.model.DeptInfo;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseInfo;
import com.chinamobile.contacts.im.enterpriseContact.adapter.EnterpriseContactAdapter;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseUtils;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.mms2.ui.CreateMmsActivity;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.mms2.view.SentMmsView;
import com.chinamobile.contacts.im.mobilecard.CardMode;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.setting.SettingContactActivity;
import com.chinamobile.contacts.im.sync.RecycleActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.HeaderHelper;
import com.chinamobile.contacts.im.utils.PhoneListAdapter;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.SelectPhoneDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopRedAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 联系人列表 Fragment
 */
@NBSInstrumented
public class OneCardContactListFgment extends ICloudFragment implements
		TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
		AbsListView.OnScrollListener, BaseCache.CacheListener<ArrayList<?>>,
		GroupPopWindow.OnGroupItemClickListener,
		OneCardContactListView.ContactItemEventListener,
		OneCardContactListView.OnTouchIndexListener,
		IcloudActionBarPopNavi.OnPopNaviItemClickListener,
		IcloudActionMode.Callback, OnRefreshListener {
	/**
	 * List type values accepted by setContactListType; the field below defaults to the first of
	 * them.
	 */
	public static final int TYPE_GOOD_CONTACT_LIST = 0;
	public static final int TYPE_CONTACT_LIST = 1;
	private int mListType = TYPE_GOOD_CONTACT_LIST;
	private static final String TAG = "OneCardContactList";
	private static final String NUMBER_KEY = "number";
	private static final String LOCATION_KEY = "location";
	/**
	 * Used only for AsyncAdvancedSearchRunnable, so local searches for successive keywords never
	 * run at the same time.
	 */
	private ExecutorService mExecutorService = Executors
			.newSingleThreadExecutor();
	/**
	 * Snapshot of the active contacts of the list currently shown, used as the source for local
	 * search. It is rebuilt by setOrginContactList, and every access locks on the list object
	 * itself because the search worker reads it while the UI thread rebuilds it.
	 */
	private final ContactList2 mOrginContactList = new ContactList2();
	/**
	 * Keyword of the last enterprise search that finished. It is reset to null when the search bar
	 * is emptied, so typing the same word again queries the directory again.
	 */
	private String mOldSearchWord = null;
	/**
	 * Handle of the local search now queued or running, kept so cancelSearchFuture can interrupt
	 * it when the keyword changes.
	 */
	private Future<?> searchFuture = null;
	public static final int pop_ITEM_CONTACT_SETTING = 4;
	private LinearLayout enterpriseLinearLayout;
	private LinearLayout enterpriseSearchContext;
	private ListView enterpriseSearchListView;
	private EnterpriseContactAdapter mCommListAdapter;
	/**
	 * Enterprise search results. EnterpriseUtils.searchCompanies fills this list, and the
	 * enterprise adapter and the height calculation read it.
	 */
	private List<ContactEntry> mEnterpriseContactlist = new ArrayList<ContactEntry>();
	private int MaxEnterpriseContactShowCount = 5;
	/**
	 * Height in dp of one enterprise result row; the enterprise list height is this value times
	 * the number of results.
	 */
	private int EnterpriseContactItemHeigh = 60;
	private LinearLayout loadingPromptLinearLayout;
	private LinearLayout loadingPromptContext;
	/**
	 * Paging offset for the enterprise directory. SearchByContentTask resets it to 0, and it
	 * advances by 30 per page.
	 */
	private int searchIndex = 0;
	private RelativeLayout mEnterpriseSearch;
	/**
	 * Multi-select display flag set by the caller. initView applies it, and while it is true the
	 * enterprise directory is never queried.
	 */
	private boolean isDisplayCheckBox = false;
	/**
	 * Whether a long press may start action mode; it also decides which branch of
	 * refreshSelectionState updates the count.
	 */
	private boolean mActionModeState = true;
	/**
	 * True between startActionMode and onDestroyActionMode. It blocks the new-contact button and
	 * keeps pull-to-refresh and the search-bar hiding off.
	 */
	private boolean mActionModeStart = false;
	private boolean isInitActionBar = true;
	/**
	 * Only the first onResume after creation loads data directly; later resumes just restart the
	 * contact cache.
	 */
	private boolean mFirstLoad = true;
	/**
	 * When true, focusing or tapping the search bar hides the action bar, and refreshData wires
	 * the cancel button and focus listener; when false, refreshData unwires them.
	 */
	private boolean isHideActionBarWhenSearching = false;
	private boolean isDisplayTop = false;
	/**
	 * Passed to setAdapter in initView. When focus leaves the search bar it also decides whether
	 * the normal adapter is put back.
	 */
	private boolean isShowMyGroup = false;
	/**
	 * Entries for the "more" pop-up. initActionBar fills this list from a string array, which
	 * depends on whether a group is open.
	 */
	private ArrayList<String> moreList = new ArrayList<String>();

	public boolean isHideActionBarWhenSearching() {
		return isHideActionBarWhenSearching;
	}

	public void setHideActionBarWhenSearching(
			boolean isHideActionBarWhenSearching) {
		this.isHideActionBarWhenSearching = isHideActionBarWhenSearching;
	}

	/**
	 * Tracks whether the search adapter is installed, so refreshData swaps adapters only once per
	 * search instead of on every refresh.
	 */
	private boolean isSetSearchAdapter;

	private View mView;
	private Context mContext;
	/* ========UI Start========== */
	private OneCardContactListView mContactListView;
	private OneCardContactListAdapter mAdapter;
	private OneCardContactSearchAdapter mSearchAdapter;
	/* ========UI End========== */

	/* ========Model Start========== */
	private ContactList2 mContactList;
	/**
	 * Group list taken from GroupListCache on each group update; it stays null until the first
	 * such update reaches this fragment.
	 */
	private ContactGroupList mGroupList;
	/* ========Model End========== */
	private boolean isSearchLayout = false;

	/**
	 * Expanded index view obtained from the list view; it is hidden as soon as the search text is
	 * about to change.
	 */
	private ExpIndexView mExpIndexView;

	/* ========功能控制属性 Start========== */
	private String mFilterReg;
	/**
	 * Regular expression from ContactSelectionActivity. A contact whose single number matches it
	 * cannot be checked and is treated as selected by isSelectAll.
	 */
	private String mDisableReg;
	/* ========功能控制属性 End========== */

	/* ========联系人搜索用到的 Start========== */
	private EditText mSearchInputBar;
	private ImageView mSearchBtn;
	private ImageButton mSearchDelBtn;
	/**
	 * Trimmed search bar text. null or empty means no search, which is the test isSearching uses.
	 */
	private String mSearchWord;
	/**
	 * Latest local search results. While a keyword is set, refreshData shows this list in place of
	 * the group or full list.
	 */
	private ContactList2 mSearchList;
	// 搜索框水印文字需要用到
	private String mSearchBarHint;
	/* ========联系人搜索用到的 End========== */
	/* ========联系人操作用到的 Start========== */
	private Button mCancelSearchBtn;
	/**
	 * Option menu items created in onCreateOptionsMenu; the white-list item is enabled only while
	 * the shown list has contacts.
	 */
	private MenuItem mMenuSendMsg, mMenuArrange, mMenuWhiteList;
	/**
	 * Indexes into the "more" pop-up entries. Several share a value because OnPopNaviClick reads
	 * them inside different branches chosen by mGroupId.
	 */
	public static final int POP_ITEM_MARGE = 1;
	public static final int POP_ITEM_NEW_CONTACT = 0;
	public static final int POP_ITEM_CONTACT_RECYCLE = 3;
	public static final int POP_ITEM_ADD_WHITE = 2;
	public static final int POP_ITEM_ADD_MEMBER = 1;
	public static final int POP_ITEM_REMOVE_MEMBER = 2;
	public static final int POP_ITEM_MOVE_MEMBER_TO_GROUP = 1;
	public static final int POP_ITEM_SETTING_RING = 3;

	public static final int POP_ITEM_SEND_MSG = 0;

	/**
	 * Action mode types. onCreateActionMode uses them to pick the bottom menu layout, and
	 * onPrepareActionMode uses them to pick which views to bind.
	 */
	private static final int ACTION_TYPE_LONG_CLICK = 0;
	private static final int ACTION_TYPE_SEND_MSG = 1;
	private static final int ACTION_TYPE_REMOVE_MEMBER = 2;

	private static final int MENU_SEND_MSG = 0;
	private static final int MENU_ARRANGE_CONTACT = 1;
	private static final int MENU_ADD_WHITE_LIST = 2;
	/**
	 * Message the SIM import worker posts to mHandler so the import notice is hidden on the
	 * handler's thread.
	 */
	private static final int MSG_UPDATE_IMPORT_SIM_CONTACT = 1000;
	/* ========联系人操作用到的 End========== */
	/* ========分组用到的属性 Start========== */
	private int mGroupId;
	/**
	 * Group chooser; setGroups refreshes it on every group update, and picking a group calls
	 * OnGroupItemClick.
	 */
	private GroupPopWindow mGroupPopWindow;
	/* ========分组用到的属性 End========== */
	private TextView mImportNoticeView;
	/* ========ActionBar的UI start======== */
	private IcloudActionBar mActionBar;
	private IcloudActionBarPopNavi morePopNavi;
	private LayoutInflater mInflater;
	/**
	 * Adapter over mData for the history list; getCount and getView read mData directly.
	 */
	private RecordHistorAdapter mRecordHistorAdapter;

	/**
	 * History list shown under the focused, empty search bar. Its footer row clears the history
	 * through mRecordItemListener.
	 */
	private ListView mSearchHistoryListView;
	private View mFootView;

	/* ========ActionBar的UI end======== */
	/* ========actionmode的UI start======== */
	private IcloudActionMode mActionMode;
	/**
	 * Bottom-menu views of the long-press action mode. They are bound in onPrepareActionMode and
	 * stay null until then, which is why enabledBottomView checks each one for null.
	 */
	private ViewGroup mCallBtn;
	private TextView mCallTxt;
	private View mCallIcon;
	private ViewGroup mDeleteBtn;
	private View mDeleteIcon;
	private TextView mDeleteTxt;
	private ViewGroup mShareBtn;
	private View mShareIcon;
	private TextView mShareTxt;

	private ViewGroup mRemoveBtn;

	private View mRemoveIcon;
	private TextView mRemoveTxt;

	private ViewGroup mMsgBtn;
	private View mMsgIcon;
	private TextView mMsgTxt;

	/**
	 * Confirm button of the remove-member action mode; it is bound only when that mode is
	 * prepared.
	 */
	private TextView mOkBtn;// 完成
	/* ========actionmode的UI end======== */
	private PullToRefreshLayout mPullToRefreshLayout;

	private View mContactRecycleNotice;
	private View mRepeatNotice;

	// ACTION MODE TYPE
	private int mActionModeType;
	/**
	 * Dial prefix set by setPre. When it is non-empty, tapping a contact returns a prefixed number
	 * through addPreToDial instead of opening details, and the enterprise search is skipped.
	 */
	private String pre;

	/**
	 * Request code for the detail screen opened by a tap; its result lets onActivityResult drop a
	 * contact that was deleted there from the search results.
	 */
	private static final int DELETE_SEARCHED_CONTACT = 1943;
	/**
	 * Raw id of the last tapped contact, or -1 before any tap; read when the detail screen
	 * returns.
	 */
	private int searchContactId = -1;
	/**
	 * Current card mode. It is turned into a string key for the sub-phone order map, set by
	 * setOneCardModeState and reset to 0 in onDestroyView.
	 */
	private int mCurrentMode = 0;

	/**
	 * Copy of the selection saved by onPause and replayed into the list view by onResume.
	 */
	private SparseBooleanArray mSelectionStates;

	/**
	 * Bound to the looper of the thread that constructs the fragment. It only hides the import
	 * notice when the SIM import job reports that it has finished.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE_IMPORT_SIM_CONTACT) {
				mImportNoticeView.setVisibility(View.GONE);
			}
		}
	};

	public boolean isSelectionState() {
		// Returns false before onCreateView has created the list view.
		if (mContactListView != null) {
			return mContactListView.isSelectionState();
		}
		return false;
	}

	@Override
	public boolean onMenuPressed() {
		// Reports whether action mode is running.
		return mActionModeStart;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater is kept because initView and RecordHistorAdapter inflate the history row
		// and the footers later. mView and mContext must be set before initView runs.
		mInflater = inflater;
		mView = inflater.inflate(R.layout.onecard_contact_list_fgment,
				container, false);
		mContext = getActivity();
		initView();
		// The filter and disable patterns are read after initView, so the list view receives
		// mDisableReg here; onResume then uses mFilterReg when it filters the cache.
		if (mContext instanceof ContactSelectionActivity) {
			mFilterReg = ((ContactSelectionActivity) mContext).getFilterReg();
			mDisableReg = ((ContactSelectionActivity) mContext).getDisableReg();
			mContactListView.setmDisableReg(mDisableReg);
		}

		if (mContext instanceof ContactListActivity) {
			// Inside ContactListActivity the list view is limited to contacts only.
			mContactListView.setOnlyContacts(true);
		}
		return mView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Item ids match the MENU_ constants that onOptionsItemSelected switches on.
		mMenuSendMsg = menu.add(Menu.NONE, MENU_SEND_MSG, Menu.NONE, "群发短信");
		mMenuSendMsg.setIcon(R.drawable.menu_messages);
		mMenuArrange = menu
				.add(Menu.NONE, MENU_ARRANGE_CONTACT, Menu.NONE, "整理联系人");

		mMenuArrange.setIcon(R.drawable.menu_merge);
		mMenuWhiteList = menu.add(Menu.NONE, MENU_ADD_WHITE_LIST, Menu.NONE,
				"加入白名单");
		mMenuWhiteList.setIcon(R.drawable.menu_white_icon);
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The white-list item stays disabled until the current list holds at least one contact.
		if (mContactList != null && !mContactList.isEmpty()) {
			if (mMenuWhiteList != null)
				mMenuWhiteList.setEnabled(true);
		} else {
			if (mMenuWhiteList != null)
				mMenuWhiteList.setEnabled(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, including unknown ids, reports the event as handled by returning true.
		NBSEventTraceEngine.onOptionsItemSelectedEnter(item, this);
		switch (item.getItemId()) {
		case MENU_SEND_MSG:
			startActivityForResult(ContactSelectionActivity.buildIntent(getActivity(),
					"群发短信", null, null, true), REQUEST_CODE_SEND_MESSAGE);
			break;

		case MENU_ARRANGE_CONTACT:
			startActivity(ContactsCheckActivity.createIntent(getActivity()));
			break;
		case MENU_ADD_WHITE_LIST:
			addToWhiteList(false);
			break;
		}
		NBSEventTraceEngine.onOptionsItemSelectedExit();
		return true;
	}

	/**
	 * With selectedOnly set, only the checked contacts are added; otherwise the whole current list
	 * is. Every number is collected on a background thread.
	 */
	private void addToWhiteList(final boolean selectedOnly) {
		final ProgressDialog waitDialog = new ProgressDialog(getActivity(),
				"正在加入白名单请稍候...");
		waitDialog.setCancelable(false);
		waitDialog.show();
		// The contacts are copied into a new list on the UI thread before the worker starts, so
		// the worker does not iterate mContactList while refreshData replaces or reorders it.
		final ContactList2 contactList = new ContactList2();
		if (selectedOnly) {
			// Selected raw ids are resolved against the full contact cache, not just the visible
			// list, so contacts checked in an earlier search still count.
			contactList.addAll(ContactCache.getInstance().getContactList()
					.getByIds(getSelectedRawIdsFromSelectionStates()));
		} else
			contactList.addAll(mContactList);
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				if (contactList != null && contactList.size() > 0) {
					ArrayList<String> blackNumbers = new ArrayList<String>();
					for (int i = 0; i < contactList.size(); i++) {
						ContactRecord2 cr = contactList.get(i);
						// Every non-null number of every contact is collected; duplicates are not
						// removed, so a number shared by two contacts is passed twice.
						if (cr.getPhoneCount() > 0) {
							List<ActivatableItem> nums = cr.getPhones();
							for (int j = 0; j < nums.size(); j++) {
								ActivatableItem num = nums.get(j);
								if (num != null) {
									blackNumbers.add(num.getNumber());
								}
							}
						}
					}
					BlackWhiteListDBManager.batchSaveBlackWhiteList(
							blackNumbers, null, 1);

					// UI feedback is skipped if the fragment has been detached by the time the
					// save finishes.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								waitDialog.dismiss();
								BaseToast.makeText(
										getActivity(),
										getActivity().getString(
												R.string.white_add_success),
										0).show();
							}
						});
					}
				} else {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								waitDialog.dismiss();
								BaseToast.makeText(getActivity(),
										"当前组没有数据！", 0)
										.show();
							}
						});
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		// Each listener added here is removed in onPause, and the group cache is started here and
		// stopped there, so the fragment only hears cache events while resumed.
		Logger2.error("king", "ContactListFragment onResume");
		super.onResume();
		ContactCache.getInstance().addListener(this);
		GroupListCache.doUpdate().addListener(this);
		GroupListCache.doUpdate().start();
		ContactListCache.doUpdate().addListener(this);
		// contactCacheListener is registered apart from this fragment, so one cache update both
		// refreshes the list and saves the visible contacts.
		ContactCache.getInstance().addListener(contactCacheListener);
		ContactPhotoManager.getInstance().resume();
		if (mFirstLoad) {
			mFirstLoad = false;
			// This device model triggers an explicit cache load on first display.
			if ("Coolpad 8021D".equals(Build.MODEL)) {
				ContactCache.getInstance().load();
			}
			// While the cache is still loading, the last saved list is shown at the front of the
			// message queue so the screen is not empty.
			if (ContactCache.getInstance().isLoading()) {
				new Handler().postAtFrontOfQueue(new Runnable() {
					@Override
					public void run() {
						mContactList = ContactListCache.doUpdate()
								.getContacts();
						mContactListView
								.setDataList(mContactList, false);
					}
				});
			} else {
				// With the cache ready, both listeners are called at once with cacheChanged true.
				// The search is therefore rerun through the search bar and the visible list is
				// saved, as if a real update had arrived.
				onCacheUpdated(
						ContactCache.getInstance()
								.filterContacts(mFilterReg), true);
				contactCacheListener.onCacheUpdated(
						ContactCache.getInstance()
								.filterContacts(mFilterReg), true);
			}
		} else {
			// Later resumes restart the contact cache, and its callbacks refresh the list.
			ContactCache.getInstance().start();
		}
		// A search bar left open without a keyword (cancel button visible but mSearchWord empty)
		// is closed on resume.
		if (!isSearching() && isSearchState()) {
			cancelSearch();
		}
		// The SIM import runs once: the preference is set after it starts, and the 2 second delay
		// lets the list appear first.
		if (DialerPrefs.getCopySimContact(mContext)
				&& !DialerPrefs.getHaveSimContactCopy(mContext)) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					importAllSimContact();
					DialerPrefs.setHaveSimContactCopy(mContext, true);
				}
			}, 2000);
		}

		// Restores the multi-select session that onPause saved: the saved selection is
		// marked again and action mode is restarted.
		if (itemSelectFlag && !(getActivity() instanceof ContactSelectionActivity)
				&& mActionModeState && !mContactListView.isSelectionState()) {
			mActionModeType = ACTION_TYPE_LONG_CLICK;
			startActionMode();
			ContactList2 showList = mContactListView.getContactList();
			SparseBooleanArray viewStates = mContactListView.getSelectionStates();
			// Each saved key and value is copied into the live array, so contacts selected before
			// the pause show as checked again.
			for (int i = 0; i < mSelectionStates.size(); i++) {
				viewStates.put(mSelectionStates.keyAt(i), mSelectionStates.valueAt(i));
			}
			mContactListView.notifyDataSetChanged();
			enabledBottomView(mSelectionStates);
			// The count shown is the size of the saved array, which counts every stored key.
			mActionMode.updateCount(mSelectionStates.size());
			showActionBar();
			itemSelectFlag = false;

			if (isSelectAll(showList)) {
				setSelectBtnState(false);
			} else {
				setSelectBtnState(true);
			}
		}
	}

	public void contactListViewRequestFocus() {
		// Posted to the list view, so focus moves only after any layout changes already queued
		// have run.
		mContactListView.post(new Runnable() {
			@Override
			public void run() {
				mContactListView.setFocusableInTouchMode(true);
				mContactListView.requestFocus();
			}
		});
	}

	@Override
	public void onPause() {
		// The activity is told that a multi-choice session is pending before the selection is
		// saved below.
		if (itemSelectFlag && !(getActivity() instanceof ContactSelectionActivity)
				&& mActionModeState && mContactListView.isSelectionState()) {
			((ICloudActivity) getActivity()).setMultiChoiceFlag(true);
		}
		hideSoftKeybord();
		// Unregisters everything onResume registered; a cache update during the pause is therefore
		// not delivered to this fragment.
		ContactCache.getInstance().removeListener(this);
		ContactCache.getInstance().removeListener(contactCacheListener);
		GroupListCache.doUpdate().removeListener(this);
		GroupListCache.doUpdate().stop();
		ContactListCache.doUpdate().removeListener(this);
		ContactPhotoManager.getInstance().pause();

		// Keeps the current selection so onResume can rebuild action mode after returning.
		if (mContactListView.isSelectionState()) {
			itemSelectFlag = true;
			// Cloned so that later changes to the list view's array (select none, action mode
			// exit) do not change the saved selection.
			mSelectionStates = mContactListView.getSelectionStates().clone();
		}
		super.onPause();

	}

	/**
	 * Whenever the contact cache really changes, the visible contacts are saved to the list cache,
	 * which is the fallback used while loading.
	 */
	BaseCache.CacheListener<ArrayList<?>> contactCacheListener = new BaseCache.CacheListener<ArrayList<?>>() {

		@Override
		public void onCacheUpdated(ArrayList<?> cacheData, boolean cacheChanged) {
			if (cacheChanged) {
				// The visible contacts are saved only when cacheChanged is true; callbacks that
				// report no change leave the saved list as it was.
				ContactListCache.doUpdate().save(
						ContactCache.getInstance().getVisibleContacts());
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	public boolean isInitActionBar() {
		return isInitActionBar;
	}

	public void setInitActionBar(boolean isInitActionBar) {
		this.isInitActionBar = isInitActionBar;
	}

	private static final int REQUEST_CODE_ADD_GROUP_MEMBER = 0;
	private static final int REQUEST_CODE_RINGTONE_PICKED = 1;
	private static final int REQUEST_CODE_SEND_MESSAGE = 2;
	private static final int REQUEST_CODE_MOVE_MEMBER_TO_GROUP = 3;
	private static final int REQUEST_CODE_SELECT_CONTACT = 4;

	/**
	 * The flag is stored even without a view, so initView can apply it when the view is created
	 * later.
	 */
	public void setMutipleSelectMode(boolean isDisplayCheckBox) {
		this.isDisplayCheckBox = isDisplayCheckBox;
		if (mContactListView != null) {
			mContactListView.setMutipleSelectMode(isDisplayCheckBox);
		}
	}

	private SparseBooleanArray sparseBooleanArray;

	/**
	 * Only initView reads this array, so it must be set before onCreateView to have any effect.
	 */
	public void setSelectionState(SparseBooleanArray sparseBooleanArray) {
		this.sparseBooleanArray = sparseBooleanArray;
	}

	/*
	 * 设置是否开启ACTIONMODE
	 */
	public void setActionModeState(boolean mActionModeState) {
		// Read when a long press or a resume decides whether to start action mode.
		this.mActionModeState = mActionModeState;
	}

	/**
	 * Views are bound in dependency order: the list view and adapters, then the index views the
	 * list view owns, the search header and history, the action bar, pull-to-refresh (which needs
	 * the inner ListView), the detached enterprise layouts, and the bar click handlers.
	 */
	private void initView() {
		Logger2.info("king", "ContactListFragment initView");
		mContactListView = (OneCardContactListView) mView
				.findViewById(R.id.contact_list_view);
		// The adapters are created once per fragment instance and reused if the view is recreated.
		if (mAdapter == null) {
			mAdapter = new OneCardContactListAdapter(getActivity(),
					mContactListView);
		}
		if (mSearchAdapter == null) {
			mSearchAdapter = new OneCardContactSearchAdapter(getActivity(),
					mContactListView);
		}
		mContactListView.setAdapter(mAdapter, isShowMyGroup);

		// The normal adapter has just been installed, so the search-adapter flag starts false.
		isSetSearchAdapter = false;
		mContactListView.setMutipleSelectMode(isDisplayCheckBox);
		mContactListView.setItemEventListener(this);
		mContactListView.setOnScrollListener(this);
		mContactListView.addListener();
		mContactListView.setSelectionState(sparseBooleanArray);
		mContactListView.setOnTouchIndexListener(this);
		// The index bar and its pop-up come from the list view; the pop-up is linked to the bar so
		// touching the bar shows the letter.
		mIndexBarView = mContactListView.getInderBarView();
		mIndexBarView.setVisibility(View.VISIBLE);
		mIndexBarView.setIndexWordHightLight(true);
		mIndexBarView.setHideStar(isHideStar);
		// A height of 0 means setIndexSpanHeight was never called, and the bar keeps its default
		// spacing.
		if (mIndexHeight != 0) {
			mIndexBarView.setIndexSpanHeight(mIndexHeight);
		}
		mExpIndexView = mContactListView.getExpIndexView();
		mIndexPopView = mContactListView.getIndexPopView();
		mIndexBarView.setIndexPopView(mIndexPopView);

		if (isSearchLayout) {
			mView.findViewById(R.id.search_bar_layout).setBackgroundResource(
					R.drawable.contact_search_bar_bg2);
		}

		mContactSearchBoxController = new HeaderHelper(mView);
		mContactSearchBoxController.setHint(mSearchBarHint);
		mSearchInputBar = (EditText) mView.findViewById(R.id.contact_search_bar);
		// A hint set by the caller is kept; otherwise the default string resource becomes the hint
		// that setSearchBarHint later replaces with counts.
		if (mSearchBarHint == null) {
			mSearchBarHint = getString(R.string.searchInputBarHint);
		}
		// The fragment itself is the text watcher, so every edit of the bar, including setText
		// calls made in code, runs afterTextChanged and may start a search.
		mSearchInputBar.addTextChangedListener(this);
		mSearchInputBar.setOnClickListener(this);

		mSearchBtn = (ImageView) mView.findViewById(R.id.contact_search_btn);
		mSearchBtn.setOnClickListener(this);
		// 企业黄页
		mEnterpriseSearch = (RelativeLayout) mView
				.findViewById(R.id.enterprise_Search);
		mEnterpriseSearch.setOnClickListener(this);
		mSearchDelBtn = (ImageButton) mView.findViewById(R.id.contact_search_del_btn);
		mSearchDelBtn.setOnClickListener(this);
		mCancelSearchBtn = (Button) mView.findViewById(R.id.contact_search_cancel_btn);

		mGroupPopWindow = new GroupPopWindow(getActivity(), false);
		mGroupPopWindow.setOnGroupItemClickListener(this);
		// 历史搜索
		loadSearchKeyWorldData();
		mSearchHistoryListView = (ListView) mView
				.findViewById(R.id.history_record);
		mFootView = mInflater.inflate(R.layout.contact_list_item_history_foot,
				null);
		// The footer is added before setAdapter, which older platform versions require for list
		// footers.
		mSearchHistoryListView.addFooterView(mFootView);
		mSearchHistoryListView.setFooterDividersEnabled(true);
		mRecordHistorAdapter = new RecordHistorAdapter();
		mSearchHistoryListView.setOnItemClickListener(mRecordItemListener);

		mSearchHistoryListView.setAdapter(mRecordHistorAdapter);

		mImportNoticeView = (TextView) mView.findViewById(R.id.notice_info);
		initActionBar();
		initPullToRefreshLayout();

		// 企业黄页--------
		enterpriseLinearLayout = (LinearLayout) mInflater.inflate(
				R.layout.contact_sreach_content, null);
		loadingPromptLinearLayout = (LinearLayout) mInflater.inflate(
				R.layout.contact_sreach_loading_prompt, null);
		loadingPromptContext = (LinearLayout) loadingPromptLinearLayout
				.findViewById(R.id.loading_prompt_content_ll);
		enterpriseSearchContext = (LinearLayout) enterpriseLinearLayout
				.findViewById(R.id.enterprise_search_content_ll);
		enterpriseSearchListView = (ListView) enterpriseLinearLayout
				.findViewById(R.id.enterprise_search_listView);
		mCommListAdapter = new EnterpriseContactAdapter(mContext);
		enterpriseSearchListView.setAdapter(mCommListAdapter);
		// A tap on an enterprise result opens its detail screen with a parcel built from the
		// entry's display name and the adapter's sort key for that row.
		enterpriseSearchListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						NBSEventTraceEngine.onItemClickEnter(view, position, this);
						ClickStatistics.onEvent(mContext,
								"contactListScreen_search_enterpriser_click");
						Intent intent = new Intent().setClass(mContext,
								EnterpriseContactDetailActivity.class);
						ContactParcel enterpriseContactDetailData = new ContactParcel();
						ContactEntry entry = (ContactEntry) mCommListAdapter
								.getItem(position);
						enterpriseContactDetailData.setGroupName(entry
								.getContactData().getStructuredName().getDisplayName());
						if (enterpriseContactDetailData.getUpdateTime() > 0) {
							enterpriseContactDetailData.setTag(entry.getSortKey());
							enterpriseContactDetailData.setUpdateTime(entry
									.getModifiedTime());
							enterpriseContactDetailData.setGroupId(entry.getKey());
						}
						enterpriseContactDetailData
								.setTag(mCommListAdapter
										.getItemSortKey(position));

						// The extra "type" and the parcel key are read by
						// EnterpriseContactDetailActivity.
						intent.putExtra("type", 3);
						intent.putExtra("enterprise_contact_details",
								enterpriseContactDetailData);
						startActivity(intent);
						NBSEventTraceEngine.onItemClickExit();
					}
				});
		enterpriseSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When the enterprise list is scrolled to its end, the paging offset advances by
				// 30, the same page size used when the search starts.
				if (firstVisibleItem + visibleItemCount >= mEnterpriseContactlist
						.size()) {
					if (mEnterpriseContactlist.size() > 0
							&& mEnterpriseContactlist.size() >= searchIndex) {
						searchIndex = searchIndex + 30;
						Logger2.info(
								"whj",
								"----列表底部----" + firstVisibleItem + "-"
										+ visibleItemCount + "-"
										+ mContactList.size() + "-"
										+ mEnterpriseContactlist.size() + "-"
										+ searchIndex + "-"
										+ enterpriseSearchListView.getLastVisiblePosition());
					}
				}
			}
		});
		// The all-contacts bar and the sub-phone bar switch between the full list and the group
		// named after the number stored for the current card mode.
		TextView allContactBar = (TextView) mView.findViewById(R.id.onecard_allcontacts_bar);
		subPhone_ContactList_bar = (TextView) mView.findViewById(R.id.onecard_subphone_bar);
		allContactBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if(mContactListView == null) {
					NBSEventTraceEngine.onClickEventExit();
					return ;
				}
				// With no number stored for the current mode, the full list is shown; otherwise
				// the sub-phone group is shown and its bar stays visible.
				if(TextUtils.isEmpty(getViceNameByMode(mCurrentMode))) {
					if(subPhone_ContactList_bar.getVisibility() == View.VISIBLE) {
						subPhone_ContactList_bar.setVisibility(View.GONE);
					}
					mContactList = getAllContactList();
					mContactListView.setDataList(mContactList, false);
				} else {
					if(subPhone_ContactList_bar.getVisibility() == View.GONE) {
						subPhone_ContactList_bar.setVisibility(View.VISIBLE);
					}
					mContactList.clear();
					mContactList = getContactListByGroupId();
					mContactListView.setDataList(mContactList, false);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		subPhone_ContactList_bar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The stored number is also the group name. It is resolved to a group id through
				// the cache and then the database, and the add-member picker is opened for that
				// group.
				String groupName = getViceNameByMode(mCurrentMode);
				int groupId = getOneCardGroupIdByName(groupName);
				
				// mGroupId changes only when the resolved group exists in the loaded group list.
				if(groupId != 0) {
					ContactGroupInfo group = mGroupList.getGroup(groupId);
					if(group != null) {
						mGroupId = groupId;
						startActivityRequestAddMember(groupId);
					}
				}
				
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}
	
	/**
	 * Uses the group named after the current mode's number. mGroupId changes only when that group
	 * exists in mGroupList, otherwise getContactListByGroupId uses the group id already set.
	 */
	private void showOneCardGroupData() {
		int groupId = getOneCardGroupIdByName(getViceNameByMode(mCurrentMode));
		if(groupId != 0) {
			ContactGroupInfo group = mGroupList.getGroup(groupId);
			if(group != null) {
				mGroupId = groupId;
			}
		}
		mContactList = getContactListByGroupId();
		mContactListView.setDataList(mContactList, false);
	}

	/**
	 * The mode number is used as a key to find a preference key, and the number stored under that
	 * key is returned.
	 */
	private String getViceNameByMode(int mode) {
		// The mode is turned into a string (mode 2 becomes "2") to find the preference key in the
		// sub-phone order map; the number stored under that key is then read from settings.
		String phoneKey = SubPhonesCache.getInstance().getOrderPhoneMap().get(mode+"");
		String phoneNumber = SettingsPrefs.getPreferenceString(App.getAppContext(), phoneKey);
		return phoneNumber;
	}
	
	/**
	 * A non-empty number shows the sub-phone bar with that number and loads its group; an empty
	 * one hides the bar and shows all contacts.
	 */
	public void refreshOneCardGroup(int mode) {
		String phoneNumber = getViceNameByMode(mode);
		
		if(!TextUtils.isEmpty(phoneNumber)) {
			subPhone_ContactList_bar.setVisibility(View.VISIBLE);
			subPhone_ContactList_bar.setText(phoneNumber);
			mContactList.clear();
			showOneCardGroupData();
			
		} else {
			subPhone_ContactList_bar.setVisibility(View.GONE);
			mContactList.clear();
			mContactList = getAllContactList();
			mContactListView.setDataList(mContactList, false);
		}
	}
	/**
	 * Read when pull-to-refresh is set up and when action mode ends, so setPtrEnabled has to be
	 * called before the view is created to set the initial state.
	 */
	private boolean mPtrEnabled = false;

	private void initPullToRefreshLayout() {
		// Any exception during setup is printed and the remaining steps are skipped, so the header
		// texts may stay at their defaults.
		if (getActivity() != null) {
			try {
				mPullToRefreshLayout = (PullToRefreshLayout) mView
						.findViewById(R.id.ptr_layout);

				// Now setup the PullToRefreshLayout
				ActionBarPullToRefresh
						.from(getActivity())
						// Here we mark just the ListView as pullable
						.theseChildrenArePullable(mContactListView.getListView())
						// We can now complete the setup as desired
						.listener(this).setup(mPullToRefreshLayout);
				mPullToRefreshLayout.setEnabled(mPtrEnabled);

				// You can use the following methods to change the text of the
				// Header Transformer after any setup call
				DefaultHeaderTransformer ht = (DefaultHeaderTransformer) mPullToRefreshLayout
						.getHeaderTransformer();
				ht.setPullText(getText(R.string.cpull_to_refresh_pull_label));
				ht.setRefreshingText(getText(R.string.cpull_to_refresh_refreshing_label));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setPtrEnabled(boolean enabled) {
		// Only stores the flag; a layout that already exists is changed only by the next setup or
		// by the end of action mode.
		mPtrEnabled = enabled;
	}

	public void setShowMyGroup(boolean isShowMyGroup) {
		this.isShowMyGroup = isShowMyGroup;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not
		// be called.
		setHasOptionsMenu(true);
	}

	public void startNewContactActivity() {
		// 添加联系人
		ClickStatistics.onEvent(getActivity(),
				"contactListScreen_new");
		if (getActivity() != null) {
			Intent create = EditContactActivity
					.createIntent(getActivity());
			create.setAction(Intent.ACTION_INSERT);

			startActivity(create);
		}
	}

	public void startGroupListActivity() {
		startActivity(GroupListActivity
				.createIntent(getActivity()));
	}

	private HeaderHelper mContactSearchBoxController;
	private TextView subPhone_ContactList_bar;

	public void initActionBar() {
		// Skipped when the fragment has no activity or is detached, since the action bar belongs
		// to the hosting ICloudActivity.
		if (getActivity() != null && !this.isDetached()) {

			mActionBar = ((ICloudActivity) getActivity()).getIcloudActionBar();

			// mActionBar is assigned before this early return, so later calls such as
			// showActionBar still work when setup is skipped.
			if (Main.skipActionBarInit) {
				return;
			}

			mActionBar.setNavigationMode(3);
			// Group id 0 gets the contacts title, an add-contact button and the general "more"
			// entries; any other id gets a back button that opens group messaging, group "more"
			// entries and the group name as title.
			if (mGroupId == 0) {
				mActionBar
						.setDisplayAsUpTitle("联系人");
				mActionBar
						.setDisplayAsUpBackVisibility(View.GONE);
				mActionBar.setDisplayAsUpTitleIBAction(
						R.drawable.iab_green_add_contact,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								NBSEventTraceEngine.onClickEventEnter(v, this);
								// The add button does nothing while action mode is running.
								if (!mActionModeStart)
									startNewContactActivity();
								NBSEventTraceEngine.onClickEventExit();
							}
						});
				moreList.clear();

				moreList.addAll(Arrays.asList(getResources().getStringArray(
						R.array.iab_contact_more)));

			} else {
				mActionBar.setNavigationMode(2);
				mActionBar
						.setDisplayAsUpBack(0,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										NBSEventTraceEngine.onClickEventEnter(v, this);
										// The group's member ids are passed to the selection
										// screen, and the result comes back as
										// REQUEST_CODE_SEND_MESSAGE.
										startActivityForResult(
												ContactSelectionActivity
														.buildIntent(getActivity(),
																"群发短信",
																null,
																(ArrayList<Integer>) mGroupList
																		.getGroup(mGroupId)
																		.getIds(),
																true),
												REQUEST_CODE_SEND_MESSAGE);
										NBSEventTraceEngine.onClickEventExit();
									}
								});
				moreList.clear();
				moreList.addAll(Arrays.asList(getResources().getStringArray(
						R.array.iab_contact_group_more)));
				// On these device models, the fourth entry of the group menu is removed.
				if ("Lenovo A320t".equals(Build.MODEL)
						|| Build.MODEL.contains("htc")
						|| Build.MODEL.contains("HTC")
						|| Build.MODEL.contains("unknown"))
					moreList.remove(3);
				mActionBar.setListNavigationMoreBtn(0,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								NBSEventTraceEngine.onClickEventEnter(v, this);
								getActivity().finish();
								NBSEventTraceEngine.onClickEventExit();
							}
						});

				// The title is looked up with findGroupByIndex in the cache's group list; no title
				// is set when the group is not found.
				ContactGroupList gl = GroupListCache.doUpdate().getGroupList2();
				ContactGroupInfo group = gl.findGroupByIndex(mGroupId);

				if (group != null) {
					mActionBar.setDisplayAsUpTitle(group.getName());
				}
			}
		}
	}

	/**
	 * Cancels the local search only if it has not finished, and cancels the enterprise task
	 * whenever one exists, so both searches stop when the keyword changes.
	 */
	private void cancelSearchFuture() {
		if (searchFuture != null && !searchFuture.isDone())
			searchFuture.cancel(true);
		if (searchtTask != null)
			searchtTask.cancel(true);
	}

	private SearchByContentTask searchtTask;

	@Override
	public void onCacheUpdated(ArrayList<?> contactList, final boolean cacheChanged) {
		if (contactList instanceof ContactList2) {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Re-setting the same text fires afterTextChanged, which reruns the search
						// against the new data. This happens only on a real change or while the
						// view is empty.
						if (cacheChanged
								|| mContactListView.getContactList().isEmpty()) {
							mSearchInputBar.setText(mSearchWord);
							mSearchInputBar.setSelection(mSearchWord.length());
						}
					}
				});
			}
		} else if (contactList instanceof ContactGroupList) {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Group data is read again from GroupListCache rather than from the
						// callback argument, and the group pop-up window receives the same list.
						mGroupList = GroupListCache.doUpdate().getGroupList2();
						mGroupPopWindow.setGroups(mGroupList);
						// Setting the text again after a group update reruns the search and then
						// refreshes with the new group list.
						mSearchInputBar.setText(mSearchWord);
						mSearchInputBar.setSelection(mSearchWord.length());
						if (mContactList != null) {
							refreshData();
						}
					}
				});
			}
		}
	}

	/**
	 * Synchronized because refreshData can be entered from the search result callback and from
	 * cache updates.
	 */
	public synchronized void refreshData() {

		// The wiring is redone on each refresh, so changing isHideActionBarWhenSearching takes
		// effect at the next refresh.
		if (isHideActionBarWhenSearching) {
			mCancelSearchBtn.setOnClickListener(this);
			mSearchInputBar.setOnFocusChangeListener(this);
		} else {
			mCancelSearchBtn.setOnClickListener(null);
			mSearchInputBar.setOnFocusChangeListener(null);
		}

		// Group contacts take precedence, and all contacts are used when no group is selected; if
		// no list is available, the current list is kept.
		ContactList2 allContactList = getAllContactList();
		ContactList2 contactList = getContactListByGroupId();
		if (mGroupId == 0)
			contactList = allContactList;
		if (contactList != null)
			mContactList = contactList;
		// The snapshot is rebuilt from the group or full list before search results replace
		// mContactList, so the next search still runs over the unfiltered source.
		setOrginContactList();

		boolean showIndex = false;
		if (isSearching()) {
			Logger2.info("OneCardContactList", "isSearching:size:" + mContactList.size());
			// The search adapter is installed on the first refresh of a search; later refreshes in
			// the same search keep it.
			if (!isSetSearchAdapter) {
				mContactListView.setAdapter(mSearchAdapter);
				isSetSearchAdapter = true;
			}
			mContactList = mSearchList;
			Logger2.info("OneCardContactList", "SearchList size:" + mContactList.size());
			mIndexBarView.setVisibility(View.GONE);
			mContactList.isEmpty();
			// The list is scrolled to the top on each search refresh so the best matches are
			// visible.
			mContactListView.setSelection(0);
		} else {
			mIndexBarView.setVisibility(View.VISIBLE);
			showIndex = true;
		}

		// A fixed set of display ids limits the list, but only outside search, since search
		// results already come from that set.
		if (!isSearching() && mDisplayContactRawIds != null) {
			mContactList = mContactList
					.getByIds(mDisplayContactRawIds);
		}
		// Contacts preselected by the calling activity are moved to the top, followed by the rest
		// in their original order.
		if (!isSearching() && isDisplayTop()) {
			ArrayList<Integer> selectedIds = getSelectedRawIdsFromIntent();
			if (selectedIds != null && !selectedIds.isEmpty()) {
				ContactList2 selectedList = mContactList
						.getByIds(selectedIds);
				selectedList.addAll(ContactUtils.excludeById(
						mContactList, selectedList));
				mContactList = selectedList;
				// The snapshot is rebuilt after the reorder, so later searches see the preselected
				// contacts first as well.
				setOrginContactList();
			}
		}
		Logger2.error("OneCardContactList", "contactList:" + mContactList.size());
		// The empty view is shown for an empty result only outside search; allGroup is true when
		// no group is selected.
		if (mContactList.isEmpty()) {
			if(!isSearching()) {
				boolean allGroup = mGroupId == 0 ? true : false;
				mContactListView.showEmptyView(allGroup);
			}
		} else {
			mContactListView.hideEmptyView();
		}
		// showIndex is false while searching, matching the hidden index bar.
		mContactListView.setDataList(mContactList, showIndex);
		// group is the field last set by getContactListByGroupId, so the hint follows the group
		// loaded in this refresh.
		setSearchBarHint(group);
		// The keyword, or null outside search, is passed on to highlight matches in the rows.
		mContactListView.setHeightLightKeyWords(mSearchWord);
		refreshSelectionState();
	}

	public boolean isSearching() {
		// Based on the keyword, unlike isSearchState, which checks whether the cancel button is
		// visible; the bar can be open with no keyword.
		return !TextUtils.isEmpty(mSearchWord);
	}

	// 如果是搜索状态返回true
	public boolean isSearchState() {
		if (mCancelSearchBtn == null)
			return false;
		return mCancelSearchBtn.getVisibility() == View.VISIBLE ? true : false;

	}

	private void setOrginContactList() {
		// Only active contacts are copied, and the index is rebuilt after the copy so lookups by
		// id match the new contents.
		synchronized (mOrginContactList) {
			mOrginContactList.clear();
			mOrginContactList.addAll(mContactList.getActiveContacts());
			mOrginContactList.rebuildIndex();
		}
	}
	private ContactGroupInfo group ;
	private void setSearchBarHint(ContactGroupInfo group) {
		// For a real group the hint is "name(count人)". Outside groups it is the contact count,
		// with starred contacts left out except inside ContactSelectionActivity. While the cache
		// is still loading the hint is not changed.
		if (group != null && group.getId() != 0) {
			String strTemp = group.getName();

			if (!TextUtils.isEmpty(strTemp)) {
				strTemp = strTemp.replace("\n", "");
			}
			String groupName = strTemp;

			// Names longer than 15 characters are cut to their first 8 characters plus "...". A
			// 20-character name therefore shows as 8 characters and "...".
			if (groupName.length() > 15) {
				groupName = strTemp.substring(0, 8) + "...";

			}

			int count = mContactListView.getContactList().size();

			mSearchBarHint = groupName + "(" + count + "人)";
			if (mGroupId == 0) {
				mSearchBarHint = "共有" + count + "个联系人";
			}

		} else {
			if (!ContactCache.getInstance().isLoading()) {
				if (getActivity() instanceof ContactSelectionActivity) {
					int count = mContactListView.getContactList().size();
					mSearchBarHint = "共有" + count + "个联系人";
				} else {
					// 获取整体的个数
					int count = mContactListView.getContactList().size()
							- ContactCache.getInstance().getStarredCount();
					if (count >= 0) {
						mSearchBarHint = "共有" + count + "个联系人";
					} else
						mSearchBarHint = "";

				}

			}
		}
		mContactSearchBoxController.setHint(mSearchBarHint);
	}

	/**
	 * Hides the keyboard of whatever view has focus, and returns quietly when the fragment has no
	 * activity.
	 */
	public void hideSoftInput() {
		if (getActivity() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View v = getActivity().getCurrentFocus();
			if (v != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Same as hideSoftInput but without the activity check, so it relies on onPause running while
	 * the fragment is still attached.
	 */
	private void hideSoftKeybord() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getActivity().getCurrentFocus();
		if (v != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Both touch scrolling and flinging hide the keyboard and move focus to the list, so the
		// search bar stops taking key input.
		switch (scrollState) {
		// 滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			hideSoftInput();
			mContactListView.requestFocus();
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			hideSoftInput();
			mContactListView.requestFocus();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// The expanded index view is hidden before every edit so it does not cover the results.
		if (mExpIndexView != null) {
			mExpIndexView.setVisibility(View.GONE);
			mExpIndexView.hideImmediately();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Trimmed, so "  ab " searches for "ab" and text made of spaces only counts as no search.
		mSearchWord = s.toString().trim();
		if (!TextUtils.isEmpty(mSearchWord)) {
			mSearchDelBtn.setVisibility(View.VISIBLE);
			mSearchHistoryListView.setVisibility(View.GONE);
			// Any earlier local search and enterprise task are cancelled before the new search is
			// submitted. The executor is single-threaded, so local searches run one at a time in
			// order.
			cancelSearchFuture();
			searchFuture = mExecutorService
					.submit(new AsyncAdvancedSearchRunnable(mSearchWord));

			// The enterprise directory is queried only when the keyword differs from the last
			// completed enterprise search. It is also skipped in multi-select mode, when a dial
			// prefix is set, or when the user is logged out.
			if (!mSearchWord.equals(mOldSearchWord)) {
				if (!isDisplayCheckBox
						&& (TextUtils.isEmpty(pre))
						&& LoginPrefs
								.isLoggedIn(mContext)) {
					enterpriseSearchContext.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(mSearchWord)) {// 设置企业黄页查询关键字
						EnterprisePrefs
								.setOpenHighlight(mContext, true);
						EnterprisePrefs
								.setHighlightKeyWord(mContext, mSearchWord);
						searchtTask = new SearchByContentTask();
						searchtTask.executeOnMainExecutor(mSearchWord);
					}
				}
			}

		} else {
			// Clearing the text also clears mOldSearchWord, so the same keyword typed again
			// queries the directory again; the enterprise entry is hidden.
			mOldSearchWord = null;
			mSearchDelBtn.setVisibility(View.GONE);
			mEnterpriseSearch.setVisibility(View.GONE);
		}
	}

	/**
	 * 企业按内容查询分页
	 */
	private class SearchByContentTask extends
			MainExecutorTask<Object, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			// The loading footer is added only if the list has no footer yet; otherwise the
			// existing prompt is just made visible again.
			if (mContactListView.getListView().getFooterViewsCount() == 0) {
				mContactListView.getListView().addFooterView(
						loadingPromptLinearLayout);
			} else {
				loadingPromptContext.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			// Cancellation is checked only once, before the request; a request already running
			// completes and fills the list.
			if (!isCancelled()) {
				// The previous results are cleared first, so the list holds only the results for
				// this keyword.
				mEnterpriseContactlist.clear();
				// A new content search always restarts paging: the offset sent is "0", and the
				// next page would start at 30.
				searchIndex = 0;
				String findIndex = String.valueOf(searchIndex);
				searchIndex = searchIndex + 30;
				String searchKey = (String) params[0];
				String companyId = EnterprisePrefs
						.getEnterpriseCompanyId(mContext);
				// searchCompanies adds matches to mEnterpriseContactlist and returns the
				// connection result, which becomes the task result.
				boolean isConnection = EnterpriseUtils
						.searchCompanies(mContext, searchKey, findIndex,
								mEnterpriseContactlist, companyId);
				return isConnection;
			}
			return false;
		}

		@Override
		protected void onCancelled(Boolean result) {
			loadingPromptContext.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			loadingPromptContext.setVisibility(View.GONE);
			// Records the keyword that finished, so the same text does not trigger another
			// enterprise query.
			mOldSearchWord = mSearchWord;
			if (result) {
				// On success with no enterprise matches, the empty view appears only when the
				// local list is empty as well: "no results" while searching, otherwise the group
				// or all-contacts empty view.
				if (mEnterpriseContactlist.isEmpty()) {
					if (mContactList.isEmpty()) {
						if (isSearching()) {
							mContactListView.showEmptyView(false);
						} else {
							boolean allGroup = mGroupId == 0 ? true : false;
							mContactListView.showEmptyView(allGroup);
						}
					}
				} else {
					mContactListView.hideEmptyView();
					int searchHeigh = mEnterpriseContactlist.size()
							* EnterpriseContactItemHeigh;
					android.view.ViewGroup.LayoutParams layoutParams = enterpriseSearchListView
							.getLayoutParams();
					// The enterprise result list is sized to fit every row: row count times 60 dp.
					// For example, 3 results give 180 dp.
					layoutParams.height = ApplicationUtils2.dpToPx(mContext,
							searchHeigh);
					enterpriseSearchListView.setLayoutParams(layoutParams);
					enterpriseSearchContext.setVisibility(View.VISIBLE);
					// A footer count of exactly 1 means only the loading footer is attached. The
					// enterprise footer is therefore added once and not stacked on later searches.
					if (mContactListView.getListView().getFooterViewsCount() == 1) {
						mContactListView.getListView().addFooterView(
								enterpriseLinearLayout);
					}
					// The adapter gets empty department and company lists, so only the matching
					// contacts are shown.
					mCommListAdapter.setData(new ArrayList<DeptInfo>(),
							new ArrayList<EnterpriseInfo>(),
							mEnterpriseContactlist,
							2);
				}
			} else if (mContactList.isEmpty()) {
				if (isSearching()) {
					mContactListView.showEmptyView(false);
				} else {
					boolean allGroup = mGroupId == 0 ? true : false;
					mContactListView.showEmptyView(allGroup);
				}
			}
		}
	}

	/**
	 * 企业按内容查询下拉分页
	 */
	private class SearchByContentMore extends
			MainExecutorTask<Object, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			// Same footer handling as SearchByContentTask.
			if (mContactListView.getListView().getFooterViewsCount() == 0) {
				mContactListView.getListView().addFooterView(
						loadingPromptLinearLayout);
			} else {
				loadingPromptContext.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			// Unlike SearchByContentTask, the list is not cleared and the offset sent is "0", so
			// new matches are added after the existing ones. mOldSearchWord is not updated either.
			if (!isCancelled()) {
				String searchKey = (String) params[0];
				String companyId = EnterprisePrefs
						.getEnterpriseCompanyId(mContext);
				boolean isConnection = EnterpriseUtils.searchCompanies(mContext,
						searchKey, "0", mEnterpriseContactlist, companyId);
				return isConnection;
			}
			return false;
		}

		@Override
		protected void onCancelled(Boolean result) {
			loadingPromptContext.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			loadingPromptContext.setVisibility(View.GONE);
			if (result) {
				if (mEnterpriseContactlist.isEmpty()) {
					if (mContactList.isEmpty()) {
						if (isSearching()) {
							mContactListView.showEmptyView(false);
						} else {
							boolean allGroup = mGroupId == 0 ? true : false;
							mContactListView.showEmptyView(allGroup);
						}
					}
				} else {
					mContactListView.hideEmptyView();
					int searchHeigh = mEnterpriseContactlist.size()
							* EnterpriseContactItemHeigh;
					android.view.ViewGroup.LayoutParams layoutParams = enterpriseSearchListView
							.getLayoutParams();
					layoutParams.height = ApplicationUtils2.dpToPx(mContext,
							searchHeigh);
					enterpriseSearchListView.setLayoutParams(layoutParams);
					enterpriseSearchContext.setVisibility(View.VISIBLE);
					if (mContactListView.getListView().getFooterViewsCount() == 1) {
						mContactListView.getListView().addFooterView(
								enterpriseLinearLayout);
					}
					mCommListAdapter.setData(new ArrayList<DeptInfo>(),
							new ArrayList<EnterpriseInfo>(),
							mEnterpriseContactlist,
							2);
				}
			}
		}
	}

	/**
	 * One instance per keyword. It builds the search source, runs ContactSearch.searchWithProvider
	 * over it, and posts the results to refreshData on the UI thread.
	 */
	class AsyncAdvancedSearchRunnable implements Runnable {

		private String mQueryString;

		public AsyncAdvancedSearchRunnable(String queryString) {
			mQueryString = queryString;
		}

		@Override
		public void run() {
			final ContactList2 results = new ContactList2();
			// An empty query skips the search, but the empty results are still posted, so a
			// cleared keyword still leads to a refresh.
			if (!TextUtils.isEmpty(mQueryString)) {
				ContactList2 contactSource = new ContactList2();
				// With display ids set, the source is the subset of the current list matching
				// those ids instead of the snapshot.
				if (mDisplayContactRawIds != null) {
					contactSource.assign(mContactList
							.getByIds(mDisplayContactRawIds));
				} else {
					// The search runs on the executor thread while refreshData rebuilds the
					// original list on the UI thread, so both lock the same list object.
					synchronized (mOrginContactList) {
						contactSource.assign(mOrginContactList);
					}
				}
				// The snapshot is rebuilt from the current list after the source was copied; the
				// copy already taken is not affected.
				setOrginContactList();
				results.addAll(ContactSearch
						.searchWithProvider(getActivity(), mQueryString,
								contactSource));
			}

			// Results are delivered only while the fragment is attached; otherwise they are
			// dropped.
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// mSearchList is replaced only on the UI thread, the same thread where
						// refreshData reads it.
						mSearchList = results;
						refreshData();
					}
				});
			}
		}
	}

	public OneCardContactListView getOneCardContactListView() {
		return mContactListView;
	}

	@Override
	public void onContactItemClick(ContactRecord2 cr, int position,
			boolean secondAction, View parentView) {
		Logger2.error("OneCardContactList",
				"onContactItemClick"+mActionModeStart);
		// Taps while the list is selecting are ignored here; selection changes arrive through
		// onContactItemSelected.
		if (!mContactListView.isSelectionState()) {
			// 插入历史记录
			if (!TextUtils.isEmpty(mSearchWord)) {

				KeyWorld world = new KeyWorld();
				world.name = mSearchWord;
				// Type 1 marks entries from contact search; tapping such an entry in the history
				// restarts advanced search before the text is set.
				world.type = 1;
				// History entries are de-duplicated by the string form of KeyWorld.hashCode(),
				// which is the name's hash plus the type. Equal name and type therefore map to one
				// key.
				if (!mDataKey.containsKey(world.hashCode() + "")) {
					mData.addFirst(world);
					mDataKey.put(world.hashCode() + "", world);
					// The history keeps at most 5 keywords, newest first. The oldest entry is
					// evicted from both the list and the key table so they stay in step.
					if (mData.size() > 5) {
						KeyWorld removekey = mData.removeLast();
						mDataKey.remove(removekey.hashCode() + "");
					}
					// The history is saved only when a new keyword was added; tapping with a
					// keyword already in the history changes nothing.
					saveSearchKeywords();
				}
			}

			// The raw id is kept so DELETE_SEARCHED_CONTACT can check whether the contact still
			// exists when the detail screen returns.
			searchContactId = (int) cr.getRawId();
			if (!TextUtils.isEmpty(pre)) {
				addPreToDial(cr);
			} else {
				Intent detailIntent = new Intent(mContext,
						ContactDetailActivity.class);
				detailIntent.putExtra("_id", (int) cr.getRawId());
				// The current card mode is passed to the detail screen under "CURRENT_MOOD".
				detailIntent.putExtra("CURRENT_MOOD", mCurrentMode);
				startActivityForResult(detailIntent, DELETE_SEARCHED_CONTACT);
			}
		}

	}

	@Override
	public boolean onContactItemLongClick(ContactRecord2 cr, int position,
			boolean secondAction, View parentView) {

		// Position -1 is ignored. A long press starts action mode with only the pressed contact
		// checked, and it returns true only when action mode was started.
		if (position != -1) {
			ClickStatistics.onEvent(getActivity(),
					"contactListScreen_ItemLongClick");
			if (mActionModeState && !mContactListView.isSelectionState()) {
				mActionModeType = ACTION_TYPE_LONG_CLICK;
				startActionMode();
				mContactListView.getSelectionStates().put((int) cr.getRawId(), true);
				mContactListView.notifyDataSetChanged();

				enabledBottomView(mContactListView.getSelectionStates());
				mActionMode.updateCount(1);
				showActionBar();
				return true;
			}
		}
		return false;
	}

	private void setSelectBtnState(boolean selectAll) {

		if (mActionMode != null) {
			CheckBox mCkSelectBtn = (CheckBox) mActionMode
					.getViewById(R.id.mca_ib_select);
			mCkSelectBtn.setChecked(selectAll);
		}

	}

	public void refreshSelectionState() {
		// Runs after any selection change. It syncs the select-all checkbox, the selection
		// activity's icon and add count, the action mode count and the bottom buttons. Example: 3
		// of 5 rows selected gives a checked box and a count of 3.
		if (isSelectionState()) {
			ContactSelectionActivity cba = null;
			if (getActivity() instanceof ContactSelectionActivity) {
				cba = (ContactSelectionActivity) getActivity();
			}
			ContactList2 contactList = mContactList;

			if (isSelectAll(contactList)) {
				setSelectBtnState(false);
				if (cba != null)
					cba.updateMultiSelectIcon(false);
			} else {
				setSelectBtnState(true);
				if (cba != null) {
					cba.updateMultiSelectIcon(true);
				}
			}
			if (cba != null)
				cba.updateAddButton(mContactListView.getSelectionStates()
						.size());
			// Both branches update the action mode count; the second runs only when an action bar
			// and an action mode exist.
			if (mActionModeState) {
				mContactListView.getSelectionStates().size();
				mActionMode.updateCount(mContactListView.getSelectionStates()
						.size());
			} else {
				if (mActionBar != null && mActionMode != null) {
					mActionMode.updateCount(mContactListView
							.getSelectionStates().size());
				}
			}

			mContactListView.notifyDataSetChanged();
			enabledBottomView(mContactListView.getSelectionStates());
		}
	}

	/**
	 * Returns false for a null or empty list. A contact with one number that matches the disable
	 * pattern counts as selected, because it cannot be checked.
	 */
	public boolean isSelectAll(ContactList2 contactList) {

		if (contactList != null && contactList.size() > 0) {
			boolean isSelectAll = true;

			for (int i = 0; i < contactList.size(); i++) {

				boolean isSelected = mContactListView.getSelectionStates()
						.get((int) contactList.get(i).getRawId());

				boolean isDisable = false;
				if (mContactListView.getmDisableReg() != null
						&& contactList.get(i).getPhoneCount() == 1) {
					if (((contactList.get(i).getNumber()
							.matches(mContactListView.getmDisableReg()))))
						isDisable = true;
				}
				if (!isSelected && !isDisable) {
					isSelectAll = false;
					break;
				}

			}

			return isSelectAll;
		}

		return false;

	}

	@Override
	public void onContactItemSelected(int position, SparseBooleanArray states,
			View secondLayout) {
		Logger2.error("OneCardContactList",
				"onContactItemSelected");
		refreshSelectionState();

	}

	private void enabledBottomView(SparseBooleanArray mSelectionStates) {
		// Every button present is enabled and given the action mode as click listener when at
		// least one contact is selected, and is disabled with no listener otherwise.
		if (mCallBtn != null) {
			if (mSelectionStates.size() > 0) {
				mCallBtn.setOnClickListener(mActionMode);
				mCallIcon.setEnabled(true);
				mCallBtn.setEnabled(true);
				mCallTxt.setEnabled(true);
				mCallBtn.setClickable(true);
			} else {
				mCallBtn.setOnClickListener(null);

				mCallBtn.setEnabled(false);
				mCallIcon.setEnabled(false);
				mCallBtn.setClickable(false);
				setLayoutEnable(mCallBtn, false);
			}
		}

		if (mShareBtn != null) {
			if (mSelectionStates.size() > 0) {
				mShareBtn.setOnClickListener(mActionMode);
				mShareIcon.setEnabled(true);
				mShareBtn.setEnabled(true);
				mShareTxt.setEnabled(true);
				mShareBtn.setClickable(true);
			} else {
				mShareBtn.setOnClickListener(null);
				mShareIcon.setEnabled(false);
				mShareBtn.setEnabled(false);
				mShareTxt.setEnabled(false);
				mShareBtn.setClickable(false);
				setLayoutEnable(mShareBtn, false);
			}
		}

		if (mDeleteBtn != null) {
			if (mSelectionStates.size() > 0) {
				mDeleteBtn.setOnClickListener(mActionMode);
				mDeleteIcon.setEnabled(true);
				mDeleteBtn.setEnabled(true);
				mDeleteTxt.setEnabled(true);
				mDeleteBtn.setClickable(true);
				if (mSelectionStates.size() == 1) {
					mDeleteBtn.setOnClickListener(mActionMode);
					mDeleteIcon.setEnabled(true);
					mDeleteBtn.setClickable(true);
					setLayoutEnable(mDeleteBtn, true);
				}
			} else {

				mDeleteBtn.setOnClickListener(null);
				mDeleteBtn.setEnabled(false);
				mDeleteIcon.setEnabled(false);
				mDeleteTxt.setEnabled(false);
				mDeleteBtn.setClickable(false);
				setLayoutEnable(mDeleteBtn, false);
			}
		}

		if (mMsgBtn != null) {
			if (mSelectionStates.size() > 0) {
				mMsgBtn.setOnClickListener(mActionMode);
				mMsgBtn.setEnabled(true);
				mMsgIcon.setEnabled(true);
				mMsgTxt.setEnabled(true);
				mMsgBtn.setClickable(true);
				// The message label is "群发短信" for several contacts and "发短信" for exactly one.
				mMsgTxt.setText("群发短信");
				if (mSelectionStates.size() == 1) {
					mMsgBtn.setOnClickListener(mActionMode);
					mMsgIcon.setEnabled(true);

					mMsgBtn.setClickable(true);
					mMsgTxt.setText("发短信");
				}
			} else {
				mMsgBtn.setOnClickListener(null);
				mMsgBtn.setEnabled(false);
				mMsgIcon.setEnabled(false);

				mMsgBtn.setClickable(false);
				mMsgTxt.setEnabled(false);

				setLayoutEnable(mMsgBtn, false);
			}
		}

		if (mRemoveBtn != null) {
			if (mSelectionStates.size() > 0) {
				mRemoveBtn.setOnClickListener(mActionMode);
				mRemoveBtn.setEnabled(true);
				mRemoveIcon.setEnabled(true);
				mRemoveTxt.setEnabled(true);
				mRemoveBtn.setClickable(true);
				setLayoutEnable(mRemoveBtn, true);
			} else {
				mRemoveBtn.setOnClickListener(null);
				mRemoveBtn.setEnabled(false);
				mRemoveIcon.setEnabled(false);
				mRemoveTxt.setEnabled(false);
				mRemoveBtn.setClickable(false);
				setLayoutEnable(mRemoveBtn, false);
			}
		}

		// The confirm button of the remove-member mode follows the same rule: enabled only with a
		// selection.
		if (mOkBtn != null) {
			if (mSelectionStates.size() > 0) {
				mOkBtn.setEnabled(true);
			} else {
				mOkBtn.setEnabled(false);
			}
		}
	}

	@Override
	public void onContactsMassSelection(SparseBooleanArray states) {
		Logger2.error("OneCardContactList", "onContactsMassSelection");
		refreshSelectionState();
	}

	public void setContactListType(int listType) {
		this.mListType = listType;
	}

	/************* GroupPopWindow Item Click ************/
	@Override
	public void OnGroupItemClick(ContactGroupInfo group) {
		// Picking a group changes mGroupId and rebuilds the list from that group at once.
		mGroupId = (int) group.getId();
		refreshData();
	}

	/************* OnClick ************/
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Any exception from a click is caught and ignored, so the trace exit call below always
		// runs.
		try {
			if (v == mSearchDelBtn) {
				clearSearchContent();
				// 企业黄页
			} else if (v == mEnterpriseSearch) {
				// The enterprise entry opens the directory screen with the current keyword.
				Intent intent = new Intent(mContext, EnterpriseMainActivity.class);
				intent.putExtra("enterprise_searcher", mSearchWord);
				startActivity(intent);
			} else if (v == mSearchInputBar) {
				hideActionBar();
			} else if (v == mCancelSearchBtn) {
				hideSoftInput();
				onBackPressed();
			} else if (v.getId() == R.id.add_contact_item) {
				startGroupListActivity();
			} else if (v.getId() == R.id.iab_ib_more) {

				IcloudActionBarPopRedAdapter adapter = new IcloudActionBarPopRedAdapter(
						mContext, moreList);
				IcloudActionBarPopNavi popNavi = new IcloudActionBarPopNavi(
						mContext, adapter);
				popNavi.setOnPopNaviItemClickListener(this);
				// The pop-up is built from the current moreList each time and shown 5 dp to the
				// right of the button.
				popNavi.showAsDropDown(v,
						ApplicationUtils2.dpToPx(mContext, 5), 0);

			}
		} catch (Exception e) {
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 启动分组的高级搜索
	 */
	public void startAdvancedSearchState() {
		// Setting the existing keyword again makes the text watcher run the search once more under
		// the search adapter.
		mContactListView.setAdapter(mSearchAdapter);
		mSearchInputBar.setText(mSearchWord);
		mSearchInputBar.setSelection(mSearchWord == null ? 0 : mSearchWord
				.length());
	}

	/**
	 * 停止分组的高级搜索
	 */
	public void stopAdvancedSearchState() {
		// The hint is computed from the current group before the keyword is cleared; setText("")
		// then runs afterTextChanged with an empty keyword.
		mSearchAdapter.changeDataSet(null);
		if (mGroupList != null)
			setSearchBarHint(mGroupList.getGroup(mGroupId));
		mSearchWord = null;
		if (mSearchInputBar != null)
			mSearchInputBar.setText("");
	}

	private void showActionBar() {
		Logger2.info("jjw", "showActionBar");

		// The search header is always shown again; the action bar and pull-to-refresh are handled
		// only if the action bar exists, and pull-to-refresh stays off during action mode.
		mContactSearchBoxController.show();
		if (mActionBar != null) {
			mActionBar.setVisibility(View.VISIBLE, true);
			if (!mActionModeStart)
				mPullToRefreshLayout.setEnabled(true);
		}
	}

	/**
	 * The action bar counts as shown exactly when the cancel-search button is gone.
	 */
	private boolean isShowActionBar() {
		return mCancelSearchBtn.getVisibility() == View.GONE ? true : false;
	}

	private void hideActionBar() {
		// Nothing is hidden during action mode or selection, or when isHideActionBarWhenSearching
		// is false.
		if (!mActionModeStart && !mContactListView.isSelectionState()) {
			if (isHideActionBarWhenSearching) {
				mContactSearchBoxController.hide();

				if (mActionBar != null) {
					mActionBar.setVisibility(View.GONE, true);
					mPullToRefreshLayout.setEnabled(false);
				}

			}
		}
	}

	public void clearSearchContent() {
		try {
			// The search adapter stays installed and the flag is set to match, so refreshData does
			// not install it again.
			mSearchWord = null;
			if (mSearchInputBar != null) {
				mSearchInputBar.setText("");
			}
			mContactListView.setAdapter(mSearchAdapter);
			isSetSearchAdapter = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 打开联系人设置
	 */
	private void callContactSetting() {
		// Opens contact settings only while the fragment is attached.
		if (getActivity() != null) {
			startActivity(new Intent(getActivity(), SettingContactActivity.class));
		}
	}

	@Override
	public void OnPopNaviClick(int id) {

		// Group id 0 is the all-contacts view and -1 is handled separately; any other id is a real
		// group with member actions.
		if (mGroupId == 0) {

			switch (id) {

			case POP_ITEM_SEND_MSG: {
				SettingsPrefs.setQunfa(getActivity(),"qunfa");
				startActivityRequestSendMsg();
				break;
			}
			case POP_ITEM_MARGE: {
				if (getActivity() != null) {
					ClickStatistics.onEvent(mContext,
							"contactListScreen_ContactRepeat");
					startActivity(ContactsCheckActivity.createIntent(getActivity()));
				}

				break;
			}
			case POP_ITEM_ADD_WHITE:
				addToWhiteList(false);
				break;
			case POP_ITEM_CONTACT_RECYCLE:
				// The first use of the recycle bin clears its first-use flag and sets the more
				// icon again.
				if (ContactsPrefs
						.isFirstUseRecycle(mContext)) {

					ContactsPrefs.setFirstUseRecycle(
							mContext, false);
					mActionBar
							.setDisplayAsUpTitleIBMore(
									R.drawable.iab_more, this);
				}

				if (LoginPrefs.isLoggedIn(mContext)) {
					RecycleActivity.start(mContext, 0);// 通讯录回收站
				} else {
					// A logged-out user is sent to login with request code 19; onActivityResult
					// opens the recycle bin after a successful login.
					startActivityForResult(new Intent(
							getActivity(), SettingNewLoginMainActivity.class),
							19);
				}
				break;
			case pop_ITEM_CONTACT_SETTING:
				ClickStatistics
						.onEvent(mContext,
								"contactListScreen_ContactSetting");
				callContactSetting();
				break;

			}
		} else if (mGroupId == -1) {

			switch (id) {
			case POP_ITEM_NEW_CONTACT: {
				startNewContactActivity();
				break;
			}
			case POP_ITEM_MOVE_MEMBER_TO_GROUP: {
				// 指定分组移动
				startActivityForResult(
						ContactSelectionActivity.buildIntent(getActivity(),
								"移动到指定分组",
								(ArrayList<Integer>) mGroupList.getGroup(
										mGroupId)
										.getIds(), null, false),
						REQUEST_CODE_SELECT_CONTACT);

				break;
			}
			}
		} else {
			switch (id) {

			case POP_ITEM_NEW_CONTACT: {
				startNewContactActivity();
				break;
			}
			case POP_ITEM_ADD_MEMBER: {
				startActivityRequestAddMember(mGroupId);
				break;
			}
			case POP_ITEM_REMOVE_MEMBER:

				// Removing members is refused for an empty group before action mode starts.
				if (group.getIds().size() == 0) {
					MmsUiThreads.getInstance().mmsToast(
							getActivity(), "当前组没有成员");
					break;
				}
				mActionModeType = ACTION_TYPE_REMOVE_MEMBER;
				startActionMode();
				break;
			// The ringtone picker result is handled under REQUEST_CODE_RINGTONE_PICKED and saved
			// for the whole group.
			case POP_ITEM_SETTING_RING:

				startSelectionRingsDialog();
				break;

			}
		}

	}

	/**
	 * 选择联系人添加到分组
	 * 
	 * @param type
	 *            分组id
	 */
	public void startActivityRequestAddMember(int type) {
		// type is a group id. The group's member ids go to GroupUtils.getGroupContactsExcluding,
		// and the picker's choice comes back under REQUEST_CODE_ADD_GROUP_MEMBER. Nothing happens
		// before the first group update.
		if (mGroupList != null) {
			ArrayList<Integer> rawIds = GroupUtils
					.getGroupContactsExcluding(mGroupList.getGroup(type)
							.getIds());
			startActivityForResult(ContactSelectionNoTabActivity.createIntent(mContext,
					"分组添加成员", rawIds, null, true, getDisplayGroupIds()),
					REQUEST_CODE_ADD_GROUP_MEMBER);
		}
	}

	private ArrayList<Integer> getDisplayGroupIds() {
		// Returns the ids of the groups left after GroupUtils.subtractGroups takes the current
		// group out of the full list; the list is reused for the result after clear.
		ArrayList<Integer> groupIds = new ArrayList<Integer>();

		groupIds.add(mGroupId);
		ContactGroupList list = GroupUtils.subtractGroups(mGroupList,
				mGroupList.getGroupsByIds(groupIds));
		groupIds.clear();
		for (int i = 0; i < list.size(); i++)
			groupIds.add((int) list.get(i).getId());
		return groupIds;
	}

	/**
	 * 分组添加成员
	 * 
	 * @param rawIds
	 * @param groupId
	 */
	private void addMember(ArrayList<Integer> rawIds, int groupId) {

		// A null id list does nothing. The task adds the remaining ids to the single group in pgi
		// and shows its own progress dialog.
		if (rawIds != null) {
			ArrayList<Integer> pgi = new ArrayList<Integer>();
			pgi.add(groupId);
			// Contacts already in the target group are left out before the add task runs.
			ContactGroupInfo gi = mGroupList != null ? mGroupList
					.findGroupByIndex(groupId) : null;
			List<Integer> excludeGroup = gi != null ? gi.getIds()
					: new ArrayList<Integer>();
			rawIds = ContactUtils
					.subtractIds(rawIds, excludeGroup);
			new ContactUtils.GroupAddTask(
					getActivity(),
					rawIds,
					pgi,
					null,
					new ProgressDialog(getActivity(),
							"正在添加组成员..."))
					.executeOnMainExecutor();

		}

	}

	private ContactGroupInfo getMemberByGroupId(int groupId) {
		// Reads the group and its members from the contact accessor, used when the cache has no
		// members for the group.
		return ContactAccessor.getInstance()
				.getGroupInfo(groupId);
	}

	/**
	 * Fixed set of raw ids to show; when set, refreshData and the local search keep only these
	 * contacts.
	 */
	private ArrayList<Integer> mDisplayContactRawIds;

	public void setDisplayContactRawIds(ArrayList<Integer> displayContactIds) {
		this.mDisplayContactRawIds = displayContactIds;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results are ignored entirely; only RESULT_OK reaches the switch.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_GROUP_MEMBER:
				if (data != null) {
					ArrayList<Integer> rawIds = data
							.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
					addMember(rawIds, mGroupId);
				}
				break;
			case REQUEST_CODE_RINGTONE_PICKED:

				settingRing(data);

				break;
			case REQUEST_CODE_SEND_MESSAGE:
				ArrayList<Integer> rawids = data
						.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
				// The picked raw ids go straight to the SMS builder, which resolves them against
				// the contact cache.
				startSendMessageActivity(rawids);
				break;
			case REQUEST_CODE_MOVE_MEMBER_TO_GROUP:
				ArrayList<Integer> groupIds = data
						.getIntegerArrayListExtra("GROUP_IDS_KEY");
				Logger2.info("king", "groupIds "+groupIds);
				if (groupIds != null && groupIds.size() != 0) {
					// Moves the contacts chosen earlier under REQUEST_CODE_SELECT_CONTACT into the
					// groups picked here.
					new ContactUtils.GroupAddTask(getActivity(),
							mSelectedRawIds, groupIds,
							BaseToast.makeText(getActivity(),
									"移动到分组成功",
									0),
							new ProgressDialog(getActivity(),
									"正在移动到分组...")).executeOnMainExecutor();
				}
				break;
			case REQUEST_CODE_SELECT_CONTACT:
				// The chosen contacts are kept in mSelectedRawIds until the group picker answers
				// with REQUEST_CODE_MOVE_MEMBER_TO_GROUP.
				mSelectedRawIds = data
						.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
				startActivityForResult(GroupSelectionActivity.createIntent(
						getActivity(), 0),
						REQUEST_CODE_MOVE_MEMBER_TO_GROUP);
				break;
			case DELETE_SEARCHED_CONTACT:
				// After the detail screen returns, the search result is removed only if the
				// contact no longer exists in the cache.
				if (TextUtils.isEmpty(mSearchWord) || searchContactId == -1) {
					return;
				}
				List<Integer> ids = new ArrayList<Integer>();
				ids.add(searchContactId);
				ContactList2 list = ContactCache.getInstance().getContactList()
						.getByIds(ids);
				if (list != null && list.size() > 0) {
					return;
				}

				// Linear scan for the first search result with the stored raw id; only that row is
				// removed before the refresh.
				int index = -1;
				for (int i = 0; i < mSearchList.size(); i++) {
					if ((int) mSearchList.get(i).getRawId() == searchContactId) {
						index = i;
						break;
					}
				}
				if (index != -1) {
					mSearchList.remove(index);
					refreshData();
				}
				break;
			case 19:
				// Request 19 is the login started from the recycle-bin menu; after login the
				// recycle bin opens.
				RecycleActivity.start(mContext, 0);// 通讯录回收站
				break;

			}

		}
	}

	/**
	 * Last ringtone chosen for a group, turned into a string; it is also passed to the picker as
	 * the current selection.
	 */
	private String mCustomRingtone;

	private void settingRing(Intent data) {
		Uri ringUri;
		// A null result is ignored. Otherwise the picked URI is turned into a string, saved for
		// mGroupId through the accessor, and confirmed with a toast.
		if (data != null) {
			mGroupList.getGroup(mGroupId).getIds();

			ringUri = data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			mCustomRingtone = RingtoneUtils.uriToString(ringUri);
			BaseToast.makeText(getActivity(), "铃声设置完成", 0).show();
			ContactAccessor.getInstance()
					.saveRingtonebygroup(mGroupId, mCustomRingtone);
		}
	}

	/**
	 * Action mode turns on the checkboxes and turns off pull-to-refresh until destoryActionMode
	 * runs.
	 */
	private void startActionMode() {
		// The flag is set before the activity starts action mode, so callbacks run during the
		// start already see action mode as running.
		mActionModeStart = true;
		if (mContactListView != null) {
			mContactListView.setMutipleSelectMode(true);
		}
		((ICloudActivity) getActivity())
				.startIcloudActionMode(this);
		mPullToRefreshLayout.setEnabled(false);

	}

	/**
	 * Pull-to-refresh comes back only if it was enabled for this screen.
	 */
	private void destoryActionMode() {
		((ICloudActivity) getActivity())
				.destoryIcloudActionMode();
		// Only the activity's action mode is ended here; onDestroyActionMode then clears
		// multi-select and the flag.
		if (mPtrEnabled)
			mPullToRefreshLayout.setEnabled(true);
	}

	@Override
	public boolean onCreateActionMode(IcloudActionMode mode,
			IcloudActionMenu menu) {
		// Long-press mode gets the full bottom menu and hides the keyboard of the search bar;
		// send-message and remove-member modes get a single confirm button.
		switch (mActionModeType) {
		case ACTION_TYPE_LONG_CLICK: {
			((InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					mSearchInputBar.getWindowToken(), 0);
			menu.setBottomMenu(R.layout.mca_bottom_contact_action);
			menu.setTopMenu(R.layout.mca_custom_top_select);
			break;
		}
		case ACTION_TYPE_SEND_MSG:
		case ACTION_TYPE_REMOVE_MEMBER: {
			menu.setBottomMenu(R.layout.mca_bottom_sure);
			menu.setTopMenu(R.layout.mca_custom_top_select);
			break;
		}
		}

		return true;
	}

	@Override
	public boolean onPrepareActionMode(IcloudActionMode mode,
			IcloudActionMenu menu) {

		// The mode is kept for count updates and view lookups. The action-bar preference is set to
		// false here and back to true when the user exits through the exit area.
		mActionMode = mode;
		SettingsPrefs.setActionBar2(getActivity(),false);
		TextView mtv = (TextView) mActionMode.getViewById(R.id.mca_title);
		mtv.setText("已选");
		mtv.setMinWidth(ApplicationUtils2.dpToPx(getActivity(), 120));
		if (mActionModeType == ACTION_TYPE_LONG_CLICK) {

			mCallBtn = (ViewGroup) mActionMode.getViewById(R.id.mca_call_layout);
			mCallTxt = (TextView) mActionMode.getViewById(R.id.mca_call_txt);
			mCallIcon = mActionMode.getViewById(R.id.mca_call_icon);

			mMsgBtn = (ViewGroup) mActionMode.getViewById(R.id.mca_msg_layout);

			mMsgTxt = (TextView) mActionMode.getViewById(R.id.mca_msg_txt);
			mMsgIcon = mActionMode.getViewById(R.id.mca_msg_icon);
			mDeleteBtn = (ViewGroup) mActionMode.getViewById(R.id.mca_delete_layout);
			mDeleteTxt = (TextView) mActionMode.getViewById(R.id.mca_delete_txt);
			mDeleteIcon = mActionMode.getViewById(R.id.mca_delete_icon);
			mShareBtn = (ViewGroup) mActionMode.getViewById(R.id.mca_share_layout);
			mShareTxt = (TextView) mActionMode.getViewById(R.id.mca_share_txt);
			mShareIcon = mActionMode.getViewById(R.id.mca_share_icon);
			mRemoveBtn = (ViewGroup) mActionMode.getViewById(R.id.mca_remove_layout);
			mRemoveTxt = (TextView) mActionMode.getViewById(R.id.mca_remove_txt);
			mRemoveIcon = mActionMode.getViewById(R.id.mca_remove_icon);
			// In the all-contacts view and the -1 view, sharing is offered; inside a real group,
			// removing is offered instead.
			if (mGroupId == 0 || mGroupId == -1) {
				mShareBtn.setVisibility(View.VISIBLE);
				mRemoveBtn.setVisibility(View.GONE);
			} else {
				mShareBtn.setVisibility(View.GONE);
				mRemoveBtn.setVisibility(View.VISIBLE);

			}
		} else if (mActionModeType == ACTION_TYPE_REMOVE_MEMBER) {
			// The remove-member title is wider (160 dp against 120 dp) to fit its longer text.
			mtv.setMinWidth(ApplicationUtils2.dpToPx(getActivity(), 160));
			mtv.setText("分组移除成员");
			mOkBtn = (TextView) mActionMode.getViewById(R.id.mca_sure);
		}
		return true;
	}

	private boolean isShowUnSelectTip(View v) {

		// True when nothing is selected and the view is neither the select-all checkbox nor the
		// exit area.
		boolean flag = (mContactListView.getSelectionStates().size() == 0 && (v
				.getId() != R.id.mca_ib_select) && v.getId() != R.id.mca_ex_area);

		return flag;
	}

	@Override
	public boolean onActionItemClicked(final IcloudActionMode mode, View view) {

		// With nothing selected, every action except select-all and exit only shows a hint.
		if (isShowUnSelectTip(view)) {
			showToast("请至少选择一个联系人");

			return true;
		}
		switch (view.getId()) {
		case R.id.mca_call_layout: {
			// The call-layout button adds the numbers of the selected contacts to the white list
			// and then leaves action mode.
			addToWhiteList(true);
			destoryActionMode();
			break;
		}
		case R.id.mca_delete_layout: {
			showDeleteContactDialog();
			break;
		}
		case R.id.mca_msg_layout: {

			startSendMessageActivity();
			destoryActionMode();
			break;
		}
		case R.id.mca_share_layout: {
			sendCard();
			break;
		}
		case R.id.mca_remove_layout:
			showRemoveMemberDialog();
			break;
		case R.id.mca_sure:
			if (mActionModeType == ACTION_TYPE_REMOVE_MEMBER)
				showRemoveMemberDialog();
			break;
		case R.id.mca_ex_area: {
			// Leaving through the exit area also closes the search bar and sets the action-bar
			// preference back.
			destoryActionMode();
			if (mCancelSearchBtn != null) {
				cancelSearch();
			}
			SettingsPrefs.setActionBar2(getActivity(),true);
			break;
		}

		case R.id.mca_ib_select: {
			if (mContactListView.getContactList() == null)
				return true;
			CheckBox ck = (CheckBox) view;

			// With an empty list, the checkbox just resyncs its state instead of toggling the
			// selection.
			if (mContactListView.getContactList().size() > 0) {
				if (ck.isChecked()) {
					mContactListView.selectNone();
				} else {
					mContactListView.selectAll();
				}
			} else {
				if (isSelectAll(mContactListView.getContactList())) {
					setSelectBtnState(false);
				} else {
					setSelectBtnState(true);
				}
			}

			break;
		}
		}

		return true;
	}

	private void showToast(String string) {
		if (getActivity() != null) {
			BaseToast.makeText(getActivity(), string,
					0).show();
		}
	}

	private void sendCard() {
		// Example: 3 selected with one negative raw id shows the partial warning and still opens
		// the card screen with all 3 ids; 51 selected shows the limit toast and stops.
		ArrayList<Integer> selectedRawIds = getSelectedRawIdsFromSelectionStates();

		// Card sharing is limited to 50 selected contacts.
		if (selectedRawIds.size() > 50) {
			BaseToast.makeText(
					getActivity(),
					getActivity().getString(
							R.string.contact_choose_limit_count),
					0).show();
			return;
		}

		Intent intent = CreateMmsActivity.createIntent(
				getActivity(), null, -1L);
		intent.putExtra("rawids", selectedRawIds);
		int temp = 0;
		for (Integer id : selectedRawIds) {
			// Negative raw ids are counted as SIM contacts, which the toasts say cannot be shared
			// as cards. If all selected ids are negative, nothing is sent; if only some are, the
			// user is warned and sending goes ahead.
			if (id < 0) {
				temp += 1;
			}
		}
		if (selectedRawIds.size() == temp) {
			BaseToast.makeText(mContext, "暂不支持SIM卡联系人名片分享",
					0).show();
		} else {
			if (temp > 0) {
				BaseToast.makeText(mContext, "部分SIM卡联系人暂不支持名片分享",
						0).show();
			}
			startActivity(intent);
			destoryActionMode();
		}
	}

	/**
	 * 拨打电话
	 */
	private void callPhone() {
		// Only the first selected raw id is used; a contact no longer in the cache is skipped
		// without a message.
		ArrayList<Integer> rawIds = getSelectedRawIdsFromSelectionStates();
		Logger2.error("OneCardContactList", "rawIds:"+rawIds);
		ContactRecord2 r = ContactCache.getInstance().getContactList()
				.getById(rawIds.get(0));

		if (r == null)
			return;

		// Calling is refused if any number has an empty display form, not only when there are no
		// numbers at all.
		if (r.getPhoneCount() == 0 || r.getNumber() == null) {
			BaseToast.makeText(getActivity(), "无号码不可拨打电话",
					0).show();
			return;
		} else {
			for (int i = 0; i < r.getPhoneCount(); i++) {
				if (TextUtils.isEmpty((r.getPhone(i).getDisplayNumber()))) {
					BaseToast.makeText(getActivity(), "无号码不可拨打电话",
							0).show();
					return;
				}
			}
		}

		final List<ActivatableItem> numbers = r.getPhones();
		if (numbers.isEmpty()) {
			return;
		}
		if (numbers.size() > 1) {
			// With several numbers a chooser lists each number with its location, and the tapped
			// row is dialed; a single number is dialed at once.
			ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < numbers.size(); i++) {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put(NUMBER_KEY, numbers.get(i).getDisplayNumber());
				data.put(LOCATION_KEY, ApplicationUtils2
						.getNumberLocation(numbers.get(i).getDisplayNumber()));
				dataList.add(data);
			}
			final ArrayList<HashMap<String, String>> dataList1 = dataList;
			String[] from = { NUMBER_KEY, LOCATION_KEY };

			PhoneListAdapter mAdapter = new PhoneListAdapter(getActivity(),
					dataList, from);
			ListDialog listDialog = new ListDialog(getActivity(), mAdapter,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							NBSEventTraceEngine.onItemClickEnter(view, position, this);
							ApplicationUtils2.callNumber(getActivity(),
									(CharSequence) dataList1.get(position).get(
											NUMBER_KEY));
							NBSEventTraceEngine.onItemClickExit();
						}
					}, "请选择号码");

			listDialog.show();
		} else {
			if (getActivity() != null) {
				ApplicationUtils2.callNumber(getActivity(),
						(CharSequence) numbers.get(0).getDisplayNumber());
			}

		}
	}

	private void showRemoveMemberDialog() {
		// Confirming removes the selected contacts from the current group and leaves action mode.
		HintsDialog hintsDialog = new HintsDialog(getActivity(),
				"移除成员",
				getString(R.string.delete_group_member_tips));
		hintsDialog.setButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String data) {
				removeMember();
				destoryActionMode();
			}
		}, R.string.contact_remove_confirm, R.string.cancel);
		hintsDialog.show();
	}

	private void showDeleteContactDialog() {
		// The dialog text states how many contacts are selected.
		int size = mContactListView.getSelectionStates().size();

		HintsDialog hintsDialog = new HintsDialog(getActivity(),
				"删除联系人",
				"删除选中的" + size
						+ "个联系人吗？");
		hintsDialog.setButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String data) {
				destoryActionMode();
			}
		}, R.string.contact_delete_confirm, R.string.cancel);
		hintsDialog.show();

	}

	private void removeMember() {
		// Every selected raw id is removed from the single group mGroupId; the toast prefixes the
		// success text with the count.
		ArrayList<Integer> rawIds = getSelectedRawIdsFromSelectionStates();
		ArrayList<Integer> groupIds = new ArrayList<Integer>();
		groupIds.add(mGroupId);
		new ContactUtils.GroupRemoveTask(
				getActivity(),
				rawIds,
				groupIds,
				BaseToast.makeText(
						getActivity(),
						rawIds.size()
								+ getString(R.string.delete_group_member_success),
						0)).executeOnMainExecutor();
	}

	/**
	 * 选择联系人群发短信
	 */
	public void startActivityRequestSendMsg() {
		// General SMS picker with no preset ids; the result comes back as
		// REQUEST_CODE_SEND_MESSAGE.
		startActivityForResult(
				ContactSelectionActivity.buildIntent(getActivity(), "群发短信", null, null, true),
				REQUEST_CODE_SEND_MESSAGE);

	}

	public void startActivityRequestSendMsg(ArrayList<Integer> excludeIds) {
		// Group variant that also passes the exclude list and mGroupId to the picker.
		startActivityForResult(ContactSelectionActivity.buildIntentWithGroup(getActivity(), "群发短信",
				null, excludeIds, true, 2, mGroupId),
				REQUEST_CODE_SEND_MESSAGE);

	}

	public void startSendMessageActivity() {
		ArrayList<Integer> rawIds = getSelectedRawIdsFromSelectionStates();
		startSendMessageActivity(rawIds);
	}

	public void startSendMessageActivity(ArrayList<Integer> rawIds) {
		// Example with no prefix: contact A with "111" and contact B with two numbers give
		// "111;%s;", and B goes to the chooser dialog. Contacts with no phones add nothing.
		ContactList2 contacts = ContactCache.getInstance().getContactList()
				.getByIds(rawIds);

		StringBuilder recipients = new StringBuilder();
		ContactList2 multiNumberContacts = new ContactList2();

		// This local prefix hides the field pre; it is used only when the main card mode is above
		// zero, and then it also sets SentMmsView.currentMode.
		String pre = "";
		if(CardMode.MAIN_CARD.getMode() > 0) {
			SentMmsView.currentMode = CardMode.MAIN_CARD.getMode();
			pre = "12583" + SentMmsView.currentMode;
			
		}
		
		for (ContactRecord2 contact : contacts) {
			if (contact.getPhones() != null) {
				if (contact.getPhones().size() > 1) {
					// 多号码
					recipients.append(pre).append("%s").append(";");
					multiNumberContacts.add(contact);
				} else if (contact.getPhones().size() == 1) {// 单号码

					recipients.append(pre)
							.append(contact.getPhones().get(0).getNumber())
							.append(";");
				}
			}

		}

		if (multiNumberContacts.isEmpty()) {
			// Drops the trailing ";" that the loop adds after every recipient, e.g. "111;222;"
			// becomes "111;222".
			String recipientsStr = recipients.length() == 0 ? "" : recipients.toString().substring(0,
					recipients.toString().length() - 1);
			CommonTools.sendSms(mContext, recipientsStr);
		} else {
			showSelectDialog(multiNumberContacts, recipients.toString());
		}

	}

	private void showSelectDialog(ContactList2 contacts,
			final String numbers) {
		SelectPhoneDialog.OnSelectPhoneFinishedListener listener = new SelectPhoneDialog.OnSelectPhoneFinishedListener() {
			@Override
			public void onSelectPhoneFinished(
					ArrayList<ActivatableItem> numberItems) {
				// The trailing ";" is dropped so the "%s" placeholders line up with String.format.
				String filterNumbers = numbers.substring(0,
						numbers.length() - 1);

				String[] array = new String[numberItems.size()];
				int index = 0;
				for (ActivatableItem number : numberItems) {
					array[index++] = number.getNumber();
				}
				String newNumber = "";
				String[] numberSplit = numbers.split(";");

				if (array.length > 0 && (numberSplit.length == array.length)) {
					// Each multi-number contact left a "%s" placeholder in the recipient string,
					// and the chosen numbers fill those placeholders in order. For example, with
					// filterNumbers "%s;123" and array ["555"], the result is "555;123". This path
					// runs only when the number of chosen items equals the number of ";" segments.
					newNumber = String.format(filterNumbers, (Object[]) array);
					CommonTools.sendSms(mContext, newNumber);
				}
				else {
					// When the counts differ, placeholders cannot be matched one-to-one, so every
					// "%s;" is dropped and the chosen numbers are appended after the rest.
					String numberBase = numbers.replaceAll("%s;", "");
					StringBuilder str = new StringBuilder(
							numberBase);
					str.append(";");
					for (String s : array) {
						str.append(s).append(";");
					}
					CommonTools.sendSms(mContext, str.toString());
				}
			}

			@Override
			public void onSelectPhoneFinished(ContactList2 contacts) {
			}
		};

		SelectPhoneDialog dialog = new SelectPhoneDialog(mContext, contacts,
				listener);
		dialog.show();

	}

	private ArrayList<Integer> getSelectedRawIdsFromIntent() {
		// Preselected ids come only from ContactSelectionActivity; other hosts give null, which
		// refreshData treats as nothing to move up.
		if (getActivity() instanceof ContactSelectionActivity) {
			return ((ContactSelectionActivity) getActivity())
					.getSelectedRawContactIds();
		}
		return null;
	}

	private ArrayList<Integer> getSelectedRawIdsFromSelectionStates() {
		// The selection keys are raw contact ids, collected in the array's key order.
		SparseBooleanArray selectedStates = mContactListView
				.getSelectionStates();
		ArrayList<Integer> selectedRawIds = new ArrayList<Integer>();
		for (int i = 0; i < selectedStates.size(); i++) {
			int key = selectedStates.keyAt(i);
			selectedRawIds.add(key);
		}
		return selectedRawIds;
	}

	/**
	 * Contacts picked for a group move, kept between the two steps of that flow in
	 * onActivityResult.
	 */
	ArrayList<Integer> mSelectedRawIds = null;

	public void startSelectionRingsDialog() {
		// The picker starts with the last ringtone chosen in this fragment.
		Intent intent = RingtoneUtils.createRingtonePickerIntent(mCustomRingtone);
		startActivityForResult(intent, REQUEST_CODE_RINGTONE_PICKED);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The card mode goes back to 0 when the view is destroyed, so a recreated view starts in
		// mode 0 unless setOneCardModeState is called again.
		mCurrentMode = 0;
		Logger2.error("OneCardContactList", "onDestroyView");
	}
	@Override
	public void onDestroyActionMode(IcloudActionMode mode) {
		// Called when the activity ends action mode: checkboxes are turned off, and
		// pull-to-refresh comes back only on the Main screen.
		mContactListView.setMutipleSelectMode(false);
		mActionModeStart = false;
		if (getActivity() instanceof Main) {
			mPullToRefreshLayout.setEnabled(true);
		}
	}

	public boolean isDisplayTop() {
		return isDisplayTop;
	}

	public void setDisplayTop(boolean isDisplayTop) {
		this.isDisplayTop = isDisplayTop;
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
		if (focused) {
			// A key-click sound plays on focus only when sync is disabled and the sound effects
			// flag equals 1.
			if(!AppConfig.isSyncEnabled && ApplicationUtils2.soundEffectsEnabled == 1){
				((AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE))
				.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.2f);
			}
			hideActionBar();
			ClickStatistics.onEvent(getActivity(),
					"contactListScreen_searchBar");

			// The history list appears only when there is history and no keyword.
			showOrHideSearchHistory();
			if (isShowMyGroup) {
				isShowActionBar();
			}
			InputMethodManager inputdm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputdm.isActive()) {
				// The keyboard is forced open only if the input method manager reports itself
				// active.
				view.requestFocus();
				inputdm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		} else {
			// Losing focus always hides the history list.
			mSearchHistoryListView.setVisibility(View.GONE);
			// When focus leaves the search bar in the my-group view with the action bar back, the
			// normal adapter is restored.
			if (isShowMyGroup && isShowActionBar() && !mActionModeStart) {
				mContactListView.setAdapter(mAdapter, true);
				isSetSearchAdapter = false;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Any click on the cancel button runs this handler, so search is closed whenever the
		// button exists.
		super.onBackPressed();
		if (mCancelSearchBtn != null) {
			cancelSearch();
		}
	}

	public void cancelSearch() {
		// The keyword is cleared first, so the text watcher sees an empty bar. The action bar then
		// returns, the history list is hidden, the normal adapter flag is reset and focus moves
		// back to the list.
		stopAdvancedSearchState();
		showActionBar();
		if (mSearchHistoryListView != null) {
			mSearchHistoryListView.setVisibility(View.GONE);

		}
		isSetSearchAdapter = false;
		hideSoftInput();

		contactListViewRequestFocus();
	}
	
	public void cancelSearchBtn() {
		// Does nothing unless the cancel button is on screen.
		if (mCancelSearchBtn != null && mCancelSearchBtn.getVisibility() == View.VISIBLE) {
			cancelSearch();
		}
	}

	@Override
	public void onTabChange() {
		super.onTabChange();

		// Switching tabs drops any search in progress and restores the normal adapter.
		if (isSearchState()) {
			isSetSearchAdapter = false;
			mSearchAdapter.changeDataSet(null);
			mContactListView.setAdapter(mAdapter, true);
			mSearchWord = null;
			if (mSearchInputBar != null)
				mSearchInputBar.setText("");
		}
		// The "more" pop-up is closed if it is showing.
		if (morePopNavi != null && morePopNavi.isShowing()) {
			morePopNavi.dismiss();
		}
	}

	public void setSearchLayout(boolean isSearchLayout) {
		this.isSearchLayout = isSearchLayout;
	}

	private boolean itemSelectFlag = false;

	private IndexBarView mIndexBarView;

	private IndexPopView mIndexPopView;

	/**
	 * 设置字符索引栏高度
	 * 
	 * @param height
	 *            高度
	 */
	private int mIndexHeight = 0;

	/**
	 * Only stores the height; initView applies it, so it must be set before the view is created.
	 */
	public void setIndexSpanHeight(int height) {
		mIndexHeight = height;
	}

	private boolean isHideStar = false;
	/**
	 * History entries, newest first, at most 5; mDataKey maps each entry's hash string to it so
	 * duplicates are detected without scanning.
	 */
	private LinkedList<KeyWorld> mData = new LinkedList<KeyWorld>();
	private Hashtable<String, KeyWorld> mDataKey = new Hashtable<String, KeyWorld>();

	public void setIndexBarHideStar(boolean isHide) {
		// Passed to the index bar in initView.
		isHideStar = isHide;
	}

	/**
	 * Reloads history from preferences and skips duplicate entries. Malformed JSON leaves whatever
	 * was parsed before the error.
	 */
	public void loadSearchKeyWorldData() {
		String strData = null;
		try {
			// Both structures are cleared first, so a failed or missing read leaves an empty
			// history.
			mData.clear();
			mDataKey.clear();
			strData = ContactsPrefs
					.getSearchHistoryRecord(getActivity());
			if (strData != null) {
				JSONArray array = NBSJSONArrayInstrumentation.init(strData);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					KeyWorld data = new KeyWorld();
					data.name = obj.getString("name");
					data.type = obj.getInt("type");
					// Duplicates found in the stored JSON are skipped and the first one is kept,
					// so the stored order is preserved.
					if (!mDataKey.containsKey(data.hashCode() + "")) {
						mData.addLast(data);
						mDataKey.put(data.hashCode() + "", data);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (mRecordHistorAdapter != null) {
			mRecordHistorAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Nothing is saved when history is empty, so the stored value stays as it was.
	 */
	private void saveSearchKeywords() {
		try {
			// An empty history is not saved; the footer tap clears the stored value through
			// saveSearchKeywordsDate("") instead.
			if (mData != null && mData.size() > 0) {
				JSONArray array = new JSONArray();
				KeyWorld data = null;
				for (int i = 0; i < mData.size(); i++) {
					data = mData.get(i);
					JSONObject obj = new JSONObject();
					obj.put("name", data.name);
					obj.put("type", data.type);
					array.put(i, obj);
				}
				// array is always a JSONArray, so the instrumented toString branch is the one that
				// produces the stored text.
				saveSearchKeywordsDate(!(array instanceof JSONArray) ? array
						.toString() : NBSJSONArrayInstrumentation
						.toString(array));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void saveSearchKeywordsDate(String date) {
		// The adapter is notified before the value is stored; passing "" stores an empty value,
		// which loadSearchKeyWorldData then reads as no history.
		if (mRecordHistorAdapter != null) {
			mRecordHistorAdapter.notifyDataSetChanged();
		}
		ContactsPrefs.setSearchHistoryRecord(
				getActivity(), date);
	}

	private void showOrHideSearchHistory() {
		// History is shown only when there is at least one entry and the bar holds no keyword.
		if (mData.size() > 0 && TextUtils.isEmpty(mSearchWord)) {
			mSearchHistoryListView.setVisibility(View.VISIBLE);
		} else {
			mSearchHistoryListView.setVisibility(View.GONE);
		}
	}

	private void showOrHideSearchHistory(boolean isShow) {
		// Same rule as the method above, with an extra caller flag that can force the list hidden.
		if (mData.size() > 0 && TextUtils.isEmpty(mSearchWord) && isShow) {
			mSearchHistoryListView.setVisibility(View.VISIBLE);
		} else {
			mSearchHistoryListView.setVisibility(View.GONE);
		}
	}

	private void toggleSoftInput(View view) {
		// A view that is null or already focused is left alone; otherwise it takes focus and the
		// keyboard is forced open while the input method manager reports itself active.
		if (view != null && !view.isFocused()) {
			InputMethodManager inputdm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputdm.isActive()) {
				view.requestFocus();
				inputdm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		}
	}

	public void setGroupId(int groupId) {
		// Only stores the id; the list changes at the next refreshData.
		this.mGroupId = groupId;
	}

	/**
	 * A search history entry. Identity is the name plus type, so name must not be null when it is
	 * hashed.
	 */
	class KeyWorld {
		public String name;
		public int type;

		@Override
		public int hashCode() {
			// equals is not overridden, so history lookups go through the string form of this
			// value in mDataKey. Example: name "ab" with type 1 gives "ab".hashCode() + 1.
			return name.hashCode() + type;
		}
	}

	/**
	 * Tapping a keyword puts it back in the search bar, which starts the search through the text
	 * watcher; exceptions are caught and ignored.
	 */
	public AdapterView.OnItemClickListener mRecordItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			NBSEventTraceEngine.onItemClickEnter(view, position, this);
			Logger2.error("LOGIN","SERCH 搜索按钮");
			try {
				// A position past the keyword entries is the footer row, and tapping it clears the
				// saved history and hides the list.
				if (position >= mData.size()) {
					Logger2.error("LOGIN","点击arg2 >= mData.size()按钮");
					saveSearchKeywordsDate("");
					loadSearchKeyWorldData();
					showOrHideSearchHistory();
				} else {
					KeyWorld keyWorld = mData.get(position);
					// Only type 1 entries restart advanced search before the text is set.
					if (keyWorld.type == 1) {
						startAdvancedSearchState();
					}
					if (mSearchInputBar != null) {
						mSearchInputBar.setText(keyWorld.name);
						showOrHideSearchHistory();
					}
				}
			} catch (Exception e) {

			}
			NBSEventTraceEngine.onItemClickExit();
		}
	};

	/**
	 * Shows each keyword's name. Row ids are always 0, views are reused when provided, and with no
	 * inflater the convert view is returned unchanged.
	 */
	public class RecordHistorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int postion) {
			return mData.get(postion);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (mInflater != null) {
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.contact_list_item_history, null);
				}

				TextView textView = (TextView) convertView
						.findViewById(R.id.search_keywords_txt);

				textView.setText(mData.get(position).name);
			}
			return convertView;
		}
	}

	@Override
	public void OnTouching(boolean isTouch) {
		// Only the Main screen changes pull-to-refresh when the index bar is touched or released.
		if (!(getActivity() instanceof Main)) {
			return;
		}
		// Pull-to-refresh is allowed only on the Main screen, and only while the index bar is not
		// touched, no action mode runs and the search bar is closed.
		if (isTouch || mActionModeStart || !isShowActionBar()) {
			mPullToRefreshLayout.setEnabled(false);
		} else {
			mPullToRefreshLayout.setEnabled(true);
		}
	}

	/**
	 * Pull-to-refresh is used to open the new-contact screen. The header is reset after 500 ms,
	 * which is later than the 150 ms launch.
	 */
	@Override
	public void onRefreshStarted(View view) {
		// The new-contact screen opens 150 ms after the pull starts, so the refresh header is seen
		// before the new screen covers the list.
		mContactListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				ClickStatistics.onEvent(getActivity(),
						"contactListScreen_pull_to_newContacts");
				// 添加联系人
				startNewContactActivity();
			}
		}, 150);

		mContactListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshLayout.setRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void setPre(String pres) {
		// Only stores the prefix; it applies to later taps and searches.
		this.pre = pres;
	}

	/**
	 * Kept as fields because the item listener of the chooser dialog closes the dialog and writes
	 * the number.
	 */
	ListDialog dialog = null;
	String number = null;

	private void addPreToDial(ContactRecord2 cr) {
		// The host activity is cast to ContactSingleSelectionActivity, so a non-empty prefix works
		// only when the fragment is hosted there. A contact with no numbers shows a toast and
		// returns nothing.
		final List<ActivatableItem> numbers1 = cr
				.getPhones();
		if (numbers1.isEmpty()) {
			BaseToast.makeText(mContext, "该联系人无号码", 0)
					.show();
			return;
		}
		if (numbers1.size() > 1) {
			final ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < numbers1.size(); i++) {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put(NUMBER_KEY, numbers1.get(i).getDisplayNumber());
				data.put(
						LOCATION_KEY,
						ApplicationUtils2
								.getNumberLocation(numbers1.get(i).getDisplayNumber())
								+ " "
								+ ApplicationUtils2.getNumberLocation(numbers1.get(i)
										.getDisplayNumber()));
				dataList.add(data);
			}
			String[] from = { NUMBER_KEY, LOCATION_KEY };

			PhoneListAdapter mAdapter = new PhoneListAdapter(mContext, dataList,
					from);

			// The first number marked as default is highlighted in the chooser.
			for (int i = 0; i < numbers1.size(); i++) {
				if (numbers1.get(i).isDefault()) {
					mAdapter.setHighlight(
							numbers1.get(i).getNumber(), false);
					break;
				}
			}
			dialog = new ListDialog(mContext, mAdapter,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							NBSEventTraceEngine.onItemClickEnter(view, position, this);
							number = (String) dataList.get(position).get(
									NUMBER_KEY);
							number = number.trim();
							// Numbers that already carry "+86" keep that prefix in front, and pre
							// goes between it and the rest. For example, "+86138" becomes "+86" +
							// pre + "138". Other numbers just get pre prepended.
							if (number.startsWith("+86")) {
								number = number.substring(3,
										number.length());
								number = "+86" + pre + number;
							} else
								number = pre + number;
							dialog.dismiss();

							((ContactSingleSelectionActivity) getActivity())
									.finishWithNumber(number);
							NBSEventTraceEngine.onItemClickExit();
						}
					}, "请选择号码");

			dialog.show();
		} else {
			number = cr.getNumber();
			// Applies the same "+86" handling as the multi-number dialog, for a contact with a
			// single number.
			if (number.startsWith("+86")) {
				number = number.substring(3, number.length());
				number = "+86" + pre + number;
			} else
				number = pre + number;
			((ContactSingleSelectionActivity) getActivity())
					.finishWithNumber(number);
		}

	}

	private int getOneCardGroupIdByCache(String groupName) {
		// Searches the cached group list by exact name.
		ContactGroupList groupList = GroupListCache.doUpdate()
				.getGroupList2();
		int groupId = 0;
		for (int i = 0; i < groupList.size(); i++) {
			// If several groups share the name, the last match wins; 0 means not found.
			if (groupName.equals(groupList.get(i).getName())) {
				groupId = (int) groupList.get(i).getId();
			}
		}
		return groupId;
	}

	private int getOneCardGroupIdByName(String groupName) {
		// Example: a number not found in the cache gives 0, so the database is asked; if it also
		// has no such group, whatever isExistGroup returns becomes the id.
		int groupId = getOneCardGroupIdByCache(groupName);
		// A name not found in the group cache, giving an id of 0 or less, falls back to a database
		// lookup.
		if (groupId <= 0) {
			groupId = getGroupIdByDb(groupName);
		}
		return groupId;
	}

	private int getGroupIdByDb(String groupName) {
		// The accessor's result is cast to int and used as the group id.
		return (int) ContactAccessor.getInstance().isExistGroup(
				groupName);
	}

	private ContactList2 getAllContactList() {
		// The filter is null, so the live cache returns the whole list before the empty-cache
		// fallback below.
		ContactList2 contactList = new ContactList2();
		contactList = ContactCache
				.getInstance().filterContacts((String) null);
		// An empty live cache falls back to the last saved visible list.
		if (contactList.isEmpty()) {
			contactList = ContactListCache.doUpdate().getContacts();
		}
		return contactList;
	}
	

	private ContactList2 getFavoritesAndAllContact() {
		// Returns the visible contacts straight from the contact cache.
		return ContactCache.getInstance().getVisibleContacts();
	}

	private ContactList2 getContactListByGroupId() {
		// Group id 0, or no cached group list, gives an empty list. The method also sets the field
		// group, which refreshData uses for the search bar hint.
		ContactList2 contactList = new ContactList2();
		ContactGroupList groupList = GroupListCache.doUpdate().getGroupList2();
		if (groupList != null && mGroupId != 0) {
			List<Integer> rawIds = null;
			group = groupList.getGroup(mGroupId);
			// A group missing from the cache, or cached with no members, is loaded again from the
			// accessor.
			if (group == null || group.getIds().isEmpty()) {
				group = getMemberByGroupId(mGroupId);
			}
			if (group != null) {
				rawIds = group.getIds();
				Logger2.error("OneCardContactList", "group id:"+group.getId()+" | group name:"+group.getName()+" | in group ids:"+rawIds);
			} else {
				// A group that no longer exists resets the view to all contacts and closes
				// ContactListActivity.
				mGroupId = 0; // 分组不存在时回到全部联系人
				if (getActivity() instanceof ContactListActivity) {
					getActivity().finish();
				}
			}
			if (rawIds != null) {
				// Member ids are resolved against the contact cache, so members missing from the
				// cache are left out.
				contactList = ContactCache
						.getInstance().getContactList().getByIds(rawIds);
			}
		}
		return contactList;
	}
	
	public void setOneCardModeState(int mode) {
		// Only stores the mode; refreshOneCardGroup and the bar clicks read it later.
		mCurrentMode = mode;
	}

	private void importAllSimContact() {
		// The notice is shown on the UI thread before the import job is queued on the shared
		// executor.
		mImportNoticeView.setVisibility(View.VISIBLE);
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					int currentSimStatus = MultiSimCardAccessor.getInstance()
							.getCurrentSimStatus();
					// 双卡都有卡
					if (currentSimStatus == 23) {
						// Which cards are imported depends on the status code; the branches below
						// follow the existing notes for each code.
						MultiSimCardAccessor.getInstance().importSimContacts(1);// 复制第一张
						MultiSimCardAccessor.getInstance().importSimContacts(2);// 复制第二张
					} else if (currentSimStatus == 21) {
						// 只有第一张卡
						MultiSimCardAccessor.getInstance().importSimContacts(1);// 复制第一张
					} else if (currentSimStatus == 22) {
						// 只有第二张卡
						MultiSimCardAccessor.getInstance().importSimContacts(2);// 复制第二张
					} else {
						// 其他情况默认复制第一张
						MultiSimCardAccessor.getInstance().importSimContacts(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The import notice is hidden even when the import throws.
					mHandler.sendEmptyMessage(MSG_UPDATE_IMPORT_SIM_CONTACT);
				}
			}
		});

	}

	private void setLayoutEnable(ViewGroup layout, boolean eable) {
	}

	/**
	 * Callback contract with one result method for a chosen contact and another for an action
	 * string.
	 */
	public interface OnSelectOperationDone {
		public void OnSelectionOperatorDone(ContactRecord2 result);

		public void OnSelectionOperatorDone(String action);

	}

}
