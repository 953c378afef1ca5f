/*
 * Loader that builds one list made of every cached contact plus one pseudo-contact for each
 * call-log number that no contact holds. A single instance listens both to CallLogLoader and to
 * the contact cache. Each source's first report creates callLogs or contacts, and onForceLoad does
 * nothing until both exist. A load copies both sources, merges them in LoadTask, then caches and
 * delivers the list. The loading and reloadRequested flags keep one LoadTask running at a time,
 * and a request that arrives mid-run is replayed when the run ends.
 */
package com.chinamobile.contacts.im.call.calllog2;

import android.content.Context;
import android.net.Uri;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.ContactSummary;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.ObservableLoader;
import com.chinamobile.contacts.im.utils.TracedAsyncTask;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.HashSet;

public class CallLogLoader2 extends ObservableLoader<ArrayList<?>> implements
		ObservableLoader.DataListener<ArrayList<?>> {

	/**
	 * Null until CallLogLoader first reports. After that it is cleared and refilled on each load
	 * rather than replaced.
	 */
	private ArrayList<CallRecord> callLogs;
	/**
	 * Null until the contact cache first reports. Each load replaces it with a fresh copy, which
	 * the merge then extends, and that list becomes the delivered result.
	 */
	ArrayList<ContactRecord2> contacts;

	/**
	 * After a load this is the same list object as contacts, so clearing one clears the other.
	 */
	private ArrayList<?> cachedResult;

	private boolean loading = false;
	private boolean reloadRequested = false;
	private boolean cancelled2;

	private static CallLogLoader2 instance;

	private static BaseCache.CacheListener<ArrayList<?>> cacheListener = new BaseCache.CacheListener<ArrayList<?>>() {
		@Override
		public void onCacheUpdated(ArrayList<?> cache, boolean removed) {
			// Ordinary cache updates are ignored once contacts exists. Only a removal or the very
			// first report triggers a reload.
			if (!removed && instance.contacts != null) {
				return;
			}

			if (instance.contacts == null) {
				instance.contacts = new ArrayList<ContactRecord2>();
			}

            instance.onContentChanged();
		}
    };

    public CallLogLoader2(Context context, Uri uri) {
        super(context);

        CallLogLoader.getInstance().addListener(this);
        ContactCache.getInstance().addListener(cacheListener);
    }

	/**
	 * ContactCache.start is called only when the singleton is first built.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new CallLogLoader2(context, null);
			ContactCache.getInstance().start();
		}
	}

	public static CallLogLoader2 getInstance() {
		if (instance == null) {
			init(App.getAppContext());
		}
		return instance;
	}

	/** Merges the call log into the contacts again, now if started, else on the next start. */
	public void reload() {
		onContentChanged();
	}

	@Override
	protected void onStartLoading() {
		// A cached list is redelivered at once with false. A fresh load runs only when an update
		// is pending or nothing is cached yet.
		if (cachedResult != null) {
			deliverResult(cachedResult, false);
		}

		if (consumePendingUpdate() || cachedResult == null) {
			forceLoad();
		}
	}

	@Override
	protected void onForceLoad() {
		// Nothing loads until both sources have reported. The onContentChanged raised by whichever
		// source reports second starts the first real load.
		if (callLogs == null || contacts == null) {
			return;
		}

		if (!loading) {
			loading = true;
			reloadRequested = false;

			// 1. 从联系人缓存中拷贝一份数据出来
			contacts = new ArrayList<ContactRecord2>();
			contacts.addAll(ContactCache.getInstance().getContactList());

			// 2. 从通话记录缓存中拷贝一份数据出来
			callLogs.clear();
			ArrayList<CallRecord> cachedCallLogs = CallLogLoader.getInstance()
					.getCachedCallLogs();
			if (cachedCallLogs != null) {
				callLogs.addAll(cachedCallLogs);
			}

			// 3. 开始
			new LoadTask().executeOnPool();
		} else {
			// A request made while a load is running is only noted here; onCallLogsLoaded replays
			// it.
			reloadRequested = true;
		}
	}

	@Override
	protected void onStopLoading() {
		super.onStopLoading();

		// While a task runs, its state is left alone. The task checks isStarted itself after
		// merging and clears the state then.
		if (loading) {
			return;
		}

		if (cachedResult != null) {
			cachedResult.clear();
		}
		if (contacts != null) {
			// contacts is emptied, not nulled, so the onForceLoad guard still passes on the next
			// start.
			contacts.clear();
		}
		cachedResult = null;
		reloadRequested = false;
	}

	@Override
	public void onLoadFinished(ObservableLoader<ArrayList<?>> loader,
			ArrayList<?> data, boolean removed) {
		// The delivered data itself is not used; onForceLoad reads CallLogLoader's cached copy
		// instead.
		if (removed || callLogs == null) {
			if (callLogs == null) {
				callLogs = new ArrayList<CallRecord>();
			}

            onContentChanged();
		}
	}

	/**
	 * 将通讯录中不存在的通话号码与联系人列表合并.
	 */
	private final class LoadTask extends TracedAsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return loadInBackground();
		}

		@Override
		protected void onPostExecute(Object result) {
			onCallLogsLoaded((ArrayList<?>) result);
		}

		protected ArrayList<?> loadInBackground(Void... params) {
			try {
				if (contacts != null) {
					mergeCallLogs(contacts, callLogs);
				}
				// If the loader stopped during the merge, the results are dropped, and returning
				// null makes onCallLogsLoaded deliver nothing.
				if (!isStarted()) {
					if (cachedResult != null) {
						cachedResult.clear();
					}
					if (contacts != null) {
						contacts.clear();
					}
					cachedResult = null;
					return null;
				}
				return contacts;
			} catch (Throwable e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * 把通话记录中未出现在联系人号码里的记录作为联系人加入列表
		 */
		private void mergeCallLogs(ArrayList<ContactRecord2> contacts,
				ArrayList<CallRecord> callLogs) {
			// The set is seeded with every contact's phone items and main number, so set.add below
			// returns true only for a number seen for the first time. For example, contacts
			// holding A and call logs A, B, B add one entry, for B.
			final HashSet<String> set = new HashSet<String>();
			for (int i = 0; i < contacts.size(); i++) {
				for (ActivatableItem item : contacts.get(i).getPhoneItems()) {
					set.add(CallLogQueryUtil.normalizeNumber(item.getValue()));
				}
				set.add(CallLogQueryUtil.normalizeNumber(contacts.get(i).getPhoneNumber()));
			}

			for (int i = 0; i < callLogs.size(); i++) {
				CallRecord t = callLogs.get(i);

				if (!t.isMultiCall()) {
					if (t.getContact() != null) {
						if (set.add(CallLogQueryUtil.normalizeNumber(t.getContact()
								.getNumber()))) {
							ContactSummary c = t.getContact().getInfo();
							// A ContactRecord2 already attached to the call is reused as is, with
							// only its index and type reset.
							if (c != null && c instanceof ContactRecord2) {
								ContactRecord2 crdr2 = (ContactRecord2) c;
								crdr2.setIndex(PinyinIndex.build(crdr2
										.getDisplayName()));
								crdr2.setContactType(-3);
								contacts.add(crdr2);
							} else {
								ContactRecord2 contact = new ContactRecord2();
								String number = t.getContact().getNumber();
								String name = "";
								if (t.getContact().hasName()) {
									name = t.getContact().getDisplayName();
								}
								contact.setDisplayName(name);
								contact.setContactId(0L);
								contact.setPhoneNumber(number);
								contact.setDate(t.getDate());
								contact.setIndex(PinyinIndex.build(name));
								contact.setContactType(-3);
								contacts.add(contact);
								// Attaching the new record to the call means a later merge takes
								// the reuse branch above instead of building another record.
								t.getContact().setInfo(contact);
							}
						}
					}
				}
			}

			set.clear();
		}

		protected void onCallLogsLoaded(ArrayList<?> result) {
			// A result that finishes while a reload is requested is discarded, and a new load
			// starts from fresh copies.
			if (reloadRequested) {
				loading = false;
				reloadRequested = false;
				onForceLoad();
				return;
			}

			if (cancelled2 || result == null) {
				loading = false;
				return;
			}

			cachedResult = result;
			if (cachedResult != null) {
				deliverResult(cachedResult, true);
			}

			loading = false;
		}
	}
}
