/*
 * Holds contact groups as a list and passes create, rename and delete on to ContactAccessor. Id
 * lookups can use mIdPositionCache, an id-to-index map filled by createCache. Adding, removing or
 * sorting does not update that map, so reads through it check the id they find and fall back to a
 * linear scan. Calling createCache after sort and after edits keeps fast lookups hitting.
 */
package com.chinamobile.contacts.im.contacts.data;

import com.chinamobile.contacts.im.contacts.model.GroupKind;
import com.chinamobile.contacts.im.contacts.utils.GroupUtils;
import com.chinamobile.contacts.im.data.ContactAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GroupList extends ArrayList<GroupKind> {
	private static final long serialVersionUID = 1L;
	
	/*<分组ID，储存的位置>*/
	private final Map<Integer, Integer> mIdPositionCache = new HashMap<Integer, Integer>();
	
	private GroupUtils.GroupComparator mComparator = new GroupUtils.GroupComparator();
	
	private ContactAccessor mAccessor = ContactAccessor.getInstance();
	
	/**
	 * For an unknown id getById returns null, so the local remove matches nothing, yet the
	 * accessor delete still runs.
	 */
	protected void deleteGroup(int groupId){
		synchronized (this) {
			synchronized (this) {
				this.remove(getById(groupId));
				mAccessor.deleteGroup(groupId);
			}
		}
	}
	
	/**
	 * Returns the id the accessor assigns. The group is appended unsorted and the id map is not
	 * updated, so its size no longer matches and getById scans until createCache runs again.
	 */
	protected int createNewGroup(String groupName){
		int groupId = -1;
		synchronized (this) {
			synchronized (this) {
				GroupKind group = new GroupKind();
				group.setName(groupName);
				groupId = mAccessor.createNewGroup(groupName);
				group.setGroupId(groupId);
				this.add(group);
			}
		}
		return groupId;
	}
	
	/**
	 * An unknown id makes getById return null, so setName throws NullPointerException before the
	 * accessor is called.
	 */
	protected void editGroup(int groupId, String groupName){
		synchronized (this) {
			synchronized (this) {
				GroupKind group = getById(groupId);
				group.setName(groupName);
				mAccessor.editGroupName(groupId, groupName);
			}
		}
	}
	
	public boolean isContainGroup(int groupId){
		boolean isContain = false;
		GroupKind group = getById(groupId);
		if(group!=null)
			isContain = true;
		return isContain;
	}
	
	/** 缓存未建立或数量与列表不一致时逐个查找 */
	public GroupKind getById(int groupId){
		// The size check is only a quick staleness test. getByIdFast also checks the id at the cached
		// position and searches the list when it does not match.
		if (mIdPositionCache == null || mIdPositionCache.isEmpty() || mIdPositionCache.size() != this.size()) {
			Iterator<GroupKind> iterator = iterator();
			while(iterator.hasNext()){
				GroupKind group = iterator.next();
				if(group.getGroupId()==groupId)
					return group;
			}
			return null;
		}else {
			return getByIdFast(groupId);
		}
	}
	
	/**
	 * Ids come out in list order, narrowed to int.
	 */
	public ArrayList<Integer> getGroupIdList(){
		ArrayList<Integer> groupIdList = new ArrayList<Integer>();
		for (int i = 0; i < size(); i++) {
			groupIdList.add((int)get(i).getGroupId());
		}
		return groupIdList;
	}
	
	/**去除了常用联系人和全部*/
	public GroupList toNormalList() {
		// Returns null for an empty list and otherwise a new list holding the same group objects.
		GroupList groupList = null;
    	if (!isEmpty()) {
    		groupList = new GroupList();
    		groupList.addAll(this);
    		// Only the current first element is compared against each fixed name, and exactly, so
    		// a matching group anywhere else in the list is kept.
    		if (groupList.get(0).getName().equals("\u5e38\u7528\u8054\u7cfb\u4eba")) {
				groupList.remove(0);
        } 
			if (groupList.size() > 0 && groupList.get(0).getName().equals("\u5168\u90e8")) {
				groupList.remove(0);
			}
		}
    	return groupList;
	}
	/**去除了常用联系人、全部和未分组*/
	public GroupList toPureList() {
    	// Null for an empty list, as in toNormalList.
    	GroupList groupList = toNormalList();
    	if (groupList != null && !groupList.isEmpty()){
    		if (groupList.get(0).getName().equals("\u672a\u5206\u7ec4")) {
        		groupList.remove(0);
        	}
    	}
    	return groupList;
	}
	
	/**
	 * Result follows the order of the id list; unknown ids are skipped and a null id list gives an
	 * empty list.
	 */
	public GroupList searchGroupById(ArrayList<Integer> groupIdList){
		GroupList groupList = new GroupList();
		if (groupIdList != null) {
			for (int i = 0; i < groupIdList.size(); i++) {
				GroupKind kind = getById(groupIdList.get(i));
				if (kind != null) {
					groupList.add(kind);
				}
			}
		}
		return groupList;
	}
	
	/**
	 * Maps each id to its current index; if two groups share an id, the later index wins and the
	 * map is smaller than the list, so getById scans instead.
	 */
	public void createCache(){
		mIdPositionCache.clear();
		for (int i = 0; i < this.size(); i++) {
			GroupKind group = this.get(i);
			int groupId = (int) group.getGroupId();
			mIdPositionCache.put(groupId, i);
		}
	}
	
	public void sort(){
		Collections.sort(this, mComparator);
	}
	
	/**
	 * Returns null for unknown ids. A stale or missing cached position falls back to a linear search.
	 */
	public GroupKind getByIdFast(int id){
		// For example, with a cached position of 3 after a re-sort, get(3) holds another id and
		// findById scans; a position past the end of the list scans too.
		Integer query = mIdPositionCache.get(id);
		if (query == null) {
			return findById(id);
		}
		int position = query.intValue();
		GroupKind group = null;
		if(position < this.size()){
			try{
				group = this.get(position);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if (group == null || group.getGroupId() != id) {
			group = findById(id);
		}
		return group;
	}
	
	private GroupKind findById(int id){
		for (GroupKind group : this) {
			if (group.getGroupId() == id)
				return group;
		}
		return null;
	}
}
