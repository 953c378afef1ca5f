package com.chinamobile.contacts.im.vcard;

import android.content.Context;

import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.SingleValue;
import com.chinamobile.icloud.im.sync.model.VCardContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a scanned vCard ("BEGIN:VCARD ... END:VCARD") into a contact to edit, the way
 * utils.MeCardParser reads a MECARD: name, phones, e-mails, company and title, notes and the web
 * site. Returns null for text that is no vCard.
 */
public class VCardParser {

    public static VCardContact parse(Context context, String vCard) {
        if (vCard == null || !vCard.startsWith("BEGIN:VCARD")) {
            return null;
        }
        VCardContact contact = new VCardContact();
        List<ActivatableItem> phones = new ArrayList<ActivatableItem>();
        List<NamedSyncItem> emails = new ArrayList<NamedSyncItem>();
        List<SimpleSyncItem> notes = new ArrayList<SimpleSyncItem>();
        List<SingleValue> sites = new ArrayList<SingleValue>();
        OrganizationInfo organization = new OrganizationInfo();
        boolean hasOrganization = false;
        String structuredName = null;
        for (String line : vCard.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String key = line.substring(0, colon).split(";")[0].toUpperCase();
            String value = line.substring(colon + 1).trim();
            if (value.length() == 0) {
                continue;
            }
            if (key.equals("FN")) {
                contact.getStructuredName().setDisplayName(value);
            } else if (key.equals("N")) {
                structuredName = value.replace(";", "");
            } else if (key.equals("TEL")) {
                ActivatableItem phone = new ActivatableItem();
                phone.setValue(value);
                phone.setCode(2);
                phones.add(phone);
            } else if (key.equals("EMAIL")) {
                NamedSyncItem email = new NamedSyncItem();
                email.setLabel(value);
                email.setCode(4);
                emails.add(email);
            } else if (key.equals("ORG")) {
                organization.setCompany(value.replace(";", " ").trim());
                hasOrganization = true;
            } else if (key.equals("TITLE")) {
                organization.setPosition(value);
                hasOrganization = true;
            } else if (key.equals("NOTE")) {
                SimpleSyncItem note = new SimpleSyncItem();
                note.setValue(value);
                notes.add(note);
            } else if (key.equals("URL")) {
                SingleValue site = new SingleValue();
                site.setValue(value);
                sites.add(site);
            }
        }
        if (contact.getStructuredName().getDisplayName() == null && structuredName != null) {
            contact.getStructuredName().setDisplayName(structuredName);
        }
        contact.setPhones(phones);
        contact.setEmails(emails);
        contact.setNotes(notes);
        contact.setWebsites(sites);
        if (hasOrganization) {
            List<OrganizationInfo> organizations = new ArrayList<OrganizationInfo>();
            organizations.add(organization);
            contact.setOrganizations(organizations);
        }
        return contact;
    }
}
