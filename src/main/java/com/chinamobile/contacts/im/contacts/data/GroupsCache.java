/*
 * Keeps one shared, sorted list of contact groups. The constructor calls refresh, and the group
 * observer registered in init triggers reloads later; either way cacheData converts the accessor's
 * ContactGroupInfo rows to GroupKinds, then clears, fills, sorts and indexes the list under its
 * own lock. Create, edit and delete go through GroupList, which changes both the list and the
 * accessor; each mutator here then calls notifyListener(true). toContactGroupList and
 * toContactGroupInfo turn GroupKinds back into ContactGroupInfo rows.
 */
package com.chinamobile.contacts.im.contacts.data;

import android.content.Context;
import android.os.SystemClock;

import com.chinamobile.contacts.im.contacts.model.GroupKind;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.observer.BaseContentObserver;
import com.chinamobile.contacts.im.observer.GroupObserver;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupsCache extends CacheLoader<ArrayList<?>> implements
		BaseContentObserver.ChangeListener {
	private static final String TAG = GroupsCache.class.getSimpleName();
	private static final boolean DEBUG = true;

	/**
	 * Set once by init and never replaced.
	 */
	private static GroupsCache mGroupsCache;

	private final GroupList mGroupListCache = new GroupList();

	private GroupsCache(Context context) {
		mContext = context;
		// The list is loaded on construction, before the observer is registered in init.
		refresh();
	}

	public static void init(Context context) {
		if (mGroupsCache == null) {
			// The field is set before the observer check, so if the exception below is thrown,
			// later calls find it non-null and never register the observer.
			mGroupsCache = new GroupsCache(context);
			GroupObserver observer = GroupObserver.getInstance();
			if (observer != null) {
				registerObserver(observer, mGroupsCache);
			} else {
				throw new NullPointerException(
						"Are you init Groups Observer in App ?");
			}
		}
	}

	public static GroupsCache getInstance() {
		if (mGroupsCache == null)
			init(AutoSyncNotifier.getInstance().getContext());
		return mGroupsCache;
	}

	/** The accessor loads ContactGroupInfo groups; this cache lists them as GroupKinds. */
	public static GroupList toGroupList(com.chinamobile.contacts.im.contacts.cache.ContactGroupList groups) {
		GroupList list = new GroupList();
		for (com.chinamobile.contacts.im.contacts.model.ContactGroupInfo info : groups) {
			GroupKind kind = new GroupKind();
			kind.setGroupId(info.getId());
			kind.setName(info.getName());
			kind.setOrder(info.getOrder());
			// Member raw ids are copied into the kind's own list, so later changes to the kind do
			// not touch info.
			kind.getContactRawIdList().addAll(info.getIds());
			list.add(kind);
		}
		return list;
	}

	/** The group list view shows ContactGroupInfo rows: the given groups converted back. */
	public static com.chinamobile.contacts.im.contacts.cache.ContactGroupList toContactGroupList(GroupList groups) {
		com.chinamobile.contacts.im.contacts.cache.ContactGroupList list = new com.chinamobile.contacts.im.contacts.cache.ContactGroupList();
		if (groups != null) {
			for (GroupKind kind : groups) {
				list.add(toContactGroupInfo(kind));
			}
		}
		return list;
	}

	public static com.chinamobile.contacts.im.contacts.model.ContactGroupInfo toContactGroupInfo(GroupKind kind) {
		com.chinamobile.contacts.im.contacts.model.ContactGroupInfo info = new com.chinamobile.contacts.im.contacts.model.ContactGroupInfo();
		info.setId(kind.getGroupId());
		info.setGroupName(kind.getName());
		info.setOrder(kind.getOrder());
		info.getIds().addAll(kind.getContactRawIdList());
		info.setCount(kind.getCount());
		return info;
	}

	@Override
	public void cacheData() {
		if(DEBUG)
			LogUtils.e(TAG, "start refresh groups cache data!");
		long start = 0;
		if (DEBUG)
			start = SystemClock.uptimeMillis();
		// The query and conversion run before the lock, so readers wait only for the swap.
		GroupList groupListQuery = toGroupList(ContactAccessor
				.getInstance().getGroupList(true));
		// createCache must follow sort, because cached positions are indexes into the sorted
		// order.
		synchronized (mGroupListCache) {
			mGroupListCache.clear();
			mGroupListCache.addAll(groupListQuery);
			mGroupListCache.sort();
			mGroupListCache.createCache();
		}
		if (DEBUG) {
			long end = SystemClock.uptimeMillis();
			LogUtils.e(TAG, "groups cache size:" + mGroupListCache.size());
			LogUtils.e(TAG, "load groups cache data:" + (end - start) + " ms");
		}
	}

	public GroupList getGroupList() {
		// The live list is returned, not a copy. Callers share it with the mutators.
		return mGroupListCache;
	}
	
	public void deleteGroup(int groupId){
		mGroupListCache.deleteGroup(groupId);
		notifyListener(true);
	}
	
	public int createNewGroup(String groupName){
		// GroupList appends the new group without sorting or reindexing it. The id cache then no
		// longer matches the list size, so getById falls back to a linear search until the next
		// cacheData.
		int groupId = mGroupListCache.createNewGroup(groupName);
		notifyListener(true);
		return groupId;
	}
	
	public void editGroup(int groupId, String groupName){
		mGroupListCache.editGroup(groupId, groupName);
		notifyListener(true);
	}

	@Override
	public ArrayList<?> getDataList() {
		return mGroupListCache;
	}

	@Override
	public void clearCache() {
		// Only the list is emptied. The stale id cache no longer matches the list size, so getById
		// searches linearly and returns null.
		mGroupListCache.clear();
	}
	
	public void deleteContactsFromGroup(int groupId, List<Integer> list){
		// Throws NullPointerException if the group id is not in the cache.
		mGroupListCache.getById(groupId).removeIds(list);
		notifyListener(true);
	}
	
	public void addContactsIntoGroup(Integer groupKindId,
            List<Integer> contactIds){
		// Unlike deleteContactsFromGroup, an unknown id is skipped here.
		GroupKind kind = mGroupListCache.getById(groupKindId);
		if(kind!=null)
			kind.addIds(contactIds);
		
		// The contacts are also removed from the group with id -1, if present.
		kind = mGroupListCache
				.getById(-1);
		if(kind!=null)
			kind.removeIds(contactIds);
		
		notifyListener(true);
	}
}
