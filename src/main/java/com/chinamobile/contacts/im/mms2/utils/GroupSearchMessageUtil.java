/*
 * Loads conversation-thread lists from the message provider into a caller-supplied CursorAdapter
 * and reports visibility changes through a GroupSearchCallback. queryForInit fills the
 * recipient-id cache and runs the first thread query on Main.executor, then hands the cursor to
 * the UI thread through mHandler. Later group switches (all threads, unread, location contacts,
 * non-location contacts) go through BackgroundQueryHandler, whose onQueryComplete swaps the
 * adapter cursor. Every WHERE clause is built from getHeaderFilter, which excludes the recipient
 * ids collected in RecipientIdCache. initData must run before any query, because it creates the
 * handlers.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.CursorAdapter;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.mms2.interfaces.GroupSearchCallback;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

import java.util.Set;

public class GroupSearchMessageUtil {
	 /**
	  * Tokens passed to startQuery and read back in onQueryComplete; only ALL also runs
	  * RecipientIdCache.saveFirst20IDS there.
	  */
	 private final int UNREAD = 100;
	 private final int MASS = 200;
	 private final int ALL = 300;
	 private final int LOCATION = 400;
	 private final int NOTLOCATION = 500;
	 /**
	  * Appended with OR after the main condition, so threads that have no messages but do have a
	  * date also match; the brand checks below overwrite this field and the change persists for
	  * later queries.
	  */
	 private String draftWhere = " or ( message_count=0  and date!=0)";
	 private String jinzhun = " and (date!=0)";
	 
	 public static boolean hasUnread = false;
	 
	  private BackgroundQueryHandler backgroundQueryHandler;
	  private CursorAdapter adapter;
	  private GroupSearchCallback mCallback;
	  private Handler mHandler;
	  /**
	   * Two separate contexts: context comes from initData and is used for the first query, while
	   * mContext comes from setContext and is used for saving ids and for starting the activity
	   * for group 5.
	   */
	  private Context context;
	  private Context mContext;
	  
	  private Cursor initCursor;
	  
	  private GroupSearchMessageUtil(){
	  }
	  
	  public void setCallback(GroupSearchCallback mCallback2) {
			mCallback = mCallback2;
		}
	  
	  /**
	   * The mns argument is not stored; the adapter is replaced on every call, but each handler is
	   * only created once per instance.
	   */
	  public void initData(CursorAdapter a, Context context,MsgQueryCompleteNotify mns){
		  adapter = a;
		  this.context = context;
		  if(backgroundQueryHandler == null)
			  backgroundQueryHandler = new BackgroundQueryHandler(context.getContentResolver());
		  if(mHandler == null)
			  mHandler = new Handler();
	  }
	  
	  public void setContext(Context context){
		      mContext = context;
	  }
	  
	  /**
	   * Lazily created shared instance; newInstance below returns independent instances that share
	   * only the static fields.
	   */
	  public static GroupSearchMessageUtil getInstance(){
		  if(instance == null)
			  instance = new GroupSearchMessageUtil();
		  
		  return instance;
	  }
	  private static GroupSearchMessageUtil instance;
	  
	  public static GroupSearchMessageUtil newInstance(){
		  return new GroupSearchMessageUtil();
	  }
	  
	  public void queryForInit(){
		  // The cache fill and the provider query run off the calling thread; only ProcessInitQury
		  // is posted back.
		  Main.executor.execute(new Runnable() {
			
			@Override
			public void run() {
				  if(context == null)
					  context = App.getAppContext();
				  
				  // The cache has to be loaded before getHeaderFilter reads bufferSpecial, or the
				  // exclusion list would fall back to the placeholder id.
				  RecipientIdCache.init(context);
				  RecipientIdCache.loadCache(context);
				  if(RecipientIdCache.getInstance().mCache.size()<=0)
					  RecipientIdCache.fill();
				  
				  if(Build.BRAND.equalsIgnoreCase("samsung")){
					  draftWhere = " or ( message_count = 0  and date != 0 and snippet != '')";
				  }
				  // Matches threads that have recipients and messages and are not in the excluded
				  // header ids, plus the draft clause, with the newest first.
				  String where = "(recipient_ids !='' " +
							"and _id > 0 and message_count != 0)" + getHeaderFilter(" and ", 300,false)
							+ draftWhere;
					
					// For these two models, the message_count check is dropped and threads whose
					// recipient_ids is -1 are excluded instead.
					if(("OPPO R7t".equalsIgnoreCase(android.os.Build.MODEL))||"R7t".equalsIgnoreCase(android.os.Build.MODEL)){
						
						where = "(recipient_ids !='' and recipient_ids != -1 and _id>0 )" + getHeaderFilter(" and ", 300,false)
								+ draftWhere;
					}
					
				  try {
						final Cursor cursor = context.getContentResolver().query(MultiSimCardAccessor.getInstance().getAllThreadUri(),
								Conversation.ALL_THREADS_PROJECTION, where, null, "date DESC");
						// Kept so showInitResult can apply the same cursor again if the adapter
						// was not ready when the query finished.
						initCursor = cursor;
						// Posting to the front of the queue applies the first result before other
						// pending UI messages.
						mHandler.postAtFrontOfQueue(new Runnable() {
							
							@Override
							public void run() {
								ProcessInitQury(cursor);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		});
	  }
	  
	  public Cursor getInitCursor(){
		  return initCursor;
	  }
	  
	  public void showInitResult(){
		  if(initCursor==null||initCursor.isClosed())
			  return;
		  
		  ProcessInitQury(initCursor);
	  }
	  
	  /**
	   * The first cursor wins: if the adapter already holds one, this cursor is closed unless it
	   * is that same cursor. An empty or null cursor is neither shown nor closed, and it stays in
	   * initCursor.
	   */
	  private void ProcessInitQury(Cursor cursor){
		    initCursor = cursor;
		    if(adapter == null)
		    	return;
		    
			Cursor cur1 = adapter.getCursor();
			if(cur1!=null){
				if(cur1 != cursor)
					ApplicationUtils2.closeCursor(cursor);	
				return;
			}
			
			if(cursor != null && cursor.moveToFirst()){
				adapter.changeCursor(cursor);
				if(mCallback !=null)
					mCallback.showOrHide(2);
			}
	  }
	  
	  /**
	   * Example: if bufferSpecial is "12,34," and showall is false, the result is " and
	   * recipient_ids not in(12,34)". Appended entries must end in a comma, because the last
	   * character is cut off; type is not read.
	   */
	  private String getHeaderFilter(String skip,int type,boolean showall){
			StringBuffer bf = new StringBuffer();
			RecipientIdCache.getInstance();
			synchronized (RecipientIdCache.bufferSpecial) {
				RecipientIdCache.getInstance();
				bf.append(RecipientIdCache.bufferSpecial);
				
				if(showall == true){
					bf.append(RecipientIdCache.first106ID);
					bf.append(RecipientIdCache.first139ID);
				}
			}
			
			// With nothing to exclude, the id from getInParaFromID(-1) stands in, so the IN list
			// is never empty.
			if(TextUtils.isEmpty(bf.toString())){
				bf.append(MultiSimCardAccessor.getInstance().getInParaFromID(-1l)+",");
			}
			
			return skip + "recipient_ids not in(" + bf.toString().substring(0,
					bf.length() - 1) + ")";
		}
	  
	  public interface MsgQueryCompleteNotify{
		  public void queryCompleteNotify();
	  }
	  
	  /**
	   * Builds an _id IN list from the keys of CommonTools' unread map. Example: keys 5 and 9
	   * become "getInParaFromID(5),getInParaFromID(9)" once the trailing comma is removed. An
	   * empty map uses the -1 placeholder.
	   */
	  public void getUnReadThread() {
			Set<Long> mList = CommonTools.getInstance().getAllUnRead().keySet();
			StringBuffer bf = null;
			if( mList.size() != 0){
				bf = new StringBuffer();
				for (Long l : mList) {
					String s = MultiSimCardAccessor.getInstance().getInParaFromID(l);
					bf.append(s+",");
				}
			}
			
			String inPara = "";
			inPara = (bf!=null)?bf.substring(0, bf.length()-1):MultiSimCardAccessor.getInstance().getInParaFromID(-1);
			String unReadWhere = "date!=0 and _id!=0 and read=0 and recipient_ids!='' and _id>0 "
					+ jinzhun
					+ " and _id in ("
					+ inPara 
					+ " )";
			backgroundQueryHandler.startQuery(UNREAD, null, MultiSimCardAccessor.getInstance().getAllThreadUri(),
					Conversation.ALL_THREADS_PROJECTION, unReadWhere, null, "date DESC");
		}
	  
	  /**
	   * c is both the query token and the getHeaderFilter type; rows with type 2 are left out. In
	   * this code only getMessageByGroupId calls it, with ALL.
	   */
	  private void getAllMessage(int c) {
		  String where;
			if(Build.BRAND.equalsIgnoreCase("samsung")){
				   draftWhere = " or ( message_count = 0  and date != 0 and snippet != '')";
			}
			where = "(recipient_ids !='' and _id>0 and type!=2 and message_count != 0 " +
						getHeaderFilter(" and ", c,false)+jinzhun+")"+draftWhere;
			
			if(("OPPO R7t".equalsIgnoreCase(android.os.Build.MODEL))||"R7t".equalsIgnoreCase(android.os.Build.MODEL)){
				
				 where = "(recipient_ids != -1 and recipient_ids != '' and _id > 0 and type != 2"
							+ getHeaderFilter(" and ", c,false) + jinzhun + ")" + draftWhere;
			}
			
			backgroundQueryHandler.startQuery(c, null, MultiSimCardAccessor.getInstance().getAllThreadUri(),
					Conversation.ALL_THREADS_PROJECTION, where, null, "date DESC");

			
		}
	  
	  /**
	   * Keeps only threads whose recipient_ids are in the location-contact map, still excluding
	   * the header ids together with first106ID and first139ID.
	   */
	  private void getLocationUser() {
			Set<Long> list = MmsLocationContactUtil.getInstance().getLocationContact().keySet();
			StringBuffer sBuffer = new StringBuffer();
			for (Long aLong : list) {
				String aLongParaIn = MultiSimCardAccessor.getInstance().getInParaFromID(aLong);
				sBuffer.append(aLongParaIn + ",");
			}
			if (TextUtils.isEmpty(sBuffer.toString()))
				sBuffer.append(MultiSimCardAccessor.getInstance().getInParaFromID(-1l) + ",");
			String where = "(recipient_ids !='' and _id>0 and recipient_ids in("
					+ sBuffer.toString().substring(0, sBuffer.length() - 1)
					+ ") " + getHeaderFilter(" and ", LOCATION,true) +jinzhun+")";

			backgroundQueryHandler.startQuery(LOCATION, null, MultiSimCardAccessor.getInstance().getAllThreadUri(),
					Conversation.ALL_THREADS_PROJECTION, where, null, "date DESC");

			
		}
	  
	  private void getNotLocationUser() {
			Set<Long> list = MmsLocationContactUtil.getInstance().getLocationContact().keySet();
			StringBuffer sBuffer = new StringBuffer();
			for (Long aLong : list) {
				String aLongParaIn = MultiSimCardAccessor.getInstance().getInParaFromID(aLong);
				sBuffer.append(aLongParaIn + ",");
			}
			// The group recipient id is only added to the exclusion list when it is positive.
			if(RecipientIdCache.mGroupRecID > 0){
				sBuffer.append(MultiSimCardAccessor.getInstance().getInParaFromID(RecipientIdCache.mGroupRecID)+",");
			}
			if (TextUtils.isEmpty(sBuffer.toString()))
				sBuffer.append(MultiSimCardAccessor.getInstance().getInParaFromID(-1l) + ",");
			// The LIKE test drops recipient_ids that contain a space, which is how the thread
			// provider separates several recipients, so only one-to-one threads remain.
			String where = "(recipient_ids !='' and _id>0 and recipient_ids not in("
					+ sBuffer.toString().substring(0, sBuffer.length() - 1)
					+ ") and recipient_ids not like'% %'  " + getHeaderFilter(" and ", NOTLOCATION,true)
					+jinzhun+")";

			backgroundQueryHandler.startQuery(NOTLOCATION, null, MultiSimCardAccessor.getInstance().getAllThreadUri(),
					Conversation.ALL_THREADS_PROJECTION, where, null, "date DESC");

		}

	  /**
	   * AsyncQueryHandler runs each query on a worker thread and delivers onQueryComplete on the
	   * thread that created it, which is the thread that called initData.
	   */
	  private class BackgroundQueryHandler extends AsyncQueryHandler {
			public BackgroundQueryHandler(ContentResolver contentResolver) {
				super(contentResolver);
			}

			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			    if(adapter == null)
			    	return;
				
				// queryCollection(null, false) is signalled before any checks, so it fires even
				// when the cursor is null and the adapter is left unchanged.
				if(mCallback !=null)
					mCallback.queryCollection(null,false);
				
				if (cursor == null && adapter !=null){
					return;
				}
				
				 try {
					 // An empty result still replaces the adapter cursor, which clears the list,
					 // and showOrHide receives 4 instead of 2.
					 if (!cursor.moveToFirst()) {
							/** this indicates no data available */
							initCursor = null;
							
							adapter.changeCursor(cursor);
							if (mCallback != null)
								mCallback.showOrHide(4);
							
							super.onQueryComplete(token, cookie, cursor);
							return;
						}
			
						cursor.moveToFirst();
						// getRealThreadID is called once per row, and then the cursor is rewound
						// so the save step and the adapter start from the first row.
						do {
							MultiSimCardAccessor.getInstance().getRealThreadID(cursor);
						} while (cursor.moveToNext());
						cursor.moveToFirst();
						if (token == ALL) {
							RecipientIdCache.saveFirst20IDS(cursor, mContext);
						}
					
					    // CursorAdapter.changeCursor closes the previous cursor, which may be the
					    // init cursor, so initCursor is cleared to stop showInitResult from
					    // applying a closed cursor.
					    initCursor = null;
					    if(cursor.isClosed()){
					    }else
					    	adapter.changeCursor(cursor);
					
						if (mCallback != null)
							mCallback.showOrHide(2);
						super.onQueryComplete(token, cookie, cursor);
					 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	  
	/**
	 * Ids 0, 2 and 3 each start an async query; 5 opens an activity instead, and any other id does
	 * nothing. Unread threads are loaded separately, through getUnReadThread.
	 */
	public void getMessageByGroupId(int groupid) {
		switch (groupid) {
		case 0:
			getAllMessage(ALL);
			break;
		case 5:
			// Uses mContext, so setContext must have been called first.
			Intent intent = new Intent(mContext, DonotDistrubeMainActivity.class);
			mContext.startActivity(intent);
			break;
		case 3:
			getNotLocationUser();
			break;
		case 2:
			getLocationUser();
			break;
		}
	}
}
