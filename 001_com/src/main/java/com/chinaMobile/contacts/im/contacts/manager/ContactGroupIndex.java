package com.chinamobile.contacts.im.contacts.manager;

import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A snapshot of the contact groups that GroupManager hands to screens, with lookups by group id.
 */
public class ContactGroupIndex extends ContactGroupList {

    private static final long serialVersionUID = 1L;

    public ContactGroupIndex() {
    }

    public ContactGroupIndex(List<ContactGroupInfo> groups) {
        if (groups != null) {
            addAll(groups);
        }
        rebuildIndex();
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

    public ContactGroupInfo getGroup(int groupId) {
        return findGroupById(groupId);
    }

    public ContactGroupIndex filterByIds(ArrayList<Integer> groupIds) {
        return new ContactGroupIndex(getGroupsByIds(groupIds));
    }

    /** Without the frequent-contacts and all groups; null when there are no groups. */
    public ContactGroupIndex toNormalList() {
        ContactGroupList groups = getVisibleGroups();
        return groups == null ? null : new ContactGroupIndex(groups);
    }

    /** As toNormalList, and without the ungrouped group. */
    public ContactGroupIndex toPureList() {
        ContactGroupList groups = getGroupsExcludingUngrouped();
        return groups == null ? null : new ContactGroupIndex(groups);
    }
}
