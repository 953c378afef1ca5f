/*
 * Names who bears a conference's cost, the scheduler or the participants. The constant is
 * serialized as its name through the single-property PxmSerializable methods, and setProperty is a
 * no-op. fromValue accepts only the exact texts "scheduler" and "participator".
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

/**
 * ClassName: ChargeMode
 * Function: 计费方式.
 */
public enum ChargeMode implements PxmSerializable {

	/**
	 * 预约者承担费用
	 */
	scheduler,
	/**
	 * 参与者承担费用
	 */
	participator;
	
	public static ChargeMode fromValue(String value) {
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
