/*
 * Holds the one in-memory group list, filled from ContactAccessor, and passes each local change to
 * the listeners kept by BaseCache. init builds the instance and registers it with the
 * GroupObserver, and throws if that observer is absent. getInstance and doUpdate call init with
 * the AutoSyncNotifier context on first use. reload replaces the whole list while holding a lock
 * on the list. The editing methods change that same list through ContactGroupList and then call
 * notifyListeners(true).
 */
package com.chinamobile.contacts.im.contacts.cache;

import android.content.Context;
import android.os.SystemClock;

import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.observer.BaseContentObserver;
import com.chinamobile.contacts.im.observer.GroupObserver;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import java.util.ArrayList;
import java.util.List;

public class GroupListCache extends BaseCache implements BaseContentObserver.ChangeListener {
	private static final String TAG = "g";
	private static GroupListCache instance;
	private final ContactGroupList groups;

	@Override
	public Object getData() {
		return getGroups();
	}

	private GroupListCache(Context context) {
		this.groups = new ContactGroupList();
		this.context = context;
		requestUpdate();
	}

	public static void init(Context context) {
		if (GroupListCache.instance == null) {
			GroupListCache.instance = new GroupListCache(context);
			GroupObserver observer = GroupObserver.getInstance();
			if(null == observer){
				throw new NullPointerException("Are you init Groups Observer in App ?");
			}
			BaseCache.register(observer, GroupListCache.instance);
		}
	}

	public static GroupListCache getInstance() {
		return doUpdate();
	}

	public static GroupListCache doUpdate() {
		if (instance == null) {
			Context context = AutoSyncNotifier.getInstance().getContext();
			GroupListCache.init(context);
		}
		return GroupListCache.instance;
	}

	@Override
	public void reload() {
		long startTime = SystemClock.uptimeMillis();
		ContactGroupList list = ContactAccessor.getInstance().getGroupList(true);
		// Clear, add, sort and reindex run under one lock, so code that locks the list never sees
		// it half rebuilt, and the index is built on the sorted order.
		synchronized (this.groups) {
			this.groups.clear();
			this.groups.addAll(list);
			this.groups.sortGroups();
			this.groups.rebuildIndex();
		}
		long endTime = SystemClock.uptimeMillis();
	}

	public ContactGroupList getGroupList2() {
		return this.groups;
	}

	/**
	 * 群被删除
	 * 
	 * @param groupId
	 * @return
	 */
	public int findGroupIndexById(int groupId) {
		// Deletes the group with this id and returns whatever deleteGroup reports, then notifies
		// listeners.
		int index = this.groups.deleteGroup(groupId);
		super.notifyListeners(true);
		return index;
	}

	/**
	 * 群新增加
	 * 
	 * @param groupName
	 * @return
	 */
	public int findGroupIndexByName(String groupName) {
		// Creates a group with this name and returns the value createGroup gives, then notifies
		// listeners.
		int id = this.groups.createGroup(groupName);
		super.notifyListeners(true);
		return id;
	}

	/**
	 * 更改群名字
	 * 
	 * @param groupId
	 * @param newName
	 */
	public void renameGroup(int groupId, String newName) {
		this.groups.renameGroup(groupId, newName);
		super.notifyListeners(true);
	}

	/**
	 * Returns the shared list itself, as getGroupList2 does, so callers see later edits and
	 * reloads.
	 */
	public ArrayList<?> getGroups() {
		return this.groups;
	}

	/**
	 * 加入群成员
	 * 
	 * @param groupId
	 * @param contactIds
	 */
	public void addMembers(int groupId, List<Integer> contactIds) {
		// findGroupById may return null here, so the group is checked before use.
		ContactGroupInfo group = this.groups.findGroupById(groupId);
		// Takes the given ids out of the group. Listeners are notified even when no group matches.
		if (group != null) {
			group.removeIds(contactIds);
		}
		super.notifyListeners(true);
	}

	/**
	 * 更新群中成员
	 * 
	 * @param groupId
	 * @param contactIds
	 */
	public void updateMembers(Integer groupId, List<Integer> contactIds) {
		ContactGroupInfo group = this.groups.findGroupById(groupId.intValue());
		if (group != null) {
			group.addIds(contactIds);
		}
		// The same ids are then removed from the group with id -1. When both groups exist, the ids
		// end up in the target group and not in group -1.
		group = this.groups.findGroupById(-1);
		if (group != null) {
			group.removeIds(contactIds);
		}
		super.notifyListeners(true);
	}

}
