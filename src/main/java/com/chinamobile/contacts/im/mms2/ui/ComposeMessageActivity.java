package com.chinamobile.contacts.im.mms2.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.adapter.MessageListAdapter;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.WorkingMessage;
import com.chinamobile.contacts.im.mms2.provider.Telephony;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.NotificationManager;
import com.chinamobile.contacts.im.mms2.view.MessageItem;
import com.chinamobile.contacts.im.mms2.view.SentMmsView;

import java.util.HashSet;
import java.util.Set;

/**
 * 会话界面：一个会话的全部信息（气泡列表）和下方的写信框。由 createIntent(threadId) 或
 * smsto: 号码打开；打开后把会话标为已读，并读出草稿。
 */
public class ComposeMessageActivity extends ComposeMessageActivity2 implements MessageListAdapter.Callback {

    private static final int MESSAGE_LIST_QUERY_TOKEN = 9527;

    /** 点击彩信时不打开附件（多选等状态下）。 */
    public static boolean attachmentViewDisabled = false;
    public static boolean isSaveFromOnclick = false;
    public static boolean isForwarding = false;
    public static boolean forwardPending = false;
    public static boolean isYellowPageMode = false;
    public static boolean isSmsInputMode = true;
    /** 本次重发失败的信息。 */
    public static final Set<Uri> failedMessageUris = new HashSet<Uri>();

    /** 信息正文的字号（sp）。 */
    public float bodyTextSize = 16;

    private ListView messageListView;
    private MessageListAdapter messageListAdapter;
    private AsyncQueryHandler queryHandler;
    private boolean inBatchMode = false;

    public static Intent createIntent(Context context, long threadId) {
        Intent intent = new Intent(context, ComposeMessageActivity.class);
        if (threadId > 0) {
            intent.putExtra("thread_id", threadId);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_message_activity);
        messageListView = (ListView) findViewById(R.id.history);
        mmsView = (SentMmsView) findViewById(R.id.sent_mms);
        queryHandler = new AsyncQueryHandler(getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                if (isFinishing()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }
                messageListAdapter.changeCursor(cursor);
            }
        };
        initConversation(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initConversation(intent);
    }

    /** 写信框打开的页面（精选短信、名片、图片……）的结果交给写信框，位置（10087）由基类交。 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mmsView.onActivityResult(requestCode, resultCode, data);
    }

    private void initConversation(Intent intent) {
        long threadId = intent.getLongExtra("thread_id", 0);
        String numbers = null;
        Uri data = intent.getData();
        if (threadId <= 0 && data != null && ("smsto".equals(data.getScheme()) || "sms".equals(data.getScheme()))) {
            numbers = data.getSchemeSpecificPart();
        }
        if (threadId > 0) {
            conversation = Conversation.get(this, threadId, true);
        } else {
            conversation = Conversation.get(this, ContactList.getByNumbers(numbers, false, true), true);
        }
        // The compose box (SentMmsView) reads the thread's numbers from here.
        pendingRecipients = conversation.getRecipients().serialize();
        workingMessage = WorkingMessage.loadDraft(this, conversation);
        String body = intent.getStringExtra("sms_body");
        if (!TextUtils.isEmpty(body)) {
            workingMessage.setText(body);
        }
        setTitle(conversation.getRecipients().formatNames(", "));
        messageListAdapter = new MessageListAdapter(this, null, messageListView, true, null);
        messageListAdapter.setCallback(this);
        messageListView.setAdapter(messageListAdapter);
        startMsgListQuery();
        markAsRead();
    }

    /** 查询会话里的全部信息。 */
    public void startMsgListQuery() {
        Uri uri = conversation.getUri();
        if (uri == null) {
            messageListAdapter.changeCursor(null);
            return;
        }
        queryHandler.cancelOperation(MESSAGE_LIST_QUERY_TOKEN);
        queryHandler.startQuery(MESSAGE_LIST_QUERY_TOKEN, null, uri, MessageListAdapter.getProjection(), null, null, null);
    }

    /** 会话里的未读信息标为已读，并刷新新信息通知。 */
    private void markAsRead() {
        final long threadId = conversation.getThreadId();
        if (threadId <= 0 || !CommonTools.getInstance().isDefaultApp(this)) {
            return;
        }
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put(Telephony.Sms.READ, 1);
                String where = Telephony.Sms.THREAD_ID + " = ? AND " + Telephony.Sms.READ + " = 0";
                String[] args = { String.valueOf(threadId) };
                try {
                    context.getContentResolver().update(Telephony.Sms.CONTENT_URI, values, where, args);
                } catch (Exception e) {
                }
                NotificationManager.getInstance().blockUpdateNewMessage(context, false, false);
            }
        }, "MarkAsRead").start();
    }

    @Override
    public void onMessageSent() {
        super.onMessageSent();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                conversation.ensureThreadId();
                startMsgListQuery();
            }
        });
    }

    @Override
    public void onDataSetChanged(MessageListAdapter adapter) {
    }

    @Override
    public void onAdapterContentChanged(MessageListAdapter adapter) {
        startMsgListQuery();
    }

    public void onMultiChoiceModeStarted() {
        inBatchMode = true;
        attachmentViewDisabled = true;
        mmsView.setVisibility(View.GONE);
    }

    public void onMultiChoiceModeFinished() {
        inBatchMode = false;
        attachmentViewDisabled = false;
        mmsView.setVisibility(View.VISIBLE);
    }

    public boolean isInBatchMode() {
        return inBatchMode;
    }

    /** 长按菜单“批量操作”：进入多选，选中这条信息。 */
    public void enterBatchMode(long msgId) {
        messageListAdapter.startAllChecked(false);
        messageListAdapter.setItemChecked(msgId, true);
    }

    /** 多选时点一条信息：选中或取消选中。 */
    public void selectMessage(MessageItem item) {
        if (item != null && messageListAdapter.isInActionMode()) {
            messageListAdapter.setItemChecked(item.mMsgId, !messageListAdapter.isChecked(item.mMsgId));
        }
    }

    /** 点信息列表时收起输入法和表情面板。 */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mmsView.showMmsOptionLayout(true);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageListAdapter != null) {
            messageListAdapter.changeCursor(null);
        }
    }
}
