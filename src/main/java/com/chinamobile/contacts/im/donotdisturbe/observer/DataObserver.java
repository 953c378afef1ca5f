package com.chinamobile.contacts.im.donotdisturbe.observer;

import android.content.Context;

import com.chinamobile.contacts.im.service.AutoSyncNotifier;

/**
 * 
 * 黑名单/白名单数据观察者，只保留一个观察者
 */
public class DataObserver {
	
	/**
	 * 黑名单/白名单的flag
	 */
	public static final int BLACK_AND_WHITEFLAG = 8226;
	/**
	 * 拦截电话的flag
	 */
	public static final int PHONE_INTERCEPT_FLAG = 8228;
	/**
	 * 拦截短信的flag
	 */
	public static final int SMS_INTERCEPT_FLAG = 8229;
	/**
	 * 语音信箱的flag
	 */
	public static final int VOICEMAIL_AND_FLAG = 8230;
	private static DataObserver obserable;
	private Context context;
	public Context getContext() {
		return context;
	}

	private DataObserver(Context c)
	{
		context = c;
	}
	
	
	public static DataObserver getInstance()
	{
		// Lazy creation is not synchronized, so two threads arriving together could each build an
		// instance; the context comes from AutoSyncNotifier at first use.
		if(obserable==null)
			obserable = new DataObserver(AutoSyncNotifier.getInstance().getContext());
		
		return obserable;
	}
	
	private DataObserverInterface obervers;
	
	public void addOberser(DataObserverInterface o)
	{
		// Holds a single listener: adding one replaces any previous listener.
		obervers = o;	
	}

	
	/**
	 * Clears the listener whatever argument is passed, even if it is not the one registered.
	 */
	public void removeObserver(DataObserverInterface o)
	{
		if(obervers!=null)
			obervers = null;
	}

	
	public void notifyObservers(Object arg)
	{
		if(obervers!=null)
			obervers.notifyobserver(arg);
		
	}
	
	
	
	public static interface DataObserverInterface {
		
		void notifyobserver(Object data);
		
	}

}
