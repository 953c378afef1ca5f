/*
 * Shows the time machine history records returned by the sync server and lets the user page
 * through them, open one, delete several, clear them all or switch the feature off. Each server
 * call runs as a MainExecutorTask. LoadTimeMachineTask fills the shared records list and builds
 * the TimeMachineAdapter, LoadMoreTask appends pages to that same list, and the delete, clear and
 * close tasks post requests and then update or finish the activity. Long-pressing a row starts an
 * IcloudActionMode whose callbacks keep item check states, the select-all box and the delete
 * button in step. A broadcast about missing contact permission shows a yellow warning bar that
 * hides itself after ten seconds.
 */
package com.chinamobile.contacts.im.sync;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.manager.SyncRpc;
import com.chinamobile.contacts.im.sync.manager.SyncNetwork;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.adapter.TimeMachineAdapter;
import com.chinamobile.contacts.im.sync.model.SyncHistoryItem;
import com.chinamobile.contacts.im.sync.util.AsyncQueryContactCountTask;
import com.chinamobile.contacts.im.sync.view.ListFooter;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.YellowTabView;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, list scrolling and item taps, as the adapter's selection
 * listener and as the action mode callback, so all these paths share the records list and adapter
 * fields below.
 */
public class TimeMachineActivity extends ICloudActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        TimeMachineAdapter.TimeMachineAdapterListener,
        IcloudActionMode.Callback {
    // 打开详情页的请求码
    private static final int RESULT_DETAIL_REQUEST_CODE = 11;
    private ListView listView;
    /**
     * Set to this activity in initViews and read by the inner tasks and dialogs, so it must be
     * assigned before any task starts.
     */
    private Context context;
    /**
     * Loading dialog owned by LoadTimeMachineTask: each load dismisses any earlier one before
     * showing a new one, and handleListResult or onDestroy dismiss it and null the field.
     */
    private ProgressDialog progressDialog;
    private ListFooter footer;
    /**
     * Stays null until a load returns at least one record; each such load replaces it with a new
     * adapter over records.
     */
    private TimeMachineAdapter adapter;
    private IcloudActionBarPopAdapter popAdapter;
    private IcloudActionBarPopNavi popNavi;
    private TextView noDataView;
    private IcloudActionBar actionBar;
    private LinearLayout deleteButtonLayout;
    private LinearLayout blankSpace;
    // 时光机数据集合
    private List<SyncHistoryItem> records = new ArrayList<SyncHistoryItem>();
    // 时光机请求偏移量
    private int offset = 20;
    // 时光机请求限制条数
    private String limit = "100";
    // 是否有后续数据需要分页加载
    private boolean hasMore = false;
    // 时光机分页加载状态
    private boolean loading = true;
    // 时光机记录上限
    private String maxCount = "10";
    // 无联系人读写权限时显示的黄色警告条
    private YellowTabView warningBar;

    // 本地数量
    private TextView localCountView;
    /**
     * Assigned in onPrepareActionMode, so it only refers to a usable mode once multi-select has
     * started.
     */
    protected IcloudActionMode actionMode;
    private TextView recordCountView;
    private ArrayList<String> menuItems = new ArrayList<String>();
    /**
     * Registered for the no-contact-permission broadcast in onCreate and unregistered in
     * onDestroy.
     */
    TimeMachineReceiver receiver = new TimeMachineReceiver();
    /**
     * Main-thread handler that holds the delayed hideWarningRunnable, so the warning bar's cancel
     * button can remove it.
     */
    private Handler handler = new Handler();
    /**
     * Local contact total shown in the list header; taken from the local_counts extra, or queried
     * in the background when that extra is absent or zero.
     */
    private int localCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_time_machine_activity);
        
        Intent intent = getIntent();
        localCount = intent.getIntExtra("local_counts", 0);
        // The action bar is set up first; initViews then builds the list and starts the first load
        // if the network check passes.
        initActionBar();
        initViews();
        
        // The receiver reacts only to this one action, showing the permission warning when contact
        // access is missing.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.chinamobile.contacts.action.NO_RIGHT_RW_CONTACT");
        registerReceiver(receiver, intentFilter);
        
        // Zero means the caller passed no count or there are no local contacts, so the count is
        // queried asynchronously. initViews must run first because localCountListener writes into
        // localCountView.
        if(localCount == 0){
            fetchLocalCounts();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the detail screen opened by openDetail are handled here.
        if (resultCode == Activity.RESULT_OK && RESULT_DETAIL_REQUEST_CODE == requestCode) {
            // The extra key matches the error code that the tasks below answer with a toast and
            // finish; a non-empty message here is handled the same way.
            String message = data.getStringExtra("-32515");
            if (!TextUtils.isEmpty(message)) {
                BaseToast.makeText(this, message, 2000).show();
                // 需关闭时光机权限，页面关闭。
                finish();
            }
            // The default of true means a result without this extra still reloads the list, so any
            // RESULT_OK from the detail page refreshes it when the network is available.
            if(data.getBooleanExtra("delete_successfully", true)){
                if (SyncRpc.checkNetworkAvailable(context, true)) {
                    new LoadTimeMachineTask().executeOnMainExecutor(new String[0]);
                }                
            }
        }
    }

    /**
     * Called by ClearTimeMachineTask once the server reports success. It empties both the shared
     * list and the adapter's own items, then refreshes the counters, the list and the count text.
     */
    public void clearRecords() {
        for(Iterator<SyncHistoryItem> it = records.iterator();it.hasNext();) {
            it.next();
            it.remove();
        }
        adapter.clearItems();
        updateCounts();
        adapter.notifyDataSetChanged();
        updateRecordCountText();
    }

    /*
     * 处理列表的显示
     */
    private void initViews() {
        // context is set first because every listener and task created below reads it.
        context = this;
        noDataView = (TextView)findViewById(R.id.sync_time_machine_no_data);
        blankSpace = (LinearLayout)findViewById(R.id.blank_space);
        listView = (ListView)findViewById(R.id.sync_time_machine_listview);
        // 列表头部视图
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header holds the local contact count; its fixed height of 76.67dp is converted to
        // pixels for the screen density.
        View headerView = inflater.inflate(R.layout.time_machine_list_header, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        int hight = AppUtils.dp2px(context, 76.67f);
        params.height = hight;
        headerView.setLayoutParams(params);
        localCountView = (TextView)headerView.findViewById(R.id.head_txt3);
        localCountView.setText(String.valueOf(localCount));
        // Added with no data and as not selectable, so it takes list position 0 and every record
        // sits one position later. This is why the item callbacks subtract 1.
        listView.addHeaderView(headerView, null, false);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        footer = new ListFooter(context);
        // Tapping the footer reaches loadMore through onClick, the same path that reaching the end
        // of the list takes.
        footer.footerContainer.setOnClickListener(this);

        // 无联系人权限警告条
        warningBar = (YellowTabView)findViewById(R.id.friendly_warning);

        // The menu strings fill the action bar drop-down. Their order matters because
        // OnPopNaviClick picks the action by position.
        String[] mItems = getResources().getStringArray(R.array.time_machine_menu);
        for (String s : mItems) {
            menuItems.add(s);
        }
        popAdapter = new IcloudActionBarPopAdapter(this, menuItems);
        popNavi = new IcloudActionBarPopNavi(this, popAdapter);
        popNavi.setOnPopNaviItemClickListener(new IcloudActionBarPopNavi.OnPopNaviItemClickListener() {
            @Override
            public void OnPopNaviClick(final int position) {
                // Both actions share one HintsDialog setup; only the texts and the positive
                // listener differ per position.
                String title = "";
                String message = "";
                String positiveName = "";
                BaseDialog.ButtonListener buttonListener = null;
                BaseDialog.ButtonListener negativeListener = new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String str) {
                    }
                };
                // Position 0 clears every record on the server, and it is refused with a toast
                // when the list is empty.
                if (position == 0) {
                    // 清空
                    if (records.size() == 0) {
                        BaseToast.makeText(context, "无时光机记录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    title = "清空时光机记录";
                    message = "清空操作将删除全部时光机记录，无法恢复，是否清空？";
                    positiveName = "清空";
                    buttonListener = new BaseDialog.ButtonListener(){
                        @Override
                        public void OnPositiveButtonClickListener(String str) {
                            EventTracker.onEvent(context, "clear_timemachine_data");
                            // The network is checked only after the user confirms; if the check
                            // fails, no request is sent.
                            if (SyncRpc.checkNetworkAvailable(context, true)) {
                                new ClearTimeMachineTask(TimeMachineActivity.this).executeOnMainExecutor(new String[0]);
                            }
                        }
                    };
                }
                // Position 1 turns the feature off; CloseTimeMachineTask finishes the activity
                // when the server replies with result 1.
                if (1 == position) {
                    // 关闭时光机
                    title = "关闭时光机";
                    message = "关闭时光机功能，云端不再存储联系人变化操作记录，已存储的时光机记录将被清除且无法恢复，是否确认关闭？";
                    positiveName = "关闭";
                    buttonListener = new BaseDialog.ButtonListener() {
                        @Override
                        public void OnPositiveButtonClickListener(String str) {
                            EventTracker.onEvent(context, "close_timemachine");
                            if (SyncRpc.checkNetworkAvailable(context, true)) {
                                new CloseTimeMachineTask(TimeMachineActivity.this)
                                        .executeOnMainExecutor(new String[0]);
                            }
                        }
                    };
                }
                HintsDialog dlg = new HintsDialog(TimeMachineActivity.this,
                        title, message);
                dlg.setpositive(positiveName);
                dlg.setnegativeName("取消");
                dlg.setButton(buttonListener);
                dlg.setNegtiveButton(negativeListener);
                dlg.show();
            }
        });
        // The first load starts here, after the header and listeners exist, and only when the
        // network check passes.
        if (SyncRpc.checkNetworkAvailable(context, true)) {
            new LoadTimeMachineTask().executeOnMainExecutor(new String[0]);
        }
        findViewById(R.id.tv_get_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP page opens only with a connection; otherwise a short toast is shown.
                if (!AppUtils.isNetworkAvailable(context)) {
                    BaseToast.makeText(context, "网络不给力,请检查网络设置", 1000).show();
                } else {
                    String auth = ContactAccessor.getAuth(context).getToken();
                    String endpointId = AppUtils.getEndpointId(context);
                    // The token, endpoint id, app version and channel are appended as query
                    // parameters right after VIP_URL, and the browser screen opens that URL under
                    // the VIP title.
                    String url = ServerUrls.VIP_URL + "token=" + auth + "&endpointId=" + endpointId
                            + "&version=" + AppUtils.getVersionName(context) + "&channel="
                            + AppUtils.getChannel(context);
                    Intent intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", context.getString(R.string.slidingmenu_item_vip));
                    context.startActivity(intent);
                }
            }
        });
        
        // recordCountView is found last; updateRecordCountText skips the update while it is still
        // null.
        recordCountView = (TextView)findViewById(R.id.tv_count);
    }

    // 初始化 ActionBar
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("时光机");
        actionBar.setDisplayAsUpTitleIBActionVisibility(View.GONE);
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_more, this);
        setHasOptionsMenu(false);// 设置 Activity的不显示 Menu
    }

    // 设置全选框的选中状态
    private void setSelectAllChecked(boolean checked) {
        // Does nothing outside multi-select, because the checkbox lives in the action mode's top
        // menu.
        if (actionMode != null) {
            CheckBox ckBox = (CheckBox)actionMode.getViewById(R.id.mca_ib_select);
            ckBox.setChecked(checked);
        }
    }

    // 更新当前记录数与上限的显示
    private void updateCounts() {
        // In multi-select the top area belongs to the action mode, so the counters are left
        // untouched.
        if(isActionModeState()){
            return;
        }
        TextView textView = (TextView)findViewById(R.id.current_count1);
        textView.setText(getResources().getString(R.string.current_count));
        TextView txt = (TextView)findViewById(R.id.current_num);
        // Counts the run of selectable records from the start of the list and stops at the first
        // one that is not selectable. For example, selectable, selectable, unselectable,
        // selectable gives 2.
        int selectedCount = 0;
        for (SyncHistoryItem item : records) {
            if (!item.isSelectable()) {
                break;
            }
            selectedCount += 1;
        }
        txt.setText(String.valueOf(selectedCount));
        textView = (TextView)findViewById(R.id.current_count2);
        // maxCount comes from the server as a string, so it must hold an integer here or parseInt
        // throws. It is held in a double so the division below keeps its fraction.
        double max = Integer.parseInt(maxCount);
        textView.setText(getResources().getString(R.string.max_count) + (int)max);
        // There are three bands. With maxCount 10, 6 records give 0.6 and clear both flags, 7 to 9
        // mark the adapter near its limit, and 10 or more mark it full. The flags are only set
        // when the adapter exists.
        if((selectedCount / max) >= 0.7){
            if(selectedCount >= max) {
                if(adapter != null) {
                    adapter.setFull(true);
                    adapter.setNearLimit(false);                    
                }
            } else {
                if(adapter != null) {
                    adapter.setFull(false);
                    adapter.setNearLimit(true);
                }
            }
        } else {
            if(adapter != null){
                adapter.setFull(false);
                adapter.setNearLimit(false);
            }
        }
    }

    //更新记录条数
    private void updateRecordCountText() {
        // Posted to the UI thread because LoadTimeMachineTask also calls this from its worker
        // step.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(records == null || recordCountView == null) {
                    return ;
                }
                int current = records.size();
                // With 12 records and maxCount 100 the text reads 当前记录条数12/记录上限100; records.size()
                // counts every loaded record, not only the selectable ones.
                String text = "当前记录条数" + current + "/" + "记录上限" + maxCount;
                recordCountView.setText(text);
            }
        });
    }

    // 加载更多
    public void loadMore() {
        // Without network nothing is requested and the footer stays as it is.
        if (!SyncRpc.checkNetworkAvailable(context, false)) {
            return;
        }
        // loading is true while no page request is in flight. It is set false here and back to
        // true in handlePageResult, so repeated scroll-end or footer events start at most one
        // LoadMoreTask at a time. hasMore is raised only by a load of 20 or more records.
        if (hasMore && loading) {
            loading = false;
            footer.setLoading(true);
            new LoadMoreTask().executeOnMainExecutor(new String[0]);
        }
    }

    // 事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A footer tap requests the next page.
            case R.id.footer_container:
                LogUtils2.debug("king", "FooterItem onClick22");
                loadMore();
                break;
            case R.id.iab_back_area:
                onBackPressed();
                break;
            // Opens the clear and close drop-down below the more button.
            case R.id.iab_ib_more:
                popNavi.showAsDropDown(v);
                break;
            // The bottom delete layout only gets this listener while setDeleteButtonEnabled sees a
            // selection.
            case R.id.muti_del_btn_ly:
                // 跳对话框询问是否删除
                HintsDialog dlg = new HintsDialog(context, "删除时光机记录",
                        "时光机记录删除后将无法恢复，是否删除？");
                dlg.setpositive("删除");
                dlg.setnegativeName("取消");
                dlg.setButton(new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String str) {
                        // Collects the id of every checked record in list order and copies the ids
                        // into the String array the task takes as params.
                        Iterator<SyncHistoryItem> it = records.iterator();
                        ArrayList<String> ids = new ArrayList<String>();
                        while (it.hasNext()) {
                            SyncHistoryItem item = it.next();
                            if(item.isChecked()){
                                ids.add(item.getId());                                
                            }
                        }
                        String[] params = new String[ids.size()];
                        for(int i=0;i<params.length;i++) {
                            params[i] = ids.get(i);
                        }
                        // The ids travel as task params, and DeleteTimeMachineTask keeps them so
                        // it can remove the rows after the server confirms.
                        if (SyncRpc.checkNetworkAvailable(context, true)) {
                            new DeleteTimeMachineTask(TimeMachineActivity.this).executeOnMainExecutor(params);                        
                        }
                    }
                });
                dlg.setNegtiveButton(new BaseDialog.ButtonListener() {
                    @Override
                    public void OnPositiveButtonClickListener(String str) {
                    }
                });
                dlg.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The load dialog is dismissed here so it is not left attached to a destroyed window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        // Matches the registerReceiver call in onCreate; the field is set at construction and
        // never cleared, so this always unregisters.
        if(receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    // 监听列表在停止滚动状态显示footer item时的触发事件
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page loads only when scrolling stops and the last adapter position, header
        // included, is visible. loadMore itself filters out repeated calls.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                loadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
  //打开详情
    public void openDetail(Context context, SyncHistoryItem item) {
        // Without network the detail screen is not opened at all.
        if(SyncRpc.checkNetworkAvailable(context, false)) {
            EventTracker.onEvent(context, "time_machine_see_detail");
            Intent intent = new Intent(context, TimeMachineDetailActiviy.class);
            Bundle b = new Bundle();
            // The record goes as a Parcelable under timeItem, and the result comes back to
            // onActivityResult under RESULT_DETAIL_REQUEST_CODE.
            b.putParcelable("timeItem", item);
            intent.putExtras(b);
            startActivityForResult(intent, RESULT_DETAIL_REQUEST_CODE);
        }
    }

    // 列表Item点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view.
        if(0 == position){
            return;
        }
        // Positions past the records make records.get throw; the exception is swallowed, so such
        // taps do nothing.
        try {
            SyncHistoryItem item = records.get(position - 1);
            openDetail(context, item);
        } catch (Exception exp) {
        }
    }

    /**
     * 1. 退出 ActionMode
     * 2. 恢复 Adapter 的 ItemState，将原来选中状态变为 默认状态
     * 3. 更新时光机标题上的数字
     */
    public void exitActionMode() {
        // The blank space shown during multi-select is hidden even when no action mode is active.
        blankSpace.setVisibility(View.GONE);
        if(isActionModeState()) {
            destoryIcloudActionMode();
            if (adapter != null) {
                // Every record is unchecked before the adapter's selection is cleared, so a later
                // multi-select starts with nothing selected.
                for (SyncHistoryItem msg : records) {
                    msg.setChecked(false);
                }
                adapter.clearSelection();
                // Runs after the action mode has been destroyed, because updateCounts returns
                // early while the mode is active.
                updateCounts();
                adapter.notifyDataSetChanged();
                updateRecordCountText();
            }
        }
    }

    // 启动多选模式
    @Override
    public void onStartActionMode() {
        // Called by the adapter through TimeMachineAdapterListener; it passes this activity as the
        // action mode callback.
        startIcloudActionMode(this);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select, and only a second back closes the screen.
        if(isActionModeState()){
            exitActionMode();
        } else {
            super.onBackPressed();
        }
    }

    //设置删除按钮状态
    @Override
    public void setDeleteButtonEnabled(boolean canBeDeleted) {
        // deleteButtonLayout is assigned in onPrepareActionMode, so this must only be called once
        // multi-select has been prepared.
        Button deleteButton = (Button)deleteButtonLayout.
                findViewById(R.id.muti_del_btn);
        if (canBeDeleted) {
            deleteButton.setEnabled(true);
            // The button stays non-clickable in both states so taps fall through to its parent
            // layout. Enabling only changes its look; the layout's listener decides whether
            // onClick opens the delete dialog.
            deleteButton.setClickable(false);
            deleteButtonLayout.setOnClickListener(this);
        } else {
            deleteButton.setEnabled(false);
            deleteButton.setClickable(false);
            deleteButtonLayout.setOnClickListener(null);
        }
    }

    //从列表中删除数据
    private void removeRecords(ArrayList<String> deletedIds) {
        // With exactly one deleted id, the record with that id is removed, and any checked record
        // is removed as well. With two or more ids only the checked flag decides; for example, ids
        // a and b remove just the records still marked checked.
        for(Iterator<SyncHistoryItem> it = records.iterator();it.hasNext();) {
            SyncHistoryItem item = it.next();
            if(deletedIds.size() == 1 && TextUtils.equals(item.getId(), deletedIds.get(0) )) {
                it.remove();
            } else if(item.isChecked()) {
                it.remove();
            }
        }
        // In multi-select the adapter's items are reset, the counter drops to 0 and the delete
        // button is disabled, since nothing is selected any more.
        if(isActionModeState()){
            adapter.clearItems();
            setSelectAllChecked(true);
            actionMode.updateCount(0);
            setDeleteButtonEnabled(false);
        }
        // The counters, list and record text are refreshed after every removal, in or out of
        // multi-select.
        updateCounts();
        adapter.notifyDataSetChanged();
        updateRecordCountText();
        records.isEmpty();
    }

    /**
     * Called when the action mode is created; startActionMode() was called
     * 创建标题按钮，和底部删除按钮
     */
    @Override
    public boolean onCreateActionMode(IcloudActionMode mActionMode, IcloudActionMenu menu) {
        // The top and bottom menus come from these two layouts; onPrepareActionMode and
        // onActionItemClicked look up their views by id.
        menu.setTopMenu(R.layout.time_machine_top_select);
        menu.setBottomMenu(R.layout.time_machine_multi_delete_btn_layout);
        return true;
    }

    /**
     *  Called each time the action mode is shown. Always called after onCreateActionMode, but 
     *  may be called multiple times if the mode is invalidated.
     *  初始化 ActionMode的界面
     */
    @Override
    public boolean onPrepareActionMode(IcloudActionMode mActionMode, IcloudActionMenu menu) {
        // The mode is stored here so setSelectAllChecked, onSelectedCountChanged and
        // setItemsChecked can reach its views.
        actionMode = mActionMode;
        TextView selectCount = (TextView)actionMode.getViewById(R.id.mca_title);
        selectCount.setText("已选");
        deleteButtonLayout = (LinearLayout)mActionMode.getViewById(R.id.muti_del_btn_ly);
        Button deleteButton = (Button)deleteButtonLayout.findViewById(R.id.muti_del_btn);
        // The delete button and its layout listener follow the adapter's selected count, the same
        // rule setDeleteButtonEnabled applies later.
        boolean canDelete = adapter.getSelectedCount() > 0;
        deleteButton.setEnabled(canDelete);
        deleteButton.setClickable(false);
        deleteButtonLayout.setOnClickListener(
                adapter.getSelectedCount() > 0 ? this : null);
        // Shown for the whole time multi-select is active; exitActionMode hides it again.
        blankSpace.setVisibility(View.VISIBLE);
        return true;
    }
    
    //设置所有记录是否被选中
    //checked : 是否选中
    private void setItemsChecked(boolean checked) {
        // Only selectable records change. For example, with 5 records of which 3 are selectable,
        // checking gives a count of 3 and unchecking gives 0.
        boolean hasSelectable = false;
        int selectedCount = 0;
        for (SyncHistoryItem message : records) {
            if (!message.isSelectable()) {
                continue;
            }
            hasSelectable = true;
            message.setChecked(checked);
            if (checked) {
                selectedCount++;
            }
        }
        // The delete button is enabled only when checking and at least one record could be
        // checked.
        setDeleteButtonEnabled(checked && hasSelectable);
        // With nothing selectable, the count, adapter and list are left as they are.
        if (hasSelectable) {
            actionMode.updateCount(selectedCount);
            adapter.setSelectedCount(selectedCount);
            adapter.notifyDataSetChanged();
            updateRecordCountText();
        }
    }

    /**
     * Called when the user selects a contextual menu item, and return true if
     * you have consumed the event
     * 响应 ActionMode 标题上的按钮点击事件
     */
    @Override
    public boolean onActionItemClicked(IcloudActionMode mActionMode, View v) {
        switch (v.getId()) {
            //退出 ActionMode
            case R.id.mca_ex_area:{
                exitActionMode();
            }
            break;
            //全选按钮
            case R.id.mca_ib_select: {
                // The new check state for all items is the negation of the box's state as read at
                // the click.
                CheckBox checkBox = (CheckBox)actionMode.getViewById(R.id.mca_ib_select);
                boolean isAllChecked = checkBox.isChecked();
                boolean isSelectAll = !isAllChecked;
                setItemsChecked(isSelectAll);
            }
            break;
            default:
        }
        return true;
    }

    // Called when an action mode is about to be exited and destroyed.
    @Override
    public void onDestroyActionMode(IcloudActionMode arg0) {
    }

    /**
     * 列表项被点击的时候会会触发该回调并传回当前列表数据项被选中的数量
     * @pram count 被选中的数量
     */
    @Override
    public void onSelectedCountChanged(int count) {
        // The count is only pushed to the mode while it is active.
        if(isActionModeState()) {
            actionMode.updateCount(count);
        }
        // The scan stops at the first selectable record that is still unchecked and passes true to
        // the select-all box in that case, or false when every selectable record is checked.
        boolean selectAll = false;
        for (SyncHistoryItem item : records) {
            if (!item.isChecked() && item.isSelectable()) {
                selectAll = true;
                break;
            }
        }
        setSelectAllChecked(selectAll);
    }

    // 长按事件,启动多选模式
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The long-pressed record, at position minus the header, becomes the first selection.
        // Before any successful load the adapter is null, and the press is still consumed.
        if (adapter != null) {
            SyncHistoryItem item = records.get(position - 1);
            adapter.startSelection(item);
        }
        return true;
    }
    
    //显示无权联系提示条
    private void showWarning(boolean isShow) {
        // Showing is skipped when the bar is already visible, so repeated broadcasts do not reset
        // its text or listener.
        if(isShow) {
            if (warningBar.getVisibility() == View.VISIBLE) {
                return;
            }
            warningBar.setVisibility(View.VISIBLE);
            warningBar.setContent("读取联系人受限，时光机恢复不可用！");
            warningBar.setBtnContent("取消");
            // The cancel button hides the bar at once, clears the stored flag and removes the
            // pending auto-hide so it does not run later.
            warningBar.setRightBtnListener(new YellowTabView.RightBtnListener() {
                @Override
                public void callBack(View v) {
                    warningBar.setVisibility(View.GONE);
                    SyncPreferences.setBoolean(TimeMachineActivity.this, "NO_RIGHT_RWD_CONTACT", false);
                    handler.removeCallbacks(hideWarningRunnable);
                }
            });
        } else {
            warningBar.setVisibility(View.GONE);
        }
    }

    /**
     * With contact permission granted nothing is scheduled. Otherwise a visible bar gets
     * hideWarningRunnable queued 10 000 ms from now on the uptime clock.
     */
    private void scheduleWarningHide() {
        if(AppUtils.hasContactPermission(App.getAppContext())) {
            return;
        }
        if (warningBar != null && warningBar.getVisibility() == View.VISIBLE) {
            handler.postAtTime(hideWarningRunnable,
                    SystemClock.uptimeMillis() + 10 * 1000);
        }
    }

    /**
     * Returns early when the view was never found; the hide and the flag reset are posted to the
     * UI thread.
     */
    private void hideWarning() {
        // 隐藏警告条并清除标记
        if(warningBar == null){
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                warningBar.setVisibility(View.GONE);
                SyncPreferences.setBoolean(TimeMachineActivity.this, "NO_RIGHT_RWD_CONTACT", false);
            }
        });
    }

    // 广播接收器，接收无联系人读写权限的通知
    private class TimeMachineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Permission is checked against the application context; the bar is shown and its
            // auto-hide scheduled only when permission is missing.
            boolean hasRWContactPermission = AppUtils.hasContactPermission(App.getAppContext());
            if (!hasRWContactPermission) { // 有权限的情况，不显示无权限警告
                showWarning(true);
                scheduleWarningHide();
            }
        }
    }   

    /**
     * Removes any other pending copy of itself before hiding, so the bar is hidden once per run.
     */
    Runnable hideWarningRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(hideWarningRunnable);
            hideWarning();
        }
    };

    /**
     * Counts local contacts off the UI thread and reports the result through localCountListener.
     */
    private void fetchLocalCounts() {
        new AsyncQueryContactCountTask(this, AsyncQueryContactCountTask.ACTION_CONTACT_QUERY_COUNT_LOCAL)
                .setSyncQueryResultListener(localCountListener).execute(new Integer[0]);
    }
    
    private AsyncQueryContactCountTask.SyncQueryResultListener localCountListener = new AsyncQueryContactCountTask.SyncQueryResultListener() {
        
        @Override
        public void onQueryResult(int tag, int counts) {
            // Only tag 0 updates the header; other tags are ignored.
            if(tag == 0) {
                localCount = counts;
                localCountView.setText(String.valueOf(localCount));
            }
        }
    };
    
    // 加载数据--清空时光机
    public static class ClearTimeMachineTask extends MainExecutorTask {
        /**
         * This static task keeps only a weak reference to the activity plus the application
         * context, so the request runs without holding the activity, and the result is dropped if
         * the activity is gone.
         */
        private WeakReference<TimeMachineActivity> activityRef;
        private Context appContext;

        public ClearTimeMachineTask(TimeMachineActivity activity) {
            activityRef = new WeakReference<>(activity);
            appContext = activity.getApplicationContext();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The params are unused; the clean request is built from the application context
            // alone.
            return requestClear((String[])params);
        }

        protected String requestClear(String... params) {
            String address = ServerUrls.SYNC_API_URL;
            String result = "";
            String postData = SyncRpc.buildSyncCleanRequest(appContext);

            LogUtils2.debug("king", "postData " + address + "  " + postData);
            // The post gets the address and body as a two-element array, and its text reply goes
            // straight to handleClearResult.
            result = SyncNetwork.postRequest(appContext, new String[]{address, postData});
            LogUtils2.debug("king", "result " + result);

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            handleClearResult((String)result);
        }

        protected void handleClearResult(String result) {
            super.onPostExecute(result);
            final TimeMachineActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }
            // An empty reply, such as one from a failed post, changes nothing on screen.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(result);

                // Success is a JSON object under result; the local list is then emptied without
                // another load.
                if (json.optJSONObject("result") != null) {
                    activity.clearRecords();
                } else {
                    JSONObject error = json.optJSONObject("error");
                    if (error != null) {
                        String errorMsg = error.getString("message");
                        // Error code -32515 shows the server message for 2000 ms and closes the
                        // page; any other error just shows the message.
                        if (TextUtils.equals("-32515", error.getString("code"))) {
                            BaseToast.makeText(activity, errorMsg, 2000)
                                    .show();
                            activity.finish();
                        } else {
                            BaseToast.makeText(activity, errorMsg, 0)
                                    .show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built like ClearTimeMachineTask, but the request sets the flag to 0, and success is the
     * string 1 under result.
     */
    private static class CloseTimeMachineTask extends MainExecutorTask {
        private WeakReference<TimeMachineActivity> activityRef;
        private Context appContext;

        public CloseTimeMachineTask(TimeMachineActivity activity) {
            activityRef = new WeakReference<>(activity);
            appContext = activity.getApplicationContext();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return requestClose((String[])params);
        }

        protected String requestClose(String... params) {
            String address = ServerUrls.SYNC_API_URL;
            String result = "";
            String postData = SyncRpc.buildFlagSetRequest(appContext, "0");

            LogUtils2.debug("king", "postData " + address + "  " + postData);
            result = SyncNetwork.postRequest(appContext, new String[]{address, postData});
            LogUtils2.debug("king", "result " + result);

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            handleCloseResult((String)result);
        }

        protected void handleCloseResult(String result) {
            super.onPostExecute(result);
            final TimeMachineActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(result);

                // On success the activity closes, since the feature is now off.
                if ("1".equals(json.getString("result"))) {
                    activity.finish();
                } else {
                    JSONObject error = json.optJSONObject("error");
                    if (error != null) {
                        if (TextUtils.equals("-32515", error.getString("code"))) {
                            BaseToast.makeText(activity, error.getString("message"), 2000)
                                    .show();
                            activity.finish();
                        } else {
                            // Errors other than -32515 show a generic failure string instead of
                            // the server message.
                            BaseToast.makeText(activity, activity.getResources().getString(R.string.failed_to_open_close),
                                    1000)
                                    .show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 加载数据--删除多条
    public static class DeleteTimeMachineTask extends MainExecutorTask {
        /**
         * Each delete task owns its dialog, separate from the activity's load dialog.
         */
        ProgressDialog progressDialog;

        /**
         * Filled in the background step and read in handleDeleteResult on the UI thread.
         */
        private volatile ArrayList<String> deletedIds = new ArrayList<String>();
        private WeakReference<TimeMachineActivity> activityRef;
        private Context appContext;

        public DeleteTimeMachineTask(TimeMachineActivity activity) {
            activityRef = new WeakReference<>(activity);
            appContext = activity.getApplicationContext();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return requestDelete((String[])params);
        }

        protected String requestDelete(String... ids) {
            // The ids are kept so the matching rows can be removed once the server confirms.
            for(String id : ids) {
               deletedIds.add(id);
            }

            String address = ServerUrls.SYNC_API_URL;
            String result = "";

            String postData = SyncRpc.buildSyncDeleteRequest(appContext, ids);
            LogUtils2.debug("king", "postData " + address + "  " + postData);
            result = SyncNetwork.postRequest(appContext, new String[]{address, postData});
            LogUtils2.debug("king", "result " + result);
            return result;
        }

        /**
         * Shows a non-cancellable deleting dialog while the request runs; this is skipped when the
         * activity is already gone.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            TimeMachineActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = new ProgressDialog(activity,
                        "正在删除...");
                progressDialog.setCancelable(false);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }

        @Override
        protected void onPostExecute(Object result) {
            handleDeleteResult((String)result);
        }

        protected void handleDeleteResult(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the activity check, so it closes even when the weak
            // reference has been cleared.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            final TimeMachineActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(result);

                // On success the action mode is closed and the rows are removed locally. A fresh
                // load then starts with a 1000 ms delay, which requestList spends sleeping before
                // it posts.
                if (json.optJSONObject("result") != null) {
                    activity.exitActionMode();
                    activity.removeRecords(deletedIds);
                    if (SyncRpc.checkNetworkAvailable(activity, true)) {
                        LoadTimeMachineTask task = activity.new LoadTimeMachineTask();
                        task.setDelay(1000);
                        task.executeOnMainExecutor(new String[0]);
                    }
                } else {
                    JSONObject error = json.optJSONObject("error");
                    if (error != null) {
                        String errorMsg = error.getString("message");
                        // Error -32515 closes the page; other errors show the server message.
                        if (TextUtils.equals("-32515", error.getString("code"))) {
                            BaseToast.makeText(activity, errorMsg, 2000)
                                    .show();
                            activity.finish();
                            return;
                        }
                        BaseToast.makeText(activity, errorMsg, 0)
                                .show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 加载数据--获取时光机列表
    public class LoadTimeMachineTask extends MainExecutorTask {
        /**
         * Status from parseBackupList, read on the UI thread: success, an empty string, or a
         * message to show.
         */
        private String resultStatus;
        /**
         * Delay in milliseconds to sleep before the request; 0 sends at once.
         */
        private long delayMillis = 0;
        private List<SyncHistoryItem> loadedRecords = new ArrayList<SyncHistoryItem>();
        
        public void setDelay(long delay){
            this.delayMillis = delay;
        }
        
        @Override
        protected Object doInBackground(Object... params) {
            return requestList((String[])params);
        }

        protected Boolean requestList(String... params) {
            String address = ServerUrls.SYNC_API_URL;
            // Always requests from offset 0 with the limit of 100, so a reload replaces the whole
            // list rather than extending it.
            String postData = SyncRpc.buildSyncListNRequest(context, "0", limit);
            LogUtils2.debug("king", "postData " + address + "  " + postData);
            String result = "";
            try {
                // An interrupted or failed sleep is logged, and the request still goes out.
                if(delayMillis > 0) {
                    Thread.sleep(delayMillis);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            result = SyncNetwork.postRequest(context, new String[]{address, postData});
            LogUtils2.debug("king", "result " + result);

            // get maxCount
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject response = new JSONObject(result);
                    // Walks the top-level keys for result, and inside it for maxCount; when either
                    // is absent, maxCount keeps its previous value.
                    for (Iterator<String> i = response.keys(); i.hasNext();) {
                        String name = i.next();
                        if (name.equals("result")) {
                            JSONObject resultJson = response.optJSONObject(name);
                            for (Iterator<String> j = resultJson.keys(); j.hasNext();) {
                                String resultName = j.next();
                                if (resultName.equals("maxCount")) {
                                    // maxCount is kept as a string and parsed later by
                                    // updateCounts.
                                    maxCount = resultJson.optString(resultName);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loadedRecords.clear();
            // loadedRecords is filled by parseRecords on the background thread and copied into
            // records on the UI thread. The
            // returned status is "success", an empty string, or a message that handleListResult
            // shows as a toast.
            resultStatus = SyncRpc.parseBackupList(result, loadedRecords);
            // The count text is posted to the UI thread
            // through runOnUiThread.
            updateRecordCountText();
            // The return value is always null; handleListResult decides everything from
            // resultStatus and loadedRecords.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Any dialog still open from an earlier load is dismissed first, so only one
                // shows.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = new ProgressDialog(context, "正在加载...");
                progressDialog.setCancelable(false);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            handleListResult((Boolean)result);
        }

        protected void handleListResult(Boolean result) {
            super.onPostExecute(result);
            // The list object is reused rather than replaced, because the adapter built below
            // holds this same list.
            records.clear();
            records.addAll(loadedRecords);
            updateRecordCountText();
            // A new adapter is built on every successful non-empty load. offset is set to the
            // number of records loaded, so the next page request starts right after them.
            if (resultStatus.equals("success") && records.size() > 0) {
                // For example, 25 records set offset to 25 and hasMore to true, so the next page
                // asks from 25.
                offset = records.size();
                if (records.size() >= 20) {
                    hasMore = true;
                }
                // A fresh adapter replaces the old one. updateCounts runs before setAdapter, so
                // its full or near-limit flags are in place for the first draw.
                adapter = new TimeMachineAdapter(context, listView, records);
                adapter.setListener(TimeMachineActivity.this);
                updateCounts();
                listView.setAdapter(adapter);
            } else if (resultStatus.equals("")) {
                listView.setAdapter(null);
                BaseToast.makeText(context, "暂无数据，请稍后再试", Toast.LENGTH_SHORT).show();
            } else if (!resultStatus.equals("success")) {
                listView.setAdapter(null);
                BaseToast.makeText(context, resultStatus, Toast.LENGTH_SHORT).show();
            } else if (resultStatus.equals("success")) {
                listView.setAdapter(null);
            }
            // With an empty list the counters are refreshed here, since the success branch that
            // also calls updateCounts did not run.
            if(records.size() == 0){
                updateCounts();
            }
            // The load dialog is closed whichever branch ran.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    // 加载数据--分页读取
    private class LoadMoreTask extends MainExecutorTask {
        /**
         * Status from parseBackupList for this page, read on the UI thread.
         */
        private String resultStatus;
        private List<SyncHistoryItem> loadMoreRecords = new ArrayList<SyncHistoryItem>();

        @Override
        protected Object doInBackground(Object... params) {
            return requestPage((String[])params);
        }

        protected Boolean requestPage(String... params) {
            String address = ServerUrls.SYNC_API_URL;
            // Asks for up to limit records, starting at the current offset.
            String postData = SyncRpc.buildSyncListNRequest(context, String.valueOf(offset),
                    limit);
            String result = SyncNetwork.postRequest(context, new String[]{address, postData});
            LogUtils2.debug("king", "url=" + address + " postData=" + postData);
            LogUtils2.debug("king", "result=" + result);
            // The page buffer is cleared before parsing, so only this reply's records are
            // appended.
            loadMoreRecords.clear();
            resultStatus = SyncRpc.parseBackupList(result, loadMoreRecords);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            handlePageResult((Boolean)result);
        }

        protected void handlePageResult(Boolean result) {
            super.onPostExecute(result);
            // The gate reopens first, whatever the outcome, so a failed page can be retried by
            // scrolling or tapping the footer.
            loading = true;
            if (resultStatus.equals("success")) {
                // offset grows by the records each successful page brought, so the next page
                // starts right after the last record listed.
                offset += loadMoreRecords.size();
                records.addAll(loadMoreRecords);
                // Fewer than 20 new records ends paging: hasMore drops and the footer is removed.
                // For example, offset 25 plus a page of 12 gives 37, and no further requests
                // follow.
                if (loadMoreRecords.size() < 20) {
                    hasMore = false;
                    listView.removeFooterView(footer.footerView);
                }
                adapter.notifyDataSetChanged();
                updateRecordCountText();
            } else if (resultStatus.equals("")) {
                footer.setLoading(false);
            } else {
                BaseToast.makeText(context, resultStatus, Toast.LENGTH_LONG).show();
                footer.setLoading(false);
                adapter.notifyDataSetChanged();
                updateRecordCountText();
            }
        }
    }
}
