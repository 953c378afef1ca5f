/*
 * Keeps recent CallNote entries without duplicates, comparing note text case-insensitively.
 * Re-adding an existing note raises its weight instead.
 */
package com.chinamobile.contacts.im.contacts.cache;

import com.chinamobile.contacts.im.contacts.model.CallNote;

import java.util.ArrayList;

public class RecentEntryList extends ArrayList {

    private static final long serialVersionUID = 1L;

    /**
     * Every add goes through addUnique; an element that is not a CallNote throws
     * ClassCastException.
     */
    @Override
    public boolean add(Object e) {
    	
    	return addUnique((CallNote)e);
    }
    
	public boolean addUnique(CallNote e) {
		
		if (e == null) {
			return false;
		}
		int index = indexOfKey(e);
		if (index != -1) {
			((CallNote) get(index)).incrementWeight();
			return false;
		}
		
		// At 18 or more entries, the last entry of type 1 is removed. If there is none, the list
		// grows past 18.
		if (size() >= 18) {
			removeLowPriority();
		}

		return super.add(e);
	}

	private void removeLowPriority() {
		for (int i = size() - 1; i >= 0; i--) {
			if (((CallNote) get(i)).getType() == 1) {
				remove(i);
				break;
			}
		}

		return;
	}

    public int indexOfKey(CallNote e) {
        for (int i = 0; i < size(); i++) {
            if (e.getNote().equalsIgnoreCase(((CallNote) get(i)).getNote()))
                return i;
        }
        return -1;
    }
    
    public CallNote findByKey(String key) {
    	for(int i=0; i < size(); i++) {
    		if (((CallNote)get(i)).getNote().equalsIgnoreCase(key)) {
    			return (CallNote)get(i);
    	    }
    	}
    	return null;
    }

}
