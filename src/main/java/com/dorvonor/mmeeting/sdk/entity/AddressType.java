/*
 * Lists the address kinds used to choose a call method. Each constant goes through the
 * PxmSerializable protocol as one property, its constant name, and setProperty ignores input.
 * fromValue maps text back through valueOf, which throws IllegalArgumentException for text that is
 * not an exact constant name, such as "Email".
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

/**
 * ClassName: AddressType
 * Function: 地址簿类型，用于选择呼叫方式.
 */
public enum AddressType implements PxmSerializable {

	/**
	 * 邮箱
	 */
	email,
	/**
	 * 短信
	 */
	sms,
	/**
	 * IM
	 */
	im,
	/**
	 * 电话
	 */
	phone,
	/**
	 * 左电话
	 */
	leftPhone,
	/**
	 * 右电话
	 */
	rightPhone;

	public static AddressType fromValue(String value) {
        return valueOf(value);
    }

    @Override
    public Object getProperty(int index) {
        return value();
    }


    @Override
    public int getPropertyCount() {
        return 1;
    }


    @Override
    public void setProperty(int index, Object value) {

    }

    /**
     * value:(得到枚举值的名称). <br/>
     * @return 枚举字符串
     */
    public String value() {
        return name();
    }
}
