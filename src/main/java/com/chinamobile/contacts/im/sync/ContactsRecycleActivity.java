/*
 * Shows the contacts held in the cloud recycle bin, loads them page by page, searches them by
 * keyword and empties the bin. Network work runs as Runnables on Main.executor: LoadTask fetches
 * the first page of the full list or of a search, LoadMoreTask appends the next page, and
 * CleanupTask asks the server to clear the bin. Each task reports back by message code to
 * RecycleHandler, which updates the views on the UI thread. requestPage and postRequest send the
 * JSON request, and parseContacts turns each returned item into an AccountState placed in
 * recycleContacts or searchResults according to the static searching flag. The tasks, loadMore and
 * the scroll and broadcast hooks share the paging state (pageSize as next offset, hasMore,
 * canLoadMore), which setLoadParams snapshots before a search so that refreshContacts can restore
 * it when the search box is cleared.
 */
package com.chinamobile.contacts.im.sync;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cancel.ContactCache;
import com.chinamobile.contacts.im.contacts.cancel.ContactSearch;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.sync.adapter.AlumniSearchLayout;
import com.chinamobile.contacts.im.sync.adapter.ContactsRecycleAdapter;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.sync.manager.SyncRpc;
import com.chinamobile.contacts.im.sync.model.AccountState;
import com.chinamobile.contacts.im.sync.view.ListFooter;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopRedAdapter;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.contact.SyncResponseParser;
import com.umeng.analytics.AspMobclickAgent;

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
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, touch, scroll, item-click, empty-list and pop-menu listener, so onClick
 * dispatches on the view id and the other callbacks are wired to this instance in initViews and
 * initAdapter.
 */
