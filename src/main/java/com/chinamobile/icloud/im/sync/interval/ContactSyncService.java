/*
 * Background service that watches the contacts data provider and starts an automatic contact sync
 * once changes stop for ten seconds. The observer checks the stored auto-sync flag and posts a
 * delayed message, and each new change replaces a pending one. When the message fires, the handler
 * reads the newest call-log entry. A change within 30 seconds of a call ending is treated as
 * caused by the call and ignored. Otherwise the stored Auth is loaded and ContactSyncManager
 * starts the sync. The observer is registered in onCreate through init and unregistered in
 * onDestroy.
 */
package com.chinamobile.icloud.im.sync.interval;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;

import com.chinamobile.icloud.im.sync.interval.util.IntervalSP;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactSyncService extends Service{
	private ContactChangedHandler mChangedHandler = new ContactChangedHandler();
	/**
	 * The observer is given the handler, so onChange runs on that handler's looper thread and
	 * shares msg with it without locking.
	 */
	private ContactChangedObserverImpl observer = new ContactChangedObserverImpl(mChangedHandler); 
	private static final String TAG="ContactSyncService";
	private static long changed = 0;
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(observer != null){
			if(ContactSyncManager.debug){
				Log.e(TAG, "注销监听器操作");
			}
			getContentResolver().unregisterContentObserver(observer);
		}
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	public void init(){
		if(ContactSyncManager.debug){
			Log.e(TAG, "初始化监听器操作");
		}
		// Passing true also reports changes on any URI under Data.CONTENT_URI.
		getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI, true, observer);
	}
	/**
	 * 获取当前时间与最后一次通话结束时间的差值（毫秒）
	 * @return
	 */
	private static long getLastCallLog(Context context) {
		// Returns the milliseconds since the newest call ended, where the end is its start date
		// plus its duration in seconds converted to ms. Example: a 60 s call that started 100 s
		// ago returns 40000. With no calls or a null cursor it returns Long.MAX_VALUE.
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat shortSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S");
		// 获取通话历史
		final Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "", new String[]{}, "date desc limit 1");
		int index = 0;
		long when = Long.MAX_VALUE;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// 实例数据
					String date = "date";
					index = cursor.getColumnIndex(date);
					long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION)) * 1000l;
					long bossTime = cursor.getLong(index);
					when = bossTime + duration;
					//计算时间差
					when = (currentTime - when);
					if(ContactSyncManager.debug){
						String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
						Date startDate = new Date(bossTime);
						Date endDate = new Date(bossTime+duration);
						Log.e(TAG, "Duration:"+duration+" phone:"+number+" start :"+shortSdf.format(startDate)+" data :"+shortSdf.format(endDate));
					}
				} while (cursor.moveToNext());
			}
			// 关闭游标
			cursor.close();
		}
		if(ContactSyncManager.debug){
			Log.e(TAG, "查询耗时 :"+(System.currentTimeMillis() - currentTime));
		}
		return when;
	}
	
	private static final int CONTACT_CHANGED_START = 0X1;
	private class ContactChangedHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Math.abs folds a negative gap, an end time in the future, into a positive one.
			// Long.MAX_VALUE (no call found) stays large and leads to a sync. Example: 40000 ms
			// becomes 40 s, which is over 30, so the sync runs. A 25 s gap is treated as
			// call-caused.
			long time = Math.abs(getLastCallLog(ContactSyncService.this));
			if((time/1000) > 30){
			//一段时间内，获取的最后一次通话时间比较早的时候，说明不是打电话引起的通讯录更改
				if(ContactSyncManager.debug){
					Log.e(TAG, "其他操作引起的联系人变更:");
				}
				//开始执行同步操作
				if(ContactSyncManager.getInstance() == null){
					ContactSyncManager.init(ContactSyncService.this);
				}

				// Returns null when the session, device id or apk version are empty, which skips
				// the sync.
				Auth auth = IntervalSP.fetchAuth(ContactSyncService.this);
				
						
				if(auth != null && ContactSyncManager.getEnableAutoSync(ContactSyncService.this)){
					ContactSyncManager.SyncAction syncAction = ContactSyncManager.getAutoSync(ContactSyncService.this);
					// Changes only this freshly loaded Auth object; it is not saved back to
					// preferences.
					auth.setSyncFrequency("-2");
					ContactSyncManager.getInstance().startSyncTask(auth, syncAction);
				}
			}else{
				//这里认为肯定是操作打电话引起的联系人变更
				if(ContactSyncManager.debug){
					Log.e(TAG, "打电话引起的联系人变更 :"+time);
				}
				
			}
		}
	}
	
	/**
	 * Last posted message, kept so a later change can tell whether a sync is still waiting.
	 */
	private Message msg;
	class ContactChangedObserverImpl extends ContentObserver{
		public ContactChangedObserverImpl(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			
			if(IntervalSP.getEnableAutoSync(ContactSyncService.this)){
				//说明已经开启自动同步
				if(ContactSyncManager.debug){
					Log.e(TAG, "已经开启自动同步");
				}
				//如果之前的同步还未执行，再有通讯录变更时取消它，并在10秒后重新执行
				if(msg != null && msg.getWhen()-SystemClock.uptimeMillis() > 0){
					//之前的不符合条件，删除掉
					mChangedHandler.removeMessages(CONTACT_CHANGED_START);
				}
				msg = mChangedHandler.obtainMessage(CONTACT_CHANGED_START);
				mChangedHandler.sendMessageDelayed(msg,10*1000);
			}else{
				//并没有开启自动同步
				if(ContactSyncManager.debug){
					Log.e(TAG, "没有开启自动同步");
				}
			}
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// ContentObserver's default two-argument onChange forwards to onChange(selfChange), so
			// the debounce also runs for URI-bearing notifications.
			super.onChange(selfChange, uri);
		}
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	
}
