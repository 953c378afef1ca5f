/*
 * Text helpers for truncating with an ellipsis, joining numbers or contacts into one line each,
 * and intersecting string sets. The two join methods put a tab after each entry, then the text
 * from buildGrayedSpan for that number, and separate entries with newlines. intersect keeps the
 * members of the first set that appear in every other set.
 */
package com.chinamobile.contacts.im.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.chinamobile.contacts.im.contacts.model.Contact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class StringUtils {
	
    /**
     * A null input is returned as it is. Longer text is cut to max characters plus "...", so
     * "abcdef" with max 3 becomes "abc...", six characters in all.
     */
    public static String ellipsize(String text, int max) {
        if (text != null) {
            if (text.length() > max)
                return text.substring(0, max) + "...";
        }
        return text;
    }

    /**
     * Entries follow HashSet iteration order, not insertion order, and no newline follows the last
     * one.
     */
    public static String joinStrings(HashSet<String> strings) {
        StringBuffer sb = new StringBuffer();
        if (strings != null) {
            int i = 0;
            for (String str : strings) {
                sb.append(str);
                
                sb.append("\t");
                sb.append(buildGrayedSpan(str));
                
                if (i != strings.size() - 1)
                    sb.append("\n");
                
                i++;
            }
        }
        return sb.toString();
    }
    
    public static String joinContacts(HashSet<Contact> contacts) {
        StringBuffer sb = new StringBuffer();
        if (contacts != null) {
            int i = 0;
            for (Contact contact : contacts) {
                // Name and number are joined with no separator; the lookup text comes from the
                // number alone.
                sb.append(contact.getName() + contact.getNumber());
                
                sb.append("\t");
                sb.append(buildGrayedSpan(contact.getNumber()));
                
                if (i != contacts.size() - 1)
                    sb.append("\n");
                i++;
            }
        }
        return sb.toString();
    }
    
    /**
     * Wraps the text returned by ApplicationUtils2.getNumberLocation, shrunk to 0.7 size and
     * coloured gray across its whole length.
     */
    private static SpannableString buildGrayedSpan(String str) {
        String location = ApplicationUtils2.getNumberLocation(str);
        SpannableString span = new SpannableString(location);
        span.setSpan(new RelativeSizeSpan(0.7f), 0, location.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.GRAY), 0, location.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);                    
        return span;
    }
    
    /**
     * Returns an empty list if any set is null or only one set is given. Otherwise it keeps the
     * first set's members found in all the others; for example {a, b}, {b, c} and {b} give [b].
     */
    public static List<String> intersect(HashSet<String>[] hashSets) {
        List<String> common = new ArrayList<String>();
        for (int i = 0; i < hashSets.length; i++) {
            if (hashSets[i] == null)
                return common;
        }
        if (hashSets.length == 1)
            return common;
        
        HashSet<String> firstSet = hashSets[0];
        Iterator<String> firstIt = firstSet.iterator();
        for (int i = 0; i < firstSet.size(); i++) {
            String tag = firstIt.next();
            
            boolean flag = true;
            // Checks from the last set down to index 1 and stops at the first set that lacks the
            // tag.
            for (int j = hashSets.length-1; j > 0; j--) {
                if (!hashSets[j].contains(tag)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                common.add(tag);
            }
        }
        return common;
    }
}
