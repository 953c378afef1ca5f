/*
 * Adapts the HTC accessor so thread IDs pass through unchanged and thread URIs are built on
 * MmsUris.ThreadIdUris. The conversation list always uses the "FromThreadTable=true" URI set in
 * the constructor. Per-message SIM slots are read from the provider by the row's _id. Threads are
 * created through the platform's Telephony.Threads.getOrCreateThreadId via reflection. The two
 * conversion methods map system codes 10 and 11 to app types 1 and 2.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.Logger2;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Handles HTC stuff
 */
@SuppressLint("NewApi")
public class MultiSimCardAccessorHtc50 extends MultiSimCardAccessorHtc5 {
    private static final String LOG_TAG = "MultiSimCardAccessorHtc5";

    public MultiSimCardAccessorHtc50(Context context) {
        super(context);
        // Replaces the URI chosen by the superclass with a fixed one, so no probe or cached
        // preference is involved.
        mAllthreadConversation = MmsUris.ThreadIdUris.CONTENT_URI.buildUpon().appendQueryParameter("FromThreadTable", "true").build();
    }

    /**
     * 获取原始线程ID
     * @param cursor
     * @return
     */
    @Override
    public long getRealThreadID(Cursor cursor) {
        // The cursor must be positioned on a row that has an _id column.
        return cursor.getLong(cursor.getColumnIndex("_id"));
    }
    
    /**
     * 获取原始线程ID
     * @param threadID
     * @return
     */
    @Override
    public long getRealThreadID(long threadID) {
        return threadID;
    }
    
    /**
     * 获取原始线程ID
     * @param threadID
     * @return
     */
    @Override
    public long getCommonThreadID(long threadID) {
        return threadID;
    }
    
    @Override
    public String getInParaFromID(long id) {
        return id+"";
    }

    /**
     * 获取原始线程ID
     * @param id
     * @return
     */
    @Override
    public String getInParaFromID(String id) {
        return id;
    }
    
    /**
     * 获取thread Sql语句转换
     * @param threadId
     * @return
     */
    @Override
    public Uri getUri(long threadId) {
        return ContentUris.withAppendedId(MmsUris.ThreadIdUris.CONTENT_URI, threadId);
    }


    /**
     * 获取conversation uri
     * @return
     */
    @Override
    public Uri getThreadUri() {
        return mAllthreadConversation;
    }

    /**
     * 获取原始phone type -1未知
     * @param cursor
     * @return
     */
    @SuppressWarnings("deprecation")
	@Override
    public int getPhoneTypeByDb(Cursor cursor, int phoneType) {
       // phoneType 1 reads sim_slot from the SMS table and returns it unchanged. phoneType 2 reads
       // it from MmsUris.EmailAddressUtils and returns 1 for slot 11 and 0 otherwise, so a slot of
       // 10 gives 0. Any other phoneType, a missing row or an exception gives -1.
       int result = -1;
       int typeIndex = -1;
       long itemID = -1;
       Cursor sms_cursor = null;
       try {
          // Without an _id column, itemID stays -1 and the query selects _id=-1.
          typeIndex = cursor.getColumnIndex("_id");
          if (typeIndex >= 0) {
             itemID = cursor.getLong(typeIndex);
          }
          
          if (phoneType == 1) {
             sms_cursor = mContext.getContentResolver().query(MmsUris.SmsUri.CONTENT_URI,
                      new String[]{"sim_slot"}, "_id=" + itemID, null, null);
          } else if (phoneType == 2) {
             sms_cursor = mContext.getContentResolver().query(MmsUris.EmailAddressUtils.CONTENT_URI,
                      new String[]{"sim_slot"}, "_id=" + itemID, null, null);
          } else {
            return result;
          }         
          if (sms_cursor != null && sms_cursor.moveToFirst()) {
                if (phoneType == 2) {
                    typeIndex = sms_cursor.getColumnIndexOrThrow("sim_slot");
                    int state = sms_cursor.getInt(typeIndex);
                    if (state == 11) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                    
                } else {
                    typeIndex = sms_cursor.getColumnIndexOrThrow("sim_slot");
                    result = sms_cursor.getInt(typeIndex);
                }
             }
       } catch (Exception e) {
           Logger2.error(TAG, e.toString());
       } finally {
           if (sms_cursor != null) {
               sms_cursor.close();
           }
       }
       return result;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public long getOrCreateThreadId(Context context,
            Set<String> recipients, int second) {
        long threadId = 0;
        
        try {
            // The class is resolved by name, and its static getOrCreateThreadId(Context, Set) is
            // invoked, so the receiver argument is ignored. Any failure is logged and leaves 0,
            // which callers must treat as no thread.
            Class threadClass = Class.forName("android.provider.Telephony$Threads");


            Method mDelete = threadClass.getDeclaredMethod ( "getOrCreateThreadId", new Class[] { Context.class ,  Set.class});

            
            threadId = (Long) mDelete.invoke(threadClass, new Object[]{context, recipients});
        } catch (Exception e) {
            Logger2.debug(TAG, e.getMessage() + " ");
        }
        
        return threadId;
    }
    
    /**
     * 获取Public Uri
     * @return
     */
    @Override
    public Uri getThreadContentUri() {
        return MmsUris.ThreadIdUris.CONTENT_URI;
    }
    
    /**
     * 自定义会话列表
     * @param 原自定义会话列表
     * @return 返回新的自定义会话列表
     */
    @Override
    public String[] builderConversationProject(String[] src) {
        return src;
    }

    /**
     * 系统返回手机类型转换成ICloud手机类型
     * @param systemPhoneType
     * @return
     */
    @Override
    protected int converIcloudType(int systemPhoneType) {
        // This method is the inverse of converSystemType for the codes it produces. App type 1
        // becomes 10 and returns to 1, and app type 2 becomes 11 and returns to 2.
        int resultType = 0;
        if (systemPhoneType == 11) {
            resultType = 2;
        } else {
            resultType = 1;
        }
        return resultType;
    }

    /**
     * ICloud类型转换成系统手机类型
     * @param iCloudType
     * @return
     */
    @Override
    protected int converSystemType(int iCloudType) {
        int resultType = 0;
        if (iCloudType == 1) {
            resultType = 10;
        } else {
            resultType = 11;
        }
        return resultType;
    }

	/**
	 * 获取多卡短信应用类型
	 * @param cursor
	 * @return
	 */
	@Override
	public int getConversationPhoneType(Cursor cursor) {
		return -1;
	}
	
	@Override
	public void clearUnUsedThreadsMap(HashSet<Long> usedSet) {
	}
}
