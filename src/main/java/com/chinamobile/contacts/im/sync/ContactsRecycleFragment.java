/*
 * Shows the user's server-side recycle bin of deleted contacts, with paging, keyword search,
 * multi-select and a "clear bin" action. Three background Runnables (searchTask, loadMoreTask,
 * clearRecycleTask) run on Main.executor, send JSON-RPC style POSTs and report back only through
 * uiHandler message codes. The handler switches between the contact, no-network and empty layouts,
 * drives the progress dialog and adds or removes the load-more footer. Paging state lives in
 * fields: pageOffset, hasMore and canLoadMore. It is shared with the static allContacts,
 * searchActive and pageFull, which outlive one instance. onAttach must set context before
 * onViewCreated, and initViews must run before initAdapter.
 */
package com.chinamobile.contacts.im.sync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.contacts.cancel.ContactCache;
import com.chinamobile.contacts.im.contacts.cancel.ContactSearch;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.sync.adapter.AlumniSearchLayout;
import com.chinamobile.contacts.im.sync.adapter.ContactsRecycleAdapter;
import com.chinamobile.contacts.im.sync.model.AccountState;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.sync.manager.SyncRpc;
import com.chinamobile.contacts.im.sync.view.ListFooter;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopRedAdapter;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.contact.SyncResponseParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ContactsRecycleFragment extends ICloudFragment implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ContactsRecycleAdapter.OnEmptyListener, IcloudActionBarPopNavi.OnPopNaviItemClickListener {

    /**
     * Posted to uiHandler by itemCheckListener, so the visibility change always runs on the main
     * thread. It shows bottomTextView while the adapter's multi-choice mode is on (searchShown
     * true) and hides it otherwise.
     */
    Runnable updateEmptyViewTask = new Runnable() {
        @Override
        public void run() {
            if (bottomTextView != null) {
                if (searchShown) {
                    bottomTextView.setVisibility(View.VISIBLE);
                } else {
                    bottomTextView.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Holds the list and search box. It is shown when the network is up at startup or on retry,
     * and hidden whenever the bin is known to be empty.
     */
    private LinearLayout contactLayout;
    /**
     * Shown instead of contactLayout when there was no network at startup; its retryButton starts
     * searchTask again.
     */
    private LinearLayout noContactLayout;
    private AlumniSearchLayout searchLayout;
    private Button retryButton;
    /**
     * Mirrors the adapter's multi-choice state as reported through itemCheckListener; it is read
     * only by updateEmptyViewTask.
     */
    private boolean searchShown;
    /**
     * Static, so it also survives across instances. It is set by the search button, cleared when
     * the search box is emptied, when a first search fails or finds nothing, and in onDestroy. It
     * decides whether parsed rows go to searchResults or allContacts.
     */
    public static boolean searchActive;
    private View rootView;
    private ListView listView;
    private ContactsRecycleAdapter resultAdapter;
    private Context context;

    private TextView bottomTextView;
    private ProgressDialog loadingDialog;
    /**
     * Set by searchTask when a page comes back empty or with totalCount 0. Handler case 4 uses it
     * to choose the not-found toast over the empty layout.
     */
    private boolean noMoreResults = false;
    private LinearLayout emptyLayout;
    /**
     * Offset of the next page that loadMoreTask asks for. It starts at 20 because searchTask
     * always fetches offset 0 with size 20. Each successful load-more adds 20, so the offsets run
     * 20, 40, 60.
     */
    private int pageOffset = 20;
    private int pageSize = 20;
    /**
     * True only after a page came back full (at least pageSize rows). loadMore refuses to run
     * while it is false.
     */
    private boolean hasMore = false;
    /**
     * Prevents overlapping load-more requests. loadMore clears it before queuing loadMoreTask, and
     * every exit path of loadMoreTask sets it back to true.
     */
    private boolean canLoadMore = true;
    /**
     * Static copy of hasMore's paging state. It is saved as savedSearching before a search and put
     * back by restoreSearchState.
     */
    public static boolean pageFull;
    /**
     * Trimmed search-box text taken when the search button is pressed. It stays null until then,
     * so the first load sends a null keyword.
     */
    protected String keyword;
    /**
     * Snapshot of pageOffset, hasMore and pageFull taken before a keyword search. It is restored
     * when the search box is cleared, so paging through the unfiltered list resumes where it
     * stopped.
     */
    private int savedOffset;
    private boolean savedHasMore;
    private boolean savedSearching;
    private ListFooter footerView;
    /**
     * Static list of the unfiltered bin contents. initViews replaces it with a new list each time
     * the view is built, and parseContacts appends to it.
     */
    public static ArrayList<AccountState> allContacts;
    /**
     * Rows returned for the current keyword search. It is cleared at the start of each successful
     * search and extended by load-more while searchActive is true.
     */
    private ArrayList<AccountState> searchResults;
    /**
     * Pop-up menu entries. Position 0 is the clear-bin entry that OnPopNaviClick reacts to.
     */
    ArrayList<String> menuItems = new ArrayList<>();
    /**
     * Runs on the thread that created the fragment, so the background tasks can touch views only
     * by sending these message codes.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Generic failure: msg.obj carries either a server error message or a
                // network-error text. The footer spinner is stopped so the user can tap to load
                // again.
                case 8: { // request failed, show the message
                    dismissProgress();
                    if (footerView != null) {
                        footerView.setLoading(false);
                    }
                    String result = msg.obj.toString();
                    BaseToast.makeText(context, result, 1).show();
                }
                break;
                case 4: // no result
                    dismissProgress();
                    if (footerView != null) {
                        footerView.setLoading(false);
                    }
                    // An empty result with nothing already loaded shows the empty layout. If rows
                    // are already shown and a keyword search found nothing, only a not-found toast
                    // appears and the current list stays.
                    if (allContacts.size() == 0 && searchResults.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        noContactLayout.setVisibility(View.GONE);
                        contactLayout.setVisibility(View.GONE);
                    } else if (noMoreResults && !TextUtils.isEmpty(keyword)) {
                        BaseToast.makeText(context, "查无此人", 1).show();
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    break;
                case 1: { // data updated
                    dismissProgress();
                    if (footerView != null) {
                        footerView.setLoading(false);
                    }
                    // During a search, searchContacts runs over searchResults with the adapter's
                    // keyword. This resets each contact and sets its match and highlight fields
                    // again before the adapter is refreshed.
                    if (searchActive) {
                        searchContacts(resultAdapter.getSearchKeyword(), searchResults, false);
                        resultAdapter.refreshList(searchResults);
                        resultAdapter.setContacts(searchResults);
                    } else {
                        resultAdapter.refreshList(allContacts);
                        resultAdapter.setContacts(allContacts);
                    }
                }
                break;
                // Clearing succeeded on the server, so both local lists are emptied and the empty
                // layout replaces the list.
                case 10: { // recycle bin cleared
                    dismissProgress();
                    BaseToast.makeText(context, "清空成功", 1000).show();
                    if (!allContacts.isEmpty()) {
                        allContacts.clear();
                    }
                    if (!searchResults.isEmpty()) {
                        searchResults.clear();
                    }
                    resultAdapter.refreshList(allContacts);
                    emptyLayout.setVisibility(View.VISIBLE);
                    noContactLayout.setVisibility(View.GONE);
                    contactLayout.setVisibility(View.GONE);
                }
                break;
                case 11: { // clearing failed
                    dismissProgress();
                    String msgText = (String) msg.obj;
                    BaseToast.makeText(context, msgText, 1000).show();
                }
                break;
                case 9:
                    showProgress("正在加载...");
                    break;
                // Shows the load-more footer, adding it first if the list has none.
                // removeFooterView in case 21 takes it off the list entirely.
                case 20: // show the load-more footer
                    dismissProgress();

                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(footerView.footerView);
                        footerView.footerView.setVisibility(View.VISIBLE);
                    } else {
                        footerView.footerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 21: // remove the load-more footer
                    dismissProgress();
                    listView.removeFooterView(footerView.footerView);
                    break;
                // Sent after a load-more error so the adapter redraws its current rows.
                case 183:
                    resultAdapter.notifyDataSetChanged();
            }
        }
    };
    private RecycleReceiver updateReceiver;

    /**
     * Receives two app-wide actions. One forces the empty layout. The other pulls the next page,
     * and when nothing is loaded yet it first resets pageOffset to 0 so that page starts from the
     * beginning.
     */
    public class RecycleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("update_emptylayout_action".equals(action)) {
                emptyLayout.setVisibility(View.VISIBLE);
                noContactLayout.setVisibility(View.GONE);
                contactLayout.setVisibility(View.GONE);
            }
            if ("getmore_contacts".equals(action)) {
                if (allContacts.size() == 0) {
                    pageOffset = 0;
                }
                // loadMore still needs hasMore and canLoadMore, so this broadcast does nothing
                // until a full first page has arrived.
                loadMore();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The Activity is kept as context; hideSoftInput later casts it back to Activity.
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sync_contactsrecycle_activity, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initActionBar();

        // With the recovery switch off, only the empty layout is wired up and it shows an offline
        // notice. The list, adapter and receiver are never created in that case.
        if (SideBarPrefs.getContactRecoverySwitch(context)) {
            initViews();
            initAdapter();
            // When ContactCache.cacheFileMode is not 1 and a cache_data.txt file exists in the app
            // cache directory, that cache is handed to ContactCache.uploadCachedContacts before
            // the bin is loaded.
            if (ContactCache.cacheFileMode != 1) {
                File localCache = new File(App.getAppContext().getCacheDir() + "/cache_data.txt");
                if (localCache.exists()) {
                    ContactCache.uploadCachedContacts(context, 0L);
                }
            }

            // The first page is requested only with a network connection. Without one, the
            // no-contact layout with its retry button is shown instead.
            if (ApplicationUtils2.isNetworkAvailable(context)) {
                contactLayout.setVisibility(View.VISIBLE);
                noContactLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                this.showProgress("正在加载...");
                Main.executor.execute(searchTask);
            } else {
                contactLayout.setVisibility(View.GONE);
                noContactLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.recycle_empty);
            ImageView nocontactPrefectImg = (ImageView) rootView.findViewById(R.id.contacts_check_result_perfect_img);
            TextView nocontactinfor = (TextView) rootView.findViewById(R.id.contacts_empty_tv);
            String str = "联系人回收站服务已下线";
            nocontactinfor.setText(str);
            nocontactPrefectImg.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            contactLayout = (LinearLayout) rootView.findViewById(R.id.recycle_contact_layout);
            noContactLayout = (LinearLayout) rootView.findViewById(R.id.recycle_nocontact_layout);
            noContactLayout.setVisibility(View.GONE);
            contactLayout.setVisibility(View.GONE);
        }
    }

    private void refreshActionBarMore(){
        SideBarPrefs.getContactRecoverySwitch(context);
        actionBar.setDisplayAsUpTitleIBMore(0, null);
    }
    /** RecycleActivity switched to this tab: the shared action bar shows this tab's title and menu. */
    public void refresh() {
        if (isAdded()) {
            initActionBar();
        }
    }

    /**
     * The action bar belongs to the host ICloudActivity and is shared with other tabs, so this
     * method sets the back button, title and menu again each time. It returns early when the
     * fragment has no activity or is detached.
     */
    public void initActionBar() {
        if (null == getActivity() || isDetached())
			return;
        actionBar = ((ICloudActivity) getActivity()).getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("回收站");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        // The list is cleared first so repeated calls from refresh keep exactly one entry, at
        // position 0.
        menuItems.clear();
        menuItems.add("清空回收站");

        refreshActionBarMore();

    }

    private IcloudActionBar actionBar;

    /**
     * Creates the adapter only once and then connects it to listView, this fragment's click and
     * empty callbacks and the multi-choice listener. It depends on listView and bottomTextView,
     * which initViews assigns.
     */
    private void initAdapter() {
        if (resultAdapter == null) {
            resultAdapter = new ContactsRecycleAdapter(null, context);

        }
        resultAdapter.setListView(listView);
        resultAdapter.setAdapterView(listView);
        resultAdapter.setOnItemClickListener(this);
        resultAdapter.setActionModeListener(itemCheckListener);
        resultAdapter.setEmptyListener(this);
        bottomTextView.setVisibility(View.GONE);
    }

    private void initViews() {
        // New lists are created on every view creation, so data from an earlier instance in the
        // static allContacts is dropped.
        allContacts = new ArrayList<AccountState>();
        searchResults = new ArrayList<AccountState>();
        retryButton = (Button) rootView.findViewById(R.id.contact_recycle_retrybtn);
        retryButton.setOnClickListener(this);
        searchLayout = (AlumniSearchLayout) rootView.findViewById(R.id.search_layout);
        searchLayout.setHint("请输入关键词搜索");
        // searchWatcher only reacts to the box becoming empty; the search itself starts from the
        // search button.
        searchLayout.addTextWatcher(searchWatcher);
        searchLayout.setSearchOnClick(this);
        // Focus toggles the hint text, and gaining focus records a click statistic.
        searchLayout.setOnEdtFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ClickStatistics.recordClick(context, "ContactsRecycleActivity_searchBar");
                }
                searchLayout.updateHintVisibility(!hasFocus);
            }
        });
        contactLayout = (LinearLayout) rootView.findViewById(R.id.recycle_contact_layout);
        noContactLayout = (LinearLayout) rootView.findViewById(R.id.recycle_nocontact_layout);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.recycle_empty);
        bottomTextView = (TextView) rootView.findViewById(R.id.bottomTV);
        bottomTextView.setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.contactsrecycle_lv);
        listView.setOnTouchListener(this);
        listView.setOnScrollListener(this);
        listView.setAdapter(resultAdapter);
        footerView = new ListFooter(context);
        footerView.footerContainer.setOnClickListener(this);
        // The footer is attached at once but kept hidden. Handler codes 20 and 21 later show it or
        // remove it as hasMore changes.
        listView.addFooterView(footerView.footerView);
        footerView.footerView.setVisibility(View.GONE);


        // The receiver is registered with the Activity context, and onDestroy unregisters it from
        // the same context.
        updateReceiver = new RecycleReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_emptylayout_action");
        filter.addAction("getmore_contacts");
        context.registerReceiver(updateReceiver, filter);
    }


    @Override
    public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Search button. Any multi-selected rows are unchecked first, because the list is
            // about to be replaced with search results.
            case R.id.enterprise_btn_searchcancle:
                if (resultAdapter.isMultiChoiceMode()){
                    Set<Long> checkedItems = resultAdapter.getCheckedItems();
                    resultAdapter.uncheckItem(checkedItems);
                }
                keyword = searchLayout.getInputText().trim();
                // A search needs both a connection and a non-empty trimmed keyword; otherwise the
                // click does nothing.
                if (SyncRpc.checkNetworkAvailable(context, false) && !TextUtils.isEmpty(keyword)) {
                    searchActive = true;
                    // The unfiltered paging state must be saved before searchTask runs, because
                    // that task resets pageOffset and hasMore for the search results.
                    saveSearchState(pageOffset, hasMore, pageFull);
                    this.showProgress("正在加载...");
                    Main.executor.execute(searchTask);
                }
                break;
            // The back handling hides the keyboard and progress dialog first, then the whole host
            // activity is closed.
            case R.id.iab_back_area:
                onBackPressed();
                this.getActivity().finish();
                break;
            case R.id.iab_ib_more:
                IcloudActionBarPopRedAdapter adapter = new IcloudActionBarPopRedAdapter(context, menuItems);

                IcloudActionBarPopNavi popNavi = new IcloudActionBarPopNavi(context, adapter);
                popNavi.setOnPopNaviItemClickListener(this);
                // The menu is built from menuItems each time it opens and drops 5 dp below the
                // more button.
                popNavi.showAsDropDown(v, ApplicationUtils2.dpToPx(context, 5.0F), 0);
                break;
            case R.id.footer_container:
                loadMore();
                break;
            // The retry path checks the network itself and shows a toast when it is down. When the
            // connection is up, it switches to the list layout and reloads the first page without
            // a progress dialog.
            case R.id.contact_recycle_retrybtn:

                if (!ApplicationUtils2.isNetworkAvailable(context)) {
                    BaseToast.makeText(context, "网络不给力,请检查网络设置", 500).show();
                } else {
                    contactLayout.setVisibility(View.VISIBLE);
                    noContactLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    Main.executor.execute(searchTask);
                }
                break;
            default:
                break;
        }
		NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void OnPopNaviClick(int position) {
        // The menu does nothing while the recovery switch is off.
        if(!SideBarPrefs.getContactRecoverySwitch(context)) {
            return;
        }
        switch (position) {
            case 0:
                ClickStatistics.recordClick(context, "contactList_recycle_clean");
                showClearDialog();
                break;
        }
    }

    /**
     * Clearing is irreversible, so the request runs only from the dialog's positive button. It
     * runs on the executor behind a progress dialog.
     */
    private void showClearDialog() {

        String title = "清空回收站";
        HintsDialog dialog = new HintsDialog(context, title,
                "清空后联系人将无法恢复，确认清空回收站吗？");
        dialog.setButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String inputText) {
                showProgress("正在清空");
                Main.executor.execute(clearRecycleTask);
            }
        });
        dialog.show();

    }

    /**
     * Fetches the first page again from offset 0 with a fixed size of 20, using the current
     * keyword, so it serves the initial load, a new search and the retry button alike. It runs on
     * Main.executor and reports to the UI only through uiHandler.
     */
    private Runnable searchTask = new Runnable() {

        @Override
        public void run() {
            // Offset 0 and size 20 are fixed, so every run replaces the first page whatever
            // pageOffset currently holds.
            String postData = SyncRpc.buildTrashListRequest(context, 0, 20,
                    keyword);
            Logger2.info("aaaaaa", postData);
            responseJson = postRequest(context, ServerUrls.pimRpcUrl,
                    postData);
            // A null response means postRequest failed. searchActive is dropped only when the
            // adapter has no keyword yet, which is the case for a first search that never
            // succeeded, so the unfiltered list stays the active one.
            if (responseJson == null) {
                if (TextUtils.isEmpty(resultAdapter.getSearchKeyword())) {
                    searchActive = false;
                }
                Message msg = new Message();
                msg.what = 8;
                msg.obj = getString(R.string.netword_error);

                uiHandler.sendMessage(msg);
                return;
            }
            Logger2.info("aaaaaa", responseJson);
            // Plain String.replace renames the server's camelCase keys to the snake_case names
            // that parseContacts and SyncResponseParser read, such as family_name. It acts on the
            // whole text, values included.
            responseJson = responseJson.replace("workMobile", "work_mobile");
            responseJson = responseJson.replace("familyName", "family_name");
            responseJson = responseJson.replace("givenName", "given_name");
            responseJson = responseJson.replace("nickName", "nick_name");
            responseJson = responseJson.replace("middleName", "middle_name");
            responseJson = responseJson.replace("workMail", "work_mail");
            responseJson = responseJson.replace("homeMail", "home_mail");
            responseJson = responseJson.replace("otherMail", "other_mail");
            responseJson = responseJson.replace("homeMobile", "home_mobile");
            responseJson = responseJson.replace("otherMobile", "other_mobile");
            responseJson = responseJson.replace("workTel", "work_tel");
            responseJson = responseJson.replace("homeTel", "home_tel");
            responseJson = responseJson.replace("otherTel", "other_tel");
            responseJson = responseJson.replace("carTel", "car_tel");
            responseJson = responseJson.replace("workFax", "work_fax");
            responseJson = responseJson.replace("homeFax", "home_fax");
            responseJson = responseJson.replace("otherFax", "other_fax");
            responseJson = responseJson.replace("homeAddress", "home_address");
            responseJson = responseJson.replace("workAddress", "work_address");
            responseJson = responseJson.replace("otherAddress",
                    "other_address");
            responseJson = responseJson.replace("workWebsite", "work_website");
            responseJson = responseJson.replace("homeWebsite", "home_website");
            responseJson = responseJson
                    .replace("otherWebsite", "other_website");
            // "company" becomes "org", which is the key parseContacts walks for organization
            // entries.
            responseJson = responseJson.replace("company", "org");
            responseJson = responseJson.replace("groupName", "group_name");
            Logger2.info("aaaaaa", responseJson);

            try {
                // The envelope has either a result or an error object. If result is missing and
                // error is missing too, error.getLong throws, and the catch below reports a parse
                // error instead.
                JSONObject rspJO = NBSJSONObjectInstrumentation.init(responseJson);
                JSONObject result = rspJO.optJSONObject("result");
                JSONObject error = rspJO.optJSONObject("error");
                if (null == result) {
                    Long code = error.getLong("code");
                    String message = error.getString("message");

                    Logger2.info("aaaaaa", "code: "
                            + code + " message: " + message);

                    final Message msg = new Message();
                    msg.what = 8;
                    msg.obj = message;
                    uiHandler.sendMessage(msg);
                    return;

                } else {

                    result = rspJO.getJSONObject("result");
                    JSONArray contacts = result.getJSONArray("items");
                    // An empty items array or a totalCount of 0 counts as no results. Message 4
                    // then picks between the empty layout and the not-found toast.
                    if (contacts.length() == 0 || result.getInt("totalCount") == 0) {
                        noMoreResults = true;
                        if (TextUtils.isEmpty(resultAdapter.getSearchKeyword())) {
                            searchActive = false;
                        }
                        uiHandler.sendEmptyMessage(4);

                        return;
                    }

                    noMoreResults = false;
                    // Only search results are cleared here. In the unfiltered case parseContacts
                    // appends to allContacts as it is.
                    if (searchActive) {
                        searchResults.clear();
                    }
                    // The adapter keeps the keyword that produced the current rows. loadMoreTask,
                    // the handler's re-filter and the failure checks above all read it from there.
                    resultAdapter.setSearchKeyword(keyword);
                    // Passing null makes parseContacts add rows straight into searchResults or
                    // allContacts and then send message 1.
                    parseContacts(result, null);
                    pageOffset = 20;

                    // The footer depends on the list size after parsing. For example, 20 search
                    // rows give hasMore true and message 20; 12 rows give message 21. Rows without
                    // a name or mobile are filtered out of allContacts, so the unfiltered branch
                    // can see fewer than the 20 the server sent.
                    if (searchActive) {
                        hasMore = false;
                        pageFull = false;
                        if (searchResults.size() >= pageSize
                                && !hasMore) {
                            hasMore = true;
                            pageFull = true;
                            uiHandler.sendEmptyMessage(20);
                        } else
                            uiHandler.sendEmptyMessage(21);
                    } else {
                        // This branch also needs hasMore to be false before it can set it, unlike
                        // the search branch, which resets it first.
                        if (!searchActive && allContacts.size() >= pageSize
                                && !hasMore) {
                            hasMore = true;
                            pageFull = true;
                            uiHandler.sendEmptyMessage(20);
                        } else
                            uiHandler.sendEmptyMessage(21);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any JSON or parsing exception ends as a parse-error toast through message 8.
                uiHandler.obtainMessage(8, "解析错误").sendToTarget();
            }
        }
    };

    private Runnable loadMoreTask = new Runnable() {

        @Override
        public void run() {
            // Collects this page on its own; parseContacts then appends it in one step to
            // whichever list is active.
            ArrayList<AccountState> more = new ArrayList<AccountState>();
            // Uses the adapter's keyword rather than the keyword field, so the next page matches
            // the rows already on screen.
            String postData = SyncRpc.buildTrashListRequest(context,
                    pageOffset, pageSize, resultAdapter.getSearchKeyword());
            Logger2.info("aaaaaa", postData);
            responseJson = postRequest(context, ServerUrls.pimRpcUrl,
                    postData);
            if (responseJson == null) {
                if (TextUtils.isEmpty(resultAdapter.getSearchKeyword())) {
                    searchActive = false;
                }
                Message msg = new Message();
                msg.what = 8;
                msg.obj = "网络不给力,请检查网络设置";
                // canLoadMore is set back to true on every failure path so that a later scroll or
                // footer tap can try again.
                canLoadMore = true;
                uiHandler.sendMessage(msg);
                Logger2.info("aaaaaa", "result==null");
                return;
            }
            Logger2.info("aaaaaa", responseJson);
            responseJson = responseJson.replace("workMobile", "work_mobile");
            responseJson = responseJson.replace("familyName", "family_name");
            responseJson = responseJson.replace("givenName", "given_name");
            responseJson = responseJson.replace("nickName", "nick_name");
            responseJson = responseJson.replace("middleName", "middle_name");
            responseJson = responseJson.replace("workMail", "work_mail");
            responseJson = responseJson.replace("homeMail", "home_mail");
            responseJson = responseJson.replace("otherMail", "other_mail");
            responseJson = responseJson.replace("homeMobile", "home_mobile");
            responseJson = responseJson.replace("otherMobile", "other_mobile");
            responseJson = responseJson.replace("groupName", "group_name");
            responseJson = responseJson.replace("workTel", "work_tel");
            responseJson = responseJson.replace("homeTel", "home_tel");
            responseJson = responseJson.replace("otherTel", "other_tel");
            responseJson = responseJson.replace("carTel", "car_tel");
            responseJson = responseJson.replace("workFax", "work_fax");
            responseJson = responseJson.replace("homeFax", "home_fax");
            responseJson = responseJson.replace("otherFax", "other_fax");
            responseJson = responseJson.replace("homeAddress", "home_address");
            responseJson = responseJson.replace("workAddress", "work_address");
            responseJson = responseJson.replace("otherAddress",
                    "other_address");
            responseJson = responseJson.replace("workWebsite", "work_website");
            responseJson = responseJson.replace("homeWebsite", "home_website");
            responseJson = responseJson
                    .replace("otherWebsite", "other_website");
            responseJson = responseJson.replace("company", "org");
            try {
                JSONObject rspJO = NBSJSONObjectInstrumentation.init(responseJson);
                JSONObject result = rspJO.optJSONObject("result");
                JSONObject error = rspJO.optJSONObject("error");
                // Same envelope as in searchTask. After the error toast, message 183 redraws the
                // list so the rows already loaded stay consistent.
                if (null == result) {
                    canLoadMore = true;
                    Long code = error.getLong("code");
                    String message = error.getString("message");

                    Logger2.info("aaaaaa", "code: "
                            + code + " message: " + message);

                    final Message msg = new Message();
                    msg.what = 8;
                    msg.obj = message;
                    uiHandler.sendMessage(msg);
                    uiHandler.sendEmptyMessage(183);
                    return;

                } else {

                    result = rspJO.getJSONObject("result");
                    JSONArray contacts = result.getJSONArray("items");
                    canLoadMore = true;
                    // The offset moves on before parsing. For example, offset 20 with 7 returned
                    // items becomes 40, and since 7 is less than pageSize, hasMore turns false and
                    // the footer is removed.
                    pageOffset = pageOffset + 20;

                    if (pageSize > contacts.length()) {
                        hasMore = false;
                        pageFull = false;
                        uiHandler.sendEmptyMessage(21);
                    }
                    // parseContacts sends message 1 after appending, which stops the footer
                    // spinner and refreshes the adapter.
                    parseContacts(result, more);

                }

            } catch (Exception e) {
                e.printStackTrace();
                canLoadMore = true;
                uiHandler.obtainMessage(8, "解析错误").sendToTarget();
            }
        }
    };

    private Runnable clearRecycleTask = new Runnable() {

        @Override
        public void run() {
            String postData = SyncRpc.buildTrashCleanRequest(context);
            Logger2.info("Avery", "url:" + ServerUrls.pimRpcUrl);
            Logger2.info("Avery", "postData" + postData);
            // This request goes through SyncNetwork.postRequest rather than this class's
            // postRequest. Any outcome, including null, goes to handleClearResult.
            String responseJson = SyncNetwork.postRequest(context, ServerUrls.pimRpcUrl, postData);
            handleClearResult(responseJson);
        }
    };

    /**
     * Turns the clear response into handler messages: 10 when a result object is present, 11 with
     * the server message when only an error is present, and 11 with a parse-error text for a null
     * reply, a reply with neither object, or unparsable JSON.
     */
    private void handleClearResult(String result) {
        if (result == null) {
            uiHandler.obtainMessage(11, getString(R.string.netword_error)).sendToTarget();
        } else {
            try {
                JSONObject json = NBSJSONObjectInstrumentation.init(result);
                JSONObject data = json.optJSONObject("result");
                JSONObject error = json.optJSONObject("error");
                if (data != null) {
                    uiHandler.obtainMessage(10).sendToTarget();
                } else if (error == null) {
                    uiHandler.obtainMessage(11, "解析错误").sendToTarget();
                } else {
                    Logger2.info("Avery", "error code:" + error.getLong("code"));
                    String errorMsg = error.getString("message");
                    uiHandler.obtainMessage(11, errorMsg).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                uiHandler.obtainMessage(11, "解析错误").sendToTarget();
            }
        }
    }

    /**
     * 查看更多
     */
    public void loadMore() {
        // Three gates must pass: a connection, a full previous page (hasMore) and no load already
        // running (canLoadMore). Scroll, footer tap and broadcast can all call this, so the flag
        // keeps them from queuing duplicate requests.
        if (SyncRpc.checkNetworkAvailable(context, false)) {
            if (hasMore && canLoadMore) {
                canLoadMore = false;
                footerView.setLoading(true);
                Main.executor.execute(loadMoreTask);
            }
        }
    }

    @Override
    public void onBackPressed() {
        hideSoftInput();
        dismissProgress();
        super.onBackPressed();
    }

    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the box leaves search mode: the adapter keyword is cleared and
            // restoreSearchState puts back the unfiltered list and its paging. Text changes that
            // leave the box non-empty are ignored.
            if (s.toString().length() == 0 && searchActive) {
                searchActive = false;
                resultAdapter.setSearchKeyword("");
                restoreSearchState();
            }
        }
    };

    /**
     * The adapter reports when multi-choice mode turns on or off; the UI change is posted so it
     * runs after the current event.
     */
    private ContactsRecycleAdapter.ActionModeListener itemCheckListener = new ContactsRecycleAdapter.ActionModeListener() {
        @Override
        public void onMultiChoiceChanged(boolean active) {
            searchShown = active;
            uiHandler.post(updateEmptyViewTask);
        }
    };

    /**
     * params[0] is the URL and the optional params[1] is the request body, sent gzip-compressed.
     * It returns the response body as a String, or null for an empty URL or any exception.
     */
    public String postRequest(Context context, String... params) {
        if (TextUtils.isEmpty(params[0]))
            return null;

        HttpURLConnection urlconnection = null;
        BufferedOutputStream outBuffered = null;
        InputStream reponseIStream = null;
        ByteArrayOutputStream baos = null;
        try {
            // The connection comes from SyncNetwork.openConnection, so any proxy or client
            // settings are decided there.
            urlconnection = (HttpURLConnection) SyncNetwork.openConnection(context, params[0]);

            urlconnection.setDoInput(true);
            urlconnection.setDoOutput(true);
            urlconnection.setRequestMethod("POST");

            // Set HTTP request headers
            urlconnection.setRequestProperty("Connection", "Keep-Alive");
            // These headers describe the body as text and announce gzip through a custom
            // "compress" header. The writer below always gzips, so the header and the body must
            // stay in step.
            urlconnection.setRequestProperty("Charset", "GB2312");
            urlconnection.setRequestProperty("content-type", "text/html");

            urlconnection.setRequestProperty("compress", "gzip");
            // Connect and read each wait up to 60 seconds, so a stalled server blocks the executor
            // thread for at most that long per phase.
            urlconnection.setConnectTimeout(60000);
            urlconnection.setReadTimeout(60000);
            urlconnection.connect();

            // Post data to server if it's present
            if (params.length > 1) {
                String postData = params[1];

                // OutputStreamWriter here uses the platform default charset, and closing the
                // writer also finishes the gzip stream so its trailer is written before the
                // response is read.
                OutputStreamWriter writer = new OutputStreamWriter(
                        new GZIPOutputStream(
                                urlconnection.getOutputStream()
                        )
                );
                writer.write(postData);
                writer.close();
            }

            // The response is decompressed only when the header named compresss exactly equals
            // "gzip". Any other value, or no header, is read as raw bytes.
            String compresss = urlconnection.getHeaderField("compresss");
            if (!TextUtils.isEmpty(compresss)) {
                if (compresss.compareTo("gzip") == 0) {
                    reponseIStream = urlconnection.getInputStream();
                    GZIPInputStream inputStream = new GZIPInputStream(
                            reponseIStream);
                    baos = new ByteArrayOutputStream();
                    byte[] inbuf = new byte[1024];
                    int count = -1; // 已读取字节数
                    while ((count = inputStream.read(inbuf, 0, 1024)) != -1)
                        baos.write(inbuf, 0, count);
                    // The bytes are decoded with the platform default charset.
                    return new String(baos.toByteArray());
                } else {
                    reponseIStream = urlconnection.getInputStream();
                    baos = new ByteArrayOutputStream();
                    outBuffered = new BufferedOutputStream(baos, 1024);

                    copyStream(reponseIStream, outBuffered);
                    outBuffered.flush();
                    baos.toByteArray();
                    return new String(baos.toByteArray());
                }
            } else {
                reponseIStream = urlconnection.getInputStream();
                baos = new ByteArrayOutputStream();
                outBuffered = new BufferedOutputStream(baos, 1024);

                copyStream(reponseIStream, outBuffered);
                outBuffered.flush();
                baos.toByteArray();
                return new String(baos.toByteArray());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after each return above, so the connection and streams are
            // closed on success and on failure alike.
            if (urlconnection != null)
                urlconnection.disconnect();
            try {
                if (reponseIStream != null)
                    reponseIStream.close();
                if (baos != null)
                    baos.close();
                if (outBuffered != null)
                    outBuffered.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the caller owns
     * both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;

        while ((bytesRead = input.read(buffer)) != -1)
            output.write(buffer, 0, bytesRead);
    }

    /**
     * Each call builds a new non-cancelable dialog and overwrites loadingDialog, so
     * dismissProgress reaches only the most recent one. Failures while showing, for example after
     * the activity is gone, are only logged.
     */
    private void showProgress(String msg) {
        try {
            loadingDialog = new ProgressDialog(context, msg);
            loadingDialog.setCancelable(false);
            if (!loadingDialog.isShowing())
                loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Unregisters the receiver, rethrowing any IllegalArgumentException other than the
     * not-registered case. It also resets the static searchActive, which would otherwise carry
     * over into the next instance.
     */
    @Override
    public void onDestroy() {
        try {
            if (updateReceiver != null) {
                context.unregisterReceiver(updateReceiver);
            }
        } catch (IllegalArgumentException e) {
            if (!e.getMessage().contains("Receiver not registered")) {
                throw e;
            }
        }

        searchActive = false;
        super.onDestroy();

    }

    /**
     * Copies the paging state into the saved fields and clears the set returned by the adapter's
     * getCheckedItems, so no selection carries into the search results.
     */
    private void saveSearchState(int offset, boolean hasMore, boolean isSearch) {
        this.savedOffset = offset;
        this.savedHasMore = hasMore;
        this.savedSearching = isSearch;
        Set<Long> checkedItems = resultAdapter.getCheckedItems();
        checkedItems.clear();
        boolean checked = searchShown;
    }

    /**
     * Puts back the paging state saved by saveSearchState, shows or removes the footer only when
     * its presence does not match hasMore, and shows allContacts again. An empty list then sends
     * message 4 to show the empty layout.
     */
    private void restoreSearchState() {
        this.pageOffset = savedOffset;
        this.hasMore = savedHasMore;
        pageFull = savedSearching;

        boolean checked = searchShown;

        if (hasMore) {
            if (listView.getFooterViewsCount() == 0)
                uiHandler.sendEmptyMessage(20);
        } else {
            if (listView.getFooterViewsCount() == 1)
                uiHandler.sendEmptyMessage(21);
        }
        resultAdapter.refreshList(allContacts);
        resultAdapter.setContacts(allContacts);

        if (allContacts.size() == 0) {
            uiHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Touching the list hides the keyboard. Returning false lets the ListView still handle the
     * touch for scrolling and clicks.
     */
    @Override
    public boolean onTouch(View view, MotionEvent arg1) {
        if (view.getId() == R.id.contactsrecycle_lv)
            hideSoftInput();
        return false;
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only a focused view gives a window token; without one the keyboard is left as it is.
        View view = ((Activity) context).getCurrentFocus();
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The position is applied to whichever list is on screen, so it must match the adapter's
        // current contents.
        if (searchActive)
            resultAdapter.setSingleChecked(searchResults, position);
        else
            resultAdapter.setSingleChecked(allContacts, position);
		NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Turns each object in result.items into an AccountState. It fills in account, id, timestamp,
     * display name, mail, first mobile and pinyin index. With a non-null listToAdd the rows go
     * there first and are then appended; otherwise they go straight into the active list. It ends
     * by sending message 1. Any exception stops it without sending that message.
     */
    private void parseContacts(JSONObject result,
                               List<AccountState> listToAdd) {
        String email = "";
        String id = "";
        String lastmodifytime = "";

        try {
            JSONArray contacts = result.getJSONArray("items");
            for (int r = 0; r < contacts.length(); r++) {
                AccountState contact = new AccountState();
                JSONObject contactJO = (JSONObject) contacts.get(r);
                // Null or empty item objects skip all field parsing. They still reach the
                // list-adding step below.
                if (contactJO != null && contactJO.length() != 0) {
                    VCardContact vcard = new VCardContact();
                    try {
                        // If SyncResponseParser fails, the empty VCardContact created above is
                        // kept as the account.
                        vcard = SyncResponseParser.parseContact(context, contactJO);

                    } catch (Exception e1) {
                        Logger2.info("aaaaaa", "vcardParser解析失败");
                    }

                    contact.setAccount(vcard);


                    Iterator<String> it = contactJO.keys();

                    String familyName = "";
                    String middleName = "";
                    String givenName = "";
                    String otherMail = "";
                    String homeMail = "";
                    // These fields are reset per contact so the filter below sees only this
                    // contact's name and mobile.
                    displayName = "";
                    primaryMail = "";
                    mobileNumber = "";
                    String workMail = "";
                    while (it.hasNext()) {
                        String key = it.next();
                        if ("contactId".equals(key)) {
                            id = contactJO.getString(key);
                            contact.setAccountName(id);
                        }

                        // The lastModifiedTime text is stored through setPhone as is.
                        if (key.equals("lastModifiedTime")) {
                            lastmodifytime = contactJO.getString(key);
                            contact.setPhone(lastmodifytime);

                        }

                        if (key.equals("name")) {
                            displayName = contactJO.getString(key);
                        }

                        if (key.equals("family_name"))
                            familyName = contactJO.getString(key);

                        if (key.equals("middle_name"))
                            middleName = contactJO.getString(key);

                        if (key.equals("given_name"))
                            givenName = contactJO.getString(key);
                        if (key.equals("email")) {
                            primaryMail = contactJO.getString(key);
                        }
                        if (key.equals("other_mail")) {
                            otherMail = contactJO.getString(key);
                        }
                        if (key.equals("work_mail")) {
                            workMail = contactJO.getString(key);
                        }
                        if (key.equals("home_mail")) {
                            homeMail = contactJO.getString(key);
                        }

                        if (key.equals("mobile")) {
                            try {
                                JSONArray mobile_array;
                                mobile_array = contactJO.getJSONArray(key);
                                for (int i = 0; i < mobile_array.length(); i++) {

                                    // Only element 0 of the mobile array is used; it is stored
                                    // through setEmail and later drives the filter below.
                                    mobileNumber = mobile_array.getString(0);
                                    contact.setEmail(mobileNumber);

                                }
                            } catch (Exception o) {

                            }

                        }

                        if (key.equals("org")) {
                            // unreadable organization data is skipped
                            try {
                                JSONArray companyArr = contactJO.getJSONArray(key);
                                // Each org entry at index i writes its company into the vCard's
                                // organization at the same index. An index the vCard does not have
                                // throws, and the surrounding catch ends the rest of the walk.
                                for (int i = companyArr.length() - 1; i >= 0; i--) {

                                    Logger2.info("aaaaaa", "companyArrlength: " + companyArr.length());
                                    JSONObject company = (JSONObject) companyArr
                                            .get(i);
                                    OrganizationInfo organizationInfo = (OrganizationInfo) contact
                                            .getAccount().getOrganizations().get(i);
                                    Iterator<String> company_it = company.keys();

                                    while (company_it.hasNext()) {
                                        String organization_key = company_it.next();
                                        if (organization_key.equals("org")) {
                                            String org = company
                                                    .getString("org");

                                            organizationInfo.setCompany(org);

                                        }
                                    }

                                }
                            } catch (Exception e2) {

                            }

                        }

                    }

					// A name that is empty or the literal text "null" is rebuilt from the name
					// parts. For example, family "Ab", no middle and given "Cd" give "AbCd".
					if (TextUtils.isEmpty(displayName)
                            || displayName != null && displayName.equals("null")
                            || displayName.equals("")) {

                        displayName = familyName + middleName + givenName;
                    }

                    // The email key's value is kept only when work, other and home mail are all
                    // empty; otherwise the first non-empty of work, other and home, in that order,
                    // replaces it. A non-empty result is stored as the token.
                    if ((!TextUtils.isEmpty(email))) {
                        primaryMail = "";
                    } else if (!TextUtils.isEmpty(workMail)) {
                        primaryMail = workMail;
                    } else if (!TextUtils.isEmpty(otherMail)) {
                        primaryMail = otherMail;
                    } else if (!TextUtils.isEmpty(homeMail)) {
                        primaryMail = homeMail;
                    }
                    if (!TextUtils.isEmpty(primaryMail))
                        contact.setToken(primaryMail);

                    contact.setNickname(displayName);
                    // The pinyin index built from the display name is what searchContacts matches
                    // against.
                    contact.setIndex(PinyinIndex.build(displayName));


                }

                // Rows with neither a display name nor a mobile are dropped for load-more pages
                // and for the unfiltered list. Rows parsed straight into searchResults are all
                // kept.
                if (null != listToAdd) {
                    if(!displayName.equals("") || !mobileNumber.equals("")){
                        listToAdd.add(contact);
                    }
                } else if (searchActive) {
                    searchResults.add(contact);
                } else { //过滤掉没有联系人信息的电话
                    if(!displayName.equals("") || !mobileNumber.equals("")){
                        allContacts.add(contact);
                    }
                }
            }

            // Load-more rows go to the list that matches the current mode, so a page fetched
            // during a search extends searchResults.
            if (listToAdd != null && !searchActive) {
                allContacts.addAll(listToAdd);
            } else if (listToAdd != null && searchActive) {
                searchResults.addAll(listToAdd);
            }
            uiHandler.sendEmptyMessage(1);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Filters contacts against a keyword in three tiers. First comes a pinyin syllable variant
     * containing the lowercased keyword, then any pinyin match, then a phone number or nickname
     * substring. Each match sets highlight fields on the contact. With slipFlag true, multi-phone
     * contacts are split into one row per phone. An empty keyword returns an empty list.
     */
    private List<AccountState> searchContacts(String keyword, List<AccountState> allContacts, Boolean slipFlag) {
        List<AccountState> resultTmp1 = new ArrayList<AccountState>();
        List<AccountState> resultTmp2 = new ArrayList<AccountState>();
        List<AccountState> result = new ArrayList<AccountState>();
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }

        for (int i = 0; i < allContacts.size(); i++) {
            AccountState contact = allContacts.get(i);
            // reset clears earlier match state, because the same contact objects are searched
            // again on each refresh.
            contact.reset();

            String lowerKeyword = keyword.toLowerCase();
            String bestMatch = null;
            List<String> nicknameList = contact.getIndex().getSyllableVariants();

            // The first variant containing the keyword wins, and its position in the variant list
            // is recorded as the name index.
            if (nicknameList != null && nicknameList.size() > 0) {
                int pos = 0;
                for (String nickname : nicknameList) {
                    if (nickname.contains(lowerKeyword)) {
                        contact.setNameIndex(pos);
                        bestMatch = nickname;
                        break;
                    }
                    pos++;
                }
            }

            if (bestMatch != null) {
                List<Integer> matchedPositions = new ArrayList<Integer>();

                // make the match highlighted
                List<Integer> namePositions = contact.getIndex().getPositions();
                if (namePositions != null) {
                    // Each keyword character maps to a name position starting at the first match.
                    // For example, keyword "ab" in variant "xxabyy" gives firstIndex 2, takes
                    // namePositions[2] and [3], and leaves matchCount at 2.
                    int firstIndex = bestMatch.indexOf(lowerKeyword);
                    contact.setNameMatchIndex(firstIndex);

                    int index = firstIndex;
                    for (int j = 0; j < lowerKeyword.length(); j++) {
                        matchedPositions.add(namePositions.get(index));
                        contact.matchCount++;
                        index++;
                    }
                }
                contact.setMatchPositions(matchedPositions);
                contact.setFirstLetterMatch(true);
                ContactSearch.highlightMatches(contact);
                contact.setMatchType(2);
                if (slipFlag)
                    splitContact(resultTmp1, contact, true);
                else {
                    resultTmp1.add(contact);
                }
            } else if (ContactSearch.matchPinyinAny(contact, lowerKeyword, false)) {
                ContactSearch.highlightMatches(contact);
                contact.setMatchType(2);
                if (slipFlag)
                    splitContact(resultTmp1, contact, true);
                else {
                    resultTmp1.add(contact);
                }
            } else {

                // Phone matching uses the keyword as typed, not lowercased. Without splitting, the
                // first matching number reuses the contact itself; each further match adds an
                // expanded copy. With splitting, every matching number gets its own copy holding
                // only that phone.
                if (contact.getPhoneCount() != 0) {
                    int count = 0;
                    for (int j = 0; j < contact.getPhoneCount(); j++) {
                        if (contact.getPhone(j).getText() != null) {
                            String text = contact.getPhone(j).getText();
                            int Offset = text.indexOf(keyword);

                            if (Offset != -1) {
                                AccountState contact1;
                                count++;
                                if (count <= 1 && !slipFlag) {
                                    contact1 = contact;
                                } else {
                                    contact1 = new AccountState();
                                    contact1.setExpanded(true);
                                    contact1.copyFrom(contact);
                                }
                                if (slipFlag) {
                                    List<ActivatableItem> items = new ArrayList<ActivatableItem>();
                                    items.add(contact.getPhone(j));
                                    contact1.setPhones(items);
                                }

                                contact1.setNumberMatchIndex(Offset);
                                contact1.setPhoneNumber(text);
                                // highlight in mobile
                                contact1.setMatchType(3);
                                resultTmp1.add(contact1);
                            }
                        }
                    }
                }
                // A nickname substring match is checked even when a phone matched, so one contact
                // can appear in both tiers.
                int nameIndex = contact.getNickname().indexOf(keyword);

                if (nameIndex != -1) {
                    contact.setNameMatchIndex(nameIndex);
                    contact.setMatchType(1);
                    if (slipFlag)
                        splitContact(resultTmp2, contact, true);
                    else {
                        resultTmp2.add(contact);
                    }
                }

            }
        }

        // Pinyin and phone matches, in pinyin order, come before nickname matches, which are
        // sorted by name length.
        Collections.sort(resultTmp2, new ContactSearch.NameLengthComparator());
        Collections.sort(resultTmp1, new ContactSearch.PinyinComparator());
        result.addAll(resultTmp1);
        result.addAll(resultTmp2);
        return result;
    }

    /**
     * Spreads a contact with more than one phone into one row per phone with non-null text. Index
     * 0 reuses the contact itself, and later indexes are expanded copies that hold only their own
     * phone when slipFlag is set. Each row takes that phone's number and its active flag as
     * selection. Contacts with one or no phone are added only when they have a nickname.
     */
    public void splitContact(List<AccountState> result, AccountState contact,
                             boolean slipFlag) {

        if (contact.getPhoneCount() > 1) {
            for (int i = 0; i < contact.getPhoneCount(); i++) {
                if (contact.getPhone(i).getText() != null) {
                    ActivatableItem mobile = contact.getPhone(i);
                    boolean checked = mobile.isActive();
                    String num = mobile.getText();
                    AccountState contact1;
                    if (i > 0) {
                        contact1 = new AccountState();
                        contact1.setExpanded(true);
                        contact1.copyFrom(contact);
                        if (slipFlag) {
                            List<ActivatableItem> items = new ArrayList<ActivatableItem>();
                            items.add(contact.getPhone(i));
                            contact1.setPhones(items);
                        }
                    } else {
                        contact1 = contact;
                    }
                    contact1.setPhoneNumber(num);
                    contact1.setSelected(checked);
                    result.add(contact1);
                }
            }
        } else if (!TextUtils.isEmpty(contact.getNickname())) {
            result.add(contact);
        }
    }

    /**
     * searchTask and loadMoreTask both write this field on executor threads, so each task reads
     * the response it just stored.
     */
    private String responseJson;
    /**
     * Scratch values for the contact that parseContacts is currently building.
     */
    private String primaryMail;
    private String displayName;
    private String mobileNumber;

    @Override
    public void onListEmpty() {
        // When the adapter reports an empty list, the footer text is reset to its tap-to-load
        // label.
        if (footerView.getFooterText() != null)
            footerView.getFooterText().setText("点击加载更多");

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // getCount includes the footer view, so reaching the last position means the footer,
            // or the last row when there is no footer, is visible. loadMore then applies its own
            // gates.
            if (view.getLastVisiblePosition() == view
                    .getCount() - 1) { // 滚动到底部
                loadMore();
            }
        }
    }
}
