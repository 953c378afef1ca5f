/*
 * Static helpers for contact records: classifying characters for section indexes, ordering
 * index-list entries, merging several VCardContact records into one, exporting contacts as plain
 * text from the platform contacts provider, deduplicating phones and picking a main phone by call
 * history, plus dialogs and background tasks for adding a number or changing group membership.
 * loadAndMerge loads each record and hands the list to sortAndMergeContacts. exportContactsText
 * feeds id batches to readContactsBatch, which fills a per-contact field map through putField and
 * flushes it with appendAndClear. The static cancelled and removingFromGroup flags are the shared
 * state, and the group tasks close the contact and group observers before working and reopen them
 * afterwards.
 */
package com.chinamobile.contacts.im.contacts.cancel;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.AddToContactActivity;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.cache.GroupListCache;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.ContactState;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDBManager;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.mms2.ContactGroupAction;
import com.chinamobile.contacts.im.model.BaseRecord;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.observer.GroupObserver;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.CompositeSyncItem;
import com.chinamobile.icloud.im.sync.model.DefaultItem;
import com.chinamobile.icloud.im.sync.model.DualKeySyncItem;
import com.chinamobile.icloud.im.sync.model.KeyedItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.PostalAddress;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.SingleValue;
import com.chinamobile.icloud.im.sync.model.TaggedSyncItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.model.VersionedSyncItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Utility class with several useful contact-related functions.
 *
 */

public final class     ContactUtils
{

    /**
     * Normalizes the section index letter for a contact.
     * 
     * @param contact the contact
     */
    @Deprecated
    public static void normalizeSectionIndex(ContactState contact)
    {
        // Group index 2 is the only case rewritten. Its letter is forced to "#", so
        // ContactComparator places the contact in the trailing "#" section, after every lettered
        // entry.
        int type = contact.getIndex().getGroupIndex();
        if (type == 2)
        {
            contact.getIndex().setFirstLetter("#");
        }
    }

    /**
     * Returns 1 for a character in one of the CJK blocks tested by isChinese, 0 for an ASCII
     * letter A–Z or a–z, and 2 for anything else, such as a digit, a full-width letter or
     * punctuation.
     */
    public static int getCharType(char c)
    {
        boolean chinese = isChinese(c);
        if (chinese)
        {
            return 1;
        }
        else if (isAsciiLetter(c))
        {
            return 0;
        }
        return 2;
    }

