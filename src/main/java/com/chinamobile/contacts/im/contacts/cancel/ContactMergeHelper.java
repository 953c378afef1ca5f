/*
 * Merges groups of duplicate contacts on a background task, where each map value is a list of
 * contact records to fold into one new raw contact. startLocalMerge and startRemoteMerge first
 * compare the group count with ContactKeys.countKeys() and drop the groups the user selected. They
 * then run a task that calls processMap to write the merged contacts and only after that deletes
 * the source rows, reloads ContactCache and runs ContactsMerger.mergeDuplicateContacts. Each
 * merged record is also kept in the static mergedCache, keyed by its new raw id; deleteContacts
 * prunes it and showResultIfAny reads it.
 */
package com.chinamobile.contacts.im.contacts.cancel;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.contacts.MergeResultActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.model.AccountInfo;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.model.BaseRecord;
import com.chinamobile.contacts.im.model.ContactRecord;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.icloud.im.sync.contact.BatchOperation;
import com.chinamobile.icloud.im.sync.contact.ContactWriter;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

@NBSInstrumented
public class ContactMergeHelper {
	/**
	 * Local variant: both maps are merged first, then all their source raw ids are deleted in a
	 * single call, and the result flag reaches the callback in onPostExecute.
	 */
	static class LocalMergeTask extends MainExecutorTask<Void, Void, Void> {
		Context  context;
		boolean success = true;
		HashMap<String, List<BaseRecord>> firstMap;
		HashMap<String, List<BaseRecord>> secondMap;
		MergeCallback callback;
		public LocalMergeTask(Context context, HashMap<String, List<BaseRecord>> map1, HashMap<String, List<BaseRecord>> map2, MergeCallback callback) {
			this.context = context;
			this.firstMap = map1;
			this.secondMap = map2;
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ContactsObserver is initialised on the calling thread, before the background work
			// reaches processMap's ContactsObserver.getInstance() call.
			ContactsObserver.init(App.getInstance());
			if(callback != null) {
				callback.onStart();
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Both maps are processed even when the first fails, because both calls are made
				// before their results are combined.
				boolean success1 = processMap(context, firstMap);
				boolean success2 = processMap(context, secondMap);
				success = success1 && success2;
				// Nothing is deleted when any group failed to write, so the source contacts stay
				// in place whenever a merged copy may be missing.
				if(!success) {
					return null;
				}
				
				// collectRawIds removes duplicates, so a record listed in both maps is deleted
				// only once.
				List<Integer> ids = collectRawIds(firstMap, secondMap);
				ContentResolver contentResolver = context.getContentResolver();
				deleteContacts(ids, contentResolver, true);
				
				// The reload comes after deletion and before the duplicate pass; both tasks keep
				// this order of the three steps.
				ContactCache.getInstance().load();
				
				ContactsMerger.mergeDuplicateContacts(context, contentResolver, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(callback != null) {
				callback.onFinished(success);
			}
		}
	}

	/**
	 * Remote variant with a single map, where each group's source ids are deleted in a separate
	 * call. The first deletion that returns 1 stops the loop and reports failure, and the sources
	 * of later groups are left in place.
	 */
	static class RemoteMergeTask extends MainExecutorTask<Void, Void, Void> {
		Context  context;
		HashMap<String, List<BaseRecord>> map;
		MergeCallback callback;
		boolean success = true;
		public RemoteMergeTask(Context context, HashMap<String, List<BaseRecord>> map, MergeCallback callback) {
			this.context = context;
			this.map = map;
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ContactsObserver.init(App.getInstance());
			if(callback != null) {
				callback.onStart();
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			success = processMap(context, map);
			if(!success) {
				return null;
			}

			// The keys are copied to a list so the loop can index them and recognise the last
			// group.
			Set<String> keys = map.keySet();
			List<String> keyList = new ArrayList<String>(keys);
			int count = keyList.size();
			for(int i=0; i<count; i++) {
				String id = keyList.get(i);
				List<BaseRecord> list = map.get(id);
				List<Integer> detailIds = toIdList(list);
				// Only the final group's deletion is preceded by a 50 ms pause; with three keys
				// the sleep runs at i = 2.
				if(i == count - 1) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				int result = deleteContacts(detailIds, context.getContentResolver(), true);
				if(result == 1) { // failed
					success = false;
					return null;
				}
			}
			
			ContactCache.getInstance().load();
			
			ContactsMerger.mergeDuplicateContacts(context, context.getContentResolver(), null);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(callback != null) {
				callback.onFinished(success);
			}
		}
	}

	/**
	 * Merged records keyed by the string form of their new raw id, in insertion order. Both tasks
	 * and the static accessors share it, and putMergedCache, getMergedCache and clearMergedCache
	 * create it lazily.
	 */
	private static LinkedHashMap<String, ContactRecord2> mergedCache;
	/**
	 * When the count check short-circuits, onNothingToMerge is called in place of onStart and
	 * onFinished. Otherwise onStart runs in onPreExecute and onFinished(success) in onPostExecute.
	 */
	public interface MergeCallback {
		public void onNothingToMerge();
		public void onStart();
		public void onFinished(boolean success);
	}

	/**
	 * With a null callback nothing happens at all. onNothingToMerge is reported when
	 * ContactKeys.countKeys() equals the combined group count of both maps, for example 3 + 2
	 * groups against a count of 5.
	 */
	public static void startLocalMerge(Context context, HashMap<String, List<BaseRecord>> map1, HashMap<String, List<BaseRecord>> map2, MergeCallback callback) {
		if(callback == null) {
			return;
		}

		int keyCount = map1.size() + map2.size();
		if(ContactKeys.countKeys() == keyCount) {
			callback.onNothingToMerge();
			return;
		}

		// Selected groups are dropped from the maps before the task captures them.
		applyKeyChanges(map1, map2);

		LocalMergeTask task = new LocalMergeTask(context, map1, map2, callback);
		Void[] params = new Void[0];
		// The task is started through the instrumentation helper when it is an AsyncTask and with
		// its own execute otherwise; either way it receives an empty parameter array.
		if (!(task instanceof AsyncTask)) {
			task.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
		}
	}

	/**
	 * Applies the same entry checks as startLocalMerge, for a single map.
	 */
	public static void startRemoteMerge(Context context, HashMap<String, List<BaseRecord>> map, MergeCallback callback) {
		if(callback == null) { // 不合并重复联系人
			return;
		}

		int keyCount = map.size();
		if(ContactKeys.countKeys() == keyCount) { // 没有重复联系人
			callback.onNothingToMerge();
			return;
		}
		removeSelectedKeys(map);

		RemoteMergeTask task = new RemoteMergeTask(context, map, callback);
		Void[] params = new Void[0];
		if (!(task instanceof AsyncTask)) {
			task.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
		}
	}

	// 把用户选择的联系人。从map中删除，不应该进行合并操作
	private static void removeSelectedKeys(HashMap<String, List<BaseRecord>> map) {
		Set<String> keys = map.keySet();
		List<String> list = new ArrayList<String>(keys);
		for(String key : list) {
			if(ContactKeys.getSelectedKeys().contains(key)) {
				map.remove(key);
			}
		}
	}

	// 把用户选择的联系人。从map中删除，不应该进行合并操作
	private static void applyKeyChanges(HashMap<String, List<BaseRecord>> map1, HashMap<String, List<BaseRecord>> map2) {
		// Each selected key carries one leading character that chooses the map and is stripped
		// before the lookup. For a key "Xabc", group "abc" is removed from map1 when
		// ContactKeys.isTypeOneKey says so, otherwise from map2.
		for(String key : ContactKeys.getSelectedKeys()) {
			boolean first = ContactKeys.isTypeOneKey(key);
			String key2 = key.substring(1, key.length());
			if(first) {
				map1.remove(key2);
			} else {
				map2.remove(key2);
			}
		}
	}

	/**
	 * Returns the ids of every source record in both maps in encounter order, each at most once; a
	 * null map contributes nothing.
	 */
	private static List<Integer> collectRawIds(HashMap<String, List<BaseRecord>> map1, HashMap<String, List<BaseRecord>> map2) {
		List<Integer> ids = new ArrayList<Integer>();
		appendRawIds(ids, map1);
		appendRawIds(ids, map2);
		return ids;
	}

	private static void appendRawIds(List<Integer> list, HashMap<String, List<BaseRecord>> map) {
		if(map != null) {
			Set<String> keys = map.keySet();
			for(String key : keys) {
				List<BaseRecord> detail = map.get(key);
				// Each value list is expected to be non-null and to hold ContactRecord instances,
				// and each long id is narrowed to int.
				int size = detail.size();
				for(int i=0; i<size; i++) {
					ContactRecord record = (ContactRecord) detail.get(i);
					Integer id = (int) record.getId();
					if(!list.contains(id)) {
						list.add(id);
					}
				}
			}
		}

	}

	/**
	 * Unlike appendRawIds, this keeps duplicates and accepts a null list, returning an empty list
	 * for it.
	 */
	private static List<Integer> toIdList(List<BaseRecord> list) {
		List<Integer> ids = new ArrayList<Integer>();
		if(list != null) {
			int size = list.size();
			for(int i=0; i<size; i++) {
				ContactRecord record = (ContactRecord) list.get(i);
				ids.add((int) record.getId());
			}
		}
		return ids;
	}

	/**
	 * Merges every group of the map and returns false if any group's write produced no result. An
	 * exception stops the remaining groups, and the flag is returned as it stood at that point.
	 */
	public static boolean processMap(Context context, HashMap<String, List<BaseRecord>> group) {
		boolean success = true;
		try {
			UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
			// Code 0 marks a raw contact row URI, which lets mergeGroup pick the new raw contact
			// id out of the batch results.
			matcher.addURI(ContactsContract.AUTHORITY, "raw_contacts/#", 0);

			Set<String> keys = group.keySet();
			for(String key : keys) {
				// mergeGroup is the left operand, so it still runs for each group after an earlier
				// failure.
				success = mergeGroup(context, key, matcher, group.get(key)) && success;
			}
			// The observer is triggered once after all groups, not once per group.
			ContactsObserver.getInstance().triggerImmediate();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Writes one merged contact: the group's records are loaded and combined into one
	 * VCardContact, written through a batch, and the new raw id is taken from the batch results.
	 * An empty result returns false before any account or cache change. Otherwise the account,
	 * ContactCache, mergedCache, the background phone sync and ContactKeys all receive the new id,
	 * and true is returned.
	 */
	private static boolean mergeGroup(Context context, String key, UriMatcher matcher, List<BaseRecord> list) {
		VCardContact mergedVcard = ContactUtils.loadAndMerge(context.getContentResolver(), list);
		BatchOperation batchOperation = new BatchOperation(context, context.getContentResolver());
		ContactWriter.writeContact(context, mergedVcard, batchOperation);

		long id = 0;
		try {
			List<Uri> resultList = batchOperation.execute();
			int size = resultList.size();
			if (size > 0) {
				for (Uri uri : resultList) {
					// If several results match raw_contacts/#, the id of the last one is kept.
					if (matcher != null && matcher.match(uri) == 0) {
						id = ContentUris.parseId(uri);
					}
				}
			} else {
				return false;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		setAccount(context, id);

		ContactRecord2 record = buildMergedRecord(mergedVcard, id);
		ContactCache.getInstance().addContact(record);
		
		putMergedCache(String.valueOf(id), record);
		ICloudContactManager.syncPhonesInBackground(context, mergedVcard);
		
		ContactKeys.setLastSyncTime(id);
		
		return true;
	}

	// 设置account
	private static void setAccount(Context context, long id) {
		AccountInfo accountInfo = new AccountInfo();
		if (!"".equals(accountInfo.getAccountName())) {
			ContentValues values = new ContentValues();
			values.put("account_type", accountInfo.getAccountType());
			values.put("account_name", accountInfo.getAccountName());

			try {
				// Only the raw contact whose _id equals the new id gets the AccountInfo type and
				// name; an error thrown by the update is ignored and the merge continues.
				context.getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(id)});
				values.clear();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds the in-memory record for the new contact: the contact id is set to 0 and only the raw
	 * id is filled. The name and pinyin index come from the merged display name, and the addresses
	 * are copied from the merged phones.
	 */
	private static ContactRecord2 buildMergedRecord(VCardContact mergedVcard, long id) {
		ContactRecord2 record = new ContactRecord2();
		record.setContactId(0L);
		record.setRawId(id);
		record.setName(mergedVcard.getStructuredName().getDisplayName());
		record.setIndex(PinyinIndex.build(record.getName()));
		record.setAddresses(mergedVcard.getPhones());
		// When no number is set, the first address's number becomes the record's number.
		if (TextUtils.isEmpty(record.getNumber()) && record.getAddressCount() > 0) {
			record.setNumber(record.getAddress(0).getNumber());
		}
		record.setSyncState(0);
        record.setAccountKey("ACCOUNT_MOBILE_CONTACT");
		return record;
	}

	/**
	 * Returns 1 only when ContactCache.deleteContactsFromDb reports 0 deleted rows, and 0
	 * otherwise; an empty id list returns 0 without touching mergedCache or the database. With
	 * deleteFromCache true, each id is first removed from mergedCache by its string form, so a
	 * deleted source drops out of the merge results.
	 */
	public static int deleteContacts(List<Integer> detailIds, ContentResolver contentResolver, boolean deleteFromCache) {
		if(detailIds.size() > 0) {
			 if(deleteFromCache) {
				 for(Integer id : detailIds) {
					 mergedCache.remove(String.valueOf(id));
				 }
			 }
			if(Build.MODEL.startsWith("")) {
				ContactCache.getInstance().deleteContactsPermanently(contentResolver, detailIds);
			} else {
				int result = ContactCache.getInstance().deleteContactsFromDb(contentResolver, detailIds);
				if (result == 0) {
					return 1;
				}
			}
		} 
		return 0;
	}

	/**
	 * A null record is ignored, so this method never stores a null value.
	 */
	public static void putMergedCache(String id, ContactRecord2 record) {
		if(mergedCache == null) {
			mergedCache = new LinkedHashMap<String, ContactRecord2>();
		}
		if(record != null) {
			mergedCache.put(id, record);
		}
	}

	/**
	 * Returns the live map, so changes made by callers affect the shared cache.
	 */
	public static LinkedHashMap<String, ContactRecord2> getMergedCache() {
		if(mergedCache == null) {
			mergedCache = new LinkedHashMap<String, ContactRecord2>();
		}
		return mergedCache;
	}

	/**
	 * The map is created if needed, so it is non-null after this call.
	 */
	public static void clearMergedCache() {
		if(mergedCache == null) {
			mergedCache = new LinkedHashMap<String, ContactRecord2>();
		}
		mergedCache.clear();

	}

	/**
	 * Opens MergeResultActivity only when at least one merged record is cached.
	 */
	public static void showResultIfAny(Context context) {
		if(mergedCache != null && !mergedCache.isEmpty()) {
			final Intent intent = new Intent(context, MergeResultActivity.class);
			context.startActivity(intent);
		}
	}
}
