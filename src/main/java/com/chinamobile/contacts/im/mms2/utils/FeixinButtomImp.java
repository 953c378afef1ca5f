/*
 * Handles the batch actions of a multi-select action mode over a conversation list, working on
 * sets of conversation ids from FeixinConversationAdapter. Deleting takes two steps: delete
 * records the URIs of the chosen ids in mUri and defers to the base class. A later operation of
 * type 500 then shows a progress dialog and hands mUri to MessageTools, and deleteMessage closes
 * the dialog and clears the selection. Calling, blacklisting and whitelisting use the first
 * recipient number of each conversation, and marking runs on a pool thread. Forwarding, favourites
 * and copying return true without doing anything here.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.mms2.action.BaseMessageActionMode;
import com.chinamobile.contacts.im.mms2.adapter.FeixinConversationAdapter;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeixinButtomImp extends BaseMessageActionMode {

  private FeixinConversationAdapter conList;
  private ProgressDialog mProgressDialog;
  private List<Uri> mUri = new ArrayList<Uri>();

  public FeixinButtomImp(Context context, FeixinConversationAdapter conList) {
    super(context, conList);
    this.conList = conList;
  }

  @Override
  protected void preMmsButtomOperation(int type) {
    // Type 500 starts the deletion, and the dialog is made non-cancelable so the user cannot close
    // it meanwhile. deleteLocked and isBackup come from the base class.
    if (type == 500) {
      mProgressDialog = new ProgressDialog(mContext,
          mContext.getString(R.string.message_deleting));
      mProgressDialog.show();
      mProgressDialog.setCancelable(false);
      Message deleteMsg = mHandler.obtainMessage(500);
      CommonTools.getInstance().destoryIcloudActionMode(mContext);
      MessageTools.getInstance().deleteConverstion(mContext, conList, mUri,
          deleteMsg, deleteLocked, isBackup, -1L, true);
    }
    super.preMmsButtomOperation(type);
  }
  
  @Override
  public void deleteMessage() {
    // The dialog exists only after a type 500 operation, hence the null check.
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
    CommonTools.getInstance().destoryIcloudActionMode(mContext);
    conList.uncheckItem(null);
  }

  @Override
  public boolean delete(Set<Long> value, long listPosition) {
    // When this check fails, setDefaultApp is called and false is returned without collecting URIs
    // or deleting.
    if (CommonTools.getInstance().isDefaultApp(mContext) == false) {
      CommonTools.getInstance().setDefaultApp(mContext);
      return false;
    }
    // The URIs are collected before the set is filtered, so mUri also holds ids that
    // isExistCollection removes; the last delete's URIs are cleared first.
    mUri.clear();
    for (long Id : value) {
      mUri.add(MultiSimCardAccessor.getInstance().getUri(Id));
    }
    boolean hasProtected = MessageTools.getInstance().isExistCollection(mContext, value);
    return super.delete(hasProtected, false);
  }

  @Override
  public void refreshData() {
    conList.uncheckItem(null);
  }

  @Override
  public boolean fowardMsg(Set<Long> value) {
    return true;
  }

  @Override
  public boolean addToFavo(Set<Long> value) {
    return true;
  }

  @Override
  public boolean mark(Set<Long> value) {
    // The unread lookup runs on a pooled thread, so true is returned before marking is done.
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        List<Long> isHasUnreadList = new ArrayList<Long>();
        // With no unread entries at all, the list stays empty and the base mark gets an empty
        // list.
        if(CommonTools.getInstance().getAllUnRead().size() == 0){
          FeixinButtomImp.super.mark(isHasUnreadList);
        }else {
          isHasUnread(isHasUnreadList);
          FeixinButtomImp.super.mark(isHasUnreadList);
        }
      }
    };
    ThreadPoolMms.getOrCreateCacheMmsThread().execute(runnable);
    return true;
  }

  /**
   * Scans the adapter's checked items rather than the set passed to mark, keeping ids with a
   * nonzero unread count. For example, unread {5:2, 7:0} with checked 5, 7, 9 yields [5].
   */
  private void isHasUnread(List<Long> isHasUnreadList) {
    for (long position : conList.getCheckedItems()) {
      int unRead = 0;
      if(CommonTools.getInstance().getAllUnRead().containsKey(position))
        unRead = CommonTools.getInstance().getAllUnRead().get(position);
      if(unRead != 0){
        isHasUnreadList.add(position);
      }
    }
  }

  @Override
  public boolean call(Set<Long> value) {
    // Calling only works for exactly one selection; a conversation with no recipients returns
    // false.
    if (value.size() == 1) {
      String phoneNumber = null;
      for (long Id : value) {
        Conversation conversation = Conversation.get(mContext, Id, false);
        if (!conversation.getRecipients().isEmpty()) {
          phoneNumber = conversation.getRecipients().get(0).getNumber();
        }
      }
      if (phoneNumber == null) {
        return false;
      }
      return super.call(phoneNumber);
    }
    return false;
  }

  @Override
  public boolean copyMsgs(Set<Long> value) {
    return true;
  }

  @Override
  public boolean addBlack(Set<Long> value, boolean isAdd) {
    // Conversations without recipients are skipped, so the list may hold fewer numbers than value
    // holds ids.
    ArrayList<String> phoneNums = new ArrayList<String>();
    for (long Id : value) {
      Conversation conversation = Conversation.get(mContext, Id, false);
      if(!conversation.getRecipients().isEmpty())
      {
        phoneNums.add(conversation.getRecipients().get(0).getNumber());
      }
      
    }
    return super.addBlack(phoneNums, isAdd);
  }

  // 选中或取消选中全部会话
  @Override
  public void isTopSelect(boolean isTop) {
    // Collects the _id of every adapter row, then marks them all checked when isTop is false and
    // unchecked when it is true.
    Set<Long> value = new HashSet<Long>();
    for (int i = 0; i < conList.getCount(); ++i) {
      Cursor cursor = (Cursor) conList.getItem(i);
      value.add(cursor.getLong(cursor.getColumnIndex("_id")));
    }
    conList.setMultiItemChecked(value, !isTop);
  }

  public boolean delClass(Set<Long> value) {
    // XXX:将选中的信息列表的电话号码加入白名单
    final List<String> whiteNumberList = new ArrayList<String>();
    // Only the first recipient counts, so conversations with no recipients or an empty number add
    // nothing. The method returns true regardless.
    for (long num : value) {
      Conversation conv = Conversation.get(mContext, num, false);
      if (conv.getRecipients().isEmpty()) {
        continue;
      }
      String phone = conv.getRecipients().get(0).getNumber();
      if (!TextUtils.isEmpty(phone)) {
        whiteNumberList.add(phone);
      }
    }
    RecipientIdCache.getInstance().addWhiteNumbers(whiteNumberList);
    return true;
  }

  @Override
  public void onPrepareActionMode(boolean menuVisible, int type,
			IcloudActionMode mode, int backUpNum) {
		super.onPrepareActionMode(menuVisible, type, mode, backUpNum);
		// The base class prepares the menu first; the delete-class entry is then hidden when the
		// mode has it.
		if(mode != null) {
			View delClass = mode.getViewById(R.id.mca_del_class_layout);
			if(delClass != null) {
				delClass.setVisibility(View.GONE);
			}
		}
	}
}
