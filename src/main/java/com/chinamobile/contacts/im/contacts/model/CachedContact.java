/*
 * Caches one CachedContact per phone number, app-wide, so callers share name, contact id and photo
 * lookups. getContact and getContactFresh create the static ContactCache on first use. That cache
 * keeps entries in a static map, seeds new ones from the in-memory contacts cache or LogoCache,
 * and runs later refreshes on the single worker thread of its TaskQueue. A refresh that changes a
 * name, contact id or raw contact id sets cacheDirty; the worker clears it and calls every
 * ContactListener once a run of tasks drains. Updates from the contacts cache or LogoCache queue a
 * refresh of every stored number.
 */
package com.chinamobile.contacts.im.contacts.model;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MmsLocationContactUtil;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.LogoCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class CachedContact {
	/**
	 * Created by the first getContact or getContactFresh call. refreshAll dereferences it
	 * directly, so calling refreshAll before either of them throws a NullPointerException.
	 */
	public static ContactCache cache;
	/**
	 * Guarded by its own monitor. onUpdate callbacks run on the TaskQueue worker thread, not on
	 * the caller's thread.
	 */
	private static final HashSet<ContactListener> listeners = new HashSet<ContactListener>();
	/**
	 * Set by refreshes that changed a contact and read-and-cleared by flushUpdates, so several
	 * changes in one batch cause a single round of listener calls.
	 */
	private static Boolean cacheDirty = false;
	private boolean marked = false;

	public static interface ContactListener {
		public void onUpdate();
	}

	/**
	 * Reloads every cached contact only once the contacts cache reports a finished update, not
	 * on partial batches.
	 */
	private static BaseCache.CacheListener<ArrayList<?>> cacheListener = new BaseCache.CacheListener<ArrayList<?>>() {
		@Override
		public void onCacheUpdated(ArrayList<?> newCache, boolean finished) {
			handleUpdate(newCache, finished);
		}

		@SuppressWarnings("rawtypes")
		public void handleUpdate(ArrayList<?> newCache, boolean finished) {
			if (finished) {
				CachedContact.refreshAll();
			}
		}
	};

	/**
	 * Any LogoCache data change queues a refresh of all cached numbers, because entries without a
	 * stored contact take their names from LogoCache.
	 */
	private static LogoCache.OnDataChangedListener bmListener = new LogoCache.OnDataChangedListener() {
		@Override
		public void onDataChanged() {
			CachedContact.refreshAll();
		}
	};

	/**
	 * True from construction until refreshContact runs, so loadContact refreshes an entry only
	 * once. refreshFromDb leaves it set, so getContactFresh queries the provider on every call
	 * until a cache-based refresh clears it.
	 */
	private boolean needsRefresh = false;
	private String number;
	private ContactSummary info;
	/**
	 * When nonzero, applyInfo registers the contact with MmsLocationContactUtil again every time
	 * its info is replaced.
	 */
	private long locationId;

	public void setInfo(ContactSummary info) {
		this.info = info;
	}

	private CachedContact(String number, ContactSummary info) {
		this.number = number;
		this.needsRefresh = true;
		this.info = info;
	}

	public ContactSummary getInfo() {
		return info;
	}

	/**
	 * Only a positive id counts. Summaries built from a LogoCache name keep contact id 0.
	 */
	public boolean hasContactId() {
		return (info != null && info.getContactId() > 0);
	}

	public boolean hasName() {
		return (info != null && !TextUtils.isEmpty(info.getDisplayName()));
	}

	/**
	 * The first call for a number queries twice on the caller thread: once when getOrCreate builds
	 * the entry, and again in refreshContact. Later calls return the stored object without
	 * querying.
	 */
	public static CachedContact getContact(String number) {
		if (cache == null) {
			initCache(App.getAppContext());
		}
		return cache.loadContact(number);
	}

	/**
	 * 获取最新数据库中的contact
	 *
	 */
	public static CachedContact getContactFresh(String number) {
		if (cache == null) {
			initCache(App.getAppContext());
		}
		return cache.loadContactForUpdate(number);
	}

	public static void refreshAll() {
		cache.reloadAll();
	}

	/**
	 * Example: name "Li" and number "5551234" give "Li <formatted number>". An empty name, or one
	 * equal to the number, gives the formatted number alone.
	 */
	public static String getNumberDisplay(String name, String number) {
		String num = PhoneNumberUtils.formatNumber(number);
		if (TextUtils.isEmpty(name) || name.equals(number)) {
			return num;
		} else {
			return name + " <" + num + ">";
		}
	}

	/**
	 * Does nothing once a contact id is known. Otherwise it queues a provider lookup and returns
	 * at once, and listeners hear about the result only if it changed the contact.
	 */
	public synchronized void load() {
		if (this.hasContactId()) return;
		final CachedContact contact = this;
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				cache.refreshFromDb(contact);
			}
		};
		cache.post(task);
	}

	/**
	 * 获取联系人电话
	 *
	 */
	public synchronized String getNumber() {
		return number;
	}

	public synchronized void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Falls back to defaultName when there is no info or the name is empty. getDisplayName falls
	 * back to the number instead, and getDisplayNameOrEmpty to "".
	 */
	public synchronized String getNameOrDefault(String defaultName) {
		if(info == null) {
			return defaultName;
		}
		String name = info.getDisplayName();
		if(!TextUtils.isEmpty(name)) {
			return name;
		}
		return defaultName;
	}

	/**
	 * 获取联系人名称
	 *
	 */
	public synchronized String getDisplayName() {
		if (info == null) return number;
		String name = info.getDisplayName();
		return (!TextUtils.isEmpty(name)) ? name : number;
	}

	public synchronized String getDisplayNameOrEmpty() {
		if(info == null) return "";
		String name = info.getDisplayName();
		return (!TextUtils.isEmpty(name)) ?  name : "";
	}

	public synchronized long getContactId() {
		if (info == null) return 0;
		return info.getContactId();
	}

	public synchronized long getRawContactId() {
		if (info == null) return 0;
		return info.getRawContactId();
	}

	/**
	 * Registers with MmsLocationContactUtil only when a location is set and a stored contact has
	 * matched. applyInfo later registers on any nonzero location, with or without a contact id.
	 */
	public synchronized void setLocationId(long locationId) {
		this.locationId = locationId;
		if (this.locationId != 0 && hasContactId()) {
			MmsLocationContactUtil.getInstance().addLocationContact(
					this.locationId, this);
		}
	}

	public static void addListener(ContactListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public static void removeListener(ContactListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * The raw contact id passed is 0 until a stored contact has matched.
	 */
	public synchronized void loadPhoto(final ImageView view,
			long defaultResource, boolean isGroup) {
		ContactPhotoManager.getInstance().displayPhotoWithFallback(view,
				getRawContactId(), 0, number, defaultResource, isGroup);
	}


	public synchronized void loadPhotoByType(final ImageView view,
											  int photoType) {
		ContactPhotoManager.getInstance().displayPhoto(view, getRawContactId(), photoType, number, 0);
	}

	public synchronized void loadPhotoByTypeCached(final ImageView view,
			int photoType, boolean isCached) {
		ContactPhotoManager.getInstance().displayPhotoWithFallback(view,
				getRawContactId(), photoType, number, 0, isCached);
	}

	/**
	 * Besides creating the cache, this subscribes to the contacts cache and to LogoCache so that
	 * their updates trigger refreshAll.
	 */
	private static void initCache(Context ctx) {
		cache = new ContactCache(ctx);
		com.chinamobile.contacts.im.contacts.cache.ContactCache.getInstance().addListener(cacheListener);
		LogoCache.getInstance().addListener(bmListener);
	}

	private static String emptyIfNull(String s) {
		return (s != null) ? s : "";
	}

	public static class ContactCache {
		/**
		 * Static, so it is shared by every ContactCache. Keys are numbers as given, with null or
		 * empty numbers stored under "". getOrCreate and reloadAll hold the ContactCache monitor
		 * while using it.
		 */
		public final static HashMap<String, CachedContact> contacts = new HashMap<String, CachedContact>();
		private final Context context;
		private static final Uri dataUri = ContactsContract.Data.CONTENT_URI;
		/**
		 * queryPhoneInfo reads the name at index 2, the contact id at index 3 and the raw contact
		 * id at index 6 of the returned row.
		 */
		private static final String[] projection = {
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.LABEL,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.Contacts.CONTACT_PRESENCE,
				ContactsContract.Contacts.CONTACT_STATUS,
				ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID };

		/**
		 * Creating the queue starts its worker thread, which loops for as long as the process
		 * lives.
		 */
		private final TaskQueue taskQueue = new TaskQueue();

		private ContactCache(Context context) {
			this.context = context;
		}

		public void post(Runnable task) {
			taskQueue.enqueue(task);
		}

		public void clearQueue() {
			taskQueue.clear();
		}

		/**
		 * Compares the name, then the contact id, then the raw contact id. A null newInfo counts
		 * as the number for the name and 0 for the ids. oldInfo's name already falls back to the
		 * number, so an entry with no info and a null newInfo counts as unchanged.
		 */
		private boolean isChanged(CachedContact oldInfo,
				ContactSummary newInfo, String number) {
			String oldName = oldInfo == null ? number : oldInfo.getDisplayName();
			String newName = newInfo == null ? number : newInfo.getDisplayName();
			if (!emptyIfNull(oldName).equals(emptyIfNull(newName))) {
				return true;
			}

			long oldId = oldInfo == null ? 0 : oldInfo.getContactId();
			long newId = newInfo == null ? 0 : newInfo.getContactId();
			if (oldId != newId) {
				return true;
			}

			long oldRawId = oldInfo == null ? 0 : oldInfo.getRawContactId();
			long newRawId = newInfo == null ? 0 : newInfo.getRawContactId();
			if (oldRawId != newRawId) {
				return true;
			}

			return false;
		}

		/**
		 * Replaces info even with null, which drops a previous match.
		 */
		private void applyInfo(CachedContact oldInfo, ContactSummary newInfo) {
			oldInfo.info = newInfo;

			if (oldInfo.locationId != 0) {
				MmsLocationContactUtil.getInstance().addLocationContact(
						oldInfo.locationId, oldInfo);
			}
		}

		/**
		 * Clears needsRefresh before querying, so later loadContact calls skip the refresh even if
		 * this one finds nothing.
		 */
		private void refreshContact(final CachedContact contact) {
			if (contact == null)
				return;
			synchronized (contact) {
				contact.needsRefresh = false;
			}
			ContactSummary newInfo = queryInfo(contact.number);
			// While the contacts cache is still loading, a miss does not clear the entry's info; a
			// provider lookup is queued instead.
			if (newInfo == null && com.chinamobile.contacts.im.contacts.cache.ContactCache.getInstance().isLoading()) {
				Runnable task = new Runnable() {
					@Override
					public void run() {
						refreshFromDb(contact);
					}
				};
				post(task);
				return;
			}

			boolean changed;
			synchronized (contact) {
				changed = isChanged(contact, newInfo, contact.number);
				applyInfo(contact, newInfo);
			}

			if (changed) {
				synchronized (cacheDirty) {
					cacheDirty = true;
				}
			}
		}

		/**
		 * A provider miss leaves the current info as it is, unlike refreshContact, which can
		 * replace it with null.
		 */
		private void refreshFromDb(CachedContact contact) {
			if (contact == null)
				return;
			ContactSummary newInfo = queryPhoneInfo(contact.number);
			if (newInfo == null) return;

			boolean changed;
			synchronized (contact) {
				changed = isChanged(contact, newInfo, contact.number);
				if (changed || newInfo instanceof ContactRecord2) {
					applyInfo(contact, newInfo);
				}
			}

			if (changed) {
				synchronized (cacheDirty) {
					cacheDirty = true;
				}
			}
		}

		/**
		 * Passes the number through CommonTools.moveSpace, looks it up in the contacts cache, and
		 * falls back to a LogoCache name. A LogoCache hit yields a summary with both ids 0; no hit
		 * at all returns null.
		 */
		public ContactSummary queryInfo(String number) {
			number = CommonTools.getInstance().moveSpace(number);
			ContactSummary info = com.chinamobile.contacts.im.contacts.cache.ContactCache.getInstance().findContact(number);
			if (info == null) {
				LogoCache.ContactEntry entry = LogoCache.getInstance().getEntries().get(number);
				String name = (entry == null) ? null : entry.name;
				if (name != null) {
					info = new ContactSummary();
					info.setPhoneNumber(number);
					info.setDisplayName(name);
				}
			}
			return info;
		}

		public CachedContact loadContact(String number) {
			CachedContact contact = getOrCreate(number, true);
			if (contact.needsRefresh) {
				refreshContact(contact);
			}
			return contact;
		}

		public CachedContact loadContactForUpdate(String number) {
			CachedContact contact = getOrCreate(number, true);
			if (contact.needsRefresh) {
				refreshFromDb(contact);
			}
			return contact;
		}

		/**
		 * Builds missing entries under the cache's lock and queries info once for each. With store
		 * false the new object is not kept, so every such call builds a fresh one.
		 */
		public CachedContact getOrCreate(String number, boolean store) {
			synchronized (this) {
				CachedContact result = null;
				if (TextUtils.isEmpty(number)) {
					number = "";
				}
				result = contacts.get(number);

				if (result == null) {
					result = new CachedContact(number, queryInfo(number));
					if (store) {
						contacts.put(number, result);
					}
				}
				return result;
			}
		}

		/**
		 * Clearing the queue first stops repeated calls from stacking duplicate refreshes; a task
		 * already running still finishes.
		 */
		void reloadAll() {
			synchronized (this) {
				clearQueue();
				for (final CachedContact contact : contacts.values()) {
					Runnable task = new Runnable() {
						@Override
						public void run() {
							refreshContact(contact);
						}
					};
					post(task);
				}
			}
		}

		/**
		 * Strips separators and spaces from the number, then queries phone-type Data rows through
		 * CallLogQueryUtil with the number as the selection argument. Only the first row is used.
		 */
		private ContactSummary queryPhoneInfo(String number) {
			number = PhoneNumberUtils.stripSeparators(number);
			number = number.replaceAll(" ", "");
			String where = ContactsContract.CommonDataKinds.Phone.NUMBER
					+ ",?) AND mimetype="
					+ DatabaseUtils.sqlEscapeString(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			ArrayList<ArrayList<Object>> list = CallLogQueryUtil.query(
					context.getContentResolver(), dataUri, projection, where,
					new String[] { number }, null, number,
					ContactsContract.CommonDataKinds.Phone.NUMBER, projection,
					new int[] { 0, 0, 0, 2, 1, 0, 2 });
			ContactSummary contact = null;
			try {
				if (list != null && list.size() > 0) {
					ArrayList<Object> record = list.get(0);
					if (record != null) {
						contact = new ContactSummary();
						synchronized (contact) {
							contact.setDisplayName(((String)record.get(2)));
							contact.setContactId(((Long)record.get(3)));
							contact.setRawContactId((Long)record.get(6));
						}
					}
				}
			} catch (Exception e) {
				// a partially filled summary is kept
			}

			// With no provider row, a LogoCache name gives a summary whose ids are 0.
			if (contact == null) {
				LogoCache.ContactEntry entry = LogoCache.getInstance().getEntries()
						.get(number);
				String name = (entry == null) ? null : entry.name;
				if (name != null) {
					contact = new ContactSummary();
					contact.setPhoneNumber(number);
					contact.setDisplayName(name);
				}
			}
			return contact;
		}

		private static class TaskQueue {
			private final ArrayList<Runnable> tasks = new ArrayList<Runnable>();

			Thread worker = new Thread(new Runnable() {
				// Counts the tasks run since the last flush; only the worker thread touches it.
				int count = 0;

				@Override
				public void run() {

					while(true) {
						Runnable task = null;
						synchronized (tasks) {
							// Waits only when the queue is empty and nothing has run since the
							// last flush, so a drained batch always reaches the flush below first.
							if (tasks.size() == 0 && count <= 0) {
								try {
									tasks.wait();
								} catch (InterruptedException ignore) {}
							}
							if (tasks.size() > 0) {
								task = tasks.remove(0);
							}
						}

						if(task != null) {
							count++;
							task.run();
						} else {
							// An empty pass means the batch has drained, and 501 forces the flush.
							// Example: three queued tasks run with count 1, 2 and 3. The next,
							// empty pass sets 501, flushes and resets to 0, and the pass after
							// that waits.
							count = 501;
						}
						// During a long backlog, listeners are also called after every 501 tasks,
						// not only at the end.
						if(count > 500) {
							count = 0;
							flushUpdates();
						}
					}
				}
			});

			/**
			 * Iterates over a copy of the set, so a listener that removes itself during onUpdate
			 * does not break the loop.
			 */
			private void flushUpdates() {
				boolean dirty = false;
				synchronized (cacheDirty) {
					dirty = cacheDirty;
					cacheDirty = false;
				}

				if (dirty) {
					synchronized (listeners) {
						HashSet<ContactListener> copy = (HashSet<ContactListener>) listeners
								.clone();
						for (ContactListener listener : copy) {
							listener.onUpdate();
						}
					}
				}
			}

			public TaskQueue() {
				worker.start();
			}

			public void enqueue(Runnable task) {
				synchronized (tasks) {
					tasks.add(task);
					tasks.notify();
				}
			}

			/**
			 * The notify wakes an idle worker, which finds nothing to run and flushes pending
			 * updates.
			 */
			public void clear() {
				synchronized (tasks) {
					tasks.clear();
					tasks.notify();
				}
			}
		}
	}

	@Override
	public int hashCode() {
		// Hashes the number without a leading +86, so "+86123" and "123" hash alike.
		if(number != null
				&& number.startsWith("+86")) {
			number = number.substring(3, number.length());
		}
		return (number == null) ? 0 : number.hashCode();
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

}
