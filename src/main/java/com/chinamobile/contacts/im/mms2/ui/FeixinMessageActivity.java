/*
 * Shows a list of conversations limited to the thread ids held in RecipientIdCache's
 * mFeixinThreadsList, newest first. A filtered query is started through ConversationQueryHandler
 * on each resume, whenever the adapter reports a change, and whenever RecipientIdCache reports a
 * notification-rule change. When a query completes, its cursor is handed to
 * FeixinConversationAdapter, or the activity finishes if no rows came back. Tapping a row builds a
 * Conversation from the cursor and opens either that thread or the new-message screen. The
 * activity registers with RecipientIdCache in onCreate and unregisters in onDestroy, so the two
 * calls must stay paired.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.adapter.FeixinConversationAdapter;
import com.chinamobile.contacts.im.mms2.adapter.FeixinConversationAdapter.ConversationActionListener;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.setting.SettingNotificationActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

/**
 * 和飞信会话主窗口
 ***/
public class FeixinMessageActivity extends ICloudActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        RecipientIdCache.OnNotificationRuleChangedListener,
        IcloudActionBarPopNavi.OnPopNaviItemClickListener{
    /** 会话列表adapter **/
    private FeixinConversationAdapter adapter;
    /** 会话列表view **/
    private ListView listView;
    /** 查询会话的Handler **/
    private ConversationQueryHandler queryHandler;
    /**
     * Created while the activity is being constructed, and used only to post the delayed scroll in
     * onModeToggled back onto that same thread.
     */
    private Handler handler = new Handler();
    private LinearLayout stubLayout;

    private IcloudActionBar actionBar;
    private boolean initialized = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list_activity);
        setupActionBar();
        listView = (ListView) findViewById(R.id.notification_list);
        stubLayout = (LinearLayout) findViewById(R.id.stub_item);
        setupAdapters(savedInstanceState);
        // From here on, onNotificationRuleChanged can start queries; onDestroy removes this
        // registration again.
        RecipientIdCache.getInstance().addNotiListener(this);
    }

    private void setupAdapters(Bundle savedInstanceState) {
        createAdapter(savedInstanceState);
        // The handler is created once and reused, so every query in this activity goes through the
        // same ConversationQueryHandler.
        if (queryHandler == null) {
            queryHandler = new ConversationQueryHandler(getContentResolver());
        }
    }

    /**
     * 创建adapter实例
     */
    private void createAdapter(Bundle savedInstanceState) {
        // The adapter is built only once, but its view, click listener and action listener are set
        // on every call.
        if (adapter == null) {
            adapter = new FeixinConversationAdapter(savedInstanceState, this,
                    null);
        }
        adapter.setAdapterView(listView);
        adapter.setOnItemClickListener(this);
        adapter.setActionListener(adapterListener);
        adapter.setListView(listView);
    }

    private void setupActionBar() {
        actionBar = this.getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("和飞信");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries again on each resume, so coming back from a thread shows the current list and
        // order.
        startConversationQuery();
        // Attached on every resume.
        DoubleClickHelper.getInstance().init(listView, this , 1, 6);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before the cursor is released so closing it cannot start another
        // query from onContentChanged.
        adapter.setActionListener((ConversationActionListener) null);
        adapter.changeCursor(null);
        RecipientIdCache.getInstance().removeNotiListener(this);
    }


    /**
     * 启动查询会话
     */
    private void startConversationQuery() {
        CommonTools.getInstance().loadUnreadAll(this);
        /****会话列表添加(和飞信)过滤********/
        StringBuffer sb_in = new StringBuffer();
        // Locked on the shared list so another thread cannot change it while it is iterated.
        synchronized (RecipientIdCache.getInstance().mFeixinThreadsList) {
            // Every id in the shared list goes into the IN clause, so the selection grows with the
            // number of threads.
            for (Long thread_id : RecipientIdCache.getInstance().mFeixinThreadsList) {
                // Each entry is followed by a comma; the last comma is cut off when the selection
                // is built below.
                sb_in.append(MultiSimCardAccessor.getInstance()
                        .getInParaFromID(thread_id) + ",");
            }
        }
        /***如果没有飞信会话，则查一个不存在的ID号**/
        if (TextUtils.isEmpty(sb_in.toString())) {
            // This keeps the IN clause from being empty; if no thread matches, onQueryComplete
            // gets no rows and closes the screen.
            sb_in.append(MultiSimCardAccessor.getInstance().getInParaFromID(-1L)
                    + ",");
        }
        // Example: threads 5 and 9 give "5,9," and then "(_id in (5,9))", assuming getInParaFromID
        // returns the id as written.
        String sb_temp = "(_id in ("
                + sb_in.toString().substring(0, sb_in.length() - 1) + "))";
        // Neither the token nor the cookie is read in onQueryComplete; "date DESC" puts the most
        // recent conversation first.
        queryHandler.startQuery(0, null, Conversation.sAllThreadsUri,
                Conversation.ALL_THREADS_PROJECTION, sb_temp, null, "date DESC");
    }

    /** 进入具体会话详情内容 ***/
    private void openConversation(Conversation conv) {
        // The same thread id is passed to either screen, so a conversation without recipients
        // still keeps its thread.
        long threadId = conv.getThreadId();
        // A conversation without recipients opens the new-message screen instead of the thread
        // view.
        if (conv.getRecipients().isEmpty()) {
            startActivity(CreateMmsActivity.createIntent(this, null,
                    threadId));
        } else {
            Intent itMsg = ComposeMessageActivity.createIntent(this, threadId);
            // Marks the compose intent as opened from a tap on this list.
            itMsg.putExtra("onclick_threadID", true);
            startActivity(itMsg);
        }
    }

    private final ConversationActionListener adapterListener = new ConversationActionListener() {
        @Override
        public void onAdapterChanged(FeixinConversationAdapter adapter) {
            // Any adapter change reruns the whole filtered query rather than updating a single
            // row.
            startConversationQuery();
        }

        @Override
        public void onModeToggled(final boolean isResponse) {
            try {
                if (listView != null) {
                    // Stays -1 unless entering edit mode, so the delayed scroll runs only then.
                    int lastlocation = -1;
                    if (isResponse) {
                        // Captured before the stub row is shown, so it refers to the list as it
                        // was laid out before the mode change.
                        lastlocation = listView.getLastVisiblePosition();
                    }
                    if (stubLayout != null) {
                        // The stub row is visible only while the list is in the mode that
                        // isResponse selects, and is hidden otherwise.
                        stubLayout.setVisibility(isResponse ? View.VISIBLE
                                : View.GONE);
                    }

                    if (isResponse && lastlocation >= 0) {
                        final int location = lastlocation;
                        // Delayed by 500 ms so the list can lay out again after the stub row
                        // changes visibility before the item is read.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The row is read again after the delay, so it may be a
                                    // different conversation if the cursor changed in the
                                    // meantime.
                                    Object object = listView.getItemAtPosition(location);
                                    if (object != null
                                            && object instanceof Cursor) {
                                        Cursor cur = (Cursor) object;
                                        Conversation conv = Conversation.from(
                                                FeixinMessageActivity.this, cur);
                                        if (conv != null
                                                && adapter.isChecked(conv
                                                .getThreadId())) {
                                            // Scrolls back to the last visible row only if that
                                            // conversation is checked.
                                            listView.setSelection(location);

                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, 500);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The action bar back area finishes the activity directly instead of going through
        // onBackPressed.
        if (v.getId() == R.id.iab_back_area) {
            finish();
        }
    }


    @Override
    public void OnPopNaviClick(int position) {
        listView.getAdapter();
        // Only the first pop-up entry does anything; it opens notification settings, and every
        // other position is ignored.
        if (position == 0) {
            Intent intent = new Intent()
                    .setClass(this, SettingNotificationActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 查询会话的Handler
     ****/
    private class ConversationQueryHandler extends AsyncQueryHandler {
        public ConversationQueryHandler(ContentResolver contentResolver) {
            super(contentResolver);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            try {
                // Only a non-null cursor with at least one row goes on to the adapter.
                if (cursor != null && cursor.getCount() > 0) {

                } else {
                    // Returning here keeps a null or empty cursor out of the adapter, so the
                    // screen closes as soon as no conversation matches the filter.
                    FeixinMessageActivity.this.finish();
                    return;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // The cursor is moved to its first row before the adapter takes it over.
            cursor.moveToFirst();
            adapter.changeCursor(cursor);
            // Passing on to the base handler keeps AsyncQueryHandler behavior;
            // adapter.changeCursor now owns the cursor.
            super.onQueryComplete(token, cookie, cursor);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only items that are a Cursor open a conversation; a tap on any other kind of item does
        // nothing.
        Object item = listView.getItemAtPosition(position);
        if (item instanceof Cursor) {
            Conversation conv = Conversation.from(this,
                    (Cursor) item);
            // Conversation.from may give null, and such a row is skipped without opening anything.
            if (conv != null) {
                openConversation(conv);
            }
        }
    }


    @Override
    public void onNotificationRuleChanged() {
        // Reruns the filtered query so the list follows the current contents of
        // mFeixinThreadsList.
        startConversationQuery();
    }
}
