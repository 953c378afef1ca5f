/*
 * Holds the outcome of one sync response as three contact lists (added, replaced, deleted) and a
 * list of id mappings. The response parser fills these through the setters, and callers read them
 * back through the getters. A list that is never set stays null, so readers must check for null
 * before iterating.
 */
package com.chinamobile.icloud.im.sync.contact;

import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.model.SyncChange;

import java.util.ArrayList;

/**
 * Record contact changes made in the sync process.
 */
public class SyncChangeSet {
    private ArrayList<VCardContact> addedContacts;
    private ArrayList<VCardContact> replacedContacts;
    private ArrayList<VCardContact> deletedContacts;
    private ArrayList<SyncChange> idMappings;


    public SyncChangeSet() {
    }

    public ArrayList<VCardContact> getAddedContacts() {
        return addedContacts;
    }

    public void setAddedContacts(ArrayList<VCardContact> addedContacts) {
        this.addedContacts = addedContacts;
    }

    public ArrayList<VCardContact> getReplacedContacts() {
        return replacedContacts;
    }

    public void setReplacedContacts(ArrayList<VCardContact> replacedContacts) {
        this.replacedContacts = replacedContacts;
    }

    public ArrayList<VCardContact> getDeletedContacts() {
        return deletedContacts;
    }

    public void setDeletedContacts(ArrayList<VCardContact> deletedContacts) {
        this.deletedContacts = deletedContacts;
    }


    public ArrayList<SyncChange> getIdMappings() {
        return idMappings;
    }

    public void setIdMappings(ArrayList<SyncChange> idMappings) {
        this.idMappings = idMappings;
    }

    /**
     * Empties each list in place instead of nulling it, so a caller still holding a list from a
     * getter sees it emptied too; lists that are still null are skipped.
     */
    public void clearAll() {
        if (addedContacts != null) {
            addedContacts.clear();
        }
        if (replacedContacts != null) {
            replacedContacts.clear();
        }
        if (deletedContacts != null) {
            deletedContacts.clear();
        }

        if (idMappings != null) {
            idMappings.clear();
        }
    }
}
