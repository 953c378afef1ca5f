/*
 * Sends one text to every number of a quick-send session, splitting the numbers into those that
 * ApplicationUtils2.isChinaMobileNumber accepts and all others. start loads the numbers and calls
 * sendMessageByGroups, which builds a new session, checks the network and routes the numbers
 * through handlerGroupsSend or directly into sendGroupsForMobilContacts. Accepted numbers are
 * stored as rows and sent as one GroupsSendUtils.onLoadData request, and the other numbers go
 * through MessageTools.sendSms. The instance is the request's listener: doGroupsRequest shows the
 * progress dialog, doGroupsResponse reports the outcome and doGroupsException marks the rows
 * failed. The fields mobileContactList, forOtherContactList, cmccRows and quickSendSession carry
 * state between these steps.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.app.Activity;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionData;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionRowData;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键群发的实现工具类
 */
public class QuickGroupSendUtils implements GroupsSendUtils.GroupsSendListener {
	/**
	 * Shown by doGroupsRequest, or by a resend that only uses SMS, and dismissed in
	 * doGroupsResponse.
	 */
	public ProgressDialog mSendingDialog;
	/**
	 * Static, so it is shared by every instance; the first constructor creates it. A resend
	 * appends each row whose number fails the number check.
	 */
	public static List<QuickSendSessionRowData> sendWaitTasks;
	
	private Activity context;
	private QuickSendSessionData session;
	/**
	 * Session that the rows and the group request are keyed by: the one built from the numbers in
	 * sendMessageByGroups, or the one passed to reSendMessageByGroups.
	 */
	private QuickSendSessionData quickSendSession;
	private GroupsSendUtils groupsSendUtils;
	private List<String> numbers;
	/**
	 * Rows sent through the group request; allSentFailue and doGroupsException set each of them to
	 * state 2.
	 */
	private List<QuickSendSessionRowData> cmccRows;
	private List<String> mobileContactList;
	private List<String> forOtherContactList;
	private String content;
	private OnGroupSendCallback sendCallback;
	
	public QuickGroupSendUtils(Activity context) {
		this.context = context;
		groupsSendUtils = GroupsSendUtils.getInstance(context);
		// The constructor registers this instance as the listener, and each send registers it
		// again right before calling onLoadData.
		groupsSendUtils.setGroupsHttpListener(this);
		mSendingDialog = new ProgressDialog(context, "正在发送…");
		mSendingDialog.setCanceledOnTouchOutside(false);
		if (sendWaitTasks == null) {
			sendWaitTasks = new ArrayList<QuickSendSessionRowData>();
		}
	}
	
	/**
	 * 开始群发；若会话存有草稿则先删除
	 */
	public void start(QuickSendSessionData session, String content) {
		this.session = session;
		this.content = content;
		
		// Kept in the numbers field because handlerGroupsSend splits this list, not its own
		// argument.
		numbers = QuickSendSessionRowData.queryNumbersFormSid(session.sid);
		
		if (session.has_draft > 0) {
			QuickSendSessionData.deleteSessionFromId(session.id);
			// Also resets the in-memory copy so that the flag matches the deleted draft.
			session.has_draft = 0;
		}
		sendMessageByGroups(numbers);
	}
	
	public void setOnGroupSendCallback(OnGroupSendCallback call) {
		this.sendCallback = call;
	}
	
	public static interface OnGroupSendCallback {
		public void onSendFailue();
		public void onSendSuccess();
		public void startSend(int sid);
	}
	
