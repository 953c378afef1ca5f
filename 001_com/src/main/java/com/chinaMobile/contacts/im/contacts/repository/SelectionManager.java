package com.chinamobile.contacts.im.contacts.repository;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The duplicate groups the user has ticked on the contact-organising screens, by key. Groups of
 * partly duplicated contacts and of whole duplicate contacts share one set, told apart by the
 * prefix of partEntry / contactEntry.
 */
public class SelectionManager {

    private static final Set<String> selected = new LinkedHashSet<String>();

    public static Set<String> getSelected() {
        return selected;
    }

    public static void select(String key) {
        selected.add(key);
    }

    public static void clear() {
        selected.clear();
    }

    public static String partEntry(String key) {
        return "part:" + key;
    }

    public static String contactEntry(String key) {
        return "contact:" + key;
    }
}
