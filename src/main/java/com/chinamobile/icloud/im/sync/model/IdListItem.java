/*
 * A versioned item that also carries a list of integer ids, a title and a checked flag.
 */
package com.chinamobile.icloud.im.sync.model;

import java.util.ArrayList;
import java.util.List;

public class IdListItem extends VersionedSyncItem {

    private final List<Integer> ids = new ArrayList<Integer>();

    private String title;
    private boolean checked = false;
    /**
     * Returns the live list, so a caller who changes it changes this item's ids and counts.
     */
    public List<Integer> getIds() {
        return ids;
    }
    /**
     * Appends in order and keeps duplicates: ids [1] plus [1, 2] gives [1, 1, 2].
     */
    public void addIds(List<Integer> items) {
        ids.addAll(items);
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getIdCount() {
        if (ids != null) {
            return ids.size();
        }
        return 0;
    }

    public int getMemberCount() {
        return getIdCount();
    }
}
