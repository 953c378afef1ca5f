/*
 * Drives the multi-select actions on a list of conversations backed by a NotificationListAdapter,
 * turning checked conversation ids into work for BaseMessageActionMode. delete stores one URI per
 * id in mUri and passes the request to the base class. When operation code 500 later reaches
 * preMmsButtomOperation, a non-cancelable progress dialog is shown, the action mode is closed and
 * deleteConverstion removes the stored URIs; deleteMessage then dismisses the dialog and clears
 * the checks. The call, blacklist and whitelist actions each use only the first recipient number
 * of a conversation and skip conversations without recipients.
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
import com.chinamobile.contacts.im.mms2.adapter.NotificationListAdapter;
import com.chinamobile.contacts.im.mms2.action.BaseMessageActionMode;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NotificationButtomImp extends BaseMessageActionMode{

  private NotificationListAdapter conList;
  private ProgressDialog mProgressDialog;
  
  /**
   * URIs gathered by the most recent delete call; preMmsButtomOperation(500) hands this same list
   * to deleteConverstion, so delete must run first and the list's content at that moment decides
   * what is removed.
   */
  private List<Uri> mUri = new ArrayList<Uri>();

  public NotificationButtomImp(Context c, NotificationListAdapter conList){
    super(c,conList);
    this.conList = conList;  
  }

  @Override
  protected void preMmsButtomOperation(int which){
      
        // Code 500 is the delete operation; a handler message with the same code is handed to
        // deleteConverstion, and the action mode is closed before the deletion starts.
        if (which == 500) {
            mProgressDialog = new ProgressDialog(mContext, mContext.getString(R.string.message_deleting));
            mProgressDialog.show();
            mProgressDialog.setCancelable(false);
            Message deletemsg = mHandler.obtainMessage(500);
            CommonTools.getInstance().destoryIcloudActionMode(mContext);
            MessageTools.getInstance().deleteConverstion(mContext,conList,mUri,deletemsg, deleteLocked, isBackup,
                -1L,true);
        } 
      
        super.preMmsButtomOperation(which);
      
    }
  
  @Override
  public void deleteMessage() {
      // The dialog exists only after a delete was started through preMmsButtomOperation, hence the
      // null check.
      if(mProgressDialog != null && mProgressDialog.isShowing()){
          mProgressDialog.dismiss();
      }
      CommonTools.getInstance().destoryIcloudActionMode(mContext);
      conList.uncheckItem(null);
  }
  
  @Override
  public boolean delete(Set<Long> ids, long threadId) {
      // When the app is not the default SMS app, the request to become default is made and false
      // is returned, leaving mUri untouched.
      if (!CommonTools.getInstance().isDefaultApp(mContext)) {
          CommonTools.getInstance().setDefaultApp(mContext);
          return false;
      }
      
      // Cleared first so URIs from an earlier selection are not deleted again; for ids {4, 9},
      // mUri ends up holding the two URIs that getUri returns for 4 and 9.
      mUri.clear();
      Iterator it = ids.iterator();
      while (it.hasNext()) {
          long _id = (Long) it.next();
          mUri.add(MultiSimCardAccessor.getInstance().getUri(_id));
      }  
      // The result of isExistCollection for the selected ids is forwarded as the first flag of the
      // base delete, with false as the second.
      boolean hasProtected = MessageTools.getInstance().isExistCollection(mContext, ids);
      
      return super.delete(hasProtected, false);
  }

  @Override
  public void refreshData() {
      conList.uncheckItem(null);
  }

  @Override
  public boolean addToFavo(Set<Long> ids) {
      return true;
  }

  @Override
  public boolean mark(Set<Long> ids) {
      
      // Runs on the shared cache thread pool, so mark returns true before anything is marked; the
      // ids argument is not read, and the checked items are taken from the adapter instead.
      ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {
        @Override
        public void run() {
            List<Long> _ids = new ArrayList<Long>();
            // With no unread entries at all, the base mark receives an empty list.
            if(CommonTools.getInstance().getAllUnRead().size() == 0) {
                NotificationButtomImp.super.mark(_ids);
            } else {
                isHasUnread(_ids);
                NotificationButtomImp.super.mark(_ids);
            }
        }
    })
    ;
      
      return true;
  }

  /**
   * Fills _ids with checked conversation ids whose unread count is nonzero; ids missing from the
   * unread map count as 0. For checked {3, 7} and an unread map of {3: 2}, only 3 is added.
   */
  private void isHasUnread(List<Long> _ids) {
      Set<Long> ids = conList.getCheckedItems();
      Iterator<Long> it = ids.iterator();
      while(it.hasNext()) {
          long _id = it.next();
          int count = 0;
          if(CommonTools.getInstance().getAllUnRead().containsKey(_id)){
              count = CommonTools.getInstance().getAllUnRead().get(_id);
          }
          if(count == 0)continue;
              _ids.add(_id);
      }
  }

  @Override
  public boolean call(Set<Long> ids) {
      // Exactly one conversation must be selected, and a conversation without recipients leaves
      // number null, so the call returns false.
      if (ids.size() != 1) {
          return false;
      }
      String number = null;
      for (long id : ids) {
          Conversation con = Conversation.get(mContext, id, false);
          // Takes the first recipient; as in addBlack, an empty recipient list is skipped.
          if (con.getRecipients().isEmpty()) {
              continue;
          }
          number = con.getRecipients().get(0).getNumber();
      }
      if (number == null) {
          return false;
      }
      return super.call(number);
  }

  @Override
  public boolean copyMsgs(Set<Long> ids) {
      return true;
  }

  @Override
  public boolean addBlack(Set<Long> ids, boolean isCleanBlack) {
      // Holds one entry per conversation that has recipients, taken from its first recipient;
      // unlike delClass, this method does not check the number for emptiness.
      ArrayList<String> numbers = new ArrayList<String>();
      Iterator it = ids.iterator();
      while (it.hasNext()) {
          long _id = (Long) it.next();
          Conversation con = Conversation.get(mContext, _id, false);
          if (con.getRecipients().isEmpty()) {
              continue;
          }
          String number = con.getRecipients().get(0).getNumber();
          numbers.add(number);
      }
      return super.addBlack(numbers,isCleanBlack);
  }

  @Override
  public boolean fowardMsg(Set<Long> ids) {
      return true;
  }

  @Override
  public void isTopSelect(boolean isSelectedAll) {
      // Collects the _id of every row the adapter holds, read through the cursor that getItem
      // positions on that row.
      Set<Long> ids = new HashSet<Long>();
      for (int i = 0; i < conList.getCount(); i++) {
          Cursor cs = (Cursor) conList.getItem(i);
          long _id = cs.getLong(cs.getColumnIndex("_id"));
          ids.add(_id);
      }
      // Toggles the selection: when everything is already selected (isSelectedAll true), all rows
      // are unchecked; otherwise all are checked.
      conList.setMultiItemChecked(ids, !isSelectedAll);
  }

  /**
   * Adds the first recipient number of each selected conversation to the white-number cache,
   * dropping empty numbers, and returns true however many were added, even for an empty set.
   */
  public boolean delClass(Set<Long> ids) {
  
    ArrayList<String> whiteNumbers = new ArrayList<String>();
    
	Iterator it = ids.iterator();
	while (it.hasNext()) {
		long _id = (Long) it.next();
		Conversation con = Conversation.get(mContext, _id, false);
		if (con.getRecipients().isEmpty()) {
			continue;
		}
		String number = con.getRecipients().get(0).getNumber();
		if(!TextUtils.isEmpty(number)){
		    whiteNumbers.add(number);
		}
		
	}
	
	RecipientIdCache.getInstance().addWhiteNumbers(whiteNumbers);
	
	return true;
  }

  @Override
  public void onPrepareActionMode(boolean isSelectedAll, int currentId,
      IcloudActionMode actionMode, int checkreatch) {
    super.onPrepareActionMode(isSelectedAll, currentId, actionMode,
        checkreatch);
    // The base class prepares the action mode first; the del-class layout is then hidden, so its
    // button is not shown for this list.
    if(null != actionMode){
      View delClassLayout = actionMode.getViewById(R.id.mca_del_class_layout);
      if(null != delClassLayout){
        delClassLayout.setVisibility(View.GONE);
      }
    }
  }
  


}
