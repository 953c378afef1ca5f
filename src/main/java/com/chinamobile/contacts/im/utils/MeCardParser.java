/*
 * Turns a MECARD string into a VCardContact. It splits the text into semicolon-separated fields
 * and fills the name, phones, emails, notes, a website and one organization according to each
 * field's prefix.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;

import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.SingleValue;
import com.chinamobile.icloud.im.sync.model.VCardContact;

import java.util.ArrayList;
import java.util.List;

public class MeCardParser {

    /**
     * 解析 MECARD 字符串生成联系人名片，解析失败时返回 null
     */
    public static VCardContact parseMeCard(Context context, String meCard) {

        VCardContact contact = new VCardContact();
        List<ActivatableItem> phones = new ArrayList<ActivatableItem>();
        List<NamedSyncItem> emails = new ArrayList<NamedSyncItem>();
        List<SimpleSyncItem> notes = new ArrayList<SimpleSyncItem>();
        List<OrganizationInfo> orgList = new ArrayList<OrganizationInfo>();
        OrganizationInfo info = new OrganizationInfo();

        try {
            if (meCard != null && meCard.startsWith("MECARD")) {
                // substring(7) skips "MECARD:", and split drops trailing empty fields. For
                // example, "MECARD:N:Li;TEL:123;;" gives ["N:Li", "TEL:123"].
                for (String str : meCard.substring(7).split(";")) {
                    // The value is the text between the first and second colon. A field with
                    // nothing after its colon, such as "N:", splits into one piece, the index
                    // throws and the whole result is null. A later N or SOUND field overwrites an
                    // earlier name.
                    if (str.startsWith("N:") || str.startsWith("SOUND")) {
                        String name = str.split(":")[1];
                        contact.getStructuredName().setDisplayName(name);
                    } else if (str.startsWith("TEL") || str.startsWith("PHONE")) {
                        ActivatableItem phone = new ActivatableItem();
                        phone.setValue(str.split(":")[1]);
                        // Every phone gets code 2 and is appended; the same list is set on the
                        // contact again each time.
                        phone.setCode(2);
                        phones.add(phone);
                        contact.setPhones(phones);
                    } else if (str.startsWith("EMAIL")) {
                        NamedSyncItem email = new NamedSyncItem();
                        // The address is stored through setLabel, with code 4.
                        email.setLabel(str.split(":")[1]);
                        email.setCode(4);
                        emails.add(email);
                        contact.setEmails(emails);
                    } else if (str.startsWith("NOTE")) {
                        SimpleSyncItem note = new SimpleSyncItem();
                        note.setValue(str.split(":")[1]);
                        notes.add(note);
                        contact.setNotes(notes);
                    } else if (str.startsWith("ADR")) {
                        // 无结构化地址
                    } else if (str.startsWith("URL")) {
                        String url = str.split(":", 2)[1];
                        List<SingleValue> site = new ArrayList<SingleValue>();
                        SingleValue value = new SingleValue();
                        value.setValue(url);
                        site.add(value);
                        contact.setWebsites(site);
                    } else if (str.startsWith("ORG")) {
                        // ORG and TIL both fill the single shared OrganizationInfo, so a repeated
                        // field overwrites the earlier one.
                        info.setCompany(str.split(":")[1]);

                    } else if (str.startsWith("TIL")) {
                        info.setPosition(str.split(":")[1]);
                    }
                }
                // One organization entry is always added, even when no ORG or TIL field appeared.
                orgList.add(info);
                contact.setOrganizations(orgList);
                if (contact != null) {
                    return contact;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

}
