/*
 * Extends a vCard contact with a phone list that is created on first use, where each number is
 * wrapped as an activatable item of type 2. addPhone appends numbers in call order. Both getPhone
 * overloads read them back by position and return null when nothing has been added or the index is
 * past the end.
 */
package com.chinamobile.contacts.im.model;

import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.List;

public class BlackWhite extends com.chinamobile.icloud.im.sync.model.VCardContact {
	List<ActivatableItem> mPhoneKindList;
	
	/**
	 * A fresh object holds null rather than an empty list until the first number arrives.
	 */
	public void addPhone(String phone) { 
		if (mPhoneKindList == null) {
			mPhoneKindList = new ArrayList<ActivatableItem>();
		}
		ActivatableItem phoneKind = new ActivatableItem();
		phoneKind.setValue(phone);
		phoneKind.setType(2);
		mPhoneKindList.add(phoneKind);
		
	}
	
	public String getPhone() {
		if (mPhoneKindList != null && mPhoneKindList.size() > 0) {
			ActivatableItem phoneKind = mPhoneKindList.get(0);
			return phoneKind.getValue();
		}
		return null;
	}
	
	public String getPhone(int index) {
		if (mPhoneKindList != null && index < mPhoneKindList.size()) {
			ActivatableItem phoneKind = mPhoneKindList.get(index);
			return phoneKind.getValue();
		}
		return null;
	}
	
	public List<ActivatableItem> getPhoneKindList() {
		return mPhoneKindList;
	}

	/**
	 * Replaces the list wholesale; passing null puts the getters back into their null-returning
	 * state.
	 */
	public void setPhoneKindList(List<ActivatableItem> phoneKindList) {
		this.mPhoneKindList = phoneKindList;
	}
	
}
