/*
 * Binds conversation threads from a cursor into list rows and drives the multi-select bottom bar
 * for them. getViewImpl reuses or inflates a row and hands it to bindItemView. bindItemView may
 * turn the first thread of a shared RecipientIdCache group into a header row, records which
 * positions cannot be checked, and deletes threads whose recipients no longer resolve when sync is
 * on. Action-mode callbacks check the selection and the default SMS app, then route clicks to
 * ConversationButtomImp. RefreshHandler batches UPDATE_THREADS work and runs it on the handler's
 * thread about once a second.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.interfaces.ConversionListCallback;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.ConversationListItemData;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.ConversationButtomImp;
import com.chinamobile.contacts.im.mms2.utils.DeleteMessageUtil;
import com.chinamobile.contacts.im.mms2.utils.GroupSearchMessageUtil;
import com.chinamobile.contacts.im.mms2.utils.MessageTools;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.mms2.view.ConversationListFragment;
import com.chinamobile.contacts.im.mms2.view.ConversationListItem;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceSimpleCursorAdapter;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationListAdapter extends MultiChoiceSimpleCursorAdapter {
    private final String logTag = "ConversationListAdapter";
    private ConversationListFragment fragment;
    private Context context;
    private ConversationButtomImp bottomActionHelper;
    private GroupSearchMessageUtil groupSearchUtil;
    /**
     * Row positions that must not be checked or shown as checkable. bindItemView adds and removes
     * entries as rows are bound, so only rows that have been displayed are ever in it.
     */
    private HashSet<Integer> nonSelectableIds;
    public static boolean isMultiChoiceFlag;
    /**
     * Passed to the bottom helper when the action mode is built and prepared, and reset to false
     * when the mode is destroyed.
     */
    private boolean specialThreadFlag;
    private final boolean isGroupMode = false;
    private ThreadPoolMms threadPool = ThreadPoolMms
            .getOrCreateLower();
    // 为了刷新UI
    private RefreshHandler uiHandler = new RefreshHandler();
    public boolean isBusy = false;
    private final int delayMillis = 1000;
    private final LayoutInflater layoutInflater;
    private ConversionListCallback selectDeleteCallback;
    /**
     * Set by refreshBlacklistState: true when no checked conversation has a number with status 0,
     * false otherwise. It is passed to addBlack so the blacklist button acts on the state its
     * label shows.
     */
    private boolean isBlacklisted = false;

    public ConversationListAdapter(Context context, Cursor cursor,
            ConversationListFragment fragment, Bundle savedInstanceState) {
        super(savedInstanceState, context, cursor);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.fragment = fragment;
        this.bottomActionHelper = new ConversationButtomImp(context, this,
                fragment);
        nonSelectableIds = new HashSet<Integer>();
    }

    public void setGroupSearchUtil(GroupSearchMessageUtil groupUtil) {
        this.groupSearchUtil = groupUtil;
    }

    @Override
    protected View getViewImpl(int position, View convertView, ViewGroup parent) {
        // getItem returns the cursor moved to this position; a null result yields no row view.
        Cursor cursor = (Cursor) getItem(position);
        if (cursor == null) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            // Inflated with a null parent; bindItemView then requires the result to be a
            // ConversationListItem.
            view = newView(context, cursor, null);
        }
        // Binding happens here rather than in bindView because the row position is needed to keep
        // nonSelectableIds current.
        bindItemView(position, view, context, cursor);
        return view;
    }

    /**
     * Makes this row the 139 mailbox header when its thread is the first id in the shared 139
     * list, so the whole group shows as one row. Only tab position 0 shows headers; any other tab
     * returns false. For example, with the list [12, 30, 41], thread 12 becomes a header with
     * message count 3, while thread 30 returns false here.
     */
    private boolean update139Header(ConversationListItemData item,
            Conversation conv) {
        if (fragment != null && fragment.getCurrentPostion() != 0) {
            return false;
        }

        boolean bFlag = false;
        // The list is shared through RecipientIdCache, so the size check and the read of its first
        // id happen under the list's lock.
        synchronized (RecipientIdCache.m139ThreadsList) {
            if (RecipientIdCache.m139ThreadsList.size() > 0) {
                if (conv.getThreadId() == RecipientIdCache.m139ThreadsList
                        .get(0)) {
                    bFlag = true;
                }
            }
        }
        if (!bFlag) {
            return bFlag;
        }
        item.setThreadIds(RecipientIdCache.m139ThreadsList);
        item.setMessageCount(RecipientIdCache.m139ThreadsList.size());

        item.set139Header();
        conv.set139HeaderQueryCount(0);

        return bFlag;
    }

    /**
     * Works like update139Header for the notification group. It also returns false while
     * RecipientIdCache.getMsgClassifyFlag() is below 1, so notification grouping needs that flag
     * to be 1 or more.
     */
    public boolean updateNotificationHeader(ConversationListItemData item,
            Conversation conv) {
        if (fragment != null && fragment.getCurrentPostion() != 0) {
            return false;
        }

        if (RecipientIdCache.getMsgClassifyFlag() < 1) {
            return false;
        }

        boolean bFlag = false;
        synchronized (RecipientIdCache.mNotificationThreadsList) {
            if (RecipientIdCache.mNotificationThreadsList.size() > 0) {
                if (conv.getThreadId() == RecipientIdCache.mNotificationThreadsList
                        .get(0)) {
                    bFlag = true;
                }
            }
        }
        if (!bFlag) {
            return bFlag;
        }
        item.setThreadIds(RecipientIdCache.mNotificationThreadsList);
        item.setMessageCount(RecipientIdCache.mNotificationThreadsList.size());

        item.setNotificationHeader();
        conv.setNotifyHeaderQueryCount(0);

        return bFlag;
    }
    /**
     * Feixin counterpart of update139Header: the first thread in the Feixin list becomes a header
     * carrying all of that list's thread ids.
     */
    private boolean updateFeixinHeader(ConversationListItemData item,
            Conversation conv) {
        if (fragment != null && fragment.getCurrentPostion() != 0) {
            return false;
        }

        boolean bFlag = false;
        synchronized (RecipientIdCache.mFeixinThreadsList) {
            if (RecipientIdCache.mFeixinThreadsList.size() > 0) {
                if (conv.getThreadId() == RecipientIdCache.mFeixinThreadsList
                        .get(0)) {
                    bFlag = true;
                }
            }
        }
        if (!bFlag) {
            return bFlag;
        }
        item.setThreadIds(RecipientIdCache.mFeixinThreadsList);
        item.setMessageCount(RecipientIdCache.mFeixinThreadsList.size());

        item.setFeixinHeader();
        conv.setFeixinHeaderQueryCount(0);
        
        return bFlag;
    }
    /**
     * Left empty: rows are bound through bindItemView from getViewImpl, which also has the row
     * position.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    /**
     * Builds a Conversation from the cursor row and binds it in one of three ways. It becomes a
     * group header, a normal conversation row, or a hidden row when it has no usable recipient
     * ids.
     */
    public void bindItemView(int position, View view, Context context,
            Cursor cursor) {
        // Any other view type is logged and left unbound.
        if (!(view instanceof ConversationListItem)) {
            Logger2.error(logTag, "Unexpected bound view: " + view);
            return;
        }
        if (groupSearchUtil != null) {
            getCursor();
            groupSearchUtil.getInitCursor();
        }
        Conversation conversation = Conversation.from(
                context.getApplicationContext(), cursor);

		/*
		 * 当conversation的接收人为空时，删除该线程号及该线程号下的所有短信
		 */
		if (AppConfig.isSyncEnabled && conversation != null) {
			ContactList contacts = conversation.getRecipients();
			// The recipient ids are present but no contacts resolve. The thread is deleted in the
			// background with UPDATE_SINGLE as its completion message, and this row is not bound
			// on this pass.
			if (contacts != null && contacts.isEmpty()
					&& !TextUtils.isEmpty(conversation.getRecipientIds())) {
				DeleteMessageUtil deleteMessageUtil = new DeleteMessageUtil(
						context, conversation.getThreadId(), true,
						false);
				deleteMessageUtil.setHandler(uiHandler
						.obtainMessage(RefreshHandler.UPDATE_SINGLE));
				deleteMessageUtil.execute();
				return;
			}
		}

        ConversationListItemData conversationListItemData = new ConversationListItemData(
                context, conversation);
        // The three header checks are chained with ||, so once one matches the rest are skipped
        // and a thread is at most one kind of header.
        boolean isSpecialThread = update139Header(conversationListItemData,
                conversation);
        isSpecialThread = isSpecialThread
                || updateNotificationHeader(conversationListItemData,
                        conversation);
        isSpecialThread = isSpecialThread
        					|| updateFeixinHeader(conversationListItemData,
        						conversation);						

        ConversationListItem item = ((ConversationListItem) view);
        // Each row gets the shared low-priority pool and uiHandler, so messages the row sends come
        // back through RefreshHandler.
        item.setThreadPool(threadPool);
        item.setConversionHandler(uiHandler);
        item.setCallback(selectDeleteCallback);

        // Here we bind the data to the view.
        if (conversation != null
                && conversation.getRecipientIds() != null
                && !conversation.getRecipientIds().equals("-1")) {
            // 该列表项不能被选中
            if (conversationListItemData.isGroupNumber()//群组信息
                    || conversationListItemData.is139Header()//139邮箱
                    || conversationListItemData.isNotificationHeader()
                    || conversationListItemData.isFeixinHeader()) {
                // The key is the row position, which isItemCheckable and isItemVisible look up in
                // this same set.
                nonSelectableIds.add(position);
            } else {
                // 从不能被选中集合中移除，主要用于移除滚动过程中被设定为不能选中的项，否则，再次显示时就是不能被选中的
                nonSelectableIds.remove(position);
            }
            // Header rows use bindHeader, which reads the aggregated thread ids and count set by
            // the header checks; other rows bind normally.
            if (isSpecialThread) {
                item.bindHeader(conversationListItemData);
            } else {
                item.bind(context, conversationListItemData);
            }
        } else {
            // Null recipient ids, or the value "-1", hide the row.
            item.hideView(conversationListItemData);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The layout is inflated against the parent without attaching it, because the list adds
        // the row itself.
        return layoutInflater.inflate(R.layout.conversation_list_item, parent,
                false);
    }

    public void setContentChangedListener(ContentChangedListener l) {
        contentChangedListener = l;
    }

    public interface ContentChangedListener {
        public abstract void onContentChanged(ConversationListAdapter adapter);
    }

    /**
     * 当数据变化时回调
     */
    private ContentChangedListener contentChangedListener;

    /**
     * Ignores change notifications once the cursor is null or closed, so the listener is only
     * called while a live cursor is present.
     */
    @Override
    protected void onContentChanged() {
        Cursor cursor = getCursor();
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        if (contentChangedListener != null) {
            contentChangedListener.onContentChanged(this);
        }
    }

    @Override
    public boolean onCreateActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
        // Marks the adapter as in multi-select before the helper builds the bottom menu and the
        // fragment adjusts its own UI. isMultiChoiceMode reads this flag.
        isMultiChoice = true;
        bottomActionHelper.onCreateActionMode(specialThreadFlag, menu);
        fragment.createActionMode();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
        // Each time the mode is prepared, the bottom bar is recomputed from the checked count and
        // the blacklist label is redone for the current selection.
        int size = this.getCheckedItemCount();
        bottomActionHelper.onPrepareActionMode(specialThreadFlag, size, mode, getCount());
        updateBlacklistButton(mode, size);
        if (mode != null) {
            Button deletebtn = (Button) mode.getViewById(R.id.doublebutton_2);
            // Sets up long-press handling on the delete button against the fragment's list.
            DoubleClickHelper.getInstance().setupLongPress(fragment.getListview(),deletebtn, 12);
        }
        return false;
    }
    /**
     * With nothing checked, the button shows the add label. Otherwise the label comes from the
     * checked conversations. If either view is missing, the button is left unchanged.
     */
    private void updateBlacklistButton(IcloudActionMode mode, int size) {
        if (mode == null) return;
        ImageView blackImg = (ImageView)mode.getViewById(R.id.mca_add_black);
        TextView blackText = (TextView)mode.getViewById(R.id.mca_contacts_txt);
        if (blackImg == null || blackText == null) return;

        if (size >= 1) {
            refreshBlacklistState(blackImg, blackText);
        } else {
            blackImg.setImageResource(R.drawable.bottom_add_black_icon_state);
            blackText.setText("加入黑名单");
        }
    }

    /**
     * needAdd becomes true once any recipient of any checked conversation gets status 0 from
     * checkBlackOrWhiteByNumber; the break only leaves the inner recipient loop. For example, two
     * checked threads where one number has status 0 show the add label and set isBlacklisted to
     * false. If every checked conversation is skipped for lacking recipients, needAdd stays false
     * and the cancel label is shown. Any exception leaves the label and isBlacklisted as they
     * were.
     */
    private void refreshBlacklistState(ImageView blackImg, TextView blackText) {
        try {
            boolean needAdd = false;
            for (Long threadIdLong : this.getCheckedItems()) {
                long threadId = threadIdLong;
                Conversation conv = Conversation.get(context, threadId, false);
                if (conv == null || conv.getRecipients() == null || conv.getRecipients().isEmpty()) continue;

                ContactList contactList = conv.getRecipients();
                if (contactList != null) {
                    for (CachedContact contact : contactList) {
                        if (contact != null && !TextUtils.isEmpty(contact.getNumber())) {
                            int status = BlackWhiteListDBManager.checkBlackOrWhiteByNumber(contact.getNumber(), 0);
                            if (status == 0) {
                                needAdd = true;
                                break;  // 找到一个未在黑名单中的，马上跳出
                            }
                        }
                    }
                }
            }

            // Both branches set the same icon; only the text and isBlacklisted differ.
            if (needAdd) {
                blackImg.setImageResource(R.drawable.bottom_add_black_icon_state);
                blackText.setText("加入黑名单");
                isBlacklisted = false;
            } else {
                blackImg.setImageResource(R.drawable.bottom_add_black_icon_state);
                blackText.setText("取消黑名单");
                isBlacklisted = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onActionItemClicked(IcloudActionMode mode, View v) {
        int id = v.getId();
        // Special threads are processed only when the fragment is on tab position 0, the same
        // condition under which header rows are built.
        bottomActionHelper
                .setProcessSpecialThread(fragment != null
                        && fragment.getCurrentPostion() == 0);
        Set<Long> items = getCheckedItems();
        switch (id) {
            case R.id.mca_del_layout: //删除
                ClickStatistics.onEvent(context,"sms_longclick_select_delete");
                // A non-null but empty selection shows a toast and consumes the click without
                // acting.
                if (items != null && items.size() == 0) {
                    BaseToast.makeText(
                            context,
                            context.getString(
                                    R.string.sms_choose_one_msg), Toast.LENGTH_SHORT)
                            .show();
                    return true;
                }
                // Changing messages requires being the default SMS app. If this app is not, the
                // switch is requested and the action is not carried out on this click.
                if (!CommonTools.getInstance().isDefaultApp(context)) {
                    CommonTools.getInstance().setDefaultApp(context);
                    return true;
                }
                bottomActionHelper.delete(items, -1);
                return true;
            case R.id.mca_mark_layout: //标记
                ClickStatistics.onEvent(context,"sms_longclick_select_markread");
                if (items != null && items.size() == 0) {
                    BaseToast.makeText(
                            context,
                            context.getString(
                                    R.string.sms_choose_one_msg), Toast.LENGTH_SHORT)
                            .show();
                    return true;
                }
                if (!CommonTools.getInstance().isDefaultApp(context)) {
                    CommonTools.getInstance().setDefaultApp(context);
                    return true;
                }
                bottomActionHelper.mark(items);
                return true;
            case R.id.mca_add_layout: //加入黑名单
                ClickStatistics.onEvent(context,"sms_longclick_select_addblacklist");
                if (items != null && items.size() == 0) {
                    BaseToast.makeText(
                            context,
                            context.getString(
                                    R.string.sms_choose_one_msg), Toast.LENGTH_SHORT)
                            .show();
                    return true;
                }
                // Blacklisting skips the default-app check. isBlacklisted, set when the mode was
                // last prepared, decides whether numbers are added or removed.
                bottomActionHelper.addBlack(items, isBlacklisted);
                return true;
            case R.id.mca_much_reply: //群发回复
                ClickStatistics.onEvent(context,"ConversationListAdapter_mca_much_reply");
                if (items != null && items.size() == 0) {
                    BaseToast.makeText(
                            context,
                            context.getString(
                                    R.string.sms_choose_one_msg), Toast.LENGTH_SHORT)
                            .show();
                    return true;
                }
                if (!CommonTools.getInstance().isDefaultApp(context)) {
                    CommonTools.getInstance().setDefaultApp(context);
                    return true;
                }
                bottomActionHelper.replayMuch(items);
                return true;
            case R.id.mca_sure:
                if (items != null && items.size() == 0) {
                    BaseToast.makeText(
                            context,
                            context.getString(
                                    R.string.sms_choose_one_msg), Toast.LENGTH_SHORT)
                            .show();
                    return true;
                }
                if (!CommonTools.getInstance().isDefaultApp(context)) {
                    CommonTools.getInstance().setDefaultApp(context);
                    return true;
                }
                bottomActionHelper.delete(items, -1);
                return true;
            case R.id.mca_ex_area: //退出
                // Leaving multi-select also hides the action bar while a search is showing. This
                // case returns false, unlike the others.
                bottomActionHelper.back();
                hideActionBarIfSearching();
                return false;
            case R.id.mca_ib_select:
                // The header checkbox's new checked state is passed to the helper to select or
                // clear all rows.
                boolean ischeck = ((android.widget.CheckBox) v)
                        .isChecked();
                bottomActionHelper.isTopSelect(ischeck, true);
                return true;
            case R.id.mca_dial_layout: //电话
                if (items != null && items.size() == 0) {
                    BaseToast.makeText(
                            context,
                            context.getString(
                                    R.string.sms_choose_one_msg), Toast.LENGTH_SHORT)
                            .show();
                    return true;
                }
                // Calling skips the default-app check; the click result is the negation of what
                // the helper's call returns.
                return !bottomActionHelper.call(items);
            default:
                Logger2.error(logTag, "Unknow View ID");
                return true;
        }
    }

    /**
     * Treats a search as active when the search cancel button is visible. The context must be an
     * ICloudActivity or the cast fails.
     */
    private void hideActionBarIfSearching() {
        ICloudActivity acttivity = (ICloudActivity) context;
        boolean isSearching = ((Button) acttivity.findViewById(R.id.contact_search_cancel_btn))
                .getVisibility() == View.VISIBLE;

        if (isSearching) {
            acttivity.getIcloudActionBar().setVisibility(View.GONE, true);
        }
    }

    @Override
    public void refresh() {
        // Reloading is delegated to the fragment; RefreshHandler also calls this for messages with
        // what equal to 1.
        fragment.reLoadMsgData();
    }

    @Override
    public void onDestroyActionMode(IcloudActionMode mode) {
        // The flags are cleared before the base class ends the mode, and the fragment is notified
        // of the content change last.
        isMultiChoice = false;
        specialThreadFlag = false;
        fragment.destoryActionMode();
        super.onDestroyActionMode(mode);
        fragment.onContentChanged(this);
    }

    @Override
    public void startAllChecked(boolean all) {
        // Select-all does nothing when MessageTools reports the list empty.
        if (MessageTools.getInstance().messageListIsEmpty(context,
                this, true)) {
            return;
        }
        bottomActionHelper.setFirstCommeOn(true);
        super.startAllChecked(all);
    }

    /**
     * A position is checkable, and shown as checkable, only when bindItemView has not marked it;
     * positions never bound count as checkable.
     */
    @Override
    public boolean isItemCheckable(int position) {
        return !nonSelectableIds.contains(position);
    }

    @Override
    public boolean isItemVisible(int position) {
        return !nonSelectableIds.contains(position);
    }

    public boolean isMultiChoiceMode() {
        return isMultiChoice;
    }

    /**
     * Collects UPDATE_THREADS messages and replays them together. dispatchMessage stores a copy
     * and wakes flushThread, which posts a 0XFFFF message once flushInterval has passed since the
     * last flush. handleMessage then runs every stored message's obj as a Runnable on the
     * handler's thread. The no-argument Handler constructor binds to the creating thread's Looper,
     * so the adapter must be created on a thread that has one. Each adapter starts its own
     * flushThread.
     */
    private class RefreshHandler extends Handler {
        private final long flushInterval = 1000L;// 每1秒刷新一次
        private List<Message> pendingMessages = new ArrayList<Message>();// 用来保存将要执行的耗时的message
        /**
         * A separate object used only as the monitor for wait and notify between dispatchMessage
         * and flushThread.
         */
        private Object lock = new Message();// 刷新线程等待待处理消息时使用的锁
        private Thread flushThread;

        public RefreshHandler() {
            flushThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (true) {
                        synchronized (lock) {
                            // The thread waits only while nothing is pending; a notify from
                            // dispatchMessage wakes it.
                            if (pendingMessages.size() == 0) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                    Logger2.debug(logTag,
                                            e.getMessage() + " ");
                                }
                            }
                        }
                        // The first pass starts the clock, so the first batch runs about one
                        // interval after work first arrives. For example, work queued at 0 ms is
                        // run by the flush posted at roughly 1000 ms, and anything queued in
                        // between joins that batch.
                        if (lastFlushTime == 0L) {
                            lastFlushTime = System.currentTimeMillis();
                        }
                        long currentTime = System.currentTimeMillis();
                        if ((currentTime - lastFlushTime) >= flushInterval) {
                            // Posting back to this handler moves the replay onto the handler's
                            // Looper thread.
                            Message msg = Message.obtain(RefreshHandler.this);
                            msg.what = 0XFFFF;
                            msg.sendToTarget();
                            lastFlushTime = System.currentTimeMillis();
                        }
                    }
                }
            });
            flushThread.start();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0XFFFF:// 刷新UI
                    // Holds the same lock dispatchMessage uses when adding, so nothing is added
                    // while the batch runs and is cleared.
                    synchronized (RefreshHandler.this) {
                        for (int i = 0; i < pendingMessages.size(); i++) {
                            // Each stored obj must be a Runnable; any other non-null object fails
                            // the cast.
                            Runnable runnable = (Runnable) pendingMessages
                                    .get(i).obj;
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                        pendingMessages.clear();
                    }
                    break;
                case 1:// 重新加载数据
                    refresh();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

        /**
         * Wall-clock time of the last posted flush, read and written only by flushThread; 0 means
         * no flush has happened yet.
         */
        private long lastFlushTime = 0L;// 用于存UI上次刷新控件的时间
        public static final int UPDATE_SINGLE = 1000;
        public static final int UPDATE_THREADS = 0XFFF;

        @Override
        public void dispatchMessage(Message msg) {
            // UPDATE_THREADS messages never reach handleMessage directly; every other message is
            // dispatched normally.
            if (msg.what == UPDATE_THREADS) {
                synchronized (lock) {
                    lock.notify();
                }

                synchronized (RefreshHandler.this) {
                    // A copy is kept because Looper recycles the original Message once dispatch
                    // returns.
                    Message temp = Message.obtain(msg);
                    pendingMessages.add(temp);
                }

            } else {
                super.dispatchMessage(msg);
            }
        }
    }
}