	public void sendMessageByGroups(List<String> mobileContactList) {
		if (mobileContactList != null) {
			//根据号码创建会话
			quickSendSession = QuickSendSessionData.createFromNumbers(mobileContactList);
			quickSendSession.content = content;
			quickSendSession.belongNumber = session.belongNumber;
			
			//首先判断网络是否可用
			if(ApplicationUtils2.isNetworkAvailable(context)){
				boolean flag = false;
				//循环判断联系人中是否有非移动用户
				for(String mobile : mobileContactList){
					if (!ApplicationUtils2.isChinaMobileNumber(mobile)) {
						flag = true;
						break;
					}
				}
				
				// One non-China Mobile number forces the split path, which regroups the numbers
				// field rather than the argument. When every number is China Mobile, the list goes
				// straight to the group service and forOtherContactList is cleared.
				if (flag) {
					handlerGroupsSend(true);
				}else{
					this.mobileContactList = mobileContactList;
					this.forOtherContactList = null;
					sendGroupsForMobilContacts(content, true);
				}
			}else{
				// No network: rows already in cmccRows from an earlier send are marked failed, and
				// the callback is told.
				allSentFailue();
				GroupsSendUtils.showGroupsResultDialog(context, "发送失败", "当前无网络或网络不稳定，请检查设置后重试！", false);
			}
		}
	}
		
	/**
	 * 重新发送信息
	 * @param rows -要重新发送的rowdata
	 * @param content 
	 * @param session -行对应的session
	 */
	public void reSendMessageByGroups(List<QuickSendSessionRowData> rows, 
			String content, QuickSendSessionData session) {
		if (rows != null) {
			this.quickSendSession = session;
			//首先判断网络是否可用
			if(ApplicationUtils2.isNetworkAvailable(context)){
				// Each resend rebuilds all three lists. For example, rows for numbers a and b,
				// where only a passes the check, give cmccRows [a], mobileContactList [a] and
				// forOtherContactList [b].
				cmccRows = new ArrayList<QuickSendSessionRowData>();
				mobileContactList = new ArrayList<String>();
				forOtherContactList = new ArrayList<String>();
				for(QuickSendSessionRowData row : rows){
					if (!ApplicationUtils2.isChinaMobileNumber(row.number)) {
						sendWaitTasks.add(row);
						forOtherContactList.add(row.number);
					}else {
						cmccRows.add(row);
						mobileContactList.add(row.number);
					}
				}
				if (!forOtherContactList.isEmpty()) {
					//重置这些号码的发送状态
					for (int i = 0; i < forOtherContactList.size(); i++) {
						// Each SMS number gets state 0 under the passed session's id before it is
						// sent again.
						QuickSendSessionRowData.updateState(forOtherContactList.get(i), 
								session.id + "", 0);
					}
					MessageTools.getInstance().sendSms(forOtherContactList, content, session, context, false);
				}
				if (!mobileContactList.isEmpty()) {
					groupsSendUtils.setGroupsHttpListener(this);
					groupsSendUtils.onLoadData(1, mobileContactList, content, session.id, mobileContactList);
				}else {
					if (!forOtherContactList.isEmpty()) {
						// The dialog is only shown here when every row goes by SMS; when a group
						// request is made, doGroupsRequest shows it.
						mSendingDialog.show();
					}
				}
			}else {
				allSentFailue();
				GroupsSendUtils.showGroupsResultDialog(context, "发送失败", 
						"当前无网络或网络不稳定，请检查设置后重试！", false);
			}
		}
	}
	
	/**
	 * cmccRows is null until a send or resend has built it, so in that case only the callback
	 * runs.
	 */
	private void allSentFailue() {
		if (cmccRows != null) {
			for (int i = 0; i < cmccRows.size(); i++) {
				QuickSendSessionRowData.updateState(cmccRows.get(i).number, cmccRows.get(i).id, 
						2);
			}
		}
		if (sendCallback != null) {
			sendCallback.onSendFailue();
		}
	}
	
	/**
	 * 处理群发逻辑
	 * @param sendImmediately  true：立即发送
	 */
	private void handlerGroupsSend(boolean sendImmediately){
		// These local lists replace the fields only after the split, so sendGroupsForMobilContacts
		// reads them complete.
		List<String> mobileContactList = new ArrayList<String>();
		List<String> forOtherContactList = new ArrayList<String>();
		if (numbers != null) {
			//循环联系人列表，分离移动用户
			for(String mobile:numbers){
				if (ApplicationUtils2.isChinaMobileNumber(mobile)) {
					mobileContactList.add(mobile);
				}else{
					forOtherContactList.add(mobile);
				}
			}
			this.mobileContactList = mobileContactList;
			this.forOtherContactList = forOtherContactList;
			//发送信息
			sendGroupsForMobilContacts(content, sendImmediately);
		}
	}
	
