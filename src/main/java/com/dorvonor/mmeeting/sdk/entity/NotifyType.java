/*
 * Notification channel enum serialized as one property whose value is the constant name.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

public enum NotifyType implements PxmSerializable{
	/**
	 * 邮件、短信、邮件+短信后
	 */
	Email,SMS,All;
	/**
	 * Names must match exactly, e.g. "SMS"; an unknown name throws IllegalArgumentException.
	 */
	public static NotifyType fromValue(String v){
		return NotifyType.valueOf(v);
	}
	public String value(){
		return name();
	}
	@Override
	public Object getProperty(int index) {
		return this.value();
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void setProperty(int index, Object value) {
	}
	
}
