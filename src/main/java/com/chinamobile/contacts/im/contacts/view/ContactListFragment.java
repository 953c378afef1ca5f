/*
 * Shows the device's contacts for Main and for the selection and group screens, and lets the user
 * search them locally and, when enabled, in an enterprise directory. On resume it joins the
 * contact, group, saved-list and sub-phone caches, and on pause it leaves them. Their callbacks,
 * the background search results and the user's actions all end in refreshContacts. That method
 * rebuilds currentList from the cache, the group, the search result, the preselection and pinning,
 * then passes it to ContactListView. A long press or a pop-menu choice starts an action mode whose
 * buttons act on the ids kept in the list view's selection states. Those actions are black-list
 * changes, SMS, sharing, deletion and group removal. Other screens return through
 * onActivityResult, which starts background tasks for group membership, moving contacts and group
 * ringtones.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.ContactListActivity;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.ContactSingleSelectionActivity;
import com.chinamobile.contacts.im.contacts.ContactsCheckActivity;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.GroupListActivity;
import com.chinamobile.contacts.im.contacts.GroupSelectionActivity;
import com.chinamobile.contacts.im.contacts.adapter.ContactAdapter;
import com.chinamobile.contacts.im.contacts.adapter.SearchAdapter;
import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactDeleteTask;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.cache.ContactListCache;
import com.chinamobile.contacts.im.contacts.cache.GroupListCache;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.cancel.CancelPhoneHelper;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.cancel.ContactSearch;
import com.chinamobile.contacts.im.contacts.cancel.ContactUtils;
import com.chinamobile.contacts.im.contacts.cancel.GroupUtils;
import com.chinamobile.contacts.im.contacts.cancel.ProgressListener;
import com.chinamobile.contacts.im.contacts.cancel.RingtoneUtils;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseContactDetailActivity;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseListActivity;
import com.chinamobile.contacts.im.enterpriseContact.adapter.EnterpriseContactAdapter;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactParcel;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.manager.NotificationHelper;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.mms2.view.SentMmsView;
import com.chinamobile.contacts.im.mobilecard.CardMode;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.multicall.holder.ValueHolder;
import com.chinamobile.contacts.im.points.config.PointsSP;
import com.chinamobile.contacts.im.setting.SettingContactActivity;
import com.chinamobile.contacts.im.sync.RecycleActivity;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.chinamobile.contacts.im.ui.ICloudMainFragment;
import com.chinamobile.contacts.im.utils.ActivityPrefs;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.utils.HeaderHelper;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.utils.PhoneListAdapter;
import com.chinamobile.contacts.im.utils.ScanHelper;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.FloatLayout;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.MarqueeTextView;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.RecomActionNoticeView;
import com.chinamobile.contacts.im.view.SelectPhoneDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopRedAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;
import com.chinamobile.contacts.im.security.WindowUtils;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Contact list screen. Hosts the local search, the optional enterprise search shown as a list
 * footer, group views selected by groupId, and a multi-select action mode for blacklisting,
 * messaging, sharing, deleting or removing group members. It listens to several caches and
 * re-reads them on each resume.
 */
