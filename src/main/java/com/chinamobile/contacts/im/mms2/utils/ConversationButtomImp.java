/*
 * Bottom-bar actions for multi-select in the conversation list, where selection ids are thread ids
 * from a cursor adapter. Deletion is split over calls: delete() fills the shared mUri list and
 * hands confirmation to the base class, button 500 passes that list to deleteConverstion, and
 * deleteMessage() clears the dialog, selection and list. When processSpecialThread is on, threads
 * in the RecipientIdCache groups (139, notification, Feixin) are handled as whole groups when
 * deleting, marking unread and checking blacklist or reply, each list read under its own lock.
 * Marking runs on a background pool thread.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.action.BaseMessageActionMode;
import com.chinamobile.contacts.im.mms2.data.CollectionMessageDB;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.data.TimingSmsDBManager;
import com.chinamobile.contacts.im.mms2.view.ConversationListFragment;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceSimpleCursorAdapter;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 信息列表 多选操作底部按钮管理类
 * 
 * 
 */
public class ConversationButtomImp extends BaseMessageActionMode {
	
	private ProgressDialog mProgressDialog;
	private MultiChoiceSimpleCursorAdapter conList;
	/**
	 * Thread URIs gathered by delete() and used by button 500; it is emptied only on button 0 and
	 * in deleteMessage(), so repeated delete() calls keep appending.
	 */
	private List<Uri> mUri = new ArrayList<Uri>();
	private ConversationListFragment mFragment;
	/**
	 * False by default and changed only through setProcessSpecialThread; while false no
	 * special-group lookup is made anywhere.
	 */
	private boolean processSpecialThread;

	public ConversationButtomImp(Context context, MultiChoiceSimpleCursorAdapter adapter) {
		this(context,adapter,null);
	}

	public ConversationButtomImp(Context context, MultiChoiceSimpleCursorAdapter adapter,
			ConversationListFragment fragment) {
		super(context, adapter);
		this.conList = adapter;
		this.processSpecialThread = false;
		mFragment = fragment;
	}
	
	// 点击底部功能按钮进行的操作
	@Override
	protected void preMmsButtomOperation(int button) {
		switch (button) {
			case 0:
				// Button 0 empties mUri so URIs from an earlier delete() do not carry into the
				// next one.
				mUri.clear();
				break;
			case 500:
				mProgressDialog = new ProgressDialog(mContext, mContext.getString(R.string.message_deleting));
				mProgressDialog.show();
				mProgressDialog.setCancelable(false);
				Message msgs =  mHandler.obtainMessage(500);
				if (null != mFragment) {
					mFragment.destoryIcloudActionMode();
				}
				// Deletes the URIs delete() collected, passing -1 as thread id and true as the
				// last flag.
				MessageTools.getInstance().deleteConverstion(mContext, conList, mUri, msgs, deleteLocked, isBackup, -1L, true);
				break;
		}
		super.preMmsButtomOperation(button);
	}

