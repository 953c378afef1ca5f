/*
 * Handles multi-select actions on a message list, turning the selected message ids into adapter
 * rows and then deleting, favouriting, copying or forwarding them. Every operation finds each id
 * by scanning the adapter's cursor rows for a matching _id and building a MessageItem from the
 * match. Ids with no matching row are skipped, except in copy and forward, where one missing item
 * cancels the operation. Deletion takes two steps: delete stores the selection in the set field
 * and hands off to the base class, and a later preMmsButtomOperation(500) shows a progress dialog
 * and runs deleteMessages on the stored set. deleteMessage is the completion hook that clears the
 * checks and dismisses the dialog.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.adapter.MessageListAdapter;
import com.chinamobile.contacts.im.mms2.action.BaseMessageActionMode;
import com.chinamobile.contacts.im.mms2.data.TimingSmsDBManager;
import com.chinamobile.contacts.im.mms2.ui.CollectMessageActivity;
import com.chinamobile.contacts.im.mms2.ui.CreateMmsActivity;
import com.chinamobile.contacts.im.mms2.view.MessageItem;
import com.chinamobile.contacts.im.mms2.view.MessageListItem;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class MessageListButtomImp extends BaseMessageActionMode implements View.OnClickListener{

	/**
	 * Progress dialog for deletion. It is created for result 500 and is dismissed and cleared in
	 * deleteMessage.
	 */
	private ProgressDialog pd;
	private MessageListAdapter messageAdapter;

	public MessageListButtomImp(Context context, MessageListAdapter messageAdapter) {
		super(context, messageAdapter);
		this.messageAdapter = messageAdapter;
	}

	@Override
	public void deleteMessage() {
		messageAdapter.uncheckItem(null);
		if(null != pd){
			pd.dismiss();
			pd = null;
		}
	}

	/**
	 * Appends the item's mMsgId to the given SMS or MMS table URI and adds the result to uris.
	 */
	private void addUri(Uri uri, MessageItem msgItem, List<Uri> uris) {
		Uri msguri = ContentUris.withAppendedId(uri, msgItem.mMsgId);
		uris.add(msguri);
	}

	/**
	 * Reads the set field written by delete, so delete must run first; until then the field is
	 * null. Each found id becomes an MMS or SMS URI according to mType, and ids absent from the
	 * adapter are left out.
	 */
	private void deleteMessages() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for(Long msgID : set){
			MessageItem msgItem = null;
			for(int i=0;i<messageAdapter.getCount();i++){
				Cursor cursor = (Cursor)messageAdapter.getItem(i);
				if(msgID == cursor.getLong(cursor.getColumnIndex("_id"))){
					msgItem = messageAdapter.getMessageItem(cursor);
					break;
				}
			}
			if(msgItem != null){
				if (msgItem.mType.equals("mms")) {
					addUri(Telephony.Mms.CONTENT_URI, msgItem, uris);
				} else {
					addUri(Telephony.Sms.CONTENT_URI, msgItem, uris);
				}
			}
		}
		// Message 500 from mHandler goes to MessageTools together with the inherited deleteLocked
		// and isBackup fields.
		Message msg = mHandler.obtainMessage(500);
		MessageTools.getInstance().deleteConverstion(mContext, messageAdapter,
				uris, msg, deleteLocked,isBackup,-1,false);
		// Posted as soon as the deletion is started, without waiting for it to end.
		EventBus.getDefault().post(new CollectMessageActivity.RefreshEvent(true));
	}
	@Override
	protected void preMmsButtomOperation(int result) {
		switch (result) { 
		// The dialog is shown before deleteMessages starts. super still runs for every result,
		// including 500.
		case 500:
			pd = new ProgressDialog(mContext,mContext.getResources().getString(R.string.message_deleting));
			pd.setCancelable(false);
			pd.show();
			deleteMessages();
			break;
		}
		super.preMmsButtomOperation(result);
	}
	
	/**
	 * Selection kept from the last delete call, for deleteMessages to read.
	 */
	private Set<Long> set;
	@Override
	public boolean delete(Set<Long> set,long threadId) {
		this.set = set;
		List<MessageItem> items = new ArrayList<MessageItem>();
		// This local shadows the inherited deleteLocked field and becomes true once any found item
		// is locked. For example, ids {1,2} with only 2 locked give true. Its value leaves this
		// method only as a super.delete argument.
		boolean deleteLocked = false;
		for(Long msgID : this.set){
			MessageItem msgItem = null;
			for(int i=0;i<messageAdapter.getCount();i++){
				Cursor cursor = (Cursor)messageAdapter.getItem(i);
				if(msgID == cursor.getLong(cursor.getColumnIndex("_id"))){
					msgItem = messageAdapter.getMessageItem(cursor);
					break;
				}
			}
			if(null != msgItem && !deleteLocked){
				deleteLocked = msgItem.mLocked;
			}
		}
		// If any selected id also appears in TimingSmsDBManager's id list, the three-argument base
		// delete is called with a leading true; otherwise the two-argument form is used.
		ArrayList<Long> arr = TimingSmsDBManager.getAllMsgId();
		boolean isContainMmsId = false;
		for(Long item : this.set) {
			if(arr.contains(item)) {
				isContainMmsId = true;
				break;
			}
		}
		if(isContainMmsId){
			return super.delete(true,deleteLocked,false);
		}else{
			return super.delete(deleteLocked,false);
		}
	}

	@Override
	public void refreshData() {
		messageAdapter.uncheckItem(null);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void isTopSelect(boolean isSelAll) {
		// Collects every _id in the adapter and passes !isSelAll. With isSelAll true every row is
		// unchecked; with false every row is checked.
		Set<Long> set = new HashSet<Long>();
		for(int i=0;i<messageAdapter.getCount();i++){
			Cursor cursor = (Cursor)messageAdapter.getItem(i);
			long msgID = cursor.getLong(cursor.getColumnIndex("_id"));
			set.add(msgID);
		}
		messageAdapter.setMultiItemChecked(set, !isSelAll);
	}
	
	@Override
	public void onCreateActionMode(boolean isSendMsg, IcloudActionMenu menu) {
		// isSendMsg picks only the bottom layout; the top layout is the same in both modes.
		if(menu == null) return;
		if (isSendMsg) {
			menu.setBottomMenu(R.layout.mca_bottom_sure);
			menu.setTopMenu(R.layout.mca_custom_top_select);
		}else {
			menu.setBottomMenu(R.layout.mca_bottom_action_composemsg);
			menu.setTopMenu(R.layout.mca_custom_top_select);
		}
	}
	
	/**
	 * Returns URIs only for found items that are not locked.
	 */
	private List<Uri> getNeedFavoList(Set<Long> set) {
		long stratTime = System.currentTimeMillis();
		LogUtils.d("su","stratTime--->"+System.currentTimeMillis());
		List<Uri> uris = new ArrayList<Uri>();
		for(Long msgID : set){
			MessageItem msgItem = null;
			for(int i=0;i<messageAdapter.getCount();i++){
				Cursor cursor = (Cursor)messageAdapter.getItem(i);
				if(msgID == cursor.getLong(cursor.getColumnIndex("_id"))){
					msgItem = messageAdapter.getMessageItem(cursor);
					break;
				}
			}
			if(msgItem == null) continue;
			
			if (!msgItem.mLocked) {
				Uri msguri = null;
				if (msgItem.mType.equals("mms")) {
					msguri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, msgItem.mMsgId);
				} else
					msguri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, msgItem.mMsgId);
				uris.add(msguri);
			}
			// When collect backup is on, each found item's URI is added to the stored no-upload
			// set, locked or not. The preference is written back once per item.
			if (SyncPreferences.isCollectBackup(mContext)) { // 短信收藏备份标识
				Set<String> set2 = SyncPreferences.getNoUploadCollectMsgUris(mContext);
				Uri msguri = null;
				if (msgItem.mType.equals("mms"))
					msguri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, msgItem.mMsgId);
				else
					msguri = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, msgItem.mMsgId);
				set2.add(msguri.toString());
				SyncPreferences.setNoUploadCollectMsgUris(mContext, set2);
			}
		}
		long endTime = System.currentTimeMillis();
		LogUtils.d("su","endTime--->"+(endTime - stratTime));
		return uris;
	}
	@Override
	public boolean addToFavo(final Set<Long> set) {
		// The selection is resolved here; adding runs on a background pool and the method returns
		// true immediately, without waiting for the result.
		MessageListItem.isCloseCollectNotify = false;
		// The list is built here on the calling thread, so the pooled task works only from the URI
		// list and never reads the adapter's cursor.
		final List<Uri> list = getNeedFavoList(set);
		ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {
			@Override
			public void run() {
				addToFavo(list);
			}
		});
		return true;
	}
	
	@Override
	public boolean copyMsgs(Set<Long> set) {
		// An empty result means the selection was empty or held an item that cannot be copied as
		// text. In that case a toast is shown and false is returned.
		String allMsg = getAllMsgContent(set);
		if(TextUtils.isEmpty(allMsg)){
			BaseToast.makeText(mContext, "\u591a\u9009\u6a21\u5f0f\u4e0d\u652f\u6301\u590d\u5236\u5f69\u4fe1\u3001\u56fe\u7247\u548c\u8bed\u97f3\u4fe1\u606f\uff01", Toast.LENGTH_SHORT).show();
			return false;
		}
		MessageTools.getInstance().copyToClipboard(mContext, allMsg);
		return true;
	}

	@Override
	public boolean fowardMsg(Set<Long> set) {
		// Uses the same text check as copyMsgs. mContext must be an Activity here, because the
		// current screen is finished after CreateMmsActivity starts with the joined text as
		// sms_body and forwarded_message set to true.
		String allMsg = getAllMsgContent(set);
		if(TextUtils.isEmpty(allMsg)){
			BaseToast.makeText(mContext, "\u591a\u9009\u6a21\u5f0f\u4e0d\u652f\u6301\u8f6c\u53d1\u5f69\u4fe1\u3001\u56fe\u7247\u548c\u8bed\u97f3\u4fe1\u606f\uff01", Toast.LENGTH_SHORT).show();
			return false;
		}
			Intent fIntent = new Intent();
			fIntent.putExtra("forwarded_message", true);
			Activity activity = (Activity)mContext;
			fIntent.putExtra("sms_body", allMsg);
			fIntent.setClass(activity, CreateMmsActivity.class);
			activity.startActivity(fIntent);
			activity.finish();
		return true;
	}
	
	@Override
	public void onPrepareActionMode(boolean isInSelect,
			int selectCount,IcloudActionMode mode, int count) {
		super.onPrepareActionMode(isInSelect,selectCount,mode,count);
		if(mode == null) return;
		
	}
	
	/**
	 * Joins the selected bodies with newlines in the set's iteration order; for example, bodies
	 * 'hi' and 'ok' give 'hi', a newline, then 'ok'. A missing item, an MMS, or a net message that
	 * is not net text empties the result and stops the loop.
	 */
	private String getAllMsgContent(Set<Long> set) {
		String AllMsgContent = "";
		for(Long msgID : set){
			MessageItem msgItem = null;
			for(int i=0;i<messageAdapter.getCount();i++){
				Cursor cursor = (Cursor)messageAdapter.getItem(i);
				if(msgID == cursor.getLong(cursor.getColumnIndex("_id"))){
					msgItem = messageAdapter.getMessageItem(cursor);
					break;
				}
			}
			if(null == msgItem || msgItem.isMms() || (msgItem.isNetMessage() && !msgItem.isNetTextMessage())){
				AllMsgContent = "";
				break;
			}
			if (AllMsgContent.length() <= 0) {
				AllMsgContent += msgItem.mBody;
			} else { 
				AllMsgContent += "\n"; //$NON-NLS-1$
				AllMsgContent += msgItem.mBody;
			}
		}
		return AllMsgContent;
	}

	@Override
	public boolean mark(Set<Long> msgIds) {
		return true;
	}

	@Override
	public boolean call(Set<Long> msgIds) {
		return true;
	}

	@Override
	public boolean addBlack(Set<Long> msgIds, boolean isStranger) {
		return true;
	}

}
