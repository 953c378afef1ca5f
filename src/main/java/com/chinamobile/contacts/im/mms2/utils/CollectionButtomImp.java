/*
 * Bottom-bar actions for multi-select in the favourites list, where selection ids are positions in
 * a CollectionAdapter rather than database ids. Deleting takes two steps: delete() stores the
 * chosen positions in set and asks the base class to go on. Button 500 in preMmsButtomOperation
 * then shows a progress dialog and runs deleteMessages(), which turns the stored positions into
 * SMS or MMS content URIs. deleteMessage() closes that dialog, ends the action mode and reloads
 * the adapter.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.provider.Telephony;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.adapter.CollectionAdapter;
import com.chinamobile.contacts.im.mms2.action.BaseMessageActionMode;
import com.chinamobile.contacts.im.mms2.adapter.CollectionAdapter.CollectionMessage2;
import com.chinamobile.contacts.im.utils.HintDialogHelper;
import com.chinamobile.contacts.im.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 收藏列表，多选操作底部按钮
 * 
 */
public class CollectionButtomImp extends BaseMessageActionMode{

	private ProgressDialog mProgressDialog;
	
	private CollectionAdapter cma;
	/**
	 * Selected adapter positions saved by delete(); deleteMessages() walks them, so delete() must
	 * run before button 500 or there is no set to read.
	 */
	private Set<Long> set;
	public CollectionButtomImp(Context context, CollectionAdapter cma) {
		super(context, cma);
		this.cma = cma;
	}
	
	@Override
	public void deleteMessage() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		CommonTools.getInstance().destoryIcloudActionMode(mContext);
		cma.reloadData();
	}

	@Override
	protected void preMmsButtomOperation(int button) {
		//执行删除短信、彩信
		if(button == 500){
			// The dialog is made non-cancelable so it stays up until deleteMessage() dismisses it.
			mProgressDialog = new ProgressDialog(mContext, mContext.getString(R.string.message_deleting));
			mProgressDialog.show();
			mProgressDialog.setCancelable(false);
			deleteMessages();
		}
		super.preMmsButtomOperation(button);	
	}
	

	@Override
	public boolean delete(Set<Long> markIds, long threadId) {
		set = markIds;
		List<Uri> mUri = new ArrayList<Uri>();
		CollectionMessage2  msg ;
		for (Long v: markIds) {
			// Ids are list positions, so each is narrowed to int and looked up in the adapter;
			// protocol "mms" picks the MMS table, anything else the SMS table.
			int index =(int)(long) v;
			msg =(CollectionMessage2)cma.getItem(index);
			if(msg.protocol.equals("mms")){
				mUri.add(ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, msg.rowId));
			}else{
				mUri.add(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, msg.rowId));
			}
		}
		
		// The URI list built above is local and never passed on; only the selection kept in the
		// field carries over to deleteMessages(). Favourites are all locked and this is not the SMS
		// list, so the locked messages chosen are deleted.
		return super.delete(true, false);
	}
	
	private void deleteMessages(){
		List<Uri> mUri = new ArrayList<Uri>();
		CollectionMessage2  msg ;
		for (Long v: set) {
			int index =(int)(long) v;
			msg =(CollectionMessage2)cma.getItem(index);
			if(msg.protocol.equals("mms")){
				addUri(Telephony.Mms.CONTENT_URI, msg, mUri);
			}else{
				addUri(Telephony.Sms.CONTENT_URI, msg, mUri);
			}
		}
		Message msgs =  mHandler.obtainMessage(500);
		CommonTools.getInstance().destoryIcloudActionMode(mContext);
		
		String title = mContext.getResources().getString(R.string.permission_sms_del_fail_title);
        String content = mContext.getResources().getString(R.string.permission_sms_del_fail_content);
		
		// When checkAndShow returns false, message 500 goes straight to mHandler and nothing is
		// deleted; when it returns true, the URIs and that same message go to deleteConverstion
		// with -1 as thread id and false as its last flag.
		if(!HintDialogHelper.checkAndShow(mContext, title, content, 8)){
			if (msgs != null) {
				msgs.sendToTarget();
			} 
		}else{
			MessageTools.getInstance().deleteConverstion(mContext, cma, mUri, msgs, deleteLocked, isBackup, -1L, false);
		}
		
	}
	
	private void addUri(Uri uri, CollectionMessage2 msg, List<Uri> mUri){
		// A URI is added only while deleteLocked is set; with it false the list stays empty and
		// deleteConverstion gets no URIs.
		if(deleteLocked){
			mUri.add(ContentUris.withAppendedId(uri, msg.rowId));
		}
			
	}
	
	@Override
	public void refreshData() {
		cma.reloadData();
	}

	@Override
	public boolean mark(Set<Long> markIds) {
		return true;
	}

	@Override
	public boolean call(Set<Long> ids) {
		// Acts only when exactly one item is chosen: that position's address is dialled, and a
		// null address returns false without calling.
		if (ids.size() == 1) {
			String num = null;
			for (Long v: ids) {
				int index =(int)(long) v;
				num = cma.getItemAt(index).address;
			}
			if(num==null){
				return false;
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
	public boolean addToFavo(Set<Long> ids) {
		return true;
	}

	@Override
	public boolean addBlack(Set<Long> markIds, boolean needSelect) {
		// Collects the address of each selected position; needSelect is not passed on, the base
		// call always gets false.
		ArrayList<String> mUri = new ArrayList<String>();
		for (Long v: markIds) {
			int index =(int)(long) v;
			mUri.add(cma.getItemAt(index).address);
		}
		return super.addBlack(mUri, false);
	}

	@Override
	public boolean copyMsgs(Set<Long> markIds) {
		return true;
	}

}
