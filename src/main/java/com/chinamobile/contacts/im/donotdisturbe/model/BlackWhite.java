/*
 * Holds a contact's phone numbers as ActivatableItem entries on top of VCardContact; addPhone
 * creates the list lazily, and both getters return null while the list is absent or the index is
 * past its end.
 */
package com.chinamobile.contacts.im.donotdisturbe.model;

import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑白名单类
 */
public class BlackWhite extends VCardContact {

	List<ActivatableItem> mPhoneKindList;

	public List<ActivatableItem> getPhoneKindList() {
		return mPhoneKindList;
	}
	public void setPhoneKindList(List<ActivatableItem> phoneKindList) {
		mPhoneKindList = phoneKindList;
	}
	
	
	public String getPhone(){
		if(mPhoneKindList != null && mPhoneKindList.size() > 0){
			return mPhoneKindList.get(0).getValue();
		}
		return null;
	}
	
	public String getPhone(int index){
		if(mPhoneKindList != null && index < mPhoneKindList.size()){
			return mPhoneKindList.get(index).getValue();
		}
		return null;
	}
	
	public void addPhone(String phoneValue){
		if(mPhoneKindList == null){
			mPhoneKindList = new ArrayList<ActivatableItem>();
		}
		ActivatableItem phone = new ActivatableItem();
		phone.setValue(phoneValue);
		// Every added number gets type 2, and entries keep insertion order, so getPhone() returns
		// the first number added.
		phone.setType(2);
		
		mPhoneKindList.add(phone);
	}
	
}