    public static boolean isChinese(char c)
    {
        // The test uses the Unicode block alone. '中' falls in CJK_UNIFIED_IDEOGRAPHS and yields
        // true, while CJK punctuation, radicals and extension blocks other than A yield false.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);

        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
        )
        {

            return true;
        }
        return false;
    }

    private static String TAG = "e";

    /**
     * Loads every record in recids through the sync ContactAccessor and writes the record's title
     * into the loaded contact's full name. It then merges the list with sortAndMergeContacts. Any
     * exception is printed and turned into a new, empty VCardContact, so this method returns a
     * non-null object on both paths. With an empty recids the list stays null and the merge
     * throws, which lands in that catch.
     */
    public static VCardContact loadAndMerge(ContentResolver resolver,
            List<? extends BaseRecord> recids)
    {
    	try{
	        Iterator<? extends BaseRecord> it = recids.iterator();
	        List<VCardContact> contacts = null;
	        VCardContact vContact = null;
	        while (it.hasNext())
	        {
	            BaseRecord recid = it.next();
	            if (contacts == null)
	            {
	                contacts = new ArrayList<VCardContact>();
	
	            }
	
	            VCardContact contact = null;
	            contact = ContactAccessor.getInstance().loadContact(resolver,
	                    recid.getId());
	            contact.getStructuredName().setFullName(recid.getTitle());
	            contacts.add(contact);
	
	        }
	        vContact = sortAndMergeContacts(contacts);
	        return vContact;
    	}catch(Exception e){
    		e.printStackTrace();
    		return new VCardContact();
    	}
    }

    /**
     * Merges contacts into a new VCardContact without sorting them first, so input order decides
     * which items win. Name and avatar come from the last element and the contact id from the
     * first. The list must be non-empty, since the last element is read with no check. The
     * remaining item rules match sortAndMergeContacts.
     */
    public static VCardContact mergeContacts(List<VCardContact> contacts)
    {

        VCardContact merge = new VCardContact();

        VCardContact lastContact = contacts.get(contacts.size() - 1);
        merge.getStructuredName()
                .setFullName(lastContact.getStructuredName().getDisplayName());
        merge.setAvatarUrl(lastContact.getAvatarUrl());
        merge.setContactId(contacts.get(0).getContactId());

        // Emails are de-duplicated by their name string across all inputs, so the first contact
        // carrying an address wins. Every other list relies on contains, that is on the equals of
        // its item type.
        HashSet<String> emailString = new HashSet<String>();
        for (VCardContact each : contacts)
        {
            if (!each.getEmails().isEmpty())
            {
                for (NamedSyncItem email : each.getEmails())
                {
                    if (emailString.add(email.getName()))
                    {
                        merge.getEmails().add(email);
                    }
                }
            }
            if (!each.getEvents().isEmpty())
            {
                for (TaggedSyncItem event : each.getEvents())
                {
                    if (!merge.getEvents().contains(event))
                    {
                        merge.getEvents().add(event);
                    }
                }
            }
            if (!each.getGroups().isEmpty())
            {
                for (VersionedSyncItem group : each.getGroups())
                {
                    if (!merge.getGroups().contains(group))
                    {
                        merge.getGroups().add(group);
                    }
                }
            }
            if (!each.getIdentitys().isEmpty())
            {
                for (DualKeySyncItem identity : each.getIdentitys())
                {
                    if (!merge.getIdentitys().contains(identity))
                    {
                        merge.getIdentitys().add(identity);
                    }
                }
            }
            if (!each.getIms().isEmpty())
            {
                for (CompositeSyncItem im : each.getIms())
                {
                    if (!merge.getIms().contains(im))
                    {
                        merge.getIms().add(im);
                    }
                }
            }
            if (!each.getNotes().isEmpty())
            {
                for (SimpleSyncItem note : each.getNotes())
                {
                    if (!merge.getNotes().contains(note))
                    {
                        merge.getNotes().add(note);
                    }
                }
            }

            if (!each.getOrganizations().isEmpty())
            {
                for (OrganizationInfo organization : each.getOrganizations())
                {
                    if (!merge.getOrganizations().contains(organization))
                    {
                        merge.getOrganizations().add(organization);
                    }
                }
            }

            if (!each.getPhones().isEmpty())
            {
                HashMap<String, ActivatableItem> phoneString = new HashMap<String, ActivatableItem>();
                for (ActivatableItem phone : each.getPhones())
                {
                    // The stripped value is written back into the caller's item, so the input
                    // contacts come out with normalized numbers as a side effect.
                    phone.setValue(PhoneNumbers.stripPrefix(phone.getValue()));

                    if (!phoneString.containsKey(phone.getValue()))
                    {
                        phoneString.put(phone.getValue(), phone);
                    }
                }

                // Iteration follows HashMap order, not the contact's phone order, so the order in
                // which survivors enter the merge is not the list order.
                for (String key : phoneString.keySet())
                {
                    ActivatableItem item = phoneString.get(key);
                    item.setValue(PhoneNumbers.stripPrefix(item.getValue()));

                    // Unless an equal item is already merged, every merged phone with the same
                    // value is dropped and this one added. For a shared number, the later
                    // contact's item therefore replaces an earlier one even when the types differ.
                    if (!merge.getPhones().contains(item))
                    {

                        ArrayList<ActivatableItem> sameOnes = new ArrayList<ActivatableItem>();
                        for (ActivatableItem exist : merge.getPhones())
                        {
                            if (exist.getValue().equals(item.getValue()))
                            {
                                sameOnes.add(exist);
                            }
                        }
                        for (ActivatableItem exist : sameOnes)
                        {
                            merge.getPhones().remove(exist);
                        }
                        merge.getPhones().add(item);
                    }
                }
                phoneString.clear();
            }
            if (!each.getRelations().isEmpty())
            {
                for (KeyedItem relate : each.getRelations())
                {
                    if (!merge.getRelations().contains(relate))
                    {
                        merge.getRelations().add(relate);
                    }
                }
            }
            if (!each.getSipAddress().isEmpty())
            {
                for (DefaultItem sip : each.getSipAddress())
                {
                    if (!merge.getSipAddress().contains(sip))
                    {
                        merge.getSipAddress().add(sip);
                    }
                }
            }
            if (!each.getStructuredPostals().isEmpty())
            {
                for (PostalAddress postal : each.getStructuredPostals())
                {
                    if (!merge.getStructuredPostals().contains(postal))
                    {
                        merge.getStructuredPostals().add(postal);
                    }
                }
            }
            if (!each.getWebsites().isEmpty())
            {
                for (SingleValue website : each.getWebsites())
                {
                    if (!merge.getWebsites().contains(website))
                    {
                        merge.getWebsites().add(website);
                    }
                }
            }
            // A non-empty display name that differs from the merged display name is kept as a
            // note, unless an equal note already exists, so names of absorbed contacts are not
            // lost.
            if (!TextUtils.isEmpty(each.getStructuredName().getDisplayName()))
            {
                if (!each.getStructuredName().getDisplayName()
                        .equals(merge.getStructuredName().getDisplayName()))
                {
                    SimpleSyncItem altName = new SimpleSyncItem();
                    altName.setName(each.getStructuredName().getDisplayName());
                    if (!merge.getNotes().contains(altName))
                    {
                        merge.getNotes().add(altName);
                    }
                }
            }
        }
        return merge;
    }

    /**
     * Orders ContactState entries for the index list. "#" entries go last. The rest are ordered by
     * first letter, then group index, first syllable, first name character, syllable count and
     * finally full name.
     */
    public static final class ContactComparator
            implements
                Serializable,
                Comparator<ContactState>
    {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(ContactState arg0, ContactState arg1)
        {
            return compareContacts(arg0, arg1);
        }

        public int compareContacts(ContactState contact1, ContactState contact2)
        {

            // Entries whose first letter is "#" sort after all others and are equal among
            // themselves whatever their names. The three branches cover both, the first only and
            // the second only.
            if (contact1.getIndex().getFirstLetter().equals("#")
                    && contact2.getIndex().getFirstLetter().equals("#"))
            {
                return 0;
            }
            else if (contact1.getIndex().getFirstLetter().equals("#")
                    && !contact2.getIndex().getFirstLetter().equals("#"))
            {
                return 1;
            }
            else if (!contact1.getIndex().getFirstLetter().equals("#")
                    && contact2.getIndex().getFirstLetter().equals("#"))
            {
                return -1;
            }

            // This is plain String.compareTo on the letters, so case matters. Every uppercase
            // letter precedes every lowercase one, and "A" sorts before "a".
            int result = contact1.getIndex().getFirstLetter()
                    .compareTo(contact2.getIndex().getFirstLetter());

            if (result == 0)
            {
                // On the same letter, the higher group index sorts later. The final else returns
                // -1 whenever contact1's group index is the smaller.
                if (contact1.getIndex().getGroupIndex() > contact2.getIndex()
                        .getGroupIndex())
                {
                    return 1;
                }
                else if (contact1.getIndex().getGroupIndex() == contact2.getIndex()
                        .getGroupIndex())
                {

                    // Contacts without syllables precede those with syllables. When both have
                    // syllables, only the first one is compared, so "li" comes before "wang"
                    // regardless of later syllables.
                    int wordsLen1 = contact1.getIndex().getSyllables().length;
                    int wordsLen2 = contact2.getIndex().getSyllables().length;

                    result = 0;

                    if (wordsLen1 == 0 && wordsLen2 > 0)
                    {
                        result = -1;
                    }
                    else if (wordsLen1 > 0 && wordsLen2 == 0)
                    {
                        result = 1;
                    }
                    else if (wordsLen1 > 0 && wordsLen2 > 0)
                    {
                        result = contact1.getIndex().getSyllables()[0]
                                .compareTo(
                                        contact2.getIndex().getSyllables()[0]);
                    }

                    if (result == 0)
                    {
                        // A tie on the first syllable falls to the first character of the name,
                        // compared by UTF-16 code value, and an empty name comes before a
                        // non-empty one. Example: names starting with 'A' (65) and 'B' (66) give
                        // 65 - 66 = -1.
                        int nameLen1 = contact1.getName().length();
                        int nameLen2 = contact2.getName().length();

                        result = 0;

                        if (nameLen1 == 0 && nameLen2 > 0)
                        {
                            result = -1;
                        }
                        else if (nameLen1 > 0 && nameLen2 == 0)
                        {
                            result = 1;
                        }
                        else if (nameLen1 > 0 && nameLen2 > 0)
                        {
                            result = contact1.getName().charAt(0) - contact2.getName().charAt(0);
                        }

                        // When even the first character ties, a contact with fewer than two
                        // syllables comes first. Two such contacts compare equal. Only when both
                        // have two or more syllables is the full name compared.
                        if (result == 0)
                        {
                            if (contact1.getIndex().getSyllables().length < 2
                                    && contact2.getIndex().getSyllables().length >= 2)
                                return -1;
                            
                            if (contact1.getIndex().getSyllables().length >= 2
                                    && contact2.getIndex().getSyllables().length < 2)
                                return 1;
                            
                            if (contact1.getIndex().getSyllables().length < 2
                                && contact2.getIndex().getSyllables().length < 2)
                            	return 0;

                            return contact1.getName().compareTo(contact2.getName());
                        }
                        else
                        {
                            return result;
                        }
                    }
                    else
                    {
                        return result;
                    }
                }
                else
                {
                    return -1;
                }
            }
            return result;
        }
    }

    /**
     * Sorts the caller's list in place by ascending contact id, then merges it into a new
     * VCardContact. Name, avatar and contact id all come from the element with the largest id.
     * Items are gathered in id order, so the lowest id contributes first. The list must be
     * non-empty, since reading its last element on an empty list throws.
     */
    public static VCardContact sortAndMergeContacts(List<VCardContact> contacts)
    {

        Collections.sort(contacts, contactIdComparator);

        VCardContact merge = new VCardContact();

        VCardContact lastContact = contacts.get(contacts.size() - 1);
        merge.getStructuredName()
                .setFullName(lastContact.getStructuredName().getDisplayName());
        merge.setAvatarUrl(lastContact.getAvatarUrl());
        merge.setContactId(lastContact.getContactId());

        // De-duplicated by address string, so when two contacts share an email the item from the
        // lower contact id is kept.
        HashSet<String> emailString = new HashSet<String>();
        for (VCardContact each : contacts)
        {
            if (!each.getEmails().isEmpty())
            {
                for (NamedSyncItem email : each.getEmails())
                {
                    if (emailString.add(email.getName()))
                    {
                        merge.getEmails().add(email);
                    }
                }
            }
            if (!each.getEvents().isEmpty())
            {
                for (TaggedSyncItem event : each.getEvents())
                {
                    if (!merge.getEvents().contains(event))
                    {
                        merge.getEvents().add(event);
                    }
                }
            }
            if (!each.getGroups().isEmpty())
            {
                for (VersionedSyncItem group : each.getGroups())
                {
                    if (!merge.getGroups().contains(group))
                    {
                        merge.getGroups().add(group);
                    }
                }
            }
            if (!each.getIdentitys().isEmpty())
            {
                for (DualKeySyncItem identity : each.getIdentitys())
                {
                    if (!merge.getIdentitys().contains(identity))
                    {
                        merge.getIdentitys().add(identity);
                    }
                }
            }
            if (!each.getIms().isEmpty())
            {
                for (CompositeSyncItem im : each.getIms())
                {
                    if (!merge.getIms().contains(im))
                    {
                        merge.getIms().add(im);
                    }
                }
            }
            if (!each.getNotes().isEmpty())
            {
                for (SimpleSyncItem note : each.getNotes())
                {
                    if (!merge.getNotes().contains(note))
                    {
                        merge.getNotes().add(note);
                    }
                }
            }

            if (!each.getOrganizations().isEmpty())
            {
                for (OrganizationInfo organization : each.getOrganizations())
                {
                    if (!merge.getOrganizations().contains(organization))
                    {
                        merge.getOrganizations().add(organization);
                    }
                }
            }

            // Phones are merged in two passes per contact. First the contact's own numbers are
            // normalized with stripPrefix and reduced to one item per value. Then each survivor
            // replaces any merged phone with the same value unless an equal item is already there.
            // Example: ids 3 and 8 both hold 13800000000 with different types. After sorting, 3
            // enters first and 8 replaces it, so the merge keeps the item from id 8.
            if (!each.getPhones().isEmpty())
            {
                HashMap<String, ActivatableItem> phoneString = new HashMap<String, ActivatableItem>();
                for (ActivatableItem phone : each.getPhones())
                {
                    phone.setValue(PhoneNumbers.stripPrefix(phone.getValue()));
                    

                    // Only the first item per stripped value is kept, so a number listed twice
                    // under different types keeps the earlier type.
                    if (!phoneString.containsKey(phone.getValue()))
                    {
                        phoneString.put(phone.getValue(), phone);
                    }
                }

                for (String key : phoneString.keySet())
                {
                    ActivatableItem item = phoneString.get(key);
                    item.setValue(PhoneNumbers.stripPrefix(item.getValue()));

                    // An equal item already in the merge is left untouched. Otherwise sameOnes
                    // collects every merged phone with the same value so they can be removed
                    // without modifying the list during its own iteration.
                    if (!merge.getPhones().contains(item))
                    {

                        ArrayList<ActivatableItem> sameOnes = new ArrayList<ActivatableItem>();
                        for (ActivatableItem exist : merge.getPhones())
                        {
                            if (exist.getValue().equals(item.getValue()))
                            {
                                sameOnes.add(exist);
                            }
                        }
                        for (ActivatableItem exist : sameOnes)
                        {
                            merge.getPhones().remove(exist);
                        }
                        merge.getPhones().add(item);
                    }
                }
                phoneString.clear();
            }
            if (!each.getRelations().isEmpty())
            {
                for (KeyedItem relate : each.getRelations())
                {
                    if (!merge.getRelations().contains(relate))
                    {
                        merge.getRelations().add(relate);
                    }
                }
            }
            if (!each.getSipAddress().isEmpty())
            {
                for (DefaultItem sip : each.getSipAddress())
                {
                    if (!merge.getSipAddress().contains(sip))
                    {
                        merge.getSipAddress().add(sip);
                    }
                }
            }
            if (!each.getStructuredPostals().isEmpty())
            {
                for (PostalAddress postal : each.getStructuredPostals())
                {
                    if (!merge.getStructuredPostals().contains(postal))
                    {
                        merge.getStructuredPostals().add(postal);
                    }
                }
            }
            if (!each.getWebsites().isEmpty())
            {
                for (SingleValue website : each.getWebsites())
                {
                    if (!merge.getWebsites().contains(website))
                    {
                        merge.getWebsites().add(website);
                    }
                }
            }
            // The contact's display name is compared against the merged display name, and a
            // differing non-empty one becomes a note unless an equal note exists.
            if (!TextUtils.isEmpty(each.getStructuredName().getDisplayName()))
            {
                if (!each.getStructuredName().getDisplayName()
                        .equals(merge.getStructuredName().getDisplayName()))
                {
                    SimpleSyncItem altName = new SimpleSyncItem();
                    altName.setName(each.getStructuredName().getDisplayName());
                    if (!merge.getNotes().contains(altName))
                    {
                        merge.getNotes().add(altName);
                    }
                }
            }
        }
        return merge;
    }

    /**
     * Orders by ascending contact id using explicit comparisons rather than subtraction, which
     * keeps the sign correct for any pair of ids.
     */
    private static Comparator<VCardContact> contactIdComparator = new Comparator<VCardContact>()
    {

        public int compare(VCardContact c1, VCardContact c2)
        {
            if (c1.getContactId() > c2.getContactId())
            {
                return 1;
            }
            else if (c1.getContactId() == c2.getContactId())
            {
                return 0;
            }
            return -1;
        }

    };

    /**
     * 根据提供的联系人属性拼装文字
     * 
     * @param contact
     * @param br 行分隔符
     * @return 转换完成的文字
     */
    public static StringBuilder buildContactText(DetailContact contact,
            String br)
    {
        // Builds the text in a fixed order: name line, then each phone, email, postal address and
        // organization, with every line ending in br. A null contact returns an empty builder, and
        // a null full name omits the name line.
        StringBuilder copyValue = new StringBuilder();
        {
            if (contact == null)
                return copyValue;
            String fullName = contact.getStructuredName().getFullName();
            // 人名字段
            List<ActivatableItem> numberList = contact.getPhones();
            if (fullName != null)
            {
                copyValue.append("姓名:");
                copyValue.append(fullName);
                copyValue.append(br);
            }
            // 电话
            for (int i = 0; i < numberList.size(); i++)
            {
                int type = numberList.get(i).getCode();
                // Each label is found by turning the stored type code into a position with
                // indexOfValue over phoneTypes and indexing the localized labels for the phone
                // MIME type. The email, postal and organization blocks repeat this with their own
                // type arrays.
                copyValue.append(EditContactActivity.getTypeLabels(App.getAppContext(),
                        Phone.CONTENT_ITEM_TYPE)[EditContactActivity.indexOfValue(type,
                                EditContactActivity.phoneTypes)]);

                copyValue.append(":");
                copyValue.append(numberList.get(i).getValue());
                copyValue.append(br);
            }

            List<NamedSyncItem> emailList = contact.getEmails();
            for (int i = 0; i < emailList.size(); i++)
            {
                int type = emailList.get(i).getCode();
                copyValue.append(EditContactActivity.getTypeLabels(App.getAppContext(),
                        Email.CONTENT_ITEM_TYPE)[EditContactActivity.indexOfValue(type,
                                EditContactActivity.emailTypes)]);
                // Email and address lines add a fixed word after the type label, while phone and
                // organization lines put the label alone before the colon.
                copyValue.append("邮箱");
                copyValue.append(":");
                copyValue.append(emailList.get(i).getName());
                copyValue.append(br);
            }

            List<PostalAddress> addressList = contact.getStructuredPostals();
            for (int i = 0; i < addressList.size(); i++)
            {
                int type = addressList.get(i).getCode();
                copyValue.append(EditContactActivity.getTypeLabels(App.getAppContext(),
                        StructuredPostal.CONTENT_ITEM_TYPE)[EditContactActivity
                                .indexOfValue(type, EditContactActivity.postalTypes)]);
                copyValue.append("地址");
                copyValue.append(":");
                copyValue.append(addressList.get(i).getFullAddress());
                copyValue.append(br);
            }
            List<OrganizationInfo> organizationsList = contact
                    .getOrganizations();
            for (int i = 0; i < organizationsList.size(); i++)
            {
                int type = organizationsList.get(i).getCode();
                copyValue.append(EditContactActivity.getTypeLabels(App.getAppContext(),
                        Organization.CONTENT_ITEM_TYPE)[EditContactActivity
                                .indexOfValue(type, EditContactActivity.organizationTypes)]);
                copyValue.append(":");
                // Company, department and position each appear only when non-empty, and department
                // and position start new lines with their own labels. A contact with only a
                // position yields the type label, a colon, then br and the position line.
                copyValue
                        .append(TextUtils
                                .isEmpty(organizationsList.get(i).getCompany())
                                        ? ""
                                        : organizationsList.get(i).getCompany());
                copyValue.append(TextUtils.isEmpty(
                        organizationsList.get(i).getDepartment())
                                ? ""
                                : br + "部门:"
                                        + organizationsList.get(i)
                                                .getDepartment());
                copyValue.append(
                        TextUtils.isEmpty(organizationsList.get(i).getPosition())
                                ? ""
                                : br + "职位:"
                                        + organizationsList.get(i).getPosition());
                copyValue.append(br);
            }
        }
        return copyValue;
    }

    /**
     * 按批读取指定联系人并拼装成文字
     * 
     * @param context
     * @param ids 联系人的 raw_contact_id 列表
     * @param listener 进度回调
     * @return 拼装完成的文字，取消时为空串
     */
    public static String exportContactsText(Context context,
            ArrayList<Integer> ids, ProgressListener listener)
    {
        // Walks the ids, appends each to a comma list, and hands the list to readContactsBatch at
        // every tenth index; the batch method empties the list after each call. Example with 25
        // ids: indexes 0–10 (11 ids) are read at progress 40, 11–20 at progress 80, and the
        // remaining 21–24 at progress 99.
        ArrayList<VCardContact> exports = new ArrayList<VCardContact>();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb1 = new StringBuilder();
        StringBuffer sb2 = new StringBuffer();
        for (int i = 0; i < ids.size(); i++)
        {
            // Checked before each id, so setting the static cancelled flag stops the export at the
            // next id and discards all text gathered so far.
            if (cancelled)
            {
                return "";
            }
            // Ids are joined as "12,34," with a trailing comma, which readContactsBatch cuts off
            // before building its IN clause.
            sb2.append((int) ids.get(i) + ",");
            if (i != 0 && i % 10 == 0)
            {
                sb.append(readContactsBatch(context, sb2, listener, exports,
                        i * 100 / ids.size(), ids));
            }
        }
        // Leftover ids after the last full batch are read with progress 99. When the last batch
        // already emptied the list, as with exactly 11 or 21 ids, the empty sb1 is appended
        // instead.
        sb.append(sb2.length() > 0 ? readContactsBatch(context, sb2, listener,
                exports, 99, ids) : sb1);
        // Trimming removes the blank line that readContactsBatch writes before each batch's first
        // contact, as well as trailing newlines.
        String cards = sb.toString().trim();
        Logger2.info("cardlog", "cards.length() "+cards.length());
        return cards;
    }

    /**
     * Queries every Data row whose raw contact id is in the comma list sb2 and turns the rows into
     * text and VCardContact objects. A new id flushes the previous contact's text and adds a
     * newline, and the last row flushes the final contact. Each new id is added to exports and
     * reported to listener with the given progress and the total id count. sb2 is emptied before
     * returning.
     */
    public static StringBuilder readContactsBatch(Context context,
            StringBuffer sb2, ProgressListener listener,
            List<VCardContact> exports, int index, ArrayList<Integer> ids)
    {
        Uri uri = Data.CONTENT_URI;
        StringBuilder sb = new StringBuilder();

        Map<String, String> stringExtra = new HashMap<String, String>();

        // These are the output slots in print order. putField and appendAndClear address them by
        // index 0 to 4.
        String[] mods = new String[]{"name", "phone", "email", "address",
                "company"};

        // sb2 must be non-empty and end with a comma, because the substring drops its last
        // character; "3,7," becomes raw_contact_id in(3,7). An empty sb2 throws here, outside the
        // try block.
        String select = Data.RAW_CONTACT_ID + " in(" + sb2
                .toString().substring(0, sb2.length() - 1) + ")";
        // Maps each raw contact id seen in this batch to its VCardContact, so later rows of the
        // same id add to one object.
        Hashtable<Long, VCardContact> keyMaps = new Hashtable<Long, VCardContact>();

        // 该机型的国家字段位于 data11
        String phone = "data10";
        if ("Lenovo A858t".equals(Build.MODEL)) 
        {
            phone = "data11";
        }
        else
        {
            phone = "data10";
        }
        
        VCardContact ac = null;

        try
        {
            // Passing no projection fetches every column, which the postal and organization
            // branches need when they look up extra columns by name. No sort order is given.
            Cursor cur = context.getContentResolver().query(uri, null, select,
                    null, null);
            if (cur != null && cur.moveToFirst())
            {
                final int mColumnMimeType = cur
                        .getColumnIndex(Data.MIMETYPE);
                final int mColumnData1 = cur
                        .getColumnIndex(Data.DATA1);
                final int mColumnData2 = cur
                        .getColumnIndex(Data.DATA2);
                final int mColumnId = cur
                        .getColumnIndex(CommonDataKinds.Note.RAW_CONTACT_ID);
                do
                {
                    // A new VCardContact is created for every row, but it is kept only when the id
                    // has not been seen yet; otherwise ac is replaced by the stored one.
                    long id = cur.getLong(mColumnId);
                    ac = new VCardContact();
                    if (!keyMaps.containsKey(id))
                    {
                        ac.setContactId(id);
                        keyMaps.put(id, ac);
                        exports.add(ac);
                        // Progress is reported once per new contact with the batch's fixed
                        // percentage, so every contact in a batch reports the same value.
                        listener.process(index, ids.size());
                        // 新联系人开始，先输出上一个联系人的文字
                        appendAndClear(sb, stringExtra, mods);
                        // Because the flush comes before the newline, the first contact of a batch
                        // is preceded by an empty flush and a lone newline.
                        sb.append("\n");
                    }
                    else
                    {
                        ac = keyMaps.get(id);
                    }
                    String mimeType = cur.getString(mColumnMimeType);
                    if (mimeType.equals(

                            CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE))
                    {
                        // A second name row replaces the first in the text map rather than being
                        // joined, unlike the slots filled through putField.
                        String fullName = cur.getString(mColumnData1);
                        ac.getStructuredName().setDisplayName(fullName);
                        if (fullName != null)
                        {
                            stringExtra.put(mods[0], "姓名:" + fullName);
                        }
                    }
                    else if (mimeType.equals(CommonDataKinds.Phone.CONTENT_ITEM_TYPE))
                    {
                        ActivatableItem number = new ActivatableItem();
                        int type = cur.getInt(mColumnData2);
                        String numberStr = cur.getString(mColumnData1);

                        number.setValue(numberStr);
                        number.setCode(type);
                        ac.getPhones().add(number);
                        // Several phones of one contact are joined with newlines by putField, so
                        // two numbers give two lines in slot 1.
                        putField(stringExtra, mods, 1,

                                EditContactActivity.getTypeLabels(App.getAppContext(),
                                        CommonDataKinds.Phone.CONTENT_ITEM_TYPE)[EditContactActivity
                                                .indexOfValue(type,
                                                        EditContactActivity.phoneTypes)]
                                        + ':' + numberStr);
                    }
                    else if (mimeType.equals(
                            CommonDataKinds.Email.CONTENT_ITEM_TYPE))
                    {
                        int type = cur.getInt(mColumnData2);

                        String email = cur.getString(mColumnData1);
                        NamedSyncItem namedItem = new NamedSyncItem();
                        namedItem.setLabel(email);
                        namedItem.setCode(type);
                        ac.getEmails().add(namedItem);
                        putField(stringExtra, mods, 2,

                                EditContactActivity.getTypeLabels(App.getAppContext(),
                                        Email.CONTENT_ITEM_TYPE)[EditContactActivity
                                                .indexOfValue(type,
                                                        EditContactActivity.emailTypes)]
                                        + "邮箱:" + email);
                    }
                    else if (mimeType.equals(

                            CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE))
                    {

                        PostalAddress address = new PostalAddress();

                        int type = cur.getInt(mColumnData2);
                        String addressStr = cur.getString(mColumnData1);

                        address.setLabel(addressStr);
                        address.setCode(type);

                        // Besides DATA1, the postal branch reads the street, PO box, neighborhood,
                        // city, region and postcode columns. Its text line is built from
                        // getFullAddress rather than the raw DATA1 string.
                        String street = cur.getString(cur.getColumnIndex(
                                StructuredPostal.STREET));
                        address.setStreet(street);
                        address.setUnit(cur.getString(cur.getColumnIndex(
                                StructuredPostal.POBOX)));
                        address.setArea(cur.getString(cur.getColumnIndex(
                                StructuredPostal.NEIGHBORHOOD)));
                        address.setCity(cur.getString(cur.getColumnIndex(
                                StructuredPostal.CITY)));
                        address.setRegion(cur.getString(cur.getColumnIndex(
                                StructuredPostal.REGION)));
                        address.setPostalCode(cur.getString(cur.getColumnIndex(
                                StructuredPostal.POSTCODE)));

                        // The state value comes from the data column chosen by device model before
                        // the query.
                        address.setState(cur.getString(cur.getColumnIndex(
                                phone)));
                        ac.getStructuredPostals().add(address);
                        putField(stringExtra, mods, 3,

                                EditContactActivity.getTypeLabels(App.getAppContext(),
                                        StructuredPostal.CONTENT_ITEM_TYPE)[EditContactActivity
                                                .indexOfValue(type,
                                                        EditContactActivity.postalTypes)]
                                        + "地址:" + address.getFullAddress());
                    }
                    else if (mimeType.equals(

                            CommonDataKinds.Organization.CONTENT_ITEM_TYPE))
                    {

                        OrganizationInfo mInfo = new OrganizationInfo();

                        int type = cur.getInt(mColumnData2);

                        String company = cur.getString(mColumnData1);
                        String department = cur
                                .getString(cur.getColumnIndex(

                                        CommonDataKinds.Organization.DEPARTMENT));
                        String position = cur.getString(
                                cur.getColumnIndex(
                                        CommonDataKinds.Organization.TITLE));

                        mInfo.setCompany(company);

                        mInfo.setCode(type);

                        mInfo.setPosition(position);
                        mInfo.setDepartment(department);
                        ac.getOrganizations().add(mInfo);
                        String mOrg = EditContactActivity.getTypeLabels(App.getAppContext(),
                                Organization.CONTENT_ITEM_TYPE)[EditContactActivity
                                        .indexOfValue(type, EditContactActivity.organizationTypes)];
                        // Organization text has the same shape as in buildContactText but always
                        // separates department and position with "\n".
                        putField(stringExtra, mods, 4,

                                mOrg + ":"
                                        + (TextUtils.isEmpty(company) ? ""
                                                : company)
                                        + (TextUtils.isEmpty(department) ? ""
                                                : "\n" + "部门:" + department)

                                        + (TextUtils.isEmpty(position) ? ""
                                                : "\n" + "职位:" + position));

                    }

                    // Only the last row flushes the final contact; rows of earlier contacts are
                    // flushed when the next new id appears.
                    if (cur.isLast())
                    {
                        appendAndClear(sb, stringExtra, mods);
                    }

                } while (cur.moveToNext());
            }

            if (cur != null)
            {
                cur.close();
            }

        }
        catch (Exception e)
        {
            // Exceptions from the query or the row loop are printed and swallowed, and the method
            // carries on with whatever text and contacts were built.
            e.printStackTrace();
        }
        // 没有任何数据行的联系人也要加入结果
        for (int i = 0; i < ids.size(); i++)
        {
            // The check runs over the whole ids list, not only this batch. Each id with no row in
            // this batch is added to exports as an empty VCardContact holding just its id.
            if (!keyMaps.containsKey((long) ids.get(i)))
            {
                ac = new VCardContact();
                ac.setContactId((int) ids.get(i));
                exports.add(ac);
            }
        }
        keyMaps.clear();
        // Emptying sb2 lets exportContactsText reuse one buffer for the next batch and decide from
        // its length whether a final batch is needed.
        sb2.setLength(0);
        return sb;
    }

    /**
     * Stores value in the slot at index, or appends it after a newline when the slot already has
     * text. Example: slot 1 holding "Mobile:1" plus "Work:2" becomes "Mobile:1\nWork:2".
     */
    private static void putField(Map<String, String> stringExtra,
            String[] mods, int index, String value)
    {
        stringExtra.put(mods[index],
                TextUtils.isEmpty(stringExtra.get(mods[index]))
                        ? value
                        : (stringExtra.get(mods[index]) + "\n" + value));
    }

    /**
     * Writes the non-empty slots in mods order, each followed by a newline, then clears the map so
     * the next contact starts empty. An empty map writes nothing.
     */
    private static void appendAndClear(StringBuilder sb,
            Map<String, String> stringExtra, String[] mods)
    {
        for (int i = 0; i < mods.length; i++)
        {
            sb.append(TextUtils.isEmpty(stringExtra.get(mods[i]))
                    ? ""
                    : stringExtra.get(mods[i]) + "\n");
        }
        stringExtra.clear();
    }

    /**
     * Returns the entries of allsearch that are absent from ids, keeping allsearch order and any
     * duplicates. Example: allsearch [1,2,3,2] and ids [2] give [1,3]. A HashSet of ids keeps each
     * lookup constant time.
     */
    public static ArrayList<Integer> subtractIds(List<Integer> allsearch,
            List<Integer> ids)
    {
        HashSet<Integer> ctts = new HashSet<Integer>();
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < ids.size(); i++)
        {
            ctts.add((int) ids.get(i));
        }
        for (int i = 0; i < allsearch.size(); i++)
        {
            if (!ctts.contains((int) allsearch.get(i)))
            {
                result.add(allsearch.get(i));
            }
        }
        return result;
    }

    public static ContactList2 excludeById(ContactList2 lcs, ContactList2 containes)
    {
        HashMap<Integer, ContactRecord2> ctts = new HashMap<Integer, ContactRecord2>();
        ContactList2 result = new ContactList2();
        for (int i = 0; i < containes.size(); i++)
        {
            // Ids are compared after an int cast on both sides, so only the low 32 bits of each id
            // take part in the test.
            ctts.put((int) containes.get(i).getId(), containes.get(i));
        }
        for (int i = 0; i < lcs.size(); i++)
        {
            if (!ctts.containsKey((int) lcs.get(i).getId()))
            {
                result.add(lcs.get(i));
            }
        }
        return result;
    }

    /**
     * 重新计算所有联系人的置顶号码：用户已经置顶的不作变动，
     * 其余按通话次数、最近通话时间排序后置顶第一个
     */
    public static void refreshPrimaryPhones()
    {
        // Uses the app's own ContactAccessor, not the sync one imported above, to load the whole
        // contact table, then recomputes the main phone for each record in turn.
        Hashtable<Integer, ContactRecord2> contacts = com.chinamobile.contacts.im.data.ContactAccessor.getInstance()
                .loadContactList();
        ContactList2 list = new ContactList2();
        list.addAll(contacts.values());
        for (int i = 0; i < list.size(); i++)
        {
            ContactRecord2 contact = list.get(i);
            // Each call can make call-log lookups in every comparison and write to the provider,
            // so the cost grows with both contacts and numbers.
            updateMainPhone((int) contact.getId(), contact.getPhones());
        }
    }

    /**
     * Sorts phones in place by call history and marks the first one active. It then updates the
     * cached record and persists the list through ContactAccessor. Nothing changes with fewer than
     * two numbers, when one is already active, or when the sort met a full tie.
     */
    private static void updateMainPhone(int id,
            List<ActivatableItem> phones)
    {
        if (phones.isEmpty())
        {
            return;
        }
        if (phones.size() == 1)
        {
            // 只有一个号码，不必设置
            return;
        }
        // 如果用户已经置顶号码，不再更正
        for (int i = 0; i < phones.size(); i++)
        {
            if (phones.get(i).isActive())
            {
                return;
            }
        }

        // Orders by descending call count, then by the more recent last call. res is the second
        // count minus the first, so the busier number gets a negative result and sorts first.
        // Example: counts 5 and 3 give 3 - 5 = -2.
        final class CallLogComparator implements Comparator<ActivatableItem>
        {
            /**
             * Set by any comparison that finds equal count and equal last time. It stays set for
             * the rest of the sort and makes updateMainPhone leave the contact untouched.
             */
            private boolean tied;

            public int compare(ActivatableItem arg0, ActivatableItem arg1)
            {
                return compareByCallLog(arg0, arg1);
            }

            public int compareByCallLog(ActivatableItem arg0,
                    ActivatableItem arg1)
            {
                // Every comparison makes up to four ContactAccessor lookups, and nothing is cached
                // between comparisons.
                int callLogCount = com.chinamobile.contacts.im.data.ContactAccessor
                        .getInstance()
                        .getCallLogCount(arg0.getValue());
                int res = com.chinamobile.contacts.im.data.ContactAccessor
                        .getInstance()
                        .getCallLogCount(arg1.getValue()) - callLogCount;
                if (res == 0)
                {
                    long lastTime = com.chinamobile.contacts.im.data.ContactAccessor
                            .getInstance()
                            .getCallLogLastTime(arg0.getValue());
                    long diff = com.chinamobile.contacts.im.data.ContactAccessor
                            .getInstance()
                            .getCallLogLastTime(arg1.getValue())
                            - lastTime;

                    // Only the sign of the time difference is used, so no long-to-int narrowing
                    // occurs. A later last call for arg1 makes arg1 sort first.
                    if (diff > 0)
                    {
                        res = 1;
                    }
                    else if (diff < 0)
                    {
                        res = -1;
                    }
                    else
                    {
                        tied = true;
                    }
                }
                return res;
            }
        }

        // 进行排序，优先选择通话次数多的，其次取时间最近的
        CallLogComparator comparator = new CallLogComparator();
        Collections.sort(phones, comparator);
        // 排序中出现次数和时间都相同的号码时， 不予重新设置
        if (comparator.tied)
        {
            return;
        }

        // 设置置顶
        phones.get(0).setActive(true);
        // The in-memory record is updated only while the cache is not loading. The provider write
        // below happens either way.
        if(!ContactCache.getInstance().isLoading()){
	        ContactRecord2 contact = ContactCache.getInstance()
	                .getContactList().getById(id);
	        if (contact != null)
	        {
	            contact.setPhones(phones);
	        }
        }
        com.chinamobile.contacts.im.data.ContactAccessor.getInstance()
                .updateContactMainPhone(id, phones);

    }

    /**
     * A requestCode of -1 selects startActivity, so no result is expected and no follow-up
     * listeners are passed.
     */
    public static void showAddToContactDialog(final Context context,
            final String number)
    {
        showAddToContactDialog(context, number, -1);
    }
    
    public static void showAddToContactDialog(final Context context,
            final String number,final int requestCode)
    {
    	showAddToContactDialog(context, number, requestCode,null,null);
    }

    /**
     * Shows a two-item list dialog. Item 0 opens EditContactActivity to insert a new contact, and
     * item 1 opens AddToContactActivity to add the number to an existing one. Any requestCode
     * other than -1 launches for a result and casts context to Activity, so context must then be
     * an Activity. The optional listeners run after the launch and receive the clicked view.
     */
    public static void showAddToContactDialog(final Context context,
            final String number,final int requestCode,final View.OnClickListener onNewContactListener,final View.OnClickListener onRenewContactListener)
    {
        String[] menuItems = new String[]{
                context.getResources().getString(R.string.add_to_contacts_dialog_new_contact),
                context.getResources().getString(
                        R.string.add_to_contacts_dialog_renew_contact)};
        ContextAdapter adapter = new ContextAdapter(context, menuItems);
        adapter.setNoIcon(true);
        ListDialog dialog = new ListDialog(context, adapter,
                new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view,
                            int location, long event)
                    {
                        // The trace engine's enter and exit calls bracket the whole handler,
                        // including the default branch.
                        NBSEventTraceEngine.onItemClickEnter(view, location, this);
                        switch (location)
                        {
                            case 0 :// 新建联系人
                            {
                                Intent i = EditContactActivity.createIntent(context);
                                i.setAction(Intent.ACTION_INSERT);
                                // The number and any enterprise record are attached only when
                                // number is non-empty. The enterprise lookup also requires a
                                // logged-in user, and a number with no enterprise match adds no
                                // extra.
                                if (!TextUtils.isEmpty(number))
                                {
                                    i.putExtra("phone", number);
                                    if (LoginPrefs.isLoggedIn(context))
                                    {
                                        EnterpriseContact ec = EnterpriseDBManager
                                                .getInstance(context)
                                                .DBselectByNumber(number);
                                        if (ec != null)
                                            i.putExtra("EnterpriseContact",
                                                    ec.data);
                                    }
                                }
					            if (requestCode == -1) {
						            context.startActivity(i);
					            } else {
						            ((Activity) context).startActivityForResult(i, requestCode);
					            }
                                if(onNewContactListener!=null){
                                	onNewContactListener.onClick(view);
                                }
                                break;
                            }

                            case 1 :// 添加到现有联系人
                            {
                                // Unlike item 0, the number is passed to createIntent even when
                                // empty. The enterprise lookup keeps the same non-empty and
                                // logged-in conditions.
                                Intent i = AddToContactActivity.createIntent(context,
                                        number);
                                if (!TextUtils.isEmpty(number)
                                        && LoginPrefs.isLoggedIn(context))
                                {
                                    EnterpriseContact ec = EnterpriseDBManager
                                            .getInstance(context)
                                            .DBselectByNumber(number);
                                    if (ec != null)
                                        i.putExtra("EnterpriseContact", ec.data);
                                }
					            if (requestCode == -1) {
						            context.startActivity(i);
					            } else {
						            ((Activity) context).startActivityForResult(i, requestCode);
					            }
	                            if(onRenewContactListener!=null){
	                            	onRenewContactListener.onClick(view);
	                            }
                                break;
                            }

                            default :
                                break;
                        }
                        NBSEventTraceEngine.onItemClickExit();
                    }
                }, context.getResources()
                        .getString(R.string.add_to_contacts_dialog_title));
        dialog.showNegativeBtn();// 增加取消按钮
        dialog.setSingleBtnHighlight(false);
        dialog.show();
    }
    
    /**
     * Same flow as the listener-taking showAddToContactDialog, plus the to3gc flag put on either
     * intent under the "istocontactdetail" key.
     */
    public static void showAddToContactDialogWithDetail(final Context context,
            final String number,final int requestCode,final View.OnClickListener onNewContactListener,final View.OnClickListener onRenewContactListener,final boolean to3gc)
    {
        String[] menuItems = new String[]{
                context.getResources().getString(R.string.add_to_contacts_dialog_new_contact),
                context.getResources().getString(
                        R.string.add_to_contacts_dialog_renew_contact)};
        ContextAdapter adapter = new ContextAdapter(context, menuItems);
        adapter.setNoIcon(true);
        ListDialog dialog = new ListDialog(context, adapter,
                new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view,
                            int location, long event)
                    {
                        NBSEventTraceEngine.onItemClickEnter(view, location, this);
                        switch (location)
                        {
                            case 0 :// 新建联系人
                            {
                                Intent i = EditContactActivity.createIntent(context);
                                i.setAction(Intent.ACTION_INSERT);
                                if (!TextUtils.isEmpty(number))
                                {
                                    i.putExtra("phone", number);
                                    if (LoginPrefs.isLoggedIn(context))
                                    {
                                        EnterpriseContact ec = EnterpriseDBManager
                                                .getInstance(context)
                                                .DBselectByNumber(number);
                                        if (ec != null)
                                            i.putExtra("EnterpriseContact",
                                                    ec.data);
                                    }
                                }
                                i.putExtra("istocontactdetail", to3gc);
					            if (requestCode == -1) {
						            context.startActivity(i);
					            } else {
						            ((Activity) context).startActivityForResult(i, requestCode);
					            }
                                if(onNewContactListener!=null){
                                	onNewContactListener.onClick(view);
                                }
                                break;
                            }

                            case 1 :// 添加到现有联系人
                            {
                                Intent i = AddToContactActivity.createIntent(context,
                                        number);
                                if (!TextUtils.isEmpty(number)
                                        && LoginPrefs.isLoggedIn(context))
                                {
                                    EnterpriseContact ec = EnterpriseDBManager
                                            .getInstance(context)
                                            .DBselectByNumber(number);
                                    if (ec != null)
                                        i.putExtra("EnterpriseContact", ec.data);
                                }
                                i.putExtra("istocontactdetail", to3gc);
					            if (requestCode == -1) {
						            context.startActivity(i);
					            } else {
						            ((Activity) context).startActivityForResult(i, requestCode);
					            }
	                            if(onRenewContactListener!=null){
	                            	onRenewContactListener.onClick(view);
	                            }
                                break;
                            }

                            default :
                                break;
                        }
                        NBSEventTraceEngine.onItemClickExit();
                    }
                }, context.getResources()
                        .getString(R.string.add_to_contacts_dialog_title));
        dialog.showNegativeBtn();// 增加取消按钮
        dialog.setSingleBtnHighlight(false);
        dialog.show();
    }

    public static boolean isEmailAddress(String email)
    {
        java.util.regex.Pattern p = Pattern.compile(

                "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    public static boolean isMobileNumber(String number)
    {
        final int len = number.length();
        // Only the last 11 characters are examined, and they must be a 1 followed by ten digits,
        // so any prefix is ignored. "0013812345678" passes, while any string shorter than 11
        // characters fails at once.
        if (len < 11)
            return false;
        String str = number.substring(len - 11, len);
        String expr = "^(1)\\d{10}$";
        Pattern p = Pattern.compile(expr);
        return p.matcher(str).matches();
    }

    /**
     * 去除重复号码，重复时保留类型排名靠前的号码
     */
    public static List<ActivatableItem> removeDuplicatePhones(List<ActivatableItem> phones)
    {
        // Works on a copy so the caller's list is not reordered. Each phone is compared with the
        // kept ones after removeCountryCode, and the first match decides. If the kept item's rank
        // is larger, it is removed and the new phone appended, so result order can differ from
        // input order. Example: a kept number whose type sits at position 3 is replaced by the
        // same number typed at position 1.
        List<ActivatableItem> list = new ArrayList<ActivatableItem>(phones);
        List<ActivatableItem> result = new ArrayList<ActivatableItem>();
        for (ActivatableItem phone : list)
        {
            if (result.isEmpty())
            {
                result.add(phone);
                continue;
            }
            String value = PhoneNumbers.removeCountryCode(phone.getValue());
            boolean contains = false;
            ActivatableItem anotherItem = null;
            int len = result.size();
            for (int i = 0; i < len; i++)
            {
                anotherItem = result.get(i);
                if (value.equals(PhoneNumbers.removeCountryCode(anotherItem.getValue())))
                {
                    contains = true;
                    break;
                }
            }
            if (contains)
            {
                int rank = getPhoneTypeRank(phone.getCode());
                int anotherRank = getPhoneTypeRank(anotherItem.getCode());
                if (anotherRank > rank)
                {
                    result.remove(anotherItem);
                    result.add(phone);
                }
            }
            else
            {
                result.add(phone);
            }
        }
        return result;
    }

    /**
     * 获取电话的类型排名，以排序使用
     * 
     * @param type
     * @return 排名
     */
    private static int getPhoneTypeRank(int type)
    {
        // The rank is the position of the type code within EditContactActivity.phoneTypes. In
        // removeDuplicatePhones, a smaller position wins.
        int rank = EditContactActivity.indexOfValue(type, EditContactActivity.phoneTypes);
        return rank;
    }

    /**
     * Adds contacts to groups off the main thread. onPreExecute closes the contact and group
     * observers and shows the optional progress dialog. doInBackground updates cache and provider
     * for each group. onPostExecute reopens the observers, dismisses the dialog and shows the
     * optional toast.
     */
    public static class GroupAddTask  extends MainExecutorTask<Void, Void, Void>
    {
        private List<Integer> contactIds;
        private List<Integer> groupIds;
        private Toast toast;
        private Dialog progressDialog;

        public GroupAddTask(Context context, List<Integer> contactIds,
                List<Integer> groupIds,
                Toast toast, ProgressDialog progressDialog)
        {
            this.contactIds = contactIds;
            this.groupIds = groupIds;
            this.toast = toast;
            this.progressDialog = progressDialog;
        }

        @Override
        protected Void doInBackground(Void... args)
        {
            for (Integer groupId : groupIds)
            {
                // For each group, the cache membership is updated first, then the member rows are
                // added through ContactAccessor.
                GroupListCache.doUpdate().updateMembers(groupId, contactIds);
                com.chinamobile.contacts.im.data.ContactAccessor.getInstance()
                        .addContactsIntoGroup(groupId,
                        contactIds);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void arg0)
        {
            super.onPostExecute(arg0);

            // The observers are scheduled to reopen after 500 ms and are also triggered at once
            // for the group changes just made.
            ContactsObserver.getInstance().reopenAfter(500L);
            GroupObserver.getInstance().reopenAfter(500L);
            ContactsObserver.getInstance().triggerImmediate();
            GroupObserver.getInstance().triggerImmediate();

            // dismiss is wrapped because the constructor accepts a null dialog. Any exception
            // here, including that case, is ignored.
            try
            {
                progressDialog.dismiss();
            }
            catch (Exception e)
            {
                // ignored
            }

            if (toast != null)
                toast.show();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Closing both observers before the work keeps them shut for the whole background
            // write, and onPostExecute reopens them.
            ContactsObserver.getInstance().close();
            GroupObserver.getInstance().close();
            if (progressDialog != null)
            {
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }
    
   
    /**
     * 判断两个联系人是否重复：名称与号码都相同，且不是华为帐户
     * 
     * @param contact1
     * @param contact2
     * @return
     */
    public static boolean isSameContact(ContactRecord2 contact1,
            ContactRecord2 contact2)
    {

        // A null contact on either side counts as not the same.
        if (contact1 == null || contact2 == null)
        {
            return false;
        }
        boolean equalsName = equalsNullable(contact1.getDisplayName(),
                contact2.getDisplayName());
        boolean equalPhones = samePhones(contact1.getPhones(),
                contact2.getPhones());
        // Only contact1's account type is checked. A match there makes the pair never count as the
        // same, whatever the names and phones.
        boolean isHuawei = isHuaweiAccount(contact1.getAccountType());
        return (equalsName && equalPhones && !isHuawei);
    }

    /**
     * 判断帐户类型是否是华为帐户
     * @param mAccountType
     * @return
     */
    public static boolean isHuaweiAccount(String mAccountType){
        
        // Compares the account type, ignoring case, against a single fixed string. Null or empty
        // gives false.
        if (TextUtils.isEmpty(mAccountType))
        {
            return false;
        }
        if ("com.huawei.hwvoipservice.account".equalsIgnoreCase(mAccountType))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Two nulls are equal, and null against non-null is not.
     */
    private static boolean equalsNullable(String a, String b)
    {
        return (a == null) ? (b == null) : a.equals(b);
    }

    /**
     * Compares the lists as sets by calling contains in both directions, so order and repeat
     * counts are ignored: [A, A, B] equals [A, B]. Null equals only null, and empty equals only
     * empty. Item equality follows ActivatableItem.equals.
     */
    private static boolean samePhones(List<ActivatableItem> phones1,
            List<ActivatableItem> phones2)
    {
        if (phones1 == null && phones2 == null)
        {
            return true;
        }
        else if (phones1 == null && phones2 != null)
        {
            return false;
        }
        else if (phones1 != null && phones2 == null)
        {
            return false;
        }
        if (phones1.isEmpty() && phones2.isEmpty())
        {
            return true;
        }
        if (phones1.isEmpty() || phones2.isEmpty())
        {
            return false;
        }

        for (ActivatableItem phoneProperty : phones1)
        {
            if (!phones2.contains(phoneProperty))
            {
                return false;
            }
        }
        for (ActivatableItem phoneProperty : phones2)
        {
            if (!phones1.contains(phoneProperty))
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Read by exportContactsText before each id. While it is true, an export returns an empty
     * string.
     */
    public static boolean cancelled;

    /**
     * Removes contacts from groups off the main thread. onPreExecute closes the observers and
     * creates and shows its own progress dialog. doInBackground calls the group cache and deletes
     * the rows through ContactAccessor for each group. onPostExecute reopens the observers,
     * dismisses the dialog, then shows either the toast or a failure dialog.
     */
    public static class GroupRemoveTask  extends MainExecutorTask<Void, Void, Void>
    {
        private Dialog progressDialog;
        /**
         * Each loop pass overwrites this, so it holds the count returned for the last group
         * processed. Zero there opens the failure dialog.
         */
        private int removedCount;
        private List<Integer> contactIds;
        private Context context;
        private List<Integer> groupIds;
        private Toast toast;

        public GroupRemoveTask(Context context, List<Integer> contactIds,
                List<Integer> groupIds,
                Toast toast)
        {
            this.contactIds = contactIds;
            this.context = context;
            this.groupIds = groupIds;
            this.toast = toast;
        }

        @Override
        protected Void doInBackground(Void... args)
        {
            try
            {
                // removingFromGroup is true only while the loop runs, and the finally block clears
                // it even when a delete throws.
                ContactUtils.removingFromGroup = true;
                removedCount = 0;
                for (Integer groupId : groupIds)
                {
                    GroupListCache.doUpdate().addMembers(groupId.intValue(), contactIds);
                    removedCount = com.chinamobile.contacts.im.data.ContactAccessor
                            .getInstance()
                            .deleteContactsFromGroup(groupId, contactIds);
                }
            }
            finally
            {
                ContactUtils.removingFromGroup = false;
            }
            return null;
        }
        
        /**
         * Builds a hint dialog with a details button bound to a ContactGroupAction and a negative
         * button that only dismisses. Touching outside the dialog does not close it.
         */
        private void showRemoveFailedDialog() {
            final int newVersionDetail = 11;
            final HintsDialog hintsDialog2 = new HintsDialog(context,
                    context.getString(R.string.competence_group_remove_title),
                    context.getString(R.string.competence_group_remove));
            hintsDialog2.setButton(
                    new ContactGroupAction(context,
                            1,
                            newVersionDetail), R.string.competence_details);
            hintsDialog2.setNegtiveButton(new BaseDialog.ButtonListener() {

                @Override
                public void OnPositiveButtonClickListener(String string) {
                    hintsDialog2.dismiss();
                }
            });
            hintsDialog2.setCanceledOnTouchOutside(false);
            hintsDialog2.show();
        }

        @Override
        protected void onPostExecute(Void arg0)
        {
            super.onPostExecute(arg0);

            ContactsObserver.getInstance().reopenAfter(500L);
            GroupObserver.getInstance().reopenAfter(500L);
            ContactsObserver.getInstance().triggerImmediate();
            GroupObserver.getInstance().triggerImmediate();

            try
            {
                progressDialog.dismiss();
            }
            catch (Exception e)
            {
                // ignored
            }

            if (removedCount == 0) {
                Logger2.info("grouptask", "移除组联系人失败");
                showRemoveFailedDialog();
            } else {
                Logger2.info("grouptask", "移除组联系人成功");
                if (toast != null)
                    toast.show();
            }
            // Group listeners are notified after every removal attempt, whether or not anything
            // was removed.
            GroupListCache.doUpdate().notifyListeners(true);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            ContactsObserver.getInstance().close();
            GroupObserver.getInstance().close();
            // Unlike GroupAddTask, which takes its dialog from the caller, this task builds its
            // own non-cancelable progress dialog from the stored context.
            progressDialog = new ProgressDialog(context,
                    "正在移出联系人...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    
    /**
     * Set to true by GroupRemoveTask for the duration of its background loop.
     */
    public static boolean removingFromGroup;

    /**
     * 直接写入一条本地联系人：姓名、手机号、公司信息和头像
     * @param context
     * @param name
     * @param phone
     * @param company
     * @param department
     * @param title
     * @param bitmap
     */
    public static void insertRawContact(final Context context,
            String name,String phone,String company,String department,String title,byte[] bitmap){
        ContentValues values = new ContentValues();  
        //插入空数据到raw_contacts表，以获取rawContactId  
        Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);  
        // parseId reads the new raw contact id from the returned uri. A null uri from a failed
        // insert makes it throw before any data row is written.
        long rawContactId = ContentUris.parseId(rawContactUri);  
        values.clear();  
          
        //插入姓名  
        values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.GIVEN_NAME, name);  
        // The name is stored only as the given name; no family name or display name column is set.
        context.getContentResolver().insert(Data.CONTENT_URI, values);  
          
        values.clear();  

        //插入电话
        values.put(Phone.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);  
        values.put(Phone.NUMBER, phone);  
        // The phone row is always typed as mobile, just as the organization row below is always
        // typed as work.
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);  
        context.getContentResolver().insert(Data.CONTENT_URI, values);
        values.clear();
        
        //插入公司职位
        values.put(Organization.RAW_CONTACT_ID, rawContactId);
        values.put(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
        values.put(Organization.COMPANY, company);
        values.put(Organization.DEPARTMENT, department);
        values.put(Organization.TITLE, title);
        values.put(Organization.TYPE, Organization.TYPE_WORK);
        context.getContentResolver().insert(Data.CONTENT_URI, values);
        values.clear();
        
        
        //插入头像
        values.put(Photo.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);  
        values.put(Photo.PHOTO, bitmap);
        // The photo bytes go into the photo data row. When the ApplicationUtils2 device check
        // below is true, they are also written to the raw contact's display photo through
        // setDisplayPhoto.
        context.getContentResolver().insert(Data.CONTENT_URI, values);
        if (ApplicationUtils2.isMeizuDevice()) {
            setDisplayPhoto(context, rawContactId, bitmap);
        }
    }
    
    /**
     * Opens the raw contact's display_photo entry read-write through the content resolver and
     * writes all bytes in one call. It returns false only on IOException; other exceptions reach
     * the caller.
     */
    public static boolean setDisplayPhoto(Context mContext, long mRawContactId,
            byte[] bytes) {

        // 把照片数据写入该 raw contact 的 display_photo
        Uri rawContactPhotoUri = Uri.withAppendedPath(
                ContentUris.withAppendedId(RawContacts.CONTENT_URI, mRawContactId),
                RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
        try {
            AssetFileDescriptor fd = mContext.getContentResolver().openAssetFileDescriptor(
                    rawContactPhotoUri, "rw");
            OutputStream os = fd.createOutputStream();
            os.write(bytes);
            os.close();
            fd.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 超出 0~4 范围的索引归为 0
     * @return
     */
    public static int normalizeIndex(int index){
        return (index>=0&&index<=4)?index:0;
    }

    
    
    /**
     * 字母字符判断
     * @param c
     * @return
     */
	public static boolean isAsciiLetter(char c) {
		// Only ASCII letters count. Full-width and accented letters return false, which
		// getCharType then reports as 2.
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}
}
