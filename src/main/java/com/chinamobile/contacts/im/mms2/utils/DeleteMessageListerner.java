/*
 * Dialog button listener that builds a DeleteMessageUtil from the thread id, message type and lock
 * and backup flags, forwards setDeleteTooken to it, and runs execute() on a positive click;
 * checkBoxStatus is ignored.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.Context;

import com.chinamobile.contacts.im.view.BaseDialog;

/**
 * 短信删除
 * 
 * 
 */
public class DeleteMessageListerner implements BaseDialog.ButtonListener{
	private DeleteMessageUtil delete;
	public DeleteMessageListerner(Context context,
			long threadId, String msgType,
			boolean delateLocked, boolean isBackup){
		delete = new DeleteMessageUtil(context, threadId, msgType, delateLocked, isBackup);
		
	}
	
	public void setDeleteTooken(int id){
		delete.setDeleteTooken(id);
	}

	@Override
	public void OnPositiveButtonClickListener(String checkBoxStatus) {
		delete.execute();
	}

}