@NBSInstrumented
public class ContactListFragment extends ICloudMainFragment implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, AbsListView.OnScrollListener, TextView.OnEditorActionListener,
        BaseCache.CacheListener, ContactDeleteTask.DeleteCallback, ContactListView.ItemEventListener,
        ContactListView.OnTouchIndexListener, GroupPopWindow.OnGroupItemClickListener,
        OneCardLoginController.OnLoadCompletedListener, IcloudActionBarPopNavi.OnPopNaviItemClickListener,
        IcloudActionMode.Callback, OnRefreshListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     * ADD_GROUP_MEMBER and SET_GROUP_RINGTONE reuse the values 0 and 1, which CALL_MODE and
     * DELETE_MODE also use. The two sets never meet because modes are only compared with
     * actionModeType.
     */
    public static final int DELETE_CONTACT_DETAIL = 1943;

    public static final int TRANSFER_TO_GROUP = 3;

    public static final int SET_GROUP_RINGTONE = 1;

    public static final int ADD_GROUP_MEMBER = 0;

    public static final int MOVE_TO_GROUP = 4;

    public static final int QUNFA_SMS = 2;

    /**
     * An OK result for this code opens the sync screen. An OK result for RECYCLE_ACTIVITY opens
     * the recycle screen with argument 0.
     */
    public static final int SYNC_ACTIVITY = 5;

    public static final int RECYCLE_ACTIVITY = 19;

    /**
     * Values for actionModeType. They pick the top and bottom layouts in onCreateActionMode and
     * the views bound in onPrepareActionMode.
     */
    public static final int CALL_MODE = 0;

    public static final int DELETE_MODE = 1;

    public static final int REMOVE_MODE = 2;

    /**
     * Extra key under which the group picker returns the chosen group ids. It is read in
     * onActivityResult for TRANSFER_TO_GROUP and passed to the group add task together with
     * transferIds.
     */
    public static final String GROUP_IDS_KEY = "GROUP_IDS_KEY";

    /**
     * 0 is the full contact list and -1 is a view whose pop menu has two items. Any other value is
     * a real group id, looked up in the group cache. refreshContacts resets it to 0 when that
     * group is no longer found.
     */
    private int groupId;
    /**
     * Latest enterprise search. Each searchIfNeeded call replaces it, and cancelSearch cancels it
     * on every keystroke, so at most one enterprise result is applied per keyword.
     */
    private SearchTask searchTask;
    /**
     * These enterprise views are built only by initEnterpriseSearch, which runs when the
     * enterprise switch is on at view creation. Otherwise they stay null, and the footer code in
     * SearchTask checks the content and prompt views before removing them.
     */
    private ListView enterpriseSearchListView;
    private LinearLayout enterpriseSearchContent;
    private LinearLayout enterpriseSearchContentLl;
    private LinearLayout loadingPromptView;
    private LinearLayout loadingPromptContentLl;
    private EnterpriseContactAdapter enterpriseSearchAdapter;
    /**
     * Written on the background thread in setGroupRingtone and read in its onPostExecute to
     * preselect the picker. setRingtone later overwrites it with the uri the user picked.
     */
    private String ringtoneUri;
    /**
     * The list view switches between these two adapters. adapterIsSearch records which one is
     * bound, so refreshContacts swaps to the search adapter only once per search session.
     */
    private ContactAdapter contactsAdapter;
    private SearchAdapter searchAdapter;
    /**
     * Created in onCreateOptionsMenu with ids 0, 1 and 2, which onOptionsItemSelected matches.
     * Only the white-list item is enabled or disabled later, in onPrepareOptionsMenu.
     */
    private MenuItem groupSmsMenu;
    private MenuItem mergeMenu;
    private MenuItem whiteListMenu;
    /**
     * Bound in initPullToRefresh. Search mode, action mode and touches on the index bar turn it
     * off and on again, so each of those paths expects it to exist.
     */
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Shown while SIM contacts are being imported and hidden by uiHandler message 1000, which
     * importSimContacts always sends when the import ends.
     */
    private TextView noticeInfoView;
    /**
     * Dropdown opened from the more button. While it is showing, updateActionBar returns early so
     * the bar is not rebuilt under it, and onTabChange dismisses it.
     */
    private IcloudActionBarPopNavi popNavi;
    /**
     * Set by refreshContacts for a non-zero groupId. It is passed to updateHeaderText for the
     * group name and count, and read by enterRemoveMemberMode to check that the group has members.
     */
    private ContactGroupInfo currentGroup;
    /**
     * Chosen before startActionMode is called. It is CALL_MODE on a long press or when a paused
     * selection is restored, and REMOVE_MODE from the group menu. onCreateActionMode and
     * onPrepareActionMode both switch on it.
     */
    private int actionModeType;
    /**
     * Assigned in onPrepareActionMode. Its views, its counter and its role as click listener for
     * the bottom buttons are used until the mode is destroyed.
     */
    private IcloudActionMode actionMode;
    /**
     * Bottom-bar views from the CALL_MODE layout, bound in onPrepareActionMode. Before that they
     * are null, and updateBottomButtons skips each block whose layout is still null.
     */
    private ViewGroup callLayout;
    private ViewGroup msgLayout;
    private ViewGroup deleteLayout;
    private ViewGroup shareLayout;
    private ViewGroup removeLayout;
    private TextView callText;
    private TextView msgText;
    private TextView deleteText;
    private TextView shareText;
    private TextView removeText;
    private View callIcon;
    private View msgIcon;
    /**
     * Selection handed in by the host through setSelectionStates. initListView gives it to the
     * list view, so the host must set it before onCreateView.
     */
    private SparseBooleanArray selectionStates;
    /**
     * Hint text for the search bar. The host may preset it. Otherwise initListView reads the
     * stored count string into it, and updateHeaderText rewrites it after every rebuild.
     */
    private String headerHint;
    private ListView historyListView;
    private SearchHistoryAdapter historyAdapter;
    private LayoutInflater layoutInflater;
    private View historyFooter;
    private IcloudActionBarPopRedAdapter popAdapter;
    /**
     * Selection captured in onPause while multi-select is on. registerListeners adds every record
     * of getContactList1 to it, then uses it for the bottom buttons and the counter when it brings
     * the mode back.
     */
    private SparseBooleanArray savedSelectionStates;
    private boolean adapterIsSearch;
    /**
     * Filter from a ContactSelectionActivity host, passed to ContactCache.filterContacts in
     * loadContacts and registerListeners. It is null for other hosts.
     */
    private String selectionKey;
    /**
     * Pattern of numbers that cannot be selected. It is handed to the list view in onCreateView
     * and read back in isAllSelected for single-number contacts.
     */
    private String disableReg;
    /**
     * When non-empty, a tap returns one number with this code inserted (see selectSingleNumber).
     * The enterprise search is then skipped unless countryCodeEnabled is also true.
     */
    private String countryCode;
    /**
     * The host activity, cached in onCreateView and taken again in checkPopupReminder. Background
     * runnables and dialogs use it for prefs, toasts and resources.
     */
    private Context context;
    /**
     * True from the moment deleteContacts queues its task until onComplete. While it is true,
     * registerListeners attaches the listeners but skips every reload.
     */
    private boolean isLoadingContacts;
    private RelativeLayout contactMainLayout;
    private RelativeLayout recomParentLayout;
    private RelativeLayout notificationLayout;
    private MarqueeTextView notificationTitle;
    /**
     * Built in initHandler. It receives the cancelled-number count from the background counter in
     * CancelPhoneReceiver and shows the reminder on the UI thread.
     */
    private Handler contactHandler;
    private View deleteIcon;
    private View shareIcon;
    private View removeIcon;
    private TextView sureText;
    private TextView delText;
    /**
     * Registered on the activity in onCreateView and unregistered in onDestroyView, so it receives
     * broadcasts for exactly as long as the view exists.
     */
    private CancelPhoneReceiver cancelPhoneReceiver;
    private View rootView;
    /**
     * Activity content view. It is passed to ignoredView when search or action mode starts, and to
     * removeIgnoredView when either ends.
     */
    private View ignoredView;
    private ContactListView contactListView;
    private IndexBarView indexBarView;
    private ExpIndexView expIndexView;
    private IndexPopView indexPopView;
    private EditText searchEditText;
    /**
     * Group chooser popup. Its groups are replaced whenever a group list update arrives, and
     * choosing a group calls OnGroupItemClick, which switches groupId and rebuilds the list.
     */
    private GroupPopWindow contactPickerView;
    private IcloudActionBar actionBar;
    private ImageButton searchDelButton;
    private Button searchCancelButton;
    private RelativeLayout enterpriseSearchLayout;
    private HeaderHelper headerHelper;
    /**
     * Set only on the UI thread from a SearchRunnable result, and shown by refreshContacts while a
     * keyword is present. onActivityResult removes a deleted contact's row from it.
     */
    private ContactList2 searchResultList;
    /**
     * What the list currently shows. loadContacts and refreshContacts rebuild it, and onResume and
     * registerListeners assign it directly from ContactListCache to show the saved snapshot.
     */
    private ContactList2 currentList;
    /**
     * Filled only when GroupListCache reports an update. Group SMS, moving contacts, adding
     * members and ringtones all read it, so they rely on that update having arrived.
     */
    private ContactGroupList groupMap;
    /**
     * When set, the list outside search is limited to these ids, and SearchRunnable searches only
     * within the matching rows.
     */
    private ArrayList<Integer> preselectedIds;
    /**
     * Trimmed text of the search box. Null or empty means no search is running. clearSearch,
     * clearSearchText and onTabChange set it to null.
     */
    private String searchKeyword;
    /**
     * 1 means the list is filtered by selectionKey in loadContacts. Any other value shows all
     * visible contacts.
     */
    private int listMode = 0;
    /**
     * A single thread runs both the local SearchRunnable and the enterprise SearchTask. A new
     * keyword therefore queues behind any search that is still running, unless cancelSearch
     * interrupts it first.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Snapshot of the list currently shown, used as the search source. It is read from the search
     * thread and written from the UI thread, so every access locks on this object.
     */
    private final ContactList2 cacheContacts = new ContactList2();
    /**
     * Keyword of the last enterprise search that finished, successful or not. searchIfNeeded
     * compares against it, so it prevents repeated queries for the same text.
     */
    private String lastSearchKeyword = null;
    /**
     * Handle to the local search on the single executor. cancelSearch uses it to interrupt a
     * search that is still running when the next keystroke arrives.
     */
    private Future<?> searchFuture = null;
    /**
     * Filled by SearchTask.search on the executor thread and read on the UI thread once the task
     * finishes. Its size also drives the paging check in the inner list's scroll listener.
     */
    private List<ContactEntry> enterpriseResults = new ArrayList<ContactEntry>();
    /**
     * The history cap is not read anywhere. onItemClicked trims the list at the literal 5 instead.
     */
    private int maxHistory = 5;
    // 企业通讯录搜索结果每项高度(dp)
    private int enterpriseItemHeight = 74;
    // 企业通讯录的分页
    private int pageOffset = 0;
    /**
     * Set by the host before the view exists. initListView copies it to the list view, and while
     * it is true searchIfNeeded skips the enterprise query.
     */
    private boolean multiSelectMode = false;
    /**
     * Hosts that manage selection themselves set this false. That disables long-press action mode
     * and the restore of a paused selection in registerListeners.
     */
    private boolean allowLongClick = true;
    private boolean inActionMode = false;
    /**
     * When false, updateActionBar leaves the host's bar untouched and never fetches it, so
     * actionBar stays null and the code guarded by actionBar != null is skipped.
     */
    private boolean navigationEnabled = true;
    /**
     * True until the first registerListeners call after creation. It chooses between showing the
     * saved snapshot and reading the live cache on that first load.
     */
    private boolean firstLoad = true;
    /**
     * The search box reacts to focus, and the cancel button to taps, only when this is true.
     * refreshContacts applies the listeners again on every rebuild.
     */
    private boolean searchEnabled = false;
    private boolean pinSelectedFirst = false;
    /**
     * Passed to bindAdapter when the contact adapter is bound. When false, focus loss does not
     * rebind the contact adapter.
     */
    private boolean enterpriseSearchEnabled = false;
    /**
     * Forwarded to the detail screen as CURRENT_MOOD. A value above 0 also records an event when
     * group members are added. onDestroyView resets it to 0.
     */
    private int currentMood = 0;
    /**
     * Labels for the more menu, rebuilt by each updateActionBar. The position a pop item reports
     * is an index into this trimmed list, which is why the handlers switch on shifted positions.
     */
    private ArrayList<String> popMenuItems = new ArrayList<String>();
    private boolean hasHeaderBg = false;
    /**
     * -1 until a contact is tapped. onActivityResult compares it after a detail screen returns, to
     * find the row of a contact that was deleted there.
     */
    private int selectedContactId = -1;
    private boolean countryCodeEnabled = false;
    /**
     * True when the selected contacts were found on the black list. updateBlackButton and
     * updateBottomButtons set it, and the call slot in onActionItemClicked reads it to choose
     * between removing and adding.
     */
    private boolean inBlackList = false;
    /**
     * Makes checkPopupReminder run only on the first onResume. onHiddenChanged runs it again each
     * time the fragment is shown.
     */
    private boolean firstResume = true;
    /**
     * Message 1000 hides the SIM import notice once importSimContacts finishes, whatever the
     * result. Message 200 is sent 1.5 s after the view is created to show the recommendation
     * notice and the floating layout.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    noticeInfoView.setVisibility(View.GONE);
                    break;
                }
                case 200:
                    RecomActionNoticeView.showRecomActionNoticeView(context,
                            recomParentLayout, 1);
                    FloatLayout.showFloatLayout(context, contactMainLayout, 1,
                            null);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Also passed by onTabChangeBack. When the request is denied, the bar is left as it was,
     * without the add-contact button.
     */
    private PermissionUtils.PermissionResultCallback requestListener = new PermissionUtils.PermissionResultCallback() {
        @Override
        public void onResult(boolean b) {
            if (b) {
                updateActionBar();
            }
        }
    };
    /**
     * Set in onPause when the fragment leaves with multi-select on. registerListeners restores
     * action mode from savedSelectionStates and clears the flag.
     */
    private boolean wasMultiSelectPaused = false;
    /**
     * Copied to the pull-to-refresh layout in initPullToRefresh, and consulted again by
     * stopActionMode before refresh is turned back on.
     */
    private boolean refreshEnabled = false;
    /**
     * Second cache listener. When a cache update reports an error, it saves the visible contacts
     * to ContactListCache so the next load can fall back to them.
     */
    BaseCache.CacheListener<ArrayList<?>> cacheListener = new BaseCache.CacheListener() {

        @Override
        public void onCacheUpdated(Object data, boolean hasError) {
            onContactsUpdated((ArrayList) data, hasError);
        }

        public void onContactsUpdated(ArrayList<?> data, boolean hasError) {
            // The error path saves the visible contacts taken from ContactCache itself, not the
            // data passed in, which is ignored.
            if (hasError) {
                ContactListCache.getInstance().save(
                        ContactCache.getInstance().getVisibleContacts());
            }
        }
    };
    /**
     * Used only for the delayed enterprise search runnable, so removeCallbacks in afterTextChanged
     * affects nothing else.
     */
    private Handler mainHandler = new Handler();
    /**
     * Runs 800 ms after the last keystroke, because afterTextChanged removes any earlier post. The
     * enterprise search therefore starts only once typing pauses. The switch is checked again here
     * because it may have changed in the meantime.
     */
    private Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            if (SideBarPrefs.getEnterpriseSwitch(context)) {
                searchIfNeeded();
            }
        }
    };
    /**
     * Contact ids chosen for MOVE_TO_GROUP. They are kept here between the two activity results
     * and used once the group picker returns TRANSFER_TO_GROUP.
     */
    ArrayList<Integer> transferIds = null;
    /**
     * 0 leaves the index bar's own span height. A non-zero value must be set before the view is
     * built to take effect.
     */
    private int indexSpanHeight = 0;
    private boolean hideStar = false;
    /**
     * Ordered newest first and mirrored by searchHistoryMap, which is keyed by the item's hash as
     * a string. Duplicates are therefore found without scanning the list.
     */
    private LinkedList<SearchHistoryItem> searchHistory = new LinkedList<SearchHistoryItem>();
    private Hashtable<String, SearchHistoryItem> searchHistoryMap = new Hashtable<String, SearchHistoryItem>();
    /**
     * A position at or beyond the history size can only be the footer, which clears the stored
     * history. Type 1 entries were saved after opening a contact from search results, so the
     * search adapter is restored before the keyword is put back.
     */
    public AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            NBSEventTraceEngine.onItemClickEnter(arg1, arg2, this);

            LogUtils.error("LOGIN", "SERCH 搜索按钮");
            try {
                // The footer view sits after the last history row, so its position equals
                // searchHistory.size().
                if (arg2 >= searchHistory.size()) {
                    LogUtils.error("LOGIN", "点击arg2 >= mData.size()按钮");
                    // loadSearchHistory clears both collections before it parses the stored value,
                    // so after storing an empty string the history ends up empty.
                    saveHistoryString("");
                    loadSearchHistory();
                    hideHistory();
                } else {
                    SearchHistoryItem item = searchHistory.get(arg2);
                    if (item.type == 1) {
                        restoreSearchAdapter();
                    }
                    // Setting the text fires afterTextChanged, which runs a fresh search for the
                    // restored keyword.
                    if (searchEditText != null) {
                        searchEditText.setText(item.keyword);
                        searchEditText.setSelection(searchEditText.getText().length());
                        hideHistory();
                    }
                }
            } catch (Exception e) {
            }

            NBSEventTraceEngine.onItemClickExit();
        }
    };
    /**
     * Kept in a field so the row listener inside the dialog can dismiss it after a number is
     * chosen.
     */
    ListDialog listDialog = null;
    /**
     * Number chosen in selectSingleNumber after the country code has been applied, and then
     * returned to the host.
     */
    String selectedNumber = null;

    /**
     * One callback serves all three caches registered in registerListeners. updateList tells
     * contact lists from group lists by their runtime type.
     */
    @Override
    public void onCacheUpdated(Object data, boolean hasError) {
        updateList((ArrayList) data, hasError);
    }

    public void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
    }

    @Override
    public boolean onMenuPressed() {
        return inActionMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.contact_list_activity, container, false);
        contactMainLayout = (RelativeLayout) rootView.findViewById(R.id.contact_mainlayout);
        ignoredView = ApplicationUtils2.getContentView(getActivity());
        // context must be set before initListView, which reads prefs, the enterprise switch and
        // the action bar state through it.
        context = getActivity();
        initListView();
        // The handler exists before the receiver is registered below, so a broadcast can never
        // reach a null contactHandler.
        initHandler();
        // Selection hosts supply a filter key and a disable pattern. The pattern goes to the list
        // view now, and the key is used the next time contacts are loaded.
        if (context instanceof ContactSelectionActivity) {
            selectionKey = ((ContactSelectionActivity) context).getFilterReg();
            disableReg = ((ContactSelectionActivity) context).getDisableReg();
            contactListView.setmDisableReg(disableReg);
        }
        if (context instanceof ContactListActivity) {
            contactListView.setOnlyContacts(true);
        }
        registerCancelPhoneReceiver();
        // Paired with the unregister in onDestroyView. registerEvent and onAutoLogined receive
        // their events on the main thread.
        EventBus.getDefault().register(this);
        recomParentLayout = (RelativeLayout) rootView.findViewById(R.id.Recom_parentlayout);
        // Message 200 in uiHandler shows the recommendation notice and the floating layout 1.5 s
        // after the view is built.
        uiHandler.sendEmptyMessageDelayed(200, 1500L);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item ids 0, 1 and 2 are what onOptionsItemSelected switches on: group SMS, tidy contacts
        // and add to the white list.
        groupSmsMenu = menu.add(0, 0, 0, "群发短信").setIcon(R.drawable.menu_messages);
        mergeMenu = menu.add(0, 1, 0, "整理联系人").setIcon(R.drawable.menu_merge);
        whiteListMenu = menu.add(0, 2, 0, "加入白名单").setIcon(R.drawable.menu_white_icon);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The white-list entry is enabled only when the current list has contacts, because
        // addToWhiteList copies currentList when next is false.
        if (currentList != null && !currentList.isEmpty()) {
            if (whiteListMenu != null) {
                whiteListMenu.setEnabled(true);
            }
        } else if (whiteListMenu != null) {
            whiteListMenu.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSEventTraceEngine.onOptionsItemSelectedEnter(item, this);
        switch (item.getItemId()) {
            case 0:
                // No ids are preselected. The chosen contacts come back as QUNFA_SMS and are sent
                // by sendSmsToContacts.
                startActivityForResult(ContactSelectionActivity.buildIntent(getActivity(), "群发短信", null, null,
                        true), QUNFA_SMS);
                break;
            case 1:
                startActivity(ContactsCheckActivity.createIntent(getActivity()));
                break;
            case 2:
                // false takes every contact in currentList rather than a selection, which is why
                // onPrepareOptionsMenu disables the item for an empty list.
                addToWhiteList(false);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onOptionsItemSelectedExit();
        return true;
    }

    /**
     * When next is true, this adds the numbers of the selected contacts to the white list.
     * Otherwise it uses every contact in currentList. The list is copied on the UI thread before
     * the background job starts, so later changes to the selection or the list do not affect it.
     * UI callbacks are skipped once the fragment is detached, which leaves the dialog showing.
     */
    private void addToWhiteList(boolean next) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), "正在加入白名单请稍候...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final ContactList2 contacts = new ContactList2();
        if (next) {
            // 需要把列表中的联系人筛选出来，存进新的contactList
            contacts.addAll(ContactCache.getInstance().getContactList()
                    .getByIds(getSelectedIds()));
        } else {
            contacts.addAll(currentList);
        }

        Main.executor.execute(new Runnable() {

            @Override
            public void run() {
                // An empty copy, from an empty list or no selection, leads to the no-data toast
                // instead of a database call.
                if (contacts != null && contacts.size() > 0) {
                    ArrayList<String> number = new ArrayList<String>();
                    // Every stored number of every contact is collected, so a contact with three
                    // numbers adds three entries. Contacts without numbers add nothing.
                    for (int i = 0; i < contacts.size(); i++) {
                        ContactRecord2 data = contacts.get(i);
                        if (data.getPhoneCount() > 0) {
                            List<ActivatableItem> datas = data.getPhones();
                            for (int j = 0; j < datas.size(); j++) {
                                ActivatableItem item = datas.get(j);
                                if (item != null) {
                                    number.add(item.getNumber());
                                }
                            }
                        }
                    }
                    // The last argument 1 selects the white list. addToBlackList passes 0 for the
                    // black list.
                    BlackWhiteListDBManager.batchSaveBlackWhiteList(number, null, 1);
                    // getActivity is checked when the result is posted. If the fragment has
                    // detached by then, the progress dialog is never dismissed.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                BaseToast.makeText(context, "添加白名单成功", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                BaseToast.makeText(getActivity(), "当前组没有数据！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            }
        });

    }

    /**
     * Same collection as addToWhiteList, but contacts without any number are reported, not saved.
     * A result of 0 from the DB manager counts as failure.
     */
    private void addToBlackList(boolean next) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), "正在加入黑名单请稍候...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final ContactList2 contacts = new ContactList2();
        if (next) {
            // 需要把列表中的联系人筛选出来，存进新的contactList
            contacts.addAll(ContactCache.getInstance().getContactList()
                    .getByIds(getSelectedIds()));

        } else {
            contacts.addAll(currentList);
        }

        Main.executor.execute(new Runnable() {

            @Override
            public void run() {
                if (contacts != null && contacts.size() > 0) {
                    ArrayList<String> number = new ArrayList<String>();
                    // Same collection as the white-list path: every non-null number of each
                    // contact, in list order.
                    for (int i = 0; i < contacts.size(); i++) {
                        ContactRecord2 data = contacts.get(i);
                        if (data.getPhoneCount() > 0) {
                            List<ActivatableItem> datas = data.getPhones();
                            for (int j = 0; j < datas.size(); j++) {
                                ActivatableItem item = datas.get(j);
                                if (item != null) {
                                    number.add(item.getNumber());
                                }
                            }
                        }
                    }
                    // Both conditions are needed to show the "no number" toast. When the activity
                    // is gone and number is empty, control still falls through to the save with an
                    // empty list.
                    if (getActivity() != null && number.size() <= 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                BaseToast.makeText(context, "联系人无号码",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        final int result = BlackWhiteListDBManager
                                .batchSaveBlackWhiteList(number, null, 0);

                        // Success and failure toasts are decided on the UI thread from the result
                        // captured in the background.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    if (result == 0) {
                                        BaseToast.makeText(context, "加入黑名单失败",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        BaseToast
                                                .makeText(
                                                        context,
                                                        getString(R.string.add_black_name_success_tips),
                                                        Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                }
                            });
                        }
                    }

                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                BaseToast.makeText(getActivity(), "当前组没有数据！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            }
        });

    }

    /**
     * Removes the collected numbers from the black list (type 0). A result of 0 is reported as
     * failure.
     */
    private void removeFromBlackList(boolean next) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), "正在取消黑名单请稍候...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final ContactList2 contacts = new ContactList2();
        if (next) {
            // 需要把列表中的联系人筛选出来，存进新的contactList
            contacts.addAll(ContactCache.getInstance().getContactList()
                    .getByIds(getSelectedIds()));

        } else {
            contacts.addAll(currentList);
        }

        Main.executor.execute(new Runnable() {

            @Override
            public void run() {
                if (contacts != null && contacts.size() > 0) {
                    ArrayList<String> number = new ArrayList<String>();
                    for (int i = 0; i < contacts.size(); i++) {
                        ContactRecord2 data = contacts.get(i);
                        if (data.getPhoneCount() > 0) {
                            List<ActivatableItem> datas = data.getPhones();
                            for (int j = 0; j < datas.size(); j++) {
                                ActivatableItem item = datas.get(j);
                                if (item != null) {
                                    number.add(item.getNumber());
                                }
                            }
                        }
                    }

                    // Unlike addToBlackList, there is no check for an empty number list here, so
                    // contacts without numbers still reach the cancel call.
                    final int result = BlackWhiteListDBManager
                            .batchcancleBlackWhiteList(number, 0);

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                if (result == 0) {
                                    BaseToast.makeText(context, "取消黑名单失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    BaseToast.makeText(
                                            context,
                                            ContactListFragment.this.getString(R.string.cancel_black_name_tips),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                BaseToast.makeText(getActivity(), "当前组没有数据！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }
            }
        });

    }

    /**
     * Joins the numbers of the selected contacts with commas and asks the DB manager whether they
     * are blacklisted. Result 0 means not blacklisted, so the button offers "add" and inBlackList
     * becomes false. inBlackList decides which action mca_call_layout runs.
     */
    private void updateBlackButton(TextView button) {
        ContactList2 contacts = new ContactList2();
        // 需要把列表中的联系人筛选出来，存进新的contactList
        contacts.addAll(ContactCache.getInstance().getContactList()
                .getByIds(getSelectedIds()));
        // The lookup runs synchronously on the UI thread, since updateBottomButtons calls this on
        // every selection change.
        StringBuilder builder = new StringBuilder();
        System.currentTimeMillis();
        int count = 0;
        for (ContactRecord2 contactRecord2 : contacts) {
            count++;
            // Only each contact's main number is checked, while the add and remove paths use all
            // of the contact's numbers.
            String number = contactRecord2.getNumber();
            if (number != null) {
                builder.append(number);
                // The comma is added only when the record is not the last one. A null number on
                // the last record can leave a trailing comma, for example "a,b," for [a, b, null].
                if (count != contacts.size()) {
                    builder.append(",");
                }
            }

        }
        // Type 0 selects the black list, the same value addToBlackList passes when saving.
        int result = BlackWhiteListDBManager.checkBlackOrWhiteByNumbers(builder, 0);
        boolean falg = false;
        if (result == 0) {
            LogUtils.error("long", "true");
            falg = true;
        }
        if (falg) {
            button.setText("加入黑名单");
            inBlackList = false;
        } else {
            button.setText("取消黑名单");
            inBlackList = true;
        }
        LogUtils.error("long", "end");
    }

    /**
     * Called from onResume. Listeners are attached before the isLoadingContacts early return, so
     * they match the removals in onPause even while a delete is running. The first load takes the
     * cached snapshot if ContactCache is still loading. Later resumes ask the cache to check for
     * changes and refresh.
     */
    public void registerListeners() {
        ContactCache.getInstance().addListener(this);
        GroupListCache.getInstance().addListener(this);
        // The group cache is started here and stopped in onPause, so group updates arrive only
        // while the fragment is resumed.
        GroupListCache.getInstance().start();
        ContactListCache.getInstance().addListener(this);
        // Sub-phone load completion reaches onLoadCompleted, which may refresh the list rows.
        SubPhonesCache.getInstance().addOnSubphoneLoadCompletedListener(this);
        // A second ContactCache listener next to this fragment itself. Each contact update
        // therefore reaches both updateList and the error fallback in cacheListener.
        ContactCache.getInstance().addListener(cacheListener);
        ContactPhotoManager.getInstance().resume();

        // While a delete task runs, reloading would show stale rows. onComplete clears the flag.
        if (isLoadingContacts) {
            return;
        }

        if (firstLoad) {
            firstLoad = false;
            // On this single device model, the cache is asked to reload before the first read.
            if ("Coolpad 8021D".equals(Build.MODEL)) {
                ContactCache.getInstance().requestUpdate();
            }
            if (ContactCache.getInstance().isLoading()) {
                // Posted at the front of the queue so the saved list shows before any other
                // pending UI work while the live cache is still loading.
                uiHandler.postAtFrontOfQueue(new Runnable() {

                    @Override
                    public void run() {
                        currentList = ContactListCache.getInstance().getContacts();
                        updateListView(false);
                    }
                });

            } else {
                // Fed to the cache listener with hasError true on purpose, so the filtered
                // contacts are also saved to ContactListCache.
                updateList(
                        ContactCache.getInstance().filterContacts(selectionKey),
                        true);
                cacheListener.onCacheUpdated(ContactCache.getInstance()
                        .filterContacts(selectionKey), true);
            }
        }

        // An empty keyword while the cancel button is still shown means the search UI was left
        // open. It is closed here so the normal list and bar come back.
        if (!isSearching() && isCancelButtonVisible()) {
            exitSearchMode();
        }

        // firstLoad was set to false above, so this also runs on the very first resume, right
        // after the initial load. Started, the cache reloads when the provider changes.
        if (!firstLoad) {

            try {
                ContactCache.getInstance().start();
            } catch (Exception e) {

                e.printStackTrace();
            }
            // load runs on every resume after start, so returning to the screen always picks up
            // changes made elsewhere.
            ContactCache.getInstance().load();

        }
        // SIM import runs only once. The flag is set after import is started, 2 s later, not after
        // it completes.
        if (DialerPrefs.getCopySimContact(context)
                && (!DialerPrefs.getHaveSimContactCopy(context))) {
            // 延迟启动导入sim卡
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    importSimContacts();
                    DialerPrefs.setHaveSimContactCopy(context, Boolean.valueOf(true));
                }
            }, 2000L);

        }
        // Rows are redrawn on every resume even when no reload happened, so row state changed
        // elsewhere is picked up.
        contactListView.refreshList();
        // check multi select mode
        if (wasMultiSelectPaused && !(getActivity() instanceof ContactSelectionActivity) && allowLongClick
                && !contactListView.isMutipleSelectMode()) {
            actionModeType = CALL_MODE;
            // The list as shown is kept in this variable so the select-all box can be set after
            // the restore.
            ContactList2 list = contactListView.getContactList();
            for (ContactRecord2 contactRecord : contactListView
                    .getContactList1()) {
                // Each record from getContactList1 is added to the saved states, and those states
                // then drive the bottom buttons and the counter.
                savedSelectionStates.put((int) contactRecord.getId(), true);
            }
            contactListView.refreshList();

            updateBottomButtons(savedSelectionStates);
            // The count is the size of the saved states after the loop, so it includes the rows
            // the loop added.
            actionMode.updateCount(savedSelectionStates.size());
            restoreActionBar();
            startActionMode();

            wasMultiSelectPaused = false;
            // The select-all checkbox is inverted: unchecked means all are selected, so the next
            // tap clears the selection. The same convention appears in updateSelectionUi.
            if (isAllSelected(list)) {
                setSelectAllChecked(false);
            } else {
                setSelectAllChecked(true);
            }
        }
        // Only the fragment Main currently shows sets up the action bar, so a background tab does
        // not overwrite another screen's bar.
        if (Main.currentFragment == this) {
            updateActionBar();
        }

    }

    private void dismissFloat() {
        dismissFloatPop(1);
    }

    private void showFloat() {
        showFloatPop(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupDoubleClick();
        // When contacts changed elsewhere, the saved snapshot is shown right away. The tabs are
        // refreshed 200 ms later, after the list has been laid out.
        if (Main.contactsChanged) {
            // ContactListCache holds the snapshot saved by cacheListener and registerListeners.
            // Showing it first avoids an empty list while the live cache reloads.
            currentList = ContactListCache.getInstance().getContacts();
            updateListView(false);
            final Activity activity = getActivity();
            if (activity instanceof Main) {
                uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ((Main) activity).refreshTabs();

                    }
                }, 200L);
            }
        }
        registerListeners();
        // The float popup is shown on every resume and dismissed again in onTabChange.
        showFloat();
        if (firstResume) {
            firstResume = false;
            checkPopupReminder();
        }
        // Resolve text and the announcement bar are refreshed after the listeners, on every
        // resume.
        contactListView.updateResolveText();
        updateNotification();
    }

    public void focusContactList() {
        // Posting runs this after the work already queued on the view, such as the adapter swap
        // that exitSearchMode has just made.
        contactListView.post(new Runnable() {
            @Override
            public void run() {
                contactListView.setFocusableInTouchMode(true);// 两个属性一起设置
                contactListView.requestFocus();
            }
        });
    }

    /**
     * Listeners are removed here and added back in registerListeners. When multi-select is active,
     * the selection is kept in savedSelectionStates so onResume can restore it.
     */
    @Override
    public void onPause() {
        // wasMultiSelectPaused still holds the value from the previous pause here, because it is
        // updated further down in this method.
        if (wasMultiSelectPaused && !(getActivity() instanceof ContactSelectionActivity) && allowLongClick
                && contactListView.isMutipleSelectMode()) {
            ((ICloudActivity) getActivity()).setMultiChoiceFlag(true);
        }
        // The keyboard is hidden before the listeners are removed, while getActivity is still
        // attached.
        hideKeyboardOnPause();
        ContactCache.getInstance().removeListener(this);
        ContactCache.getInstance().removeListener(cacheListener);
        GroupListCache.getInstance().removeListener(this);
        GroupListCache.getInstance().stop();
        ContactListCache.getInstance().removeListener(this);
        ContactPhotoManager.getInstance().pause();
        if (contactListView.isMutipleSelectMode()) {
            wasMultiSelectPaused = true;
            // The states are taken from the list view before super.onPause, and registerListeners
            // uses them to rebuild the action mode.
            savedSelectionStates = contactListView.getSelectionStates();
        } else {
            wasMultiSelectPaused = false;
        }
        super.onPause();

        // The double-tap hint button is shown again until the helper has counted 3 clicks.
        if (DoubleClickHelper.doubleClickCount < 3 && actionBar != null) {
            actionBar.doubleclickDisplayAllButton();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setNavigationEnabled(boolean enabled) {
        navigationEnabled = enabled;
    }

    /**
     * Before onCreateView only the field is set. initListView applies it once the list view
     * exists.
     */
    public void setMultiSelectMode(boolean mode) {
        multiSelectMode = mode;
        if (contactListView != null) {
            contactListView.setMutipleSelectMode(mode);
        }
    }

    /**
     * Applied only in initListView, so a call after the view exists has no effect on the list.
     */
    public void setSelectionStates(SparseBooleanArray savedStates) {
        selectionStates = savedStates;
    }

    /**
     * Read by onItemLongClicked, by the restore in registerListeners and by updateSelectionUi,
     * which uses it to choose how to update the counter.
     */
    public void setLongClickEnabled(boolean enabled) {
        allowLongClick = enabled;
    }

    public void setCurrentMood(int mood) {
        this.currentMood = mood;
    }

    /**
     * Message 0 carries in arg1 the number of numbers found to be cancelled. It is posted from the
     * background thread in CancelPhoneReceiver.
     */
    private void initHandler() {
        contactHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    final int num = msg.arg1;
                    NotificationHelper
                            .getInstance(context.getApplicationContext()).showCancelReminder(num + "个号码已变成空号，建议删除");
                    // The rows are redrawn so the cancelled numbers can be marked once the notice
                    // is shown.
                    if (contactListView != null) {
                        contactListView.refreshList();
                    }
                }
            }
        };
    }

    /**
     * Builds the list, index bar, search bar, history list and pull-to-refresh. Setters such as
     * setHideStar, setIndexSpanHeight and setHasHeaderBg take effect only if they are called
     * before this runs in onCreateView.
     */
    private void initListView() {
        contactListView = (ContactListView) rootView
                .findViewById(R.id.contact_list_view);

        // The adapters are built only once per fragment instance and survive a rebuilt view, while
        // the list view they are given comes from the first view.
        if (contactsAdapter == null) {
            contactsAdapter = new ContactAdapter(getActivity(), contactListView);
        }
        if (searchAdapter == null) {
            searchAdapter = new SearchAdapter(getActivity(), contactListView);
        }
        // The contact adapter is bound first, so adapterIsSearch starts false, and refreshContacts
        // swaps in the search adapter when a keyword appears.
        contactListView.bindAdapter(contactsAdapter, enterpriseSearchEnabled);
        adapterIsSearch = false;
        contactListView.setMutipleSelectMode(multiSelectMode);
        contactListView.setItemEventListener(this);
        contactListView.setOnScrollListener(this);
        contactListView.registerListeners();
        // The host's preset selection, if any, is handed to the list view before the index views
        // are fetched.
        contactListView.setSelectionState(selectionStates);
        contactListView.setOnTouchIndexListener(this);
        contactListView.setOnClickListener(this);
        indexBarView = contactListView.getInderBarView();
        indexBarView.setVisibility(View.VISIBLE);
        // The index bar is shown with letter highlighting on. setHideStar decides whether its star
        // entry appears.
        indexBarView.setIndexWordHightLight(true);
        indexBarView.setHideStar(hideStar);
        // 0 keeps the index bar's own default span height.
        if (indexSpanHeight != 0) {
            indexBarView.setIndexSpanHeight(indexSpanHeight);
        }
        expIndexView = contactListView.getExpIndexView();
        indexPopView = contactListView.getIndexPopView();
        indexBarView.setIndexPopView(indexPopView);

        if (hasHeaderBg) {
            rootView.findViewById(R.id.search_bar_layout).setBackgroundResource(
                    R.drawable.contact_search_bar_bg2);
        }

        headerHelper = new HeaderHelper(rootView);
        // A preset hint is applied now. When none is set, the stored count string read below
        // becomes headerHint and reaches the bar when updateHeaderText next runs.
        headerHelper.setHint(headerHint);

        searchEditText = (EditText) rootView.findViewById(R.id.contact_search_bar);

        if (headerHint == null) {
            headerHint = ContactsPrefs.getContactCountString(context, getString(R.string.searchInputBarHint));

        }
        // This fragment handles text changes and focus. The cancel button gets its listener later,
        // in refreshContacts, and only when search is enabled.
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnFocusChangeListener(this);
        // Returning true for DONE consumes the action, so the keyboard stays up and no further
        // editor handling runs.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return actionId == EditorInfo.IME_ACTION_DONE;
            }
        });
        enterpriseSearchLayout = (RelativeLayout) rootView
                .findViewById(R.id.enterprise_Search);
        enterpriseSearchLayout.setOnClickListener(this);
        searchDelButton = (ImageButton) rootView.findViewById(R.id.contact_search_del_btn);
        searchDelButton.setOnClickListener(this);
        searchCancelButton = (Button) rootView.findViewById(R.id.contact_search_cancel_btn);
        contactPickerView = new GroupPopWindow(getActivity(), false);
        contactPickerView.setOnGroupItemClickListener(this);

        // History is read before its list and adapter exist, so the notify step inside
        // loadSearchHistory is skipped on this first call.
        loadSearchHistory();
        historyListView = (ListView) rootView.findViewById(R.id.history_record);

        // The footer is the "clear history" row. historyItemClickListener treats any position at
        // or beyond the list size as this footer.
        historyFooter = layoutInflater.inflate(R.layout.contact_list_item_history_foot, null);
        historyListView.addFooterView(historyFooter);
        historyListView.setFooterDividersEnabled(true);
        historyAdapter = new SearchHistoryAdapter();
        // historyItemClickListener serves both the history rows and the clear-history footer.
        historyListView.setOnItemClickListener(historyItemClickListener);
        historyListView.setAdapter(historyAdapter);
        noticeInfoView = (TextView) rootView.findViewById(R.id.notice_info);

        // The bar is set up once here and again on every resume through registerListeners.
        updateActionBar();
        initPullToRefresh();
        // Enterprise views are built only if the switch is on now. Turning it on later leaves them
        // null until the view is built again.
        if (SideBarPrefs.getEnterpriseSwitch(context)) {
            initEnterpriseSearch();
        }

        updateNotification();

    }

    /**
     * Only the Main host shows the announcement bar. When there is text, the bar follows the
     * action bar's visibility, so it hides together with the action bar in search mode.
     */
    private void updateNotification() {
        if (getActivity() instanceof Main) {
            if (notificationLayout == null) {
                notificationLayout = (RelativeLayout) rootView.findViewById(R.id.notification_rl);

                notificationLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);

                        new HintsDialog(context, HintsDialog.STYLE_SINGLE_BUTTON, "温馨提示",
                                notificationTitle.getText().toString()).show();

                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }

            if (notificationTitle == null) {
                notificationTitle = (MarqueeTextView) rootView
                        .findViewById(R.id.notification_title_tv);
            }

            String article = SettingsPrefs.getContactAnnouncement(context);
            if (TextUtils.isEmpty(article)) {
                notificationLayout.setVisibility(View.GONE);
            } else {
                // This needs actionBar to have been set by updateActionBar. The bar is copied from
                // the action bar's visibility, so the two show and hide together.
                notificationLayout.setVisibility(actionBar.getVisibility());
                notificationTitle.setText(article);
            }
        }
    }

    /**
     * Inflates the enterprise result block and the loading prompt. Both are attached later as list
     * footers.
     */
    private void initEnterpriseSearch() {
        enterpriseSearchContent = (LinearLayout) layoutInflater.inflate(
                R.layout.contact_sreach_content, null);

        loadingPromptView = (LinearLayout) layoutInflater.inflate(
                R.layout.contact_sreach_loading_prompt, null);

        loadingPromptContentLl = (LinearLayout) loadingPromptView
                .findViewById(R.id.loading_prompt_content_ll);

        enterpriseSearchContentLl = (LinearLayout) enterpriseSearchContent
                .findViewById(R.id.enterprise_search_content_ll);
        enterpriseSearchListView = (ListView) enterpriseSearchContent
                .findViewById(R.id.enterprise_search_listView);
        enterpriseSearchAdapter = new EnterpriseContactAdapter(context);
        enterpriseSearchListView.setAdapter(enterpriseSearchAdapter);
        enterpriseSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);

                // 记录点击联系人详情事件
                EventTracker.onEvent(context, "contactListScreen_search_enterpriser_click");
                Intent intent = new Intent().setClass(context,
                        EnterpriseContactDetailActivity.class);

                ContactParcel contactParcel = new ContactParcel();
                // The tapped entry is read from the adapter at that position, and its display name
                // becomes the parcel's group name.
                ContactEntry contactEntry = (ContactEntry) enterpriseSearchAdapter.getItem(position);
                contactParcel.setGroupName(contactEntry.getContactData().getStructuredName().getDisplayName());
                // The member's JSON record carries company, department, position and numbers.
                contactParcel.setTag(contactEntry.getSortKey());
                // Type 3 is also the value passed to the adapter's setData in onSearchFinished for
                // these results.
                intent.putExtra("type", 3);
                intent.putExtra("enterprise_contact_details", contactParcel);
                startActivity(intent);

                NBSEventTraceEngine.onItemClickExit();
            }
        });

        enterpriseSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                // Once the last rows become visible, pageOffset grows by 30. It is reset to 0 and
                // then raised by 20 in SearchTask.search. For example, 20 results shown all at
                // once give offset 20 → 50.
                if (firstVisibleItem + visibleItemCount >= enterpriseResults.size()) {
                    if (enterpriseResults.size() > 0) {
                        if (enterpriseResults.size() >= pageOffset) {
                            pageOffset = pageOffset + 30;
                        }
                    }

                }
            }
        });
    }

    /**
     * Only the list view is pullable. Pulling opens the new-contact editor (see onRefreshStarted)
     * and does not reload. refreshEnabled must be set before onCreateView for the initial state to
     * apply.
     */
    private void initPullToRefresh() {
        if (getActivity() != null) {
            try {
                pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptr_layout);
                ActionBarPullToRefresh.from(getActivity())
                        .theseChildrenArePullable(new View[] {contactListView.getListView()})
                        .listener(this).setup(pullToRefreshLayout);
                pullToRefreshLayout.setEnabled(refreshEnabled);
                // The cast expects the library's default header transformer. Any failure is caught
                // below and leaves the default pull texts in place.
                DefaultHeaderTransformer headerTransformer = (DefaultHeaderTransformer) pullToRefreshLayout
                        .getHeaderTransformer();
                headerTransformer.setPullText(getText(R.string.cpull_to_refresh_pull_label));
                headerTransformer.setRefreshingText(getText(R.string.cpull_to_refresh_refreshing_label));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setEnterpriseSearchEnabled(boolean enabled) {
        enterpriseSearchEnabled = enabled;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, and the group SMS, tidy and white-list
        // items never appear.
        setHasOptionsMenu(true);
        // Once the contact permissions are granted, requestListener sets the bar up again, with
        // the add-contact button where this list holds the bar (not in the picker).
        requestPermission(PermissionUtils.contactsPermissions, requestListener);
    }

    public void openNewContact() {
        EventTracker.onEvent(getActivity(), "contactListScreen_new");
        EventTracker.onEvent(getActivity(), "contactListScreen_new");
        ClickStatistics.recordEvent(context, "CONTACT_NEW");
        // The editor is opened with the insert action, so it starts on a new, empty contact.
        if (getActivity() != null) {
            Intent intent = EditContactActivity.createIntent(getActivity());
            intent.setAction("android.intent.action.INSERT");
            startActivity(intent);
        }
    }

    public void openGroupList() {
        // Group management opens as a separate screen. Any changes come back through the group
        // cache listener, not an activity result.
        startActivity(GroupListActivity.createIntent(getActivity()));
    }

    /**
     * Nothing is done while the pop menu is open, or while Main is in edit mode after the action
     * bar is fetched. groupId 0 is the main list with the sliding menu. Any other id is a group
     * view with a back button and group-specific menu items.
     */
    public void updateActionBar() {
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (popNavi != null && popNavi.isShowing()) {
            return;
        }
        if (navigationEnabled) {
            // actionBar is fetched before the editing check, so it is set even when Main is
            // editing and nothing else is done here.
            actionBar = ((ICloudActivity) getActivity()).getIcloudActionBar();
            if (Main.isEditing) {
                return;
            }
            actionBar.setNavigationMode(3);
            // The scan button is installed in both the main and the group bar, before the branch
            // on groupId.
            actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_ib_scan, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    openScanner();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            if (groupId == 0) {
                if (!Main.isEditing) {
                    // The menu icon shows the sign-in mark first when the points mall is open,
                    // then the red dot, and otherwise the plain icon.
                    if (SideBarPrefs.getPointMallSwitchOpen(context) && PointsSP.isShowSignStatus(context)) {
                        actionBar.setTitleNode(getString(R.string.slidingmenu_title),
                                R.drawable.sliding_menu_sign);
                    } else if (MessagePrefs.getMainRed(context) && !MessagePrefs.getHasNewIntercept(context)) {
                        actionBar.setTitleNode(getString(R.string.slidingmenu_title),
                                R.drawable.sliding_menu_red);
                    } else {
                        actionBar.setTitleNode(getString(R.string.slidingmenu_title),
                                R.drawable.sliding_menu);
                    }
                    // Tapping the title opens the sliding menu and clears the sign mark and red
                    // dot through clearSignStatus.
                    actionBar.setTitleActionbtn(0, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTraceEngine.onClickEventEnter(view, this);
                            toggleSlidingMenu();
                            clearSignStatus();
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                }
                actionBar.setDisplayAsUpBackVisibility(View.GONE);
                // The add-contact button appears only with contact permission. requestListener
                // runs this method again after a grant.
                if (PermissionUtils.hasPermissions(getActivity(), PermissionUtils.contactsPermissions)) {
                    setupAddContactButton();
                }
                popMenuItems.clear();
                popMenuItems.addAll(Arrays.asList(getResources().getStringArray(R.array.iab_contact_more)));
                // Index 2 of iab_contact_more is dropped when contact recovery is off.
                // handleMainNavi and handleDefaultNavi then read the remaining positions
                // differently.
                if (!SideBarPrefs.getContactRecoverySwitch(context)) {
                    popMenuItems.remove(2);
                }
                // Recycle bin and backup entries are removed by label, whatever position they hold
                // after the index-based removal above.
                popMenuItems.remove("联系人回收站");
                popMenuItems.remove("联系人备份");
                showMoreButton();
            } else {
                actionBar.setNavigationMode(2);
                // In a group view, the back-icon slot opens group SMS for this group's members,
                // and the list-navigation button below closes the screen. This slot needs groupMap
                // to be loaded.
                actionBar.setDisplayAsUpBack(R.drawable.iab_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        startActivityForResult(ContactSelectionActivity.buildIntent(getActivity(), "群发短信", null,
                                (ArrayList) groupMap.getGroup(groupId).getContactIds(), true), QUNFA_SMS);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                popMenuItems.clear();
                popMenuItems.addAll(Arrays.asList(getResources().getStringArray(R.array.iab_contact_group_more)));
                // Index 3 of the group menu is dropped on these models. OnPopNaviClick maps
                // position 3 to setGroupRingtone, so that action becomes unreachable there.
                if ("Lenovo A320t".equals(Build.MODEL) || Build.MODEL.contains("htc") || Build.MODEL.contains("HTC")
                        || Build.MODEL.contains("unknown")) {
                    popMenuItems.remove(3);
                }
                actionBar.setListNavigationMoreBtn(0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        getActivity().finish();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                // When the group is not in the cache, the title keeps whatever the bar showed
                // before.
                ContactGroupInfo group = GroupListCache.getInstance().getGroupList2().findGroupById(groupId);
                if (group != null) {
                    actionBar.setDisplayAsUpTitle(group.getName());
                }
            }
            // Double-tap handling is attached after every bar rebuild, as well as on resume.
            setupDoubleClick();
        }
    }

    private void setupAddContactButton() {
        actionBar.setMultiCall(R.drawable.iab_green_add_contact, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Adding a contact is blocked while the bottom action bar is shown.
                if (!inActionMode) {
                    openNewContact();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        }, 0);
    }

    private void openScanner() {
        // Runtime camera permission is needed from API 23 on. Request code 1 is passed to the
        // activity, and the scan is not restarted here after the grant.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0) {
                ActivityCompat.requestPermissions((Activity) context, new String[] {"android.permission.CAMERA"}, 1);
            } else {
                ScanHelper.startScan(getActivity());
            }
        } else {
            ScanHelper.startScan(getActivity());
        }
    }

    public void showHeaderNotice() {
        // The header notice is shown only when the list view already holds contacts, so an empty
        // screen never gets it.
        if (contactListView != null && !contactListView.getContactList().isEmpty()) {
            contactListView.setHeaderNoticeVisibility(true);
        }
    }

    /**
     * 生成标题头
     */
    private void updateHeaderText(ContactGroupInfo group) {
        if (group != null && group.getId() != 0L) {
            String groupName = group.getName();
            if (!TextUtils.isEmpty(groupName)) {
                groupName = groupName.replace("\n", "");
            }
            // Names longer than 15 characters are cut to 8 plus "...". For example, a 20-character
            // name is shown as its first 8 characters followed by "...".
            String shownName = groupName.length() > 15 ? groupName.substring(0, 8) + "..." : groupName;
            // The count is taken from the list view rather than currentList, so it reflects what
            // setContacts last displayed.
            final int groupSize = contactListView.getContactList().size();
            headerHint = shownName + "(" + groupSize + "人)";
            // For example, a group named Family with 12 rows shows "Family(12人)", but when groupId
            // is 0 the plain total replaces the name.
            if (groupId == 0) {
                headerHint = "共有" + groupSize + "个联系人";
            }
        } else if (!ContactCache.getInstance().isLoading()) {
            // Selection hosts always show the raw total, without the hidden-contact adjustment
            // used on other screens.
            if (getActivity() instanceof ContactSelectionActivity) {
                headerHint = "共有" + contactListView.getContactList().size() + "个联系人";
            } else {
                // Hidden contacts are still present in the list view's data, so they are
                // subtracted from the count shown.
                final int contacts = contactListView.getContactList().size()
                        - ContactCache.getInstance().doUpdate();
                // Logged-out users always see the count. Logged-in users with an enterprise token
                // get the asynchronous hint instead.
                if (LoginPrefs.isLoggedIn(context)) {
                    if (TextUtils.isEmpty(SettingsPrefs.getEnterpriseToken(context))) {
                        headerHint = contacts + "个联系人";
                    } else {
                        // With an enterprise token, the hint is filled in asynchronously.
                        // headerHint keeps its old value when it is written to prefs below.
                        updateEnterpriseHint();
                    }
                } else {
                    headerHint = contacts + "个联系人";
                }
            }
        }
        // The hint is also saved, so the next view creation starts with it (see initListView).
        headerHelper.setHint(headerHint);
        ContactsPrefs.setContactCountString(context, headerHint);
    }

    /**
     * 更新enterprise hint
     */
    private void updateEnterpriseHint() {
        // Loads the company list off the UI thread, then posts the hint. A non-empty list changes
        // the hint to invite enterprise search instead of showing the count.
        Main.executor.execute(new Runnable() {

            @Override
            public void run() {
                final List enterpriseList = new ArrayList();
                ArrayList<String> mailBookDetailList = new ArrayList<>();
                EnterpriseContactUtils.loadCompanyList(context, "", enterpriseList, mailBookDetailList);
                // Posted to uiHandler so the views are touched on the UI thread. The count is
                // computed again there from the list as it is at that moment.
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        final int contacts = contactListView.getContactList().size()
                                - ContactCache.getInstance().doUpdate();

                        if (enterpriseList != null && enterpriseList.size() != 0) {
                            headerHint = "还可以搜索企业联系人哦";
                        } else {
                            headerHint = contacts + "个联系人";
                        }
                        headerHelper.setHint(headerHint);

                    }
                });
            }
        });
    }

    /**
     * This hides the keyboard for whichever view has focus, not only the search box, and does
     * nothing when no view has focus.
     */
    public void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            View focusView = getActivity().getCurrentFocus();
            if (focusView != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        focusView.getWindowToken(), 0);
            }

        }
    }

    /**
     * Unlike hideKeyboard, getActivity() is not checked here. It is called only from onPause,
     * while the fragment is still attached.
     */
    private void hideKeyboardOnPause() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏software keyboard

        View focusView = getActivity().getCurrentFocus();
        if (focusView != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    focusView.getWindowToken(), 0);
        }
    }

    /**
     * If the filtered or visible list is empty, the saved snapshot is used instead. It may be
     * stale, but the screen is not left blank while the cache loads.
     */
    private ContactList2 loadContacts() {
        // listMode comes from the host through setListMode and must be set before contacts are
        // loaded.
        if (listMode == 1) {
            currentList = ContactCache.getInstance().filterContacts(selectionKey);
        } else {
            currentList = ContactCache.getInstance().getVisibleContacts();
        }
        if (currentList.isEmpty()) {
            currentList = ContactListCache.getInstance().getContacts();
        }
        return currentList;
    }

    private void showEmptyView() {
        // On Main outside search, the sync prompt takes the place of the empty message.
        if (getActivity() instanceof Main && !isSearching()) {
            contactListView.showSyncView();
        } else {
            contactListView.showEmptyView(false, getString(R.string.contact_empty_tip),
                    R.drawable.contact_search_empty);
        }
        // The search bar is shown in both cases, so the keyword can still be changed.
        rootView.findViewById(R.id.search_bar_layout).setVisibility(View.VISIBLE);
    }

    /**
     * @param isRefresh
     *            表示刷新整个列表，如果已有联系人不刷新整个列表
     */
    private void updateListView(boolean isRefresh) {
        // The index bar appears only for a non-empty list outside search. The search bar is hidden
        // only when the list is empty and no search is running.
        if (currentList != null && !currentList.isEmpty()) {
            if (isSearching()) {
                indexBarView.setVisibility(View.GONE);
                rootView.findViewById(R.id.search_bar_layout).setVisibility(View.VISIBLE);
            } else {
                indexBarView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.search_bar_layout).setVisibility(View.VISIBLE);
            }
        } else {
            if (isSearching()) {
                rootView.findViewById(R.id.search_bar_layout).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.search_bar_layout).setVisibility(View.GONE);
            }
            indexBarView.setVisibility(View.GONE);
        }

        // refreshContacts passes true for the normal list and false for search results, so search
        // rows replace the content without a full refresh.
        contactListView.setContacts(currentList, isRefresh);
    }

    /**
     * Rebuilds currentList from the cache, the group filter, the search result, the preselection
     * and pinning, then redraws. It is synchronized because it is reached both from the UI thread
     * and from runnables posted by the search thread.
     */
    public synchronized void refreshContacts() {
        if (!(getActivity() instanceof ContactSelectionActivity)) {
            boolean isListActivity = getActivity() instanceof ContactListActivity;
        }
        // The listeners are attached or removed on every rebuild, so a change to searchEnabled
        // takes effect at the next refresh.
        boolean enabled = searchEnabled;
        List<Integer> ids = null;
        if (enabled) {
            searchCancelButton.setOnClickListener(this);
            searchEditText.setOnFocusChangeListener(this);
        } else {
            searchCancelButton.setOnClickListener(null);
            searchEditText.setOnFocusChangeListener(null);
        }
        // loadContacts sets currentList, and the group filter below may replace it.
        loadContacts();
        ContactGroupList groups = GroupListCache.getInstance().getGroupList2();
        if (groups != null && groupId != 0) {
            currentGroup = groups.getGroup(groupId);
            if (currentGroup != null) {
                ids = currentGroup.getContactIds();
                if (getActivity() instanceof ContactListActivity) {
                    ((ContactListActivity) getActivity()).refreshBottomBar();
                }
            } else {
                // The group no longer exists. In the standalone group activity the screen closes.
                // Elsewhere the view falls back to all contacts.
                groupId = 0;
                if (getActivity() instanceof ContactListActivity) {
                    getActivity().finish();
                    return;
                }
            }
            if (ids != null) {
                // Group members are taken from the full cache list, not from the visible list
                // loadContacts returned.
                currentList = ContactCache.getInstance().getContactList().getByIds(ids);
            }
        }
        // Refreshed before the search branch, so cacheContacts always holds the unfiltered list
        // and the next search is not limited to the previous results.
        updateCacheList();
        boolean isRefresh;
        if (isSearching()) {
            LogUtils.info("ContactsListFragment", "isSearching:size:" + currentList.size());
            if (!adapterIsSearch) {
                contactListView.setAdapter(searchAdapter);
                adapterIsSearch = true;
            }
            // While searching, the list shows the results from SearchRunnable, not the group or
            // cache list built above.
            currentList = searchResultList;
            LogUtils.info("ContactsListFragment", "SearchList size:" + currentList.size());
            indexBarView.setVisibility(View.GONE);
            currentList.isEmpty();
            contactListView.setSelection(0);
            isRefresh = false;
        } else {
            indexBarView.setVisibility(View.VISIBLE);
            isRefresh = true;
        }
        // preselectedIds narrows the list only outside search. SearchRunnable applies the same
        // limit to its search source.
        if (!isSearching() && preselectedIds != null) {
            currentList = currentList.getByIds(preselectedIds);
        }
        // Moves the host's preselected contacts to the top, keeping the rest in order. For
        // example, list [A,B,C,D] with selected [C] becomes [C,A,B,D]. The cache is refreshed so
        // search sees the same order.
        if (!isSearching() && isPinSelectedFirst()) {
            ArrayList<Integer> selectedIds = getActivitySelectedIds();
            if (selectedIds != null && !selectedIds.isEmpty()) {
                ContactList2 pinned = currentList.getByIds(selectedIds);
                pinned.addAll(ContactUtils.excludeById(currentList, pinned));
                currentList = pinned;
                updateCacheList();
            }
        }
        // An empty result while searching hides the header notice. The empty view is shown only
        // when logged out, since a logged-in search may still get enterprise results.
        if (currentList.isEmpty()) {
            if (isSearching()) {
                contactListView.setHeaderNoticeVisibility(false);
                if (!LoginPrefs.isLoggedIn(context)) {
                    showEmptyView();
                }
                rootView.findViewById(R.id.search_bar_layout).setVisibility(View.VISIBLE);
            } else {
                if (getActivity() instanceof Main && !isSearching()) {
                    contactListView.showSyncView();
                } else {
                    contactListView.showEmptyView(groupId == 0, getString(R.string.contact_group_empty_tip),
                            R.drawable.noshortnum);
                }
                rootView.findViewById(R.id.search_bar_layout).setVisibility(View.GONE);
            }
        } else {
            contactListView.hideEmptyView();
            rootView.findViewById(R.id.search_bar_layout).setVisibility(View.VISIBLE);
        }
        // updateHeaderText counts the rows held by the list view, so it runs after updateListView
        // hands them over. Selection widgets are synced last.
        updateListView(isRefresh);
        updateHeaderText(currentGroup);
        contactListView.setHeightLightKeyWords(this.searchKeyword);
        updateSelectionUi();
    }

    /**
     * Whitespace-only input counts as not searching, because afterTextChanged trims the text
     * before storing it.
     */
    public boolean isSearching() {
        return !TextUtils.isEmpty(searchKeyword);
    }

    public boolean isCancelButtonVisible() {
        if (searchCancelButton == null) {
            return false;
        }
        return searchCancelButton.getVisibility() == View.VISIBLE;
    }

    private void updateCacheList() {
        // The search thread reads cacheContacts under the same lock. Clearing and refilling
        // outside it could let a search run on a half-built list.
        synchronized (cacheContacts) {
            cacheContacts.clear();
            if (currentList != null) {
                // Only active contacts are copied into the search snapshot, so inactive rows can
                // never appear in results.
                cacheContacts.addAll(currentList.getActiveContacts());
            }
            cacheContacts.rebuildIndex();
        }
    }

    public ContactListView getContactListView() {
        return contactListView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                hideKeyboard();
                contactListView.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (expIndexView != null) {
            expIndexView.setVisibility(View.GONE);
            expIndexView.hideImmediately();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit cancels the running local and enterprise searches, starts a new local search
        // at once, and restarts the 800 ms enterprise timer. An empty keyword still goes through
        // SearchRunnable so the results become empty and the full list comes back.
        if (!getActivity().isDestroyed()) {
            if (searchRunnable != null) {
                mainHandler.removeCallbacks(searchRunnable);
            }
            searchKeyword = s.toString().trim();
            if (!TextUtils.isEmpty(searchKeyword)) {
                searchDelButton.setVisibility(View.VISIBLE);
                headerHelper.setCloseVisible(false);
                hideHistoryList();
            } else {
                // Resetting lastSearchKeyword lets the same keyword start an enterprise search
                // again after the box has been cleared.
                lastSearchKeyword = null;
                searchDelButton.setVisibility(View.GONE);
                enterpriseSearchLayout.setVisibility(View.GONE);
                if (isCancelButtonHidden()) {
                    // 在本地搜索时候，添加关闭按钮
                    headerHelper.setCloseVisible(true);
                }
            }
            cancelSearch();

            // The future is kept so the next keystroke can interrupt this search through
            // cancelSearch.
            searchFuture = executor.submit(new SearchRunnable(searchKeyword));
            mainHandler.postDelayed(searchRunnable, 800L);
        }
    }

    /**
     * Skips the enterprise query when the keyword has not changed since the last finished search,
     * while multi-selecting, for a country-code picker that is not SMS-enabled, when logged out,
     * outside Main, or with the switch off.
     */
    private void searchIfNeeded() {
        if (!searchKeyword.equals(lastSearchKeyword) && !multiSelectMode
                && (TextUtils.isEmpty(countryCode) || countryCodeEnabled)
                && LoginPrefs.isLoggedIn(context)
                && getActivity() instanceof Main
                && SideBarPrefs.getEnterpriseSwitch(context)) {
            // The previous result block is hidden before a new query is decided.
            if (enterpriseSearchContentLl != null) {
                enterpriseSearchContentLl.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(searchKeyword)) {
                EnterprisePrefs.setOpenHighlight(context, true);
                EnterprisePrefs.setHighlightKeyWord(context, searchKeyword);
                searchTask = new SearchTask();
                SearchTask task = searchTask;
                ExecutorService taskExecutor = this.executor;
                Object[] params = {searchKeyword};
                // Both branches run the task on this fragment's single-thread executor, so it
                // queues behind any local search still running there.
                if (!(task instanceof AsyncTask)) {
                    task.executeOnExecutor(taskExecutor, params);
                } else {
                    NBSAsyncTaskInstrumentation.executeOnExecutor((AsyncTask) task, taskExecutor, params);
                }
            }
        }
    }

    /**
     * Enterprise search on the shared single-thread executor. Results are collected into
     * enterpriseResults and shown as a footer list under the local results.
     */
    private class SearchTask extends MainExecutorTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return search(params);
        }

        @Override
        protected void onCancelled(Object result) {
            // The result of a cancelled task is passed through unread. onSearchCancelled only
            // checks whether the keyword has been cleared.
            onSearchCancelled((Boolean) result);
        }

        @Override
        protected void onPostExecute(Object res) {
            onSearchFinished((Boolean) res);
        }

        /**
         * Always fetches the first page. The offset sent is "0", and pageOffset is then set to 20
         * for the next page.
         */
        protected Boolean search(Object... params) {
            if (!isCancelled()) {
                enterpriseResults.clear();
                pageOffset = 0;
                final String offset = String.valueOf(pageOffset);
                pageOffset = pageOffset + 20;
                // The keyword arrives as the single parameter given in searchIfNeeded.
                String name = (String) params[0];
                EnterprisePrefs.getEnterpriseCompanyId(context);
                // Results are appended into enterpriseResults. The Boolean returned chooses
                // between the result path and the failure path in onSearchFinished.
                return EnterpriseContactUtils.searchEnterprise(context, name, offset,
                        enterpriseResults, "", "", "");
            }
            return false;
        }

        /**
         * The loading prompt is hidden only if the keyword was cleared. A newer search will
         * replace it anyway.
         */
        protected void onSearchCancelled(Boolean result) {
            if (TextUtils.isEmpty(searchKeyword)) {
                loadingPromptContentLl.setVisibility(View.GONE);
            }
        }

        /**
         * lastSearchKeyword is recorded even when the search failed, so searchIfNeeded will not
         * retry the same keyword.
         */
        protected void onSearchFinished(Boolean result) {
            try {
                // The loading prompt is hidden first, whatever the outcome.
                loadingPromptContentLl.setVisibility(View.GONE);
                lastSearchKeyword = searchKeyword;
                if (result) {
                    // A successful search with no hits removes both footers, so an empty local
                    // list can show its empty or sync view.
                    if (enterpriseResults.isEmpty()) {
                        if (currentList.isEmpty()) {
                            if (isSearching()) {
                                showEmptyView();
                            } else {
                                if (getActivity() instanceof Main) {
                                    contactListView.showSyncView();
                                } else {
                                    contactListView.showEmptyView(groupId == 0,
                                            getString(R.string.contact_group_empty_tip),
                                            R.drawable.noshortnum);
                                }
                            }
                        }
                        if (enterpriseSearchContent != null) {
                            contactListView.getListView().removeFooterView(enterpriseSearchContent);
                        }

                        if (loadingPromptView != null) {
                            contactListView.getListView().removeFooterView(loadingPromptView);
                        }
                    } else {
                        contactListView.hideEmptyView();
                        // Sizes the inner list to fit every row, so the outer list can scroll it
                        // as a footer. For example, 3 results at 74 dp give 222 dp, converted to
                        // pixels.
                        int enterpriseListViewHeight = enterpriseResults.size()
                                * enterpriseItemHeight;
                        ViewGroup.LayoutParams p = enterpriseSearchListView.getLayoutParams();
                        p.height = ApplicationUtils2.dpToPx(context, (float) enterpriseListViewHeight);
                        enterpriseSearchListView.setLayoutParams(p);
                        if (enterpriseSearchContentLl != null) {
                            enterpriseSearchContentLl.setVisibility(View.VISIBLE);
                        }
                        // A footer count of 1 means only the loading prompt is attached, so the
                        // result block is added once.
                        if (contactListView.getListView().getFooterViewsCount() == 1) {
                            contactListView.getListView().addFooterView(enterpriseSearchContent);
                        }
                        enterpriseSearchAdapter.setData(new ArrayList(), new ArrayList(), enterpriseResults, 3);
                    }
                } else {
                    // On failure the footers are left attached, and only the empty-list views are
                    // updated.
                    if (currentList.isEmpty()) {
                        if (isSearching()) {
                            showEmptyView();
                        } else {
                            if (getActivity() instanceof Main && !isSearching()) {
                                contactListView.showSyncView();
                            } else {
                                contactListView.showEmptyView(groupId == 0,
                                        getString(R.string.contact_group_empty_tip),
                                        R.drawable.noshortnum);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            contactListView.hideEmptyView();
            // Added only when there is no footer yet, so repeated searches do not stack loading
            // prompts.
            if (contactListView.getListView().getFooterViewsCount() == 0) {
                contactListView.getListView().addFooterView(loadingPromptView);
            }
            // The prompt's content is made visible on each search, even when the footer view was
            // already attached.
            loadingPromptContentLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles three broadcasts. "getcancelphone" counts cancelled numbers in the background and
     * shows a notice unless vipLevel is 2. "scrollcancelphone" finds the first such row.
     * "listviewscroll" carries that row index back and scrolls to it, if it is still in range.
     */
    public class CancelPhoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.chinamobile.contacts.im.contacts.getcancelphone".equals(intent.getAction())) {
                // The adapter is refreshed before the background count starts, so rows redraw at
                // once.
                contactsAdapter.notifyDataSetChanged();
                final ICloudFragment fragment = Main.currentFragment;
                final ContactListFragment self = ContactListFragment.this;
                Main.executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        if (!CancelPhoneHelper
                                .isCancelDisabled(ContactListFragment.this.context
                                        .getApplicationContext())) {
                            int num = CancelPhoneHelper
                                    .countMatchedContacts(ContactListFragment.this.context
                                            .getApplicationContext());
                            int vipLevel = CancelPhoneHelper.getVipLevel(ContactListFragment.this.context);
                            if (num > 0 && vipLevel != 2) {
                                Message msg = contactHandler.obtainMessage();
                                msg.what = 0;
                                msg.arg1 = num;
                                msg.sendToTarget();
                            }
                        }
                    }
                });

            } else if ("com.chinamobile.contacts.im.contacts.scrollcancelphone".equals(intent
                    .getAction())) {
                scrollToCancelPhone();
            } else if ("com.chinamobile.contacts.im.contacts.listviewscroll".equals(intent
                    .getAction())) {
                // -1 is the default when the extra is missing, and it fails the range check below.
                int index = intent.getIntExtra("firstcancelphone", -1);
                if (index >= 0 && index < contactListView.getContactList().size()) {
                    contactListView.setSelection(index);
                }

            }
        }

    }

    /**
     * template holds one entry per contact ending in ';'. Contacts with several numbers appear as
     * "%s". If the user picked exactly one number per placeholder, they are filled in order.
     * Otherwise the placeholders are dropped and the picked numbers are appended.
     */
    private void showSelectPhoneDialog(final ContactList2 contactList,
            final String template) {
        SelectPhoneDialog.OnSelectPhoneFinishedListener listener = new SelectPhoneDialog.OnSelectPhoneFinishedListener() {
            @Override
            public void onSelectPhoneFinished(
                    ArrayList<ActivatableItem> selectedPhones) {

                // Drops the final ';' before formatting. For example, "a;%s;%s;" with two picks
                // becomes "a;x;y".
                String tempString = template.substring(0, template.length() - 1);
                // Picked numbers are taken in the order the dialog returns them, and that order
                // fills the placeholders.
                String[] phoneArr = new String[selectedPhones.size()];
                int index = 0;
                for (ActivatableItem phone : selectedPhones) {
                    phoneArr[index++] = phone.getNumber();
                }

                // Each ';'-separated piece is compared whole, ignoring case, with "%s".
                String[] arr = template.split(";");
                int count = 0;
                for (String str : arr) {
                    if ("%s".equalsIgnoreCase(str)) {
                        count++;
                    }
                }
                // For example, two "%s" pieces and two picked numbers use the format path, while
                // two pieces and three picks use the append path.
                boolean flag = (phoneArr.length > 0 && count == phoneArr.length);
                if (flag) {
                    String s = String.format(tempString, (Object[]) phoneArr);
                    CommonTools.sendSms(context, s);
                } else {
                    // Any "%s;" entries that cannot be filled are removed, and the picked numbers
                    // are added at the end.
                    tempString = template.replaceAll("%s;", "");
                    StringBuilder builder = new StringBuilder(tempString);
                    for (String phone : phoneArr) {
                        builder.append(phone);
                        builder.append(";");
                    }
                    CommonTools.sendSms(context, builder.toString());
                }
            }

            @Override
            public void onSelectPhoneFinished(ContactList2 selectedContacts) {

            }
        };
        // The dialog lists only the contacts with several numbers. Single-number recipients are
        // already written in the template.
        new SelectPhoneDialog(context, contactList, listener).show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        return false;
    }

    /**
     * Searching and then opening a contact records the keyword as history type 1. Entries are
     * keyed by hashCode, so the same keyword and type are stored once, and at most 5 are kept,
     * newest first.
     */
    @Override
    public void onItemClicked(ContactRecord2 contact, int position, boolean onPhoto, View view) {
        LogUtils.error("ContactsListFragment", "onContactItemClick" + inActionMode);
        if (!contactListView.isMutipleSelectMode()) {
            if (!TextUtils.isEmpty(searchKeyword)) {
                SearchHistoryItem item = new SearchHistoryItem();
                item.keyword = searchKeyword;
                item.type = 1;
                // An identical keyword and type pair is recorded only once. A repeat leaves the
                // history order unchanged.
                if (!searchHistoryMap.containsKey("" + item.hashCode())) {
                    searchHistory.addFirst(item);
                    searchHistoryMap.put("" + item.hashCode(), item);
                    if (searchHistory.size() > 5) {
                        SearchHistoryItem tmp = searchHistory.removeLast();
                        searchHistoryMap.remove("" + tmp.hashCode());
                    }
                    saveSearchHistory();
                }
            }
            // Remembered so onActivityResult can remove the row if the contact was deleted on the
            // detail screen.
            selectedContactId = (int) contact.getId();
            // A non-empty countryCode takes precedence over countryCodeEnabled. Only when both are
            // off does a tap open the detail screen.
            if (!TextUtils.isEmpty(countryCode)) {
                selectSingleNumber(contact);
            } else if (countryCodeEnabled) {
                selectSingleNumberForSms(contact);
            } else {
                List<ActivatableItem> items = contact.getPhones();
                String userName = contact.getName();
                // A contact without numbers or without a name is opened for result, so a delete on
                // the detail screen can be reflected in the search results (see
                // DELETE_CONTACT_DETAIL).
                if (items.isEmpty() || userName.isEmpty()) {
                    final Intent intent = new Intent(context, ContactDetailActivity.class);
                    intent.putExtra("_id", (int) contact.getId());
                    intent.putExtra("CURRENT_MOOD", currentMood);
                    startActivityForResult(intent, DELETE_CONTACT_DETAIL);
                    return;
                }
                hideKeyboard();
                final Intent intent = new Intent(context, ContactDetailActivity.class);
                intent.putExtra("_id", (int) contact.getId());
                intent.putExtra("CURRENT_MOOD", currentMood);
                // Started with the activity context and no result, unlike the branch above.
                context.startActivity(intent);
            }
        }

    }

    /**
     * Long press starts multi-select with that contact selected. It is ignored for position -1,
     * when long click is disabled, or when multi-select is already on.
     */
    @Override
    public boolean onItemLongClicked(ContactRecord2 contact, int position, boolean onPhoto, View view) {
        if (position != -1 && allowLongClick && !contactListView.isMutipleSelectMode()) {
            EventTracker.onEvent(getActivity(), "contactListScreen_ItemLongClick");
            actionModeType = CALL_MODE;
            // The pressed row is selected before the mode starts, so the first button update
            // already sees one selection.
            contactListView.getSelectionStates().put((int) contact.getId(), true);
            contactListView.refreshList();

            updateBottomButtons(contactListView.getSelectionStates());
            restoreActionBar();
            startActionMode();
            // The count is set after startActionMode, once onPrepareActionMode can have assigned
            // actionMode.
            actionMode.updateCount(1);

            return true;
        }
        return false;
    }

    private void setSelectAllChecked(boolean selectAll) {
        if (actionMode != null) {
            // Does nothing before action mode has been prepared, because actionMode is still null
            // then.
            final CheckBox checkBox = (CheckBox) actionMode.getViewById(R.id.mca_ib_select);
            checkBox.setChecked(selectAll);
        }
    }

    /**
     * Syncs the select-all box, the host's selection count, the action-mode counter and the bottom
     * buttons with the list view's selection states.
     */
    public void updateSelectionUi() {
        if (isMultiSelect()) {
            ContactSelectionActivity two = null;
            if (getActivity() instanceof ContactSelectionActivity) {
                two = (ContactSelectionActivity) getActivity();
            }
            // The host's multi-select icon follows the same inverted flag as the select-all box.
            if (isAllSelected(currentList)) {
                setSelectAllChecked(false);
                if (two != null) {
                    two.updateMultiSelectIcon(false);
                }
            } else {
                setSelectAllChecked(true);
                if (two != null) {
                    two.updateMultiSelectIcon(true);
                }
            }
            if (two != null) {
                // The host's add button shows how many keys the selection states hold.
                two.updateAddButton(contactListView.getSelectionStates().size());
            }
            // Both branches call actionMode.updateCount. actionMode must already be set by
            // onPrepareActionMode before multi-select is used.
            if (allowLongClick) {
                contactListView.getSelectionStates().size();
                actionMode.updateCount(contactListView.getSelectionStates().size());
            } else if (actionBar != null) {
                actionMode.updateCount(contactListView.getSelectionStates().size());
            }
            contactListView.refreshList();
            updateBottomButtons(contactListView.getSelectionStates());
        }
    }

    /**
     * 列表中每个联系人都已选中或因禁止号码规则不可选时返回true
     */
    public boolean isAllSelected(ContactList2 allContacts) {
        if (allContacts != null && allContacts.size() > 0) {
            for (int i = 0; i < allContacts.size(); i++) {
                // SparseBooleanArray.get returns false for ids that were never stored, so
                // unselected rows read as false.
                boolean contains = contactListView.getSelectionStates()
                        .get((int) allContacts.get(i).getId());
                boolean disable = false;
                // The disable pattern is matched only for single-number contacts. Contacts with
                // several numbers can always be selected.
                if (contactListView.getmDisableReg() != null && allContacts.get(i).getPhoneCount() == 1) {
                    disable = allContacts.get(i).getNumber().matches(contactListView.getmDisableReg());
                }
                if (!contains && !disable) {
                    return false;
                }
            }
            return true;
        }
        // A null or empty list counts as not all selected.
        return false;
    }

    @Override
    public void onItemSelected(int position, SparseBooleanArray sparseBooleanArray, View v) {
        LogUtils.error("ContactsListFragment", "onContactItemSelected");
        // Every single tap on a row syncs the whole selection UI, including the database check for
        // the black-list label.
        updateSelectionUi();
    }

    /**
     * Enables the action buttons whenever anything is selected. The call slot is the black-list
     * toggle, and its label is rechecked against the database on every selection change. The
     * message label switches to "发短信" for exactly one selection.
     */
    private void updateBottomButtons(SparseBooleanArray selects) {

        if (callLayout != null) {
            if (selects.size() > 0) {
                callLayout.setOnClickListener(actionMode);
                callIcon.setEnabled(true);
                callLayout.setEnabled(true);
                callText.setEnabled(true);
                callLayout.setClickable(true);
                updateBlackButton(callText);
            } else {
                callLayout.setOnClickListener(null);
                callLayout.setEnabled(false);
                callIcon.setEnabled(false);
                callText.setEnabled(false);
                callLayout.setClickable(false);
                callText.setText("加入黑名单");
                setViewEnabled(callLayout, false);
                // With nothing selected the call slot falls back to the add label, so inBlackList
                // is reset to match.
                inBlackList = false;
            }
        }

        if (shareLayout != null) {
            if (selects.size() > 0) {
                shareLayout.setOnClickListener(actionMode);
                shareIcon.setEnabled(true);
                shareLayout.setEnabled(true);
                shareText.setEnabled(true);
                shareLayout.setClickable(true);
            } else {
                shareLayout.setOnClickListener(null);
                shareIcon.setEnabled(false);
                shareLayout.setEnabled(false);
                shareText.setEnabled(false);
                shareLayout.setClickable(false);
                setViewEnabled(shareLayout, false);
            }
        }

        if (deleteLayout != null) {
            if (selects.size() > 0) {
                deleteLayout.setOnClickListener(actionMode);
                deleteIcon.setEnabled(true);
                deleteLayout.setEnabled(true);
                deleteText.setEnabled(true);
                deleteLayout.setClickable(true);
                // A single selection rebinds the same listener and enables the layout again. The
                // label stays unchanged.
                if (selects.size() == 1) {
                    deleteLayout.setOnClickListener(actionMode);
                    deleteIcon.setEnabled(true);
                    deleteLayout.setClickable(true);
                    setViewEnabled(deleteLayout, true);
                }
            } else {
                deleteLayout.setOnClickListener(null);
                deleteLayout.setEnabled(false);
                deleteIcon.setEnabled(false);
                deleteText.setEnabled(false);
                deleteLayout.setClickable(false);
                setViewEnabled(deleteLayout, false);
            }
        }

        if (msgLayout != null) {
            if (selects.size() > 0) {
                msgLayout.setOnClickListener(actionMode);
                msgLayout.setEnabled(true);
                msgIcon.setEnabled(true);
                msgText.setEnabled(true);
                msgLayout.setClickable(true);
                msgText.setText("群发短信");
                if (selects.size() == 1) {
                    msgLayout.setOnClickListener(actionMode);
                    msgIcon.setEnabled(true);
                    msgLayout.setClickable(true);
                    msgText.setText("发短信");
                }
            } else {
                msgLayout.setOnClickListener(null);
                msgLayout.setEnabled(false);
                msgIcon.setEnabled(false);
                msgLayout.setClickable(false);
                msgText.setEnabled(false);
                setViewEnabled(msgLayout, false);
            }
        }

        if (removeLayout != null) {
            if (selects.size() > 0) {
                removeLayout.setOnClickListener(actionMode);
                removeLayout.setEnabled(true);
                removeIcon.setEnabled(true);
                removeText.setEnabled(true);
                removeLayout.setClickable(true);
                setViewEnabled(removeLayout, true);
            } else {
                removeLayout.setOnClickListener(null);
                removeLayout.setEnabled(false);
                removeIcon.setEnabled(false);
                removeText.setEnabled(false);
                removeLayout.setClickable(false);
                setViewEnabled(removeLayout, false);
            }
        }

        // sureText exists only after REMOVE_MODE has been prepared. It and delText take the active
        // color only while something is selected.
        if (sureText != null) {
            if (selects.size() > 0) {
                sureText.setEnabled(true);
                sureText.setTextColor(context.getResources().getColor(
                        R.color.mca_title_selected));
                delText.setTextColor(context.getResources().getColor(
                        R.color.mca_title_selected));
            } else {
                sureText.setEnabled(false);
                sureText.setTextColor(context.getResources().getColor(
                        R.color.mca_title_unenable));
                delText.setTextColor(context.getResources().getColor(
                        R.color.mca_title_unenable));
            }
        }
    }

    @Override
    public void onSelectionStatesChanged(SparseBooleanArray allSelected) {
        LogUtils.error("ContactsListFragment", "onContactsMassSelection");
        // Bulk changes such as select-all reach the same sync as single taps.
        updateSelectionUi();
    }

    public void setListMode(int curMode) {
        // Read the next time contacts are loaded. 1 filters by selectionKey.
        listMode = curMode;
    }

    @Override
    public void OnGroupItemClick(ContactGroupInfo groupInfo) {
        groupId = (int) groupInfo.getId();
        refreshContacts();
    }

    /**
     * Handles taps on the search bar buttons and the "more" menu. The menu opens only with contact
     * permission and outside action mode. Exceptions are swallowed, so a failure here only leaves
     * the tap without effect.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        try {
            if (v == searchDelButton) {
                clearSearchText();
            } else if (v == enterpriseSearchLayout) {
                Intent intent = new Intent(context, EnterpriseListActivity.class);
                // The keyword is handed to the enterprise list screen so it opens on the same
                // search.
                intent.putExtra("enterprise_searcher", searchKeyword);
                startActivity(intent);
            } else if (v == searchEditText) {
                contactListView.setHeaderNoticeVisibility(false);
                enterSearchMode();
            } else if (v == searchCancelButton) {
                hideKeyboard();
                // Cancel goes through onBackPressed, which exits search mode whenever the cancel
                // button exists.
                onBackPressed();
                contactListView.setHeaderNoticeVisibility(true);
            } else if (v.getId() == R.id.add_contact_item) {
                openGroupList();
            } else if (v.getId() == R.id.iab_ib_more) {
                ClickStatistics.recordEvent(context, "CONTACT_MORE");

                if (PermissionUtils.hasPermissions(getActivity(), PermissionUtils.contactsPermissions) && !inActionMode) {
                    // A new adapter and popup are created on each tap from the current
                    // popMenuItems.
                    popAdapter = new IcloudActionBarPopRedAdapter(context, popMenuItems);
                    popNavi = new IcloudActionBarPopNavi(context,
                            popAdapter);
                    popNavi.setOnPopNaviItemClickListener(this);

                    popNavi.showAsDropDown(v, ApplicationUtils2.dpToPx(context, 5.0F), 0);
                    // The more button is reset with this fragment as its click listener.
                    actionBar.setDisplayAsUpTitleIBMore(
                            R.drawable.iab_green_more_normal, this);
                    ContactsPrefs.setFirstUse(context, false);
                } else {
                    PermissionUtils.showPermissionTip("联系人", "本页");
                }
            }
        } catch (Exception e) {
        }

        NBSEventTraceEngine.onClickEventExit();
    }

    public void restoreSearchAdapter() {
        // Re-entering the keyword with setText starts a new search through afterTextChanged.
        contactListView.setAdapter(searchAdapter);
        searchEditText.setText(searchKeyword);
        searchEditText.setSelection(searchKeyword == null ? 0 : searchKeyword.length());
    }

    public void clearSearch() {
        // The search adapter's data is dropped first. The header count is then rebuilt for the
        // current group if groups have loaded.
        searchAdapter.setContacts((ContactList2) null);
        if (groupMap != null) {
            updateHeaderText(groupMap.getGroup(groupId));
        }
        searchKeyword = null;
        if (searchEditText != null) {
            // Setting empty text runs afterTextChanged, which cancels pending searches and queues
            // an empty search that brings the full list back.
            searchEditText.setText("");
        }
    }

    private void restoreActionBar() {
        headerHelper.show();
        if (actionBar != null) {
            removeIgnoredView(ignoredView);
            actionBar.setVisibility(View.VISIBLE, true);
            WindowUtils.restoreSearchBar(rootView.findViewById(R.id.search_bar_layout));
            // Refresh stays off during action mode. stopActionMode or onDestroyActionMode turns it
            // back on.
            if (!inActionMode) {
                pullToRefreshLayout.setEnabled(true);
            }

        }
        updateNotification();
    }

    private boolean isCancelButtonHidden() {
        return searchCancelButton.getVisibility() == View.GONE;
    }

    private void enterSearchMode() {
        // Search mode needs searchEnabled and no active selection. The announcement bar is updated
        // in any case.
        if (!inActionMode && !contactListView.isMutipleSelectMode() && searchEnabled) {
            headerHelper.hide();
            if (actionBar != null) {
                actionBar.setVisibility(View.GONE, true);
                WindowUtils.hideSearchBar(getActivity(), rootView.findViewById(R.id.search_bar_layout));
                pullToRefreshLayout.setEnabled(false);
                ignoredView(ignoredView);
            }
            // The search bar is hidden even when actionBar is null.
            WindowUtils.hideSearchBar(getActivity(), rootView.findViewById(R.id.search_bar_layout));
        }
        updateNotification();
    }

    /*
     * 清除搜索对话框
     */
    public void clearSearchText() {
        try {
            // Same steps as clearSearch without the adapter and header reset. Errors are printed
            // and ignored.
            searchKeyword = null;
            if (searchEditText != null) {
                searchEditText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openSettings() {
        // An event is recorded even when the fragment is detached and the screen is not opened.
        EventTracker.onEvent(context, "contactListScreen_ContactSetting");
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), SettingContactActivity.class));
        }
    }

    /**
     * The meaning of each position depends on groupId: 0 is the main list, -1 has a two-item menu,
     * and any other id uses the group menu.
     */
    @Override
    public void OnPopNaviClick(int position) {
        if (groupId == 0) {
            // The recovery switch is read again here. It is the same switch updateActionBar used
            // to trim the menu.
            if (SideBarPrefs.getContactRecoverySwitch(context)) {
                handleMainNavi(position);
            } else {
                handleDefaultNavi(position);
            }
        } else if (groupId == -1) {
            switch (position) {
                case 0:
                    openNewContact();
                    break;
                case 1:
                    moveToGroup();
                    break;
                default:
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    openNewContact();
                    break;
                case 1:
                    addGroupMembers();
                    break;
                case 2:
                    enterRemoveMemberMode();
                    break;
                case 3:
                    setGroupRingtone();
                    break;
                default:
                    break;
            }
        }
    }

    private void handleMainNavi(int position) {
        // Positions are shifted by one, so case 0 is never reached and pop item 0 opens the
        // duplicate check.
        switch (position + 1) {
            case 0:
                sendGroupSms();
                break;

            case 1:
                openDuplicateCheck();
                break;

            case 2:
                openSettings();
                break;

            default:
                break;
        }
    }

    private void handleDefaultNavi(int position) {
        // Also shifted by one: pop item 0 opens settings and case 0 is never reached.
        switch (position + 1) {
            case 0:
                sendGroupSms();
                break;

            case 1:
                openSettings();
                break;

            default:
                break;
        }
    }

    private void sendGroupSms() {
        SettingsPrefs.setQunfa(getActivity(), "qunfa");
        openGroupSmsSelection();
    }

    private void openDuplicateCheck() {
        // Both repeat-prompt flags are cleared before the duplicate check opens.
        ContactsPrefs.setUseRepeatShow(context, false);
        ActivityPrefs.DialogTimeStore.setRepeatShown(context, false);
        if (getActivity() != null) {
            EventTracker.onEvent(context, "contactListScreen_ContactRepeat");
            startActivity(ContactsCheckActivity.createIntent(getActivity()));
        }
    }

    private void moveToGroup() {
        // Needs groupMap from a group update. The selection returns as MOVE_TO_GROUP and then
        // leads on to the group picker.
        startActivityForResult(ContactSelectionActivity.buildIntent(getActivity(),
                "移动到指定分组", (ArrayList) groupMap
                        .getGroup(groupId).getContactIds(), null, false), MOVE_TO_GROUP);
    }

    public void addGroupMembers() {
        if (currentMood > 0) {
            EventTracker.onEvent(context, "simm_add_group_member");
        }
        if (groupMap != null) {
            // Ids from getGroupContactsExcluding, given the current members, plus every other
            // group's id go to the selection screen. The result returns as ADD_GROUP_MEMBER.
            ArrayList<Integer> ids = GroupUtils.getGroupContactsExcluding(groupMap.getGroup(groupId).getContactIds());
            startActivityForResult(
                    ContactSelectionActivity.buildIntentWithIds(context,
                            "分组添加成员", ids, null, true,
                            collectGroupIds()), ADD_GROUP_MEMBER);
        }

    }

    /**
     * Removal mode needs at least one member. currentGroup is set in refreshContacts for non-zero
     * group ids.
     */
    private void enterRemoveMemberMode() {
        // A group with no members shows a toast instead of starting the mode.
        if (currentGroup.getContactIds().size() == 0) {
            MmsUiThreads.getInstance().mmsToast(getActivity(), "当前组没有成员");
        } else {
            actionModeType = REMOVE_MODE;
            startActionMode();
        }
    }

    /**
     * Returns the ids of every group except the current one. They are passed to the selection
     * screen when adding members.
     */
    private ArrayList<Integer> collectGroupIds() {
        // The list is reused. It first holds only the current id for the subtraction, then it is
        // cleared and refilled with the remaining group ids.
        final ArrayList<Integer> filterIds = new ArrayList<Integer>();
        filterIds.add(Integer.valueOf(groupId));
        ContactGroupList list = GroupUtils.subtractGroups(groupMap,
                groupMap.getGroupsByIds(filterIds));
        filterIds.clear();
        for (int i = 0; i < list.size(); i++) {
            filterIds.add(Integer.valueOf((int) list.get(i).getId()));
        }
        return filterIds;
    }

    /**
     * Only contacts that are not already members are added. For example, picking [1,2,3] for a
     * group holding [2] adds [1,3].
     */
    private void addMembersToGroup(ArrayList<Integer> memberIds) {
        if (memberIds != null) {
            final ArrayList<Integer> groupIds = new ArrayList<Integer>();
            groupIds.add(Integer.valueOf(groupId));

            // When the group is missing from groupMap, the current members are treated as empty,
            // so every picked id is added.
            List<Integer> contactIds = (groupMap != null && groupMap.findGroupById(groupId) != null) ? groupMap
                    .findGroupById(groupId).getContactIds() : new ArrayList<Integer>();
            ArrayList<Integer> deltaContactIds = ContactUtils.subtractIds(
                    memberIds, contactIds);

            // The task gets a progress dialog but no toast.
            new ContactUtils.GroupAddTask(getActivity(), deltaContactIds, groupIds, null,
                    new ProgressDialog(getActivity(), "正在添加组成员..."))
                    .executeOnMainExecutor(new Void[0]);
        }
    }

    public void setPreselectedIds(ArrayList<Integer> ids) {
        // Read by refreshContacts outside search and by SearchRunnable to choose its source. Set
        // it before the next rebuild.
        preselectedIds = ids;
    }

    /**
     * Only RESULT_OK is handled. Several cases read result without a null check, so those screens
     * must return data with OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DELETE_CONTACT_DETAIL: {
                    // After a delete from a contact opened during search, the contact is no longer
                    // in the cache. Its row is removed from searchResultList and the list is
                    // rebuilt so it disappears at once.
                    if (TextUtils.isEmpty(searchKeyword) || selectedContactId == -1) {
                        return;
                    }

                    List<Integer> cIds = new ArrayList<Integer>();
                    cIds.add(Integer.valueOf(selectedContactId));
                    ContactList2 cLists = ContactCache.getInstance().getContactList().getByIds(cIds);
                    if (cLists == null || cLists.size() <= 0) {
                        int willDeleteIndex = -1;
                        // Linear search for the removed id. Only the first match is removed, and
                        // the list is rebuilt only when one was found.
                        for (int i = 0; i < searchResultList.size(); i++) {
                            ContactRecord2 contactRecord = searchResultList.get(i);
                            if ((int) contactRecord.getId() == selectedContactId) {
                                willDeleteIndex = i;
                                break;
                            }
                        }
                        if (willDeleteIndex != -1) {
                            searchResultList.remove(willDeleteIndex);
                            refreshContacts();
                        }
                        return;
                    }
                }
                    break;
                case ADD_GROUP_MEMBER:
                    if (result != null) {
                        ArrayList<Integer> intArrayList = result
                                .getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
                        addMembersToGroup(intArrayList);
                    }
                    break;
                case SET_GROUP_RINGTONE:
                    // setRingtone ignores a null result.
                    setRingtone(result);
                    break;
                case QUNFA_SMS:
                    ArrayList<Integer> intArrayList = result
                            .getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
                    sendSmsToContacts(intArrayList);
                    break;
                case MOVE_TO_GROUP:
                    // The chosen contact ids are kept until the group picker returns
                    // TRANSFER_TO_GROUP.
                    transferIds = result.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
                    // The group picker is opened with 0 as its second argument, and its answer
                    // comes back as TRANSFER_TO_GROUP.
                    startActivityForResult(GroupSelectionActivity.createIntent(getActivity(), 0),
                            TRANSFER_TO_GROUP);
                    break;
                case TRANSFER_TO_GROUP:
                    final ArrayList<Integer> groupIds = result
                            .getIntegerArrayListExtra(GROUP_IDS_KEY);
                    LogUtils.info("king", "groupIds " + groupIds);
                    if (groupIds != null && groupIds.size() != 0) {
                        final Toast toast = BaseToast.makeText(getActivity(), "移动到分组成功", Toast.LENGTH_SHORT);
                        ProgressDialog dialog = new ProgressDialog(getActivity(), "正在移动到分组...");
                        new ContactUtils.GroupAddTask(
                                getActivity(), transferIds, groupIds, toast, dialog)
                                .executeOnMainExecutor(new Void[0]);
                    }

                    break;
                case SYNC_ACTIVITY:
                    openSync();
                    break;
                case RECYCLE_ACTIVITY:
                    RecycleActivity.start(context, 0);
                    break;
                default:
                    break;
            }
        }
    }

    private void setRingtone(Intent intent) {
        // The picked uri is turned into a string and applied to every member of the current group
        // by a background task, which also gets the completion toast.
        if (intent != null) {
            List<Integer> ids = groupMap.getGroup(groupId).getContactIds();
            ringtoneUri = RingtoneUtils.uriToString(
                    (Uri) intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
            Toast toast = BaseToast.makeText(getActivity(), "铃声设置完成", Toast.LENGTH_SHORT);
            new RingtoneUtils.RingtoneSetTask(getActivity(), ringtoneUri, ids, toast)
                    .executeOnMainExecutor(new Void[0]);
        }
    }

    /**
     * Marks action mode before starting it. onPrepareActionMode reads the mode and sets
     * actionMode. Pull-to-refresh is off while selecting.
     */
    private void startActionMode() {
        // The content view is set aside before multi-select turns on, mirroring what
        // enterSearchMode does.
        ignoredView(ignoredView);
        inActionMode = true;
        if (contactListView != null) {
            contactListView.setMutipleSelectMode(true);
        }
        ((ICloudActivity) getActivity()).startIcloudActionMode(ContactListFragment.this);
        pullToRefreshLayout.setEnabled(false);
    }

    private void stopActionMode() {
        // Refresh comes back only if the host enabled it. onDestroyActionMode also turns it on
        // again on Main.
        removeIgnoredView(ignoredView);
        ((ICloudActivity) getActivity()).destoryIcloudActionMode();
        if (refreshEnabled) {
            pullToRefreshLayout.setEnabled(true);
        }

    }

    /**
     * CALL_MODE shows the full bottom bar and hides the keyboard. Delete and remove modes share
     * the confirm layout.
     */
    @Override
    public boolean onCreateActionMode(IcloudActionMode mypMode, IcloudActionMenu mypMenu) {
        switch (actionModeType) {
            case CALL_MODE:
                // CALL_MODE hides the keyboard from the search box before the bottom bar appears.
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        searchEditText.getWindowToken(), 0);
                mypMenu.setBottomMenu(R.layout.mca_bottom_contact_action);
                mypMenu.setTopMenu(R.layout.mca_custom_top_select);
                break;
            case DELETE_MODE:
            case REMOVE_MODE:
                // 都按照确定删除的布局
                mypMenu.setBottomMenu(R.layout.mca_bottom_sure);
                mypMenu.setTopMenu(R.layout.mca_custom_top_select);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Binds the bottom views for the current mode. In call mode the share slot is replaced by
     * remove inside a real group, meaning any id other than 0 and -1.
     */
    @Override
    public boolean onPrepareActionMode(IcloudActionMode myMode, IcloudActionMenu myMenu) {
        actionMode = myMode;
        // This action bar pref is cleared while selecting and set back when the exit area is
        // tapped.
        SettingsPrefs.setActionBar2(getActivity(), false);
        final Button button = (Button) actionMode.getViewById(R.id.doublebutton_2);
        // 实现多选的双击功能
        DoubleClickHelper.getInstance().setupLongPress(contactListView.getListView(), button, 11);
        final TextView textView = (TextView) actionMode.getViewById(R.id.mca_title);
        // The title is fixed text, and the selection count is shown through updateCount.
        textView.setText("已选");
        textView.setMinWidth(ApplicationUtils2.dpToPx(getActivity(), 120.0F));
        if (actionModeType == CALL_MODE) {

            callLayout = (ViewGroup) actionMode.getViewById(R.id.mca_call_layout);
            callText = (TextView) actionMode.getViewById(R.id.tab_call_txt);
            callIcon = actionMode.getViewById(R.id.mca_call_icon);
            msgLayout = (ViewGroup) actionMode.getViewById(R.id.mca_msg_layout);
            msgText = (TextView) actionMode.getViewById(R.id.mca_msg_txt);
            msgIcon = actionMode.getViewById(R.id.mca_msg_icon);
            deleteLayout = (ViewGroup) actionMode.getViewById(R.id.mca_delete_layout);
            deleteText = (TextView) actionMode.getViewById(R.id.mca_delete_txt);
            deleteIcon = actionMode.getViewById(R.id.mca_delete_icon);
            shareLayout = (ViewGroup) actionMode.getViewById(R.id.mca_share_layout);
            shareText = (TextView) actionMode.getViewById(R.id.mca_share_txt);
            shareIcon = actionMode.getViewById(R.id.mca_share_icon);
            removeLayout = (ViewGroup) actionMode.getViewById(R.id.mca_remove_layout);
            removeText = (TextView) actionMode.getViewById(R.id.mca_remove_txt);
            removeIcon = actionMode.getViewById(R.id.mca_remove_icon);
            // Share becomes remove only inside a real group, because removing members needs a
            // group id.
            if (groupId != 0 && groupId != -1) {
                shareLayout.setVisibility(View.GONE);
                removeLayout.setVisibility(View.VISIBLE);
            } else {
                shareLayout.setVisibility(View.VISIBLE);
                removeLayout.setVisibility(View.GONE);
            }
        } else if (actionModeType == REMOVE_MODE) {
            textView.setMinWidth(ApplicationUtils2.dpToPx(getActivity(), 160.0F));
            textView.setText("分组移除成员");
            sureText = (TextView) actionMode.getViewById(R.id.mca_sure);
            delText = (TextView) actionMode.getViewById(R.id.mca_del_txt);
            LinearLayout sureLayout = (LinearLayout) myMode.getViewById(R.id.mca_sure_ly);
            if (sureLayout != null) {
                // The confirm text and its layout run the same check, so a tap on either confirms
                // the removal.
                sureText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        if (contactListView.getSelectionStates().size() > 0) {
                            confirmRemoveMembers();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                sureLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        if (contactListView.getSelectionStates().size() > 0) {
                            confirmRemoveMembers();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

            }
        }
        // The buttons start enabled or disabled to match the selection present when the mode
        // began, such as the long-pressed row.
        updateBottomButtons(contactListView.getSelectionStates());
        return true;
    }

    /**
     * Every button except select-all and exit needs a selection. After a black-list change, the
     * mode is closed and the list rebuilt. Those black-list operations are still running in the
     * background at that point.
     */
    @Override
    public boolean onActionItemClicked(IcloudActionMode myMode, View view) {
        // The toast is shown and the click counts as handled, so no action runs with an empty
        // selection.
        if (isNothingSelected(view)) {
            showToast("请至少选择一个联系人");
            return true;
        }
        switch (view.getId()) {
            case R.id.mca_call_layout:

                if (inBlackList) {
                    removeFromBlackList(true);
                } else {
                    EventTracker.onEvent(context, "contacts_add_blacklist");
                    addToBlackList(true);
                }
                stopActionMode();
                refreshContacts();
                break;
            case R.id.mca_delete_layout:
                confirmDeleteContacts();
                break;
            // The recipient list is built from the selection before stopActionMode runs.
            case R.id.mca_msg_layout:
                sendSmsToSelection();
                stopActionMode();
                break;
            // Sharing closes the mode itself only when it succeeds. A refused share leaves the
            // selection in place.
            case R.id.mca_share_layout:
                shareContacts();
                break;
            case R.id.mca_remove_layout:
                confirmRemoveMembers();
                break;
            case R.id.mca_ex_area:
                stopActionMode();
                if (searchCancelButton != null) {
                    // Exiting the mode also leaves search mode when the search UI exists.
                    exitSearchMode();
                }
                SettingsPrefs.setActionBar2(getActivity(), true);

                break;
            case R.id.mca_ib_select:
                if (contactListView.getContactList() == null) {
                    break;
                }

                final CheckBox checkBox = (CheckBox) view;
                if (contactListView.getContactList().size() > 0) {
                    if (!isAllSelected(contactListView.getContactList())) {
                        // For a non-empty list, the tap toggles between selecting every row and
                        // clearing the selection.
                        contactListView.selectAll();
                    } else {
                        contactListView.clearSelection();
                    }
                } else {
                    // With an empty list, tapping only resets the box. isAllSelected is false for
                    // an empty list, so the box ends up checked.
                    if (isAllSelected(contactListView.getContactList())) {
                        setSelectAllChecked(false);
                    } else {
                        setSelectAllChecked(true);
                    }
                }

                break;
            default:
                break;
        }
        return true;
    }

    private boolean isNothingSelected(View view) {
        // Select-all and exit stay usable with an empty selection.
        return (contactListView.getSelectionStates().size() == 0
                && view.getId() != R.id.mca_ib_select && view.getId() != R.id.mca_ex_area);
    }

    private void showToast(String str) {
        if (getActivity() != null) {
            BaseToast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sharing is capped at 50 contacts. Negative ids are SIM contacts, which cannot be shared.
     * They are counted so a selection made only of SIM contacts is refused with a toast.
     */
    private void shareContacts() {
        ArrayList<Integer> selectedIds = getSelectedIds();
        // More than 50 ids shows the limit toast and keeps the mode open.
        if (selectedIds.size() > 50) {
            BaseToast.makeText(
                    getActivity(),
                    getActivity().getString(R.string.contact_choose_limit_count),
                    Toast.LENGTH_SHORT).show();
        } else {
            int simNums = 0;
            for (Integer item : selectedIds) {
                if (item.intValue() < 0) {
                    simNums++;
                }
            }
            if (selectedIds.size() == simNums) {
                BaseToast.makeText(context, "暂不支持SIM卡联系人名片分享", Toast.LENGTH_SHORT).show();
                return;
            }
            if (simNums > 0) {
                BaseToast.makeText(context, "部分SIM卡联系人暂不支持名片分享", Toast.LENGTH_SHORT).show();
            }
            // Export runs on the calling UI thread, and the progress listener ignores its updates.
            String shareText = ContactUtils.exportContactsText(context, selectedIds,
                    new ProgressListener() {
                        @Override
                        public void process(int current, int total) {
                        }
                    });
            // The shared text is the exported contacts followed by a fixed trailing line from
            // resources.
            ApplicationUtils2.shareText(context,
                    shareText + "\n" + getString(R.string.contact_share_txt));
            stopActionMode();
        }
    }

    private void confirmRemoveMembers() {
        // The mode closes only after the user confirms. Cancelling leaves the selection in place.
        HintsDialog removeDialog = new HintsDialog(getActivity(),
                "移除成员", getString(R.string.delete_group_member_tips));
        removeDialog.setButton(
                new BaseDialog.ButtonListener() {

                    @Override
                    public void OnPositiveButtonClickListener(String userName) {
                        removeGroupMembers();
                        stopActionMode();
                    }
                },
                R.string.contact_remove_confirm,
                R.string.cancel);
        removeDialog.show();
    }

    private void confirmDeleteContacts() {
        try {
            // The count in the prompt includes SIM contacts, which the text says cannot be
            // deleted.
            int size = contactListView.getSelectionStates().size();
            HintsDialog dialog = new HintsDialog(getActivity(), "删除联系人", ("删除选中的" + size
                    + "个联系人吗？(SIM卡联系人不可删除)"));
            dialog.setButton(new BaseDialog.ButtonListener() {

                @Override
                public void OnPositiveButtonClickListener(String userName) {
                    deleteContacts();
                    stopActionMode();
                }
            }, R.string.contact_delete_confirm, R.string.cancel);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isLoadingContacts blocks reloads in registerListeners until onComplete reports the delete as
     * finished.
     */
    private void deleteContacts() {
        ArrayList<Integer> selectedIds = getSelectedIds();

        ContactDeleteTask deleteTask = new ContactDeleteTask(getActivity(), getActivity()
                .getContentResolver(), selectedIds, false);
        deleteTask.setCallback(this);
        deleteTask.executeOnMainExecutor(new Void[0]);
        // The flag stops registerListeners from reloading until onComplete reports the delete.
        isLoadingContacts = true;
        if (!LoginPrefs.isLoggedIn(context)) {
            // When logged out, the list view's default flag is set and the rows are redrawn at
            // once.
            ContactListView.defaultEnabled = true;
            contactListView.refreshList();
        }

    }

    public boolean isMultiSelect() {
        // False before the view exists, since the mode lives on the list view.
        if (contactListView != null) {
            return contactListView.isMutipleSelectMode();
        }
        return false;
    }

    @Override
    public void onComplete(Object result) {
        // Clears the reload block, then passes an empty ContactList2 with hasError true, which
        // puts the keyword back in the box and restarts the search.
        contactsAdapter.notifyDataSetChanged();
        isLoadingContacts = false;
        updateList(new ContactList2(), true);
    }

    private void removeGroupMembers() {

        // The selected ids are removed from the current group only. The toast text is built now
        // from the selection size and handed to the task.
        final ArrayList ids = getSelectedIds();
        final ArrayList groupIds = new ArrayList<Integer>();
        groupIds.add(Integer.valueOf(groupId));

        new ContactUtils.GroupRemoveTask(getActivity(), ids, groupIds,
                BaseToast.makeText(getActivity(), ids.size() + getString(R.string.delete_group_member_success),
                        Toast.LENGTH_SHORT))
                .executeOnMainExecutor(new Void[0]);
    }

    public void openGroupSmsSelection() {
        startActivityForResult(
                ContactSelectionActivity.buildIntent(getActivity(),
                        "群发短信", null, null, true),
                QUNFA_SMS);
    }

    public void openGroupSmsSelectionFor(ArrayList<Integer> ids) {
        // Like openGroupSmsSelection, but it passes the given ids and the current groupId to the
        // selection screen.
        startActivityForResult(ContactSelectionActivity.buildIntentWithGroup(getActivity(),
                "群发短信", null, ids,
                true, QUNFA_SMS, groupId), QUNFA_SMS);
    }

    public void sendSmsToSelection() {
        // Uses the list view's selection states, including any keys stored as false.
        sendSmsToContacts(getSelectedIds());
    }

    /**
     * Builds a ';'-separated recipient list. Contacts with one number are written in directly, and
     * contacts with several numbers get a "%s" placeholder resolved by the phone picker. When the
     * main card mode is set, every recipient gets the "12583"+mode prefix.
     */
    public void sendSmsToContacts(ArrayList<Integer> ids) {
        ContactList2 contacts = ContactCache.getInstance().getContactList()
                .getByIds(ids);
        final StringBuilder builder = new StringBuilder();
        ContactList2 manyNumberContacts = new ContactList2();
        String prefix = "";
        // The card mode is also written to SentMmsView.currentMode before the prefix is built.
        if (CardMode.MAIN_CARD.getMode() > 0) {
            SentMmsView.currentMode = CardMode.MAIN_CARD.getMode();
            prefix = "12583" + SentMmsView.currentMode;
        }
        for (ContactRecord2 contactRecord : contacts) {
            // Contacts with no numbers add nothing to the recipient list.
            if (contactRecord.getPhones() != null) {
                if (contactRecord.getPhones().size() > 1) {
                    builder.append(prefix);
                    builder.append("%s");
                    builder.append(";");
                    manyNumberContacts.add(contactRecord);
                } else if (contactRecord.getPhones().size() == 1) {
                    builder.append(prefix);
                    builder.append(contactRecord.getPhones().get(0).getNumber());
                    builder.append(";");
                }
            }
        }
        if (manyNumberContacts.isEmpty()) {
            String finalSms = builder.toString();
            if (finalSms.length() > 0) {
                // Removes the trailing ';'. For example, "a;b;" becomes "a;b".
                finalSms = finalSms.substring(0, finalSms.length() - 1);
            }
            CommonTools.sendSms(context, finalSms);
        } else {
            // For example, contact A with one number and contact B with two give "a;%s;", and B
            // goes to the picker.
            showSelectPhoneDialog(manyNumberContacts, builder.toString());
        }
    }

    private ArrayList<Integer> getActivitySelectedIds() {
        if (getActivity() instanceof ContactSelectionActivity) {
            return ((ContactSelectionActivity) getActivity()).getSelectedRawContactIds();
        }
        return null;
    }

    /**
     * Keys of the selection states are contact ids. Every stored key is returned, including any
     * whose value is false.
     */
    private ArrayList<Integer> getSelectedIds() {
        SparseBooleanArray sparseBooleanArray = contactListView.getSelectionStates();
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            ids.add(Integer.valueOf(sparseBooleanArray.keyAt(i)));
        }

        return ids;
    }

    /**
     * Finds the ringtone used most often among the group members in the background, then opens the
     * picker with it preselected. The result arrives as SET_GROUP_RINGTONE.
     */
    public void setGroupRingtone() {
        // The dialog is created on the calling thread and shown in onPreExecute. Failures to show
        // or dismiss it are ignored.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), "请稍候...");
        new MainExecutorTask() {
            @Override
            protected void onPreExecute() {
                try {
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } catch (Exception e) {

                }
            }

            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    // Needs groupMap and the current group. Any exception leaves ringtoneUri
                    // unchanged and still opens the picker.
                    ArrayList<Integer> contactIds = (ArrayList) groupMap.getGroup(groupId)
                            .getContactIds();
                    List<String> uriStrings = ContactAccessor.getInstance()
                            .getRingtoneUriByContactId(contactIds, 0);
                    if (!uriStrings.isEmpty()) {
                        ringtoneUri = RingtoneUtils.mostFrequent(uriStrings);
                    } else {
                        ringtoneUri = null;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                try {
                    progressDialog.dismiss();
                    // A null ringtoneUri, when no member has a ringtone, is passed to the picker
                    // intent unchanged.
                    startActivityForResult(RingtoneUtils.createRingtonePickerIntent(ringtoneUri),
                            SET_GROUP_RINGTONE);
                } catch (Exception e) {

                }
            }
        }.executeOnMainExecutor();
    }

    @Override
    public void onDestroyView() {
        // The receiver and EventBus registration end with the view, matching onCreateView.
        super.onDestroyView();
        currentMood = 0;
        unregisterCancelPhoneReceiver();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Runs after the base handling, and exits search mode only when the cancel button exists.
        super.onBackPressed();
        if (searchCancelButton != null) {
            exitSearchMode();
        }

    }

    /**
     * Leaving action mode also clears the search text. Refresh is turned back on only on Main.
     */
    @Override
    public void onDestroyActionMode(IcloudActionMode mode) {
        // Clearing the text fires afterTextChanged, so leaving action mode also drops any keyword
        // and shows the full list.
        clearSearchText();
        removeIgnoredView(ignoredView);
        contactListView.setMutipleSelectMode(false);
        inActionMode = false;
        if (getActivity() instanceof Main) {
            pullToRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean isPinSelectedFirst() {
        // When true and not searching, refreshContacts moves the host's selected contacts to the
        // top of the list.
        return pinSelectedFirst;
    }

    public void setPinSelectedFirst(boolean pinSelectedFirst) {
        this.pinSelectedFirst = pinSelectedFirst;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The click sound plays only when sync is off and sound effects are flagged on, at 0.2
            // volume.
            if (!AppConfig.isSyncEnabled && ApplicationUtils2.soundEffectsEnabled == 1) {
                AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(
                        Context.AUDIO_SERVICE);

                mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.2F);
            }
            enterSearchMode();

            if (!inActionMode) {
                // The header notice is hidden on focus unless action mode is showing.
                contactListView.setHeaderNoticeVisibility(false);
            }
            EventTracker.onEvent(getActivity(), "contactListScreen_searchBar");
            EventTracker.onEvent(getActivity(), "contactListScreen_searchBar");
            ClickStatistics.recordEvent(context, "CONTACT_SEARCH");
            // History stays hidden while focusing. afterTextChanged also hides it once a keyword
            // is typed.
            hideHistory();
            if (enterpriseSearchEnabled) {
                isCancelButtonHidden();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputMethodManager.isActive()) {
                v.requestFocus();
                inputMethodManager.toggleSoftInput(2, 0);
            }
            // The recommendation notice is removed while searching, and exitSearchMode shows it
            // again.
            RecomActionNoticeView.removeRecomActionNoticeView(getActivity(), recomParentLayout);
        } else {
            hideHistoryList();
            // When focus is lost with the cancel button hidden, the contact adapter is bound again
            // with enterprise footers allowed.
            if (enterpriseSearchEnabled && isCancelButtonHidden() && !inActionMode) {
                contactListView.bindAdapter(contactsAdapter, true);
                adapterIsSearch = false;
            }
        }

    }

    /**
     * History entry. type 1 marks a keyword saved after opening a contact from its results.
     * Equality is based only on hashCode, keyword hash plus type.
     */
    class SearchHistoryItem {
        public String keyword;

        public int type;

        @Override
        public int hashCode() {
            // For example, keyword "li" with type 1 hashes to "li".hashCode() + 1. This value is
            // the key used in searchHistoryMap.
            return keyword.hashCode() + type;
        }
    }

    /**
     * Rows show only the keyword. The clear-history footer belongs to the list view and is not
     * counted by getCount.
     */
    public class SearchHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return searchHistory.size();

        }

        @Override
        public Object getItem(int position) {

            return searchHistory.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (layoutInflater != null) {
                if (convertView == null) {
                    convertView = layoutInflater
                            .inflate(R.layout.contact_list_item_history, null);
                }
                ((TextView) convertView.findViewById(R.id.search_keywords_txt))
                        .setText(searchHistory.get(position).keyword);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0. Clicks are resolved by position against searchHistory.
            return 0L;
        }

    }

    public void exitSearchMode() {
        // clearSearch empties the box, which queues an empty search, before the normal adapter is
        // bound again below.
        clearSearch();
        restoreActionBar();

        if (historyListView != null) {
            hideHistoryList();
        }

        contactListView.bindAdapter(contactsAdapter, enterpriseSearchEnabled);
        adapterIsSearch = false;
        hideKeyboard();
        focusContactList();
        // The header notice and the recommendation notice return, because search mode hid them.
        contactListView.setHeaderNoticeVisibility(true);
        RecomActionNoticeView.showRecomActionNoticeView(context, recomParentLayout, 1);
    }

    public void exitSearchIfActive() {
        // Does the same as the cancel button, but only when the search UI is actually showing.
        if ((searchCancelButton != null)
                && (searchCancelButton.getVisibility() == View.VISIBLE)) {
            exitSearchMode();
        }
    }

    @Override
    public void onTabChange() {
        // Leaving the tab drops the search state without the keyboard and focus handling of
        // exitSearchMode.
        super.onTabChange();
        if (isCancelButtonVisible()) {
            adapterIsSearch = false;
            searchAdapter.setContacts((ContactList2) null);
            contactListView.bindAdapter(contactsAdapter, true);
            searchKeyword = null;
            if (searchEditText != null) {
                searchEditText.setText("");
            }
        }
        if ((popNavi != null) && popNavi.isShowing()) {
            popNavi.dismiss();
        }
        dismissFloat();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the notice and float are put back and the reminder check runs again.
        if (!hidden) {
            RecomActionNoticeView.showRecomActionNoticeView(context, recomParentLayout, 1);
            FloatLayout.showFloatLayout(context, contactMainLayout, 1, null);
            checkPopupReminder();
        }
    }

    @Override
    public void onTabChangeBack() {
        // Permission is checked each time the tab comes back, and a grant rebuilds the bar through
        // requestListener.
        super.onTabChangeBack();
        showFloat();
        requestPermission(PermissionUtils.contactsPermissions, requestListener);
    }

    public void setHasHeaderBg(boolean hasHeaderBg) {
        this.hasHeaderBg = hasHeaderBg;
    }

    public void setIndexSpanHeight(int indexSpanHeight) {
        this.indexSpanHeight = indexSpanHeight;
    }

    public void setHideStar(boolean hideStar) {
        this.hideStar = hideStar;
    }

    /**
     * Reads the stored JSON array of {name, type}, dropping entries that hash the same. A
     * malformed string stops parsing at the bad item and keeps what was read so far.
     */
    public void loadSearchHistory() {

        try {

            searchHistory.clear();
            searchHistoryMap.clear();
            String searchStr = ContactsPrefs.getSearchHistoryRecord(getActivity());
            if (searchStr != null) {
                // Each item must carry "name" and "type". A missing field throws and stops the
                // parse like a malformed string.
                JSONArray array = NBSJSONArrayInstrumentation.init(searchStr);
                for (int i = 0; i < array.length(); i++) {

                    JSONObject item = array.getJSONObject(i);
                    SearchHistoryItem history = new SearchHistoryItem();
                    history.keyword = item.getString("name");
                    history.type = item.getInt("type");

                    // Stored order is kept. The first occurrence wins and later duplicates are
                    // dropped.
                    if (!searchHistoryMap.containsKey("" + history.hashCode())) {
                        searchHistory.addLast(history);
                        searchHistoryMap.put("" + history.hashCode(), history);
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void saveSearchHistory() {
        try {
            // An empty history is not written, so clearing goes through saveHistoryString
            // directly.
            if (searchHistory != null && searchHistory.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < searchHistory.size(); i++) {
                    SearchHistoryItem history = searchHistory.get(i);
                    JSONObject item = new JSONObject();
                    item.put("name", history.keyword);
                    item.put("type", history.type);
                    array.put(i, item);
                }
                String picString;
                // Either path yields the array's JSON text, for example [{"name":"li","type":1}].
                if (!(array instanceof JSONArray)) {
                    picString = array.toString();
                } else {
                    picString = NBSJSONArrayInstrumentation.toString((JSONArray) array);
                }
                saveHistoryString(picString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveHistoryString(String picString) {
        // The adapter is notified before the prefs write. The in-memory list is not changed here.
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
        ContactsPrefs.setSearchHistoryRecord(getActivity(), picString);
    }

    private void hideHistory() {
        hideHistoryList();
    }

    private void hideHistoryList() {
        if (historyListView != null) {
            historyListView.setVisibility(View.GONE);
        }
    }

    public void setGroupId(int groupIndex) {
        // Nothing is redrawn here. Call it before the view is built or follow it with
        // refreshContacts.
        this.groupId = groupIndex;
    }

    /**
     * Pull-to-refresh opens the new-contact editor after 150 ms. The refresh indicator is reset at
     * 500 ms whatever happens.
     */
    @Override
    public void onRefreshStarted(View view) {

        contactListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                EventTracker.onEvent(getActivity(), "contactListScreen_pull_to_newContacts");

                openNewContact();
            }
        }, 150L);

        contactListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshLayout.setRefreshComplete();
            }
        }, 500L);

    }

    private void importSimContacts() {
        // The notice is shown on the UI thread before the background import starts. Message 1000,
        // sent in finally, hides it even after an exception.
        noticeInfoView.setVisibility(View.VISIBLE);

        Main.executor.execute(new Runnable() {

            @Override
            public void run() {

                try {
                    // Status 23 imports from both slots, 21 from slot 1 and 22 from slot 2. Any
                    // other status falls back to slot 1.
                    int simStatus = MultiSimCardAccessor.getInstance().getCurrentSimStatus();
                    if (simStatus == 23) {
                        MultiSimCardAccessor.getInstance().importSimContacts(1);
                        MultiSimCardAccessor.getInstance().importSimContacts(2);
                    } else if (simStatus == 21) {
                        MultiSimCardAccessor.getInstance().importSimContacts(1);
                    } else if (simStatus == 22) {
                        MultiSimCardAccessor.getInstance().importSimContacts(2);
                    } else {
                        MultiSimCardAccessor.getInstance().importSimContacts(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    uiHandler.sendEmptyMessage(1000);
                }

            }
        });

    }

    @Override
    public void onIndexTouched(boolean touched) {
        // Outside Main nothing changes. While the index bar is touched refresh is off, so a drag
        // on the index cannot start a pull.
        if (!(getActivity() instanceof Main)) {
            return;
        }
        if (!touched && !inActionMode && isCancelButtonHidden()) {
            pullToRefreshLayout.setEnabled(true);
        } else {
            pullToRefreshLayout.setEnabled(false);
        }
    }

    private void setViewEnabled(ViewGroup layout, boolean enabled) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryCodeEnabled(boolean countryCodeEnabled) {
        this.countryCodeEnabled = countryCodeEnabled;
    }

    /**
     * The chosen number gets countryCode inserted after a leading "+86", or prefixed otherwise.
     * For example, with code "X", "+8613..." becomes "+86X13...". The host must be a
     * ContactSingleSelectionActivity.
     */
    private void selectSingleNumber(ContactRecord2 contact) {
        // The host must be a ContactSingleSelectionActivity, since both paths cast getActivity to
        // it.
        List list = contact.getPhones();
        if (list.isEmpty()) {
            BaseToast.makeText(context, "该联系人无号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (list.size() > 1) {
            final ArrayList items = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                HashMap map = new HashMap<>();
                // Each row shows the display number and, as its second line, the operator and
                // location for that number.
                map.put("number", ((ActivatableItem) list.get(i)).getDisplayNumber());
                map.put("location",
                        ContactsUtils.queryMobileOperators(((ActivatableItem) list.get(i)).getDisplayNumber())
                                + " "
                                + ApplicationUtils2.getNumberLocation(((ActivatableItem) list.get(i)).getDisplayNumber()));
                items.add(map);
            }
            String[] keys = {"number", "location"};
            PhoneListAdapter adapter = new PhoneListAdapter(context, items, keys);
            for (int i = 0; i < list.size(); i++) {
                // The primary number is marked as checked in the picker list.
                if (((ActivatableItem) list.get(i)).isPrimary()) {
                    adapter.setHighlight(((ActivatableItem) list.get(i)).getNumber(), false);
                    break;
                }
            }
            listDialog = new ListDialog(context, adapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSEventTraceEngine.onItemClickEnter(view, position, this);
                    // The returned number is the trimmed display form shown in the row, not the
                    // raw stored number.
                    selectedNumber = ((String) ((HashMap) items.get(position)).get("number")).trim();
                    if (selectedNumber.startsWith("+86")) {
                        selectedNumber = selectedNumber.substring(3, selectedNumber.length());
                        selectedNumber = "+86" + countryCode + selectedNumber;
                    } else {
                        selectedNumber = countryCode + selectedNumber;
                    }
                    listDialog.dismiss();
                    ((ContactSingleSelectionActivity) getActivity()).finishWithNumber(selectedNumber);
                    NBSEventTraceEngine.onItemClickExit();
                }
            }, "请选择号码");
            listDialog.show();
            return;
        }
        // With exactly one number, the contact's main number is used directly and no dialog
        // appears.
        selectedNumber = contact.getNumber();
        if (selectedNumber.startsWith("+86")) {
            selectedNumber = selectedNumber.substring(3, selectedNumber.length());
            selectedNumber = "+86" + countryCode + selectedNumber;
        } else {
            selectedNumber = countryCode + selectedNumber;
        }
        ((ContactSingleSelectionActivity) getActivity()).finishWithNumber(selectedNumber);
    }

    /**
     * Like selectSingleNumber, but returns a new record with the contact's name and the raw chosen
     * number, with no country code added.
     */
    private void selectSingleNumberForSms(ContactRecord2 contact) {
        List list = contact.getPhones();
        final String name = contact.getName();
        if (list.isEmpty()) {
            BaseToast.makeText(context, "该联系人无号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (list.size() > 1) {
            final ArrayList items = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                HashMap map = new HashMap<>();
                map.put("number", ((ActivatableItem) list.get(i)).getDisplayNumber());
                map.put("location",
                        ContactsUtils.queryMobileOperators(((ActivatableItem) list.get(i)).getDisplayNumber())
                                + " "
                                + ApplicationUtils2.getNumberLocation(((ActivatableItem) list.get(i)).getDisplayNumber()));
                items.add(map);
            }
            String[] keys = {"number", "location"};
            PhoneListAdapter adapter = new PhoneListAdapter(context, items, keys);
            for (int i = 0; i < list.size(); i++) {
                if (((ActivatableItem) list.get(i)).isPrimary()) {
                    adapter.setHighlight(((ActivatableItem) list.get(i)).getNumber(), false);
                    break;
                }
            }
            listDialog = new ListDialog(context, adapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSEventTraceEngine.onItemClickEnter(view, position, this);
                    // A new record with only the name and the chosen number is returned, not the
                    // original contact.
                    ContactRecord2 record = new ContactRecord2();
                    record.setNumber(((String) ((HashMap) items.get(position)).get("number")).trim());
                    record.setName(name);
                    listDialog.dismiss();
                    ((ContactSingleSelectionActivity) getActivity()).finishWithContact(record);
                    NBSEventTraceEngine.onItemClickExit();
                }
            }, "请选择号码");
            listDialog.show();
            return;
        }
        // With one number, the main number is returned without a dialog.
        String number = contact.getNumber();
        ContactRecord2 record = new ContactRecord2();
        record.setNumber(number);
        record.setName(name);
        ((ContactSingleSelectionActivity) getActivity()).finishWithContact(record);
    }

    private void openSync() {
        startActivity(new Intent(context, SyncActivity.class));
    }

    private void showMoreButton() {
        // Nothing happens before updateActionBar has fetched the bar.
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_green_more_normal, this);
    }

    @Override
    public void onLoadCompleted(final String selection) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (TextUtils.isEmpty(selection) && LoginPrefs.getVersionMode(getActivity()) == 1) {
                        refreshListView();
                    }
                }
            });
        }

    }

    public void refreshListView() {
        // Redraws the rows without reloading data, and does nothing before the view exists.
        if (contactListView != null) {
            contactListView.refreshList();
        }
    }

    public void updateTitleNode() {
        // Same priority as updateActionBar: sign mark, then red dot, then plain icon. Only the
        // sign case also sets the title text.
        if (actionBar != null) {
            if (SideBarPrefs.getPointMallSwitchOpen(context)
                    && PointsSP.isShowSignStatus(context)) {
                actionBar.setTitleNode(
                        getString(R.string.slidingmenu_title),
                        R.drawable.sliding_menu_sign);
            } else if (MessagePrefs.getMainRed(context)
                    && !MessagePrefs.getHasNewIntercept(context)) {
                actionBar.setTitleDrawable(R.drawable.sliding_menu_red);
            } else {
                actionBar.setTitleDrawable(R.drawable.sliding_menu);
            }
        }

    }

    public void clearSignStatus() {
        // Runs when the title is tapped. The red dot and sign flags are cleared, and the current
        // time is stored as the last day the sign mark was shown.
        MessagePrefs.setMainRed(context, false);
        if (PointsSP.isShowSignStatus(context)) {
            PointsSP.saveShowSignStatus(context, false);
            PointsSP.saveLastShowSignDay(context,
                    System.currentTimeMillis());

        }
        if (actionBar != null) {
            actionBar.setTitleDrawable(R.drawable.sliding_menu);
        }

    }

    public int getListSize() {
        // 0 before the first load. Otherwise it is the size of whatever list was last shown,
        // search results included.
        if (currentList == null) {
            return 0;
        }
        return currentList.size();

    }

    public boolean hasContactListView() {
        return contactListView != null;
    }

    private void setupDoubleClick() {
        // Called from onResume and updateActionBar. The helper is set up only while its
        // defaultCount is 0, and the first argument drops from 2 to 1 once 3 double clicks have
        // been counted.
        if (DoubleClickHelper.defaultCount == 0) {
            if (DoubleClickHelper.doubleClickCount < 3) {
                DoubleClickHelper.getInstance().init(contactListView.getListView(), context, 2, 1);
            } else {
                DoubleClickHelper.getInstance().init(contactListView.getListView(), context, 1, 1);
            }
        }
    }

    /**
     * Searches a snapshot of the list off the UI thread, limited to the preselected contacts when
     * there are any, then posts the results. In a selection host it posts only while this kind of
     * fragment is current.
     */
    class SearchRunnable implements Runnable {

        /**
         * Captured when the runnable is created, so a later change to searchKeyword does not
         * affect this search.
         */
        private String keyword;

        public SearchRunnable(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            // An empty keyword yields an empty result, which refreshContacts shows as the normal
            // list because isSearching is then false.
            final ContactList2 results = new ContactList2();

            if (!TextUtils.isEmpty(keyword)) {
                ContactList2 sourceKeywords = new ContactList2();
                if (preselectedIds != null) {
                    // Preselected ids that match rows in currentList become the search source. If
                    // none match, the full snapshot is searched.
                    ContactList2 selectedContacts = currentList
                            .getByIds((List) preselectedIds);

                    if (selectedContacts != null && !selectedContacts.isEmpty()) {
                        sourceKeywords.assign(selectedContacts);
                    } else {
                        synchronized (cacheContacts) {
                            sourceKeywords.assign(cacheContacts);
                        }
                    }

                } else {
                    synchronized (cacheContacts) {
                        sourceKeywords.assign(cacheContacts);
                    }
                }
                // The provider-backed search runs here on the executor thread, against a private
                // copy of the source list.
                results.addAll(ContactSearch.searchWithProvider(
                        getActivity(), keyword, sourceKeywords));
            }
            // Results are dropped when the fragment has detached, so nothing is posted to a
            // finished host.
            final Activity activity = getActivity();
            if (activity != null) {
                if (activity instanceof ContactSelectionActivity) {
                    Fragment fragment = ((ContactSelectionActivity) activity).getCurrentFragment();
                    if (fragment != null && fragment instanceof ContactListFragment) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                searchResultList = results;
                                refreshContacts();
                            }
                        });
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            searchResultList = results;
                            refreshContacts();
                        }
                    });
                }
            }
        }

    }

    /**
     * Handles cache callbacks. A contact list refresh puts the keyword back into the box, and
     * setting the text starts a new search. A group list refresh also updates groupMap and the
     * group picker. Both read searchKeyword.length(), so they need a non-null keyword.
     */
    public void updateList(ArrayList<?> data, final boolean hasError) {
        if (getActivity().isDestroyed()) {
            return;
        }
        if (data instanceof ContactList2) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // For a contact update, the text is set again only when the update
                        // reported an error or the list view is empty.
                        if (hasError || contactListView.getContactList().isEmpty()) {
                            searchEditText.setText(searchKeyword);
                            searchEditText.setSelection(searchKeyword.length());

                            if (!isSearching() && isCancelButtonHidden()) {
                                contactListView.setHeaderNoticeVisibility(true);
                            }
                        }
                    }
                });
            }
        } else if (data instanceof ContactGroupList) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // groupMap is refreshed before the picker and the box, so a search
                        // restarted by setText sees the new groups.
                        groupMap = GroupListCache.getInstance().getGroupList2();
                        contactPickerView.setGroups(groupMap);
                        searchEditText.setText(searchKeyword);
                        searchEditText.setSelection(searchKeyword.length());
                    }
                });
            }
        }
    }

    private void cancelSearch() {
        // A local search still running is interrupted. The enterprise task is cancelled whatever
        // its state.
        if (searchFuture != null && !searchFuture.isDone()) {
            searchFuture.cancel(true);
        }
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }

    private void registerCancelPhoneReceiver() {
        // Registered on the activity, so broadcasts for these three actions arrive while the view
        // exists.
        cancelPhoneReceiver = new CancelPhoneReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.chinamobile.contacts.im.contacts.getcancelphone");
        intentFilter.addAction("com.chinamobile.contacts.im.contacts.scrollcancelphone");
        intentFilter.addAction("com.chinamobile.contacts.im.contacts.listviewscroll");
        getActivity().registerReceiver(cancelPhoneReceiver, intentFilter);
    }

    private void unregisterCancelPhoneReceiver() {
        getActivity().unregisterReceiver(cancelPhoneReceiver);
    }

    private void scrollToCancelPhone() {
        // The index is computed off the UI thread and sent back as a broadcast, which this
        // fragment's receiver handles as listviewscroll.
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                ContactList2 contactList2 = contactListView.getContactList();
                int firstCancelPhoneIndex = CancelPhoneHelper.getCancelNumberIndex(getActivity(), contactList2);
                if (firstCancelPhoneIndex != -1) {
                    Intent listViewScrollIntent = new Intent();
                    listViewScrollIntent.setAction("com.chinamobile.contacts.im.contacts.listviewscroll");
                    listViewScrollIntent.putExtra("firstcancelphone", firstCancelPhoneIndex);
                    getActivity().sendBroadcast(listViewScrollIntent);
                }
            }
        });
    }

    @Override
    public void reAllocateFloatPop() {
        // The float popup is placed relative to the action bar once the bar exists.
        if (actionBar != null) {
            setPopLocation(actionBar);
        }
    }

    /**
     * Re-queries cancelled numbers at most every 3 days (259200000 ms) once the query has
     * succeeded, and otherwise daily (86400000 ms). It is skipped when logged out or when vipLevel
     * is 2.
     */
    private void checkPopupReminder() {
        if (!LoginPrefs.isLoggedIn(context)) {
            return;
        }
        context = getActivity();
        final int vipLevel = CancelPhoneHelper.getVipLevel(context);
        if (vipLevel == 2) {
            return;
        }
        final boolean vipQueryed = DialerPrefs.getCancelPhoneQueryState(context);
        final long lastQueryTime = DialerPrefs.getCancelPhoneQueryTime(context);
        final long currentTime = System.currentTimeMillis();
        if (vipQueryed) {
            // For example, after a successful query three days ago the query runs again. One day
            // ago it does not.
            if (currentTime - lastQueryTime >= 259200000L) {
                CancelPhoneHelper.uploadCancelNumbers(context, false);
            }
        } else {
            if (currentTime - lastQueryTime >= 86400000L) {
                CancelPhoneHelper.uploadCancelNumbers(context, false);
            }
        }

    }

    /**
     * Event code 105 closes the floating layout and records when it was closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerEvent(ValueHolder valueHolder) {
        // Only code 105 is handled, and any other event value is ignored.
        switch (valueHolder.first) {
            case 105:
                FloatLayout.removeFloatLayout(getActivity(), contactMainLayout);
                FloatLayout.saveCloseFloatTime(context, 1);
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLogined(String loginType) {
        // Only the points-center login changes the icon. Unlike updateTitleNode, the sign mark is
        // not considered here.
        if (actionBar == null) {
            return;
        }
        if (!TextUtils.isEmpty(loginType) && "PointsCenterEntered".equals(loginType)) {
            if (MessagePrefs.getMainRed(context)
                    && !MessagePrefs.getHasNewIntercept(context)) {
                actionBar.setTitleNode(
                        getString(R.string.slidingmenu_title),
                        R.drawable.sliding_menu_red);

            } else {

                actionBar.setTitleNode(
                        getString(R.string.slidingmenu_title),
                        R.drawable.sliding_menu);
            }
        }
    }

    public void releaseIgnoredView() {
        // Lets the host release the content view from outside. Errors are printed and ignored.
        try {
            if (ignoredView != null) {
                removeIgnoredView(ignoredView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
