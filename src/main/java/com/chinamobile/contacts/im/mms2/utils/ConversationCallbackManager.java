/*
 * Keeps one process-wide static list of ConversationChangeListener objects and forwards each
 * onChange message to them in the order added. A listener added twice is called twice, and
 * remove() drops one occurrence.
 */
package com.chinamobile.contacts.im.mms2.utils;

import com.chinamobile.contacts.im.mms2.action.ConversationChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息列表  回调类
 * 
 */
public class ConversationCallbackManager {
	private static List<ConversationChangeListener> mListener = new ArrayList<ConversationChangeListener>();
	public static void add(ConversationChangeListener listener) {
		mListener.add(listener);
	}
	
	public static void clear(){
		mListener.clear();
	}
	
	public static void remove(ConversationChangeListener listener){
		mListener.remove(listener);
	}
	
	public static void onChange(String message){
		if(mListener.size() > 0){
			for(ConversationChangeListener i : mListener){
				i.onChange(message);
			}
		}
	}

	

}
