/*
 * Drives one screen of an enterprise directory that is reused for every level of browsing: the
 * list of enterprises, one enterprise's departments, a department's members, and search results,
 * chosen by pageType. Intent extras set the starting level, ids and title. A background task then
 * fills the shared companyList, departmentList and contactList, and its post-execute step hands
 * them to EnterpriseContactAdapter and switches between the list and the empty views. Drilling
 * into a department reloads in place and pushes a tab onto the static navigation path, and the
 * back key pops that path before leaving; opening an enterprise or starting a search launches a
 * new instance of this activity. A long press on a member list turns on multi-select, the chosen
 * members are written to the device contacts in batches, and members already found locally are
 * marked as saved.
 */
package com.chinamobile.contacts.im.enterpriseContact;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.repository.ContactLoader;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.adapter.EnterpriseContactAdapter;
import com.chinamobile.contacts.im.enterpriseContact.model.CompanyParams;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.enterpriseContact.model.DeptInfo;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseInfo;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseUtils;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDataManager;
import com.chinamobile.contacts.im.enterpriseContact.view.EnterpriseContactSearchBar;
import com.chinamobile.contacts.im.enterpriseContact.view.FlowLayout;
import com.chinamobile.contacts.im.mms2.ContactDetailsListener;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.contact.BatchOperation;
import com.chinamobile.icloud.im.sync.contact.ContactWriter;
import com.chinamobile.im.pullableview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业通讯录主界面
 *
 */
