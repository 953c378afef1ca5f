/*
 * Keeps a list of blocked-number items on top of a contact record. addItem wraps each string as an
 * item of type 2, and getFirstNumber, getNumber and getPhones read that list back.
 */
package com.chinamobile.contacts.im.donotdisturbe.model;

import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;

import java.util.ArrayList;
import java.util.List;

public class InterceptNumberList extends VCardContact {
	List<ActivatableItem> mList;

	public List<ActivatableItem> getItems() {
		return mList;
	}

	public String getFirstNumber() {
		if (mList != null && mList.size() > 0) {
			ActivatableItem activatableItem = mList.get(0);
			String number = activatableItem.getName();
			return number;
		}
		return null;
	}

	/**
	 * The list is created on the first add, so until then getItems and getFirstNumber return null.
	 * Duplicate numbers are appended as they are, and entries keep their insertion order.
	 */
	public void addItem(String string) {
		if (mList == null) {
			mList = new ArrayList<ActivatableItem>();
		}
		ActivatableItem activatableItem = new ActivatableItem();
		activatableItem.setName(string);
		activatableItem.setType(2);
		mList.add(activatableItem);
	}

	/** The list's numbers are its phones: rows hold them as items, not as contact phones. */
	@Override
	public List<ActivatableItem> getPhones() {
		// Once any item has been added this always returns the list, because nothing ever clears
		// mList.
		return mList != null ? mList : super.getPhones();
	}

	public String getNumber() {
		return getFirstNumber();
	}

}