public class ContactsRecycleActivity extends ICloudActivity implements View.OnClickListener,
    View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
    ContactsRecycleAdapter.OnEmptyListener, IcloudActionBarPopNavi.OnPopNaviItemClickListener {
  /**
   * Set to this in onCreate before any init step, because the views, adapter, dialogs and toasts
   * built afterwards take it.
   */
  Context context;
  /**
   * Footer row with a tap target and a loading state; loadMore sets it loading, handler messages
   * 1, 4 and 8 reset it, and messages 20 and 21 add or remove it.
   */
  ListFooter footerView;

  /**
   * Must run after initViews, because it binds the adapter to listView and hides bottomText, both
   * looked up there; an adapter already present is kept rather than replaced.
   */
  private void initAdapter() {
    if (contactAdapter == null) {
      contactAdapter = new ContactsRecycleAdapter(null, context);
    }
    contactAdapter.setListView(listView);
    contactAdapter.setAdapterView(listView);
    contactAdapter.setOnItemClickListener(this);
    contactAdapter.setActionModeListener(adapterListener);
    contactAdapter.setEmptyListener(this);


    // The bottom hint starts hidden and is shown only by AdapterCallback while rows are checked.
    bottomText.setVisibility(View.GONE);

  }

  private void initActionBar() {

    actionBar = getIcloudActionBar();
    actionBar.setNavigationMode(3);
    actionBar.setDisplayAsUpTitle("联系人回收站");

    // Registers this activity as the click target, so tapping back arrives in onClick under
    // iab_back_area and calls onBackPressed.
    actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);

  }

  /**
   * Finds the views, creates both contact lists and registers the broadcast receiver;
   * recycleContacts is static, so a new activity replaces the list left by an earlier one.
   */
  private void initViews() {

    recycleContacts = new ArrayList<AccountState>();

    searchResults = new ArrayList<AccountState>();

    retryButton = (Button) findViewById(R.id.contact_recycle_retrybtn);
    retryButton.setOnClickListener(this);

    searchLayout = (AlumniSearchLayout) findViewById(R.id.search_layout);
    searchLayout.setHint("请输入关键词搜索");
    searchLayout.addTextWatcher(searchWatcher);
    searchLayout.setSearchOnClick(this);
    // Gaining focus records a click statistic and hides the hint; losing it shows the hint again.
    searchLayout.setOnEdtFocusChangeListener(new SearchFocusListener(this));

    contactLayout = (LinearLayout) findViewById(R.id.recycle_contact_layout);
    noContactLayout = (LinearLayout) findViewById(R.id.recycle_nocontact_layout);
    emptyLayout = (LinearLayout) findViewById(R.id.recycle_empty);
    bottomText = (TextView) findViewById(R.id.bottomTV);
    bottomText.setVisibility(View.GONE);

    listView = (ListView) findViewById(R.id.contactsrecycle_lv);
    // Touching the list hides the keyboard, and a scroll that settles at the last row asks for the
    // next page.
    listView.setOnTouchListener(this);
    listView.setOnScrollListener(this);
    listView.setAdapter(contactAdapter);


    // The footer is attached right away but hidden; message 20 makes it visible once LoadTask
    // finds a full first page.
    footerView = new ListFooter(context);
    footerView.footerContainer.setOnClickListener(this);
    listView.addFooterView(footerView.footerView);
    footerView.footerView.setVisibility(View.GONE);

    // The receiver stays registered until onDestroy, which unregisters it and tolerates it not
    // being registered.
    receiver = new RecycleReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("update_emptylayout_action");
    filter.addAction("getmore_contacts");
    registerReceiver(receiver, filter);
  }

  /**
   * Static so that the handler, tasks and receiver read it without the activity; true while
   * results come from a keyword search, which routes parsed items to searchResults instead of
   * recycleContacts. onDestroy resets it because it outlives the activity.
   */
  public static boolean searching = false;

  /**
   * Mirrors hasMore for the current list; it is saved and restored with the other paging values
   * around a search.
   */
  public static boolean searchAll = false;

  IcloudActionBar actionBar;

  ContactsRecycleAdapter contactAdapter;

  ListView listView;

  TextView bottomText;

  AlumniSearchLayout searchLayout;

  private Button retryButton;

  public static ArrayList<AccountState> recycleContacts;

  String lastQuery;

  boolean loadingFlag = false;

  /**
   * Created with the activity on the main thread, so its messages are handled there; the worker
   * tasks use it to hand results back to the views.
   */
  Handler uiHandler = new RecycleHandler(this);

  Runnable reloadRunnable = new ReloadTask(this);

  private Runnable loadRunnable = new LoadTask(this);

  private Runnable loadMoreRunnable = new LoadMoreTask(this);

  Runnable cleanupRunnable = new CleanupTask(this);

  /**
   * Static, so the receiver and handler switch between the list, no-network and empty states
   * through them.
   */
  static LinearLayout contactLayout, noContactLayout, emptyLayout;

  private ContactsRecycleAdapter.ActionModeListener adapterListener = new AdapterCallback(this);

  TextWatcher searchWatcher = new SearchTextWatcher(this);

  private ProgressDialog progressDialog;

  /**
   * Offset of the next page to request: LoadTask resets it to defaultPageSize after the first page
   * and each successful LoadMoreTask adds defaultPageSize, so it goes 20, 40, 60.
   */
  int pageSize = 20;

  /**
   * Page length sent with every list request; hasMore is judged against it.
   */
  int defaultPageSize = 20;

  /**
   * True while the last page came back full, so more items may exist; loadMore does nothing while
   * it is false.
   */
  boolean hasMore = false;

  /**
   * Cleared by loadMore before starting LoadMoreTask and set again once that task has its reply,
   * so a scroll and a footer tap cannot start two page requests at once.
   */
  boolean canLoadMore = true;

  private RecycleReceiver receiver;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A window feature has to be requested before setContentView, so this line stays ahead of it.
    requestWindowFeature(2);
    setContentView(R.layout.sync_contactsrecycle_activity);
    context = this;
    // initViews must come before initAdapter, which uses listView and bottomText found there.
    initActionBar();
    initViews();
    initAdapter();
    // Unless cache mode is 1, an existing cache_data.txt in the app cache directory is uploaded
    // first, with a zero argument.
    if (ContactCache.cacheFileMode != 1) {
      File cacheFile = new File(App.getInstance().getCacheDir() + "/cache_data.txt");
      if (cacheFile.exists()) {
        ContactCache.uploadCachedContacts(this, 0L);// 若联系人回收站本地缓存存在，加载本地数据
      }
    }
    // Without a network only the no-network layout with its retry button is shown and nothing is
    // requested; otherwise the list layout shows and LoadTask fetches the first page on the
    // executor behind a non-cancelable progress dialog.
    if (!ApplicationUtils.isNetworkAvailable(context)) {
      contactLayout.setVisibility(View.GONE);
      noContactLayout.setVisibility(View.VISIBLE);
      emptyLayout.setVisibility(View.GONE);
    } else {
      contactLayout.setVisibility(View.VISIBLE);
      noContactLayout.setVisibility(View.GONE);
      emptyLayout.setVisibility(View.GONE);
      showProgress("正在加载...");
      Main.executor.execute(loadRunnable);
    }
    AspMobclickAgent.onEvent(this, "contact_recycle");
  }

  protected void onResume() {
    super.onResume();
    // Rebinds the double-click helper to the list each time the activity comes to the front.
    DoubleClickHelper.getInstance().init(listView, this, 1, 4);
  }

  /**
   * Trimmed text of the search box, taken when the search button is tapped; LoadTask sends it as
   * the keyword while searching is true.
   */
  protected String searchKeyword;

  /**
   * Scratch values reused by parseContacts, which resets them for each item before reading its
   * keys.
   */
  private String mobile, displayName, email;

  public static Intent newIntent(Context context) {
    return new Intent(context, ContactsRecycleActivity.class);
  }

  @Override
  public void onClick(View v) {
    // Dispatches the clicks this activity is registered for by view id.
    switch (v.getId()) {
      case R.id.iab_back_area:
        onBackPressed();
        break;
      case R.id.enterprise_btn_searchcancle:// 查询

        // A blank or whitespace-only entry trims to empty and starts no search; a missing network
        // also stops here.
        this.searchKeyword = searchLayout.getInputText().trim();
        if (!SyncRpc.checkNetworkAvailable(context, false))
          return;
        if (!TextUtils.isEmpty(searchKeyword)) {

          searching = true;
          // Snapshots the current paging values before the search replaces them, so
          // refreshContacts can put back the full list's paging when the box is cleared; it also
          // drops checked rows and leaves action mode.
          setLoadParams(pageSize, hasMore, searchAll);
          showProgress("正在加载...");
          Main.executor.execute(loadRunnable);
        }
        break;
      case R.id.iab_ib_more:
        // The menu has one entry, so its position 0 reaches OnPopNaviClick as the clear command.
        ArrayList<String> items = new ArrayList<String>();
        items.add("清空回收站");
        IcloudActionBarPopRedAdapter adapter =
            new IcloudActionBarPopRedAdapter(context, items);
        IcloudActionBarPopNavi iApnPopNavi = new IcloudActionBarPopNavi(context, adapter);
        iApnPopNavi.setOnPopNaviItemClickListener(this);
        iApnPopNavi.showAsDropDown(v, ApplicationUtils.dip2px(context, 5f), 0);
        break;
      case R.id.footer_container:
        // Same guarded path as reaching the list end by scrolling.
        loadMore();
        break;
      case R.id.contact_recycle_retrybtn:
        // Retry proceeds only with a network; it reloads the first page without showing a progress
        // dialog.
        if (!ApplicationUtils.isNetworkAvailable(context)) {
          BaseToast.makeText(context, "网络不给力,请检查网络设置", 500).show();
        } else {
          contactLayout.setVisibility(View.VISIBLE);
          noContactLayout.setVisibility(View.GONE);
          emptyLayout.setVisibility(View.GONE);
          Main.executor.execute(loadRunnable);
        }
        break;
    }
  }

  @Override
  public void OnPopNaviClick(int position) {
    // Only position 0 exists in the menu built in onClick; it asks for confirmation before any
    // request is made.
    switch (position) {
      case 0:
        AspMobclickAgent.onEvent(this, "contactList_recycle_clean");
        showClearDialog();
        break;

      default:
        break;
    }
  }

  /**
   * The positive button starts CleanupTask on the executor behind a progress dialog.
   */
  private void showClearDialog() {
    HintsDialog dialog =
        new HintsDialog(context, "清空回收站",
            "清空后联系人将无法恢复，确认清空回收站吗？");
    dialog.setButton(new ClearConfirmListener(this));
    dialog.show();
  }

  /**
   * 处理服务器的回复内容
   * 
   * @param respStr
   */
  private void handleResponse(String respStr) {
    JSONObject resultObj;
    JSONObject errorObj;
    // Turns the clear reply into one handler message: a null body becomes message 11 with a
    // network hint, a result object becomes message 10, a reply with neither result nor error is
    // reported as a parse error, and an error object forwards its message text. A missing code or
    // message in the error throws JSONException and also ends as a parse error.
    if (null == respStr) {
      uiHandler.obtainMessage(11, "网络错误，请检查网络配置后重试").sendToTarget();
    } else {
      try {
        JSONObject response = new JSONObject(respStr);
        resultObj = response.optJSONObject("result");
        errorObj = response.optJSONObject("error");
        if (null != resultObj) {
          uiHandler.obtainMessage(10).sendToTarget();
        }
        // 错误信息
        else if (null == errorObj) {
          uiHandler.obtainMessage(11, "解析错误").sendToTarget();
        } else {
          // The code is only logged; only the message reaches the user.
          long errorCode = errorObj.getLong("code");
          LogUtils.d("Robin", "error code:" + errorCode);
          String message = errorObj.getString("message");
          uiHandler.obtainMessage(11, message).sendToTarget();
        }
      } catch (JSONException e) {
        e.printStackTrace();
        uiHandler.obtainMessage(11, "解析错误").sendToTarget();
      }
    }
  }

  /**
   * 加载更多
   */
  public void loadMore() {
    // All three must hold: a network, a full last page, and no page request running. Example:
    // after a first page of 20 items hasMore is true, so reaching the end starts LoadMoreTask at
    // offset 20; a second page of 7 items sets hasMore false, and later calls do nothing.
    if (SyncRpc.checkNetworkAvailable(context, false) && hasMore && canLoadMore) {
      canLoadMore = false;
      footerView.setLoading(true);
      Main.executor.execute(loadMoreRunnable);
    }
  }

  public void onBackPressed() {
    // Hides the keyboard and the progress dialog before leaving, so neither stays attached to the
    // closing window.
    hideKeyboard();
    dismissProgress();
    super.onBackPressed();
  }

  public boolean onTouch(View v, MotionEvent event) {
    if (v.getId() == R.id.contactsrecycle_lv) {
      hideKeyboard();
    }
    // Returns false so the list still receives the touch and scrolls; hiding the keyboard is only
    // a side effect.
    return false;
  }

  /**
   * 收起软键盘
   */
  private void hideKeyboard() {
    InputMethodManager m =
        (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Only a focused view gives a window token to hide; with nothing focused the call is skipped.
    View view = ContactsRecycleActivity.this.getCurrentFocus();
    if (view != null)
      m.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }

  /**
   * 点击列表项
   */
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The position indexes whichever list is on screen, so the static searching flag picks
    // searchResults or recycleContacts.
    if (searching) {
      contactAdapter.setSingleChecked(searchResults, position);
    } else {
      contactAdapter.setSingleChecked(recycleContacts, position);
    }
  }

  /**
   * Set by AdapterCallback when rows are checked; setLoadParams and refreshContacts end the action
   * mode while it is true.
   */
  boolean inActionMode;

  @Override
  public void destoryIcloudActionMode() {
    hideKeyboard();
    super.destoryIcloudActionMode();
  }

  /**
   * Items of the current keyword search; LoadTask clears it before a new search's first page and
   * LoadMoreTask appends to it.
   */
  ArrayList<AccountState> searchResults;

  /**
   * 解析联系人列表数据
   * 
   * @param jsonRecycle json对象
   * @param resultList 存取纯ContactItem列表
   */
  private void parseContacts(JSONObject jsonRecycle, List<AccountState> resultList) {

    // With a null resultList each item goes straight into the list chosen by searching; with a
    // list, items are gathered there and appended at the end. Both paths finish by sending message
    // 1, which shows the list; an exception outside the per-key handlers skips that message.
    try {
      JSONArray itemsArray = jsonRecycle.getJSONArray("items");

      // Each JSON item becomes one AccountState: accountName holds contactId, phone holds
      // lastModifiedTime, email holds the first mobile, token holds the chosen email address,
      // nickname holds the display name, and index holds the pinyin index built from that name.
      for (int index = 0; index < itemsArray.length(); index++) {
        AccountState it = new AccountState();
        String contactId = null;
        String familyName = "", middleName = "", givenName = "", otherEmail =
            "", workEmail = "", homeEmail = "";
        JSONObject json = (JSONObject) itemsArray.get(index);
        if (json != null && json.length() != 0) {
          VCardContact vCard = new VCardContact();
          // If the contact parser throws, the empty VCardContact made above is kept, so the item
          // still has an account object.
          try {
            vCard = SyncResponseParser.parseContact(context, json);
          } catch (Exception e) {
            LogUtils.d("aaaaaa", "vcardParser解析失败");
          }
          it.setAccount(vCard);
          Iterator<String> keys = json.keys();
          displayName = "";// 避免网络数据没有此字段，使后面用到过期形成的数据
          email = "";
          mobile = "";
          while (keys.hasNext()) {
            String key = keys.next();
            if ("contactId".equals(key)) {
              contactId = json.getString(key);
              it.setAccountName(contactId);

            }
            if (key.equals("lastModifiedTime")) {
              it.setPhone(json.getString(key));
            }
            if (key.equals("name")) {
              displayName = json.getString(key);
            }
            if (key.equals("family_name")) {
              familyName = json.getString(key);
            }
            if (key.equals("middle_name")) {
              middleName = json.getString(key);
            }
            if (key.equals("given_name")) {
              givenName = json.getString(key);
            }

            if (key.equals("email")) {
              email = json.getString(key);
            }
            if (key.equals("other_mail")) {
              otherEmail = json.getString(key);
            }
            if (key.equals("work_mail")) {
              workEmail = json.getString(key);
            }
            if (key.equals("home_mail")) {
              homeEmail = json.getString(key);
            }
            if (key.equals("mobile")) {
              // Keeps the array's first number as mobile and passes it to setEmail; a mobile value
              // that is not an array is ignored.
              try {
                JSONArray mobileArr = json.getJSONArray(key);
                for (int i = 0; i < mobileArr.length(); i++) {
                  mobile = mobileArr.getString(0);
                  it.setEmail(mobile);
                }
              } catch (Exception e2) {

              }
            }
            // Walks the org array from its end and sets each entry's org text as company on the
            // organization at the same index of the parsed vCard; an index the vCard lacks throws,
            // and the rest of the array is skipped.
            if (key.equals("org")) {// org
              try {
                JSONArray companyArr = json.getJSONArray(key);
                for (int i = companyArr.length() - 1; i >= 0; i--) {
                  LogUtils.d("aaaaaa", "companyArrlength: " + companyArr.length());
                  JSONObject comObj = (JSONObject) companyArr.get(i);
                  OrganizationInfo o = it.getAccount().getOrganizations().get(i);
                  Iterator<String> comIt = comObj.keys();
                  while (comIt.hasNext()) {
                    String orgStr = comIt.next();
                    if (orgStr.equals("org")) {
                      o.setCompany(comObj.getString("org"));
                    }
                  }
                }
              } catch (Exception e1) {

              }
            }
          }
          // A missing, empty or literal "null" name falls back to the family, middle and given
          // names joined without spaces, e.g. "张", "", "三" gives "张三".
          if (TextUtils.isEmpty(displayName) || displayName != null
              && displayName.equals("null") || displayName.equals("")) {
            displayName = familyName + middleName + givenName;
          }
          // work_mail, then other_mail, then home_mail replace the plain email value when present;
          // if all three are empty, the email key's value stays.
          if (!TextUtils.isEmpty("")) {
            email = "";
          } else if (!TextUtils.isEmpty(workEmail)) {
            email = workEmail;
          } else if (!TextUtils.isEmpty(otherEmail)) {
            email = otherEmail;
          } else if (!TextUtils.isEmpty(homeEmail)) {
            email = homeEmail;
          }
          if (!TextUtils.isEmpty(email)) {
            it.setToken(email);
          }
          it.setNickname(displayName);
          it.setIndex(PinyinIndex.build(displayName));
        }
        // Items with neither a name nor a mobile are dropped, except that search results added
        // directly keep every item.
        if (resultList != null) {
          if (!displayName.equals("") || !mobile.equals("")) {
            resultList.add(it);
          }
        } else {
          if (searching) {
            searchResults.add(it);
          } else {
            if (!displayName.equals("") || !mobile.equals(""))
              recycleContacts.add(it);
          }

        }
      }
      // Appends the gathered page after the items already held, so later pages keep the earlier
      // ones.
      if (resultList != null && !searching) {
        recycleContacts.addAll(resultList);
      } else if (resultList != null && searching) {
        searchResults.addAll(resultList);
      }

      uiHandler.sendEmptyMessage(1);

    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  /**
   * 中文，英文，数字，符号搜索，按匹配顺序排列，姓名匹配放到前面
   */
  private List<AccountState> filterContacts(String keyWord, List<AccountState> searchingContacts,
      Boolean expandFlag) {
    // Sorts matching rows into two buckets: syllable-variant, pinyin and phone matches into
    // nameResult, and plain nickname substring matches into normalResult. An empty keyword returns
    // an empty list.
    List<AccountState> nameResult = new ArrayList<AccountState>();
    List<AccountState> normalResult = new ArrayList<AccountState>();
    List<AccountState> contactList = new ArrayList<AccountState>();
    if (!TextUtils.isEmpty(keyWord)) {
      for (int i = 0; i < searchingContacts.size(); i++) {
        AccountState contactItem = searchingContacts.get(i);
        // Clears match data left from an earlier search before this item is scored again.
        contactItem.reset();
        String numsResultStr = null;
        String lowerKeyWord = keyWord.toLowerCase();
        // First try: the lowered keyword as a substring of one of the index's syllable variants;
        // the first hit records its variant index and stops the scan.
        List<String> nums = contactItem.getIndex().getSyllableVariants();
        // 数字匹配
        if (nums != null && nums.size() > 0) {
          int j = 0;
          for (String num : nums) {
            if (num.contains(lowerKeyWord)) {
              contactItem.setNameIndex(j);
              numsResultStr = num;
              break;
            }
            j++;
          }
        }

        if (numsResultStr != null) {
          List postions = new ArrayList();
          // 姓名的匹配
          List displayNameEns = contactItem.getIndex().getPositions();
          // 找到匹配位置
          if (displayNameEns != null) {
            // Maps each matched character to its name position: keyword "zs" found at offset 0 of
            // the variant takes positions 0 and 1 from getPositions and leaves matchCount at 2.
            int pos = numsResultStr.indexOf(lowerKeyWord);
            contactItem.setNameMatchIndex(pos);
            for (int j = 0; j < lowerKeyWord.length(); j++) {
              postions.add(displayNameEns.get(pos));
              contactItem.matchCount++;
              pos++;
            }
          }
          contactItem.setMatchPositions(postions);
          contactItem.setFirstLetterMatch(true);
          ContactSearch.highlightMatches(contactItem);
          contactItem.setMatchType(2);
          if (expandFlag) {// 手机匹配展开
            addExpandedItems(nameResult, contactItem, true);
          } else {
            nameResult.add(contactItem);
          }
        } else if (ContactSearch.matchPinyinAny(contactItem, lowerKeyWord, false)) {
          ContactSearch.highlightMatches(contactItem);
          contactItem.setMatchType(2);
          if (expandFlag) {
            addExpandedItems(nameResult, contactItem, true);
          } else {
            nameResult.add(contactItem);
          }
        } else {

          // Third try, on the raw numbers with the keyword as typed: each phone containing it adds
          // a row of type 3. Without expansion the first hit reuses the contact and later hits are
          // copies, so "138" matching 13800001111 and 13812345678 gives the contact plus one copy;
          // with expansion every hit is a copy holding only its own phone.
          if (contactItem.getPhoneCount() != 0) {
            int k = 0;
            for (int j = 0; j < contactItem.getPhoneCount(); j++) {
              if (contactItem.getPhone(j).getNumber() != null) {
                String mobile = contactItem.getPhone(j).getNumber();
                int indexmobile = mobile.indexOf(keyWord);
                if (indexmobile != -1) {
                  k++;
                  AccountState item;
                  if (k <= 1 && !expandFlag) {
                    item = contactItem;
                  } else {
                    item = new AccountState();
                    item.setExpanded(true);
                    item.copyFrom(contactItem);
                  }
                  if (expandFlag) {
                    List<ActivatableItem> phones = new ArrayList<ActivatableItem>();
                    phones.add(contactItem.getPhone(j));
                    item.setPhones(phones);
                  }
                  item.setNumberMatchIndex(indexmobile);
                  item.setPhoneNumber(mobile);
                  item.setMatchType(3);
                  nameResult.add(item);
                }
              }
            }

          }

          // 其他匹配
          int otherIndex = contactItem.getNickname().indexOf(keyWord);
          // A nickname containing the keyword as typed adds a type 1 row, even when a phone match
          // above already added rows for this contact.
          if (otherIndex != -1) {
            contactItem.setNameMatchIndex(otherIndex);
            contactItem.setMatchType(1);
            if (expandFlag) {
              addExpandedItems(normalResult, contactItem, true);
            } else {
              normalResult.add(contactItem);
            }
          }
        }
      }
      // Nickname matches are ordered by NameLengthComparator and the others by PinyinComparator;
      // the variant, pinyin and phone matches come first.
      Collections.sort(normalResult, new ContactSearch.NameLengthComparator());
      Collections.sort(nameResult, new ContactSearch.PinyinComparator());
      contactList.addAll(nameResult);
      contactList.addAll(normalResult);
    }

    return contactList;
  }

  /**
   * Paging values saved by setLoadParams before a search and copied back by refreshContacts when
   * the search ends.
   */
  private int pageSizeParam;

  private boolean hasMoreParam;

  private boolean searchAllParam;

  private void setLoadParams(int pageSize, boolean hasMore, boolean searchAll) {
    this.pageSizeParam = pageSize;
    this.hasMoreParam = hasMore;
    this.searchAllParam = searchAll;
    // Checked rows are dropped because the coming load replaces the rows they refer to.
    contactAdapter.getCheckedItems().clear();
    if (inActionMode) {
      destoryIcloudActionMode();
    }
  }

  final void refreshContacts() {
    // Runs on the UI thread through ReloadTask: restores the saved paging, adds or removes the
    // footer to match hasMore (checking the footer count so it is neither added twice nor removed
    // when absent), and shows recycleContacts; an empty list sends message 4.
    this.pageSize = pageSizeParam;
    this.hasMore = hasMoreParam;
    searchAll = searchAllParam;
    if (inActionMode) {
      destoryIcloudActionMode();
    }
    if (hasMore) {
      if (listView.getFooterViewsCount() == 0) {
        uiHandler.sendEmptyMessage(20);
      }
    } else {
      if (listView.getFooterViewsCount() == 1) {
        uiHandler.sendEmptyMessage(21);
      }
    }
    contactAdapter.refreshList(recycleContacts);
    contactAdapter.setContacts(recycleContacts);
    if (recycleContacts.size() == 0) {
      uiHandler.sendEmptyMessage(4);
    }

  }

  @Override
  public void onListEmpty() {
    // Resets the footer prompt when the adapter reports an empty list, if the footer has a text
    // view.
    if (footerView.getFooterText() != null)
      footerView.getFooterText().setText("点击加载更多");
  }

  public String postRequest(Context context, String... params) {
    OutputStream out = null;
    InputStream inStream = null;
    HttpURLConnection conn = null;
    ByteArrayOutputStream swapStream = null;
    byte[] result = null;
    String resultStr = null;
    // params[0] is the URL, and an empty one returns null without connecting; the optional
    // params[1] is the body, written through a gzip stream.
    if (TextUtils.isEmpty(params[0])) {
      return resultStr;
    }
    try {
      // 打开连接
      conn = (HttpURLConnection) SyncNetwork.openConnection(context, params[0]);
      conn.setDoInput(true);
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");

      conn.setRequestProperty("Connection", "Keep-Alive");
      conn.setRequestProperty("Charset", "GB2312");
      conn.setRequestProperty("content-type", "text/html");
      conn.setRequestProperty("compress", "gzip");
      // Connect and read each give up after 60 seconds, and the exception lands in the catch
      // below, which returns null.
      conn.setConnectTimeout(60 * 1000);
      conn.setReadTimeout(60 * 1000);

      conn.connect();
      if (params.length > 1) {
        OutputStreamWriter streamWriter =
            new OutputStreamWriter(new GZIPOutputStream(conn.getOutputStream()));
        streamWriter.write(params[1]);
        streamWriter.close();
      }
      // When the header read here equals "gzip", the body is gunzipped; any other value, or no
      // header, copies the body as it is. Either way the bytes become a String in the platform
      // default charset.
      String encode = conn.getHeaderField("compresss");
      if (!TextUtils.isEmpty(encode)) {
        if (encode.compareTo("gzip") == 0) {
          inStream = conn.getInputStream();
          GZIPInputStream gZIPInputStream = new GZIPInputStream(inStream);
          swapStream = new ByteArrayOutputStream();
          out = null;
          byte[] buf = new byte[1024];
          int len;
          while ((len = gZIPInputStream.read(buf, 0, 1024)) != -1)
            swapStream.write(buf, 0, len);
          result = swapStream.toByteArray();
          resultStr = new String(result);
          return resultStr;
        } else {
          inStream = conn.getInputStream();
          swapStream = new ByteArrayOutputStream();
          out = new BufferedOutputStream(swapStream, 1024);
          copyStream(inStream, out);
          out.flush();
          result = swapStream.toByteArray();
          resultStr = new String(swapStream.toByteArray());
          return resultStr;
        }
      } else {
        inStream = conn.getInputStream();
        swapStream = new ByteArrayOutputStream();
        out = new BufferedOutputStream(swapStream, 1024);
        copyStream(inStream, out);
        out.flush();
        result = swapStream.toByteArray();
        resultStr = new String(swapStream.toByteArray());
        return resultStr;
      }
    } catch (Exception e) {
      // Any failure, including an HTTP error status thrown from getInputStream, returns null,
      // which callers treat as a network error.
      e.printStackTrace();
      return null;
    } finally {
      // Disconnects and closes whatever streams were opened, on the return paths and the failure
      // path alike.
      if (conn != null) conn.disconnect();
      try {
        if (inStream != null) inStream.close();
        if (swapStream != null) swapStream.close();
        if (out != null) out.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public static void copyStream(InputStream in, OutputStream out) throws IOException {
    // Copies in 1024-byte chunks until read returns -1; it neither flushes nor closes either
    // stream, which postRequest does itself.
    byte[] buffer = new byte[1024];
    while (true) {
      int count = in.read(buffer);
      if (count == -1) break;
      out.write(buffer, 0, count);
    }
  }

  /**
   * 显示进度条对话框
   */
  final void showProgress(String msg) {
    try {
      // A dialog still shown is dismissed first, so at most one progress dialog exists; the new
      // one cannot be cancelled, so the flows that show it rely on a later handler message to
      // dismiss it.
      if (progressDialog != null) {
        progressDialog.dismiss();
        progressDialog = null;
      }
      progressDialog = new ProgressDialog(context, msg);
      progressDialog.setCancelable(false);
      if (!progressDialog.isShowing()) {
        progressDialog.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 关闭进度条对话框
   */
  final void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  @Override
  protected void onDestroy() {
    try {
      // Unregistering a receiver that is not registered throws IllegalArgumentException; that case
      // is ignored, and any other IllegalArgumentException is rethrown.
      unregisterReceiver(receiver);
    } catch (IllegalArgumentException e) {
      if (e.getMessage().contains("Receiver not registered")) {
        // Ignore this exception. This is exactly what is desired
      } else {
        // unexpected, re-throw
        throw e;
      }
    }
    // searching is static and would otherwise carry over into the next instance of this screen.
    ContactsRecycleActivity.searching = false;
    super.onDestroy();

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Fires only when scrolling stops with the last adapter position visible; the count includes
    // the footer row, so the footer must come into view.
    if (scrollState == SCROLL_STATE_IDLE
        && view.getLastVisiblePosition() == view.getCount() - 1) {
      loadMore();
    }

  }

  /**
   * 搜索匹配联系人中有多号码并展开处理
   */
  public void addExpandedItems(List<AccountState> nameResult, AccountState contactItem,
      boolean expandFlag) {
    // A contact with several phones becomes one row per non-null number: the contact itself for
    // index 0 and marked copies after it, each keeping only its own phone when expandFlag is set
    // and selected by that phone's isActive. Example: three numbers give the contact plus two
    // copies.
    if (contactItem.getPhoneCount() > 1) {
      for (int j = 0; j < contactItem.getPhoneCount(); j++) {
        if (contactItem.getPhone(j).getNumber() != null) {
          ActivatableItem phoneItem = contactItem.getPhone(j);
          boolean isSim = phoneItem.isActive();
          String mobile = phoneItem.getNumber();
          AccountState item;
          if (j <= 0) {
            item = contactItem;
          } else {
            item = new AccountState();
            item.setExpanded(true);
            item.copyFrom(contactItem);
            if (expandFlag) {
              List<ActivatableItem> phones = new ArrayList<ActivatableItem>();
              phones.add(contactItem.getPhone(j));
              item.setPhones(phones);
            }
          }
          item.setPhoneNumber(mobile);
          item.setSelected(isSim);
          nameResult.add(item);
        }
      }
    } else {
      // With one phone or none, the contact is added only if getEmail is non-empty, and
      // parseContacts fills that with the first mobile.
      if (!TextUtils.isEmpty(contactItem.getEmail())) nameResult.add(contactItem);
    }

  }

  /** Server keys in camelCase, renamed to the snake_case names that the parsers look up. */
  private static final String[] KEY_NAMES = { "workMobile", "work_mobile", "familyName",
      "family_name", "givenName", "given_name", "nickName", "nick_name", "middleName",
      "middle_name", "workMail", "work_mail", "homeMail", "home_mail", "otherMail", "other_mail",
      "homeMobile", "home_mobile", "otherMobile", "other_mobile", "workTel", "work_tel", "homeTel",
      "home_tel", "otherTel", "other_tel", "carTel", "car_tel", "workFax", "work_fax", "homeFax",
      "home_fax", "otherFax", "other_fax", "homeAddress", "home_address", "workAddress",
      "work_address", "otherAddress", "other_address", "workWebsite", "work_website",
      "homeWebsite", "home_website", "otherWebsite", "other_website", "company", "org",
      "groupName", "group_name" };

  /**
   * Asks the cloud trash for one page (offset, size, keyword) and returns its "result", or null
   * after telling the UI the error (message 8).
   */
  final JSONObject requestPage(int offset, int size, String keyword) {
    // Builds the trash-list request for offset, size and keyword and posts it through this class's
    // postRequest.
    String postData = SyncRpc.buildTrashListRequest(context, offset, size, keyword);
    String response = postRequest(context, ServerUrls.pimRpcUrl, postData);
    // A null reply leaves search mode when no keyword was sent and reports message 8, which
    // dismisses the progress dialog and resets the footer.
    if (response == null) {
      if (TextUtils.isEmpty(keyword)) {
        searching = false;
      }
      uiHandler.obtainMessage(8, "网络不给力,请检查网络设置").sendToTarget();
      return null;
    }
    // Renames in pairs, even index to the next odd index, across the whole reply text, so any
    // occurrence of a listed key is rewritten before parsing; the array length must stay even.
    for (int i = 0; i < KEY_NAMES.length; i += 2) {
      response = response.replace(KEY_NAMES[i], KEY_NAMES[i + 1]);
    }
    try {
      JSONObject json = new JSONObject(response);
      JSONObject result = json.optJSONObject("result");
      // A reply without a result shows the server's error message, or a parse error when there is
      // no error object, and returns null like the failure paths.
      if (result == null) {
        JSONObject error = json.optJSONObject("error");
        uiHandler.obtainMessage(8, error == null ? "解析错误" : error.optString("message")).sendToTarget();
      }
      return result;
    } catch (JSONException e) {
      uiHandler.obtainMessage(8, "解析错误").sendToTarget();
      return null;
    }
  }

  /** Applies the loads and the clearing on the UI thread. */
  static class RecycleHandler extends Handler {
    private final ContactsRecycleActivity page;

    RecycleHandler(ContactsRecycleActivity page) {
      this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
      // Message codes: 1 shows a parsed list, 4 handles an empty result, 8 a load failure, 10 and
      // 11 the outcome of clearing, 20 and 21 show or remove the footer, and 183 redraws after a
      // failed next page.
      switch (msg.what) {
        case 1:
          page.dismissProgress();
          page.footerView.setLoading(false);
          ArrayList<AccountState> shown = searching ? page.searchResults : recycleContacts;
          // While searching, the search results pass through filterContacts with the adapter's
          // keyword, which resets and sets match and highlight data on those same items before the
          // adapter shows them.
          if (searching) {
            page.filterContacts(page.contactAdapter.getSearchKeyword(), shown, false);
          }
          page.contactAdapter.refreshList(shown);
          page.contactAdapter.setContacts(shown);
          break;
        case 4:
          page.dismissProgress();
          page.footerView.setLoading(false);
          // Both lists empty means the bin itself is empty; otherwise an empty search only shows a
          // toast and the rows on screen stay.
          if (recycleContacts.size() == 0 && page.searchResults.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            noContactLayout.setVisibility(View.GONE);
            contactLayout.setVisibility(View.GONE);
          } else if (searching) {
            BaseToast.makeText(page.context, "查无此人", 1).show();
          } else {
            emptyLayout.setVisibility(View.GONE);
          }
          break;
        case 8:
          page.dismissProgress();
          page.footerView.setLoading(false);
          BaseToast.makeText(page.context, String.valueOf(msg.obj), 1).show();
          break;
        case 10:
          page.dismissProgress();
          BaseToast.makeText(page.context, "清空成功", 1000).show();
          // Clears both lists locally after the server confirmed, then shows the empty layout.
          recycleContacts.clear();
          page.searchResults.clear();
          page.contactAdapter.refreshList(recycleContacts);
          emptyLayout.setVisibility(View.VISIBLE);
          noContactLayout.setVisibility(View.GONE);
          contactLayout.setVisibility(View.GONE);
          break;
        case 11:
          page.dismissProgress();
          BaseToast.makeText(page.context, String.valueOf(msg.obj), 1000).show();
          break;
        case 20:
          // Adds the footer only when it is absent, since addFooterView would add a second copy.
          if (page.listView.getFooterViewsCount() == 0) {
            page.listView.addFooterView(page.footerView.footerView);
          }
          page.footerView.footerView.setVisibility(View.VISIBLE);
          break;
        case 21:
          page.listView.removeFooterView(page.footerView.footerView);
          break;
        case 183:
          page.contactAdapter.notifyDataSetChanged();
          break;
      }
    }
  }

  /** First page, for the opening list and for a new search (searchKeyword). */
  static class LoadTask implements Runnable {
    private final ContactsRecycleActivity page;

    LoadTask(ContactsRecycleActivity page) {
      this.page = page;
    }

    @Override
    public void run() {
      // Sends the keyword only in search mode, so the same task loads the first page of the full
      // list or of a search.
      String keyword = searching ? page.searchKeyword : null;
      JSONObject result = page.requestPage(0, page.defaultPageSize, keyword);
      if (result == null) {
        return;
      }
      JSONArray items = result.optJSONArray("items");
      // No items or a zero totalCount ends with message 4 and leaves the lists unchanged; without
      // a keyword, search mode is also left.
      if (items == null || items.length() == 0 || result.optInt("totalCount") == 0) {
        if (TextUtils.isEmpty(keyword)) {
          searching = false;
        }
        page.uiHandler.sendEmptyMessage(4);
        return;
      }
      (searching ? page.searchResults : recycleContacts).clear();
      // The target list was cleared just above; the adapter keeps the keyword so that LoadMoreTask
      // and message 1 reuse it.
      page.contactAdapter.setSearchKeyword(keyword);
      page.parseContacts(result, null);
      page.pageSize = page.defaultPageSize;
      // A full page means more may follow: 20 parsed items against a page size of 20 sets hasMore
      // and shows the footer, while 15 clears it and removes the footer. On the full list, items
      // without a name or mobile are dropped, so a full reply can count as short.
      page.hasMore = (searching ? page.searchResults : recycleContacts).size() >= page.defaultPageSize;
      searchAll = page.hasMore;
      page.uiHandler.sendEmptyMessage(page.hasMore ? 20 : 21);
    }
  }

  /** Next page at the offset kept in pageSize, appended to the list on show. */
  static class LoadMoreTask implements Runnable {
    private final ContactsRecycleActivity page;

    LoadMoreTask(ContactsRecycleActivity page) {
      this.page = page;
    }

    @Override
    public void run() {
      // Requests defaultPageSize items from the offset in pageSize, reusing the keyword of the
      // current search, or an empty one after the box was cleared.
      JSONObject result = page.requestPage(page.pageSize, page.defaultPageSize,
          page.contactAdapter.getSearchKeyword());
      // Reopens loadMore as soon as a reply or failure is known.
      page.canLoadMore = true;
      if (result == null) {
        // On failure the offset is not advanced, so the next attempt asks for the same page;
        // requestPage has already shown the error.
        page.uiHandler.sendEmptyMessage(183);
        return;
      }
      // Example: pageSize 20 becomes 40 after the second page, which is the offset of the third.
      page.pageSize += page.defaultPageSize;
      JSONArray items = result.optJSONArray("items");
      // A page shorter than defaultPageSize is the last: paging stops and the footer is removed.
      if (items == null || items.length() < page.defaultPageSize) {
        page.hasMore = false;
        searchAll = false;
        page.uiHandler.sendEmptyMessage(21);
      }
      // Parses into a fresh list, so the page is appended after the rows already shown instead of
      // replacing them.
      page.parseContacts(result, new ArrayList<AccountState>());
    }
  }

  /** The search box was emptied: the whole list and its paging come back. */
  static class ReloadTask implements Runnable {
    private final ContactsRecycleActivity page;

    ReloadTask(ContactsRecycleActivity page) {
      this.page = page;
    }

    @Override
    public void run() {
      // Posted to uiHandler, so refreshContacts runs on the UI thread.
      page.refreshContacts();
    }
  }

  /** Empties the cloud trash. */
  static class CleanupTask implements Runnable {
    private final ContactsRecycleActivity page;

    CleanupTask(ContactsRecycleActivity page) {
      this.page = page;
    }

    @Override
    public void run() {
      // Uses SyncNetwork.postRequest instead of this class's postRequest; handleResponse maps the
      // reply to message 10 or 11.
      String postData = SyncRpc.buildTrashCleanRequest(page.context);
      page.handleResponse(SyncNetwork.postRequest(page.context, ServerUrls.pimRpcUrl, postData));
    }
  }

  static class ClearConfirmListener implements BaseDialog.ButtonListener {
    private final ContactsRecycleActivity page;

    ClearConfirmListener(ContactsRecycleActivity page) {
      this.page = page;
    }

    @Override
    public void OnPositiveButtonClickListener(String text) {
      // Blocks the screen until message 10 or 11 dismisses the dialog.
      page.showProgress("正在清空");
      Main.executor.execute(page.cleanupRunnable);
    }
  }

  /** Checked rows: the action mode is on and the bottom hint shows. */
  static class AdapterCallback implements ContactsRecycleAdapter.ActionModeListener {
    private final ContactsRecycleActivity page;

    AdapterCallback(ContactsRecycleActivity page) {
      this.page = page;
    }

    @Override
    public void onMultiChoiceChanged(final boolean isMultiChoice) {
      // Records the mode so that a later load ends it through setLoadParams or refreshContacts.
      page.inActionMode = isMultiChoice;
      // The visibility change goes through uiHandler so that it runs on the thread that owns the
      // views.
      page.uiHandler.post(new Runnable() {
        public void run() {
          page.bottomText.setVisibility(isMultiChoice ? View.VISIBLE : View.GONE);
        }
      });
    }
  }

  /** Clearing the search box leaves search mode. */
  static class SearchTextWatcher implements TextWatcher {
    private final ContactsRecycleActivity page;

    SearchTextWatcher(ContactsRecycleActivity page) {
      this.page = page;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
      // Only clearing the box while a search is active leaves search mode; typing does nothing
      // until the search button is tapped.
      if (s.length() == 0 && searching) {
        searching = false;
        page.contactAdapter.setSearchKeyword("");
        // Posted rather than run directly, so the reload happens after the text change has
        // finished.
        page.uiHandler.post(page.reloadRunnable);
      }
    }
  }

  static class SearchFocusListener implements View.OnFocusChangeListener {
    private final ContactsRecycleActivity page;

    SearchFocusListener(ContactsRecycleActivity page) {
      this.page = page;
    }

    public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        ClickStatistics.recordClick(page.context, "ContactsRecycleActivity_searchBar");
      }
      // The custom hint shows only while the box is unfocused.
      page.searchLayout.updateHintVisibility(!hasFocus);
    }
  }

  /** The adapter emptied the list, or asks for the next page. */
  static class RecycleReceiver extends BroadcastReceiver {
    private final ContactsRecycleActivity page;

    RecycleReceiver(ContactsRecycleActivity page) {
      this.page = page;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      // Switches to the empty layout when the update_emptylayout_action broadcast arrives.
      if ("update_emptylayout_action".equals(intent.getAction())) {
        emptyLayout.setVisibility(View.VISIBLE);
        noContactLayout.setVisibility(View.GONE);
        contactLayout.setVisibility(View.GONE);
      } else if ("getmore_contacts".equals(intent.getAction())) {
        // With no rows left, the offset resets to 0, so the next page request starts from the
        // beginning instead of skipping items.
        if (recycleContacts.size() == 0) {
          page.pageSize = 0;
        }
        // Still subject to loadMore's network, hasMore and canLoadMore checks.
        page.loadMore();
      }
    }
  }
}
