/*
 * Deletes SMS and MMS rows through the content provider: a single URI is deleted asynchronously,
 * and a list of URIs is deleted on a background pool thread. When AppConfig.isUpdateCheckEnabled
 * is set, each row is backed up to the recycle bin first. Callers pick a constructor (one thread
 * or message URI, or a URI list), may set the token, the completion Message, the toast flag and
 * the failure listener, and then call execute to choose the path. For list deletes, plain SMS and
 * MMS ids are grouped into bulk where-clause deletes, and the remaining URIs are sent as
 * ContentProviderOperation batches. Both paths store the removed row count in delResult, report a
 * non-positive count through OnDeleteResultListener.delFail, and on success upload recycle-bin
 * data and show a toast.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.AsyncQueryHandler;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.feiliao.FeiliaoHelper;
import com.chinamobile.contacts.im.mms2.action.Refreshable;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.data.TimingSmsDBManager;
import com.chinamobile.contacts.im.mms2.ui.CollectMessageActivity;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.sync.manager.RecycleBinManager;
import com.chinamobile.contacts.im.sync.recyclebin.SmsRecycleBinDao;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeleteMessageUtil {

    /**
     * Rows removed by the most recent delete step. It is an instance field, so both tasks started
     * by executeSms write to the same value.
     */
    public int delResult;
    /**
     * Passed to AsyncQueryHandler.startDelete; it stays 0 unless setDeleteTooken is called before
     * execute.
     */
    private int token;
    private Context mContext;
    private DeleteMessage mDeleteBackground;
    private Uri mDeleteUri;
    private final String TAG = DeleteMessageUtil.class.getSimpleName();
    private OnDeleteResultListener mListener;
    /**
     * Only matters for the list constructors: when true and the list is non-empty, execute hands
     * the whole list to deleteMsgs without splitting it by provider.
     */
    private boolean isConversion = false;
    private List<Uri> cpoList;
    /**
     * Stays -1 for the two single-URI constructors, and deleteMsg passes it unchanged to
     * FeiliaoHelper.
     */
    private long mThreadID = -1;

    /**
     * Completion Message, sent to its target when a delete finishes or when there is nothing to
     * delete.
     */
    private Message msg;
    private boolean mDeleteLocked;
    private boolean mIsbackup;
    private Boolean mToastRecycle = true;

    public DeleteMessageUtil(Context context, long threadId, String msgType,
			boolean deleteLocked, boolean isBackup) {
		isConversion = false;
        // Any msgType other than "mms", including null, selects the SMS provider.
        if("mms".equals(msgType)) {
	        mDeleteUri = ContentUris.withAppendedId(
	                MmsUris.EmailAddressUtils.CONTENT_URI, threadId);
        }else {
        	mDeleteUri = ContentUris.withAppendedId(
	                MmsUris.SmsUri.CONTENT_URI, threadId);
        }
        mDeleteLocked = deleteLocked;
        mIsbackup = isBackup;
        mContext = context;
        mDeleteBackground = new DeleteMessage(mContext.getContentResolver());
    }

    public DeleteMessageUtil(Context context, long threadId,
            boolean deleteLocked, boolean isBackup) {
        isConversion = true;
        mDeleteUri = MultiSimCardAccessor.getInstance().getUri(threadId);
        mDeleteLocked = deleteLocked;
        mIsbackup = isBackup;
        mContext = context;
        mDeleteBackground = new DeleteMessage(mContext.getContentResolver());
    }

    public DeleteMessageUtil(Context context, List<Uri> uris,
    		boolean deleteLocked, boolean isBackup,boolean isConversion,long lThreadId) {
    	mThreadID = lThreadId;
		this.isConversion = isConversion;
        cpoList = uris;
        mDeleteLocked = deleteLocked;
        mIsbackup = isBackup;
        mContext = context;
        mDeleteBackground = new DeleteMessage(mContext.getContentResolver());
    }
    
    public DeleteMessageUtil(Context context, Uri[] uris,
            boolean deleteLocked, boolean isBackup,boolean isConversion,long lThreadId) {
    	mThreadID = lThreadId;
        this.isConversion = isConversion;
        // Arrays.asList gives a fixed-size list backed by the array; it is only read here.
        cpoList = Arrays.asList(uris);
        mDeleteLocked = deleteLocked;
        mIsbackup = isBackup;
        mContext = context;
        mDeleteBackground = new DeleteMessage(mContext.getContentResolver());
    }
    
    public void setHandler(Message msg){
    	this.msg = msg;
    }

    /**
     * The flag is passed to RecycleBinManager.showDeleteResult when a backed-up delete succeeds.
     */
    public void setToast(boolean toast){
    	this.mToastRecycle = toast;
    }

    private void deleteMsg() {
        // Without a URI nothing is deleted, but the completion Message is still sent so the caller
        // is notified.
        if (mDeleteUri == null) {
        	if(msg!=null){
        		msg.sendToTarget();
        	}
            return;
        }
        // The backup runs before the delete is queued, while the rows still exist to be read.
        if (AppConfig.isUpdateCheckEnabled) {
        	//备份到回收箱
        	SmsRecycleBinDao.backupMessages(mDeleteUri, mContext, mDeleteLocked, mIsbackup);
        }
        ArrayList<Uri> list = new ArrayList<Uri>();
		list.add(mDeleteUri);
		FeiliaoHelper.deleteMessages(list, mThreadID);
        // Off OPhone, locked rows are kept unless mDeleteLocked is set; on OPhone no locked=0
        // filter is applied at all.
        if (!ApplicationUtils2.isOphone()) {
			// The delete is asynchronous, and its count arrives later in
			// DeleteMessage.onDeleteComplete.
			mDeleteBackground.startDelete(token, null, mDeleteUri,
					mDeleteLocked ? null : "locked=0", null);
		} else {
			mDeleteBackground.startDelete(token, null, mDeleteUri, null, null);
		}
        // Posted right after the delete is queued, so listeners may refresh before the rows are
        // actually gone.
        EventBus.getDefault().post(new CollectMessageActivity.RefreshEvent(true));
    }

	/**
	 * Each buffer holds ids that are each followed by a comma, and the trailing comma is cut off
	 * before the list goes into an IN clause. For example, "5,9," becomes " ( _id in ( 5,9) ) and
	 * ( locked=0 )" when locked rows are kept. Both deletes run synchronously on the calling
	 * thread, and each one assigns its count to delResult rather than adding to it, so when both
	 * run the MMS count replaces the SMS count.
	 */
	private void fastDeleteMsgs(StringBuffer sbsms, StringBuffer sbmms) {
		String whereSms = null;
		String whereMms = null;
		// An empty buffer leaves the clause null, and that provider is then skipped entirely
		// rather than being called with a null where.
		if (sbsms.length() > 0) {
			whereSms = " ( _id in ( "
					+ sbsms.toString().substring(0, sbsms.length() - 1)
					+ ") ) " + (mDeleteLocked ? "" : "and ( locked=0 )");
		}
		if (sbmms.length() > 0) {
			whereMms = " ( _id in ( "
					+ sbmms.toString().substring(0, sbmms.length() - 1)
					+ ") ) " + (mDeleteLocked ? "" : "and ( locked=0 )");
		}

		if (whereSms != null) {
			Logger2.debug(TAG, "whereSms: " + whereSms);
			delResult = mContext.getContentResolver().delete(
					MmsUris.SmsUri.CONTENT_URI, whereSms, null);
		}
		if (whereMms != null) {
			Logger2.debug(TAG, "whereMms: " + whereMms);
			delResult = mContext.getContentResolver().delete(
					MmsUris.EmailAddressUtils.CONTENT_URI, whereMms, null);
		}
	}

	/**
	 * Runs the whole list delete as one task on the MMS cache pool and returns at once. The first
	 * URI always goes to the batch list list1. From the second URI on, SMS and MMS URIs (matched
	 * by CONTENT_URI plus "/") become ids for fastDeleteMsgs, and any other URI joins list1.
	 * sendMsg decides whether this task sends the completion Message.
	 */
	private void deleteMsgs(final List<Uri> list, final long threadid,
			final boolean sendMsg) {
		// A null or empty list returns without sending msg or calling the listener.
		if (list == null || list.isEmpty()) {
			return;
		}
		ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {
			@Override
			public void run() {
				FeiliaoHelper.deleteMessages(list, threadid);

				StringBuffer sbsms = new StringBuffer();
				StringBuffer sbmms = new StringBuffer();

				List<Uri> list1 = new ArrayList<Uri>();
				// Index 0 is never classified, so even a single SMS URI is removed through
				// applyBatch rather than through an IN clause.
				list1.add(list.get(0));

				int size = 0;
				// The loop starts at 1 because index 0 is already in list1; its backup happens in
				// the batch loop below.
				for (int i = 1; i < list.size(); i++) {
					// 备份到回收箱
					if (AppConfig.isUpdateCheckEnabled) {
						SmsRecycleBinDao.backupMessages(list.get(i), mContext,
								mDeleteLocked, mIsbackup);
					}
					// parseId reads the last path segment, so each URI must end in a numeric id or
					// this call throws.
					long msgId = ContentUris.parseId(list.get(i));
					if (list.get(i).toString()
							.startsWith(MmsUris.SmsUri.CONTENT_URI.toString() + "/")) {
						sbsms.append(msgId + ",");
					} else if (list.get(i).toString()
							.startsWith(MmsUris.EmailAddressUtils.CONTENT_URI.toString() + "/")) {
						sbmms.append(msgId + ",");
					} else {
						list1.add(list.get(i));
					}
					// size counts every URI from the second on, including those moved to list1, so
					// a flush happens after every 60 processed URIs and no IN clause holds more
					// than 60 ids.
					size++;
					if (size >= 60) {
						fastDeleteMsgs(sbsms, sbmms);
						sbsms.setLength(0);
						sbmms.setLength(0);
						size = 0;
					}
				}
				// Flushes whatever is left; an empty buffer produces no delete.
				fastDeleteMsgs(sbsms, sbmms);
				if (list1.size() > 0) {
					Logger2.debug(TAG, "apply batch delete");
					ContentProviderResult[] result = null;
					ArrayList<ContentProviderOperation> operatios = new ArrayList<ContentProviderOperation>();
					// applyBatch takes a single authority, so every operation is applied under the
					// first URI's authority.
					String authority = list1.get(0).getAuthority();
					result = new ContentProviderResult[list1.size()];
					List<Integer> res = new ArrayList<Integer>();
					for (int i = 0; i < list1.size(); i++) {
						if (AppConfig.isUpdateCheckEnabled) {
							SmsRecycleBinDao.backupMessages(list1.get(i), mContext,
									mDeleteLocked, mIsbackup);
						}
						operatios.add(ContentProviderOperation
								.newDelete(list1.get(i))
								.withSelection(
										mDeleteLocked ? null : "locked=0",
										null).build());
						try {
							// Applies the batch after every 20 operations and once more at the
							// last index for any remainder. With 45 URIs, this applies 20 at i=19,
							// 20 at i=39 and 5 at i=44. result keeps only the array from the last
							// batch that was applied.
							if (operatios.size() % 20 == 0 && i != 0) {
								result = mContext.getContentResolver()
										.applyBatch(authority, operatios);
								operatios.clear();
							} else if (i == list1.size() - 1) {
								result = mContext.getContentResolver()
										.applyBatch(authority, operatios);
							}
						} catch (Exception e) {
							// A failing batch is logged, and the loop moves on to the remaining
							// URIs.
							Logger2.debug(TAG, e.getMessage() + " ");
						}
					}
					// Counts only the operations that report a positive count of removed rows.
					if (result != null) {
						for (ContentProviderResult r : result) {
							if (r != null) {
								int i = r.count;
								if (r.count > 0) {
									res.add(i);
								}
							}
						}
					}
					// list1 always holds at least one URI, so this always runs. It adds to any
					// fast-delete count the number of operations in the last applied batch
					// that removed a row.
					delResult += res.size();
				}

				// Drops scheduled-send entries whose ids match a deleted message id. The URIs in
				// list1 are also in list, so they are checked twice.
				ArrayList<Long> alTimeMsgId = TimingSmsDBManager.getAllMsgId();
				if (alTimeMsgId.size() > 0) {
					for (Uri uri : list) {
						long msgId = ContentUris.parseId(uri);
						if (alTimeMsgId.contains(msgId)) {
							TimingSmsDBManager.deleteByMsgId(msgId);
						}
					}
					for (Uri uri : list1) {
						long msgId = ContentUris.parseId(uri);
						if (alTimeMsgId.contains(msgId)) {
							TimingSmsDBManager.deleteByMsgId(msgId);
						}
					}
				}

				// delResult is not reset when the task starts, so any value already assigned on
				// this object also counts here.
				if (delResult <= 0) {
					// Even on failure the Message is sent when this task owns it, so the caller is
					// still notified.
					if (sendMsg && msg != null) {
						try {
							msg.sendToTarget();
						} catch (Exception ex) {

						}
					}
					if (mListener != null) {
						mListener.delFail();
					}
					return;
				}

				// The upload and the toasts happen only when the recycle bin is enabled; otherwise
				// success is silent apart from the Message.
				if (AppConfig.isUpdateCheckEnabled) {
					RecycleBinManager.getInstance().uploadTrashMsgs();
					if (mIsbackup) {
						RecycleBinManager.showDeleteResult(mContext, mToastRecycle);
					} else {
						MmsUiThreads.getInstance().mmsToast(mContext, "信息删除成功");
					}
				}
				if (sendMsg && msg != null) {
					try {
						msg.sendToTarget();
					} catch (Exception ex) {
						
					}
				}
				
			}
		});

		return;
	}
	
	/**
	 * Must be called before execute, because deleteMsg reads token when it starts the delete.
	 */
	public void setDeleteTooken(int token){
		this.token = token;
	}
	
	/**
	 * A conversation list goes straight to deleteMsgs, and a non-conversation list is split by
	 * provider in executeSms. Without a list, the single mDeleteUri is deleted asynchronously.
	 */
	public void execute(){
		if(isConversion){
			if(cpoList != null && cpoList.size() > 0){
				deleteMsgs(cpoList,mThreadID, true);
			}else{
				deleteMsg();
			}
		}else if(cpoList != null && cpoList.size() > 0){
			executeSms();
		}else {
			deleteMsg();
		}
	}

	private void executeSms() {
		ArrayList<Uri> list1 = new ArrayList<Uri>();
		ArrayList<Uri> list2 = new ArrayList<Uri>();
		for (Uri uri : cpoList) {
			// URIs are matched by authority, so every URI under the SMS provider lands in list1
			// and every other URI lands in list2.
			if (uri.getAuthority().equals(MmsUris.SmsUri.CONTENT_URI.getAuthority())) {
				list1.add(uri);
			} else {
				list2.add(uri);
			}
		}
		// Only one task is given the Message: the SMS task sends it only when list2 is empty,
		// because a Message can be sent only once and deleteMsgs returns early on an empty list.
		deleteMsgs(list1, mThreadID, list2.size() <= 0);
		deleteMsgs(list2, mThreadID, true);
	}
	
	/**
	 * Created in every constructor, so DeleteMessageUtil must be built on a thread with a Looper,
	 * and onDeleteComplete runs on that thread.
	 */
	private class DeleteMessage extends AsyncQueryHandler {
        public DeleteMessage(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            // Refreshes the hosting screen and records the deleted URI for the thumbnail loader,
            // whether or not any rows were removed.
            if (mContext instanceof Refreshable) {
                ((Refreshable) mContext).refresh();
                ThumbNailLoaderManager.uriString = mDeleteUri.toString();            
            }
            
            
            // The Message is sent on both success and failure.
            if(msg!=null){
            	msg.sendToTarget();
            }
            
            // A zero or negative count calls delFail and returns early, leaving delResult
            // unchanged and skipping super.onDeleteComplete.
            if(result<=0){
            	if(mListener != null){
            		mListener.delFail();
            	}
            	return;
            }else{
            	
            	delResult = result;
            	// Unlike deleteMsgs, this path shows the toast below whether or not the recycle
            	// bin is enabled.
            	if(AppConfig.isUpdateCheckEnabled) {
            		RecycleBinManager.getInstance().uploadTrashMsgs();
            	}
            	if(mIsbackup) {
                    RecycleBinManager.showDeleteResult(mContext, mToastRecycle);
                } else {
                	MmsUiThreads.getInstance().mmsToast(mContext, "信息删除成功");
                }
            }
            
            super.onDeleteComplete(token, cookie, result);
        }
    }
	
	public void setOnDeleteResultListener(OnDeleteResultListener resultListener){
		mListener = resultListener;
	}
	
	/**
	 * Only failure is reported; there is no success callback.
	 */
	public interface OnDeleteResultListener{
		public void delFail();
	}

}