	/**
	 * 发送给移动用户及非移动用户
	 * @param content
	 * @param sendImmediately true：立即发送
	 */
	private void sendGroupsForMobilContacts(String content, boolean sendImmediately){
		// Runs when either list has a number; when both are null or empty, only the notice dialog
		// is shown.
		if ((mobileContactList != null && mobileContactList.size() > 0) 
				|| (forOtherContactList != null && forOtherContactList.size() > 0)) {
			if(sendImmediately){
				//保存群发会话
				quickSendSession.addSession();
				MMSDBUtil.insertQuickGroupDB(context, content);
				if (sendCallback != null) {
					sendCallback.startSend(0);
				}
			}
			
			if (mobileContactList != null && !mobileContactList.isEmpty()) {
				cmccRows = new ArrayList<QuickSendSessionRowData>();
				//将号码存入数据库
				for (int i = 0; i < mobileContactList.size(); i++) {
					QuickSendSessionRowData row = new QuickSendSessionRowData(quickSendSession.sid, 
							quickSendSession.id, mobileContactList.get(i), "", this.content);
					row.addRowData();
					cmccRows.add(row);
				}
				groupsSendUtils.setGroupsHttpListener(this);
				groupsSendUtils.onLoadData(1, mobileContactList, content, quickSendSession.id, mobileContactList);
			}
			if (forOtherContactList != null) {
				//发送给非移动用户
				sendGroupsForOtherContacts(forOtherContactList, content);
			}
		}else{
			//没有联系人
			showNoContactsDialog();
		}
	}
	
	/**
	 * 没有联系人的提示对话框
	 */
	private void showNoContactsDialog(){
		HintsDialog hintsDialog = new HintsDialog(context, HintsDialog.STYLE_SINGLE_BUTTON,
				context.getString(R.string.cozyNotice), "未选择联系人");
		hintsDialog.setButton(null);
		hintsDialog.show();
	}
	
	/**
	 * 发送给非移动用户
	 */
	private void sendGroupsForOtherContacts(List<String> forOtherContactList, String content){
		if (!forOtherContactList.isEmpty()) {
			// Passes the field. On the only call path it is the same list as the parameter.
			MessageTools.getInstance().sendSms(this.forOtherContactList, content, quickSendSession, context);
		}
	}

	@Override
	public void doGroupsRequest(String url, int method) {
		mSendingDialog.show();
	}

	@Override
	public void doGroupsResponse(String response, int method) {
		// hasProblem stays true for a null response, or for one that holds neither "result" nor a
		// non-null "error" object whose message differs from "Parse error". A server error message
		// is shown in its own dialog instead. onSendSuccess is called in every case.
		mSendingDialog.dismiss();
		boolean hasProblem = true;//是否出现了问题
		if (response != null) {
			if (response.contains("result")) {
				hasProblem = false;
			}else if (response.contains("error")) {
				String error = GroupsSendUtils.parseJsonData(response, "error");
				String errorMsg = GroupsSendUtils.parseJsonData(error, "message");
				if (error != null && !"Parse error".equals(errorMsg)) {
					hasProblem = false;
					GroupsSendUtils.showGroupsResultDialog(context, "发送失败", errorMsg, hasProblem);
				}
			}
		}
		if (sendCallback != null) {
			sendCallback.onSendSuccess();
		}
		//无网络或服务器没有反应，都提示网络异常
		if (hasProblem) {
			GroupsSendUtils.showGroupsResultDialog(context, "发送失败", "当前网络不稳定，请检查设置后重试！", false);
		}
	}

	@Override
	public void doGroupsException(int statusCode, int method) {
		// Each send path fills cmccRows before it calls onLoadData, so cmccRows is set when this
		// callback runs.
		for (int i = 0; i < cmccRows.size(); i++) {
			QuickSendSessionRowData row = cmccRows.get(i);
			QuickSendSessionRowData.updateState(row.number, row.id, 
					2);
		}
	}
	
	public void onDestroy(){
		// Call this when the owning screen ends. Every later send registers the listener again.
		groupsSendUtils.setGroupsHttpListener(null);//去除监听
	}
}
