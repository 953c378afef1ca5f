/*
 * An ArrayList of IdListItem entries. On construction it also takes the ContactAccessor singleton,
 * and it fixes loaded as false.
 */
package com.chinamobile.icloud.im.sync.model;

import com.chinamobile.icloud.im.sync.data.ContactAccessor;

import java.util.ArrayList;

public class ItemList extends ArrayList<IdListItem> {
    private static final long serialVersionUID = 1L;
    private final String className = ItemList.class.getSimpleName();
    private ContactAccessor accessor;
    private final boolean loaded;

    public ItemList() {
        this.loaded = false;
        accessor = ContactAccessor.getInstance();
    }

}
