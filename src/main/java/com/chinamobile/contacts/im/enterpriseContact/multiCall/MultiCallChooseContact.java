/*
 * An Android activity for choosing enterprise directory members for a multi-party call, shown as a
 * stack of instances of itself for companies, departments, members and search results. onCreate
 * reads the intent extras into pageType, companyId and orgId, and then starts InitialLoadTask.
 * Each MainExecutorTask subclass fills the shared enterpriseList, groupList and memberList in the
 * background, may change pageType, and passes the lists to ContactListAdapter when it finishes. A
 * row click does one of three things: it opens a new instance for a company, reloads in place for
 * a department, or toggles selection for a member. The add button turns the selection into
 * CallMember objects. It hands them to MultCallChooseContactNewActivity.callback when that is set,
 * and otherwise launches MultCallMainActivity. Breadcrumbs live in the static
 * EnterpriseDataManager.navigationPath, and result code 1002 or event code 200 closes the stacked
 * screens.
 */
package com.chinamobile.contacts.im.enterpriseContact.multiCall;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseNotFoundActivity;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseUtils;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDataManager;
import com.chinamobile.contacts.im.enterpriseContact.model.CompanyParams;
import com.chinamobile.contacts.im.enterpriseContact.model.DeptInfo;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseInfo;
import com.chinamobile.contacts.im.enterpriseContact.view.FlowLayout;
import com.chinamobile.contacts.im.multicall.event.MultiCallEvent;
import com.chinamobile.contacts.im.multicall.model.CallMember;
import com.chinamobile.contacts.im.multicall.ui.MultCallChooseContactNewActivity;
import com.chinamobile.contacts.im.multicall.ui.MultCallMainActivity;
import com.chinamobile.contacts.im.multicall.ui.MultiCallChooseContactActivity;
import com.chinamobile.contacts.im.multicall.util.CallStateUtils;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.im.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lets the user pick enterprise members for a multi-party call. It browses companies, departments
 * and members, searches by name or number, and hands the picked members either to the open chooser
 * callback or to a new call screen.
 */
public class MultiCallChooseContact extends ICloudActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FlowLayout.OnTabClickListener {
    /**
     * Set to the name of the company picked in onItemClick. Because the field is static, every
     * instance of this activity shares one value.
     */
    private static String title = "企业通讯录";
    private LinearLayout topLayout;
    private IcloudActionBar actionBar;
    private LinearLayout emptyLayout;
    private ImageView tipImage;
    private PullToRefreshLayout refreshLayout;
    private FlowLayout flowLayout;
    private ListView contactListView;
    private ContactListAdapter contactAdapter;
    private View disableLayout;
    private MultiCallChooseSearch searchLayout;
    private LinearLayout okLayout;
    private Button saveButton;
    /**
     * The constructor argument -1 (UriMatcher.NO_MATCH) means the root URI matches nothing. The
     * static block below registers code 0 for raw_contacts/<number> under the com.android.contacts
     * authority.
     */
    private static UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * The activity itself, kept as the Context passed to toasts, dialogs, preferences and the
     * EnterpriseDataManager loaders, including from the background task bodies.
     */
    private Context context = this;
    /**
     * Filled from the "etag" extra in loadIntentData.
     */
    private String etag;
    //上一级传入的公司id和部门id
    private String companyId;
    private String orgId;
    private String titleName = "企业通讯录";
    //页面类型：0企业列表，1部门列表，2成员列表，3搜索结果
    private int pageType;
    /**
     * Set to true only in loadIntentData, when the screen is opened with type 3. It picks the
     * close action icon, the "搜索" title, and which taps and long presses toggle selection.
     */
    private boolean searchMode = false;
    /**
     * Each task's onPreExecute dismisses and replaces this dialog, so at most one is tracked at a
     * time. onStop dismisses it and clears the reference.
     */
    private ProgressDialog progressDialog = null;
    private LoadTask loadTask = null;
    private RefreshTask refreshTask = null;
    private String authKey;
    /**
     * Set to false in onStop. The not-found branches check it before starting
     * EnterpriseNotFoundActivity, so a stopped screen does not open another.
     */
    private boolean isActive = true;
    /**
     * Set to true by a breadcrumb tab click or a back-key level change, passed to
     * loadOrganization, and reset to false by every show*Result method of the organization loads.
     */
    private boolean isNavigating = false;
    private TextView hintView;
    /**
     * Read from the "enterprise_searcher" extra, then replaced by each searchContacts call. An
     * empty value makes the search tasks return true without sending a request.
     */
    private String searchKeyword = null;
    private InitialLoadTask initialLoadTask;
    private ImageView selectToggle;
    private int searchRound = 0;
    /**
     * Paging marker for search results. searchContacts resets it to 0, onScroll raises it before
     * each extra page, and LoadMoreTask derives the request offset from it.
     */
    private int loadOffset = 0;
    static {
        // Runs once when the class loads, before any instance exists.
        uriMatcher.addURI("com.android.contacts", "raw_contacts/#", 0);
    }

    /**
     * These three lists are filled by the background tasks and handed together to
     * contactAdapter.setData along with pageType. The adapter decides how to show them from that
     * type.
     */
    private List<DeptInfo> enterpriseList = new ArrayList<DeptInfo>();
    private List<ContactEntry> memberList = new ArrayList<ContactEntry>();;
    private List<EnterpriseInfo> groupList = new ArrayList<EnterpriseInfo>();
    /**
     * Breadcrumb history received from the previous level through the "enterprise_pre_bundle"
     * extra. putPreEnterpriseExtras copies these lists and extends them for the next level.
     */
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<String> preTags = new ArrayList<String>();
    private ArrayList<String> preOrgIds = new ArrayList<String>();
    private ArrayList<Integer> preTypes = new ArrayList<Integer>();

    /**
     * Selection-mode flag. onCreate always ends with it set to true. When true, the back key
     * closes the screen instead of stepping up a level.
     */
    private boolean multiSelect = false;

