/*
 * Backs the unread-message conversation list with a cursor-driven multi-choice adapter. Each row
 * is bound through bindConversation, which builds a Conversation and its ConversationListItemData.
 * It then checks whether the thread leads one of the 139, notification or Feixin thread lists in
 * RecipientIdCache, and draws either a header or a plain item. Header and group rows are recorded
 * in mHeaderThreadIds, which the checkable and visible queries read. Bottom-bar actions are routed
 * to ConversationButtomImp, and the blacklist button switches between adding and cancelling
 * depending on the checked conversations. The inner handler batches runnables handed to it and
 * asks the activity to reload on message 1.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.interfaces.ConversionListCallback;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.ConversationListItemData;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.ui.UnReadMessageActivity;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.ConversationButtomImp;
import com.chinamobile.contacts.im.mms2.utils.DeleteMessageUtil;
import com.chinamobile.contacts.im.mms2.utils.MessageTools;
import com.chinamobile.contacts.im.mms2.utils.MmsUiThreads;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.mms2.view.ConversationListItem;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceSimpleCursorAdapter;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationListAdapter2 extends MultiChoiceSimpleCursorAdapter {
	private final String mLogTag = "ConversationListAdapter";
	private final boolean mFlag = false;
	public static boolean sEnabled;
	private final LayoutInflater mInflater;
	private OnContentChangedListener mContentChangedListener;
	private Context mContext;
	private UnReadMessageActivity mActivity;
	private ConversationButtomImp mButtomHelper;
	private boolean mSelectMode;
	private ConversionListCallback mSelectCallback;
	/**
	 * Pool from ThreadPoolMms.getOrCreateLower(), handed to every item view that bindConversation
	 * binds.
	 */
	private ThreadPoolMms mThreadPool = ThreadPoolMms.getOrCreateLower();
	/**
	 * Built with the adapter, so its flush thread starts at construction; a no-argument Handler
	 * binds to the looper of the thread that creates the adapter, and this instance is given to
	 * each bound item view.
	 */
	private ConversationHandler mHandler = new ConversationHandler();
	public boolean mClearOnBind = false;

	private final int mMaxCount = 1000;
	/**
	 * Set by updateBlackButtonState and passed to addBlack when the blacklist button is pressed;
	 * it keeps its last value while nothing is checked.
	 */
	private boolean mIsCancelBlack = false;

	// Collects runnables sent with what 0x0fff and runs them on this handler at most once a second.
	private class ConversationHandler extends Handler {

		/**
		 * Copies of intercepted 0x0fff messages, appended by dispatchMessage and drained by
		 * handleMessage, both while holding this handler's monitor.
		 */
		private List<Message> messages = new ArrayList<Message>();
		/**
		 * Monitor the flush thread waits on while the queue is empty; dispatchMessage notifies it
		 * for each new message.
		 */
		private Object lock = new Message();
		private final long delayMillis = 1000;

		public ConversationHandler() {
			super();
			// Field initializers run before this body, so flushThread already exists here; its
			// loop has no exit condition.
			flushThread.start();
		}

		private Thread flushThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Each pass waits only while the queue is empty; while entries remain it keeps
				// looping and sends one 0xffff message once delayMillis has passed since the last
				// one.
				while (true) {
					synchronized (lock) {
						if (messages.size() == 0) {
							try {
								lock.wait();
							} catch (InterruptedException e) {
								Logger2.debug(mLogTag, e.getMessage() + " ");
							}
						}

					}

					// Only the first batch is stamped here, so it runs no earlier than one second
					// after arriving. Example: a runnable queued at t=0 sets lastFlushTime to 0
					// ms, and the flush is sent on the first pass at or after 1000 ms. Later
					// batches compare against the previous flush, which may already be over a
					// second old.
					if (lastFlushTime == 0) {
						lastFlushTime = System.currentTimeMillis();
					}

					if (System.currentTimeMillis() - lastFlushTime >= delayMillis) {
						// Sent through the message queue so the batched runnables run on the
						// handler's looper thread, not on the flush thread.
						Message message = Message.obtain(ConversationHandler.this);
						message.what = 0xffff;
						message.sendToTarget();
						lastFlushTime = System.currentTimeMillis();
					}
				}
			}
		});

		private long lastFlushTime = 0;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0xffff:
				// Same monitor that dispatchMessage appends under, so no entry is added while the
				// batch runs and is cleared.
				synchronized (this) {
					for (int i = 0; i < messages.size(); i++) {
						Runnable r = (Runnable) messages.get(i).obj;
						if (r != null) {
							r.run();
						}

					}
					messages.clear();
				}

				break;
			case 1:
				refresh();
				break;
			}

			super.handleMessage(msg);
		}

		@Override
		public void dispatchMessage(Message msg) {

			// Intercepted before normal dispatch, so these messages never reach handleMessage. The
			// copy is kept because a Looper recycles a delivered message once dispatch returns.
			if (msg.what == 0x0fff) {
				synchronized (lock) {
					lock.notify();
				}

				synchronized (this) {
					Message message = Message.obtain(msg);
					messages.add(message);
				}

			} else {
				super.dispatchMessage(msg);
			}

		}
	}

	/**
	 * The saved state and cursor go to the multi-choice base class; mHeaderThreadIds starts empty
	 * and fills as rows are bound.
	 */
	public ConversationListAdapter2(Context context, Cursor cursor, UnReadMessageActivity activity, Bundle savedInstanceState) {
		super(savedInstanceState, context, cursor);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mActivity = activity;
		mButtomHelper = new ConversationButtomImp(context, this);
		mHeaderThreadIds = new HashSet<Integer>();

	}


	/**
	 * Empty because getViewImpl binds each row itself through bindConversation.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	/**
	 * Item ids are list positions, not thread ids.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null cursor from getItem yields a null view; recycled views are reused unchanged and then
	 * rebound.
	 */
	@Override
	protected View getViewImpl(int position, View convertView, ViewGroup parent) {
		final Cursor cursor = (Cursor) getItem(position);
		if (null == cursor) {
			return null;
		}
		View view = null;
		if (null == convertView) {
			view = newView(mContext, cursor, null);
		} else {
			view = convertView;
		}

		bindConversation(position, view, mContext, cursor);
		return view;
	}

	/**
	 * Thread ids of rows last bound as a header or a group number. Rebinding a thread as a plain
	 * conversation removes it again.
	 */
	private HashSet<Integer> mHeaderThreadIds;

	/**
	 * A thread is the 139 header only when it is the first id in RecipientIdCache.m139ThreadsList.
	 * The row then carries the whole list, with its size as the message count, and the
	 * conversation's 139 header query count is reset to 0. Unlike the two checks below, this one
	 * ignores the classify flag.
	 */
	private boolean check139Header(ConversationListItemData data, Conversation conv) {
		boolean result = false;
		synchronized (RecipientIdCache.m139ThreadsList) {
			if (RecipientIdCache.m139ThreadsList.size() > 0 && conv.getThreadId() == RecipientIdCache.m139ThreadsList.get(0)) {
				result = true;
			}
		}

		if (result) {
			data.setThreadIds(RecipientIdCache.m139ThreadsList);
			data.setMessageCount(RecipientIdCache.m139ThreadsList.size());
			data.set139Header();
			conv.set139HeaderQueryCount(0);
		}

		return result;
	}

	/**
	 * Same rule as check139Header for mNotificationThreadsList, except that it returns false at
	 * once when the classify flag is below 1, for example 0.
	 */
	private boolean checkNotificationHeader(ConversationListItemData data, Conversation conv) {

		if (RecipientIdCache.getMsgClassifyFlag() < 1) {
			return false;
		}

		boolean result = false;

		synchronized (RecipientIdCache.mNotificationThreadsList) {
			if (RecipientIdCache.mNotificationThreadsList.size() > 0 && conv.getThreadId() == RecipientIdCache.mNotificationThreadsList.get(0)) {
				result = true;
			}
		}

		if (result) {
			data.setThreadIds(RecipientIdCache.mNotificationThreadsList);
			data.setMessageCount(RecipientIdCache.mNotificationThreadsList.size());
			data.setNotificationHeader();
			conv.setNotifyHeaderQueryCount(0);
		}

		return result;
	}

	/**
	 * Same rule for mFeixinThreadsList, also gated on the classify flag being at least 1.
	 */
	private boolean checkFeixinHeader(ConversationListItemData data, Conversation conv) {

		if (RecipientIdCache.getMsgClassifyFlag() < 1) {
			return false;
		}

		boolean result = false;

		synchronized (RecipientIdCache.mFeixinThreadsList) {
			if (RecipientIdCache.mFeixinThreadsList.size() > 0 && conv.getThreadId() == RecipientIdCache.mFeixinThreadsList.get(0)) {
				result = true;
			}
		}

		if (result) {
			data.setThreadIds(RecipientIdCache.mFeixinThreadsList);
			data.setMessageCount(RecipientIdCache.mFeixinThreadsList.size());
			data.setFeixinHeader();
			conv.setFeixinHeaderQueryCount(0);
		}

		return result;
	}

	public void bindConversation(int position, View view, Context context, Cursor cursor) {
		if (!(view instanceof ConversationListItem)) {
			Logger2.error(mLogTag, "Unexpected bound view: " + view);
			return;
		}

		final Conversation conv = Conversation.from(context.getApplicationContext(), cursor);

		if (null == conv) {
			return;
		}
		// With sync on, a conversation whose recipient id string is set but resolves to no
		// recipients gets a background delete for its thread id. It is not bound, so the view
		// keeps whatever it showed before.
		if (AppConfig.isSyncEnabled && conv.getRecipients().isEmpty() && !TextUtils.isEmpty(conv.getRecipientIds())) {

			DeleteMessageUtil deleteMsg = new DeleteMessageUtil(context, conv.getThreadId(), true, false);
			deleteMsg.setHandler(mHandler.obtainMessage(1000));
			deleteMsg.execute();

			return;
		}
		final ConversationListItemData data = new ConversationListItemData(context, conv);

		boolean isHeader = false;


		// The checks stop at the first match, so a thread heading several lists becomes only the
		// 139 header; only the matching check fills data with its list.
		if (check139Header(data, conv) || checkNotificationHeader(data, conv) || checkFeixinHeader(data, conv)) {
			isHeader = true;
		}

		final ConversationListItem headerView = (ConversationListItem) view;
		headerView.setThreadPool(mThreadPool);
		headerView.setConversionHandler(mHandler);
		headerView.setCallback(mSelectCallback);

		// Group-number rows join the set, so they cannot be checked, yet they are drawn with bind
		// rather than bindHeader. Removal matters because recycled rows and requeried cursors can
		// bind the same thread id in a different role.
		if (data.isGroupNumber() || data.is139Header() || data.isNotificationHeader() || data.isFeixinHeader()) {
			mHeaderThreadIds.add((int) data.getThreadId());
		} else {
			mHeaderThreadIds.remove((int) data.getThreadId());
		}

		if (isHeader) {
			headerView.bindHeader(data);
		} else {
			headerView.bind(context, data);
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.conversation_list_item, parent, false);
		return v;
	}

	public void setOnContentChangedListener(OnContentChangedListener listener) {
		mContentChangedListener = listener;
	}

	/**
	 * Ignores changes once the cursor is null or closed, and leaves reloading to the listener
	 * instead of the base class.
	 */
	@Override
	protected void onContentChanged() {
		Cursor cursor = getCursor();
		if (null == cursor) {
			return;
		}
		if (cursor.isClosed()) {
			return;
		}
		if (null != mContentChangedListener) {
			mContentChangedListener.onContentChanged(this);
		}
	}

	/**
	 * Turns multi-choice on before the helper builds the bottom menu for the current select mode.
	 */
	@Override
	public boolean onCreateActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
		isMultiChoice = true;
		this.mButtomHelper.onCreateActionMode(mSelectMode, menu);
		return true;
	}

	/**
	 * Refreshes the helper's bottom bar with the checked and total counts, then relabels the
	 * blacklist button.
	 */
	@Override
	public boolean onPrepareActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
		int checkedCount = getCheckedItemCount();

		this.mButtomHelper.onPrepareActionMode(this.mSelectMode, checkedCount, mode, getCount());
		updateBlackButton(mode, checkedCount);
		return false;
	}

	private void updateBlackButton(IcloudActionMode mode, final int checkedCount) {
		if (null == mode) {
			return;
		}

		ImageView addBlackView = (ImageView) mode.getViewById(R.id.mca_add_black);
		TextView addBlackTextView = (TextView) mode.getViewById(R.id.mca_contacts_txt);

		if (null == addBlackView || null == addBlackTextView) {
			return;
		}
		if (checkedCount >= 1) {
			updateBlackButtonState(addBlackView, addBlackTextView);
		} else {
			addBlackView.setImageResource(R.drawable.bottom_add_black_icon_state);
			addBlackTextView.setText("加入黑名单");
		}

	}

	/**
	 * If the helper reports that the selection cannot be blacklisted, only a toast is shown, and
	 * the button and mIsCancelBlack stay as they were. Otherwise one checked conversation with a
	 * number for which checkBlackOrWhiteByNumber(number, 0) returns 0 selects add mode. Example:
	 * with three checked threads where only the second has such a number, blackCount is 1, the add
	 * label is shown and mIsCancelBlack is false. If none qualify, including when all lack
	 * recipients, the cancel label is shown and mIsCancelBlack is true.
	 */
	private void updateBlackButtonState(ImageView addBlackView, TextView addBlackTextView) {
		if (!this.mButtomHelper.isCanAddBack()) {
			MmsUiThreads.getInstance().mmsToast(mContext, "不能将139邮箱、短信归档和快速群发信息加入黑名单");
			return;
		} else {
			Set<Long> checkedSet = getCheckedItems();
			int blackCount = 0;
			// The checked items are used as thread ids to load each conversation.
			for (Long threadId : checkedSet) {
				final Conversation conv = Conversation.get(mContext, threadId, false);
				if (conv.getRecipients().isEmpty()) {
					continue;
				}

				final ContactList listRc = conv.getRecipients();
				if (listRc != null && listRc.size() > 0) {
					for (CachedContact recipient : listRc) {
						if (recipient == null) {
							continue;
						}

						if (!TextUtils.isEmpty(recipient.getNumber())) {
							if (BlackWhiteListDBManager.checkBlackOrWhiteByNumber(recipient.getNumber(), 0) == 0) {
								blackCount++;
								// Stops at the first matching recipient, so blackCount counts
								// conversations rather than numbers.
								break;
							}
						}
					}
				}

			}
			if (blackCount > 0) {
				addBlackView.setImageResource(R.drawable.bottom_add_black_icon_state);
				addBlackTextView.setText("加入黑名单");
				mIsCancelBlack = false;
			} else {
				addBlackView.setImageResource(R.drawable.bottom_add_black_icon_state);
				addBlackTextView.setText("取消黑名单");
				mIsCancelBlack = true;
			}

		}
	}

	/**
	 * Every action except exit and top select first needs a non-empty selection; otherwise it
	 * shows a toast and returns true. Mark, delete, multi-reply and confirm also call
	 * CommonTools.setDefaultApp instead of acting when isDefaultApp is false.
	 */
	@Override
	public boolean onActionItemClicked(IcloudActionMode mode, View item) {
		boolean rtval = false;

		Set<Long> checkedItems = getCheckedItems();
		switch (item.getId()) {
		case R.id.mca_dial_layout:
			if (null != checkedItems && checkedItems.size() == 0) {
				final Toast toast = BaseToast.makeText(mContext, mContext.getString(R.string.sms_choose_one_msg), Toast.LENGTH_SHORT);
				toast.show();
				return true;
			}

			rtval = !this.mButtomHelper.call(checkedItems);
			break;
		case R.id.mca_add_layout:
			if (null != checkedItems && checkedItems.size() == 0) {
				final Toast toast = BaseToast.makeText(mContext, mContext.getString(R.string.sms_choose_one_msg), Toast.LENGTH_SHORT);
				toast.show();
				return true;
			}

			// Passes the add-or-cancel choice made by the last updateBlackButtonState run.
			this.mButtomHelper.addBlack(checkedItems, mIsCancelBlack);
			rtval = true;
			break;

		case R.id.mca_mark_layout:
			if (null != checkedItems && checkedItems.size() == 0) {
				final Toast toast = BaseToast.makeText(mContext, mContext.getString(R.string.sms_choose_one_msg), Toast.LENGTH_SHORT);
				toast.show();
				return true;
			}

			if (!CommonTools.getInstance().isDefaultApp(mContext)) {
				CommonTools.getInstance().setDefaultApp(mContext);
				return true;
			}
			this.mButtomHelper.mark(checkedItems);
			rtval = true;
			break;

		case R.id.mca_del_layout:

			if (null != checkedItems && checkedItems.size() == 0) {
				final Toast toast = BaseToast.makeText(mContext, mContext.getString(R.string.sms_choose_one_msg), Toast.LENGTH_SHORT);
				toast.show();
				return true;
			}

			if (!CommonTools.getInstance().isDefaultApp(mContext)) {
				CommonTools.getInstance().setDefaultApp(mContext);
				return true;
			}

			this.mButtomHelper.delete(checkedItems, -1L);
			rtval = true;
			break;

		case R.id.mca_much_reply:
			Logger2.info("king", "mca_much_reply");
			ClickStatistics.onEvent(mContext, "ConversationListAdapter_mca_much_reply");

			if (null != checkedItems && checkedItems.size() == 0) {
				final Toast toast = BaseToast.makeText(mContext, mContext.getString(R.string.sms_choose_one_msg), Toast.LENGTH_SHORT);
				toast.show();
				return true;
			}
			if (!CommonTools.getInstance().isDefaultApp(mContext)) {
				CommonTools.getInstance().setDefaultApp(mContext);
				return true;
			}
			this.mButtomHelper.replayMuch(checkedItems);
			rtval = true;
			break;

		case R.id.mca_sure:
			if (null != checkedItems && checkedItems.size() == 0) {
				final Toast toast = BaseToast.makeText(mContext, mContext.getString(R.string.sms_choose_one_msg), Toast.LENGTH_SHORT);
				toast.show();
				return true;
			}
			if (!CommonTools.getInstance().isDefaultApp(mContext)) {
				CommonTools.getInstance().setDefaultApp(mContext);
				return true;
			}
			this.mButtomHelper.delete(checkedItems, -1L);
			rtval = true;
			break;

		case R.id.mca_ex_area:
			this.mButtomHelper.back();
			// Exit goes back through the helper and is the only branch that reports false without
			// calling into the selection.
			return false;
		case R.id.mca_ib_select:
			CheckBox box = (CheckBox) item;
			boolean isChecked = box.isChecked();
			this.mButtomHelper.isTopSelect(isChecked, false);
			rtval = true;
			break;
		default:
			Logger2.error(mLogTag, "Unknow View ID");
			rtval = true;
			break;

		}
		return rtval;
	}

	@Override
	public void refresh() {
		mActivity.refreshList();
		return;
	}

	@Override
	public void onDestroyActionMode(IcloudActionMode mode) {
		// Clears both flags before handing the end of action mode to the base class.
		isMultiChoice = false;
		this.mSelectMode = false;
		super.onDestroyActionMode(mode);
	}


	@Override
	public void startAllChecked(boolean checkAll) {
		// Select-all is skipped when MessageTools reports the list as empty.
		if (MessageTools.getInstance().messageListIsEmpty(mContext, this, true)) {
			return;
		}
		super.startAllChecked(checkAll);
	}


	public boolean isMultiChoiceMode() {
		return isMultiChoice;
	}

	public interface OnContentChangedListener {

		void onContentChanged(ConversationListAdapter2 adapter);
	}

	// Returns the thread id of the conversation at this position, or -1 when there is none.
	private int threadIdAt(int position) {
		final Cursor cursor = (Cursor) getItem(position);
		if (null == cursor) {
			return -1;
		}
		final Conversation conv = Conversation.from(mContext.getApplicationContext(), cursor);
		return null == conv ? -1 : (int) conv.getThreadId();
	}

	@Override
	public boolean isItemCheckable(int position) {
		// Looks up the thread id at this position in the set of header thread ids.
		if (mHeaderThreadIds.contains(threadIdAt(position))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reads the same header set as isItemCheckable, so a header row that has not been bound yet
	 * still counts as visible and checkable.
	 */
	@Override
	public boolean isItemVisible(int position) {
		if (mHeaderThreadIds.contains(threadIdAt(position))) {
			return false;
		} else {
			return true;
		}
	}
}
