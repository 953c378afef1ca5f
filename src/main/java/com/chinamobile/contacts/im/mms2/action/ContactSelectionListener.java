package com.chinamobile.contacts.im.mms2.action;

import com.chinamobile.contacts.im.mms2.data.ContactList;

/**
 * For when there has been an update to the currently selected contacts
 *
 */
public interface ContactSelectionListener {
    /**
     * Ids are contact ids; setContacts replaces the whole selection.
     */
    void removeContactId(long id);
    void addContactId(long id);
    void setContacts(ContactList contacts);
}
