/*
 * Converts between Android contacts-provider data rows and a VCardContact. readContact queries
 * every data row of one raw contact and hands each row to readRow, which dispatches on the
 * mimetype column and appends a model item to the matching list on the contact; writeContact
 * pushes those lists back through a chained ContactWriter. Birthday events and notes share state
 * on the contact: a lunar event row (data15 equal to 1) adds a "[农历生日]" note and sets the date
 * type to 1, while a solar one sets it to 0. The note helpers then prune marker notes whose text
 * after ']' parses as a strict yyyy-MM-dd date, so the final notes depend on the order in which
 * event and note rows arrive from the cursor.
 */
package com.chinamobile.icloud.im.sync.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Identity;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import com.chinamobile.icloud.im.sync.model.ContactSyncItem;
import com.chinamobile.icloud.im.sync.model.CompositeSyncItem;
import com.chinamobile.icloud.im.sync.model.DefaultItem;
import com.chinamobile.icloud.im.sync.model.DualKeySyncItem;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.KeyedItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.PostalAddress;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.SingleValue;
import com.chinamobile.icloud.im.sync.model.TaggedSyncItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.model.VersionedSyncItem;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Holds no per-contact fields; all state read or written lives in the VCardContact passed to each
 * call, so the one shared instance serves every contact.
 */
public class ContactCursorParser extends ContactDataHandler {

    private static final ContactCursorParser INSTANCE = new ContactCursorParser();

    /**
     * Private so the only instance is the eager INSTANCE returned by getInstance.
     */
    private ContactCursorParser() {

    }

    public static ContactCursorParser getInstance() {

        return INSTANCE;
    }

    @Override
    public void writeContact(ContactWriter writer, VCardContact contact, int requestType) {

        // Each setter returns the writer, so the fields are written in this fixed order; only
        // setLunarEvents receives the whole contact and the request type rather than a single
        // list.
        writer.setName(contact.getStructuredName()).setEmails(contact.getEmails()).setLunarEvents(contact, requestType)
                .setGroupMemberships(contact.getGroups()).setIdentities(contact.getIdentitys()).setInstantMessages(contact.getIms())
                .setOrganizations(contact.getOrganizations()).setRelations(contact.getRelations()).setSipAddresses(contact.getSipAddress())
                .setPostalAddresses(contact.getStructuredPostals()).setPhones(contact.getPhones()).setWebsites(contact.getWebsites())
                .setPhoto(contact.getAvatarUrl()).setComingCalls(contact.getComingCallShow());
        // Date type 0 is what readRow sets after a solar birthday event; marker notes with a valid
        // date are stripped before notes are written, while any other date type writes the notes
        // exactly as read.
        if (contact.getDateType() == 0) {
            // 去除同步的农历备注
            removeLunarBirthdayNotes(contact);
            writer.setNotes(contact.getNotes());
        } else {

            writer.setNotes(contact.getNotes());

        }
    }

    @Override
    public void readContact(ContentResolver resolver, VCardContact contact) {

        // The contact id is bound as a string against raw_contact_id, so getContactId must hold a
        // raw contact id here; the null projection returns every column, which readRow needs for
        // its dataN lookups.
        Cursor contactCursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, "raw_contact_id" + "=?",
                new String[] { String.valueOf(contact.getContactId()) }, null);
        // A null cursor or an empty result leaves the contact unchanged.
        if (contactCursor != null && contactCursor.moveToFirst()) {
            do {
                readRow(resolver, contactCursor, contact);
            } while (contactCursor.moveToNext());
        }

