/*
 * Contact pairs a phone number with the BaseContact resolved for it, and the static CachedContacts
 * keeps one shared Contact per number in a map. The get, getTmp and getByDb methods build that
 * cache on first use and then look up or create the Contact. get and getByDb also refresh it from
 * the contacts cache, from the favourite numbers, or from a database query. Slow refreshes run in
 * order on one worker thread in TaskStack. When a refresh changes a name or an id, it raises a
 * shared flag, and the worker then calls each registered UpdateListener once per batch. Two
 * listeners registered in init queue a fresh refresh of every cached Contact.
 */
package com.chinamobile.contacts.im.contacts.model;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.utils.ContactPhotoLoader;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MmsLocationContactUtil;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.UsefulPhoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class Contact {
	/**
	 * Listeners shared by all contacts. Every access locks on the set itself, and notifyUpdate
	 * walks a copy of it.
	 */
	private static final HashSet<UpdateListener> mListeners = new HashSet<UpdateListener>();

	/**
	 * Set true by any refresh that found a change; the worker reads it and resets it in
	 * notifyUpdate.
	 */
	private static Boolean mNeedNotify = false;
	private boolean major = false;
	
	private String mNumber;
	private long mRecipientId;
	/**
	 * getContact and getContactByDB refresh only while this is true. updateContact clears it, but
	 * updateContactByDb leaves it set.
	 */
	private boolean mNeedUpdated;
	private BaseContact baseContact;
	
	
	private Contact(String number, BaseContact contactInfo) {
		mNumber = number;
		mNeedUpdated = true;
		baseContact = contactInfo;
	}
	/**
	 * 给联系人对象设置对应的BaseContact，其中包括电话、name、rawContactId、contactId
	 * @param baseContact
	 */
	public void setBaseContact(BaseContact baseContact){
		this.baseContact = baseContact;
	}
	
	public BaseContact getBaseContact(){
		return baseContact;
	}
	
	public void setNeedUpdated(boolean needUpdated) {
		mNeedUpdated = needUpdated;
	}
	
	/**
	 * Favourite-number entries built in getContactInfo keep id 0, so they count as non-local even
	 * though they have a name.
	 */
	public boolean isLocalContact() {
		return baseContact != null && baseContact.getId() > 0;
	}

	public boolean hasName() {
		return baseContact != null && !TextUtils.isEmpty(baseContact.getName());
	}

	/**
	 * Returns the shared Contact for this number, refreshed through updateContact on the first
	 * request while mNeedUpdated is set.
	 */
	public static Contact get(String number) {
		if (sContactCache == null) {
			init(App.getAppContext());
		}
		return sContactCache.getContact(number);
	}
	
	/**
	 * 此方法是直接返回当前Contact中的BaseContact，不会去数据库中拿联系人信息
	 * @param number
	 * @return
	 */
	public static Contact getTmp(String number) {
		if (sContactCache == null) {
			init(App.getAppContext());
		}
		// With canCreate false, a number not yet cached gets a new Contact that is not stored in
		// the map. No refresh runs, whatever mNeedUpdated says.
		return sContactCache.get(number, false);
	}
	
	public static Contact getByDb(String number) {
		if (sContactCache == null) {
			init(App.getAppContext());
		}
		return sContactCache.getContactByDB(number);
	}

	public static void invalidateCache() {
		sContactCache.invalidate();
	}

	private static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * With an empty name, or a name equal to the number, only the formatted number is returned.
	 * With name "Office" the result is "Office <" + formatted number + ">".
	 */
	public static String formatNameAndNumber(String name, String number) {
		String formattedNumber = PhoneNumberUtils.formatNumber(number);
		if (TextUtils.isEmpty(name) || name.equals(number)) {
			return formattedNumber;
		} else {
			return name + " <" + formattedNumber + ">";
		}
	}

	/**
	 * 获取当前联系人对象在数据库中的baseContact对象
	 */
	public synchronized void reload() {
		// Non-local contacts are reloaded from the database asynchronously.
		if (!isLocalContact()) {
			// Runs later on the worker thread and replaces baseContact only if the database result
			// differs.
			Runnable getContactTask = new Runnable() {
				public void run() {
					sContactCache.updateContactByDb(Contact.this);
				}
			};
			sContactCache.pushTask(getContactTask);
		}
	}

	public synchronized String getNumber() {
		return mNumber;
	}

	public synchronized void setNumber(String number) {
		mNumber = number;
	}

	public synchronized String getName(String defaultText) {
		if (baseContact != null) {
			String name = baseContact.getName();
			if (!TextUtils.isEmpty(name)) {
				return name;
			}
		}
		return defaultText;
	}

	public synchronized String getName() {
		if(baseContact == null){//当前号码不在数据库中
			return mNumber;
		}else{
			String name = baseContact.getName();
			if( TextUtils.isEmpty(name) ){//当前联系人没有命名
				name = mNumber;
			}
			return name;
		}
	}

	/**
	 * Unlike getName(), this falls back to "" and not to the number when there is no name.
	 */
	public synchronized String getNameJust() {
		if (baseContact == null) {
			return "";
		} else {
			String name = baseContact.getName();
			if (TextUtils.isEmpty(name)) {
				name = "";
			}
			return name;
		}
	}

	public synchronized long getId() {
		// 0 means no BaseContact is attached.
		return baseContact == null ? 0 : baseContact.getId();
	}

	public synchronized long getRawId() {
		return baseContact == null ? 0 : baseContact.getRawId();
	}

	
	public synchronized void setRecipientId(long recipientId) {
		mRecipientId = recipientId;
		// Registers only when the recipient id is nonzero and the contact is local. copyContact
		// registers again, without the local check, whenever the BaseContact is replaced.
		if (mRecipientId != 0 && isLocalContact()) {
			MmsLocationContactUtil.getInstance().addLocationContact(mRecipientId, this);
		}
	}

	
	public static void clearListener() {
		synchronized (mListeners) {
			mListeners.clear();
		}
	}
	
	public static void addListener(UpdateListener l) {
		synchronized (mListeners) {
			mListeners.add(l);
		}
	}

	public static void removeListener(UpdateListener l) {
		synchronized (mListeners) {
			mListeners.remove(l);
		}
	}

	public synchronized void getAvatarWithoutDef(ImageView view, long def) {
		// Both avatar methods pass the raw id (0 with no BaseContact) and the number to
		// ContactPhotoLoader. getAvatar puts its id in the third argument and 0 in the last; this
		// method does the reverse with def.
		ContactPhotoLoader.getInstance().loadPhoto(view, this.getRawId(), 0, mNumber, def);
	}

	public synchronized void getAvatar(ImageView view, int id) {
		ContactPhotoLoader.getInstance().loadPhoto(view, this.getRawId(), id, mNumber, 0);
	}

	private static void init(Context context) {
		// sContactCache is assigned before the listeners are registered, because both listeners
		// call invalidateCache, which uses it.
		sContactCache = new CachedContacts(context);
		ContactsCache.getInstance().addOnCacheUpdatedListener(contactCacheListener);
		UsefulPhoneUtils.getInstance().addListener(upListener);
	}
	
	public static CachedContacts sContactCache;
	public static class CachedContacts {
		/**
		 * These indexes point into CALLER_ID_PROJECTION: 2 is display_name, 3 is contact_id and 6
		 * is raw_contact_id. getContactInfoForPhoneNumber reads the same positions.
		 */
		private static final int PHONE_CONTACT_NAME_COLUMN = 2;
		private static final int PHONE_CONTACT_ID_COLUMN = 3;
		private static final int PHONE_RAW_CONTACT_ID_COLUMN = 6;

		public interface OnLocationContactChangedListener {
			void onLocationContactChanged();
		}

		/**
		 * Keyed by the number as passed, with null or empty numbers stored under "". Reads and
		 * writes in get and invalidate lock on the CachedContacts instance.
		 */
		public static final HashMap<String, Contact> mContactsHash = new HashMap<String, Contact>();
		private final Context mContext;
		private static final Uri PHONES_WITH_PRESENCE_URI = ContactsContract.Data.CONTENT_URI;
		/**
		 * Fragment appended to a selection built inside CallLogQueryUtil; the leading "data1,?)"
		 * only makes sense after its opening text.
		 */
		private static final String CALLER_ID_SELECTION = "data1,?) AND mimetype='vnd.android.cursor.item/phone_v2'";
		/**
		 * Seven columns. The int array passed next to this projection in
		 * getContactInfoForPhoneNumber has one entry per column, in the same order.
		 */
		private static final String[] CALLER_ID_PROJECTION = new String[] { "data1",
				"data3", "display_name", "contact_id", "contact_presence",
				"contact_status", "raw_contact_id" };
		private final TaskStack mTaskQueue = new TaskStack();

		private static class TaskStack {
			private final ArrayList<Runnable> mThingsToLoad;

			/**
			 * The worker waits only while the queue is empty and iCount is 0. Trace: one task is
			 * pushed, so iCount becomes 1 and the task runs. On the next pass the queue is empty,
			 * so r is null and iCount becomes 501, which triggers notifyUpdate. Listeners are
			 * therefore told once when the queue drains, or after every 501 tasks during a long
			 * backlog.
			 */
			Thread mWorkerThread = new Thread(new Runnable() {
				
				int iCount=0;
				
				@Override
				public void run() {
					while (true) {
						Runnable r = null;
						synchronized (mThingsToLoad) {
							if (mThingsToLoad.size() == 0 && iCount<=0) {
								try {
									mThingsToLoad.wait();
								} catch (InterruptedException ex) {
								}
							}
							if (mThingsToLoad.size() > 0) {
								r = mThingsToLoad.remove(0);
							}
						}
						if (r != null) {
							iCount++;
							r.run();
						} else {
							// An empty pass, such as after clear() or a wake-up with nothing
							// queued, forces the notification check right away.
							iCount=501;
						}
						if(iCount > 500){
							iCount=0;
							notifyUpdate();
						}
					}
				}
			});
			
			/**
			 * Reading and resetting the flag together means a run of changed contacts produces one
			 * onUpdate per listener, not one per contact.
			 */
			private void notifyUpdate() {
		    	boolean shouldNotify;
		        synchronized (mNeedNotify) {
					shouldNotify = mNeedNotify;//连续任务，只更新一次界面
					mNeedNotify = false;
				}
		        if( shouldNotify ) {
					synchronized (mListeners) {
						HashSet<UpdateListener> setCopy = (HashSet) mListeners
								.clone();
						for (UpdateListener listener : setCopy) {
							listener.onUpdate();
						}
					}
		        }
		    }

			public TaskStack() {
				mThingsToLoad = new ArrayList<Runnable>();
				mWorkerThread.start();
			}

			
			/**
			 * Tasks run in the order they were pushed: push appends, and the worker removes index
			 * 0.
			 */
			public void push(Runnable r) {
				synchronized (mThingsToLoad) {
					mThingsToLoad.add(r);
					mThingsToLoad.notify();
				}
			}

			/**
			 * Drops pending tasks but not the one already running. The notify wakes the worker,
			 * which finds nothing queued and runs the notification check.
			 */
			public void clear() {
				synchronized (mThingsToLoad) {
					mThingsToLoad.clear();
					mThingsToLoad.notify();
				}
			}
		}

		public void pushTask(Runnable task) {
			mTaskQueue.push(task);
		}

		public void clearTask() {
			mTaskQueue.clear();
		}

		private CachedContacts(Context context) {
			mContext = context;
		}

		/**
		 * Compares the current getName() against the new name, or against the number when there is
		 * no new info. It then compares contact ids and raw ids, with 0 standing in for a missing
		 * BaseContact. Example: no BaseContact, number "123", and ci null give "123" vs "123", 0
		 * vs 0 and 0 vs 0, so nothing changed.
		 */
		private boolean contactChanged(Contact c, BaseContact ci, String num) {
			//check name
			if (c != null
					&& !emptyIfNull(c.getName()).equals(
							emptyIfNull(ci != null ? ci.getName() : num))
					|| c == null
					&& !emptyIfNull(num).equals(
							emptyIfNull(ci != null ? ci.getName() : num))) {
				return true;
			}

			long oldId = c == null ? 0 : c.getId();
			long newId = ci == null ? 0 : ci.getId();
			if (oldId != newId) {
				return true;
			}

			if (c != null && c.baseContact != null) {
				oldId = c.getRawId();
			}
			if (ci != null) {
				newId = ci.getRawId();
			}
			return oldId != newId;
		}

		/**
		 * 更新联系人最新信息
		 */
		private void updateContact(Contact c) {
			if( c == null ) {
				return;
			}

			boolean changed = false;
			synchronized (c) {
				// Cleared before the lookup, so later getContact calls skip the refresh even when
				// the lookup is deferred to the worker.
				c.mNeedUpdated = false;
			}
			BaseContact info = getContactInfo(c.mNumber);//获得当前号码的baseContact对象
			// Only when nothing is found and the contacts cache has not loaded yet is the database
			// query queued. Otherwise a null result is applied directly and removes the
			// BaseContact.
			if (info == null && ContactsCache.getInstance().isUnLoaded()) {
				// 提交到线程队列中在work thread中更新。
				Runnable getContactTask = new Runnable() {
					public void run() {
						updateContactByDb(c);
					}
				};
				pushTask(getContactTask);
				return;
			}
			// The change check and the copy share one lock on c, so readers never see a
			// half-applied update.
			synchronized (c) {
				changed = contactChanged(c, info, c.mNumber);
				copyContact(c, info);
			}
			if (changed) {
				synchronized (mNeedNotify) {
					mNeedNotify = true;
				}
			}
		}

		/**
		 * 设置当前联系人的baseContact对象
		 * 
		 * @param c
		 * @param baseC
		 *            要设置的baseContact信息
		 */
		private void copyContact(Contact c, BaseContact baseC) {
			c.baseContact = baseC;
			if (c.mRecipientId != 0) {
				MmsLocationContactUtil.getInstance().addLocationContact(c.mRecipientId, c);
			}
		}

		private void updateContactByDb(Contact c) {
			if (c == null) {
				return;
			}
			// A null result leaves the Contact untouched, unlike updateContact.
			BaseContact baseContact =getContactInfoForPhoneNumber(c.mNumber);
			if (baseContact != null) {
				boolean changed = false;
				synchronized (c) {
					changed = contactChanged(c, baseContact,c.mNumber);
					// A SimpleContact result is copied even when nothing changed; any other result
					// only when contactChanged is true.
					if (changed||baseContact instanceof SimpleContact) {
						copyContact(c, baseContact);
					}
				}
				if (changed) {
					synchronized (mNeedNotify) {
						mNeedNotify = true;
					}
				}
			}
		}

		/**
		 * 从联系人缓存中查出此号码的BaseContact对象，查不到时再查常用号码
		 * 
		 * @param n
		 * @return
		 */
		public BaseContact getContactInfo(String n) {
			BaseContact baseContact = null;
			// The normalised number is used for both the contacts-cache search and the
			// favourite-number lookup.
			n = CommonTools.getInstance().moveSpace(n);
			baseContact = ContactsCache.getInstance().searchContactByNumber(n);
			if( baseContact == null ) {
				// Fallback to favourite numbers, giving a BaseContact with a name and number but
				// contact id 0.
				String name = UsefulPhoneUtils.getInstance().getFavoritenameandnumber().get(n) == null ? null : UsefulPhoneUtils.getInstance().getFavoritenameandnumber().get(n).name;
				if( name !=null ) {
					baseContact = new BaseContact();
					baseContact.setNumber(n);
					baseContact.setName(name);
				}
			}
			return baseContact;
		}

		/**
		 * 返回内存中号码对应的联系人，需要时更新其信息
		 * 
		 * @param number
		 */
		public Contact getContact(String number) {
			// get with canCreate true always returns a non-null Contact, so the mNeedUpdated check
			// cannot fail on null.
			Contact c = get(number, true);
			if (c.mNeedUpdated) {
				updateContact(c);
			}
			return c;
		}

		/**
		 * 直接从数据库查出对应此号码的联系人信息
		 */
		public Contact getContactByDB(String number) {
			Contact c = get(number, true);
			if (c.mNeedUpdated) {
				updateContactByDb(c);
			}
			return c;
		}

		public Contact get(String number, boolean canCreate) {
			synchronized (this) {
				// 规范化号码
				if (TextUtils.isEmpty(number)) {
					// null and "" share one cache entry.
					number = "";
				}
				Contact c = mContactsHash.get(number);
				if (c == null) {
					// A new Contact already holds a cache lookup, yet starts with mNeedUpdated
					// true, so getContact looks it up once more.
					c = new Contact(number, getContactInfo(number));//输入的number参数和返回的BaseContact对象都是同一个号码的
					if (canCreate) {
						mContactsHash.put(number, c);//将当前 联系人对象保存到内存中；
					}
				}
				return c;
			}
		}

		void invalidate() {
			synchronized (this) {
				// Pending tasks are dropped first, then one updateContact task is queued per
				// cached contact. The lock keeps get() from adding entries while the loop runs.
				clearTask();
				for (final Contact c : mContactsHash.values()) {
					Runnable r = new Runnable() {
						public void run() {
							updateContact(c);
						}
					};
					pushTask(r);
				}
			}
		}

		private BaseContact getContactInfoForPhoneNumber(String number) {
			BaseContact contactInfo=null;
			// Separators and then spaces are stripped; the result is both the query argument and
			// the favourite-number key.
			number = android.telephony.PhoneNumberUtils.stripSeparators(number);
			number = number.replaceAll(" ", "");
			ArrayList<ArrayList<Object>> list = CallLogQueryUtil.query(mContext.getContentResolver(),
					PHONES_WITH_PRESENCE_URI,CALLER_ID_PROJECTION,//projection
					CALLER_ID_SELECTION,//selection
					new String[]{number},//selectArgs
					null,//sortOrder
					number,//number
					android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,//numberKey
					CALLER_ID_PROJECTION ,
					new int[]{0, 0, 0, 2, 1, 0, 2});//surfixStrTypes
			// Only the first row is used. A failed cast or read leaves contactInfo null and falls
			// through to the favourite numbers.
			if(list != null && list.size() > 0){
				try{
					ArrayList<Object> contactItem = list.get(0);
					if(contactItem != null){
						contactInfo=new BaseContact();
						synchronized (contactInfo) {
							contactInfo.setName((String)contactItem.get(2));
							contactInfo.setId((Long)contactItem.get(3));
							contactInfo.setRawId((Long)contactItem.get(6));
						}
					}
				}catch(Exception e){
					
				}
				
			}
			if(contactInfo == null){
				String name = UsefulPhoneUtils.getInstance().getFavoritenameandnumber().get(number) == null ? null : UsefulPhoneUtils.getInstance().getFavoritenameandnumber().get(number).name;
				if( name !=null ) {
					contactInfo = new BaseContact();
					contactInfo.setNumber(number);
					contactInfo.setName(name);
				}
			}
			
			return contactInfo;
		}
	}
	
	public static interface UpdateListener {
		/**
		 * 当lookup到了一个号码的对应名字时，会通知更新
		 */
		void onUpdate();
	}
	
	private static CacheLoader.OnCacheUpdatedListener<ArrayList<?>> contactCacheListener = new CacheLoader.OnCacheUpdatedListener<ArrayList<?>>() {
		@Override
		public void onCacheUpdated(ArrayList<?> list, boolean changed) {
			// Only a reported change triggers the full refresh of cached contacts.
			if (changed) {
				invalidateCache();
			}
		}		
	};

	private static UsefulPhoneUtils.UsefulPhoneListener upListener = new UsefulPhoneUtils.UsefulPhoneListener() {

		@Override
		public void notifyUPLoadCompleted() {
			invalidateCache();
		}
	};

	@Override
	public int hashCode() {
		// The hash depends only on the number, while equals stays the identity check inherited
		// from Object.
		return mNumber == null ? 0 : mNumber.hashCode();
	}

	public boolean isMajor() {
		return major;
	}

	public void setMajor(boolean major) {
		this.major = major;
	}
}
