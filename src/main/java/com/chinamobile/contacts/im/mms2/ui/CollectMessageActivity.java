/*
 * Lists collected messages in a ListView fed by CollectionAdapter, which owns loading and reports
 * results back through onDataChanged. The adapter is given the shared messages list, and
 * onDataChanged replaces that list's contents, switches between the list and an empty hint, and
 * restores the scroll position saved by the last item click. A RefreshEvent on EventBus, or a
 * refresh request from the adapter, makes the adapter reload. A header notice asks a logged-out
 * user to log in when collected messages wait to be uploaded. Logging in from it returns to
 * onActivityResult, which starts the backup of the selected messages.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mms2.adapter.CollectionAdapter;
import com.chinamobile.contacts.im.mms2.adapter.CollectionAdapter.CollectionMessage2;
import com.chinamobile.contacts.im.mms2.adapter.CollectionAdapter.DataChangedListener;
import com.chinamobile.contacts.im.mms2.view.MessageListItem;
import com.chinamobile.contacts.im.sync.manager.MessageSyncManager;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectMessageActivity extends ICloudActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        DataChangedListener {

    private IcloudActionBar actionBar;
    private ListView listView;
    private LinearLayout emptyView;
    private TextView emptyText;
    private CollectionAdapter adapter;
    private Context context;
    private LinearLayout collectionLayout;
    private RelativeLayout noticeLayout;
    private LayoutInflater inflater;
    private Handler handler = new Handler();
    private View headerView;
    /**
     * Request code used when starting the login screen from the header notice and matched again in
     * onActivityResult.
     */
    private final int requestCode = 0x000001fd;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<CollectionMessage2> messages = new ArrayList<CollectionMessage2>();
    /**
     * First visible row and its pixel offset, saved on item click and given to setSelectionFromTop
     * when data next arrives; both start at 0, the top of the list.
     */
    private int scrollPosition = 0;
    private int scrollOffset = 0;
    private boolean needRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collect_list_activity);
        initActionBar();
        initContext();
        // initViews adds the header before initAdapter binds the adapter to the list, keeping the
        // header-before-adapter order ListView needs.
        initViews();
        initAdapter();
        // Registered only after the adapter exists, so an incoming RefreshEvent can reload it;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guard so unregister runs only for an instance EventBus actually holds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the adapter reload may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RefreshEvent event) {
        if (event.needRefresh && adapter != null) {
            adapter.reloadData();
        }
    }

    private void initContext() {
        context = this;
        inflater = LayoutInflater.from(context);
    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("信息收藏");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.collect_list);
        emptyView = (LinearLayout) findViewById(R.id.no_conversation_view);
        emptyText = (TextView) findViewById(R.id.no_conversation_text);
        collectionLayout = (LinearLayout) findViewById(R.id.collection_layout);
        initHeader();
    }

    private void initAdapter() {
        // The adapter is created once, but its listeners and list binding are set on every call.
        if (adapter == null){
        	adapter = new CollectionAdapter(null, context, messages, collectionLayout);
        }
        adapter.setOnItemClickListener(this);
        adapter.setAdapterView(listView);
        adapter.setListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iab_back_area) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        scrollPosition = listView.getFirstVisiblePosition();
        // getChildAt(0) is the first visible row, so its top is the pixel offset matching
        // scrollPosition; a row scrolled 30 px above the edge gives -30.
        scrollOffset = listView.getChildAt(0).getTop();
        CollectionMessage2 item = (CollectionMessage2) listView.getItemAtPosition(i);
        // getItemAtPosition accounts for the header row; the item's type field is used as the
        // thread id and rowId as the collected message id.
        openConversation(item.type, item.rowId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultcCode, Intent intent) {
        super.onActivityResult(requestCode, resultcCode, intent);
        // Reacts only to the login request started from the notice and only if the user is now
        // logged in; the result code is not checked.
        if (CollectMessageActivity.this.requestCode == requestCode && AccountUtils.isLoggedIn(context)) {
            // The collected messages not uploaded yet go up to the cloud now.
            MessageSyncManager.getInstance().init2(context);
            MessageSyncManager.getInstance().backupSelectedMessages(context);
        }
    }

    private void openConversation(long threadID, long collectID) {
        // The stored thread id is mapped through MultiSimCardAccessor before the compose screen is
        // opened, and the collected row id goes along as "select_id".
        long realThreadID = MultiSimCardAccessor.getInstance().getRealThreadID(threadID);
        Intent intent = ComposeMessageActivity.createIntent(context, realThreadID);
        intent.putExtra("select_id", collectID);
        startActivity(intent);
    }

    /**
     * True only when the notice was not closed (a static flag shared with MessageListItem, so it
     * lasts for the process), no account is logged in, and at least one collected message URI is
     * still waiting for upload.
     */
    private boolean shouldShowNotice() {
        return !MessageListItem.isCloseCollectNotify
                && !AccountUtils.isLoggedIn(context)
                && SyncPreferences.getNoUploadCollectMsgUris(context).size() > 0;
    }

    private void setNoticeVisible(boolean visible) {
        // The header may not exist yet, in which case there is nothing to show or hide.
        if (headerView == null) {
            return;
        }
        if (visible) {
            headerView.findViewById(R.id.rl_notice_container).setVisibility(View.VISIBLE);
        } else {
            headerView.findViewById(R.id.rl_notice_container).setVisibility(View.GONE);
        }
    }

    private void initHeader() {
        if (headerView == null) {
            headerView = createNoticeView(R.drawable.ic_collect_notice, "收藏信息", "有未上传的信息，建议马上登录。");
            noticeLayout = (RelativeLayout) headerView.findViewById(R.id.rl_notice_container);
        }
        listView.addHeaderView(headerView);
        // Starts hidden; onDataChanged decides visibility once data is loaded.
        setNoticeVisible(false);
    }

    /**
     * One listener serves both the whole header view and its delete button; as a field initializer
     * it already exists when createNoticeView runs in onCreate.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == headerView) {
                // The header row stays in the list even when its container is hidden, so clicks on
                // it are ignored then.
                if (noticeLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (!AccountUtils.isLoggedIn(context)) {
                    // Closing the notice before opening login keeps it from reappearing;
                    // startActivityForResult lets onActivityResult start the backup after login.
                    MessageListItem.isCloseCollectNotify = true;
                    setNoticeVisible(false);
                    Intent intent = new Intent(context, SettingNewLoginMainActivity.class);
                    CollectMessageActivity.this.startActivityForResult(intent, requestCode);
                }

            } else {
                if (v.getId() == R.id.notice_delete) {
                    // Only a delete button whose parent is the notice container closes it; any
                    // other is just logged.
                    if ((View) v.getParent() == noticeLayout) {
                        setNoticeVisible(false);
                        MessageListItem.isCloseCollectNotify = true;
                    } else {
                        LogUtils2.warn("collection", "Unknown View Delete");
                    }
                }
            }

        }
    };

    private View createNoticeView(int resId, String title, String content) {
        View noticeView = inflater.inflate(R.layout.header_notice_item_2, null);
        ((ImageView) noticeView.findViewById(R.id.iv_notice)).setImageResource(resId);
        ((TextView) noticeView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) noticeView.findViewById(R.id.tv_content)).setText(content);
        ImageView deleteButton = noticeView.findViewById(R.id.notice_delete);
        noticeView.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        return noticeView;
    }

    @Override
    public void onDataChanged(List<CollectionMessage2> items, boolean needRefresh) {
        if (needRefresh) {
            showProgessDialog(context, "正在刷新，请稍后");
            adapter.reloadData();
        } else {
            // An empty result hides the list, shows the collecting hint, ends any action mode and
            // empties the shared list.
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                emptyText.setText("长按信息对聊页面即可完成对信息的收藏~\n赶紧将重要信息收藏起来吧！");
                destoryIcloudActionMode();
                messages.clear();
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                if (shouldShowNotice()) {
                    setNoticeVisible(true);
                } else {
                    setNoticeVisible(false);
                }
                // Restores the row and offset saved by the last item click, or the top if none was
                // clicked.
                listView.setSelectionFromTop(scrollPosition, scrollOffset);
                messages.clear();
                messages.addAll(items);
            }
            dismissProgressDialog();
        }
    }

    /**
     * Event posted on EventBus to ask this screen to reload; the outer class reads the private
     * flag directly.
     */
    public static class RefreshEvent {
        private boolean needRefresh;

        public RefreshEvent(boolean refresh) {
            needRefresh = refresh;
        }
    }
}