        if (contactCursor != null) {
            contactCursor.close();
        }

    }

    /**
     * Handles only the row the cursor is on; the caller positions it. Each branch appends to a
     * list on the contact, so reading the same row twice adds its item twice.
     */
    @Override
    public void readRow(ContentResolver resolver, Cursor contactCursor, VCardContact contact) {

        int typeColIdx = contactCursor.getColumnIndex("mimetype");
        int data1ColIdx = contactCursor.getColumnIndex("data1");
        int data2ColIdx = contactCursor.getColumnIndex("data2");
        // The variables named data4/data5 actually hold data14 and data15; in the event branch
        // data15 acts as the lunar flag and data14 as the alternate date text.
        int data4ColIdx = contactCursor.getColumnIndex("data14");
        int data5ColIdx = contactCursor.getColumnIndex("data15");
        // Every row is expected to carry a mimetype, since equals is called on it directly.
        String mimeType = contactCursor.getString(typeColIdx);
        if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
            // 邮件
            int typeInt = contactCursor.getInt(data2ColIdx);
            // data1 holds the address and data2 the provider's type code.
            String content = contactCursor.getString(data1ColIdx);
            NamedSyncItem item = new NamedSyncItem();
            item.setLabel(content);
            item.setCode(typeInt);
            contact.getEmails().add(item);

        } else if (mimeType.equals(Note.CONTENT_ITEM_TYPE)) {
            SimpleSyncItem item = new SimpleSyncItem();
            String content = contactCursor.getString(data1ColIdx);

            // A lunar note is not added while a valid "[农历生日]date" note is already present. Order
            // matters: the event branch may already have added that note from this same cursor.
            if (!TextUtils.isEmpty(content) && content.contains("[农历生日]") && hasLunarBirthdayNote(contact)) {
                // Returning here also skips the duplicate cleanup and date-type pruning below for
                // this row.
                return;
            } else {
                item.setValue(content);
            }

            // The note is added even when its content is null or empty.
            contact.getNotes().add(item);
            // The duplicate scan runs over the whole note list, so marker notes added by earlier
            // event rows are compared as well.
            removeDuplicateLunarNotes(contact);
            // The date type here reflects the last event row read before this note; with 0, marker
            // notes with a valid date, including one just added, are removed.
            if (contact.getDateType() == 0) {
                // 处理日期公历备注
                removeLunarBirthdayNotes(contact);
            } else {
                // 处理日期农历备注
            }

        } else if (mimeType.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {
            TaggedSyncItem item = new TaggedSyncItem();
            int typeInt = contactCursor.getInt(data2ColIdx);
            String content;

            // Lunar rows prefer data14 and fall back to data1; other rows prefer data1 and fall
            // back to data14. Example: data15 = 1, data14 empty and data1 "1990-05-01" give
            // content "1990-05-01".
            if (contactCursor.getInt(data5ColIdx) == 1) {
                content = contactCursor.getString(data4ColIdx);
                if (TextUtils.isEmpty(content)) {
                    content = contactCursor.getString(data1ColIdx);
                }
            } else {
                content = contactCursor.getString(data1ColIdx);
                if (TextUtils.isEmpty(content)) {
                    content = contactCursor.getString(data4ColIdx);
                }
            }

            // An event with no date text is dropped entirely, and neither the notes nor the date
            // type change for it.
            if (TextUtils.isEmpty(content)) {
                return;
            }

            // Dotted dates with exactly three parts become dashed, so "1990.5.1" becomes
            // "1990-5-1"; a value like "5.1" splits into two parts and keeps its dot.
            if (content.contains(".")) {
                String[] contents = content.split("\\.");
                if (contents.length == 3) {
                    content = contents[0] + "-" + contents[1] + "-" + contents[2];
                }
            }

            item.setTitle(content);
            item.setCode(typeInt);
            contact.getEvents().add(item);

            if (contactCursor.getInt(data5ColIdx) == 1) {
                // 农历日期，在本机备注中存储为[农历生日]加日期
                String date = "[农历生日]" + contactCursor.getString(data1ColIdx);
                SimpleSyncItem note = new SimpleSyncItem();
                note.setValue(date);
                contact.getNotes().add(note);
                // A nonzero date type makes writeContact and later note rows keep marker notes
                // instead of pruning them.
                contact.setDateType(1);
                // Drops other marker notes with a valid date so the one just added remains; e.g.
                // notes "[农历生日]1990-05-01" and "[农历生日]1991-06-02" with date "[农历生日]1990-05-01"
                // leave only the first.
                removeLunarNotesExcept(contact, date);
            } else {
                contact.setDateType(0);
                // 公历日期,删除本机备注[农历生日]
                removeLunarBirthdayNotes(contact);
            }

        } else if (mimeType.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
            // 属于的组
            VersionedSyncItem item = new VersionedSyncItem();
            // data1 of a membership row holds the group's row id, kept in the version field and
            // then resolved to a group name.
            item.setVersion(contactCursor.getInt(data1ColIdx));

            String groupName = ContactAccessor.getInstance().getGroupName(resolver, item.getVersion());

            // Memberships whose group name resolves to null or empty are not added to the contact.
            if (groupName != null && !groupName.equals("")) {
                item.setKey(groupName);
                contact.getGroups().add(item);
            }
        } else if (mimeType.equals(Identity.CONTENT_ITEM_TYPE)) {
            DualKeySyncItem item = new DualKeySyncItem();
            String namespace = contactCursor.getString(data1ColIdx);
            String key = contactCursor.getString(data1ColIdx);
            item.setLabel(namespace);
            item.setSecondaryKey(key);
            contact.getIdentitys().add(item);
        } else if (mimeType.equals(Im.CONTENT_ITEM_TYPE)) {
            CompositeSyncItem item = new CompositeSyncItem();
            int typeInt = contactCursor.getInt(data2ColIdx);
            item.setValue(contactCursor.getString(data1ColIdx));
            item.setCode(typeInt);
            // data5 of an IM row is the provider's protocol column, stored through setMinor.
            item.setMinor(contactCursor.getInt(contactCursor.getColumnIndex("data5")));
            contact.getIms().add(item);
        } else if (mimeType.equals(Nickname.CONTENT_ITEM_TYPE)) {
            // 昵称
            contactCursor.getInt(data2ColIdx);
            String label = contactCursor.getString(data1ColIdx);
            // Each nickname row overwrites the previous value, so only the last one in cursor
            // order is kept.
            contact.getStructuredName().setNickname(label);
        } else if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) {
            OrganizationInfo organDesc = new OrganizationInfo();
            int typeInt = contactCursor.getInt(data2ColIdx);
            organDesc.setCompany(contactCursor.getString(data1ColIdx));
            organDesc.setCode(typeInt);
            // Columns data4 to data9 are copied in order into the organization fields; data3 is
            // not read.
            organDesc.setPosition(contactCursor.getString(contactCursor.getColumnIndex("data4")));
            organDesc.setDepartment(contactCursor.getString(contactCursor.getColumnIndex("data5")));
            organDesc.setDivision(contactCursor.getString(contactCursor.getColumnIndex("data6")));
            organDesc.setEmployeeNumber(contactCursor.getString(contactCursor.getColumnIndex("data7")));
            organDesc.setOfficeLocation(contactCursor.getString(contactCursor.getColumnIndex("data8")));
            organDesc.setManager(contactCursor.getString(contactCursor.getColumnIndex("data9")));
            contact.getOrganizations().add(organDesc);
        } else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
            // 电话
            ActivatableItem phones = new ActivatableItem();
            int typeInt = contactCursor.getInt(data2ColIdx);
            phones.setValue(contactCursor.getString(data1ColIdx));
            phones.setCode(typeInt);
            // Only a data10 value of exactly 1 marks the phone active; any other value gives
            // false.
            phones.setActive(contactCursor.getInt(contactCursor.getColumnIndex("data10")) == 1 ? true : false);

            contact.getPhones().add(phones);
        } else if (mimeType.equals(Photo.CONTENT_ITEM_TYPE)) {
            // 图片不做处理
        } else if (mimeType.equals(Relation.CONTENT_ITEM_TYPE)) {
            KeyedItem item = new KeyedItem();
            int type = contactCursor.getInt(data2ColIdx);
            item.setValue(contactCursor.getString(data1ColIdx));
            item.setCode(type);
            contact.getRelations().add(item);
        } else if (mimeType.equals(SipAddress.CONTENT_ITEM_TYPE)) {
            DefaultItem item = new DefaultItem();
            int type = contactCursor.getInt(data2ColIdx);
            item.setValue(contactCursor.getString(data1ColIdx));
            item.setCode(type);
            contact.getSipAddress().add(item);
        } else if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
            // 结构化姓名
            String displayName = contactCursor.getString(data1ColIdx);
            // Each name row overwrites all nine name fields, so empty columns replace earlier
            // values with null.
            contact.getStructuredName().setDisplayName(displayName);
            contact.getStructuredName().setGivenName(contactCursor.getString(data2ColIdx));
            contact.getStructuredName().setFamilyName(contactCursor.getString(contactCursor.getColumnIndex("data3")));
            contact.getStructuredName().setPrefix(contactCursor.getString(contactCursor.getColumnIndex("data4")));
            contact.getStructuredName().setMiddleName(contactCursor.getString(contactCursor.getColumnIndex("data5")));
            contact.getStructuredName().setSuffix(contactCursor.getString(contactCursor.getColumnIndex("data6")));
            contact.getStructuredName().setPhoneticGivenName(contactCursor.getString(contactCursor.getColumnIndex("data7")));
            contact.getStructuredName().setPhoneticMiddleName(contactCursor.getString(contactCursor.getColumnIndex("data8")));
            contact.getStructuredName().setPhoneticFamilyName(contactCursor.getString(contactCursor.getColumnIndex("data9")));
        } else if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
            // 地址
            PostalAddress desc = new PostalAddress();
            int typeInt = contactCursor.getInt(data2ColIdx);
            // The formatted address from data1 is kept as the label, and data4 to data10 fill the
            // split address fields.
            desc.setLabel(contactCursor.getString(data1ColIdx));
            desc.setCode(typeInt);
            desc.setStreet(contactCursor.getString(contactCursor.getColumnIndex("data4")));
            desc.setRegion(contactCursor.getString(contactCursor.getColumnIndex("data5")));
            desc.setUnit(contactCursor.getString(contactCursor.getColumnIndex("data6")));
            desc.setCity(contactCursor.getString(contactCursor.getColumnIndex("data7")));
            desc.setArea(contactCursor.getString(contactCursor.getColumnIndex("data8")));
            desc.setPostalCode(contactCursor.getString(contactCursor.getColumnIndex("data9")));
            desc.setState(contactCursor.getString(contactCursor.getColumnIndex("data10")));
            contact.getStructuredPostals().add(desc);
        } else if (mimeType.equals(Website.CONTENT_ITEM_TYPE)) {
            // 网址
            SingleValue item = new SingleValue();
            int typeInt = contactCursor.getInt(data2ColIdx);
            item.setValue(contactCursor.getString(data1ColIdx));
            item.setCode(typeInt);
            contact.getWebsites().add(item);
        } else if (mimeType.equals("vnd.android.cursor.item/comingcall.style")) {
            // 来电提示类型
            ContactSyncItem item = new ContactSyncItem();
            item.setStyle(contactCursor.getString(data1ColIdx));
            contact.getComingCallShow().add(item);
        }
    }

    /**
     * Returns true at the first marker note that splits on ']' into exactly two parts with a valid
     * date second; "[农历生日]1990-05-01" matches, while "[农历生日]" alone yields one part and does not.
     */
    private boolean hasLunarBirthdayNote(VCardContact contact) {
        List<SimpleSyncItem> notes = contact.getNotes();
        for (int index = 0; index < notes.size(); index++) {
            SimpleSyncItem note = notes.get(index);
            String value = note.getValue();
            if (!TextUtils.isEmpty(value) && value.contains("[农历生日]")) {
                String[] strings = value.split("]");
                if (strings.length == 2 && isValidDate(strings[1])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compares each marker note only with the previous marker note seen, since notes without the
     * marker do not reset temp; e.g. "[农历生日]A", "x", "[农历生日]A" loses its last entry.
     */
    private void removeDuplicateLunarNotes(VCardContact contact) {
        String temp = "";
        List<SimpleSyncItem> notes = contact.getNotes();
        for (int index = 0; index < notes.size(); index++) {
            SimpleSyncItem note = notes.get(index);
            String value = note.getValue();
            if (!TextUtils.isEmpty(value) && value.contains("[农历生日]")) {
                if (!TextUtils.isEmpty(temp) && temp.equals(value)) {

                    notes.remove(index);
                }
                temp = value;
            }
        }
    }

    /**
     * Public so writeContact can reuse it. Marker notes whose date part fails isValidDate, such as
     * "[农历生日]May 1", are kept.
     */
    public void removeLunarBirthdayNotes(VCardContact contact) {
        List<SimpleSyncItem> notes = contact.getNotes();
        for (int index = 0; index < notes.size(); index++) {
            SimpleSyncItem note = notes.get(index);
            String value = note.getValue();
            if (!TextUtils.isEmpty(value) && value.contains("[农历生日]")) {
                String[] strings = value.split("]");
                if (strings.length == 2 && isValidDate(strings[1])) {

                    notes.remove(index);
                }
            }
        }
    }

    /**
     * Does nothing when date is empty or lacks the marker; otherwise it keeps the note equal to
     * date and any marker note without a valid date.
     */
    public void removeLunarNotesExcept(VCardContact contact, String date) {
        List<SimpleSyncItem> notes = contact.getNotes();
        for (int index = 0; index < notes.size(); index++) {
            SimpleSyncItem note = notes.get(index);
            String value = note.getValue();
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(date) && !TextUtils.equals(date, value) && value.contains("[农历生日]")&&date.contains("[农历生日]")) {
                String[] strings = value.split("]");
                if (strings.length == 2 && isValidDate(strings[1])) {

                    notes.remove(index);
                }
            }
        }
    }

    /**
     * Unlike readRow, reads only event rows, always prefers data14 over data1 regardless of the
     * lunar flag, and adds no notes or date type; events are appended to any already on the
     * contact.
     */
    public void readContactEvents(ContentResolver resolver, VCardContact contact) {

        Cursor contactCursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, "raw_contact_id" + "=?",
                new String[] { String.valueOf(contact.getContactId()) }, null);
        if (contactCursor != null && contactCursor.moveToFirst()) {
            do {

                int typeColIdx = contactCursor.getColumnIndex("mimetype");
                int data1ColIdx = contactCursor.getColumnIndex("data1");
                int data2ColIdx = contactCursor.getColumnIndex("data2");
                contactCursor.getColumnIndex("raw_contact_id");
                int data4ColIdx = contactCursor.getColumnIndex("data14");
                contactCursor.getColumnIndex("data15");
                contactCursor.getColumnIndex("data3");

                String mimeType = contactCursor.getString(typeColIdx);
                if (mimeType.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {
                    TaggedSyncItem item = new TaggedSyncItem();
                    int typeInt = contactCursor.getInt(data2ColIdx);
                    String content = contactCursor.getString(data4ColIdx);
                    if (TextUtils.isEmpty(content)) {
                        content = contactCursor.getString(data1ColIdx);
                    }

                    // An event row with no date text closes the cursor and returns, so no later
                    // rows, events included, are read.
                    if (TextUtils.isEmpty(content)) {
                        contactCursor.close();
                        return;
                    }

                    if (content.contains(".")) {
                        String[] contents = content.split("\\.");
                        if (contents.length == 3) {
                            content = contents[0] + "-" + contents[1] + "-" + contents[2];
                        }
                    }
                    item.setTitle(content);
                    item.setCode(typeInt);
                    contact.getEvents().add(item);
                }
            } while (contactCursor.moveToNext());
        }

        if (contactCursor != null) {
            contactCursor.close();
        }
    }

    /**
     * Accepts 8 to 10 characters that parse strictly as yyyy-MM-dd: "1990-5-1" passes,
     * "2007-02-29" fails because leniency is off, and "19900501" fails because the year swallows
     * every digit before the expected dash.
     */
    public  boolean isValidDate(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int length = str.length();
        if (10 >= length && length >= 8) {
            boolean bool = false;
            // A new formatter per call avoids sharing a SimpleDateFormat, which is not
            // thread-safe.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                //设置lenient为false， 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
                formatter.setLenient(false);
                formatter.parse(str);
                bool = true;
            } catch (ParseException e) {
                //如果throw java.text.ParseException，就说明格式不对
                bool = false;
            }
            return bool;
        } else {
            return false;
        }
    }
}
