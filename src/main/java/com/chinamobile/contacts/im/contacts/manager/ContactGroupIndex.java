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

    /** A copy of the groups, free to change without touching this index. */
    public ContactGroupIndex getGroups() {
        return new ContactGroupIndex(this);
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
