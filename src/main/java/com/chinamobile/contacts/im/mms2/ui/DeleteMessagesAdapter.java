/*
 * Backs the message-deletion list. This CursorAdapter turns each cursor row into a cached
 * MessageItem, binds it to a DeleteMessageListItem, and owns the selection map that every row
 * reads and writes. Items are cached in an access-ordered map keyed by getKey, and the cache is
 * emptied on each notifyDataSetChanged so items are rebuilt from the current cursor.
 * deleteSelection removes the checked MMS, push and SMS messages through the content resolver or
 * the activity's background handler. getSelectionMessageIds instead passes SMS and MMS ids to a
 * callback and clears the sets it reads.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.mms2.view.MessageItem;
import com.chinamobile.contacts.im.mms2.adapter.MessageListAdapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.data.CollectionMessageDB;
import com.chinamobile.contacts.im.mms2.provider.Telephony;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.google.android.mms.MmsException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeleteMessagesAdapter extends CursorAdapter {
	
	private final String TAG = "DeleteMessagesAdapter";
	
    protected LayoutInflater mInflater;
    private final MessageListAdapter.ColumnMap mColumnsMap;

    private Context mContext;
    private final ListView mListView;
    private DeleteMessagesActivity.BackgroundQueryHandler mBackgroundQueryHandler;

    /**
     * Access-ordered (the third constructor argument is true), so removeEldestEntry drops the
     * least recently read item once the size passes 50.
     */
    private LinkedHashMap<Long, MessageItem> mMessageItemCache;
    /**
     * Given to every row through setSelection in bindView. Keys are
     * DeleteMessageListItem.MESSAGE_TYPE_* values.
     */
    private HashMap<Integer, HashSet<MessageItem>> selection = new HashMap<Integer, HashSet<MessageItem>>();
    
    private long threadId = 0;
    /**
     * True until the first notifyDataSetChanged, which uses it to scroll to the bottom once.
     */
    private boolean first = true;
    
    public DeleteMessagesAdapter(Context context, Cursor cursor, Long threadId, 
	            DeleteMessagesActivity.BackgroundQueryHandler queryHandler, ListView listView) {
	    super(context, cursor);
	    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    mColumnsMap = new MessageListAdapter.ColumnMap();
	    mContext = context;
	    this.threadId = threadId;
	    mListView = listView;
	    mMessageItemCache = new LinkedHashMap<Long, MessageItem>(10, (float) 1, true) {
	        /**
	         * Overrides removeEldestEntry() to prune the cache
	         * in the LRU order.
	         * @param eldest the eldest entry
	         * @return true to remove eldest entry in the LinkedHashMap
	         */
	        @Override
	        protected boolean removeEldestEntry(Map.Entry eldest) {
	            return size() > 50;
	        }
	    };
	    initData(cursor);
        mBackgroundQueryHandler = queryHandler;
	}

    /**
     * MMS ids are negated so an MMS and an SMS sharing a database _id get distinct cache keys. For
     * example, mms 5 becomes -5 while sms 5 stays 5.
     */
    private static long getKey(String type, long msgId) {
        return type.equals("mms") ? -msgId : msgId;
    }
	
	private void initData(Cursor cursor) {
        // Builds a cache bounded by the cursor's row count, but only when no cache exists yet.
        if (cursor != null && cursor.moveToFirst() && mMessageItemCache == null) {
            mMessageItemCache = new LinkedHashMap<Long, MessageItem>(10, (float) 1, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry eldest) {
                    return size() > cursor.getCount();
                }
            };
        }		
	}
	
	private boolean isCursorValid(Cursor cursor) {
		// Check whether the cursor is valid or not.
		if (cursor.isClosed() || cursor.isBeforeFirst() || cursor.isAfterLast()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Builds a quoted, comma-separated list for an SQL IN clause; for example, ids 12 and 15 give
	 * "'12','15'". The trailing comma is cut off, so the set must be non-empty, and every caller
	 * checks its size first.
	 */
	private String listToSQLstring(HashSet<MessageItem> list) {
		StringBuffer result = new StringBuffer();
		Iterator<MessageItem> i = list.iterator();
		while (i.hasNext()) {
			result.append("'" + i.next().mMsgId + "',");
		}
		return result.substring(0, (result.length() - 1));
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (view instanceof DeleteMessageListItem) {
			DeleteMessageListItem listItem = (DeleteMessageListItem) view;

			// Items are looked up by transport type and id, and on a cache miss they are built
			// from the current cursor row.
			MessageItem item = getCachedMessageItem(cursor.getString(
					mColumnsMap.transportType),
					cursor.getLong(mColumnsMap.messageId),
					cursor);
			listItem.setSelection(selection);
			listItem.bind(item);
		}

	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		// initData runs before the super call swaps in the new cursor.
		initData(cursor);
		super.changeCursor(cursor);
    }
	
	public void clearSeletions(){
		if (selection != null ) {
			selection.clear();
			// Causes a redraw so every row reads its checkbox again from the now empty map; this
			// also clears the item cache.
			notifyDataSetChanged();
		}
	}

	public void deleteSelection() {
		if (selection.get(DeleteMessageListItem.MESSAGE_TYPE_MMS) != null && selection.get(DeleteMessageListItem.MESSAGE_TYPE_MMS).size() > 0) {
			ContentResolver cr = mContext.getContentResolver();
			// All selected MMS are removed in a single resolver delete against the MMS table.
			String selectStr = "_id in (" + listToSQLstring(selection.get(DeleteMessageListItem.MESSAGE_TYPE_MMS)) + ")";
			LogUtils.d(TAG, "delete "+cr.delete(Telephony.Mms.CONTENT_URI,
					selectStr, null)+ " rows of mms");
			selection.get(DeleteMessageListItem.MESSAGE_TYPE_MMS).clear();
		}
		if (selection.get(DeleteMessageListItem.MESSAGE_TYPE_WPM) != null && selection.get(DeleteMessageListItem.MESSAGE_TYPE_WPM).size() > 0) {
			Iterator<MessageItem> i = selection.get(DeleteMessageListItem.MESSAGE_TYPE_WPM).iterator();
			while (i.hasNext()) {
				MessageItem item = i.next();
				// Each push message is deleted asynchronously with token 9. Except on Ophone, an
				// unlocked item is deleted only where locked=0, while a locked item gets no
				// filter. Its CollectionMessageDB entry is removed straight away.
				if(!ApplicationUtils.isOphone()){
					mBackgroundQueryHandler.startDelete(9, null, item.mMessageUri,
	                        item.mLocked ? null : "locked=0", null);
				} else {
				mBackgroundQueryHandler.startDelete(9, null, item.mMessageUri,
                        null, null);
				}
				CollectionMessageDB.deleteByID(item.mMessageUri, mContext);
			}
			selection.get(DeleteMessageListItem.MESSAGE_TYPE_WPM).clear();
		}
		if (selection.get(DeleteMessageListItem.MESSAGE_TYPE_SMS) != null && selection.get(DeleteMessageListItem.MESSAGE_TYPE_SMS).size() > 0) {
			try {
				ContentResolver cr = mContext.getContentResolver();
				String selectStr = "_id in (" + listToSQLstring(selection.get(DeleteMessageListItem.MESSAGE_TYPE_SMS)) + ")";
				// SMS are deleted within the thread's conversation URI. The quoted id list is then
				// stripped of quotes and split back into ids ("'12','15'" gives 12 and 15), so
				// each can be removed from CollectionMessageDB.
				Uri uri = ContentUris.withAppendedId(
						Telephony.Sms.Conversations.CONTENT_URI, threadId);
				int n = cr.delete(uri, selectStr, null);
				String[] array = listToSQLstring(
						selection.get(DeleteMessageListItem.MESSAGE_TYPE_SMS))
						.replaceAll("'", "").split(",");
				for (int i = 0; i < array.length; i++) {
					CollectionMessageDB.deleteByID(ContentUris.withAppendedId(
							Telephony.Sms.CONTENT_URI, Long.parseLong(array[i])), mContext);
				}
				LogUtils.d(TAG,n + "row sms has deleted");
				selection.get(DeleteMessageListItem.MESSAGE_TYPE_SMS).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	public MessageItem getCachedMessageItem(String type, long msgId, Cursor c) {
		MessageItem item = mMessageItemCache.get(getKey(type, msgId));
        // On a miss, a new item is built only when the cursor sits on a row. An MmsException is
        // logged and null is returned, which makes the row's bind do nothing.
        if (item == null && c != null && isCursorValid(c)) {
            try {
                item = new MessageItem(mContext, type, c, mColumnsMap, null);
                mMessageItemCache.put(getKey(item.mType, item.mMsgId), item);
            } catch (MmsException e) {
            	LogUtils.e(TAG, "getCachedMessageItem: ", e);
            }
        }
        return item;
	}
	
	public int getSelectionCount() {
		// A type with no set counts as zero.
		int count = 0;
		count += (selection.get(DeleteMessageListItem.MESSAGE_TYPE_MMS) == null ? 0 
				: selection.get(DeleteMessageListItem.MESSAGE_TYPE_MMS).size());
		count += (selection.get(DeleteMessageListItem.MESSAGE_TYPE_WPM) == null ? 0 
				: selection.get(DeleteMessageListItem.MESSAGE_TYPE_WPM).size());
		count += (selection.get(DeleteMessageListItem.MESSAGE_TYPE_SMS) == null ? 0 
				: selection.get(DeleteMessageListItem.MESSAGE_TYPE_SMS).size());
		return count;
	}
	
	// Hands the selected sms and mms ids to the callback and clears those selections
	public void getSelectionMessageIds(SelectionMessageTranscations interfaces) {
		String smsIds[] = null;
		String mmsIds[] = null;
		if (selection.get(DeleteMessageListItem.MESSAGE_TYPE_MMS) != null && selection.get(DeleteMessageListItem.MESSAGE_TYPE_MMS).size() > 0) {
			mmsIds = new String[selection.get(DeleteMessageListItem.MESSAGE_TYPE_MMS).size()];
			HashSet<MessageItem> h = selection.get(DeleteMessageListItem.MESSAGE_TYPE_MMS);
			Iterator<MessageItem> ite = h.iterator();
			int index = 0;
			while(ite.hasNext()){
				// Ids are cast to int before becoming strings, so 42 becomes "42". An array stays
				// null when its type has nothing selected, and push selections are neither read
				// nor cleared.
				mmsIds[index] = (int) ite.next().mMsgId + "";
				index ++;
			}
			selection.get(DeleteMessageListItem.MESSAGE_TYPE_MMS).clear();
			h.clear();
		}
		if (selection.get(DeleteMessageListItem.MESSAGE_TYPE_SMS) != null && selection.get(DeleteMessageListItem.MESSAGE_TYPE_SMS).size() > 0) {
			smsIds =  new String[selection.get(DeleteMessageListItem.MESSAGE_TYPE_SMS).size()];
			HashSet<MessageItem> h = selection.get(DeleteMessageListItem.MESSAGE_TYPE_SMS);
			Iterator<MessageItem> ite = h.iterator();
			int index = 0;
			while(ite.hasNext()){
				smsIds[index] = (int) ite.next().mMsgId + "";
				index ++;
			}
			selection.get(DeleteMessageListItem.MESSAGE_TYPE_SMS).clear();
			h.clear();
		}
		if(interfaces != null){
			interfaces.putData(smsIds,mmsIds);
		}
    }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// bindView only fills views that are DeleteMessageListItem, so this layout's root must be
		// one.
		View view = mInflater.inflate(R.layout.delete_message_item, parent, false);
		return view;
	}
	
	
	   @Override
	    public void notifyDataSetChanged() {
	        super.notifyDataSetChanged();
	        // Scroll to the bottom only the first time
	        if(first){
		        // Selecting the position equal to the count scrolls to the last row.
		        mListView.setSelection(mListView.getCount());
		        first = false;
	        }
	        // Clear the cache.
	        mMessageItemCache.clear();
	    }
	
	/**
	 * Receives the arrays from getSelectionMessageIds, and either argument may be null.
	 */
	public static interface SelectionMessageTranscations {
		void putData(String smsIds[], String mmsIds[]);
	}
}
