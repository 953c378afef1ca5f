/*
 * Holds a list of contact groups, with in-memory edits that are mirrored to storage through
 * ContactAccessor. createGroup, renameGroup and deleteGroup change the list and the database while
 * holding the list's monitor. Lookups by id scan the list through findGroupById, which getGroup,
 * getGroupById, findById and getById all call. findGroupByIndex instead uses a position map that
 * rebuildIndex fills. The visible-group views copy the list, drop fixed leading entries and sort
 * with GroupUtils.ContactSortComparator.
 */
package com.chinamobile.contacts.im.contacts.cache;

import com.chinamobile.contacts.im.contacts.cancel.GroupUtils;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.data.ContactAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ContactGroupList extends ArrayList<ContactGroupInfo> {

    private static final long serialVersionUID = 1L;

    /**
     * Group id to list position, valid only as of the last rebuildIndex(); adds, removes and
     * sortGroups() do not update it.
     */
    private final Map<Integer, Integer> indexById = new HashMap<Integer, Integer>();
    private GroupUtils.ContactSortComparator sortComparator = new GroupUtils.ContactSortComparator();
    
    private ContactAccessor accessor = ContactAccessor.getInstance();
    
    /**
     * Returns the result of ContactAccessor.deleteGroup.
     */
    protected int deleteGroup(int groupId) {
        // delete in memory first, and then delete db
        synchronized (this) {
            synchronized (this) {
                remove(findGroupById(groupId));
                return accessor.deleteGroup(groupId);
            }
        }
    }
    
    protected int createGroup(String groupName) {
        // add to memory first, and then insert db
        synchronized (this) {
            synchronized (this) {
                ContactGroupInfo groupInfo = new ContactGroupInfo();
                groupInfo.setGroupName(groupName);
                // The id comes from createNewGroup, so the storage insert happens before the group
                // is added to the list.
                int id = accessor.createNewGroup(groupName);
                groupInfo.setId((long) id);
                add(groupInfo);
                return id;
            }
        }
    }
    
    /**
     * The in-memory name changes only if the group is found; storage is edited either way.
     */
    protected void renameGroup(int id, String newName) {
        // edit in memory first, and then modify db
        synchronized (this) {
            synchronized (this) {
                ContactGroupInfo groupInfo = findGroupById(id);
                if (groupInfo != null) {
                    groupInfo.setGroupName(newName);
                }
                accessor.editGroupName(id, newName);
            }
        }
    }
    
    public boolean containsGroup(int groupId) {
        return findGroupById(groupId) != null;
    }

    /**
     * Linear scan that returns the first group with this id, or null.
     */
    public ContactGroupInfo findGroupById(int groupId) {
        for (ContactGroupInfo group : this) {
            if (group.getGroupId() == groupId) 
                return group;
        }
        return null;
    }
    
    public ArrayList<Integer> getGroupIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < size(); i++) {
            // Group ids are narrowed from long to int.
            ids.add((int) get(i).getGroupId());    
        }
        return ids;
    }
    
    /**
     * Returns null, not an empty list, when there are no groups. Only the leading positions are
     * checked: first a group named 常用联系人, then a group named 全部. The result is a new list whose
     * position index is empty.
     */
    public ContactGroupList getVisibleGroups() {
        if (!isEmpty()) {
            ContactGroupList groups = new ContactGroupList();
            groups.addAll(this);
            if(groups.get(0).getGroupName().equals("常用联系人"))
                groups.remove(0);
            
            if(groups.size() > 0 && groups.get(0).getGroupName().equals("全部"))
                groups.remove(0);
            Collections.sort(groups, sortComparator);
            
            return groups;
        }
        return null;
    }
    
    public ContactGroupList getGroupsExcludingUngrouped() {
        // 未分组 is removed only when it is first after sorting; a null result passes through.
        ContactGroupList groups = getVisibleGroups();
        if (groups != null && !groups.isEmpty()
                && groups.get(0).getGroupName().equals("未分组"))
            groups.remove(0);

        return groups;
    }
    
    /**
     * Results follow the order of ids; unknown ids are skipped, and null ids gives an empty list.
     */
    public ContactGroupList getGroupsByIds(ArrayList<Integer> ids) {
        ContactGroupList result = new ContactGroupList();
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                ContactGroupInfo contactGroup 
                        = findGroupById(ids.get(i).intValue());
                if (contactGroup != null) {
                    result.add(contactGroup);
                }
            }
        }

        return result;
    }
    
    public void rebuildIndex() {
        indexById.clear();
        for (int i = 0; i < size(); i++) {
            indexById.put((int) get(i).getGroupId(), i);
        }
    }
    
    /**
     * Reordering leaves indexById stale until rebuildIndex() runs.
     */
    public void sortGroups() {
        Collections.sort(this, sortComparator);
    }
    
    /**
     * find the group by its id through the position index
     * @param groupId
     * @return ContactGroupInfo
     */
    public ContactGroupInfo findGroupByIndex(int groupId) {
        Integer idx = indexById.get(groupId);
        // A position at or past size() returns null instead of throwing.
        if (idx == null || idx.intValue() >= size()) {
            return null;
        }
        try {
            return get(idx);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ContactGroupInfo getGroup(int groupId) {
        return findGroupById(groupId);
    }

    public ContactGroupInfo getGroupById(int groupId) {
        return findGroupById(groupId);
    }

    public ContactGroupInfo findById(int groupId) {
        return findGroupById(groupId);
    }

    public ContactGroupInfo getById(int groupId) {
        return findGroupById(groupId);
    }
}