	@Override
	public void deleteMessage() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (null != mFragment) {
			mFragment.destoryIcloudActionMode();
		}
		conList.uncheckItem(null);
		conList.refresh();
		mUri.clear();
	}

	@Override
	public boolean delete(Set<Long> check, long threadId) {
		// When CommonTools' collection is empty, getAllCollectionMessageBak is called first,
		// before isExistCollection checks the selection.
		if (CommonTools.getInstance().getCollection().isEmpty()) {
			CollectionMessageDB.getAllCollectionMessageBak(mContext);
		}
		boolean saveIsContact = false;
		Iterator<Long> i = check.iterator();
		while (i.hasNext()){
			long check1 = i.next();
			boolean isSpecial = false;
			// A selected thread found in a special list pulls in URIs for every thread of that
			// list; lists are tried 139, notification, Feixin and the first hit wins. Example: 139
			// list {5, 6}, selection {5, 9} gives URIs for 5, 6 and 9; selecting both 5 and 6 adds
			// the group twice.
			if (processSpecialThread) {// 139邮箱、通知、飞信会话整体删除
				synchronized (RecipientIdCache.m139ThreadsList) {
					if (RecipientIdCache.m139ThreadsList.contains(check1)) {
						for (Long id : RecipientIdCache.m139ThreadsList) {
							mUri.add(MultiSimCardAccessor.getInstance().getUri(id));
						}
						isSpecial = true;
					}
				}
				if (!isSpecial) {
					synchronized (RecipientIdCache.mNotificationThreadsList) {
						if (RecipientIdCache.mNotificationThreadsList.contains(check1)) {
							for (Long id : RecipientIdCache.mNotificationThreadsList) {
								mUri.add(MultiSimCardAccessor.getInstance().getUri(id));
							}
							isSpecial = true;
						}
					}
				}
				if (!isSpecial) {
					synchronized (RecipientIdCache.mFeixinThreadsList) {
						if (RecipientIdCache.mFeixinThreadsList.contains(check1)) {
							for (Long id : RecipientIdCache.mFeixinThreadsList) {
								mUri.add(MultiSimCardAccessor.getInstance().getUri(id));
							}
							isSpecial = true;
						}
					}
				}
			} 
			// Ordinary threads, and every thread when processSpecialThread is off, add one URI
			// each.
			if (!isSpecial) {
				mUri.add(MultiSimCardAccessor.getInstance().getUri(check1));
			}
		}
		//判断是否存在收藏信息中
		saveIsContact = MessageTools.getInstance().isExistCollection(mContext, check);
		boolean hasTimingSms = false;
		// If any selected thread is among TimingSmsDBManager's thread ids, the three-argument base
		// delete is used with true first; otherwise the two-argument form.
		ArrayList<Long> threadIds =TimingSmsDBManager.getAllThreadId();
		Iterator<Long> it = check.iterator();
		while(it.hasNext()) {
			if(threadIds.contains(it.next())) {
				hasTimingSms = true;
			    break;
			}
		}
		if (hasTimingSms) {
			return 	super.delete(true, saveIsContact,false);
		} else {
			return 	super.delete(saveIsContact,false);
		}
	}

	@Override
	public void refreshData() {
		conList.uncheckItem(null);
		conList.refresh();
	}

	@Override
	public boolean addToFavo(Set<Long> markIds) {
		return true;
	}

	@Override
	public boolean mark(final Set<Long> markIds) {
		// Returns true at once, before marking finishes on the pool thread. When CommonTools holds
		// no unread counts at all, the base mark gets an empty list.
		ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {
			@Override
			public void run() {
				final ArrayList<Long> list = new ArrayList<Long>();
				if (CommonTools.getInstance().getAllUnRead().size() == 0) {
					ConversationButtomImp.super.mark(list);
				} else {
					isHasUnread(list);
					ConversationButtomImp.super.mark(list);
				}
			}
		});
		return true;
	}

	/**
	 * Reads the adapter's checked items, not the set given to mark. A special thread adds its
	 * group's whole unread list from CommonTools and is not added itself; any other thread is
	 * added only when its unread count is nonzero. Example: counts {3: 2, 4: 0}, checked {3, 4},
	 * no special groups gives [3].
	 */
	private void isHasUnread(List<Long> list) {
		Set<Long> markIds = conList.getCheckedItems();
		for (Long v : markIds) {
			long id = (long) v;
			boolean hasAdd  = false;
			if (processSpecialThread) {
				synchronized (RecipientIdCache.m139ThreadsList) {
					if (RecipientIdCache.m139ThreadsList.contains(id)) {
						list.addAll(CommonTools.getInstance().getAll139UnreadList());
						hasAdd = true;
					}
				}
				if (!hasAdd) {
					synchronized (RecipientIdCache.mNotificationThreadsList) {
						if (RecipientIdCache.mNotificationThreadsList.contains(id)) {
							list.addAll(CommonTools.getInstance().getAllNotificationUnreadList());
							hasAdd = true;
						}
					}
				}
				if (!hasAdd) {
					synchronized (RecipientIdCache.mFeixinThreadsList) {
						if (RecipientIdCache.mFeixinThreadsList.contains(id)) {
							list.addAll(CommonTools.getInstance().getAllFeixinUnreadList());
							hasAdd = true;
						}
					}
				}
			}
			int unread = 0;
			if (CommonTools.getInstance().getAllUnRead().containsKey(id)) {
				unread = CommonTools.getInstance().getAllUnRead().get(id);
			}
			if (unread != 0 && !hasAdd) {
				list.add(id);
			}
		}
	}

	/**
	 * False when nothing is checked, when any checked thread is in a special list (looked up only
	 * with processSpecialThread), or when a thread's first recipient number is the empty string; a
	 * null number passes.
	 */
	public boolean isCanAddBack() {
		Set<Long> markIds = conList.getCheckedItems();
		if (markIds.size() <= 0) {
			return false;
		}
		for (Long v : markIds) {
			long id = (long) v;
			if (processSpecialThread) {
				synchronized (RecipientIdCache.m139ThreadsList) {
					if (RecipientIdCache.m139ThreadsList.contains(id)) {
						return false;
					}
				}
				synchronized (RecipientIdCache.mNotificationThreadsList) {
					if (RecipientIdCache.mNotificationThreadsList.contains(id)) {
						return false;
					}
				}
				synchronized (RecipientIdCache.mFeixinThreadsList) {
					if (RecipientIdCache.mFeixinThreadsList.contains(id)) {
						return false;
					}
				}
			}

			Conversation conv = Conversation.get(mContext, id, false);
			if (conv != null && conv.getRecipients() != null && conv.getRecipients().size() > 0 && conv.getRecipients().get(0) != null
					&& conv.getRecipients().get(0).getNumber() != null && "".equals(conv.getRecipients().get(0).getNumber())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns a copy of markIds without threads in the 139 or notification lists; Feixin threads
	 * are kept.
	 */
	private Set<Long> isCanReply(Set<Long> markIds) {
		Set<Long> del = new HashSet<Long>(markIds);
		for (Long v : markIds) {
			long id = (long) v;
			if (processSpecialThread) {
				synchronized (RecipientIdCache.m139ThreadsList) {
					if (RecipientIdCache.m139ThreadsList.contains(id)) {
						del.remove(id);
					}
				}
				synchronized (RecipientIdCache.mNotificationThreadsList) {
					if (RecipientIdCache.mNotificationThreadsList.contains(id)) {
						del.remove(id);
					}
				}
			}
		}
		return del;
	}
	
	@Override
	public void onPrepareActionMode(boolean multi, int checkNum, IcloudActionMode mode, int itemCount) {
		super.onPrepareActionMode(multi, checkNum, mode, itemCount);
	}

	@Override
	public boolean addBlack(Set<Long> markIds, boolean needSelect) {
		// The check runs on the adapter's checked items, while the numbers below come from
		// markIds.
		boolean isTrue = isCanAddBack();
		if (!isTrue) {
			MmsUiThreads.getInstance().mmsToast(mContext, "不能将139邮箱、短信归档和快速群发信息加入黑名单");
			return false;
		}
		// Every non-empty number of every recipient is added, so a number shared by two threads
		// appears twice.
		ArrayList<String> mUri = new ArrayList<String>();
		for (Long v : markIds) {
			long id = (long) v;
			Conversation conv = Conversation.get(mContext, id, false);
			if (conv.getRecipients().isEmpty()) {
				continue;
			}
			ContactList contacts = conv.getRecipients();
			if (contacts != null) {
				for (CachedContact ca : contacts) {
					if (ca != null && !TextUtils.isEmpty(ca.getNumber())) {
						mUri.add(ca.getNumber());
					}
				}
			}
		}
		return super.addBlack(mUri, needSelect);
	}

	public boolean replayMuch(Set<Long> markIds) {
		boolean isTrue = isCanAddBack();
		if (!isTrue) {
			MmsUiThreads.getInstance().mmsToast(mContext, "不能群回139邮箱、短信归档");
			return false;
		}
		// A HashSet, so a number shared by several threads is replied to once.
		Set<String> mUri = new HashSet<String>();
		for (Long v : markIds) {
			long id = (long) v;
			Conversation conv = Conversation.get(mContext, id, false);
			if (conv.getRecipients().isEmpty()) {
				continue;
			}
			ContactList contacts = conv.getRecipients();
			if (contacts != null) {
				for (CachedContact ca : contacts) {
					if (ca != null && !TextUtils.isEmpty(ca.getNumber())) {
						mUri.add(ca.getNumber());
					}
				}
			}
		}
		return super.replay(mUri);
	}

	/**
	 * 批量设置会话的选中状态，跳过特殊会话及无号码会话并计数
	 * 
	 * @param multi
	 * @param isLoadNotificationComplete
	 */
	public void isTopSelect(boolean multi, boolean isLoadNotificationComplete) {
		Set<Long> id = new HashSet<Long>();
		ArrayList<Long> threadsList = new ArrayList<Long>();
		// The exclusion list always holds the 139 threads, adds notification threads only when
		// isLoadNotificationComplete, and never Feixin threads.
		threadsList.addAll(RecipientIdCache.m139ThreadsList);
		if (isLoadNotificationComplete) {
			threadsList.addAll(RecipientIdCache.mNotificationThreadsList);
		}

		for (int i = 0; i < conList.getCount(); i++) {
			Cursor cursor = (Cursor) conList.getItem(i);
			int idx_ID = cursor.getColumnIndex("_id");
			Conversation conv = Conversation.get(mContext, cursor.getLong(idx_ID), false);
			if ((conv != null && conv.getRecipients() != null && conv.getRecipients().size() > 0 && conv.getRecipients().get(0) != null
					&& conv.getRecipients().get(0).getNumber() != null && "".equals(conv.getRecipients().get(0).getNumber()))
					|| threadsList.contains(cursor.getLong(idx_ID))) {
				// Static counter shared across instances; each call adds one more for every
				// excluded or empty-number row.
				BaseMessageActionMode.m139count++;
			} else {
				id.add(cursor.getLong(idx_ID));
			}
		}
		// The flag given is !multi, so multi true passes false for the collected ids.
		conList.setMultiItemChecked(id, !multi);
	}

	@Override
	public boolean call(Set<Long> ids) {
		// Only a single selection dials the thread's first recipient number. A thread with no
		// recipients returns true without dialling, while more than one selection returns false.
		if (ids.size() == 1) {
			String num = null;
			for (Long v : ids) {
				long id = (long) v;
				Conversation conv = Conversation.get(mContext, id, false);
				if (!conv.getRecipients().isEmpty()) {
					num = conv.getRecipients().get(0).getNumber();
				}
			}
			if (num == null) {
				return true;
			}
			return super.call(num);
		}
		return false;
	}


	@Override
	public boolean fowardMsg(Set<Long> ids) {
		return true;
	}

	@Override
	public boolean copyMsgs(Set<Long> markIds) {
		return true;
	}

	public void setProcessSpecialThread(boolean processSpecialThread) {
		this.processSpecialThread = processSpecialThread;
	}

}
