/*
 * Holds the cached contacts for a message's recipients, built from phone numbers, a delimited
 * number string or recipient ids. It turns them back into display names or a semicolon-joined
 * number string. Numbers read back are deduplicated, and empty ones are dropped.
 */
package com.chinamobile.contacts.im.mms2.data;

import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactList extends ArrayList<CachedContact>
{
    private static final long serialVersionUID = 1L;

    /**
     * A null iterable gives an empty list, and empty numbers are skipped.
     */
    public static ContactList getByNumbers(Iterable<String> numbers, boolean allowQuery)
    {
    	if(numbers == null)
    		return new ContactList();
    	
    	ContactList list = new ContactList();
        for(String number: numbers)
            if(!TextUtils.isEmpty(number))
                list.add(CachedContact.getContact(number));
        return list;
    }

    public static ContactList getByNumbers(String semicolonSeparatedNumbers, boolean allowQuery, boolean fillNumber)
    {
    	if(semicolonSeparatedNumbers == null)
    		return new ContactList();
    	
    	ContactList list = new ContactList();
    	// Any semicolon makes ";" the separator; otherwise commas are used. So "123,456" gives two
    	// contacts and "123" gives one.
    	if(semicolonSeparatedNumbers.contains(";")){
    	    for (String number : semicolonSeparatedNumbers.split(";"))
            {
                if(!TextUtils.isEmpty(number)){
                    CachedContact contact = CachedContact.getContact(number);
                    // fillNumber overwrites the cached contact's number with the exact input
                    // string.
                    if(fillNumber)
                        contact.setNumber(number); 
                  list.add(contact);
                }
            }
    	}else{
        	for (String number : semicolonSeparatedNumbers.split(","))
        		if(!TextUtils.isEmpty(number)){
        		    CachedContact contact = CachedContact.getContact(number);
        		    if(fillNumber)
        		        contact.setNumber(number);
                    list.add(contact);
        		}
    	}
        return list;
    }

    public static ContactList getByIds(String ids, boolean allowQuery)
    {
        ContactList contacts = new ContactList();
        
        // Null entries and entries without a number are dropped. Each kept contact gets the
        // entry's id as its location id.
        for (RecipientIdCache.Entry entry : RecipientIdCache.getAddresses(ids))
            if(entry != null && !TextUtils.isEmpty(entry.number)){
                    CachedContact  contact = CachedContact.getContact(entry.number);
                    contact.setLocationId(entry.id);
                    contact.setNumber(entry.number);
                    
                contacts.add(contact);
            }

        return contacts;
    }
    
    public String formatNames(String separator)
    {
        String[] names = new String[size()];

        int index = 0;
        
        for(CachedContact contact: this)
            names[index ++] = contact.getDisplayName();

        return TextUtils.join(separator, names);
    }

    /**
     * Joins getNumbers() with ";", the format the semicolon branch of getByNumbers reads back.
     */
    public String serialize()
    {
        return TextUtils.join(";", getNumbers());
    }
    
    public String[] getNumbers()
    {
    	return getNumbers(false);
    }
    
    /**
     * When insecure is set, each number first goes through MessageUtils.parseMmsAddress.
     * Duplicates are removed after that step, and the order of first occurrence is kept.
     */
    public String[] getNumbers(boolean insecure){
    	List<String> numbers = new ArrayList<String>();
    	for(CachedContact contact : this){
    		String number = contact.getNumber();
    		if(insecure){
    			number = MessageUtils.parseMmsAddress(number);
    		}
    		if(!TextUtils.isEmpty(number) && !numbers.contains(number)){
    			numbers.add(number);
    		}
    	}
    	return numbers.toArray(new String[numbers.size()]);
    }

    /**
     * Equal when other is a ContactList of the same size and every contact of this list is found
     * by its contains; order is ignored. A null other casts without error and fails the null
     * check, and any other type throws ClassCastException and gives false.
     */
    public boolean equals(Object other)
    {
        try
        {
            ContactList otherList = (ContactList)other;
            
            if(otherList == null || size() != otherList.size())
                return false;
            
            for(CachedContact contact: this)
                if(!otherList.contains(contact))
                    return false;

            return true;
        }
        catch(ClassCastException ex)
        {
            return false;
        }
    }
}
