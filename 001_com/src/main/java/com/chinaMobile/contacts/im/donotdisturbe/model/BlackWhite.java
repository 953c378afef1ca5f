package com.chinamobile.contacts.im.donotdisturbe.model;

import com.chinamobile.icloud.im.sync.model.PhoneKind;
import com.chinamobile.icloud.im.sync.model.RawContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑白名单类
 */
public class BlackWhite extends RawContact {

	List<PhoneKind> mPhoneKindList;

	public List<PhoneKind> getPhoneKindList() {
		return mPhoneKindList;
	}
	public void setPhoneKindList(List<PhoneKind> phoneKindList) {
		mPhoneKindList = phoneKindList;
	}
	
	
	/**
	 * Returns the first number's value, or null when the list is unset or empty.
	 */
	public String getPhone(){
		if(mPhoneKindList != null && mPhoneKindList.size() > 0){
			return mPhoneKindList.get(0).getValue();
		}
		return null;
	}
	
	/**
	 * Negative indexes are not guarded and reach List.get, which throws; an index at or past the
	 * size returns null.
	 */
	public String getPhone(int index){
		if(mPhoneKindList != null && index < mPhoneKindList.size()){
			return mPhoneKindList.get(index).getValue();
		}
		return null;
	}
	
	public void addPhone(String phoneValue){
		if(mPhoneKindList == null){
			mPhoneKindList = new ArrayList<PhoneKind>();
		}
		PhoneKind phone = new PhoneKind();
		phone.setValue(phoneValue);
		// Every number added here gets type 2, whatever kind it was originally.
		phone.setType(2);
		
		mPhoneKindList.add(phone);
	}
	
}
