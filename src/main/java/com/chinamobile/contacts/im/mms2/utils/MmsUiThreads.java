/*
 * Sends toast and run-action requests through a single MessageUiOperation proxy that
 * ThreadSwitchingProxy builds around the private MessageUiThread. Callers use the singleton's
 * mmsToast and action methods, which catch and print any Throwable instead of passing it on.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.Context;
import android.widget.Toast;

import com.chinamobile.contacts.im.mms2.interfaces.MessageUiOperation;
import com.chinamobile.contacts.im.mms2.action.ThreadSwitchingProxy;
import com.chinamobile.contacts.im.view.BaseToast;

public class MmsUiThreads {
	 private MessageUiOperation messageUiOperation;
	 private static MmsUiThreads instance;
	 private MmsUiThreads() {
		 messageUiOperation = (MessageUiOperation) new ThreadSwitchingProxy(new MessageUiThread(), true).createProxy();
	 }
	 public synchronized static MmsUiThreads getInstance() {
	     if (instance == null) {
	         instance = new MmsUiThreads();
	     }
	     return instance;
	 }
	
	private class MessageUiThread implements MessageUiOperation {
		@Override
		public void uiOperation(Context context, MessageUiOperation.UIOPERATION type,
				Object... params) {
			 // params are positional. TOAST reads params[0] as the String text and params[1] as
			 // the Integer duration, ACTION reads params[0] as a Runnable, and any other type does
			 // nothing.
			 switch(type){
			 case TOAST:
				 String toastMsg = (String) params[0];
				 int durion = (Integer) params[1];
				 BaseToast.makeText(context,toastMsg, durion).show();
				 break;
			 case ACTION:
				 Runnable action = (Runnable)params[0];
				 action.run();
				 break;
			 default:
				 break;
			 }
		}
	}
	
	public void mmsToast(Context context,CharSequence msg,int duration){
		try {
			messageUiOperation.uiOperation(context, MessageUiOperation.UIOPERATION.TOAST, msg,duration);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Uses Toast.LENGTH_LONG as the duration.
	 */
	public void mmsToast(Context context,CharSequence msg){
		try {
			messageUiOperation.uiOperation(context, MessageUiOperation.UIOPERATION.TOAST, msg,Toast.LENGTH_LONG);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}

	public void action(Context context,Runnable action){
		try {
			messageUiOperation.uiOperation(context, MessageUiOperation.UIOPERATION.ACTION, action);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}
}