public class EnterpriseMainActivity extends ICloudActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, FlowLayout.OnTabClickListener{
    /**
     * Static, so it is shared by every instance; onItemClick overwrites it with the tapped row's
     * name before opening an enterprise.
     */
    private static String enterpriseTitle = "企业通讯录";
    private ListView searchListView;
    private Button saveButton;
    private LinearLayout okLayout;
    private LinearLayout emptyLayout;
    private LinearLayout topLayout;
    private EnterpriseContactSearchBar searchBar;
    private EnterpriseContactAdapter contactAdapter;
    /**
     * Holds this activity; the inner tasks, dialogs and toasts all use it as their Context.
     */
    private Context context;
    // 页面类型：0 企业列表，1 部门列表，2 联系人列表，3 搜索，4 指定企业下的企业列表
    private int pageType;
    /**
     * An empty value means no enterprise is chosen yet, and every load task then forces pageType
     * to 0 and loads the list of all enterprises.
     */
    private String companyId;
    /**
     * Current department being shown: empty means all enterprises and "0" means a whole
     * enterprise, which picks the search hint and the search scope. It also keys scrollPositions,
     * and the load tasks read it, so it must be set before a task starts.
     */
    private String orgId;
    private ProgressDialog progressDialog;
    /**
     * Read in loadIntentData before any load task is started, because every load call passes it.
     */
    private String authToken;
    private ImageView emptyTipImage;
    private EnterpriseLoadTask loadTask;
    private InitialLoadTask initialLoadTask;
    /**
     * Maps URIs of the form raw_contacts/<id> under the contacts authority to code 0.
     * SaveContactsTask counts only the batch results that match, so every other URI returned by a
     * batch is left out of the saved total.
     */
    private static UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Any URI that is not raw_contacts/<number> gets NO_MATCH, which the save code never
        // counts.
        uriMatcher.addURI(ContactsContract.AUTHORITY, "raw_contacts/#", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_main_activity);
        context = this;
        // The encrypted database library has to be loaded before any database is opened during the
        // loads that follow.
        SQLiteDatabase.loadLibs(context);
        // initViews must run before loadIntentData, which reads searchEdit, flowLayout, topLayout
        // and refreshLayout.
        initViews();
        loadIntentData();

    }

    /**
     * Assigned in initActionBar during loadIntentData; enterSelectionMode and exitSelectionMode
     * depend on it being set by then.
     */
    private IcloudActionBar actionBar;
    private FlowLayout flowLayout;
    private String itemNameForTitle = "企业通讯录";
    /**
     * True only when the activity was started with type 3; it chooses the title, the refresh
     * gestures and whether an initial load runs at all.
     */
    private boolean searchMode = false;
    private EditText searchEdit;
    private TextView searchHintView;
    private String currentTitle;
    private PullToRefreshLayout refreshLayout;
    /**
     * Cleared in onStop. The branches that find no enterprises check it before opening the
     * not-found screen and finishing.
     */
    private boolean isActive = true;
    /**
     * Passed into loadOrganization. Tab clicks and back navigation set it to true, and each load
     * result resets it to false.
     */
    private boolean isSearching = false;
    private String searchKeyword = null;
    private RefreshTask refreshTask;
    /**
     * Incremented once for every SearchTask run.
     */
    private int searchCount = 0;
    // 搜索分页偏移量，每页20条
    private int searchOffset = 0;
    /**
     * First visible row per orgId, saved on every normal row tap and read back when the back key
     * returns to that department.
     */
    private HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();
    /**
     * Set by the back key on department or member pages; nothing in this activity resets it, so
     * later in-place loads also try to restore the saved position.
     */
    private boolean restoreScroll = false;
    private View disableLayout;
    /**
     * These three lists are filled by loads on the background thread and then handed to the
     * adapter by each task's result step on the main thread.
     */
    private List<DeptInfo> companyList = new ArrayList<DeptInfo>();
    private List<ContactEntry> contactList = new ArrayList<ContactEntry>();
    private List<EnterpriseInfo> departmentList = new ArrayList<EnterpriseInfo>();
    /**
     * Breadcrumb lists from earlier screens, taken from the pre-bundle extra; putPreBundle extends
     * copies of them for each child screen.
     */
    private ArrayList<String> namesList = new ArrayList<String>();
    private ArrayList<String> etagList = new ArrayList<String>();
    private ArrayList<String> orgIdList = new ArrayList<String>();
    private ArrayList<Integer> pretypeList = new ArrayList<Integer>();
    private String etag;
    private boolean selectionMode = false; // 选择模式标志
    ImageView selectAllView; // 全选按钮
    /**
     * Members already present in the local contacts, both those saved here and those found by
     * markDuplicateContacts. The adapter receives this list through setAlreadySelected after each
     * load and after each save.
     */
    private ArrayList<ContactEntry> selectedContacts = new ArrayList<ContactEntry>();
    /**
     * Receives no messages that do anything; RefreshTask uses it only to post the delayed
     * refreshFinish calls.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Stays -1 until the first search, which stores the page type in use before pageType becomes
     * 3; onSearchClear restores it from here.
     */
    private int previousPageType = -1;
    /**
     * 初始化视图
     */
    private void initViews(){
        flowLayout = (FlowLayout)findViewById(R.id.flowLayout);
        flowLayout.setOnTabClickListener(this);
        refreshLayout = (PullToRefreshLayout)findViewById(R.id.ep_refresh_root);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        // Pull-up starts off; loadIntentData turns it on only for search screens.
        refreshLayout.setEnablePullUp(false);
        EnterprisePrefs.setNeedRefresh(context,false);
        searchListView = (ListView) findViewById(R.id.enterprise_search_listview);
        contactAdapter = new EnterpriseContactAdapter(this);
        searchListView.setAdapter(contactAdapter);
        // 设置多选监听器
        contactAdapter.setListener(adapterListener);
        searchListView.setOnItemClickListener(this);

        // 设置长按事件监听
        searchListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 只在联系人详细列表页面启用多选模式
                if (pageType == 2 && !searchMode) {
                    // 进入多选模式
                    enterSelectionMode();

                    // 选中长按的项
                    contactAdapter.toggleSelection(position, view);
                    updateSaveButton();
                    // Returning true consumes the gesture, so onItemClick does not also fire and
                    // toggle the same row back.
                    return true; // 表示事件已处理，不再触发普通点击
                }
                return false; // 其他情况下不拦截长按事件
            }
        });
        searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 滚动到底部时加载更多搜索结果

                if (firstVisibleItem + visibleItemCount >= searchListView.getCount()) {
                    // Loads more only in search mode and only when the list holds at least one
                    // full page of 20. getCount() > searchOffset means the previous page has
                    // arrived. For example, after two pages the count is 40 and searchOffset is
                    // 20, so offset 40 is requested next.
                    if ((pageType == 3) && searchListView.getCount() > searchOffset
                            && (searchListView.getCount() >= 20)
                            && !TextUtils.isEmpty(searchKeyword)) {
                        // The offset advances before the task runs, and LoadMoreTask requests
                        // that offset: 0 becomes 20 here, and the request asks for offset 20.
                        searchOffset += 20;
                        new LoadMoreTask().executeOnMainExecutor();
                    }
                }
            }
        });

        disableLayout = findViewById(R.id.diable_layout);
        topLayout = (LinearLayout)findViewById(R.id.top_layout);
        searchBar = (EnterpriseContactSearchBar) findViewById(R.id.search_layout);
        searchHintView = (TextView)searchBar.findViewById(R.id.enterprise_search_hint_tv);
        searchHintView.setText("搜索全部企业");

        searchEdit = (EditText)searchBar.findViewById(R.id.search_bar_edit);
        searchBar.setCallback(this);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_text);
        emptyTipImage = (ImageView) findViewById(R.id.enterprise_search_tip);

        // Holds the save button; it stays hidden until selection mode starts.
        okLayout = (LinearLayout)findViewById(R.id.ok_layout);
        saveButton = (Button)findViewById(R.id.bsave);
        saveButton.setOnClickListener(this);
    }

    /**
     * 进入多选模式
     */
    private void enterSelectionMode() {
        //隐藏顶部布局
        if(topLayout != null){
            topLayout.setVisibility(View.GONE);
        }
        // 设置右侧按钮为全选图标
        actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_multi_select, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 根据当前状态执行全选或取消全选
                if ((Boolean) selectAllView.getTag()) {
                    deselectAllContacts();
                } else {
                    selectAllContacts();
                }

            }
        });
        actionBar.setDisplayAsUpTitleIBAction(0, null);
        // The tag must be set here, right after the view is fetched, because the click handler
        // casts it to Boolean.
        selectAllView = actionBar.getDisplayAsUpTitleIBMore();
        selectAllView.setTag(false); // 默认为不全选状态
        selectionMode = true;
        // 显示底部的保存按钮
        okLayout.setVisibility(View.VISIBLE);
        // 更新按钮状态
        updateSaveButton();
        // 禁用下拉刷新
        refreshLayout.setEnablePullDown(false);
        contactAdapter.setMultiSelect(true);
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * 退出多选模式
     */
    private void exitSelectionMode() {
        //显示顶部布局,适配联系人列表页
        if (topLayout != null) {
            if (pageType == 3) {
                flowLayout.setVisibility(View.GONE);
            } else {
                flowLayout.setVisibility(View.VISIBLE);
            }
            // Example: 14 members hides the top area, while 15 or more shows it.
            if(contactList.size()<15){
                topLayout.setVisibility(View.GONE);
            }else {
                topLayout.setVisibility(View.VISIBLE);
            }
        }
        // Passing 0 and null to both button setters removes the select-all button that
        // enterSelectionMode installed.
        actionBar.setDisplayAsUpTitleIBAction(0, null);
        actionBar.setDisplayAsUpTitleIBMore(0, null);
        selectionMode = false;
        // 隐藏底部保存按钮
        okLayout.setVisibility(View.GONE);
        // 恢复下拉刷新
        refreshLayout.setEnablePullDown(true);
        contactAdapter.setMultiSelect(false);
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * 全选所有联系人
     */
    private void selectAllContacts() {
        contactAdapter.selectAll();
        updateSaveButton();
    }

    /**
     * 取消全选
     */
    private void deselectAllContacts() {
        contactAdapter.clearSelection();
        updateSaveButton();
    }

    /**
     * 更新全选图标的状态
     */
    private void updateSelectAllIcon(boolean hasUnselected) {
        // 如果有未选中的联系人，显示未全选图标；否则显示全选图标
        if (hasUnselected) {
            selectAllView.setImageResource(R.drawable.iab_multi_select);
        } else {
            selectAllView.setImageResource(R.drawable.iab_multi_none_select);
        }
        selectAllView.setTag(!hasUnselected);
    }

    /**
     * adapter回调
     */
    private EnterpriseContactAdapter.SelectionListener adapterListener = new EnterpriseContactAdapter.SelectionListener() {

        @Override
        public void onSelectionChanged(boolean allSelected) {
            updateSelectAllIcon(!allSelected);
            updateSaveButton();
        }
    };

    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("企业通讯录");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(searchListView.getWindowToken(), 0);
                EnterpriseMainActivity.this.onBackPressed();
            }
        });
        if (searchMode) {
            actionBar.setDisplayAsUpTitleIBAction(0, null);
        } else {
            actionBar.setDisplayAsUpTitleIBAction(0, null);
        }
    }

    /**
     * 加载意图数据
     */
    private void loadIntentData(){
        selectionMode = false;
        searchKeyword = getIntent().getStringExtra("enterprise_searcher");
        pageType = getIntent().getIntExtra("type", -1);
        Bundle preBundle = getIntent().getBundleExtra("enterprise_pre_bundle"); // 上一级页面参数信息
        etag = getIntent().getStringExtra("etag");
        companyId = getIntent().getStringExtra("company_id");
        orgId = getIntent().getStringExtra("org_id");
        itemNameForTitle = getIntent().getStringExtra("item_name_for_title");
        currentTitle = itemNameForTitle;
        LogUtils2.d("EntMain","----进入-----"+pageType+"---"+companyId+"---"+orgId);
        // The hint changes only while the search box is empty: no orgId means all enterprises, "0"
        // means the current enterprise, and any other value means the current department.
        if (TextUtils.isEmpty(searchEdit.getText())) {
            if (TextUtils.isEmpty(orgId)) {
                searchHintView.setText("搜索全部企业");
            } else if (orgId.equals("0")) {
                searchHintView.setText("搜索：当前企业");
            } else {
                searchHintView.setText("搜索：当前部门");
            }
        }
        // Without a pre-bundle the breadcrumb lists keep their empty starting values.
        if (preBundle != null) {
            pretypeList = preBundle.getIntegerArrayList("enterprise_pretypes");
            etagList = preBundle.getStringArrayList("ENTER_PREETAGS");
            orgIdList = preBundle.getStringArrayList("ENTER_ORGIDS");
            namesList = preBundle.getStringArrayList("enterprise_names");
        }

        initActionBar();

        // A search screen shows the search box with the keyboard up and hides the breadcrumb tabs;
        // it loads nothing until search() is called.
        if (pageType == 3) {
            topLayout.setVisibility(View.VISIBLE);
            flowLayout.setVisibility(View.GONE);
            emptyTipImage.setVisibility(View.VISIBLE);
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            searchMode = true;

        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // navigationPath is static and shared by all instances, so a new screen rebuilds its
            // tabs from the path left by the screen that opened it.
            if (EnterpriseDataManager.navigationPath != null) {
                for (CompanyParams param : EnterpriseDataManager.navigationPath) {
                    flowLayout.addTab(param);
                }
                topLayout.setVisibility(View.VISIBLE);
                flowLayout.setVisibility(View.VISIBLE);
            }
        }
        if (searchMode) {
            actionBar.setDisplayAsUpTitleIBAction(0, null);
            actionBar.setDisplayAsUpTitle("搜索");
        } else {
            actionBar.setDisplayAsUpTitleIBAction(0, null);
            actionBar.setDisplayAsUpTitle(itemNameForTitle);
        }

        authToken = ContactAccessor.getAuth(this).getToken();

        // 搜索模式启用上拉刷新和禁用下拉刷新
        if(searchMode){
            refreshLayout.setEnablePullUp(true);
            refreshLayout.setEnablePullDown(false);
        }else {
            // 判断是否有网
            if (!EnterpriseUtils.isNetworkAvailable(this)) {
                BaseToast.makeText(context, "网络不给力,请检查网络设置", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                refreshLayout.setEnablePullDown(true);
                initialLoadTask = new InitialLoadTask();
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
        // Cancels any running contact load from ContactLoader when the screen leaves the
        // foreground.
        ContactLoader.getInstance().cancel();
    }

    @Override
    public void onBackPressed() {
        // 如果处于多选模式，则退出多选模式
        if (selectionMode) {
            exitSelectionMode();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Handles three views by id: the back area, the action button, which closes a search screen or
     * else opens a new search screen scoped to the current enterprise or department, and the save
     * button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iab_back_area) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchListView.getWindowToken(), 0);
            onBackPressed();
        }
        if (v.getId() == R.id.iab_ib_action) {
            if (searchMode) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(searchListView.getWindowToken(), 0);
                onBackPressed();
            } else {
                // The search screen gets type 3 and this screen's company and department ids, so
                // its search is limited to what is being browsed here.
                Intent intent = new Intent().setClass(this, EnterpriseMainActivity.class);
                intent.putExtra("type", 3);
                String itemName = itemNameForTitle;
                String orgId = this.orgId;
                intent.putExtra("company_id", companyId);
                intent.putExtra("org_id", this.orgId);
                intent.putExtra("item_name_for_title", itemNameForTitle);
                putPreBundle(itemName, orgId, intent);
                startActivityForResult(intent, 1001);
            }
        }
        if (v.getId() == R.id.bsave) {
            EventTracker.onEvent(this, "side_bar_enterprise_longclick_save");
            /** 批量保存到通讯录 */
            if (contactAdapter.getSelectedCount() <= 0) {
                BaseToast.makeText(context, "请选择至少一个联系人!", Toast.LENGTH_SHORT).show();
            } else {
                if (PermissionUtils.hasPermissions(this, PermissionUtils.contactsPermissions)) {
                    // The selected list is wrapped in an array because saveInBackground reads it
                    // as params[0].
                    new SaveContactsTask().executeOnMainExecutor(new ArrayList[]{contactAdapter.getSelectedItems()});
                } else {
                    PermissionUtils.showPermissionTip("联系人", "保存至本地");
                }
            }
        }
    }

    @Override
    public void onStop() {
        // The dialog is dismissed here so that no task leaves it showing after the screen stops.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
        isActive = false;
    }

    /**
     * Builds the breadcrumb bundle for a child screen. It copies the current lists, so this
     * screen's own lists are left as they are, and appends one entry each: the given name, the
     * current pageType and the given orgId. Example: names [A] with name B gives the child [A, B].
     */
    private void putPreBundle(String enterName, String orgId, Intent intent) {
        ArrayList<String> namesList2 = new ArrayList<String>();
        namesList2.addAll(namesList);
        ArrayList<String> orgIdList2 = new ArrayList<String>();
        orgIdList2.addAll(orgIdList);
        ArrayList<Integer> pretypeList2 = new ArrayList<Integer>();
        pretypeList2.addAll(pretypeList);
        namesList2.add(enterName);
        pretypeList2.add(pageType);
        orgIdList2.add(orgId);
        Bundle enterBundle = new Bundle();
        enterBundle.putStringArrayList("ENTER_ORGIDS", orgIdList2);
        enterBundle.putStringArrayList("enterprise_names", namesList2);
        enterBundle.putIntegerArrayList("enterprise_pretypes", pretypeList2);
        intent.putExtra("enterprise_pre_bundle", enterBundle);
    }

    /**
     * In selection mode a tap toggles the row. Otherwise the first visible row is saved under
     * orgId and the tap is handled by page type: enterprise rows open a new instance, department
     * rows reload in place, and member rows open the detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 如果是多选模式，则切换选中状态
        if (selectionMode) {
            contactAdapter.toggleSelection(position, view);
            // 更新按钮状态
            updateSaveButton();
        } else {
            int firstItemposition = searchListView.getFirstVisiblePosition();
            scrollPositions.put(orgId, firstItemposition);
            LogUtils2.log("EntScroll", orgId);
            if (pageType == 0) {
                // Rows before getCompanyCount take the first branch, which stores this screen's
                // companyId and org "0" in the path entry; later rows store the tapped row's own
                // ids. Both branches then open a new instance at type 0 with the row's ids.
                if (position < contactAdapter.getCompanyCount()) {
                    ClickStatistics.recordEvent(context, "ENTER_COMPANY");
                    enterpriseTitle = contactAdapter.getName(position);
                    CompanyParams companyParams = new CompanyParams();
                    companyParams.setName(enterpriseTitle);
                    companyParams.setCompanyId(companyId);
                    companyParams.setOrgId("0");
                    companyParams.setType("0");
                    // Clearing before adding makes the chosen enterprise the only entry, so the
                    // child's tab strip starts at that enterprise.
                    EnterpriseDataManager.navigationPath.clear();
                    EnterpriseDataManager.navigationPath.add(companyParams);
                    Intent intent = new Intent().setClass(this, EnterpriseMainActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("company_id", contactAdapter.getCompanyId(position));
                    intent.putExtra("org_id", contactAdapter.getOrgId(position));
                    intent.putExtra("item_name_for_title", contactAdapter.getName(position));
                    // The child gets an empty orgId in its breadcrumb entry.
                    putPreBundle(contactAdapter.getName(position), "", intent);
                    startActivityForResult(intent, 1001);
                } else {
                    enterpriseTitle = contactAdapter.getName(position);
                    CompanyParams companyParams = new CompanyParams();
                    companyParams.setName(enterpriseTitle);
                    companyParams.setCompanyId(contactAdapter.getCompanyId(position));
                    companyParams.setOrgId(contactAdapter.getOrgId(position));
                    companyParams.setType("0");
                    EnterpriseDataManager.navigationPath.clear();
                    EnterpriseDataManager.navigationPath.add(companyParams);
                    Intent intent = new Intent().setClass(this, EnterpriseMainActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("company_id", contactAdapter.getCompanyId(position));
                    intent.putExtra("org_id", contactAdapter.getOrgId(position));
                    intent.putExtra("item_name_for_title", contactAdapter.getName(position));
                    putPreBundle(contactAdapter.getName(position), "", intent);
                    startActivityForResult(intent, 1001);
                }
            } else if (pageType == 4) {
                ClickStatistics.recordEvent(context, "ENTER_COMPANY");
                // On type 4 the rows are the enterprise's departments after the header row: the
                // tapped row opens with its own company and department ids.
                enterpriseTitle = contactAdapter.getName(position);
                CompanyParams companyParams = new CompanyParams();
                companyParams.setName(enterpriseTitle);
                companyParams.setCompanyId(contactAdapter.getCompanyId(position));
                companyParams.setOrgId(contactAdapter.getOrgId(position));
                companyParams.setType("0");
                EnterpriseDataManager.navigationPath.clear();
                EnterpriseDataManager.navigationPath.add(companyParams);
                Intent intent = new Intent().setClass(this, EnterpriseMainActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("company_id", contactAdapter.getCompanyId(position));
                intent.putExtra("org_id", contactAdapter.getOrgId(position));
                intent.putExtra("item_name_for_title", enterpriseTitle);
                putPreBundle(enterpriseTitle, "", intent);
                startActivityForResult(intent, 1001);
            } else if (pageType == 1) {
                // On a department page the department rows come first. A tap exactly at
                // getOrgCount matches neither branch and does nothing, and any row after it is a
                // member.
                if (position < contactAdapter.getOrgCount()) {
                    if (TextUtils.isEmpty(searchEdit.getText())) {
                        searchHintView.setText("搜索：当前部门");
                    }
                    contactAdapter.getName(position);
                    CompanyParams companyParams = new CompanyParams();
                    companyParams.setName(contactAdapter.getName(position));
                    currentTitle = contactAdapter.getName(position);
                    companyParams.setCompanyId(companyId);
                    companyParams.setOrgId(contactAdapter.getOrgId(position));
                    companyParams.setType("1");
                    // The new department is pushed onto the shared path and shown as a tab before
                    // loading, so the back key can later pop back to the parent.
                    EnterpriseDataManager.navigationPath.add(companyParams);
                    flowLayout.addTab(companyParams);
                    // orgId must change before the task starts, because loadInBackground reads it
                    // to decide which department to load.
                    orgId = contactAdapter.getOrgId(position);
                    loadTask = new EnterpriseLoadTask();
                    loadTask.executeOnMainExecutor();
                } else if (position > contactAdapter.getOrgCount()) {
                    showContactDetail(position);
                }
            } else if (pageType == 2) {
                showContactDetail(position);
            } else if (pageType == 3) {
                showContactDetail(position);
            }
        }
    }

    /**
     * 更新保存按钮的显示
     */
    private void updateSaveButton() {
        if (contactAdapter.getSelectedCount() > 0) {
            saveButton.setText("保存至本地通讯录("+ contactAdapter.getSelectedCount()+"人)");
            saveButton.setEnabled(true);
        } else {
            saveButton.setText("保存至本地通讯录(0人)");
            saveButton.setEnabled(false);
        }
    }

    /**
     * 显示联系人详情
     */
    private void showContactDetail(int contactPosition) {
        Intent intent = new Intent().setClass(this, EnterpriseContactDetailActivity.class);
        intent.putExtra("type", pageType);
        EnterpriseContact contact = new EnterpriseContact();
        try{
            ContactEntry enterpriseMember = (ContactEntry) contactAdapter.getItem(contactPosition);
            contact.setName(enterpriseMember.getContactData().getStructuredName().getDisplayName());
            if (contact.get_id() > 0) {
                contact.data = enterpriseMember.getSortKey();
                contact.org = enterpriseMember.getDepartment();
                contact.company = enterpriseMember.getCompany();
            }
            // Whatever was assigned earlier, data ends up as the adapter's getItemInfo value for
            // this position.
            contact.data = contactAdapter.getItemInfo(contactPosition);
            intent.putExtra("enterprise_contact_details", contact);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Called back by the search bar, which received this activity through setCallback; while the
     * user types, both the list and the empty view are hidden.
     */
    public void onSearchEditStart() {
        emptyLayout.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
    }

    /**
     * Returns from search results to browsing. The page type from before the search comes back
     * (for example 3 returns to 2 for a member list), contactList is emptied because
     * InitialLoadTask does not clear it, and the data is loaded again.
     */
    public void onSearchClear() {
        emptyLayout.setVisibility(View.GONE);
        if (previousPageType >= 0) {
            pageType = previousPageType;
        }
        contactList.clear();
        initialLoadTask = new InitialLoadTask();
        initialLoadTask.executeOnMainExecutor();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        // A child that finishes with 1002 makes this screen finish with 1002 too, so that result
        // closes the whole chain of screens started with request 1001.
        if (resultCode == 1002) {
            setResult(1002);
            finish();
        }
    }

    /**
     * Focusing or dismissing the search bar both hide the disable overlay.
     */
    public void onSearchFocus() {
        disableLayout.setVisibility(View.GONE);
    }

    public void onSearchDismiss() {
        disableLayout.setVisibility(View.GONE);
    }

    /** 搜索联系人 */
    public void search(String currentKeyword) {
        if (!EnterpriseUtils.isNetworkAvailable(this)) {
            BaseToast.makeText(context, "网络不给力,请检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        searchKeyword = currentKeyword;
        searchOffset = 0;
        refreshLayout.setEnablePullDown(false);
        new SearchTask().executeOnMainExecutor();
    }

    /**
     * 保存联系人到本地
     *
     */
    private class SaveContactsTask extends MainExecutorTask {

        /**
         * Number of members handed in; showSaveResult compares it with the created count.
         */
        private int count = 0;
        /**
         * Collects write operations and runs them together when execute() is called; one instance
         * serves the whole task.
         */
        BatchOperation contactWriter = new BatchOperation(context,
                context.getContentResolver());
        /**
         * Members credited as saved; they are added only after a batch that returned URIs.
         */
        ArrayList<ContactEntry> resultContactDatas = new ArrayList<ContactEntry>();// 保存到通讯录成功的联系人

        @Override
        protected Object doInBackground(Object[] params) {
            return saveInBackground((ArrayList[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showSaveResult((Integer) result);
        }

        /* 异步之前内存中缓存的是整个联系人对象,异步过程中，只取需要保存的联系人相关信息缓存到内存 */
        protected Integer saveInBackground(ArrayList<ContactEntry>... params) {
            ArrayList<ContactEntry> cDatas = params[0];
            int createdCount = 0;
            count = cDatas.size();
            ArrayList<ContactEntry> tmpDatas = new ArrayList<ContactEntry>();
            for (ContactEntry contactData : cDatas) {
                try {
                    VCardContact data = contactData.getContactData();
                    if(data == null){
                        // When a member has no parsed contact data, its sort key is parsed as JSON
                        // to rebuild it.
                        JSONObject object = new JSONObject(contactData.getSortKey());
                        data = EnterpriseUtils.parseContact(object);
                    }
                    if (data == null)
                        continue;

                    /* 联系人信息重新封装,防止由于联系人中的IM信息对象以来聊天模块对象 */
                    VCardContact itemData = new VCardContact();
                    itemData.setPhones(data.getPhones());
                    itemData.getStructuredName().setDisplayName(data.getStructuredName().getDisplayName());
                    itemData.setOrganizations(data.getOrganizations());
                    itemData.setEmails(data.getEmails());

                    ContactWriter.writeContact(context, itemData, contactWriter);
                    // Held in tmpDatas until its batch runs, so success is credited one batch at a
                    // time.
                    tmpDatas.add(contactData);

                    // Flushes once 800 items are queued, so no single execute call grows past
                    // that.
                    if (contactWriter.size() >= 800) {
                        int createdCount2 = 0;
                        List<Uri> uris = contactWriter.execute();
                        if (uris.size() > 0) {
                            for (Uri uri : uris) {
                                // Only URIs matching raw_contacts/<id> are counted as created
                                // contacts.
                                int match = uriMatcher.match(uri);
                                if (match == 0) {
                                    createdCount2 = createdCount2 + 1;
                                }
                            }
                            // The pending members count as saved only when the batch returned at
                            // least one URI; clearing tmpDatas afterwards keeps them from being
                            // credited again in a later batch.
                            createdCount += createdCount2;
                            resultContactDatas.addAll(tmpDatas);
                            tmpDatas.clear();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Flushes whatever is left after the loop, using the same counting as the in-loop
            // batches.
            if (contactWriter.size() > 0) {
                int createdCount3 = 0;
                List<Uri> uris = contactWriter.execute();
                if (uris.size() > 0) {
                    for (Uri uri : uris) {
                        int match = uriMatcher.match(uri);
                        if (match == 0) {
                            createdCount3 = createdCount3 + 1;
                        }
                    }
                    createdCount += createdCount3;
                    resultContactDatas.addAll(tmpDatas);
                    tmpDatas.clear();
                }
            }

            return createdCount;
        }

        /**
         * Picks the message by comparing created with requested. Zero created out of a non-empty
         * request shows the permission dialog, all created shows a success toast, and some created
         * shows both counts. Example: 10 requested and 7 created reports 7 saved and 3 failed.
         * Saved members are then marked in the adapter and selection mode ends.
         */
        protected void showSaveResult(Integer result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result == 0 && count > 0) {
                showNoPermissionDialog();
            } else if (result > 0 && result == count) {
                BaseToast.makeText(context,
                        "已成功保存" + result + "人", Toast.LENGTH_SHORT).show();
            } else if (result > 0 && count > result) {
                BaseToast.makeText(context, "成功保"
                        + result + "人，失败" + (count - result) + "人",
                        Toast.LENGTH_SHORT).show();
            }
            // 将保存成功的联系人记录到已保存联系人集合
            selectedContacts.addAll(resultContactDatas);
            contactAdapter.setAlreadySelected(selectedContacts);
            // 退出多选模式
            exitSelectionMode();
        }

        // 弹出无通信录权限弹窗
        private void showNoPermissionDialog() {
            final HintsDialog customDialog = new HintsDialog(context,
                    context.getString(R.string.competence_contact_save_title),
                    context.getString(R.string.competence_contact_save));
            customDialog.setButton(new ContactDetailsListener(context, 1, 11),
                    R.string.competence_details);
            customDialog.setNegtiveButton(new BaseDialog.ButtonListener() {

                @Override
                public void OnPositiveButtonClickListener(String content) {
                    EventTracker.onEvent(context, "enterpriseSaveContactfaildiaglog_cancel");
                    customDialog.dismiss();

                }
            });
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = new ProgressDialog(context, "正在保存联系人，请稍候...");
                progressDialog.setCancelable(false);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * 本地联系人邮箱与企业联系人首个邮箱相同（或企业联系人无邮箱）返回true,反之false
     *
     * */
    private boolean hasMatchingEmail(VCardContact user, List<NamedSyncItem> emails) {
        if (user.getEmails().size() == 0) {
            return true;
        } else {
            if (emails.size() == 0 && TextUtils.isEmpty(user.getEmails().get(0).getAddress())) {
                return true;
            } else {
                for (int i = 0; i < emails.size(); i++) {
                    if (emails.get(i).getAddress().equals(user.getEmails().get(0).getAddress())) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * 将本地已存在的企业联系人标记为已保存
     * */
    private void markDuplicateContacts() {
        try {
            for (ContactEntry enterpriseMember : contactList) {
                /** 获取匹配过滤后的联系人 */
                ContactList2 matchedContactItems = EnterpriseUtils.findContactsByMember(enterpriseMember);

                if (matchedContactItems != null) {
                    /** 分别判断邮箱是否相同 */
                    if (matchedContactItems.size() > 0) {
                        for (ContactItem2 contactItem : matchedContactItems) {
                            int id = (int) contactItem.getContactId();
                            List<NamedSyncItem> emails = ContactAccessor.getInstance().getContactEmails(id);
                            if (hasMatchingEmail(enterpriseMember.getContactData(), emails)) {
                                // The contains check keeps one member from being added twice on
                                // reloads; it relies on ContactEntry equality.
                                if (!selectedContacts.contains(enterpriseMember)) {
                                    selectedContacts.add(enterpriseMember);
                                    if (selectedContacts != null && selectedContacts.size() > 0) {
                                        contactAdapter.setAlreadySelected(selectedContacts);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs the first load of a browsing screen and the reload after a search is cleared. Unlike
     * the other loads it does not clear the department and member lists first.
     */
    private class InitialLoadTask extends MainExecutorTask{
        @Override
        protected Object doInBackground(Object[] params) {
            return initialLoadInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            Boolean loadResult = (Boolean) result;
            showInitialLoadResult(loadResult);
        }

        /**
         * Chooses what to load. Type 4 loads one enterprise's departments, an empty companyId
         * loads all enterprises as type 0, and otherwise a department is loaded and the type is
         * picked from the results: departments give 1, members only give 2, and an empty result
         * leaves the type as it was. Example: 3 sub-departments and 10 members give type 1.
         */
        protected Boolean initialLoadInBackground(Object ... params){
            if (pageType == 4) {
                EnterpriseDataManager.loadCompany(context, authToken, companyList, departmentList, companyId);
            } else {
                if (TextUtils.isEmpty(companyId)) {
                    pageType = 0;
                    EnterpriseDataManager.loadCompanies(context, authToken, companyList, departmentList);
                } else {
                    EnterpriseDataManager.loadOrganization(context, authToken, departmentList, contactList, companyId, orgId, isSearching);
                    if (departmentList.size() > 0) {
                        pageType = 1;
                    } else if (contactList.size() > 0) {
                        pageType = 2;
                    }

                    // 将重复的联系人设置为已选组
                    if (pageType == 2) {
                        markDuplicateContacts();
                    }
                }
            }
            return null;
        }

        @SuppressWarnings("deprecation")
        protected void showInitialLoadResult(Boolean loadResult) {
            isSearching = false;
            // Types 0 and 4 are left out here, so an empty top level falls through to the
            // not-found branch.
            if (pageType != 4 && pageType != 0
                    && departmentList.size() == 0 && contactList.size() == 0) {
                searchListView.setVisibility(View.GONE);
                emptyTipImage.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else if (companyList.size() <= 0 && departmentList.size() <= 0 && contactList.size() <= 0
                    || pageType == -1) {
                // Only the top-level screen, with no companyId, leaves for the not-found screen;
                // an empty enterprise screen just stays as it is.
                if (TextUtils.isEmpty(companyId)) { //判断是否是进入企业通讯录页面
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isActive) {
                        BaseToast.makeText(context, "暂无企业信息", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent().setClass(EnterpriseMainActivity.this, EnterpriseNotFoundActivity.class);
                        startActivity(intent);
                        EnterpriseMainActivity.this.finishNoAnim();
                    }
                }
            } else {
                // Member pages show the top area only from 15 members up; every other page always
                // shows it.
                if(pageType == 2)
                {
                    if(contactList.size() < 15){
                        topLayout.setVisibility(View.GONE);
                    }else {
                        topLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    topLayout.setVisibility(View.VISIBLE);
                }
                contactAdapter.setData(companyList, departmentList, contactList, pageType);
                searchListView.setSelection(0);
                if (searchListView.getVisibility() == View.GONE) {
                    searchListView.setVisibility(View.VISIBLE);
                }
            }
            // Saved markers are applied again after setData, because setData receives fresh lists.
            if ((selectedContacts != null) && (selectedContacts.size() > 0)) {
                contactAdapter.setAlreadySelected(selectedContacts);
            }
            int curenttype = pageType;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = new ProgressDialog(context, EnterpriseMainActivity.this.getString(R.string.voicemail_loading));
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the current screen in place after a department tap, a tab click or the back key.
     * Department and member lists are cleared before loading; companyList is kept.
     */
    private class EnterpriseLoadTask extends MainExecutorTask{
        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            Boolean loadresult = (Boolean) result;
            showLoadResult(loadresult);
        }

        public EnterpriseLoadTask() {
        }

        /**
         * Same selection of what to load and of the page type as the initial load, run after both
         * lists are emptied.
         */
        protected Boolean loadInBackground(Object ... params){
            departmentList.clear();
            contactList.clear();
            if (pageType == 4) {
                EnterpriseDataManager.loadCompany(context, authToken, companyList, departmentList, companyId);
            } else {
                if (TextUtils.isEmpty(companyId)) {
                    pageType = 0;
                    EnterpriseDataManager.loadCompanies(context, authToken, companyList, departmentList);
                } else {
                    EnterpriseDataManager.loadOrganization(context, authToken, departmentList, contactList, companyId, orgId, isSearching);
                    if (departmentList.size() > 0) {
                        pageType = 1;
                    } else if (contactList.size() > 0) {
                        pageType = 2;
                    }

                    // 将重复的联系人设置为已选组
                    if (pageType == 2) {
                        markDuplicateContacts();
                    }
                }
            }
            return null;
        }

        @SuppressWarnings("deprecation")
        protected void showLoadResult(Boolean loadresult) {
            isSearching = false;
            // Offline, whatever was loaded is still shown and a network toast is added.
            if (!EnterpriseUtils.isNetworkAvailable(EnterpriseMainActivity.this)) {
                contactAdapter.setData(companyList, departmentList, contactList, pageType);
                searchListView.setSelection(0);
                BaseToast.makeText(context, "网络不给力,请检查网络设置", Toast.LENGTH_SHORT).show();
            } else {
                if (pageType != 4 && pageType != 0
                        && departmentList.size() == 0 && contactList.size() == 0) {
                    searchListView.setVisibility(View.GONE);
                    emptyTipImage.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else if (companyList.size() <= 0 && departmentList.size() <= 0 && contactList.size() <= 0
                        || pageType == -1) {
                    if (TextUtils.isEmpty(companyId)) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (isActive) {
                            Intent intent = new Intent().setClass(EnterpriseMainActivity.this, EnterpriseNotFoundActivity.class);
                            startActivity(intent);
                            EnterpriseMainActivity.this.finishNoAnim();
                        }
                    }
                } else {
                    searchListView.setVisibility(View.VISIBLE);
                    emptyTipImage.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);

                    if(pageType == 2)
                    {
                        if(contactList.size() < 15){
                            topLayout.setVisibility(View.GONE);
                        }else {
                            topLayout.setVisibility(View.VISIBLE);
                        }
                    }else {
                        topLayout.setVisibility(View.VISIBLE);
                    }

                    contactAdapter.setData(companyList, departmentList, contactList, pageType);
                    // Only a saved position of at least 1 and below the row count is restored, and
                    // only after a back navigation. It is posted so that it takes effect after the
                    // list has taken in the new data. Example: saved 12 with 30 rows selects row
                    // 12, while saved 0 or 40 selects 0.
                    if (restoreScroll) {
                        LogUtils2.log("EntScroll", orgId + "==");
                        if (scrollPositions != null && scrollPositions.get(orgId) != null
                                && scrollPositions.get(orgId) < searchListView.getCount()
                                && scrollPositions.get(orgId) >= 1) {
                            searchListView.clearFocus();
                            searchListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    searchListView.setSelection(scrollPositions.get(orgId));
                                }
                            });
                        } else {
                            searchListView.setSelection(0);
                        }
                    } else {
                        searchListView.setSelection(0);
                    }
                }
            }
            int curenttype = pageType;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = new ProgressDialog(context, "加载中...");
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     *
     * 搜索结果加载更多 异步task
     */
    private class LoadMoreTask extends MainExecutorTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadMoreInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            Boolean loadMoreResult = (Boolean)result;
            showLoadMoreResult(loadMoreResult);
        }

        protected Boolean loadMoreInBackground(Object ... params){
            if (pageType != 3) {
                // The browsing page type is remembered only on the way into search, so
                // onSearchClear can return to it.
                previousPageType = pageType;
            }
            pageType = 3;
            // searchOffset has already been advanced by the scroll listener to the offset of the
            // page being fetched. Example: searchOffset 20 is sent as "20". Results are added to
            // contactList, which is not cleared.
            String offset = searchOffset + "";
            if(TextUtils.isEmpty(searchKeyword)){
                return true;
            }

            LogUtils2.d("EntMain","----搜索-----"+companyId+"---"+orgId);
            // Chooses the scope. With no company and no department the search covers all
            // enterprises. With org "0" it covers the whole enterprise, and the id goes into the
            // first slot if the stored company id string contains it and into the second slot
            // otherwise; the check is a substring test on the stored string. Any other orgId
            // limits the search to that department.
            if(TextUtils.isEmpty(companyId)&&TextUtils.isEmpty(orgId)){
                return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset, contactList,"","", "");
            }else {
                if(orgId.equals("0")){
                    String companyIdAll = EnterprisePrefs.getCompanyIds(context);
                    if (TextUtils.isEmpty(companyIdAll)) {
                        companyIdAll = "";
                    }
                    if (companyIdAll.contains(companyId)) {
                        return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset,
                                contactList, companyId, "", "");
                    } else {
                        return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset,
                                contactList, "", companyId, "");
                    }

                }else {
                    return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset,
                            contactList, "", companyId, orgId);
                }
            }
        }

        /**
         * true with no members shows the empty view, true with members gives the grown list to the
         * adapter, and false shows a network toast.
         */
        protected void showLoadMoreResult(Boolean loadMoreResult) {
            if (loadMoreResult) {
                if (contactList.size() == 0) {
                    searchListView.setVisibility(View.GONE);
                    emptyTipImage.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    contactAdapter.setData(companyList, departmentList, contactList, pageType);
                }
            } else {
                BaseToast.makeText(context, "网络不给力，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (null != progressDialog) {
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
    }

    /**
     * A pull hides the keyboard and starts RefreshTask; the work is handed to Main.executor first.
     */
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            Main.executor.execute(new Runnable() {
                @Override
                public void run() {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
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
     * Backs pull-to-refresh: like EnterpriseLoadTask, but it first asks the server for updates and
     * always ends the refresh animation.
     */
    private class RefreshTask extends MainExecutorTask {

        @Override
        protected Object doInBackground(Object []params) {
            return refreshInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            Boolean refreshResult = (Boolean) result;
            showRefreshResult(refreshResult);
        }

        public RefreshTask() {
        }

        protected Boolean refreshInBackground(Object ...params){
            // A pull fetches what changed on the server first (the other loads read the synced
            // copy); the company list itself is always read from the server.
            if (!TextUtils.isEmpty(companyId)) {
                EnterpriseDataManager.refresh(context, companyId);
            }
            // Lists are cleared after the server refresh, so the reload below sees the updated
            // copy.
            departmentList.clear();
            contactList.clear();
            if (pageType == 4) {
                EnterpriseDataManager.loadCompany(context, authToken, companyList, departmentList, companyId);
            } else {
                if (TextUtils.isEmpty(companyId)) {
                    pageType = 0;
                    EnterpriseDataManager.loadCompanies(context, authToken, companyList, departmentList);
                } else {
                    EnterpriseDataManager.loadOrganization(context, authToken, departmentList, contactList, companyId, orgId, isSearching);
                    if (departmentList.size() > 0) {
                        pageType = 1;
                    } else if (contactList.size() > 0) {
                        pageType = 2;
                    }

                    // 将重复的联系人设置为已选组
                    if (pageType == 2) {
                        markDuplicateContacts();
                    }
                }
            }
            return null;
        }

        @SuppressWarnings("deprecation")
        protected void showRefreshResult(Boolean refreshresult) {
            isSearching = false;
            // 无网时结束刷新并提示
            if (!EnterpriseUtils.isNetworkAvailable(EnterpriseMainActivity.this)) {
                if (refreshLayout != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.refreshFinish(1);
                            BaseToast.makeText(context, "网络不给力,请检查网络设置", Toast.LENGTH_SHORT).show();
                        }
                    }, 1500);
                }
                return;
            }
            if (pageType != 4 && pageType != 0
                    && departmentList.size() == 0 && contactList.size() == 0) {
                searchListView.setVisibility(View.GONE);
                emptyTipImage.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else if (companyList.size() <= 0 && departmentList.size() <= 0 && contactList.size() <= 0
                    || pageType == -1) {
                if (TextUtils.isEmpty(companyId)) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isActive) {
                        Intent intent = new Intent().setClass(EnterpriseMainActivity.this, EnterpriseNotFoundActivity.class);
                        startActivity(intent);
                        EnterpriseMainActivity.this.finishNoAnim();
                    }
                }
            } else {
                searchListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                contactAdapter.setData(companyList, departmentList, contactList, pageType);
                searchListView.setSelection(0);
            }
            int curenttype = pageType;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (refreshLayout != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshFinish(0);
                    }
                }, 1500);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads the first page of results for searchKeyword. Department and member lists are cleared,
     * so the results replace whatever was shown.
     */
    private class SearchTask extends MainExecutorTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return searchInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            Boolean searchResult = (Boolean)result;
            showSearchResult(searchResult);
        }

        protected Boolean searchInBackground(Object ... params){
            if (pageType != 3) {
                previousPageType = pageType;
            }
            pageType = 3;
            searchCount++;
            departmentList.clear();
            contactList.clear();
            // The offset string is taken before searchOffset is reset; search() has already set it
            // to 0, so the first page is requested.
            String offset = searchOffset+"";
            if(!TextUtils.isEmpty(searchKeyword)){
                searchOffset = 0;
            }
            // An empty keyword counts as success with no results, so the result step shows the
            // empty state and no request is sent.
            if(TextUtils.isEmpty(searchKeyword)){
                return true;
            }

            LogUtils2.d("EntMain","----搜索-----"+companyId+"---"+orgId);
            // Same scope rules as LoadMoreTask: all enterprises, the whole enterprise, or one
            // department.
            if(TextUtils.isEmpty(companyId)&&TextUtils.isEmpty(orgId)){
                return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset, contactList,"","", "");
            }else {
                if(orgId.equals("0")){
                    String companyIdAll = EnterprisePrefs.getCompanyIds(context);
                    if (TextUtils.isEmpty(companyIdAll)) {
                        companyIdAll = "";
                    }
                    if (companyIdAll.contains(companyId)) {
                        return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset,
                                contactList, companyId, "", "");
                    } else {
                        return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset,
                                contactList, "", companyId, "");
                    }

                }else {
                    return EnterpriseContactUtils.searchEnterprise(context, searchKeyword, offset,
                            contactList, "", companyId, orgId);
                }
            }
        }

        /**
         * With no results, a null keyword shows the search tip image and a real keyword shows the
         * empty view. With results, companyList is cleared so the adapter lists members only, from
         * the top. A false result shows a network toast.
         */
        protected void showSearchResult(Boolean searchResult) {
            if (searchResult) {
                if (contactList.size() == 0) {
                    if (searchKeyword == null) {
                        emptyTipImage.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyTipImage.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    searchListView.setVisibility(View.GONE);
                } else {
                    searchListView.setVisibility(View.VISIBLE);
                    emptyTipImage.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    companyList.clear();
                    contactAdapter.setData(companyList, departmentList, contactList, pageType);
                    searchListView.setSelection(0);
                }
            } else {
                BaseToast.makeText(context, "网络不给力，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (null != progressDialog) {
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
    }

    @Override
    public void onTabClick(CompanyParams companyParams) {
        //重复点击同一个跳转条不会进入后续跳转逻辑
        if(orgId == companyParams.getOrgId()){
            return;
        }
        searchBar.resetSearch();
        if(TextUtils.isEmpty(searchEdit.getText())){
            if(TextUtils.isEmpty(companyParams.getOrgId())){
                searchHintView.setText("搜索全部企业");
            }else if(companyParams.getOrgId().equals("0")){
                searchHintView.setText("搜索：当前企业");
            }else {
                searchHintView.setText("搜索：当前部门");
            }
        }
        LogUtils2.d("EntMain","----跳转----"+companyParams.getName()+companyParams.getOrgId()+companyId);
        EventTracker.onEvent(EnterpriseMainActivity.this,"enterprise_navigation_click");
        if (selectionMode) {
            exitSelectionMode();
        }
        // Set so loadOrganization is called with it as true for this reload; the result step sets
        // it back to false.
        isSearching = true;
        refreshLayout.setEnablePullDown(true);
        orgId = companyParams.getOrgId();
        loadTask = new EnterpriseLoadTask();
        loadTask.executeOnMainExecutor();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果处于多选模式，则退出多选
            if (selectionMode) {
                exitSelectionMode();
                return true;
            }
            LogUtils2.d("EntMain","----CurrentPage----"+pageType);
            if (pageType == 1 || pageType == 2) {
                try {
                    isSearching = true;
                    // Asks the reload to put back the scroll position saved when the user tapped
                    // into the child department.
                    restoreScroll = true;
                    if (EnterpriseDataManager.navigationPath != null && EnterpriseDataManager.navigationPath.size() > 1) {
                        CompanyParams companyParams = new CompanyParams();
                        companyParams = EnterpriseDataManager.navigationPath.get(EnterpriseDataManager.navigationPath.size() - 2);
                        EnterpriseDataManager.navigationPath.remove(EnterpriseDataManager.navigationPath.size() - 1);
                        orgId = companyParams.getOrgId();
                        loadTask = new EnterpriseLoadTask();
                        loadTask.executeOnMainExecutor();

                        // The tabs are trimmed to the new path length so the strip matches the
                        // shortened navigation path.
                        flowLayout.trimTabs(EnterpriseDataManager.navigationPath.size());
                        if (TextUtils.isEmpty(searchEdit.getText())) {
                            if (TextUtils.isEmpty(orgId)) {
                                searchHintView.setText("搜索全部企业");
                            } else if (orgId.equals("0")) {
                                searchHintView.setText("搜索：当前企业");
                            } else {
                                searchHintView.setText("搜索：当前部门");
                            }


                        }
                    } else {
                        onBackPressed();
                    }
                } catch (Exception e) {
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }
            // Back is always consumed here, since every branch above has already handled it.
            return true;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