    /**
     * Members whose local contact also matches by email, filled by collectMatchedMembers and
     * passed to contactAdapter.setAllContacts. Entries are added but never removed in this class,
     * so matches from earlier loads of this activity stay in the list.
     */
    private ArrayList<ContactEntry> matchedMembers = new ArrayList<ContactEntry>();
    /**
     * The call can hold at most 8 people in all. When a chooser callback is open, the people
     * already in the call count against this limit.
     */
    private int maxSelect=8;
    /**
     * Created without an explicit Looper, so it is bound to the thread that builds the activity.
     * The refresh result uses its postDelayed to close the pull header later. Message code 0 is
     * handled as a no-op.
     */
    private Handler handler = new Handler( ) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_multicall_choosecontact);
        // EventBus refuses to register the same subscriber twice, so this check keeps a repeated
        // registration from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Loads the SQLCipher native libraries before any encrypted database is touched during
        // loading or local matching.
        SQLiteDatabase.loadLibs(context);
        initViews();
        // This must run before enterSelectMode. It builds the action bar through initActionBar,
        // which enterSelectMode then edits. It also resets multiSelect to false, which
        // enterSelectMode sets back to true.
        loadIntentData();
        //默认进入选择模式
        enterSelectMode();
    }

    /**
     * Must run before loadIntentData, because loadIntentData writes to hintView, topLayout,
     * flowLayout and refreshLayout, which are looked up here.
     */
    private void initViews() {
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
        flowLayout.setOnTabClickListener(this);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.ep_refresh_root);
        refreshLayout.setOnRefreshListener(new PullRefreshListener());
        // Pull-up stays off for browsing pages. loadIntentData turns it on only for a search page.
        refreshLayout.setEnablePullUp(false);
        EnterprisePrefs.setEnterpriseFlag(context,false);
        contactListView = (ListView) findViewById(R.id.enterprise_search_listview);
        contactAdapter = new ContactListAdapter(this);
        contactListView.setAdapter(contactAdapter);
        // Registered so the adapter can report changes in its selection. selectionListener uses
        // that report to update the select-all icon and the add button text.
        contactAdapter.setSelectionListener(selectionListener);
        contactListView.setOnItemClickListener(this);
        contactListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press only starts selection on a member list. It does nothing on search
                // results or on company or department rows.
                if(pageType!=2||searchMode){
                    return false;
                }
                enterSelectMode();
                // The clicked row view is passed so the adapter can update that row's checked
                // state along with its selection data.
                contactAdapter.toggleSelection(i,view);
                refreshSaveButton();
                return true;

            }
        });
        contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Loads more only when the last visible row reaches the end of a search result
                // list and the list holds at least loadOffset rows. Each step sets loadOffset to
                // 20 past the rows shown, and LoadMoreTask subtracts those 20 again to get the
                // offset it sends.
                if (((i + i1) >= contactListView.getCount()) && (pageType == 3) && searchMode &&(contactListView.getCount()>=loadOffset)) {
                    // A full first page has 20 rows. Fewer rows means there is nothing more to
                    // fetch.
                    if (contactListView.getCount() >= 20 && !TextUtils.isEmpty(searchKeyword)) {
                        // Worked example: after 20 rows, loadOffset goes 0 to 40. If the next page
                        // brings 20 more rows, 40 shown is at least 40, so loadOffset becomes 60
                        // and offset "40" is sent. If it brings only 15, 35 is less than 40 and
                        // paging stops. Raising loadOffset before the task runs also means
                        // repeated onScroll calls at the bottom fail the count check until new
                        // rows arrive.
                        loadOffset = contactListView.getCount() + 20;
                        new LoadMoreTask().executeOnMainExecutor();
                    }
                }
            }
        });

        // Hidden by hideDisableLayout and hideDisableMask.
        disableLayout = findViewById(R.id.diable_layout);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        searchLayout = (MultiCallChooseSearch) findViewById(R.id.search_layout);
        // The hint text lives inside the search layout. loadIntentData, the department click and
        // onTabClick change it to reflect the current search scope.
        hintView = (TextView) searchLayout.findViewById(R.id.enterprise_search_hint_tv);
        hintView.setText("请输入姓名/号码搜索");
        searchLayout.setCallback(this);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_text);
        tipImage = (ImageView) findViewById(R.id.enterprise_search_tip);

        // The bar holding the add button. enterSelectMode makes it visible.
        okLayout = (LinearLayout) findViewById(R.id.ok_layout);
        saveButton = (Button) findViewById(R.id.bsave);
        saveButton.setOnClickListener(this);
    }

    /**
     * Swaps the action bar to a select-all toggle and shows the add button. The toggle's tag holds
     * true when the next press should clear the selection.
     */
    private void enterSelectMode() {
        actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_multi_select, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((Boolean) selectToggle.getTag()) {
                    deselectAll();
                } else {
                    selectAll();
                }
            }
        });
        // Clears the right-hand action. Because enterSelectMode runs after loadIntentData, this
        // also removes the close icon that loadIntentData set for search mode.
        actionBar.setDisplayAsUpTitleIBAction(0, null);
        // selectToggle is only assigned here. updateSelectIcon and the toggle's click handler read
        // it, so they depend on enterSelectMode having run.
        selectToggle = actionBar.getDisplayAsUpTitleIBMore();
        // The tag starts as false, so the first press selects every row.
        selectToggle.setTag(false);
        multiSelect = true;
        okLayout.setVisibility(View.VISIBLE);
        refreshSaveButton();
        // Turns pull-to-refresh off. Since onCreate always calls enterSelectMode,
        // PullRefreshListener stays idle unless pull-down is enabled again.
        refreshLayout.setEnablePullDown(false);
        contactAdapter.setMultiSelect(true);
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the adapter to mark every row, then updates the add button count. The icon follows
     * through selectionListener, if the adapter reports the change.
     */
    private void selectAll() {
        contactAdapter.selectAll();
        refreshSaveButton();
    }

    /**
     * Clears the adapter's selection and updates the add button. searchContacts also uses this, so
     * a new search starts with nothing selected.
     */
    private void deselectAll() {
        contactAdapter.clearSelection();
        refreshSaveButton();
    }

    private ContactListAdapter.SelectionListener selectionListener = new ContactListAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(boolean allSelected) {
            // The value is inverted: when every row is selected, the icon shows "none selected"
            // and the tag becomes true, so the next press clears the selection.
            updateSelectIcon (!allSelected);
            // Keeps the button's "已选择N人" count in step with every selection change the adapter
            // reports.
            refreshSaveButton();
        }
    };

    /**
     * Worked example: when every row is selected, the listener passes false. The icon becomes
     * iab_multi_none_select and the tag becomes true, so the next press of the toggle calls
     * deselectAll.
     */
    private void updateSelectIcon(boolean selected) {
        if (selected) {
            selectToggle.setImageResource(R.drawable.iab_multi_select);
        } else {
            selectToggle.setImageResource(R.drawable.iab_multi_none_select);
        }

        selectToggle.setTag(!selected);
    }

    private void initActionBar() {
        // Fetches the activity's action bar. enterSelectMode and loadIntentData rely on this
        // field, so initActionBar must run before either of them touches actionBar.
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("企业通讯录");
        // The back arrow hides the soft keyboard first, so it does not stay open over the previous
        // level.
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(contactListView.getWindowToken(), 0);
                onBackPressed();
            }
        });
        // searchMode is still false when loadIntentData calls this, so this branch clears the
        // action. loadIntentData sets the action again once searchMode is known.
        if (searchMode) {
            actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_green_close_n, this);
        } else {
            actionBar.setDisplayAsUpTitleIBAction(0, null);
        }
    }

    /**
     * Reads the navigation state passed in by the previous level and starts the first load. If the
     * network is down and this is not a search page, the activity closes right away.
     */
    private void loadIntentData() {
        // Reset here and set back to true by enterSelectMode right after loadIntentData returns in
        // onCreate.
        multiSelect = false;
        searchKeyword = getIntent().getStringExtra("enterprise_searcher");
        // -1 when the extra is missing. The load tasks then either set it to 0, 1 or 2, or leave
        // it at -1, which keeps the list branch in the result methods from showing data.
        pageType = getIntent().getIntExtra("type", -1);
        Bundle preBundle = getIntent().getBundleExtra("enterprise_pre_bundle");
        etag = getIntent().getStringExtra("etag");
        companyId = getIntent().getStringExtra("company_id");
        orgId = getIntent().getStringExtra("org_id");
        // Overwrites the "企业通讯录" default. If the extra is missing, titleName becomes null and that
        // null becomes the action bar title outside search mode.
        titleName = getIntent().getStringExtra("item_name_for_title");
        LogUtils2.d("mcall", "----进入-----" + pageType + "---" + companyId + "---" + orgId);
        if (TextUtils.isEmpty(orgId)) {
            hintView.setText("请输入姓名/号码搜索");

        } else {
            // An org id of "0" stands for the whole company rather than a single department.
            if (orgId.equals("0")) {
                hintView.setText("搜索：当前企业");
            } else {
                hintView.setText("搜索：当前部门");
            }
        }
        if (preBundle != null) {
            // These lists replace the empty defaults only when a bundle was passed. A key missing
            // from the bundle leaves the matching field null.
            preTypes = preBundle.getIntegerArrayList("enterprise_pretypes");
            preTags = preBundle.getStringArrayList("ENTER_PREETAGS");
            preOrgIds = preBundle.getStringArrayList("ENTER_ORGIDS");
            names = preBundle.getStringArrayList("enterprise_names");
        }
        // Called before searchMode is known, so the action button set here is replaced by the
        // search-mode block further down.
        initActionBar();
        // Type 3 opens this screen as a search page. Nothing is loaded until a keyword is entered
        // through searchContacts.
        if (pageType == 3) {
            topLayout.setVisibility(View.VISIBLE);
            flowLayout.setVisibility(View.GONE);
            tipImage.setVisibility(View.VISIBLE);
            searchMode = true;
        } else {
            // The breadcrumb tabs are rebuilt from the shared navigationList, which other levels
            // of this screen also change.
            if (EnterpriseDataManager.navigationPath != null) {
                for (CompanyParams param : EnterpriseDataManager.navigationPath) {
                    flowLayout.addTab(param);
                }
                topLayout.setVisibility(View.VISIBLE);
                flowLayout.setVisibility(View.VISIBLE);
            }
        }
        if (searchMode) {
            actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_green_close_n, this);
            actionBar.setDisplayAsUpTitle("搜索");
        } else {
            actionBar.setDisplayAsUpTitleIBAction(0, null);
            actionBar.setDisplayAsUpTitle(titleName);
        }
        // The auth token is read once and reused by every load task of this instance.
        authKey = ContactAccessor.getAuth(this).getAuthToken();
        if (searchMode) {
            refreshLayout.setEnablePullUp(true);
            refreshLayout.setEnablePullDown(false);
        } else {
            // Offline, a browsing page is closed with a toast instead of loading. A search page
            // waits for a keyword and checks the network in searchContacts.
            if (!EnterpriseUtils.isNetworkAvailable(this)) {
                BaseToast.makeText(context, "网络不给力,请检查网络设置", 0).show();
                finish();
            } else {
                initialLoadTask= new InitialLoadTask();
                initialLoadTask.executeOnMainExecutor();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared ContactLoader singleton whenever this screen leaves the foreground.
        ContactLoader.getInstance().pause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // These three id checks are separate if statements. Each click matches at most one of them
        // because the ids differ.
        if (v.getId() == R.id.iab_back_area) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(contactListView.getWindowToken(), 0);
            onBackPressed();
        }
        // Outside search mode, the action button opens a new search page scoped to the current
        // company and department.
        if (v.getId() == R.id.iab_ib_action) {
            if (searchMode) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(contactListView.getWindowToken(), 0);
                onBackPressed();
            } else {
                // Opens a new search page scoped to this level. Request code 1001 lets a 1002
                // result from that page close this one too, through onActivityResult.
                Intent intent = new Intent().setClass(MultiCallChooseContact.this, MultiCallChooseContact.class);
                intent.putExtra("type", 3);
                // The current title and org id become the newest breadcrumb entry handed to the
                // search page.
                String tag = titleName;
                String preOrgId = orgId;
                intent.putExtra("company_id", companyId);
                intent.putExtra("org_id", orgId);
                intent.putExtra("item_name_for_title", titleName);
                putPreEnterpriseExtras(tag, preOrgId, intent);
                startActivityForResult(intent, 1001);
            }
        }
        if (v.getId() == R.id.bsave) {
            // Logs an analytics event before the selection is checked, so the event counts
            // presses, whether or not the add succeeds.
            EventTracker.onEvent(this, "side_bar_enterprise_longclick_save");
            // Rejects an empty selection, then checks the count against the room left in the call.
            if (contactAdapter.getSelectedCount() <= 0) {
                BaseToast.makeText(context, "请选择至少一个联系人!", 0).show();
            } else {
                // Worked example: with a chooser callback open and 3 people already in the call,
                // count is 8 - 3 = 5. Choosing 6 members shows "可添加人数不超过5人" and adds nobody.
                // Without a callback, up to 8 can be chosen.
                int count = maxSelect;
                if (MultCallChooseContactNewActivity.callback != null) {
                    //可添加的最大人数
                    count = maxSelect - CallStateUtils.getContactCount();
                    //超出可添加的最大人数
                    if (contactAdapter.getSelectedContacts().size() > count) {
                        BaseToast.makeText(context, "可添加人数不超过" + count + "人", 0).show();
                        return;
                    }
                } else {
                    if (contactAdapter.getSelectedContacts().size() > count) {
                        BaseToast.makeText(context, "可添加人数不超过" + count + "人", 0).show();
                        return;
                    }
                }
                ArrayList<CallMember> dataList = new ArrayList<CallMember>();
                // The members to add are taken from the adapter's selection, across all rows the
                // adapter holds.
                ArrayList<ContactEntry> enterpriseMembers = contactAdapter.getSelectedContacts();
                if (enterpriseMembers.size() > 0) {
                    //所有选中联系人
                    List<CallMember> sdcContacts = new ArrayList<CallMember>();
                    // Counts the selected members who have no phone number. They are skipped
                    // below, and if every one is skipped the add fails.
                    int allPhone = 0;
                    for (ContactEntry enterpriseMember : enterpriseMembers) {
                        if (enterpriseMember != null) {
                            CallMember callMember = new CallMember();
                            String name = "";
                            // A member without a structured name gets an empty name, and one
                            // without phones gets an empty number. Only the first phone is used.
                            if (enterpriseMember.getContactData().getStructuredName() != null) {
                                name = (enterpriseMember.getContactData().getStructuredName().getValue());
                            }
                            String strNum = "";
                            if ((enterpriseMember.getContactData().getPhones() != null) && (enterpriseMember.getContactData().getPhones().size() > 0)) {
                                strNum = (enterpriseMember.getContactData().getPhones().get(0).getValue());
                            }
                            if(TextUtils.isEmpty(strNum)){
                                allPhone++;
                            }
                            callMember.phoneNumber = strNum;
                            callMember.name = name;
                            // Members with a negative contact id or an empty number are left out
                            // of the call list.
                            callMember.contactId = new Long(enterpriseMember.getContactData().getContactId()).intValue();
                            // Marks the member as coming from this enterprise chooser.
                            // refreshSaveButton reads the same "1" key from
                            // MultiCallChooseContactActivity.selectedContacts.
                            callMember.sourceType = "1";
                            LogUtils2.d("mcall", "---id-----" + callMember.contactId + "---名字-----" + callMember.name);
                            if ((callMember.contactId < 0) || TextUtils.isEmpty(callMember.phoneNumber)) {
                                continue;
                            } else {
                                sdcContacts.add(callMember);
                                // The whole add is stopped if any chosen number is the logged-in
                                // account's own number.
                                if (callMember.phoneNumber.equals(AccountUtils.getLoginAccount(context))) {
                                    // The login check runs inside the loop, so returning here
                                    // discards the members collected so far and sends nothing.
                                    BaseToast.makeText(context, "登录帐号（" + AccountUtils.getLoginAccount(context) + "）不能选择", 0).show();
                                    return;
                                }

                            }
                        }
                    }
                    LogUtils2.d("mcall", "----对话成员-----" + sdcContacts.size());
                    // Only reached when every selected member lacked a number; otherwise members
                    // with numbers are still added.
                    if(enterpriseMembers.size() > 0&&enterpriseMembers.size()==allPhone){
                        BaseToast.makeText(context, "添加失败，该联系人无号码", 0).show();
                        return;
                    }

                    // The add is stopped if any chosen number is already in the current call. The
                    // toast lists all such numbers, separated by commas.
                    if (MultCallChooseContactNewActivity.callback != null) {
                        String hasInCall = "";
                        for(CallMember member :sdcContacts){
                            // Each member added in the loop is checked against the live call state
                            // through CallStateUtils.isInCall.
                            if(CallStateUtils.isInCall(member.phoneNumber)){
                                if (TextUtils.isEmpty(hasInCall)) {
                                    hasInCall +=member.phoneNumber;
                                } else {
                                    hasInCall +=","+member.phoneNumber;
                                }
                            }
                        }
                        if(!TextUtils.isEmpty(hasInCall)){
                            BaseToast.makeText(context,"号码"+hasInCall+"已经在通话中!", 0).show();
                            return;
                        }
                        // Local contacts are already picked on the other chooser. Continuing here
                        // drops them, so the user is asked to confirm first.
                        if (MultCallChooseContactNewActivity.selectedCount > 0) {
                            // The members are copied into a final list so the dialog's anonymous
                            // listener can reach them after this method returns.
                            final List<CallMember> callMembers = new ArrayList<CallMember>();
                            for (CallMember member : sdcContacts) {
                                callMembers.add(member);
                            }
                            String szTip = (MultCallChooseContactNewActivity.selectedCount)
                                    + "个本地联系人未添加,如继续\n添加将放弃选择本地联系人";
                            final HintsDialog hintsDialog = new HintsDialog(context, "温馨提示", szTip);
                            // The cancel button only closes the dialog. Nothing is sent.
                            hintsDialog.setnegativeName("取消");
                            hintsDialog.setNegtiveButton(new BaseDialog.ButtonListener() {
                                @Override
                                public void OnPositiveButtonClickListener(String edittext) {
                                    hintsDialog.dismiss();
                                }
                            });
                            hintsDialog.setpositive("继续添加");
                            hintsDialog.setButton(new BaseDialog.ButtonListener() {
                                @Override
                                public void OnPositiveButtonClickListener(String edittext) {
                                    // Continuing hands this screen's members to the open chooser's
                                    // callback.
                                    MultCallChooseContactNewActivity.callback.onContactsSelected(callMembers);
                                }
                            });
                            hintsDialog.show();
                        } else {
                            MultCallChooseContactNewActivity.callback.onContactsSelected(sdcContacts);
                        }
                    } else {
                        // With no chooser open, a fresh call screen is launched with these members
                        // instead.
                        MultCallMainActivity.launchWithContacts(context, sdcContacts);
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        // The progress dialog is closed here so it is not left attached to a window that is no
        // longer visible.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
        // Cleared after super.onStop(). The not-found screens in the load results are only opened
        // while this is still true.
        isActive = false;
    }

    /**
     * Builds the breadcrumb history for the next level by appending the current entry to copies of
     * the lists, so this screen's lists are not changed. preTags is never written here.
     */
    private void putPreEnterpriseExtras(String name, String orgId, Intent intent) {
        ArrayList<String> names2 = new ArrayList<String>();
        names2.addAll(names);
        ArrayList<String> orgIds = new ArrayList<String>();
        orgIds.addAll(preOrgIds);
        ArrayList<Integer> pageTypes = new ArrayList<Integer>();
        pageTypes.addAll(preTypes);
        // Worked example: received names [A] and preTypes [0], called from a type 1 page with name
        // B and org id X. names2 becomes [A, B], pageTypes [0, 1], and orgIds gains X at the end.
        names2.add(name);
        pageTypes.add(pageType);
        orgIds.add(orgId);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ENTER_ORGIDS", orgIds);
        bundle.putStringArrayList("enterprise_names", names2);
        bundle.putIntegerArrayList("enterprise_pretypes", pageTypes);
        intent.putExtra("enterprise_pre_bundle", bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Row meaning depends on pageType as set by the last load. A row from a stale list is read
        // with the new type if a load changed pageType before the adapter was refreshed.
        switch (pageType) {
            case 0:
            case 4:
                // Picking a company resets the shared navigation to that company alone, then opens
                // a new level for it with no previous org id.
                title = contactAdapter.getName(i);
                CompanyParams param = new CompanyParams();
                param.setName(title);
                param.setCompanyId(contactAdapter.getCompanyId(i));
                param.setOrgId(contactAdapter.getOrgId(i));
                param.setType("0");
                // Resetting navigationPath gives the new level's flow layout exactly one tab, the
                // company just picked.
                EnterpriseDataManager.navigationPath.clear();
                EnterpriseDataManager.navigationPath.add(param);
                Intent intent = new Intent().setClass(this, MultiCallChooseContact.class);
                intent.putExtra("type", 0);
                intent.putExtra("company_id", contactAdapter.getCompanyId(i));
                intent.putExtra("org_id", contactAdapter.getOrgId(i));
                intent.putExtra("item_name_for_title", contactAdapter.getName(i));
                String preTitle = contactAdapter.getName(i);
                // The breadcrumb entry for a company level has an empty org id.
                String pOrgId = "";
                putPreEnterpriseExtras(preTitle, pOrgId, intent);
                // Request code 1001 lets a 1002 result close this level after the new one closes.
                startActivityForResult(intent, 1001);
                break;
            case 1:
                // Department rows come first, then members. The position equal to getGroupCount()
                // triggers neither branch.
                if (i < contactAdapter.getDepartmentCount()) {
                    hintView.setText("搜索：当前部门");
                    contactAdapter.getName(i);
                    CompanyParams param2 = new CompanyParams();
                    param2.setName(contactAdapter.getName(i));
                    param2.setCompanyId(companyId);
                    param2.setOrgId(contactAdapter.getOrgId(i));
                    param2.setType("1");
                    // The department is appended both to the shared path and to the tabs. Both
                    // lists then grow in step, which the back key's trimTabs depends on.
                    EnterpriseDataManager.navigationPath.add(param2);
                    flowLayout.addTab(param2);
                    // Drilling into a department reloads in place instead of opening a new
                    // activity.
                    orgId = contactAdapter.getOrgId(i);
                    loadTask = new LoadTask();
                    loadTask.executeOnMainExecutor();
                } else if (i > contactAdapter.getDepartmentCount()) {
                    // On a mixed department page, rows after the department rows and the one
                    // boundary position toggle member selection.
                    contactAdapter.toggleSelection(i,view);
                    refreshSaveButton();
                }
                break;
            case 2:
                    // On a member page and on search results, every row click toggles that row.
                    contactAdapter.toggleSelection(i,view);
                    refreshSaveButton();
                break;
            case 3:
            {
                contactAdapter.toggleSelection(i,view);
                refreshSaveButton();
                break;
            }
        }
    }
    //刷新保存按钮
    private void refreshSaveButton(){
        // Worked example: 2 local contacts already chosen under key "1" plus 3 here shows
        // "添加（已选择5人)". With none selected here, the text still shows 2, but the button is
        // disabled, because only this screen's selection enables it.
        int count = 0;
        if (MultiCallChooseContactActivity.selectedContacts != null) {
            count =MultiCallChooseContactActivity.selectedContacts.get("1").size();
        }
        count = count+contactAdapter.getSelectedCount();
        if(contactAdapter.getSelectedCount()>0){
            saveButton.setText("添加（已选择" + count + "人)");
            saveButton.setEnabled(true);
        }else{
            saveButton.setText("添加（已选择" + count + "人)");
            saveButton.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1002 closes every stacked level of this chooser one after another.
        if (resultCode == 1002) {
            // Passing 1002 to this level's own caller makes each level in the chain finish in
            // turn.
            setResult(1002);
            finish();
        }
    }

    /**
     * Hides the disable mask view, the same as hideDisableMask.
     */
    public void hideDisableLayout() {
        disableLayout.setVisibility(View.GONE);
    }

    public void hideDisableMask() {
        disableLayout.setVisibility(View.GONE);
    }

    /**
     * Starts a new search from the first page and clears the previous selection. Nothing happens
     * when offline.
     */
    public void searchContacts(String key) {
        if (!EnterpriseUtils.isNetworkAvailable(this)) {
            BaseToast.makeText(context, "网络不给力,请检查网络设置", 0).show();
            return;
        }
        // Clearing the selection before the first page loads keeps rows selected from an older
        // keyword out of the new results.
        deselectAll();
        searchKeyword = key;
        // Resetting to 0 makes SearchTask request the first page and restarts the paging checks in
        // onScroll.
        loadOffset = 0;
        new SearchTask().executeOnMainExecutor();
    }

    /**
     * Marks the members that also exist as local contacts with a matching email. Any failure
     * during matching is ignored, so a partial result may be kept.
     */
    private void collectMatchedMembers() {
        try {
            for (ContactEntry member : memberList) {
                // For each member, local contacts are looked up through EnterpriseUtils. Only when
                // some exist are their emails loaded and compared.
                ContactList2 localContacts = EnterpriseUtils.findContactsByMember(member);
                if (localContacts != null && localContacts.size() > 0) {
                    for (ContactItem2 contact : localContacts) {
                        // The contact id is narrowed to int because getContactEmails takes the id
                        // in that form.
                        int id = (int) contact.getContactId();
                        List<NamedSyncItem> contactEmails = ContactAccessor.getInstance().getContactEmails(id);
                        if (hasMatchingEmail(member.getContactData(), contactEmails)) {
                            // The contains check keeps a member from being added twice when the
                            // list is rebuilt by a later load.
                            if (!matchedMembers.contains(member)) {
                                matchedMembers.add(member);
                                if (matchedMembers != null && matchedMembers.size() > 0) {
                                    // The adapter is refreshed each time a new match is found,
                                    // from the background task thread.
                                    contactAdapter.setAllContacts(matchedMembers);
                                }
                            }
                            // Stops at the first local contact that matches, so each member is
                            // checked against later contacts only until one matches.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Registration ends here, so registerEvent receives events from onCreate until
        // destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    //成员无邮箱、双方都无邮箱或本地联系人有相同邮箱时视为匹配
    private boolean hasMatchingEmail(VCardContact data, List<NamedSyncItem> emails) {
        // Worked example: a member with no emails matches any local contact, even one that has
        // emails.
        if (data.getEmails().size() == 0) {
            return true;
        }
        // When the member's first email is empty, it only matches a local contact that has no
        // emails.
        if (emails.size() == 0 && TextUtils.isEmpty(data.getEmails().get(0).getValue())) {
            return true;
        }
        // Worked example: member email a@x and local emails [b@y, a@x]. Index 0 does not match,
        // index 1 does, so the result is true.
        for (int i = 0; i < emails.size(); i++) {
            // Only the member's first email is compared.
            if (emails.get(i).getValue().equals(data.getEmails().get(0).getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the pull-down gesture on refreshLayout. The pull-up load-more callback does nothing.
     */
    private class PullRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Runs on a background executor first, and from there starts the task that refreshes
            // the list.
            Main.executor.execute(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                   inputManager.hideSoftInputFromWindow(searchLayout.getWindowToken(), 0);
                    // The task is created on the executor thread and then runs through its own
                    // executor.
                    refreshTask = new RefreshTask();
                    refreshTask.executeOnMainExecutor();
                }
            });
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        }
    }

    /**
     * Runs the same three-way load as LoadTask, but reports through the pull header instead of a
     * progress dialog.
     */
    private class RefreshTask extends MainExecutorTask {
        public RefreshTask() {
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return refreshInBackground(arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            showRefreshResult((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean refreshInBackground(Object... args) {
            // Only groupList and memberList are cleared. enterpriseList keeps its earlier entries,
            // and a company load may add to them again.
            groupList.clear();
            memberList.clear();
            // Type 4 loads departments, an empty company id loads companies, and otherwise the
            // department is loaded. The type then becomes 1 when subgroups were found, or 2 when
            // only members were found.
            if (pageType == 4) {
                EnterpriseDataManager.loadCompany(context, authKey,
                        enterpriseList, groupList, companyId);
            } else if (TextUtils.isEmpty(companyId)) {
                pageType = 0;
                EnterpriseDataManager.loadCompanies(context, authKey,
                        enterpriseList, groupList);
            } else {
                EnterpriseDataManager.loadOrganization(context, authKey,
                        groupList, memberList, companyId, orgId,isNavigating);
                // Worked example: 3 subgroups and 10 members gives pageType 1, because subgroups
                // take priority. No subgroups and 10 members gives 2. An empty result leaves
                // pageType as it was.
                if (groupList.size() > 0) {
                    pageType = 1;
                } else if (memberList.size() > 0) {
                    pageType = 2;
                }
                if (pageType == 2) {
                    collectMatchedMembers();
                }

            }
            // The result is always null, so showRefreshResult receives a null Boolean and decides
            // from the lists and the network instead.
            return null;
        }

        protected void showRefreshResult(Boolean result) {
            isNavigating=false;
            // When offline, the old list is kept and only the pull header is closed with the
            // failure state.
            if (!EnterpriseUtils.isNetworkAvailable(MultiCallChooseContact.this)) {
                if (refreshLayout != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.refreshFinish(1);
                            BaseToast.makeText(context, "网络不给力,请检查网络设置", 0).show();
                        }
                    }, 1500);
                }
                return;
            } else if (pageType != 0
                    && pageType != 4
                    && groupList.size() == 0
                    && memberList.size() == 0) {
                // An empty department or member page shows the empty view. Company pages of type 0
                // or 4 never reach this branch.
                contactListView.setVisibility(View.GONE);
                tipImage.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                contactAdapter.setData(enterpriseList, groupList, memberList, pageType);
            } else if ((enterpriseList.size() > 0
                    || groupList.size() > 0
                    || memberList.size() > 0)
                    && pageType != -1) {
                contactAdapter.setData(enterpriseList,
                        groupList, memberList, pageType);
                contactListView.setSelection(0);
            } else if (TextUtils.isEmpty(companyId)) {
                // This sleep runs on the UI thread during post-execute, so it blocks the UI for
                // 500 ms before moving to the "not found" screen.
                try {
                    // The sleep delays the not-found screen when no company data loaded at all.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // No screen is opened if the activity has already stopped.
                if (isActive) {
                    Intent intent = new Intent().setClass(MultiCallChooseContact.this, EnterpriseNotFoundActivity.class);
                    startActivity(intent);
                    finishNoAnim();
                }
            }
            if ((pageType == 1)
                    || (pageType == 4)) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            if (refreshLayout != null) {
                // The pull header is closed 1500 ms later through handler. This also runs after
                // the empty and not-found branches.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshFinish(0);
                    }
                }, 1500);
            }
        }

    }

    /**
     * The first load, started from loadIntentData with a progress dialog. Unlike the other loads,
     * it also applies matchedMembers to the adapter once the results are shown.
     */
    private class InitialLoadTask extends MainExecutorTask {
        public InitialLoadTask() {
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return initialLoadInBackground(arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            showInitialResult((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any exception while replacing or showing the dialog is ignored, so the load still
            // runs.
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // The dialog text comes from the voicemail_loading string resource.
                progressDialog = new ProgressDialog(context,
                        getString(R.string.voicemail_loading));
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        protected Boolean initialLoadInBackground(Object... args) {
            // enterpriseList is not cleared, unlike the other loads, because this runs only once,
            // on a fresh activity.
            if (pageType == 4) {
                EnterpriseDataManager.loadCompany(context, authKey,
                        enterpriseList, groupList, companyId);
            } else if (TextUtils.isEmpty(companyId)) {
                pageType = 0;
                EnterpriseDataManager.loadCompanies(context, authKey,
                        enterpriseList, groupList);
            } else {
                EnterpriseDataManager.loadOrganization(context, authKey,
                        groupList, memberList, companyId, orgId,isNavigating);
                if (groupList.size() > 0) {
                    pageType = 1;
                } else if (memberList.size() > 0) {
                    pageType = 2;
                }
                if (pageType == 2) {
                    collectMatchedMembers();
                }
            }

            return null;
        }

        protected void showInitialResult(Boolean result) {
            isNavigating=false;
            // Checked first: a department or member page with no entries shows the empty view and
            // never calls setData.
            if ((pageType != 0
                    && pageType != 4)
                    && (groupList.size() == 0 && memberList.size() == 0)) {
                contactListView.setVisibility(View.GONE);
                tipImage.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else if ((enterpriseList.size() > 0
                    || groupList.size() > 0
                    || memberList.size() > 0)
                    && pageType != -1) {
                // The search and breadcrumb bar is hidden for short member lists of fewer than 15
                // people.
                if (pageType == 2
                        && memberList.size() < 15) {
                    topLayout.setVisibility(View.GONE);
                }
                contactAdapter.setData(enterpriseList,
                        groupList, memberList, pageType);
                contactListView.setSelection(0);
            } else {
                if (TextUtils.isEmpty(companyId)) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isActive) {
                        // A toast explains the switch before the not-found screen replaces this
                        // one.
                        BaseToast.makeText(context,"暂无企业信息", 0).show();
                        Intent intent = new Intent().setClass(MultiCallChooseContact.this, EnterpriseNotFoundActivity.class);
                        startActivity(intent);
                        finishNoAnim();
                    }
                }
            }
            // Reapplied after setData, so local matches found during the background load stay in
            // the adapter after the data is set.
            if((matchedMembers!=null)&&(matchedMembers.size()>0)){
                contactAdapter.setAllContacts(matchedMembers);
            }
            if ((pageType == 1)
                    || (pageType == 4)) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    /**
     * Reloads in place for the current orgId after a department click, a breadcrumb tab click or a
     * back-key level change. pageType is worked out again from the result.
     */
    private class LoadTask extends MainExecutorTask {
        public LoadTask() {
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return loadInBackground(arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            showLoadResult((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Each task replaces the tracked dialog with its own message, so only the newest
                // dialog stays referenced.
                progressDialog = new ProgressDialog(context, "加载中...");
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        /**
         * The lists are cleared before loading, so a failed load leaves this page empty.
         */
        protected Boolean loadInBackground(Object... args) {
            groupList.clear();
            memberList.clear();
            if (pageType == 4) {
                EnterpriseDataManager.loadCompany(context, authKey,
                        enterpriseList, groupList, companyId);
            } else if (TextUtils.isEmpty(companyId)) {
                pageType = 0;
                EnterpriseDataManager.loadCompanies(context, authKey,
                        enterpriseList, groupList);
            } else {
                EnterpriseDataManager.loadOrganization(context, authKey,
                        groupList, memberList, companyId, orgId,isNavigating);
                if (groupList.size() > 0) {
                    pageType = 1;
                } else if (memberList.size() > 0) {
                    pageType = 2;
                }
                if (pageType == 2) {
                    collectMatchedMembers();
                }
            }
            return null;
        }

        protected void showLoadResult(Boolean result) {
            isNavigating=false;
            //网络不给力
            if (!EnterpriseUtils.isNetworkAvailable(MultiCallChooseContact.this)) {
                // Offline, setData still runs with whatever the cleared lists now hold, which may
                // be nothing.
                contactAdapter.setData(enterpriseList,
                        groupList, memberList, pageType);
                //这里仍然需要显示原有数据，网络获取的数据可能为空
                contactListView.setSelection(0);
                BaseToast.makeText(context, "网络不给力,请检查网络设置", 0).show();
            } else if (pageType != 0
                    && pageType != 4
                    && groupList.size() == 0
                    && memberList.size() == 0) {
                //加载出的列表为空，显示空提示
                contactAdapter.setData(enterpriseList,
                        groupList, memberList, pageType);
                contactListView.setVisibility(View.GONE);
                tipImage.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else if ((enterpriseList.size() > 0
                    || groupList.size() > 0
                    || memberList.size() > 0)
                    && pageType != -1) {
                // Shows the list again and hides the empty view, which an earlier empty load may
                // have left visible.
                contactListView.setVisibility(View.VISIBLE);
                tipImage.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                contactAdapter.setData(enterpriseList,
                        groupList, memberList, pageType);
                contactListView.setSelection(0);
            } else if (TextUtils.isEmpty(companyId)) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isActive) {
                    Intent intent = new Intent().setClass(MultiCallChooseContact.this, EnterpriseNotFoundActivity.class);
                    startActivity(intent);
                    finishNoAnim();
                }
            }
            if ((pageType == 1)
                    || (pageType == 4)) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    /**
     * Runs the first page of a keyword search, started only from searchContacts. The matches fill
     * memberList.
     */
    private class SearchTask extends MainExecutorTask {
        public SearchTask() {
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return searchInBackground(arg0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = new ProgressDialog(context, "正在搜索联系人...");
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            showSearchResult((Boolean) result);
        }

        protected Boolean searchInBackground(Object... args) {
            // pageType is forced to 3 so the adapter and onItemClick treat the rows as selectable
            // search results.
            pageType = 3;
            // searchRound is counted here but never read elsewhere in this class.
            searchRound++;
            groupList.clear();
            memberList.clear();
            // The offset is captured before loadOffset is reset, so this request uses the value
            // that searchContacts set (0).
            String offset = String.valueOf(loadOffset);
            if (!TextUtils.isEmpty(searchKeyword)) {
                loadOffset = 0;
            }
            if (TextUtils.isEmpty(searchKeyword)) {
                // An empty keyword returns true without a request, so showSearchResult sees an
                // empty memberList and shows the tip or empty view.
                return true;
            }
            LogUtils2.d("mcall", "----搜索-----" + companyId + "---" + orgId);
            // With neither a company nor an org id, the search runs with all three scope strings
            // empty.
            if (TextUtils.isEmpty(companyId) && TextUtils.isEmpty(orgId)) {
                return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset, memberList, "", "", "");
            } else {
                // For a whole company, the company id goes into the first parameter when it
                // appears in the saved namecards, and into the second otherwise. For a department,
                // both company and org id are sent.
                if (orgId.equals("0")) {
                    // The company id is checked as a substring of the saved namecards string. An
                    // empty or null value means the second parameter is used.
                    String namecards = EnterprisePrefs.getNamecards(context);
                    if (TextUtils.isEmpty(namecards)) {
                        namecards = "";
                    }
                    if (namecards.contains(companyId)) {
                        return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset, memberList, companyId, "", "");
                    } else {
                        return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset, memberList, "", companyId, "");
                    }
                } else {
                    return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset, memberList, "", companyId, orgId);
                }
            }


        }

        protected void showSearchResult(Boolean result) {
            // A false result only shows the network toast. The adapter keeps its previous rows,
            // even though memberList was cleared before the request.
            if (!result) {
                BaseToast.makeText(context, "网络不给力，请检查网络设置",
                         0).show();


            } else {
                if (memberList.size() == 0) {
                    // A null keyword shows the search hint image. An empty result for a real
                    // keyword shows the empty view instead.
                    if (searchKeyword == null) {
                        tipImage.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        tipImage.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    contactListView.setVisibility(View.GONE);
                } else {
                    contactListView.setVisibility(View.VISIBLE);
                    tipImage.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    contactAdapter.setData(enterpriseList,
                            groupList, memberList, pageType);
                    contactListView.setSelection(0);
                }
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fetches the next page of the current search when onScroll reaches the bottom, adding results
     * to memberList.
     */
    private class LoadMoreTask extends MainExecutorTask {
        public LoadMoreTask() {
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            return loadMoreInBackground(arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            showLoadMoreResult((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = new ProgressDialog(context, "继续加载联系人...");
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

        protected Boolean loadMoreInBackground(Object... args) {
            // Stays at 3, as set by SearchTask, so scrolling can keep requesting pages.
            pageType = 3;
            // loadOffset was already set to 20 past the rows shown in onScroll. Example: on the
            // first scroll, loadOffset goes 0 to 40 and the request sends offset "20".
            String offset = String.valueOf(loadOffset - 20);
            if (TextUtils.isEmpty(searchKeyword)) {
                return true;
            } else {
                LogUtils2.d("mcall", "----搜索-----" + companyId + "---" + orgId);
                if (TextUtils.isEmpty(companyId) && TextUtils.isEmpty(orgId)) {
                    // Results are added to memberList without clearing it, so each page adds to
                    // the rows already shown.
                    return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset, memberList, "", "", "");
                } else {
                    // Same scope choice as SearchTask, so every page of a search uses the same
                    // company or department scope.
                    if (orgId.equals("0")) {
                        String namecards = EnterprisePrefs.getNamecards(context);
                        if (TextUtils.isEmpty(namecards)) {
                            namecards = "";
                        }
                        if (namecards.contains(companyId)) {
                            return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset, memberList, companyId, "", "");
                        } else {
                            return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset, memberList, "", companyId, "");
                        }
                    } else {
                        return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset, memberList, "", companyId, orgId);
                    }
                }
            }
        }

        protected void showLoadMoreResult(Boolean result) {
            if (!result) {
                BaseToast.makeText(context, "网络不给力，请检查网络设置",  0).show();
            } else {
                // memberList is not cleared by this task. An empty list here means the earlier
                // pages were empty too.
                if (memberList.size() == 0) {
                    contactListView.setVisibility(View.GONE);
                    tipImage.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    contactAdapter.setData(enterpriseList,
                            groupList, memberList, pageType);
                    // The list jumps back to the first row after each page is added.
                    contactListView.setSelection(0);
                }
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onTabClick(CompanyParams param) {
        // This compares references, so it only skips the reload when it is the same String object,
        // not just an equal one.
        if (orgId == param.getOrgId()) {
            return;
        }

        // The search hint follows the tab's scope: an empty org id gives a general hint, "0" the
        // whole company, and anything else the current department.
        if (TextUtils.isEmpty(param.getOrgId())) {
            hintView.setText("请输入姓名/号码搜索");
        } else if (param.getOrgId().equals("0")) {
            hintView.setText("搜索：当前企业");
        } else {
            hintView.setText("搜索：当前部门");
        }
        LogUtils2.d("mcall", "----跳转----"+param.getName()+param.getOrgId()+companyId);
        EventTracker.onEvent(this, "enterprise_navigation_click");
        // isNavigating is passed to loadGroupMembers and reset to false once each load finishes.
        isNavigating=true;
        // The tab's org becomes the current one and is reloaded in place. navigationPath and the
        // tabs are not trimmed here.
        orgId = param.getOrgId();
        loadTask = new LoadTask();
        loadTask.executeOnMainExecutor();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In select mode, which is always on after onCreate, back leaves the screen instead of
            // stepping up a level.
            if (multiSelect) {
                onBackPressed();
            } else {
                LogUtils2.d("mcall", "----CurrentPage----" + pageType);
                if ((pageType == 1) || (pageType == 2)) {
                    try {
                        isNavigating=true;
                        // Steps back one breadcrumb level, reloads the parent org, and trims the
                        // tabs to match. With one level or fewer, the screen is left instead.
                        if ((EnterpriseDataManager.navigationPath != null) && (EnterpriseDataManager.navigationPath.size() > 1)) {
                            CompanyParams param = new CompanyParams();
                            // Worked example: path [company, deptA, deptB] of size 3. Index 1
                            // (deptA) becomes the target, deptB is removed, deptA is reloaded, and
                            // the tabs are trimmed to 2.
                            param = EnterpriseDataManager.navigationPath.get(EnterpriseDataManager.navigationPath.size() - 2);
                            EnterpriseDataManager.navigationPath.remove(EnterpriseDataManager.navigationPath.size() - 1);
                            orgId = param.getOrgId();
                            loadTask = new LoadTask();
                            loadTask.executeOnMainExecutor();
                            flowLayout.trimTabs(EnterpriseDataManager.navigationPath.size());
                        } else {
                            onBackPressed();
                        }
                    } catch (Exception e) {
                        // Any exception while stepping back closes the screen instead.
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }
            }
            return true;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * ThreadMode.MAIN delivers the event on the main thread, so finish is called from there,
     * whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerEvent(MultiCallEvent event) {
       // Code 200 from the call flow closes this chooser.
       if(event.code == 200){
           finish();
       }
    }


}
