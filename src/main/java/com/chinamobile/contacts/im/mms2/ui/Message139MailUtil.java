/*
 * Loads the conversation threads that match a 139 mail filter and combines them into one
 * ConversationListItemData header. getMessage starts an asynchronous query. onQueryComplete
 * collects every thread id and whether any thread is unread, then set139Header builds a
 * Conversation from the newest row on a single background thread. The header is then built and
 * handed to the listener on the Handler's thread, which also closes the cursor. A null or empty
 * result reaches the listener as null. The singleton keeps its first context and listener until
 * removeInstance clears it.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.mms2.data.ConversationListItemData;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.setting.util.SettingManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Message139MailUtil{
	private final int MAIL139 = 100;
	private BackgroundQueryHandler backgroundQueryHandler;
	private QueryCompleteListener listener;
	private Context context;
	private static Message139MailUtil instance;
	/**
	 * A single thread runs the Conversation builds one after another, in the order the queries
	 * finish.
	 */
	private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
	/**
	 * The Handler belongs to the looper of the thread that creates the instance, and that is where
	 * the listener is called.
	 */
	private Handler mHandler = new Handler();
	
	private class BackgroundQueryHandler extends AsyncQueryHandler {
        public BackgroundQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
    		if (cursor == null) {
    			if(listener != null){
    				listener.onQueryComplete(null);
    			}
    			return;
    		} else {
    			// An empty result closes the cursor right away and reports null.
    			if (!cursor.moveToFirst()) {
    				cursor.close();
    				if(listener != null){
    					listener.onQueryComplete(null);
    				}
    				return;
    			} else{
    				ArrayList<Long> arr = new ArrayList<Long>();
            		boolean hasUnread = false;
            		do{
                		// Column 0 holds the thread id. A 0 in column 6 sets hasUnread, and one
                		// such thread marks the whole header as unread.
                		arr.add(cursor.getLong(0));
                		if(cursor.getInt(6) == 0){
                			hasUnread = true;
                		}
            		}while(cursor.moveToNext());
            		// Rewinding makes Conversation.from read the first row, which is the newest
            		// thread because of the "date DESC" order.
            		cursor.moveToFirst();
            		set139Header(cursor, hasUnread, arr);
            		// The cursor stays open here, because set139Header reads it later and closes
            		// it itself.
            		super.onQueryComplete(token, cookie, cursor);
    			}
    		}

        }
    }
	
	private Message139MailUtil(Context context, QueryCompleteListener listener){
		this.context = context;
		this.listener = listener;
    	backgroundQueryHandler = new BackgroundQueryHandler(context.getContentResolver());
	}
	
	private void get139User(){
		//过滤掉草稿类会话
		String selection = "recipient_ids !='' and _id >0 and message_count >0 and "+ GroupSearchMessages.GroupSearchMessageUtil.get139Filter(true, "");
		backgroundQueryHandler.startQuery(MAIL139, null, Conversation.sAllThreadsUri,
				Conversation.ALL_THREADS_PROJECTION, selection, null, "date DESC");
	}
	
	public static Message139MailUtil getInstance(Context context, QueryCompleteListener listener){
		// An existing instance is returned as it is, ignoring the new context and listener. A new
		// listener takes effect only after removeInstance.
		if(instance == null || instance.context == null){
			instance = new Message139MailUtil(context, listener);
		}
		return instance;
	}
	
    private void set139Header(final Cursor cursor, final boolean hasUnread, final ArrayList<Long> threads) {
    	mExecutorService.execute(new Runnable() {
			
			@Override
			public void run() {
		    	final Conversation conv = Conversation.from(context, cursor);
		    	mHandler.post(new Runnable() {
					
					@Override
					public void run() {
				    	final ConversationListItemData ch =	new ConversationListItemData(context, conv);
				    	ch.set139Header();
				    	ch.setThreadIds(threads);
				    	ch.setIsRead(!hasUnread);
				    	if(listener != null){
							listener.onQueryComplete(ch);
						}
				    	// The cursor is closed only here, after the background step has already
				    	// read it in Conversation.from.
				    	cursor.close();
					}
				});
			}
		});
    }
    
    public void getMessage(){
    	// The query runs only when the settings item with index 1 reports visible. Otherwise the
    	// listener is never called.
    	if(context != null && SettingManager.getIntance().getItemIsVisable(1)){
        	get139User();
        }
    }
    
    public void removeInstance(){
    	// The next getInstance builds a fresh instance with the context and listener it is given.
    	instance = null;
    }
	
    public interface QueryCompleteListener{
    	public void onQueryComplete(ConversationListItemData hmc);
    }
}
