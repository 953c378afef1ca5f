package com.chinamobile.contacts.im.model;

import com.chinamobile.icloud.im.sync.model.PhoneKind;

import java.util.ArrayList;
import java.util.List;

public class BlackWhite extends com.chinamobile.icloud.im.sync.model.RawContact {
	List<PhoneKind> mPhoneKindList;
	
	/**
	 * Creates the list on first use, so a record built without phones keeps a null list until a
	 * number is added. Every added entry gets type 2.
	 */
	public void addPhone(String phone) { 
		if (mPhoneKindList == null) {
			mPhoneKindList = new ArrayList<PhoneKind>();
		}
		PhoneKind phoneKind = new PhoneKind();
		phoneKind.setValue(phone);
		phoneKind.setType(2);
		mPhoneKindList.add(phoneKind);
		
	}
	
	/**
	 * Returns the first number, or null when the list is null or empty.
	 */
	public String getPhone() {
		if (mPhoneKindList != null && mPhoneKindList.size() > 0) {
			PhoneKind phoneKind = mPhoneKindList.get(0);
			return phoneKind.getValue();
		}
		return null;
	}
	
	public String getPhone(int index) {
		// Only the upper bound is checked, so a negative index throws instead of returning null.
		if (mPhoneKindList != null && index < mPhoneKindList.size()) {
			PhoneKind phoneKind = mPhoneKindList.get(index);
			return phoneKind.getValue();
		}
		return null;
	}
	
	/**
	 * Returns the live list, not a copy, and it may be null.
	 */
	public List<PhoneKind> getPhoneKindList() {
		return mPhoneKindList;
	}

	public void setPhoneKindList(List<PhoneKind> phoneKindList) {
		this.mPhoneKindList = phoneKindList;
	}
	
}
