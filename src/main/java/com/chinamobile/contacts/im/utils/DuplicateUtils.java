/*
 * Formats sets of phone numbers into multi-line text, each line holding a number followed by its
 * location in small gray text, and also intersects several number sets. Both formatters call
 * findLoc, which gets the location from Jni.findLoc and wraps it in spans.
 */
package com.chinamobile.contacts.im.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.chinamobile.contacts.im.model.PrefixPhoneNumber;
import com.chinamobile.contacts.im.jni.Jni;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DuplicateUtils {
    /**
     * Cuts strings longer than length and adds an ellipsis: ("abcdef", 3) gives "abc...", while
     * null or short strings come back unchanged.
     */
    public static String formatEllipsisText(String s, int length) {
        return (s != null && s.length() > length) ?
                (s.substring(0, length) + "...") : s;
    }

    public static String formatMultTextLineFeed(HashSet<PrefixPhoneNumber> set) {
        StringBuffer sb = new StringBuffer();
        if (set != null) {
            int count = 0;
            for (PrefixPhoneNumber phone : set) {
                sb.append(phone.getPrefix()+phone.getNumber()).append("\t\t\t");
                sb.append(findLoc(phone.getNumber()));
                // The counter keeps a newline off the last entry, so three numbers give three
                // lines joined by two line breaks.
                if (count != set.size()-1) {                
                    sb.append("\n");                
                }
                count ++;
            }
        }
        return sb.toString();
    }

    public static String formatMultPhones(HashSet<String> numbers) {
        StringBuffer sb = new StringBuffer();
        if (numbers != null) {
            int count = 0;
            for (String numbsr : numbers) {
                sb.append(numbsr).append("\t\t\t");
                sb.append(findLoc(numbsr));
                if (count != numbers.size()-1) {                
                    sb.append("\n");                
                }
                count ++;
            }
        }
        return sb.toString();
    }
    
    private static SpannableString findLoc(String phone){
        String loc = Jni.findLoc(phone);
        SpannableString ss = new SpannableString(loc);
        // Shrinks the location to 70% of the surrounding text size and turns it gray, both over
        // its whole length.
        ss.setSpan(new RelativeSizeSpan(0.7f), 0 , loc.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GRAY), 0 , loc.length(), 
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Returns the numbers found in every set, in the first set's iteration order. Any null set, or
     * a single set, gives an empty list. For example, {a,b} and {b,c} give [b].
     */
    public static List<String> findSameTextMultSet(HashSet<String>[] input) {
        List<String> list = new ArrayList<String>();
        for (int i=0 ; i< input.length ; i++) {
            if (input[i] == null) {
                return list;
            }
        }
        if (input.length == 1) {
            return list;
        }
        // 取第一个set中的每个号码，和其他set比较，找到同时包含在所有set中的号码
        HashSet<String> first = input[0];
        Iterator<String> iterator = first.iterator();
        for (int i=0 ; i<first.size() ; i++) {
            String number = iterator.next();
            boolean tag = true;
            // Checks the other sets from the last one down to index 1 and stops at the first set
            // that lacks the number.
            for (int p=input.length-1 ; p>0; p--) {
                HashSet<String> temp =  input[p];
                if (!temp.contains(number)) {
                    tag = false;
                    break;
                }
            }
            if (tag) {
                list.add(number);
            }
        }
        return list;
    }    

}
